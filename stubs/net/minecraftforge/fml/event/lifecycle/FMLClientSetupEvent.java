// Stand-in for Minecraft Forge 47 (not the real class): only what ValroRa and the host call.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

/** Posted on the MOD bus once the client is set up; queued work runs at once (one thread here). */
public class FMLClientSetupEvent extends Event {
    public void enqueueWork(Runnable work) {
        // Forge returns a future and runs this later, on the main thread.
        work.run();
    }
}

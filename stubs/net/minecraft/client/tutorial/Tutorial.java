// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.client.tutorial;

public class Tutorial {
    public void m_120588_(TutorialSteps step) {} // setStep: the stand-in shows no tutorial
}

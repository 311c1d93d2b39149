// Stand-in for Mine Mine no Mi (not the real class): only what ValroRa calls. A plain class here.
package xyz.pixelatedw.mineminenomi.api.damagesources;

import java.util.EnumMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.world.damagesource.DamageSource;

/** Per damage source, its damage split into components; uninitialized until a component is set. */
public class IDamageSourceHandler {
    public enum NuDamageValue { PHYSICAL, HAKI, DEVIL_FRUIT }

    private static final Map<DamageSource, IDamageSourceHandler> HANDLERS = new WeakHashMap<>();
    private final Map<NuDamageValue, Float> values = new EnumMap<>(NuDamageValue.class);

    public static IDamageSourceHandler getHandler(DamageSource source) {
        return HANDLERS.computeIfAbsent(source, s -> new IDamageSourceHandler());
    }

    public boolean isInitialized() {
        return !values.isEmpty();
    }

    public Set<Map.Entry<NuDamageValue, Float>> getDamageValues() {
        return values.entrySet();
    }

    /** Sets the component's value. */
    public void addDamage(float damage, NuDamageValue value) {
        values.put(value, damage);
    }

    public float getTotalDamage() {
        float total = 0;
        for (float v : values.values()) total += v;
        return total;
    }
}

// Stand-in for Mine Mine no Mi (not the real class): only what ValroRa calls.
package xyz.pixelatedw.mineminenomi.data.entity.devilfruit;

import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;

import xyz.pixelatedw.mineminenomi.data.entity.EntityData;
import xyz.pixelatedw.mineminenomi.items.AkumaNoMiItem;

public final class DevilFruitCapability {
    private static final EntityData<DevilFruitCapability> DATA = new EntityData<>(e -> new DevilFruitCapability());

    @Nullable private AkumaNoMiItem fruit;

    public static Optional<DevilFruitCapability> get(LivingEntity entity) {
        return DATA.get(entity);
    }

    /** The eaten fruit, or null. */
    @Nullable
    public AkumaNoMiItem getDevilFruit() {
        return fruit;
    }

    public void setDevilFruit(@Nullable AkumaNoMiItem fruit) {
        this.fruit = fruit;
    }

    public boolean isLogia() {
        return fruit != null && fruit.getType() == AkumaNoMiItem.FruitType.LOGIA;
    }
}

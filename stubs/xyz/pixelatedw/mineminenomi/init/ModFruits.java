// Stand-in for Mine Mine no Mi (not the real class): a few Devil Fruits, registered as mineminenomi:<id>.
package xyz.pixelatedw.mineminenomi.init;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import xyz.pixelatedw.mineminenomi.items.AkumaNoMiItem;
import xyz.pixelatedw.mineminenomi.items.AkumaNoMiItem.FruitType;

public final class ModFruits {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "mineminenomi");

    /**
     * Only six fruits are registered in this stub, unlike Mine Mine no Mi, which registers many
     * more.
     */
    public static final RegistryObject<AkumaNoMiItem> MOKU_MOKU_NO_MI = fruit("moku_moku_no_mi", "Moku Moku no Mi", FruitType.LOGIA);
    public static final RegistryObject<AkumaNoMiItem> MERA_MERA_NO_MI = fruit("mera_mera_no_mi", "Mera Mera no Mi", FruitType.LOGIA);
    public static final RegistryObject<AkumaNoMiItem> GORO_GORO_NO_MI = fruit("goro_goro_no_mi", "Goro Goro no Mi", FruitType.LOGIA);
    public static final RegistryObject<AkumaNoMiItem> GOMU_GOMU_NO_MI = fruit("gomu_gomu_no_mi", "Gomu Gomu no Mi", FruitType.PARAMECIA);
    public static final RegistryObject<AkumaNoMiItem> OPE_OPE_NO_MI = fruit("ope_ope_no_mi", "Ope Ope no Mi", FruitType.PARAMECIA);
    public static final RegistryObject<AkumaNoMiItem> HITO_HITO_NO_MI = fruit("hito_hito_no_mi", "Hito Hito no Mi", FruitType.ZOAN);

    private static RegistryObject<AkumaNoMiItem> fruit(String id, String name, FruitType type) {
        return ITEMS.register(id, () -> new AkumaNoMiItem(name, type));
    }
}

/*
 * Exercises the Zitoen Piece hooks with a fake Haki user in the given world. A sword is given
 * black-blade progression and must then refuse a Devil Fruit infusion. A fresh sword must still
 * accept one, and afterwards Progression must report it as blocked from becoming a Black Blade.
 * Finally, Zitoen's own hit hook is called, and its isBlackBlade must answer false.
 */
package com.valrora.test;

import com.valrora.config.ValroRaConfig;
import com.valrora.data.BlackData;
import com.valrora.progress.Progression;

import java.util.List;

import net.Zitoen.zitoenpiece.blades.blackblade.BlackBladeUtils;
import net.Zitoen.zitoenpiece.blades.df.InfusedWeaponUtils;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.registries.ForgeRegistryEntry;

import xyz.pixelatedw.mineminenomi.init.ModValues;

/**
 * Checks the Zitoen Piece integration:
 *  - a Black Blade can't be infused with a Devil Fruit, while an infused sword can't become a Black Blade;
 *  - Zitoen's own black-blade progression and detection are switched off.
 */
final class ZitoenSelfTest
{
    private ZitoenSelfTest() {}

    static void run(ServerWorld world, List<String> failures)
    {
        FakePlayer user = SelfTest.hakiUser(world, "Mihawk", 10);

        // Picks the first registered Devil Fruit that Zitoen allows to be infused; Optional.get
        // throws NoSuchElementException if none qualifies.
        ResourceLocation zoan = ModValues.DEVIL_FRUITS.stream().filter(InfusedWeaponUtils::canFruitBeInfused)
                .findFirst().map(ForgeRegistryEntry::getRegistryName).get();

        ItemStack blackBlade = new ItemStack(Items.field_151048_u);
        // Grants progress equal to FORGE_THRESHOLD so the stack carries a Black Blade rank for the
        // infusion hook to reject.
        Progression.gain(user, BlackData.blade(blackBlade), blackBlade, ValroRaConfig.FORGE_THRESHOLD.get());
        SelfTest.check(!InfusedWeaponUtils.infuseWeapon(blackBlade, zoan, user),
                "a Black Blade can't be infused with a Devil Fruit");

        ItemStack normal = new ItemStack(Items.field_151048_u);
        SelfTest.check(InfusedWeaponUtils.infuseWeapon(normal, zoan, user),
                "a normal sword still can be infused");
        SelfTest.check(Progression.infusedBlocksBlade(normal), "and then it can't become a Black Blade");

        BlackBladeUtils.onImbuedHit(normal, user, user);
        SelfTest.check(!BlackBladeUtils.isBlackBlade(blackBlade), "Zitoen no longer treats anything as its own black blade");
    }
}

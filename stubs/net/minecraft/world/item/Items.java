// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/** The vanilla items ValroRa and its configs name, registered in ForgeRegistries.ITEMS under their vanilla ids. */
public class Items {
    public static final Item f_41852_ = register("air", "Air", new Item(new Item.Properties()));
    public static final Item f_42398_ = register("stick", "Stick", new Item(new Item.Properties()));
    public static final Item f_42420_ = register("wooden_sword", "Wooden Sword", new SwordItem(Tiers.WOOD, 3, -2.4F, new Item.Properties()));
    public static final Item f_42425_ = register("stone_sword", "Stone Sword", new SwordItem(Tiers.STONE, 3, -2.4F, new Item.Properties()));
    public static final Item f_42383_ = register("iron_sword", "Iron Sword", new SwordItem(Tiers.IRON, 3, -2.4F, new Item.Properties()));
    public static final Item f_42430_ = register("golden_sword", "Golden Sword", new SwordItem(Tiers.GOLD, 3, -2.4F, new Item.Properties()));
    public static final Item f_42388_ = register("diamond_sword", "Diamond Sword", new SwordItem(Tiers.DIAMOND, 3, -2.4F, new Item.Properties()));
    public static final Item f_42393_ = register("netherite_sword", "Netherite Sword", new SwordItem(Tiers.NETHERITE, 3, -2.4F, new Item.Properties().m_41486_()));
    public static final Item f_42385_ = register("iron_pickaxe", "Iron Pickaxe", new PickaxeItem(Tiers.IRON, 1, -2.8F, new Item.Properties()));
    public static final Item f_42390_ = register("diamond_pickaxe", "Diamond Pickaxe", new PickaxeItem(Tiers.DIAMOND, 1, -2.8F, new Item.Properties()));
    public static final Item f_42395_ = register("netherite_pickaxe", "Netherite Pickaxe", new PickaxeItem(Tiers.NETHERITE, 1, -2.8F, new Item.Properties().m_41486_()));
    public static final Item f_42413_ = register("coal", "Coal", new Item(new Item.Properties()));
    public static final Item f_151050_ = register("raw_iron", "Raw Iron", new Item(new Item.Properties()));
    public static final Item f_151053_ = register("raw_gold", "Raw Gold", new Item(new Item.Properties()));
    public static final Item f_42416_ = register("iron_ingot", "Iron Ingot", new Item(new Item.Properties()));
    public static final Item f_42587_ = register("gold_nugget", "Gold Nugget", new Item(new Item.Properties()));
    public static final Item f_42417_ = register("gold_ingot", "Gold Ingot", new Item(new Item.Properties()));
    public static final Item f_42415_ = register("diamond", "Diamond", new Item(new Item.Properties()));
    public static final Item f_42616_ = register("emerald", "Emerald", new Item(new Item.Properties()));
    public static final Item f_42418_ = register("netherite_ingot", "Netherite Ingot", new Item(new Item.Properties().m_41486_()));
    /**
     * These block items are plain Items here with no block attached, unlike Minecraft, where they
     * are BlockItems that place their block.
     */
    public static final Item f_41912_ = register("gold_block", "Block of Gold", new Item(new Item.Properties()));
    public static final Item f_150997_ = register("raw_gold_block", "Block of Raw Gold", new Item(new Item.Properties()));
    public static final Item f_42110_ = register("emerald_block", "Block of Emerald", new Item(new Item.Properties()));
    public static final Item f_41959_ = register("diamond_block", "Block of Diamond", new Item(new Item.Properties()));
    public static final Item f_42791_ = register("netherite_block", "Block of Netherite", new Item(new Item.Properties().m_41486_()));
    public static final Item f_151049_ = register("amethyst_shard", "Amethyst Shard", new Item(new Item.Properties()));
    public static final Item f_220224_ = register("echo_shard", "Echo Shard", new Item(new Item.Properties()));
    public static final Item f_42586_ = register("ghast_tear", "Ghast Tear", new Item(new Item.Properties()));
    public static final Item f_42686_ = register("nether_star", "Nether Star", new Item(new Item.Properties().m_41497_(Rarity.UNCOMMON)));
    /**
     * The golden apple, bread and rotten flesh here have no food properties, unlike Minecraft,
     * where each is edible.
     */
    public static final Item f_42436_ = register("golden_apple", "Golden Apple", new Item(new Item.Properties().m_41497_(Rarity.RARE)));
    public static final Item f_42406_ = register("bread", "Bread", new Item(new Item.Properties()));
    public static final Item f_42583_ = register("rotten_flesh", "Rotten Flesh", new Item(new Item.Properties()));

    static { // the items the stand-in's stone and obsidian drop
        register("cobblestone", "Cobblestone", new Item(new Item.Properties()));
        register("obsidian", "Obsidian", new Item(new Item.Properties()));
    }

    /**
     * Writes an English name onto the item, a field Minecraft's Item lacks; there, display names
     * come from language files.
     */
    private static Item register(String id, String english, Item item) {
        item.englishName = english;
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", id), item);
        return item;
    }
}

// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.world.level.block;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.registries.ForgeRegistries;

public class Block extends BlockBehaviour implements ItemLike {
    /** Loot tables read from the class path (data/ns/loot_tables/blocks/path.json), by block id. */
    private static final Map<ResourceLocation, List<Drop>> LOOT_TABLES = new HashMap<>();

    protected final StateDefinition<Block, BlockState> f_49792_;
    private BlockState defaultState;
    @Nullable
    private Item item;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        m_7926_(builder);
        f_49792_ = builder.create();
        defaultState = f_49792_.m_61090_();
    }

    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {}

    protected final void m_49959_(BlockState state) { defaultState = state; }

    public final BlockState m_49966_() { return defaultState; }

    public static VoxelShape m_49796_(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.m_83048_(x1 / 16, y1 / 16, z1 / 16, x2 / 16, y2 / 16, z2 / 16);
    }

    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.m_83144_();
    }

    public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }

    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
            BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /** The old state is being replaced: a block entity goes with its block. */
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        if (this instanceof EntityBlock && !state.m_60713_(newState.m_60734_())) level.m_46747_(pos);
    }

    /** setPlacedBy */
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {}

    /** The item registered under this block's name (air when there is none). */
    @Override
    public Item m_5456_() {
        if (item == null) {
            ResourceLocation key = ForgeRegistries.BLOCKS.getKey(this);
            Item found = key == null ? null : ForgeRegistries.ITEMS.getValue(key);
            // The item is found by the block's own registry name in this stub; Minecraft takes the
            // item mapped to the block by its BlockItem, which may have another name.
            if (found != null && found != Items.f_41852_) item = found;
        }
        return item != null ? item : Items.f_41852_;
    }

    /** playerDestroy: a harvested block costs a little food and drops its loot for the player's tool. */
    public void m_6240_(Level level, Player player, BlockPos pos, BlockState state, @Nullable BlockEntity be, ItemStack tool) {
        // Minecraft also adds the block to the player's blocks-mined statistic here; this stub
        // only adds the food exhaustion and drops the loot.
        player.m_36399_(0.005F);
        m_49881_(state, level, pos, be, player, tool);
    }

    /** dropResources: the loot, as item entities at the block. */
    public static void m_49881_(BlockState state, Level level, BlockPos pos, @Nullable BlockEntity be, @Nullable Entity entity,
            ItemStack tool) {
        // Minecraft's dropResources also calls spawnAfterBreak, which lets ores drop experience;
        // this stub only pops the loot items.
        if (level instanceof ServerLevel server)
            for (ItemStack stack : m_49874_(state, server, pos, be, entity, tool)) m_49840_(level, pos, stack);
    }

    /** popResource */
    public static void m_49840_(Level level, BlockPos pos, ItemStack stack) {
        // Minecraft also skips drops when the doTileDrops game rule is off and gives the item
        // entity its default pickup delay; this stub does neither.
        if (level.f_46443_ || stack.m_41619_()) return;
        double x = pos.m_123341_() + 0.5 + (level.f_46441_.m_188500_() - 0.5) * 0.5;
        double y = pos.m_123342_() + 0.5 + (level.f_46441_.m_188500_() - 0.5) * 0.5 - 0.125;
        double z = pos.m_123343_() + 0.5 + (level.f_46441_.m_188500_() - 0.5) * 0.5;
        level.m_7967_(new ItemEntity(level, x, y, z, stack));
    }

    /**
     * getDrops: the block's loot table (the mod's JSON, else the built-in vanilla drop, else the block itself),
     * then Forge's global loot modifiers with a block loot context.
     */
    public static List<ItemStack> m_49874_(BlockState state, ServerLevel level, BlockPos pos, @Nullable BlockEntity be,
            @Nullable Entity entity, ItemStack tool) {
        Block block = state.m_60734_();
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(block);
        if (id == null || state.m_60795_()) return List.of();
        LootParams params = new LootParams.Builder(level)
                .m_287286_(LootContextParams.f_81460_, Vec3.m_82512_(pos))
                .m_287286_(LootContextParams.f_81463_, tool)
                .m_287286_(LootContextParams.f_81461_, state)
                .m_287289_(LootContextParams.f_81455_, entity)
                .m_287289_(LootContextParams.f_81462_, be)
                .m_287235_(LootContextParamSets.f_81421_);
        LootContext context = new LootContext.Builder(params).m_287259_(null);
        ObjectArrayList<ItemStack> loot = new ObjectArrayList<>();
        List<Drop> table = lootTable(id);
        if (table == null) {
            String vanilla = Blocks.VANILLA_DROPS.get(block);
            // A block with no JSON table and no listed vanilla drop drops itself in this stub; in
            // Minecraft a block without a loot table drops nothing.
            table = vanilla == null ? List.of(new Drop(id, 1)) : vanilla.isEmpty() ? List.of() : List.of(new Drop(new ResourceLocation(vanilla), 1));
        }
        for (Drop drop : table) {
            Item item = ForgeRegistries.ITEMS.getValue(drop.item);
            if (item != null && item != Items.f_41852_) loot.add(new ItemStack(item, drop.count));
        }
        ResourceLocation tableId = new ResourceLocation(id.m_135827_(), "blocks/" + id.m_135815_());
        return ForgeHooks.modifyLoot(tableId, loot, context);
    }

    private record Drop(ResourceLocation item, int count) {}

    /** A plain loot table: every pool's item entries, rolled a whole number of times, with set_count. */
    @Nullable
    private static List<Drop> lootTable(ResourceLocation block) {
        return LOOT_TABLES.computeIfAbsent(block, id -> {
            String path = "data/" + id.m_135827_() + "/loot_tables/blocks/" + id.m_135815_() + ".json";
            InputStream in = Block.class.getClassLoader().getResourceAsStream(path);
            if (in == null) return null;
            List<Drop> drops = new ArrayList<>();
            try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                JsonObject root = new JsonParser().parse(reader).getAsJsonObject();
                if (root.has("pools"))
                    for (JsonElement p : root.getAsJsonArray("pools")) {
                        JsonObject pool = p.getAsJsonObject();
                        int rolls = pool.has("rolls") && pool.get("rolls").isJsonPrimitive() ? pool.get("rolls").getAsInt() : 1;
                        // Conditions, random chance and tool enchantments are not evaluated here,
                        // so every item entry is dropped each roll, unlike Minecraft's loot
                        // tables. A rolls or count that is not a plain number is read as 1.
                        for (JsonElement e : pool.getAsJsonArray("entries")) {
                            JsonObject entry = e.getAsJsonObject();
                            if (!entry.has("name") || !entry.get("type").getAsString().endsWith("item")) continue;
                            int count = 1;
                            if (entry.has("functions"))
                                for (JsonElement f : entry.getAsJsonArray("functions")) {
                                    JsonObject fn = f.getAsJsonObject();
                                    if (fn.get("function").getAsString().endsWith("set_count") && fn.get("count").isJsonPrimitive())
                                        count = fn.get("count").getAsInt();
                                }
                            for (int r = 0; r < rolls; r++) drops.add(new Drop(new ResourceLocation(entry.get("name").getAsString()), count));
                        }
                    }
            } catch (Exception ex) {
                throw new IllegalStateException("Bad loot table " + path, ex);
            }
            return drops;
        });
    }

    @Override
    public String toString() {
        ResourceLocation key = ForgeRegistries.BLOCKS.getKey(this);
        return "Block{" + (key == null ? getClass().getSimpleName() : key) + "}";
    }
}

// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;
import javax.imageio.ImageIO;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.worldselection.WorldOpenFlows;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.tutorial.Tutorial;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RenderArmEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;

/**
 * The client. Launcher-facing (plain names): {@link #loadResources}, {@link #login}, {@link #logout},
 * {@link #tick}, {@link #renderFrame}, {@link #clickButton}, {@link #pressKey}; the launcher sets
 * {@link #singleplayerServer}.
 */
public class Minecraft {
    private static Minecraft instance;

    @Nullable public LocalPlayer f_91074_; // player
    @Nullable public ClientLevel f_91073_; // level
    @Nullable public Screen f_91080_; // screen
    public final Options f_91066_ = new Options(); // options
    public final Font f_91062_ = new Font(); // font
    public final Gui f_91065_ = new Gui(); // gui
    public final File f_91069_; // gameDirectory
    @Nullable public IntegratedServer singleplayerServer;
    public boolean running = true;

    private final Window window = new Window();
    private final RenderTarget mainRenderTarget = new RenderTarget(window.width, window.height);
    private final TextureManager textureManager = new TextureManager();
    private final ResourceManager resourceManager = clientResources();
    private final ModelManager modelManager = new ModelManager();
    private final ItemRenderer itemRenderer = new ItemRenderer(modelManager);
    private final Tutorial tutorial = new Tutorial();
    private final WorldOpenFlows worldOpenFlows = new WorldOpenFlows();
    @Nullable private EntityRenderDispatcher entityRenderDispatcher;
    private Map<BlockEntityType<?>, BlockEntityRenderer<?>> blockEntityRenderers = Map.of();
    @Nullable private ClientPacketListener connection;

    public Minecraft(File gameDirectory) {
        this.f_91069_ = gameDirectory;
        instance = this;
    }

    public static Minecraft m_91087_() { return instance; } // getInstance

    @Nullable
    public IntegratedServer m_91092_() { return singleplayerServer; } // getSingleplayerServer

    public WorldOpenFlows m_231466_() { return worldOpenFlows; } // createWorldOpenFlows

    public Tutorial m_91301_() { return tutorial; } // getTutorial

    public Window m_91268_() { return window; } // getWindow

    public RenderTarget m_91385_() { return mainRenderTarget; } // getMainRenderTarget

    public TextureManager m_91097_() { return textureManager; } // getTextureManager

    public ResourceManager m_91098_() { return resourceManager; } // getResourceManager

    public ItemRenderer m_91291_() { return itemRenderer; } // getItemRenderer

    @Nullable
    public EntityRenderDispatcher m_91290_() { return entityRenderDispatcher; } // getEntityRenderDispatcher

    @Nullable
    public ClientPacketListener m_91403_() { return connection; } // getConnection

    /**
     * Minecraft pauses only when a singleplayer server is running and not opened to LAN, and a
     * pause screen is open; this stub pauses whenever the open screen reports that it pauses,
     * whatever the server.
     */
    public boolean m_91104_() { return f_91080_ != null && f_91080_.m_7043_(); } // isPaused

    public void m_91395_() { running = false; } // stop

    /** setScreen: no screen without a world means the title screen; posts ScreenEvent.Opening, then inits the new one. */
    public void m_91152_(@Nullable Screen screen) {
        // Unlike Minecraft, which opens the death screen when none is given and the player is dead
        // or dying, this stub only falls back to the title screen when there is no level.
        if (screen == null && f_91073_ == null) screen = new TitleScreen();
        if (screen != null) {
            net.minecraftforge.client.event.ScreenEvent.Opening opening =
                    new net.minecraftforge.client.event.ScreenEvent.Opening(f_91080_, screen);
            if (MinecraftForge.EVENT_BUS.post(opening)) return;
            screen = opening.getNewScreen();
        }
        Screen old = f_91080_;
        if (old != null && old != screen) old.m_7861_();
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, window.m_85445_(), window.m_85446_());
    }

    // ----- launcher-facing -----

    /**
     * Client start-up on the MOD bus: layer definitions, block entity renderers, player renderers with the
     * mod's layers, baked models; then the title screen.
     */
    public void loadResources(IEventBus modBus) {
        EntityModelSet models = new EntityModelSet();
        // Only the two player model layers get roots here, whereas Minecraft builds roots for
        // every vanilla model layer before posting RegisterLayerDefinitions.
        models.roots.put(PLAYER, LayerDefinition.m_171565_(PlayerModel.m_170825_(new CubeDeformation(0), false), 64, 64));
        models.roots.put(PLAYER_SLIM, LayerDefinition.m_171565_(PlayerModel.m_170825_(new CubeDeformation(0), true), 64, 64));
        modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions(models));
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        blockEntityRenderers = BlockEntityRenderers.m_173598_(new BlockEntityRendererProvider.Context());
        Map<String, PlayerRenderer> skins = Map.of("default", new PlayerRenderer(models.m_171103_(PLAYER), false),
                "slim", new PlayerRenderer(models.m_171103_(PLAYER_SLIM), true));
        entityRenderDispatcher = new EntityRenderDispatcher(skins);
        modBus.post(new EntityRenderersEvent.AddLayers(skins, models));
        modelManager.bake(modBus);
        m_91152_(new TitleScreen());
    }

    private static final ModelLayerLocation PLAYER = new ModelLayerLocation(new ResourceLocation("minecraft", "player"), "main");
    private static final ModelLayerLocation PLAYER_SLIM = new ModelLayerLocation(new ResourceLocation("minecraft", "player_slim"), "main");

    /** Joins the world: the player (already made as the server player's twin) enters the client level. */
    public void login(LocalPlayer player, ClientLevel level) {
        f_91073_ = level;
        f_91074_ = player;
        level.m_7967_(player);
        connection = new ClientPacketListener(player.serverPlayer);
        m_91152_(null);
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(player));
    }

    public void logout() {
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(f_91074_));
        f_91074_ = null;
        f_91073_ = null;
        connection = null;
        m_91152_(null);
    }

    /** One client tick: ClientTickEvent START, the screen's tick, the world mirrored and ticked unless paused, END. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91080_ != null) f_91080_.m_86600_();
        if (f_91073_ != null && f_91074_ != null && !m_91104_()) {
            if (singleplayerServer != null) f_91073_.mirror(singleplayerServer.m_129783_());
            f_91074_.syncFromServer();
            f_91073_.tick();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** Clicks the middle of the open screen's visible widget with this label; false if none (or it is inactive). */
    public boolean clickButton(String label) {
        if (f_91080_ == null) return false;
        for (GuiEventListener child : List.copyOf(f_91080_.m_6702_()))
            if (child instanceof AbstractWidget w && w.f_93624_ && label.equals(w.m_6035_().getString()))
                return w.f_93623_ && f_91080_.m_6375_(w.m_252754_() + w.m_5711_() / 2.0, w.m_252907_() + w.m_93694_() / 2.0, 0);
        return false;
    }

    public String renderFrame() {
        return renderFrame(-1, -1);
    }

    /**
     * One frame: block entities, the player (the arm or held item in first person, the whole player otherwise),
     * then the open screen with the mouse at (mouseX, mouseY). Returns what the screen shows (strings, images,
     * items, buttons, tooltip), the vertices per render type, and the particles spawned since the last frame.
     */
    public String renderFrame(int mouseX, int mouseY) {
        MultiBufferSource.Recorder buffers = new MultiBufferSource.Recorder();
        StringBuilder out = new StringBuilder();
        if (f_91073_ != null && f_91074_ != null) renderWorld(f_91073_, f_91074_, buffers);
        GuiGraphics graphics = new GuiGraphics(this, buffers);
        if (f_91080_ == null) {
            out.append("No screen open\n");
        } else {
            f_91080_.m_88315_(graphics, mouseX, mouseY, 0.0F);
            out.append("Screen ").append(f_91080_.getClass().getSimpleName()).append(" \"")
                    .append(f_91080_.m_96636_().getString()).append("\"\n");
            for (GuiGraphics.Drawn d : graphics.sorted()) out.append("  @").append(d.x()).append(',').append(d.y()).append(' ').append(d.what()).append('\n');
            for (GuiEventListener child : f_91080_.m_6702_())
                if (child instanceof AbstractWidget w && w.f_93624_)
                    out.append("  [").append(w.m_6035_().getString()).append("] @").append(w.m_252754_()).append(',')
                            .append(w.m_252907_()).append(w.f_93623_ ? "" : " (inactive)").append('\n');
            if (!graphics.tooltip.isEmpty()) out.append("  Tooltip:\n");
            for (String line : graphics.tooltip) out.append("    ").append(line).append('\n');
        }
        if (!buffers.buffers.isEmpty()) out.append("Drawn:\n").append(buffers);
        if (f_91073_ != null && !f_91073_.particles.isEmpty()) {
            out.append("Particles:\n");
            f_91073_.particles.forEach((p, n) -> out.append("  ").append(p).append(" x").append(n).append('\n'));
            f_91073_.particles.clear();
        }
        return out.toString();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void renderWorld(ClientLevel level, LocalPlayer player, MultiBufferSource buffers) {
        PoseStack pose = new PoseStack();
        for (BlockEntity be : level.blockEntities()) {
            BlockEntityRenderer renderer = blockEntityRenderers.get(be.m_58903_());
            if (renderer == null) continue;
            BlockPos pos = be.m_58899_();
            pose.m_85836_();
            pose.m_85837_(pos.m_123341_() - player.m_20185_(), pos.m_123342_() - player.m_20186_(), pos.m_123343_() - player.m_20189_());
            renderer.m_6922_(be, 0.0F, pose, buffers, LevelRenderer.m_109541_(level, pos), OverlayTexture.f_118083_);
            pose.m_85849_();
        }
        if (entityRenderDispatcher == null || !(entityRenderDispatcher.m_114382_(player) instanceof PlayerRenderer renderer)) return;
        int light = LevelRenderer.m_109541_(level, player.m_20183_());
        ItemStack held = player.m_21205_();
        // The main-hand item is always drawn in the right-hand display context and the off hand is
        // never drawn, whereas Minecraft picks the hand from the player's main arm and renders
        // both hands. In third person the item gets its own call here, where Minecraft draws it
        // through the player renderer's item-in-hand layer.
        if (!f_91066_.m_92176_().m_90612_()) {
            renderer.m_7392_(player, player.m_146908_(), 0.0F, pose, buffers, light);
            itemRenderer.m_269128_(held, ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, light, OverlayTexture.f_118083_, pose, buffers, level, player.m_19879_());
        } else if (!held.m_41619_()) {
            itemRenderer.m_269128_(held, ItemDisplayContext.FIRST_PERSON_RIGHT_HAND, light, OverlayTexture.f_118083_, pose, buffers, level, player.m_19879_());
        } else {
            HumanoidArm arm = player.m_5737_();
            if (!MinecraftForge.EVENT_BUS.post(new RenderArmEvent(pose, buffers, light, player, arm)))
                renderer.renderHand(pose, buffers, light, player, arm);
        }
    }

    /** Client assets from the class path; a texture that is missing there is a blank grey 16x16 placeholder. */
    private static ResourceManager clientResources() {
        ResourceManager assets = ResourceManager.classpath("assets");
        byte[] blank = blankPng();
        return location -> {
            Optional<Resource> found = assets.m_213713_(location);
            // A texture missing from the class path resolves here to a grey 16x16 PNG, while
            // Minecraft finds no resource and shows its magenta-and-black missing texture instead.
            if (found.isPresent() || !location.m_135815_().startsWith("textures/")) return found;
            return Optional.of(new Resource(null) {
                @Override
                public InputStream m_215507_() {
                    return new ByteArrayInputStream(blank);
                }
            });
        };
    }

    private static byte[] blankPng() {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 16; y++) for (int x = 0; x < 16; x++) image.setRGB(x, y, 0xFF808080);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", bytes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }
}

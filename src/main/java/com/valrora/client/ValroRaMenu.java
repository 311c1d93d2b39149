package com.valrora.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.valrora.forge.ModForge;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import xyz.pixelatedw.mineminenomi.ui.screens.PlayerStatsScreen;
import xyz.pixelatedw.mineminenomi.ui.widget.PlankButton;

/**
 * Adds a "Kokuto" plank button to MME's stats screen, and a key, both of which
 * open ValroRaScreen.
 */
@Mod.EventBusSubscriber(modid = "valrora", value = Dist.CLIENT)
public final class ValroRaMenu {

	public static final KeyMapping OPEN = new KeyMapping("key.valrora.open",
			InputConstants.f_84822_.m_84873_(), "key.categories.valrora");

	/**
	 * STEP is smaller than WIDTH, so two tries in one row would overlap. Alternating rows with
	 * DROP larger than HEIGHT keeps consecutive tries from overlapping.
	 */
	private static final int WIDTH = 80, HEIGHT = 26, STEP = 60, DROP = 30;

	private ValroRaMenu() {}

	/** LOWEST so every other addon's buttons are already placed when we look. */
	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onScreenInit(ScreenEvent.Init.Post event) {
		if (!(event.getScreen() instanceof PlayerStatsScreen stats)) {
			return;
		}
		// Default spot, taken from the screen's dimensions.
		int x = stats.f_96543_ / 2 - 190;
		int y = stats.f_96544_ - stats.f_96544_ / 4 - 10;

		// Collect the visible widgets already on the screen.
		List<AbstractWidget> others = new ArrayList<>();
		for (GuiEventListener listener : event.getListenersList()) {
			if (listener instanceof AbstractWidget w && w.f_93624_) {
				others.add(w);
			}
		}

		// With a plank button at x 100 in the top row at y 200, the first try is at (160, 230).
		int[] pos = spot(others, x, y);
		event.addListener(new PlankButton(pos[0], pos[1], WIDTH, HEIGHT, Component.m_237113_("Kokuto"),
				b -> Minecraft.m_91087_().m_91152_(new ValroRaScreen(stats))));
	}

	/**
	 * Place the button one step right of the rightmost plank button, alternating
	 * between the top row and the row below it until a free spot is found.
	 * With no plank buttons it starts at the default spot.
	 */
	static int[] spot(List<AbstractWidget> widgets, int defaultX, int defaultY) {
		AbstractWidget lastButton = null;
		int topY = Integer.MAX_VALUE;
		for (AbstractWidget w : widgets) {
			if (w instanceof PlankButton) {
				topY = Math.min(topY, w.m_252907_());
				// Strict comparison keeps the first button found when two share the same x.
				if (lastButton == null || w.m_252754_() > lastButton.m_252754_()) {
					lastButton = w;
				}
			}
		}

		int x = lastButton == null ? defaultX : lastButton.m_252754_() + STEP;
		// True when the rightmost button sits in the top row, so the first try goes to the row
		// below it.
		boolean lower = lastButton != null && lastButton.m_252907_() <= topY;
		// Rows are measured from the topmost plank button, not from the rightmost one.
		int rowTop = lastButton == null ? defaultY : topY;

		// Step right until nothing overlaps; give up after 20 tries.
		for (int tries = 0; tries < 20; tries++) {
			int y = rowTop + (lower ? DROP : 0);
			if (!overlaps(widgets, x, y)) {
				return new int[] { x, y };
			}
			x += STEP;
			lower = !lower;
		}
		// After 20 failed tries the button goes in the top row, overlap or not.
		return new int[] { x, rowTop };
	}

	private static boolean overlaps(List<AbstractWidget> widgets, int x, int y) {
		for (AbstractWidget w : widgets) {
			// The comparisons are strict, so rectangles whose edges only touch do not count as
			// overlapping.
			if (x < w.m_252754_() + w.m_5711_() && x + WIDTH > w.m_252754_()
					&& y < w.m_252907_() + w.m_93694_() && y + HEIGHT > w.m_252907_()) {
				return true;
			}
		}
		return false;
	}

	/** The key opens the menu when no other screen is open. */
	@SubscribeEvent
	public static void onClientTick(TickEvent.ClientTickEvent event) {
		Minecraft mc = Minecraft.m_91087_();
		// Acts once per tick, and only while a player exists.
		if (event.phase != TickEvent.Phase.END || mc.f_91074_ == null) {
			return;
		}
		while (OPEN.m_90859_()) {
			if (mc.f_91080_ == null) {
				// No parent screen here, unlike the stats-screen button, which passes the stats
				// screen.
				mc.m_91152_(new ValroRaScreen(null));
			}
		}
	}

	/**
	 * Registration and setup events fire on the mod bus, so they need their own subscriber class.
	 */
	@Mod.EventBusSubscriber(modid = "valrora", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
	public static final class Keys {
		private Keys() {}

		@SubscribeEvent
		public static void onRegisterKeys(RegisterKeyMappingsEvent event) {
			event.register(OPEN);
		}

		@SubscribeEvent
		public static void onClientSetup(FMLClientSetupEvent event) {
			// enqueueWork defers the screen registration to the main thread.
			event.enqueueWork(() -> MenuScreens.m_96206_(ModForge.KOKUTO_FORGE_MENU.get(), KokutoForgeScreen::new));
		}

		@SubscribeEvent
		public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
			event.registerBlockEntityRenderer(ModForge.KOKUTO_FORGE_ENTITY.get(), KokutoForgeRenderer::new);
		}

		@SubscribeEvent
		public static void onRegisterLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
			event.registerLayerDefinition(BlackArms.WIDE, () -> BlackArms.layer(false));
			event.registerLayerDefinition(BlackArms.SLIM, () -> BlackArms.layer(true));
		}

		@SubscribeEvent
		public static void onAddLayers(EntityRenderersEvent.AddLayers event) {
			for (String skin : event.getSkins()) {
				// Only the "slim" skin gets the slim arms, and every other skin gets the wide
				// ones.
				boolean slim = "slim".equals(skin);
				PlayerRenderer renderer = event.getSkin(skin);
				renderer.m_115326_(new BlackArms.Layer(renderer, event.getEntityModels().m_171103_(slim ? BlackArms.SLIM : BlackArms.WIDE), slim));
			}
		}
	}
}

/*
 * Draws the Kokuto screen from the latest HakiStatusPacket held in ClientHakiStatus, asking the
 * server for a fresh one when the screen is laid out and every twentieth tick after. Each frame
 * lays down the parchment and title, then, once a status exists, draws the blade and fist columns
 * through column and the Busoshoku bar through hakiBar. Each of those returns a tooltip only when
 * the cursor is over one of its parts, and the first non-null one is drawn last. All positions
 * derive from left and sheetTop, which are computed in the layout step before any drawing.
 */
package com.valrora.client;

import com.valrora.config.ValroRaConfig;
import com.valrora.curse.CurseType;
import com.valrora.curse.Curses;
import com.valrora.data.HakiRank;
import com.valrora.network.ValroRaNetwork;
import com.valrora.network.HakiStatusPacket;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import xyz.pixelatedw.mineminenomi.api.helpers.RendererHelper;
import xyz.pixelatedw.mineminenomi.ui.widget.PlankButton;

/**
 * The Kokuto screen: the Black Blade column on the left, the Black Fists column on the right, and
 * the bearer's Busoshoku Haki bar below them.
 */
public class ValroRaScreen extends Screen {
 /**
  * Background sheet; only a 494 by 326 region of this 512 by 512 texture is stretched over the 340
  * by 196 sheet.
  */
 private static final ResourceLocation PARCHMENT =
 new ResourceLocation("mineminenomi", "textures/gui/blank.png");
 private static final ResourceLocation IMBUING_ICON =
 new ResourceLocation("mineminenomi", "textures/abilities/busoshoku_haki_imbuing.png");
 private static final ResourceLocation HARDENING_ICON =
 new ResourceLocation("mineminenomi", "textures/abilities/busoshoku_haki_hardening.png");

 /**
  * A bold heading followed by a non-bold subtitle in a muted tan, drawn with a border above the
  * sheet.
  */
 private static final Component TITLE = Component.m_237113_("KOKUTO")
 .m_130940_(ChatFormatting.BOLD)
 .m_7220_(Component.m_237113_("  ·  Black Blades & Fists")
 .m_130938_(style -> style.m_131136_(false).m_178520_(0xC8B8A0)));

 /**
  * Sheet width; the column centres at left+90 and left+250 and the divider at left+170 are all
  * laid out against it.
  */
 private static final int WIDTH = 340;
 private static final int SHEET_HEIGHT = 196;
 /** Usable text width inside one column. */
 private static final int TEXT_WIDTH = 140;
 private static final int INK = 0x3B2716;
 private static final int FADED_INK = 0x6A5A48;

 /**
  * The screen to return to on close; null means closing leaves no screen open.
  */
 @Nullable private final Screen previous;
 private int left;
 private int sheetTop;
 /**
  * Counts screen ticks so the status is re-requested every twentieth one.
  */
 private int ticks;

 public ValroRaScreen(@Nullable Screen previous) {
  super(Component.m_237113_("Kokuto"));
  this.previous = previous;
 }

 @Override
 protected void m_7856_() {
  // Centres the sheet horizontally; for a 427-wide screen, (427 - 340) / 2 gives left = 43.
  this.left = (this.f_96543_ - WIDTH) / 2;
  // Centres the sheet plus its 26 px of title and bar room, but keeps at least 14 px above it for
  // the title. A 240-high screen gives (240 - 196 - 26) / 2 + 14 = 23, while a 200-high screen
  // gives 3 and is raised to 14.
  this.sheetTop = Math.max(14, (this.f_96544_ - SHEET_HEIGHT - 26) / 2 + 14);
  // The button sits 12 px above the sheet's bottom edge and overhangs it, and it is labelled by
  // whether there is a screen to go back to.
  this.m_142416_(new PlankButton(this.left + 12, this.sheetTop + SHEET_HEIGHT - 12, 70, 24, Component.m_237113_(this.previous != null ? "Back" : "Close"),
  button -> this.m_7379_()));
  // Until the reply arrives, ClientHakiStatus may still hold null, which shows the waiting text,
  // or a packet from an earlier viewing.
  ValroRaNetwork.requestHakiStatus();
 }

 @Override
 public void m_86600_() {
  if (++this.ticks % 20 == 0) {
   // The numbers move while a player can see them.
   ValroRaNetwork.requestHakiStatus();
  }
 }

 @Override
 public void m_7379_() {
  // Passes the stored previous screen back; when it is null, null is passed, matching the "Close"
  // label.
  this.f_96541_.m_91152_(this.previous);
 }

 @Override
 public boolean m_7043_() {
  return false;
 }

 @Override
 public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
  this.m_280273_(graphics);
  RenderSystem.enableBlend();
  // Blending is enabled first so the parchment texture's transparency shows through over the
  // darkened background.
  graphics.m_280411_(PARCHMENT, this.left, this.sheetTop, WIDTH, SHEET_HEIGHT, 0.0F, 0.0F, 494, 326, 512, 512);

  // Centred on the screen and shifted 3 px left, 12 px above the sheet's top edge.
  RendererHelper.drawStringWithBorder(this.f_96547_, graphics, TITLE, this.f_96543_ / 2 - this.f_96547_.m_92852_(TITLE) / 2 - 3, this.sheetTop - 12, 0xFFFFFF);

  HakiStatusPacket status = ClientHakiStatus.get();
  List<Component> tooltip = null;

  if (status == null) {
   Component waiting = Component.m_237113_("Reading your Haki...");
   graphics.m_280614_(this.f_96547_, waiting, this.f_96543_ / 2 - this.f_96547_.m_92852_(waiting) / 2, this.sheetTop + 90, FADED_INK, false);
  } else {
   // The dotted divider between the two columns.
   for (int y = this.sheetTop + 22; y < this.sheetTop + 158; y += 3) {
    // One-pixel dots every 3 px down the middle of the sheet, in the ink colour at partial alpha.
    graphics.m_280509_(this.left + 170, y, this.left + 171, y + 1, 0x663B2716);
   }

   List<Component> blade = this.column(graphics, status, false, this.left + 90, mouseX, mouseY);
   List<Component> fist = this.column(graphics, status, true, this.left + WIDTH - 90, mouseX, mouseY);
   List<Component> bar = this.hakiBar(graphics, status, mouseX, mouseY);
   // All three parts are still drawn every frame; only the tooltip is chosen, with the blade
   // column first, then the fist column, then the bar.
   tooltip = blade != null ? blade : fist != null ? fist : bar;
  }

  // Widgets are drawn after the sheet so the button sits on top, and the tooltip after them so it
  // covers everything.
  super.m_88315_(graphics, mouseX, mouseY, partialTick);
  if (tooltip != null) {
   graphics.m_280666_(this.f_96547_, tooltip, mouseX, mouseY);
  }
 }

 /**
 * One column: the held blade or an icon, the rank name, the rank (or curse) ladder, the progress
 * bar and the status lines below it.
 *
 * @return a tooltip if the cursor is over part of this column, else {@code null}
 */
 @Nullable
 private List<Component> column(GuiGraphics graphics, HakiStatusPacket status, boolean fists, int centre, int mouseX, int mouseY) {
  int y = this.sheetTop + 14;
  // Each column reads its own rank from the packet; the blade column below also decides between
  // the cursed, sealed and ranked layouts.
  HakiRank rank = HakiRank.of(fists ? status.fistRank() : status.bladeRank());
  // The fist column is always active, but the blade column is active only when the packet reports
  // a blade shown.
  boolean active = fists || status.bladeShown();
  List<Component> tooltip = null;

  // A negative curse type means an uncursed blade; larger values clamp to the last curse.
  CurseType curseType = fists || status.curseType() < 0 ? null : CurseType.values()[Math.min(status.curseType(), CurseType.values().length - 1)];

  Component title = Component.m_237113_(fists ? "BLACK FISTS" : curseType != null ? "CURSED BLADE" : "BLACK BLADE")
  .m_130940_(ChatFormatting.BOLD);
  // Cursed titles are drawn in dark red; the others use the ink colour.
  graphics.m_280614_(this.f_96547_, title, centre - this.f_96547_.m_92852_(title) / 2, y, curseType != null ? 0x6E0F0F : 0x3B2716, false);

  int emblemY = y + 12;
  ItemStack blade = status.blade();
  // A 32 by 32 hit box centred on the column and spanning the emblem, whether that is the enlarged
  // blade or the icon.
  boolean overBlade = mouseX >= centre - 16 && mouseX < centre + 16 && mouseY >= emblemY && mouseY < emblemY + 32;

  if (!fists && active) {
   // The held blade, drawn at double size.
   graphics.m_280168_().m_85836_();
   // The pose is pushed, moved to the emblem's corner and scaled by two, so the item renders 32 px
   // wide; popping afterwards keeps later draws unscaled.
   graphics.m_280168_().m_252880_(centre - 16, emblemY, 0.0F);
   graphics.m_280168_().m_85841_(2.0F, 2.0F, 1.0F);
   graphics.m_280480_(blade, 0, 0);
   graphics.m_280168_().m_85849_();
   if (overBlade) {
    tooltip = m_280152_(this.f_96541_, blade);
   }
  } else {
   // The ability icon; faded while the rank is not yet awakened.
   float alpha = rank == HakiRank.NONE ? 0.35F : 1.0F;
   // The shader colour is global, so it is reset to opaque right after the icon; otherwise every
   // later draw would be faded too.
   RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, alpha);
   graphics.m_280411_(fists ? HARDENING_ICON : IMBUING_ICON, centre - 16, emblemY, 32, 32, 0.0F, 0.0F, 64, 64, 64, 64);
   RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
   if (overBlade) {
    tooltip = fists ? List.of(Component.m_237113_("Black Fists").m_130940_(ChatFormatting.BOLD),
    Component.m_237113_("Your bare fists, hardened with Busoshoku Haki for good.")
    .m_130940_(ChatFormatting.GRAY))
    : List.of(Component.m_237113_("No blade in hand").m_130940_(ChatFormatting.BOLD),
    Component.m_237113_("Hold a sword to see its path to a Black Blade.").m_130940_(ChatFormatting.GRAY));
   }
  }

  // A sealed blade shows only its lines, with no ladder or bar.
  boolean sealed = !fists && status.bladeSealed();
  // Returns before the ladder and bar, keeping any emblem tooltip; its lines start higher, at y +
  // 62, so up to eight wrapped lines fit before the cut-off.
  if (sealed) {
   Component seal = Component.m_237113_("Sealed").m_130940_(ChatFormatting.BOLD);
   graphics.m_280614_(this.f_96547_, seal, centre - this.f_96547_.m_92852_(seal) / 2, y + 48, 0x8E1616, false);
   this.lines(graphics, status.bladeLines(), centre, y + 62);
   return tooltip;
  }

  // The cursed path has no rank ladder: its progress is the curse bar.
  if (curseType != null) {
   int curseLevel = status.curseLevel();
   // Shows the curse's signed name with its level in Roman numerals, drawn in the curse's own ink
   // colour.
   Component roman = Component.m_237113_(curseType.signed() + " " + CurseType.roman(curseLevel)).m_130940_(ChatFormatting.BOLD);
   graphics.m_280614_(this.f_96547_, roman, centre - this.f_96547_.m_92852_(roman) / 2, y + 48, curseType.inkColor, false);

   // Three level pips whose x positions come out at centre - 18, centre - 2 and centre + 14; pip n
   // is filled when the curse level is at least n.
   for (int n = 1; n <= 3; n++) {
    int x = centre - 22 + (n - 1) * 16 + 4;
    this.diamond(graphics, x, y + 60, curseLevel >= n ? 0xFF000000 | curseType.inkColor : 0, 0xFF3B2716);
    if (mouseX >= x - 1 && mouseX <= x + 7 && mouseY >= y + 59 && mouseY <= y + 67) {
     tooltip = List.of(
     Component.m_237113_(CurseType.roman(n) + " · " + CurseType.levelName(n)).m_130940_(ChatFormatting.BOLD),
     Component.m_237113_(n == 1 ? "where every curse starts" : "at " + whole(Curses.levelBlood(n - 1)) + " blood")
     .m_130940_(ChatFormatting.GRAY));
    }
   }

   int barLeft = centre - 60;
   int barTop = y + 72;
   // A 1 px dark frame, then a 120 by 6 px trough inside it.
   graphics.m_280509_(barLeft - 1, barTop - 1, barLeft + 121, barTop + 7, 0xFF3B2716);
   graphics.m_280509_(barLeft, barTop, barLeft + 120, barTop + 6, 0xFF8A7556);
   float fill = status.bladeBar();
   int ink = 0xFF000000 | curseType.inkColor;
   // A negative bar value is drawn as a full bar.
   graphics.m_280024_(barLeft, barTop, barLeft + (fill < 0 ? 120 : Math.round(120 * fill)), barTop + 6,
   lighter(ink), ink);
   graphics.m_280056_(this.f_96547_, status.bladeProgress(), centre - this.f_96547_.m_92895_(status.bladeProgress()) / 2, barTop + 9, FADED_INK, false);
   if (mouseX >= barLeft && mouseX <= barLeft + 120 && mouseY >= barTop - 1 && mouseY <= barTop + 7) {
    tooltip = List.of(
    Component.m_237113_("How a curse grows").m_130940_(ChatFormatting.BOLD),
    Component.m_237113_("It drinks the blood of whatever the blade kills.").m_130940_(ChatFormatting.GRAY),
    Component.m_237113_("Strong foes and players feed it far more.").m_130940_(ChatFormatting.GRAY),
    Component.m_237113_(curseType.origin + ".").m_130940_(ChatFormatting.DARK_GRAY));
   }
   this.lines(graphics, status.bladeLines(), centre, y + 92);
   return tooltip;
  }

  // An unranked column names its reason: fists read "Not awakened", a shown blade reads
  // "Unforged", and an inactive blade reads "No blade".
  Component rankName = Component.m_237113_(rank == HakiRank.NONE
  ? (fists ? "Not awakened" : active ? "Unforged" : "No blade")
  : rank.displayName(fists)).m_130940_(ChatFormatting.BOLD);
  graphics.m_280614_(this.f_96547_, rankName, centre - this.f_96547_.m_92852_(rankName) / 2, y + 48, rank.inkColor(), false);

  int ladderY = y + 60;
  // Four rank pips from centre - 24 to centre + 24; pip n is filled in rank n's colour when the
  // current rank's ordinal is at least n.
  for (int n = 1; n <= 4; n++) {
   int x = centre - 28 + (n - 1) * 16 + 4;
   HakiRank step = HakiRank.of(n);
   this.diamond(graphics, x, ladderY, rank.ordinal() >= n ? (0xFF000000 | step.inkColor()) : 0, 0xFF3B2716);
   if (mouseX >= x - 1 && mouseX <= x + 7 && mouseY >= ladderY - 1 && mouseY <= ladderY + 7) {
    tooltip = List.of(
    Component.m_237113_(step.displayName(fists)).m_130940_(ChatFormatting.BOLD),
    Component.m_237113_("at " + whole(ValroRaConfig.rankThreshold(n)) + " progress").m_130940_(ChatFormatting.GRAY),
    Component.m_237113_(trialNote(fists, n)).m_130940_(ChatFormatting.DARK_GRAY));
   }
  }

  // Progress toward the next rank, coloured by that rank.
  float fill = fists ? status.fistBar() : status.bladeBar();
  int barLeft = centre - 60;
  int barTop = y + 72;
  // An inactive blade column draws no bar, figures or bar tooltip, but still gets its status lines
  // below.
  if (active) {
   graphics.m_280509_(barLeft - 1, barTop - 1, barLeft + 121, barTop + 7, 0xFF3B2716);
   graphics.m_280509_(barLeft, barTop, barLeft + 120, barTop + 6, 0xFF8A7556);
   int width = fill < 0 ? 120 : Math.round(120 * fill);
   // The bar takes the colour of the next rank; for example, at ordinal 1 it uses HakiRank.of(2).
   int ink = 0xFF000000 | (fill < 0 ? HakiRank.LEGENDARY.inkColor() : HakiRank.of(rank.ordinal() + 1).inkColor());
   // A negative bar value means the top rank: drawn as a full bar.
   graphics.m_280024_(barLeft, barTop, barLeft + width, barTop + 6, lighter(ink), ink);
   String figures = fists ? status.fistProgress() : status.bladeProgress();
   graphics.m_280056_(this.f_96547_, figures, centre - this.f_96547_.m_92895_(figures) / 2, barTop + 9, FADED_INK, false);
   if (mouseX >= barLeft && mouseX <= barLeft + 120 && mouseY >= barTop - 1 && mouseY <= barTop + 7) {
    tooltip = howItGrows(fists);
   }
  }

  // Lines start at sheetTop + 106 here, so at most five wrapped lines (106 to 146) are drawn
  // before the cut-off.
  this.lines(graphics, fists ? status.fistLines() : status.bladeLines(), centre, y + 92);
  return tooltip;
 }

 /**
 * The wrapped status lines below a column's bar, cut off at the foot of the sheet.
 */
 private void lines(GuiGraphics graphics, List<Component> lines, int centre, int y) {
  // Each component is wrapped to TEXT_WIDTH and each wrapped row advances 10 px, left-aligned at
  // centre - 70. The first row whose y passes sheetTop + 152 ends all drawing, including the rows
  // of later components.
  for (Component line : lines) {
   for (FormattedCharSequence wrapped : this.f_96547_.m_92923_(line, TEXT_WIDTH)) {
    if (y > this.sheetTop + 152) {
     return;
    }
    graphics.m_280649_(this.f_96547_, wrapped, centre - TEXT_WIDTH / 2, y, INK, false);
    y += 10;
   }
  }
 }

 /**
 * The bearer's Busoshoku Haki against its limit, with the minimums for earning progress and for
 * the forging ritual marked on the bar.
 *
 * <p>Hovering lists the current amount and whether each minimum is met.
 */
 @Nullable
 private List<Component> hakiBar(GuiGraphics graphics, HakiStatusPacket status, int mouseX, int mouseY) {
  // The bar row sits 31 px above the sheet's bottom, below the columns' status-line cut-off.
  int y = this.sheetTop + 165;
  Component title = Component.m_237113_("Busoshoku Haki ").m_130940_(ChatFormatting.BOLD)
  .m_7220_(Component.m_237113_(Math.round(status.busoshoku()) + " / " + Math.round(status.hakiLimit())).m_130940_(ChatFormatting.RESET));
  graphics.m_280614_(this.f_96547_, title, this.left + 26, y, INK, false);

  // The bar starts 8 px after the title, so its length shrinks as the figures in the title grow.
  int barLeft = this.left + 26 + this.f_96547_.m_92852_(title) + 8;
  int barRight = this.left + WIDTH - 28;
  int span = barRight - barLeft;
  graphics.m_280509_(barLeft - 1, y, barRight + 1, y + 8, 0xFF3B2716);
  graphics.m_280509_(barLeft, y + 1, barRight, y + 7, 0xFF8A7556);

  // A limit below 1 is treated as 1 for scaling, which keeps the divisions below from dividing by
  // zero or a negative number.
  float limit = Math.max(1.0F, status.hakiLimit());
  // Clamped at the full span; with a span of 200, 50 Haki against a limit of 100 gives a 100 px
  // fill.
  int fill = Math.round(span * Math.min(1.0F, status.busoshoku() / limit));
  graphics.m_280024_(barLeft, y + 1, barLeft + fill, y + 7, 0xFF5A2E80, 0xFF1C1024);

  // The two minimums, drawn past the bar's edges; green once reached, red until then.
  for (float line : new float[] { status.earnMinimum(), status.ritualMinimum() }) {
   // A minimum above the limit is pinned to the bar's right end rather than drawn past it.
   int mark = barLeft + Math.round(span * Math.min(1.0F, line / limit));
   graphics.m_280509_(mark, y - 2, mark + 1, y + 10, status.busoshoku() >= line ? 0xFF2E7D32 : 0xFF8E1616);
  }

  // The hover area matches the markers' 12 px height rather than just the 8 px bar.
  if (mouseX >= barLeft && mouseX <= barRight && mouseY >= y - 2 && mouseY <= y + 10) {
   List<Component> tooltip = new ArrayList<>();
   tooltip.add(Component.m_237113_("Busoshoku Haki: " + Math.round(status.busoshoku()) + " / " + Math.round(status.hakiLimit()))
   .m_130940_(ChatFormatting.BOLD));
   tooltip.add(mark(status.busoshoku() >= status.earnMinimum(), "Earning progress needs " + Math.round(status.earnMinimum())));
   tooltip.add(mark(status.busoshoku() >= status.ritualMinimum(), "The forging ritual needs " + Math.round(status.ritualMinimum())));
   return tooltip;
  }
  return null;
 }

 /** A met or unmet requirement line. */
 private static Component mark(boolean met, String text) {
  // Prefixes a check mark or a cross mark, and colours the whole line green or red.
  return Component.m_237113_((met ? "\u2714 " : "\u2718 ") + text)
  .m_130940_(met ? ChatFormatting.GREEN : ChatFormatting.RED);
 }

 /** When the bar advances. */
 private static List<Component> howItGrows(boolean fists) {
  return List.of(
  Component.m_237113_("How it grows").m_130940_(ChatFormatting.BOLD),
  Component.m_237113_(fists ? "Hit and kill bare-handed with Busoshoku Hardening on."
  : "Hit and kill with this blade and Busoshoku Imbuing on.").m_130940_(ChatFormatting.GRAY),
  Component.m_237113_("Only strong foes count: players, or mobs with " + Math.round(ValroRaConfig.MIN_TARGET_DORIKI.get()) + "+ Doriki.")
  .m_130940_(ChatFormatting.GRAY),
  Component.m_237113_("Kills count far more than hits; hitting the same foe again and again counts less.")
  .m_130940_(ChatFormatting.DARK_GRAY));
 }

 /**
  * Only the first rank differs between fists and blade; every later rank gives the same note.
  */
 private static String trialNote(boolean fists, int rank) {
  if (rank == 1) {
   return fists
   ? "then the awakening trial at a Kokuto Forge"
   : "by battle, or the forging ritual at a Kokuto Forge";
  }
  return "then its trial at a Kokuto Forge";
 }

 /** A rank pip: an outlined diamond, filled when {@code fill} is non-zero. */
 private static void diamond(GuiGraphics graphics, int x, int y, int fill, int outline) {
  // Row widths of a 7 by 7 diamond. Each row draws an outline pixel at both ends and fills only
  // between them, so the one-pixel tips stay outline-coloured and a zero fill leaves a hollow
  // diamond.
  int[] widths = {1, 3, 5, 7, 5, 3, 1};
  for (int row = 0; row < 7; row++) {
   int w = widths[row];
   int from = x + (7 - w) / 2;
   graphics.m_280509_(from, y + row, from + 1, y + row + 1, outline);
   graphics.m_280509_(from + w - 1, y + row, from + w, y + row + 1, outline);
   if (fill != 0 && w > 2) {
    graphics.m_280509_(from + 1, y + row, from + w - 1, y + row + 1, fill);
   }
  }
 }

 /** An opaque, lightened copy of a solid colour - for the top of a bar's vertical gradient. */
 private static int lighter(int argb) {
  // Adds 0x3C to each channel, capped at 255, and forces full alpha; for example, 0x6E0F0F becomes
  // 0xAA4B4B.
  int r = Math.min(255, ((argb >> 16) & 0xFF) + 0x3C);
  int g = Math.min(255, ((argb >> 8) & 0xFF) + 0x3C);
  int b = Math.min(255, (argb & 0xFF) + 0x3C);
  return 0xFF000000 | (r << 16) | (g << 8) | b;
 }

 private static String whole(double value) {
  // Rounds down before grouping with US commas, so 12345.9 prints as "12,345" and -0.5 as "-1".
  return String.format(Locale.US, "%,d", (long) Math.floor(value));
 }
}

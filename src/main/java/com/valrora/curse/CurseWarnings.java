package com.valrora.curse;

import com.valrora.config.ValroRaConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * What is building up on a blade on its way to a curse: innocent blood and
 * every path count that has started.
 */
public final class CurseWarnings {

    private CurseWarnings() { }

    public record Warning(CurseType type, String text) { }

    /**
     * The counts running on this blade, each tagged with the curse it leads to,
     * or an empty list when nothing has started.
     */
    public static List<Warning> of(ItemStack stack) {
        List<Warning> warnings = new ArrayList<>();

        // Shown only when above zero, and rounded down for display: 2.7 shows "2".
        double malice = CursedBlade.malice(stack);
        if(malice > 0)
            warnings.add(new Warning(CurseType.BLOODTHIRST,
                    "Innocent blood: " + (long) malice + " / " + (long) (double) ValroRaConfig.MALICE_TO_CURSE.get()));

        // Paths follow declaration order, after the innocent-blood line.
        for(CursePath path : CursePath.values()) {
            int count = CursedBlade.count(stack, path);
            // Paths with a count of zero are left out.
            if(count > 0)
                warnings.add(new Warning(path.curse, path.label + ": " + count + " / " + path.needed()));
        }
        return warnings;
    }

    /** The same warnings as text, coloured by their curse. */
    public static List<Component> lines(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        for(Warning warning : of(stack))
            lines.add(Component.m_237113_(warning.text()).m_130948_(warning.type().style(false)));
        return lines;
    }
}

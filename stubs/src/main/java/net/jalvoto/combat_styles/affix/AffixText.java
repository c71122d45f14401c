// Stand-in for the parent's affix text: a damage spec as tooltip text.
package net.jalvoto.combat_styles.affix;

import net.jalvoto.combat_styles.damage.DamageSpec;
import net.jalvoto.combat_styles.style.StyleText;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class AffixText {
    private AffixText() {}

    /** E.g. "4", "2 + 50% of hit", "2 + 50% of hit (+2% per soul power)". */
    public static MutableComponent specText(DamageSpec spec) {
        if (spec == null) return Component.empty();
        StringBuilder text = new StringBuilder();
        if (spec.base() != 0F || spec.triggering() == 0F) text.append(StyleText.formatCompact(spec.base()));
        if (spec.triggering() != 0F) {
            if (text.length() > 0) text.append(" + ");
            text.append(StyleText.formatCompact(spec.triggering() * 100F)).append("% of hit");
        }
        if (spec.spellPower() != 0F) {
            text.append(" (+").append(StyleText.formatCompact(spec.spellPower() * 100F)).append("% per ")
                    .append(spec.school()).append(" power)");
        }
        return Component.literal(text.toString());
    }
}

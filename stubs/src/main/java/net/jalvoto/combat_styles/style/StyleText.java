// Stand-in for the parent's tooltip text helpers: number formats and readable registry names.
package net.jalvoto.combat_styles.style;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class StyleText {
    private StyleText() {}

    /** Up to two decimals, trailing zeros dropped: 10 → "10", 1.5 → "1.5", 0.125 → "0.13". */
    public static String formatDecimal(double value) {
        return trimmed(value, 2);
    }

    /** Short form: one decimal at most, thousands as "k": 10 → "10", 2.55 → "2.6", 1500 → "1.5k". */
    public static String formatCompact(double value) {
        if (Math.abs(value) >= 1000D) return trimmed(value / 1000D, 1) + "k";
        return trimmed(value, 1);
    }

    /** "minecraft:slowness" → "Slowness", "ns:fire_resistance" → "Fire Resistance". */
    public static MutableComponent registryName(String id) {
        String path = id == null ? "" : id.substring(id.indexOf(':') + 1);
        StringBuilder name = new StringBuilder();
        for (String word : path.split("[_/]")) {
            if (word.isEmpty()) continue;
            if (name.length() > 0) name.append(' ');
            name.append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
        }
        return Component.literal(name.toString());
    }

    private static String trimmed(double value, int places) {
        if (!Double.isFinite(value)) return String.valueOf(value);
        BigDecimal rounded = BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).stripTrailingZeros();
        String text = rounded.scale() < 0 ? rounded.setScale(0).toPlainString() : rounded.toPlainString();
        return "-0".equals(text) ? "0" : text;
    }
}

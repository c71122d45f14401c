// Stand-in for the parent's number reader over option JSON.
package net.jalvoto.combat_styles.damage;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

public final class ScaledNumbers {
    private ScaledNumbers() {}

    /** A JSON number (or numeric string) gives its value; anything else gives {@code fallback}. */
    public static float resolve(JsonElement element, float fallback) {
        if (element == null || !element.isJsonPrimitive()) return fallback;
        JsonPrimitive p = element.getAsJsonPrimitive();
        try {
            float value = p.isNumber() ? p.getAsFloat() : p.isString() ? Float.parseFloat(p.getAsString().trim()) : fallback;
            return Float.isFinite(value) ? value : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}

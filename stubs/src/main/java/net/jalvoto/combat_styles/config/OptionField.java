// Stand-in for the parent's hook option schema: a key, its codec, default and placeholder.
package net.jalvoto.combat_styles.config;

import com.mojang.serialization.Codec;

public record OptionField(String key, Codec<?> codec, Object defaultValue, String placeholder) {
    public static <T> OptionField of(String key, Codec<T> codec, T defaultValue) {
        return new OptionField(key, codec, defaultValue, null);
    }

    /** With a placeholder shown in place of the default (e.g. {@code "@damage_spec"}). */
    public static <T> OptionField of(String key, Codec<T> codec, T defaultValue, String placeholder) {
        return new OptionField(key, codec, defaultValue, placeholder);
    }
}

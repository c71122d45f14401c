package net.jalvoto.combat_styles_content.entity;

import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.jalvoto.combat_styles.damage.DamageSpec;
import net.jalvoto.combat_styles.damage.ScaledNumbers;

/**
 * Small typed readers over a hook's options. Numbers go through {@link ScaledNumbers};
 * registry lookups ({@link #particleOf}, {@link #soundOf}) are done on demand.
 */
public final class HookOptions {

	public static final String KEY_DAMAGE_SPEC = "damage_spec";

	/** Game ticks per second. */
	public static final double TICKS_PER_SECOND = 20d;

	private HookOptions() {}

	public static float floatOf(JsonObject o, String key, float fallback) {
		// A null object or absent key gives the fallback. A present value is resolved through
		// ScaledNumbers with the same fallback.
		return o != null && o.has(key) ? ScaledNumbers.resolve(o.get(key), fallback) : fallback;
	}

	/** Values resolve as floats and are rounded to the nearest int. */
	public static int intOf(JsonObject o, String key, int fallback) {
		// Math.round rounds halves up: 2.5 gives 3 and -2.5 gives -2.
		return o != null && o.has(key) ? Math.round(ScaledNumbers.resolve(o.get(key), fallback)) : fallback;
	}

	public static boolean boolOf(JsonObject o, String key, boolean fallback) {
		// The fallback applies only when the key is absent. A present value is read directly.
		return o != null && o.has(key) ? o.get(key).getAsBoolean() : fallback;
	}

	public static String stringOf(JsonObject o, String key, String fallback) {
		return o != null && o.has(key) ? o.get(key).getAsString() : fallback;
	}

	/** The damage spec under {@code damage_spec}; {@code null} when absent or invalid. */
	public static DamageSpec specOf(JsonObject o) {
		return specOf(o, KEY_DAMAGE_SPEC);
	}

	/** A damage spec under another key; {@code null} when absent or invalid. */
	public static DamageSpec specOf(JsonObject o, String key) {
		// Parse errors become null rather than throwing, so callers supply their own default, as
		// GazeTuning does.
		return o != null && o.has(key) ? DamageSpec.CODEC.parse(JsonOps.INSTANCE, o.get(key)).result().orElse(null) : null;
	}

	/** Resolve a particle id; {@code null} when absent or not a simple type. */
	public static ParticleOptions particleOf(String raw) {
		// tryParse gives null for a malformed id instead of throwing.
		ResourceLocation id = ResourceLocation.tryParse(raw);
		if (id == null) return null;
		// Only SimpleParticleType is accepted, since it is itself a ParticleOptions. Other types
		// need parameters and give null.
		return BuiltInRegistries.PARTICLE_TYPE.getOptional(id)
				.filter(SimpleParticleType.class::isInstance)
				.map(SimpleParticleType.class::cast)
				.orElse(null);
	}

	/** Resolve a sound id; {@code null} when absent. */
	public static SoundEvent soundOf(String raw) {
		ResourceLocation id = ResourceLocation.tryParse(raw);
		return id == null ? null : BuiltInRegistries.SOUND_EVENT.getOptional(id).orElse(null);
	}

	/** Convert ticks to seconds. */
	public static double seconds(int ticks) {
		// Double division keeps fractions: 400 ticks gives 20.0 s and 5 ticks gives 0.25 s.
		return ticks / TICKS_PER_SECOND;
	}
}

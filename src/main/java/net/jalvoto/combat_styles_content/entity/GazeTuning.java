package net.jalvoto.combat_styles_content.entity;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

import java.util.List;

import net.jalvoto.combat_styles.config.OptionField;
import net.jalvoto.combat_styles.damage.DamageSpec;

/**
 * Tuning for the gaze ritual hook, read from the hook's options.
 *
 * <p>{@link #minCrown()} is the smallest crown that may be loosed on release,
 * {@link #settleTicks()} and {@link #gatherIntervalTicks()} are at least one tick.</p>
 *
 * <p>The shockwave grows with the crown: the {@link #damage()} spec scaled by
 * {@link #damagePerEye()} per gathered eye beyond the first, knockback grown by
 * {@link #strengthPerEye()} and reach grown by {@link #radiusPerEye()}, with a flat
 * {@link #lift()}.</p>
 */
public record GazeTuning(
		int cooldownTicks,
		int minCrown,
		int gatherIntervalTicks,
		int settleTicks,
		float radius,
		float radiusPerEye,
		float strength,
		float strengthPerEye,
		float lift,
		DamageSpec damage,
		float damagePerEye,
		int gazedPerEye
) {

	/**
	 * These are the JSON option names; OPTIONS and of() must use the same keys.
	 */
	public static final String KEY_COOLDOWN_TICKS = "cooldown_ticks";
	public static final String KEY_MIN_CROWN = "min_crown";
	public static final String KEY_GATHER_INTERVAL_TICKS = "gather_interval_ticks";
	public static final String KEY_SETTLE_TICKS = "settle_ticks";
	public static final String KEY_RADIUS = "shockwave_radius";
	public static final String KEY_RADIUS_PER_EYE = "shockwave_radius_per_eye";
	public static final String KEY_STRENGTH = "shockwave_strength";
	public static final String KEY_STRENGTH_PER_EYE = "shockwave_strength_per_eye";
	public static final String KEY_LIFT = "shockwave_lift";
	public static final String KEY_DAMAGE_PER_EYE = "shockwave_damage_per_eye";
	public static final String KEY_GAZED_PER_EYE = "gazed_per_eye";

	/**
	 * Ticks at 20 per second: 400 is a 20 second cooldown.
	 */
	private static final int DEFAULT_COOLDOWN_TICKS = 400;
	private static final int DEFAULT_MIN_CROWN = 2;
	private static final int DEFAULT_GATHER_INTERVAL_TICKS = 10;
	private static final int DEFAULT_SETTLE_TICKS = 20;
	private static final float DEFAULT_RADIUS = 3.0f;
	private static final float DEFAULT_RADIUS_PER_EYE = 0.75f;
	private static final float DEFAULT_STRENGTH = 0.4f;
	private static final float DEFAULT_STRENGTH_PER_EYE = 0.12f;
	private static final float DEFAULT_LIFT = 0.25f;
	private static final float DEFAULT_DAMAGE = 3.0f;
	private static final float DEFAULT_DAMAGE_PER_EYE = 0.5f;
	private static final int DEFAULT_GAZED_PER_EYE = 1;

	/** Lowest allowed gather interval, in ticks. */
	private static final int MIN_INTERVAL = 1;

	/**
	 * Declares each option with its codec and default. The defaults must match the fallbacks used
	 * in of().
	 */
	public static final List<OptionField> OPTIONS = List.of(
			OptionField.of(KEY_COOLDOWN_TICKS, Codec.INT, DEFAULT_COOLDOWN_TICKS),
			OptionField.of(KEY_MIN_CROWN, Codec.INT, DEFAULT_MIN_CROWN),
			OptionField.of(KEY_GATHER_INTERVAL_TICKS, Codec.INT, DEFAULT_GATHER_INTERVAL_TICKS),
			OptionField.of(KEY_SETTLE_TICKS, Codec.INT, DEFAULT_SETTLE_TICKS),
			OptionField.of(KEY_RADIUS, Codec.FLOAT, DEFAULT_RADIUS),
			OptionField.of(KEY_RADIUS_PER_EYE, Codec.FLOAT, DEFAULT_RADIUS_PER_EYE),
			OptionField.of(KEY_STRENGTH, Codec.FLOAT, DEFAULT_STRENGTH),
			OptionField.of(KEY_STRENGTH_PER_EYE, Codec.FLOAT, DEFAULT_STRENGTH_PER_EYE),
			OptionField.of(KEY_LIFT, Codec.FLOAT, DEFAULT_LIFT),
			OptionField.of(HookOptions.KEY_DAMAGE_SPEC, DamageSpec.CODEC, DamageSpec.ofFlat(DEFAULT_DAMAGE), "@damage_spec"),
			OptionField.of(KEY_DAMAGE_PER_EYE, Codec.FLOAT, DEFAULT_DAMAGE_PER_EYE),
			OptionField.of(KEY_GAZED_PER_EYE, Codec.INT, DEFAULT_GAZED_PER_EYE));

	/**
	 * Ints are rounded from floats. Only the gather interval and settle ticks are clamped to at
	 * least 1. cooldownTicks, minCrown and gazedPerEye pass through unclamped. A missing or
	 * unparsable damage spec falls back to a flat 3.
	 */
	public static GazeTuning of(JsonObject o) {
		DamageSpec spec = HookOptions.specOf(o);
		return new GazeTuning(
				HookOptions.intOf(o, KEY_COOLDOWN_TICKS, DEFAULT_COOLDOWN_TICKS),
				HookOptions.intOf(o, KEY_MIN_CROWN, DEFAULT_MIN_CROWN),
				Math.max(MIN_INTERVAL, HookOptions.intOf(o, KEY_GATHER_INTERVAL_TICKS, DEFAULT_GATHER_INTERVAL_TICKS)),
				Math.max(1, HookOptions.intOf(o, KEY_SETTLE_TICKS, DEFAULT_SETTLE_TICKS)),
				HookOptions.floatOf(o, KEY_RADIUS, DEFAULT_RADIUS),
				HookOptions.floatOf(o, KEY_RADIUS_PER_EYE, DEFAULT_RADIUS_PER_EYE),
				HookOptions.floatOf(o, KEY_STRENGTH, DEFAULT_STRENGTH),
				HookOptions.floatOf(o, KEY_STRENGTH_PER_EYE, DEFAULT_STRENGTH_PER_EYE),
				HookOptions.floatOf(o, KEY_LIFT, DEFAULT_LIFT),
				spec != null ? spec : DamageSpec.ofFlat(DEFAULT_DAMAGE),
				HookOptions.floatOf(o, KEY_DAMAGE_PER_EYE, DEFAULT_DAMAGE_PER_EYE),
				HookOptions.intOf(o, KEY_GAZED_PER_EYE, DEFAULT_GAZED_PER_EYE));
	}

	/** Blast radius at {@code crown} gathered eyes. */
	public double radiusFor(int crown) {
		// The first eye adds nothing. With defaults, crown 0 or 1 gives 3.0, and crown 4 gives 3.0
		// + 0.75 × 3 = 5.25.
		return radius + radiusPerEye * Math.max(0, crown - 1);
	}

	/** Knockback strength at {@code crown} gathered eyes. */
	public double strengthFor(int crown) {
		// With defaults, crown 4 gives 0.4 + 0.12 × 3 = 0.76.
		return strength + strengthPerEye * Math.max(0, crown - 1);
	}

	/** The damage scale: {@code 1 + damagePerEye × (crown − 1)}. */
	public float damageScaleFor(int crown) {
		// With defaults, crown 3 gives 1 + 0.5 × 2 = 2.0, twice the base damage. A negative
		// damagePerEye can push the scale below zero.
		return 1.0f + damagePerEye * Math.max(0, crown - 1);
	}
}

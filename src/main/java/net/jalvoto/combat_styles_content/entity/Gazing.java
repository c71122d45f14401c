package net.jalvoto.combat_styles_content.entity;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.jalvoto.combat_styles.config.StatusEffectConfig;
import net.jalvoto.combat_styles.effect.EffectLookup;
import net.jalvoto.combat_styles_content.CombatStylesContent;

/**
 * The status effect granted after a gather. Its amplifier follows the number of gathered
 * eyes, and its duration and enabled flag come from the status effect config.
 */
public final class Gazing {

	public static final String ID = "gazing";

	/** Upper bound on the effect amplifier. */
	private static final int MAX_AMPLIFIER = 9;

	private Gazing() {
	}

	public static int durationTicks() {
		return StatusEffectConfig.get(ID).durationTicks;
	}

	public static boolean enabled() {
		return StatusEffectConfig.get(ID).enabled;
	}

	/** Apply the effect for what a gather actually gathered. */
	public static void begin(Player player, int gathered) {
		// Server only. When the effect is disabled, neither the effect nor any eye life is
		// touched.
		if (player == null || player.level().isClientSide() || !enabled()) return;
		Holder<MobEffect> effect = effect();
		if (effect == null) return;
		// Gathered minus one, held to 0..9. One eye gives amplifier 0, three give 2, and ten or
		// more give 9.
		int amplifier = Math.max(0, Math.min(MAX_AMPLIFIER, gathered - 1));
		int duration = durationTicks();
		// The flags are not ambient, particles visible and icon shown.
		player.addEffect(new MobEffectInstance(effect, duration, amplifier, false, true, true));
		// Temporary eyes live exactly as long as the effect.
		for (BeholderEyeEntity eye : BeholderEyes.ownedEyesOf(player)) {
			if (eye.temporary()) eye.setLife(duration);
		}
	}

	public static boolean active(Player player) {
		if (player == null) return false;
		Holder<MobEffect> effect = effect();
		return effect != null && player.hasEffect(effect);
	}

	public static int remaining(Player player) {
		if (player == null) return 0;
		Holder<MobEffect> effect = effect();
		if (effect == null) return 0;
		MobEffectInstance instance = player.getEffect(effect);
		return instance == null ? 0 : instance.getDuration();
	}

	/**
	 * Looked up by id on every call. Callers treat a null holder as the effect being absent.
	 */
	private static Holder<MobEffect> effect() {
		return EffectLookup.of(CombatStylesContent.id(ID).toString());
	}
}

package net.jalvoto.combat_styles_content.entity;

import java.util.List;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.jalvoto.combat_styles.config.OptionField;
import net.jalvoto.combat_styles.custom.CustomContext;
import net.jalvoto.combat_styles.custom.CustomHook;
import net.jalvoto.combat_styles.custom.CustomScopes;
import net.jalvoto.combat_styles.equipment.EquipmentActivation;
import net.jalvoto.combat_styles.equipment.UseEvent;

/**
 * The gaze ritual effect, driven by the phases of the current item use:
 *
 * <ul>
 *   <li>start — a sonic charge sound plays;</li>
 *   <li>channel — the ritual gathers eyes each tick, and a settled crown is granted at once;</li>
 *   <li>release — the gathered crown is granted, or the ritual breaks if too few eyes were
 *       gathered.</li>
 * </ul>
 */
public final class GazeRitualHook implements CustomHook {

	private static final int ONE_EYE = 1;

	private static final float FOCUS_VOLUME = 0.7f;

	private static final float FOCUS_PITCH = 1.3f;

	@Override
	public Set<String> scopes() {
		return Set.of(CustomScopes.ON_HIT, CustomScopes.EQUIPMENT_EFFECT, CustomScopes.TRIGGERED_EFFECT);
	}

	@Override
	public List<OptionField> options() {
		return GazeTuning.OPTIONS;
	}

	@Override
	public void onApply(CustomContext context) {
		UseEvent use = EquipmentActivation.currentUse();
		// This acts only server-side, for a player, while an item use is in progress.
		if (use == null || !(context.owner() instanceof Player player) || !(player.level() instanceof ServerLevel level)) {
			return;
		}
		Item item = use.weapon().getItem();
		GazeTuning tuning = GazeTuning.of(context.options());
		switch (use.phase()) {
			case START -> play(level, player, SoundEvents.WARDEN_SONIC_CHARGE);
			case CHANNEL -> channel(level, player, item, use.heldTicks(), tuning);
			case RELEASE -> release(level, player, item, tuning);
			// Any other phase leaves the ritual untouched.
			default -> {}
		}
	}

	/** Advances the channel; an incomplete crown leaves the ritual unsettled. */
	private static void channel(ServerLevel level, Player player, Item item, int elapsed, GazeTuning tuning) {
		int gathered = GazeRitual.tick(level, player, elapsed, tuning);
		if (!GazeRitual.complete(player, gathered)) {
			GazeRitual.unsettle(player);
			return;
		}
		if (GazeRitual.settle(player, tuning)) {
			// A settled crown is granted right away and the use ends.
			grant(level, player, item, tuning);
			player.stopUsingItem();
		}
	}

	/** Grants the gathered crown, or breaks the ritual when too few eyes were gathered. */
	private static void release(ServerLevel level, Player player, Item item, GazeTuning tuning) {
		// While the item is on cooldown, release neither grants nor breaks the ritual.
		if (player.getCooldowns().isOnCooldown(item)) {
			return;
		}
		int gathered = BeholderEyes.crownSize(player);
		// The required crown never exceeds the eyes owned, but is at least one.
		int owned = BeholderEyes.ownedEyesOf(player).size();
		// Example: with minCrown 3, owning 0 eyes gives a floor of 1, owning 2 gives 2, and owning
		// 5 gives 3.
		int floor = Math.min(tuning.minCrown(), Math.max(ONE_EYE, owned));
		if (gathered < floor) {
			GazeRitual.release(player);
			play(level, player, SoundEvents.AMETHYST_BLOCK_BREAK);
			return;
		}
		grant(level, player, item, tuning);
	}

	/** Releases the crown: shockwave, gaze, cooldown and sound. */
	private static void grant(ServerLevel level, Player player, Item item, GazeTuning tuning) {
		int gathered = BeholderEyes.crownSize(player);
		// The crown size is read before the release. The release happens even with zero eyes, but
		// then there is no shockwave, gaze, cooldown or sound.
		GazeRitual.release(player);
		if (gathered <= 0) {
			return;
		}
		GazeRitual.shockwave(level, player, gathered, tuning);
		Gazing.begin(player, gathered);
		player.getCooldowns().addCooldown(item, tuning.cooldownTicks());
		play(level, player, SoundEvents.WARDEN_SONIC_BOOM);
	}

	private static void play(ServerLevel level, Player player, SoundEvent sound) {
		// With a null player argument, everyone nearby hears the sound, the player included.
		level.playSound(null, player.blockPosition(), sound, SoundSource.PLAYERS, FOCUS_VOLUME, FOCUS_PITCH);
	}

}

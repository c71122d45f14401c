package net.jalvoto.combat_styles_content.entity;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.jalvoto.combat_styles.custom.CustomContext;
import net.jalvoto.combat_styles.custom.CustomHook;
import net.jalvoto.combat_styles.custom.CustomScopes;

/**
 * {@code projectile}: when the projectile hits or lands, the owner teleports to just behind it.
 * Both the origin and the destination play the enderman's teleport sound.
 */
public final class ShadowStepHook implements CustomHook {

	/** How far short of the star the owner settles, behind the velocity it was travelling on. */
	private static final double STEP_BACK = 0.6;

	private static final float SOUND_VOLUME = 0.6f;

	private static final float SOUND_PITCH = 1.3f;

	private static final String KEY_TOOLTIP = "tooltip.combat_styles_content.shadow_step";

	@Override
	public Set<String> scopes() {
		return Set.of(CustomScopes.PROJECTILE);
	}

	@Override
	public void onHit(CustomContext context, Entity source, LivingEntity target) {
		// Hits from delivered strikes do not trigger a step.
		if (!ProjectileStrikes.striking()) {
			step(context.owner(), source);
		}
	}

	@Override
	public void onLand(CustomContext context, Entity source) {
		step(context.owner(), source);
	}

	@Override
	public List<Component> tooltip(JsonObject options) {
		return List.of(Component.translatable(KEY_TOOLTIP));
	}

	/** Teleports {@code owner} to just behind {@code star}. */
	private static void step(LivingEntity owner, Entity star) {
		// There is no step across dimensions, and none client-side.
		if (owner == null || star == null || star.level() != owner.level() || star.level().isClientSide()) {
			return;
		}
		// Settle a little short of the star, on the side it came from; on the spot itself
		// when the star is at rest.
		Vec3 heading = star.getDeltaMovement();
		// Example: with a heading of (0, 0, 2), the owner lands 0.6 blocks back along z from the
		// star.
		Vec3 landing = heading.lengthSqr() > 0.0
				? star.position().subtract(heading.normalize().scale(STEP_BACK))
				: star.position();
		// The sound is played before teleporting, so it sounds at the spot the owner leaves.
		owner.level().playSound(
				null, owner.getX(), owner.getY(), owner.getZ(),
				SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, SOUND_VOLUME, SOUND_PITCH);
		owner.teleportTo(landing.x, landing.y, landing.z);
		// This stops a fall built up before the step from causing damage at the landing spot.
		owner.resetFallDistance();
		owner.level().playSound(
				null, landing.x, landing.y, landing.z,
				SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, SOUND_VOLUME, SOUND_PITCH);
	}
}

package net.jalvoto.combat_styles_content.entity;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.jalvoto.combat_styles.config.OptionField;
import net.jalvoto.combat_styles.custom.CustomContext;
import net.jalvoto.combat_styles.custom.CustomHook;
import net.jalvoto.combat_styles.custom.CustomScopes;
import net.jalvoto.combat_styles.style.StyleText;

/**
 * {@code projectile}: the projectile comes back.
 *
 * <p>Once it has travelled {@code range} from home, or when a shuriken lands, it is tagged as
 * returning. Movement is then steered each tick toward the owner's eyes, or — with
 * {@code return_to: origin} — toward the point it was thrown from, where it is dropped for
 * pick-up.
 */
public final class ReturningHook implements CustomHook {

	public static final String KEY_RANGE = "range";

	public static final String KEY_RETURN_SPEED = "return_speed";

	public static final String KEY_CATCH_RADIUS = "catch_radius";

	public static final String KEY_RETURN_TO = "return_to";

	public static final String KEY_DROP_TICKS = "drop_ticks";

	public static final String KEY_PICKUP_RADIUS = "pickup_radius";

	public static final String RETURN_TO_OWNER = "owner";

	public static final String RETURN_TO_ORIGIN = "origin";

	/** Marks a projectile that is on its way back. */
	private static final String RETURNING_TAG = "combat_styles_content.returning";

	private static final float DEFAULT_RANGE = 10.0f;

	private static final float DEFAULT_RETURN_SPEED = 1.2f;

	private static final float DEFAULT_CATCH_RADIUS = 1.5f;

	private static final int DEFAULT_DROP_TICKS = 40;

	private static final float DEFAULT_PICKUP_RADIUS = 1.5f;

	private static final String KEY_TOOLTIP = "tooltip.combat_styles_content.returning";

	private static final String KEY_TOOLTIP_ORIGIN = "tooltip.combat_styles_content.returning.origin";

	private static final List<OptionField> OPTIONS = List.of(
			OptionField.of(KEY_RANGE, Codec.FLOAT, DEFAULT_RANGE),
			OptionField.of(KEY_RETURN_SPEED, Codec.FLOAT, DEFAULT_RETURN_SPEED),
			OptionField.of(KEY_CATCH_RADIUS, Codec.FLOAT, DEFAULT_CATCH_RADIUS),
			OptionField.of(KEY_RETURN_TO, Codec.STRING, RETURN_TO_OWNER),
			OptionField.of(KEY_DROP_TICKS, Codec.INT, DEFAULT_DROP_TICKS),
			OptionField.of(KEY_PICKUP_RADIUS, Codec.FLOAT, DEFAULT_PICKUP_RADIUS));

	@Override
	public Set<String> scopes() {
		return Set.of(CustomScopes.PROJECTILE);
	}

	@Override
	public List<OptionField> options() {
		return OPTIONS;
	}

	@Override
	public void onSpawn(CustomContext context, Entity spawned) {
		// The throw point is recorded only for shurikens in origin mode. Other projectiles always
		// head for the owner's eyes.
		if (spawned instanceof ShurikenEntity wheel && toOrigin(context.options())) {
			wheel.setThrowPoint(spawned.position());
		}
	}

	@Override
	public void onTick(CustomContext context, Entity entity) {
		LivingEntity owner = context.owner();
		// Ownerless projectiles never turn back.
		if (owner == null || entity.level().isClientSide()) {
			return;
		}
		ShurikenEntity wheel = entity instanceof ShurikenEntity shuriken ? shuriken : null;
		// A dropped blade waits for the pick-up.
		if (wheel != null && wheel.dropped()) {
			return;
		}
		JsonObject options = context.options();
		// Origin mode falls back to the owner's eyes when no throw point is recorded.
		boolean toOrigin = toOrigin(options) && wheel != null && wheel.throwPoint() != null;
		Vec3 home = toOrigin ? wheel.throwPoint() : owner.getEyePosition();
		// In owner mode, home moves with the owner every tick.
		double distance = entity.position().distanceTo(home);

		boolean returning = entity.getTags().contains(RETURNING_TAG);
		// The tag persists, so once returning, the projectile stays returning even after it comes
		// back within range.
		if (!returning && distance >= HookOptions.floatOf(options, KEY_RANGE, DEFAULT_RANGE)) {
			entity.addTag(RETURNING_TAG);
			if (wheel != null) {
				wheel.forgetHits(); // the way back may hit the same foes again
			}
			returning = true;
		}
		if (!returning) {
			return;
		}

		// This runs on the same tick the return starts. A catch radius at or above range catches
		// the projectile as soon as it turns.
		if (distance <= HookOptions.floatOf(options, KEY_CATCH_RADIUS, DEFAULT_CATCH_RADIUS)) {
			if (toOrigin) {
				dropAt(wheel, options);
			} else {
				// A non-player owner gets no refund; the projectile is just discarded.
				if (owner instanceof Player catcher) {
					// Caught by the owner.
					CatchRefundHook.caught(catcher, entity);
				}
				entity.discard();
			}
			return;
		}

		// Velocity is reset to a fixed speed every tick, so gravity and drag never build up on the
		// way back.
		Vec3 toward = home.subtract(entity.position()).normalize()
				.scale(HookOptions.floatOf(options, KEY_RETURN_SPEED, DEFAULT_RETURN_SPEED));
		entity.setDeltaMovement(toward);
		// Flag the velocity change so it reaches clients.
		entity.hasImpulse = true;
	}

	/** Whether the projectile is on its way back. */
	public static boolean returning(Entity entity) {
		// Other hooks use this to tell an outbound projectile from one on its way back.
		return entity != null && entity.getTags().contains(RETURNING_TAG);
	}

	@Override
	public void onLand(CustomContext context, Entity entity) {
		if (!(entity instanceof ShurikenEntity wheel)) {
			return;
		}
		JsonObject options = context.options();
		if (entity.getTags().contains(RETURNING_TAG)) {
			// A blade already returning keeps flying if it just turned. In origin mode it drops
			// where it landed. Otherwise this hook leaves the landing alone.
			if (wheel.justTurned()) {
				// Just turned around: keep it flying home instead of landing.
				wheel.surviveLanding();
				headHome(context.owner(), wheel, options);
			} else if (toOrigin(options)) {
				wheel.surviveLanding();
				dropAt(wheel, options);
			}
			return;
		}
		// The first landing starts the return, with hits forgotten so the same foes can be struck
		// again.
		entity.addTag(RETURNING_TAG);
		wheel.forgetHits();
		wheel.surviveLanding();
		headHome(context.owner(), wheel, options);
	}

	/** Sets the blade flying for home without waiting on another tick to notice. */
	private static void headHome(LivingEntity owner, ShurikenEntity wheel, JsonObject options) {
		// This uses the same home rule as onTick. With neither a throw point nor an owner, the
		// velocity is left unchanged.
		Vec3 home = toOrigin(options) && wheel.throwPoint() != null
				? wheel.throwPoint()
				: owner == null ? null : owner.getEyePosition();
		if (home == null) {
			return;
		}
		Vec3 toward = home.subtract(wheel.position());
		// This skips normalizing a zero vector when the blade is already at home.
		if (toward.lengthSqr() > 0.0) {
			wheel.setDeltaMovement(toward.normalize().scale(
					HookOptions.floatOf(options, KEY_RETURN_SPEED, DEFAULT_RETURN_SPEED)));
			wheel.hasImpulse = true;
		}
	}

	@Override
	public List<Component> tooltip(JsonObject options) {
		List<Component> lines = new ArrayList<>();
		lines.add(Component.translatable(KEY_TOOLTIP, StyleText.formatDecimal(
				HookOptions.floatOf(options, KEY_RANGE, DEFAULT_RANGE))));
		if (toOrigin(options)) {
			lines.add(Component.translatable(KEY_TOOLTIP_ORIGIN, StyleText.formatDecimal(
					HookOptions.seconds(HookOptions.intOf(options, KEY_DROP_TICKS, DEFAULT_DROP_TICKS)))));
		}
		return lines;
	}

	private static boolean toOrigin(JsonObject options) {
		// Any value other than "origin", or a missing one, means the owner.
		return RETURN_TO_ORIGIN.equals(HookOptions.stringOf(options, KEY_RETURN_TO, RETURN_TO_OWNER));
	}

	/** Drops the blade for pick-up. */
	private static void dropAt(ShurikenEntity wheel, JsonObject options) {
		wheel.drop(
				HookOptions.intOf(options, KEY_DROP_TICKS, DEFAULT_DROP_TICKS),
				HookOptions.floatOf(options, KEY_PICKUP_RADIUS, DEFAULT_PICKUP_RADIUS));
	}
}

package net.jalvoto.combat_styles_content.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.EnderDragonPart;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.jalvoto.combat_styles.affix.AffixTargets;
import net.jalvoto.combat_styles.affix.ProjectileUpkeep;
import net.jalvoto.combat_styles.damage.DamageDealer;
import net.jalvoto.combat_styles.damage.DamageSpec;

/**
 * Damage delivery for projectile hooks.
 *
 * <p>Two ways to deliver: {@link #strikeOne} hits a single foe; {@link #strikeArea} hits every
 * fair foe around a point. Both deal the damage as thrown by the projectile. A re-entry guard
 * keeps a delivery from starting further deliveries.
 */
public final class ProjectileStrikes {

	private ProjectileStrikes() {}

	/** Set while strikes are being dealt; keeps deliveries from striking back. */
	private static final ThreadLocal<Boolean> STRIKING = ThreadLocal.withInitial(() -> Boolean.FALSE);

	/** Whether a delivered blow is in flight — deliveries must not feed deliveries. */
	public static boolean striking() {
		return STRIKING.get();
	}

	/**
	 * Every fair foe whose hit-box comes within {@code radius} of {@code centre}; dragon parts
	 * count as their dragon.
	 */
	public static List<LivingEntity> foesAround(ServerLevel level, LivingEntity owner, Vec3 centre, double radius, Entity excluded) {
		List<LivingEntity> found = new ArrayList<>();
		// The box is a coarse search. The predicate keeps only entities whose hit-box surface lies
		// within radius, so a large foe whose centre is farther away still counts.
		AABB area = new AABB(centre, centre).inflate(radius);
		double reach = radius * radius;
		for (Entity candidate : level.getEntities(
				(Entity) null, area, entity -> reachSqr(entity.getBoundingBox(), centre) <= reach)) {
			// Dragon parts resolve to their dragon, and the contains check strikes it once even
			// when several parts are in reach.
			LivingEntity foe = candidate instanceof EnderDragonPart part ? part.parentMob
					: candidate instanceof LivingEntity living ? living : null;
			if (foe != null
					&& foe.isAlive()
					&& foe != excluded
					&& !found.contains(foe)
					&& AffixTargets.canHit(owner, foe)) {
				found.add(foe);
			}
		}
		return found;
	}

	/** Squared distance from a point to the nearest face of a box — zero inside it. */
	private static double reachSqr(AABB box, Vec3 point) {
		// Per axis, the distance is the gap outside the box, or 0 inside it. Example: x = 5
		// against 2..4 gives 1, and x = 3 gives 0.
		double dx = Math.max(box.minX - point.x, Math.max(0.0, point.x - box.maxX));
		double dy = Math.max(box.minY - point.y, Math.max(0.0, point.y - box.maxY));
		double dz = Math.max(box.minZ - point.z, Math.max(0.0, point.z - box.maxZ));
		return dx * dx + dy * dy + dz * dz;
	}

	/**
	 * Deals {@code spec} to every fair foe within {@code radius} of {@code centre}.
	 *
	 * @return how many foes the delivery struck
	 */
	public static int strikeArea(
			ServerLevel level,
			Entity source,
			LivingEntity owner,
			DamageSpec spec,
			Vec3 centre,
			double radius,
			Entity excluded) {
		// A call made during a delivery, or without a spec or owner, strikes nothing and returns
		// 0.
		if (spec == null || owner == null || STRIKING.get()) {
			return 0;
		}
		return strike(source, owner, spec, foesAround(level, owner, centre, radius, excluded));
	}

	/**
	 * Deals {@code spec} to one living foe.
	 *
	 * @return whether the blow was dealt
	 */
	public static boolean strikeOne(Entity source, LivingEntity owner, DamageSpec spec, LivingEntity victim) {
		if (spec == null || owner == null || victim == null || !victim.isAlive() || STRIKING.get()) {
			return false;
		}
		// This is true once the guards pass, whatever the damage call did.
		return strike(source, owner, spec, List.of(victim)) > 0;
	}

	private static int strike(Entity source, LivingEntity owner, DamageSpec spec, List<LivingEntity> victims) {
		// Read before the flag is set.
		float triggering = ProjectileUpkeep.triggeringFor(source);
		STRIKING.set(Boolean.TRUE);
		DamageDealer.beginDealing();
		try {
			for (LivingEntity victim : victims) {
				DamageDealer.dealSpec(
						owner,
						victim,
						spec,
						spec.amountFor(owner, triggering, victim),
						source.damageSources().thrown(source, owner));
			}
		} finally {
			DamageDealer.endDealing();
			STRIKING.set(Boolean.FALSE);
		}
		// This counts the foes attempted, not the ones that took damage.
		return victims.size();
	}
}

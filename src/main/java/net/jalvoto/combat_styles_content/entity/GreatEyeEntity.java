package net.jalvoto.combat_styles_content.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.jalvoto.combat_styles.entity.SummonStance;

/**
 * A larger, permanent eye that acts independently, fires its beams from a raised point and
 * has no finale. Its ability hits apply Convergence to the victim; furrow hits only do so
 * every {@link #FURROW_HITS_PER_STACK} strikes.
 */
public class GreatEyeEntity extends BeholderEyeEntity {

	public static final float SCALE = 1.9f;

	/** Extra height added to the beam origin, in blocks. */
	private static final double SLAB_HEIGHT = 0.5d;

	/** Furrow strikes needed per Convergence stack. */
	private static final int FURROW_HITS_PER_STACK = 3;

	/**
	 * Counts furrow strikes across actions until stopActing resets it.
	 */
	private int furrowHits;

	public GreatEyeEntity(EntityType<? extends BeholderEyeEntity> type, Level level) {
		super(type, level);
	}

	@Override
	public float renderScale() {
		return 1.14f;
	}

	@Override
	protected double extraBeamLift() {
		return SLAB_HEIGHT;
	}

	@Override
	public SummonStance stance() {
		return SummonStance.INDEPENDENT;
	}

	@Override
	public boolean temporary() {
		return false;
	}

	@Override
	protected boolean usesFinale() {
		return false;
	}

	/** Recast damage is the owner's attack damage attribute. */
	@Override
	protected float recastDamage(Player owner) {
		// Uses the raw attribute value, with no DamageSpec scaling.
		return (float) owner.getAttributeValue(Attributes.ATTACK_DAMAGE);
	}

	/**
	 * Applies one Convergence stack per ability hit; furrow hits only apply one every
	 * {@link #FURROW_HITS_PER_STACK} strikes.
	 */
	public void onAbilityHit(String ability, LivingEntity victim) {
		Player owner = owner();
		if (owner == null || victim == null || level().isClientSide()) return;
		// Any ability name ending in "furrow" counts. A null or other name applies a stack on
		// every hit.
		if (ability != null && ability.endsWith("furrow")) {
			furrowHits++;
			// With 3, strikes 1 and 2 return and strike 3 applies. The counter keeps running, so
			// 6, 9 and so on apply as well.
			if (furrowHits % FURROW_HITS_PER_STACK != 0) return;
		}
		Convergence.apply(owner, victim, null, 1);
	}

	/** Heads toward the target if there is one, otherwise in a random horizontal direction. */
	@Override
	protected Vec3 chooseHeading(Player owner) {
		Vec3 toTarget = headingToTarget();
		if (toTarget != null) return toTarget;
		// Random angle in [0, 2π) gives a unit vector in the horizontal plane, with y = 0.
		double angle = random.nextDouble() * Math.PI * 2d;
		return new Vec3(Math.cos(angle), 0d, Math.sin(angle));
	}

	@Override
	public void stopActing() {
		super.stopActing();
		// Reset after the base class stops, so the next action counts furrow strikes from zero.
		furrowHits = 0;
	}
}

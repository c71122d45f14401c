package net.jalvoto.combat_styles_content.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.jalvoto.combat_styles.damage.DamageHurt;
import net.jalvoto.combat_styles.equipment.WornItems;
import net.jalvoto.combat_styles_content.CombatStylesContent;

/**
 * Stacking bleed. Amplifier (0-4) is set by stacking.
 *
 * <p>Each stack raises the damage the target takes by {@value #PER_STACK}, and a
 * wounded target takes {@value #WOUNDED_BONUS} more. A hit landing at amplifier
 * {@value #MAX_AMPLIFIER} consumes the bleed, inflicts {@link ModEffects#WOUNDED}
 * and deals a burst of bleed damage that bypasses invulnerability frames. The
 * burst runs behind a reentrancy guard so it neither amplifies nor bursts again.
 */
public final class Bleeding {
    /** Amplifier of 0..4 - the fifth stack consumes into wounded + a burst. */
    public static final int MAX_AMPLIFIER = 4;
    /** Wounded duration in ticks (6s). */
    public static final int WOUNDED_TICKS = 120;
    /** Damage bonus per bleed stack. */
    public static final float PER_STACK = 0.05F;
    /** Per-stack bonus with {@link #AMPLIFIERS} worn. */
    public static final float ENHANCED_PER_STACK = 0.07F;
    /**
     * Flat bonus, added on top of the stack bonus, while the target is wounded.
     */
    public static final float WOUNDED_BONUS = 0.25F;
    /**
     * The burst is the landed hit's amount times this, so a 10-damage hit bursts for 12.
     */
    public static final float BURST = 1.2F;
    /** The burst with {@link #AMPLIFIERS} worn. */
    public static final float ENHANCED_BURST = 1.5F;
    /** Gear that amplifies the bleed (data-driven). */
    public static final TagKey<Item> AMPLIFIERS = TagKey.create(Registries.ITEM,
            CombatStylesContent.id("bleed_amplifiers"));
    /**
     * Damage type of the burst. afterHit throws if it is missing from the damage-type registry.
     */
    public static final ResourceKey<DamageType> BLEED_DAMAGE = ResourceKey.create(
            Registries.DAMAGE_TYPE, CombatStylesContent.id("bleed"));
    /** Reentrancy guard: the burst must not re-amplify or burst again. */
    private static final ThreadLocal<Boolean> BURSTING = ThreadLocal.withInitial(() -> Boolean.FALSE);

    private Bleeding() {}

    /** Returns the amplified amount. */
    public static float amplify(LivingEntity target, DamageSource source, float amount) {
        // Client side, non-positive hits and the burst's own damage all pass through unchanged.
        if (target.level().isClientSide() || BURSTING.get() || amount <= 0) return amount;
        float bonus = 0F;
        MobEffectInstance bleeding = target.getEffect(ModEffects.holder(ModEffects.BLEEDING));
        // The amplifier is zero-based, so stacks are amplifier + 1. At amplifier 4 with plain
        // gear, the bonus is 5 × 0.05 = 0.25. The attacker's gear picks the rate, not the
        // target's.
        if (bleeding != null) bonus += (bleeding.getAmplifier() + 1) * perStack(source.getEntity());
        if (target.hasEffect(ModEffects.holder(ModEffects.WOUNDED))) bonus += WOUNDED_BONUS;
        // A target with full bleed and wounded gets 10 × (1 + 0.25 + 0.25) = 15.
        return amount * (1 + bonus);
    }

    /** Bursts the bleed once the landed hit finds it at the maximum amplifier. */
    public static void afterHit(LivingEntity target, DamageSource source, float amount) {
        // A hit that already killed the target triggers no burst.
        if (target.level().isClientSide() || BURSTING.get() || amount <= 0 || !target.isAlive()) return;
        Holder<MobEffect> bleedingEffect = ModEffects.holder(ModEffects.BLEEDING);
        MobEffectInstance bleeding = target.getEffect(bleedingEffect);
        if (bleeding == null || bleeding.getAmplifier() < MAX_AMPLIFIER) return;
        Entity attacker = source.getEntity();
        // The bleed is consumed before the burst, so the next bleed starts stacking from amplifier
        // 0 again.
        target.removeEffect(bleedingEffect);
        target.addEffect(new MobEffectInstance(ModEffects.holder(ModEffects.WOUNDED), WOUNDED_TICKS));
        Holder<DamageType> type = target.level().registryAccess()
                .registryOrThrow(Registries.DAMAGE_TYPE).getHolderOrThrow(BLEED_DAMAGE);
        // Set around the burst so the amplify and afterHit calls it triggers return early. The
        // finally clears it even if the damage call throws.
        BURSTING.set(true);
        try {
            // The burst scales off the landed hit, not the stack count: 10 × 1.2 = 12, or 15 with
            // amplifiers worn.
            DamageHurt.bypassingIFrames(target, new DamageSource(type, attacker), amount * burstFor(attacker));
        } finally {
            BURSTING.set(false);
        }
    }

    /** Attackers wearing {@link #AMPLIFIERS} get the stronger per-stack bonus. */
    private static float perStack(Entity attacker) {
        return amplified(attacker) ? ENHANCED_PER_STACK : PER_STACK;
    }

    private static float burstFor(Entity attacker) {
        return amplified(attacker) ? ENHANCED_BURST : BURST;
    }

    /**
     * Only players are checked for amplifier gear, so a null or non-player attacker gets base
     * rates.
     */
    private static boolean amplified(Entity attacker) {
        if (attacker instanceof Player player) {
            for (ItemStack worn : WornItems.of(player)) {
                if (worn.is(AMPLIFIERS)) {
                    return true;
                }
            }
        }
        return false;
    }
}

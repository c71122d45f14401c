package net.jalvoto.combat_styles_content.entity;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.jalvoto.combat_styles.config.StatusEffectConfig;
import net.jalvoto.combat_styles.effect.EffectLookup;
import net.jalvoto.combat_styles_content.CombatStylesContent;

/**
 * Convergence — the Beholder's status-effect mark engine.
 *
 * <p>Each gaze adds stacks of {@link #ID} ({@code gazed}) — up to {@link #maxStacks()} — and
 * {@link #amplify} multiplies any hit against a gazed target by {@code 1 + stacks ×}
 * {@link #perStack()}, while {@link #detonate} spends the stacks and returns the added
 * multiplier so the caller can scale its blast.
 *
 * <p>State lives on the {@code gazed} mob effect, never in a caster-side map, so it dies with
 * the target. Each further gaze extends the remaining duration; detonation clears it. The
 * tunables are read from the {@code gazed} entry of {@link StatusEffectConfig}.
 */
public final class Convergence {

  /** The {@code gazed} status effect's id path (resolved via {@link CombatStylesContent#id}). */
  public static final String ID = "gazed";

  /** Duration ticks of a fresh gaze. */
  public static int durationTicks() { return StatusEffectConfig.get(ID).durationTicks; }

  /** Stack ceiling. */
  public static int maxStacks() { return StatusEffectConfig.get(ID).maxStacks; }

  /** Added-damage multiplier per stack. */
  public static float perStack() { return StatusEffectConfig.get(ID).perStack; }

  private static boolean enabled() { return StatusEffectConfig.get(ID).enabled; }

  /**
   * Ticks each further gaze adds to the remaining duration, so the whole barrage stays
   * inside one window.
   */
  private static final int EXTENSION_TICKS = 1;

  private Convergence() {}

  /**
   * Gaze amplification — the multiplier a hit on {@code victim} earns from the target's
   * existing {@link #ID} stacks. Exactly {@code 1.0} for an ungazed target or a missing
   * owner or victim. Owner-agnostic: any caster's stacks count.
   */
  public static float amplify(Player owner, LivingEntity victim) {
    // The owner is only null-checked. Stacks from any caster count toward the multiplier.
    if (owner == null || victim == null) return 1.0F;
    // Example: 3 stacks at perStack 0.1 give 1.0 + 3 × 0.1 = 1.3.
    return 1.0F + stacksOn(victim) * perStack();
  }

  /**
   * Adds one gaze stack of the default effect. The amplifier carries the count (amplifier
   * {@code n} = {@code n + 1} stacks, capped at amplifier {@code maxStacks() - 1});
   * re-applying extends the remaining duration by {@link #EXTENSION_TICKS}.
   */
  public static void apply(Player owner, LivingEntity victim) {
    apply(owner, victim, null, 1);
  }

  /**
   * Adds {@code stacks} (at least one) of {@code effectId}, or of {@code gazed} when no id is
   * given. Does nothing on the client, without owner or victim, for an unknown effect, or
   * while the effect is disabled in config.
   */
  public static void apply(Player owner, LivingEntity victim, String effectId, int stacks) {
    // A null or blank id means the gazed effect. Any other id is looked up and may resolve to
    // null, which ends the call below.
    Holder<MobEffect> effect = effectId == null || effectId.isBlank()
        ? effect() : EffectLookup.of(effectId);
    if (owner == null || victim == null || victim.level().isClientSide()
        || effect == null || !enabled()) return;
    MobEffectInstance existing = victim.getEffect(effect);
    // A stack count of zero or below still adds one stack.
    int gain = Math.max(1, stacks);
    // The amplifier is the stack count minus one. A fresh gain of 2 gives amplifier 1 (2 stacks).
    // An existing amplifier of 1 plus a gain of 2 gives amplifier 3 (4 stacks). With maxStacks 5,
    // the amplifier never passes 4.
    int amplifier = existing == null
        ? Math.min(maxStacks() - 1, gain - 1)
        : Math.min(maxStacks() - 1, existing.getAmplifier() + gain);
    // Only a fresh gaze gets the configured duration. A repeat gaze keeps the time remaining plus
    // EXTENSION_TICKS, so a barrage cannot restart the full window.
    int duration = existing == null ? durationTicks() : existing.getDuration() + EXTENSION_TICKS;
    boolean ambient = existing != null && existing.isAmbient();
    boolean visible = existing == null || existing.isVisible();
    boolean icon = existing == null || existing.showIcon();
    // Replace the instance outright, keeping the prior display flags.
    victim.removeEffect(effect);
    // The old instance is removed first so the new one replaces it exactly, rather than addEffect
    // merging the two.
    victim.addEffect(new MobEffectInstance(effect, duration, amplifier, ambient, visible, icon));
  }

  /**
   * Spends {@code victim}'s stacks: clears the effect and returns the total added-damage
   * multiplier ({@code stacks × perStack}) for the caller to scale its blast by.
   * {@code 0} (and nothing cleared) for an ungazed target.
   */
  public static float detonate(Player owner, LivingEntity victim) {
    // This counts only the gazed effect, even when stacks were added under another effect id.
    int stacks = stacksOn(victim);
    if (stacks <= 0) return 0.0F;
    Holder<MobEffect> effect = effect();
    if (effect != null) victim.removeEffect(effect);
    // Example: 4 stacks at perStack 0.1 return 0.4. This is the added part, not a full multiplier.
    return stacks * perStack();
  }

  /** Current {@link #ID} stack count on {@code victim} (amplifier + 1), {@code 0} if ungazed. */
  public static int stacksOn(LivingEntity victim) {
    Holder<MobEffect> effect = effect();
    if (effect == null) return 0;
    MobEffectInstance instance = victim.getEffect(effect);
    // Amplifier 0 is one stack.
    return instance == null ? 0 : instance.getAmplifier() + 1;
  }

  /** The {@code gazed} effect holder, or {@code null} if the registry entry is missing. */
  public static Holder<MobEffect> effect() {
    // The holder is looked up on every call. A missing entry makes stacksOn report 0, so amplify
    // returns 1.0 and detonate returns 0.
    return BuiltInRegistries.MOB_EFFECT
        .getHolder(ResourceKey.create(Registries.MOB_EFFECT, CombatStylesContent.id(ID)))
        .orElse(null);
  }
}

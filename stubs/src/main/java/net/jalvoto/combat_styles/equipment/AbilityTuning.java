// Stand-in for the parent mod's AbilityTuning: overrides an order or profile lays over an ability entry.
package net.jalvoto.combat_styles.equipment;

import net.jalvoto.combat_styles.config.AbilityConfig;

/** Each field left null keeps the entry's own value. */
public record AbilityTuning(Integer durationTicks, Integer windupTicks, Integer cooldownTicks,
        Double radius, Double range, Integer maxTargets) {

    /** A copy of {@code base} with these overrides; the base entry is left unchanged. */
    public AbilityConfig.Entry over(AbilityConfig.Entry base) {
        AbilityConfig.Entry entry = base == null ? new AbilityConfig.Entry() : base.copy();
        if (durationTicks != null) entry.timing.durationTicks = durationTicks;
        if (windupTicks != null) entry.timing.windupTicks = windupTicks;
        if (cooldownTicks != null) entry.timing.cooldownTicks = cooldownTicks;
        if (radius != null) entry.shape.radius = radius;
        if (range != null) entry.shape.range = range;
        if (maxTargets != null) entry.shape.maxTargets = maxTargets;
        return entry;
    }
}

// Stand-in for the parent mod's AbilityParams: an ability entry's tuning as a flat name -> number map.
package net.jalvoto.combat_styles.entity;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.jalvoto.combat_styles.config.AbilityConfig;

public final class AbilityParams {
    private AbilityParams() {}

    public static Map<String, Double> of(AbilityConfig.Entry tuned) {
        if (tuned == null) return Map.of();
        Map<String, Double> values = new LinkedHashMap<>();
        values.put("duration", (double) tuned.duration());
        values.put("windup", (double) tuned.windup());
        values.put("cooldown", (double) tuned.cooldown());
        values.put("hits", (double) tuned.damage.hits);
        values.put("radius", tuned.shape.radius);
        values.put("range", tuned.shape.range);
        values.put("rise", tuned.shape.rise);
        values.put("pull", tuned.shape.pull);
        values.put("lift", tuned.shape.lift);
        values.put("max_targets", (double) tuned.shape.maxTargets);
        values.put("particles", (double) tuned.fx.particles);
        values.put("spread", tuned.fx.spread);
        values.put("volume", (double) tuned.fx.volume);
        values.put("pitch", (double) tuned.fx.pitch);
        return Collections.unmodifiableMap(values);
    }
}

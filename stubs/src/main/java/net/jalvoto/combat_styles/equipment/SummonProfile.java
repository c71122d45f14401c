// Stand-in for the parent mod's SummonProfile: how a player's summons are shaped, with conditional variants.
package net.jalvoto.combat_styles.equipment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.jalvoto.combat_styles.config.AbilityConfig;
import net.jalvoto.combat_styles.entity.AbilityCaster;
import net.jalvoto.combat_styles.entity.SummonCompanion;
import net.minecraft.world.entity.player.Player;

/**
 * {@code summons}: entity type ids the profile is for; {@code abilities}: the cast rotation.
 * The first variant whose conditions all hold lays its settings over the base ones.
 */
public record SummonProfile(String id, List<String> summons, boolean replacesSummons, Settings base,
        List<Variant> variants, List<String> abilities) {

    /** Null fields keep the value below them; swaps and tunings are keyed by ability key. */
    public record Settings(SummonCompanion companion, Integer maxActive, Float damageScale, String finale,
            Map<String, String> swaps, Map<String, AbilityTuning> tunings) {

        Settings under(Settings over) {
            if (over == null) return this;
            Map<String, String> swapped = new HashMap<>(swaps == null ? Map.of() : swaps);
            if (over.swaps != null) swapped.putAll(over.swaps);
            Map<String, AbilityTuning> tuned = new HashMap<>(tunings == null ? Map.of() : tunings);
            if (over.tunings != null) tuned.putAll(over.tunings);
            return new Settings(over.companion != null ? over.companion : companion,
                    over.maxActive != null ? over.maxActive : maxActive,
                    over.damageScale != null ? over.damageScale : damageScale,
                    over.finale != null ? over.finale : finale, swapped, tuned);
        }
    }

    public record Variant(List<ProfileCondition> when, Settings settings) {}

    public Resolved resolve(Player player, ProfileCondition.ConditionContext context) {
        Settings start = base == null ? new Settings(null, null, null, null, Map.of(), Map.of()) : base;
        for (Variant variant : variants) {
            if (variant.when().stream().allMatch(condition -> condition.test(player, context))) {
                return new Resolved(this, start.under(variant.settings()), true);
            }
        }
        return new Resolved(this, start, false);
    }

    /** A profile resolved for one player; {@code varied} when a variant matched. */
    public record Resolved(SummonProfile profile, Settings settings, boolean varied) {
        public Optional<SummonCompanion> companion() {
            return Optional.ofNullable(settings.companion());
        }

        public int maxActiveOr(int fallback) {
            return settings.maxActive() == null ? fallback : settings.maxActive();
        }

        public float damageScale() {
            return settings.damageScale() == null ? 1F : settings.damageScale();
        }

        public String finale() {
            return settings.finale();
        }

        /** The ability this profile swaps {@code key} for, else the key itself. */
        public String swap(String key) {
            String swapped = find(settings.swaps(), key);
            return swapped == null ? key : swapped;
        }

        public AbilityConfig.Entry tuningFor(String ability) {
            AbilityTuning tuning = find(settings.tunings(), ability);
            AbilityConfig.Entry entry = AbilityConfig.get(ability);
            return tuning == null ? entry : tuning.over(entry);
        }

        /** The same tuning for a given caster (the stand-in tunes all casters of a profile alike). */
        public AbilityConfig.Entry tuningFor(String ability, AbilityCaster caster) {
            return tuningFor(ability);
        }

        private static <V> V find(Map<String, V> map, String key) {
            if (map == null || key == null) return null;
            String wanted = AbilityConfig.key(key);
            for (Map.Entry<String, V> entry : map.entrySet()) {
                if (AbilityConfig.key(entry.getKey()).equals(wanted)) return entry.getValue();
            }
            return null;
        }
    }
}

// Stand-in for the parent's ability config: per-ability tuning entries by key.
package net.jalvoto.combat_styles.config;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import net.jalvoto.combat_styles.damage.DamageSpec;
import net.minecraft.world.entity.player.Player;

public final class AbilityConfig {
    private static final Map<String, Entry> ENTRIES = new HashMap<>();

    private AbilityConfig() {}

    /** The normal form of an ability id: trimmed and lower-case. */
    public static String key(String ability) {
        return ability == null ? "" : ability.trim().toLowerCase(Locale.ROOT);
    }

    public static void define(String ability, Entry entry) {
        ENTRIES.put(key(ability), entry);
    }

    /** The entry of {@code ability} (or of its bare name); an unknown one gives a fresh default entry. */
    public static Entry get(String ability) {
        String key = key(ability);
        Entry entry = ENTRIES.get(key);
        if (entry == null && key.indexOf(':') >= 0) entry = ENTRIES.get(key.substring(key.indexOf(':') + 1));
        return entry != null ? entry : new Entry();
    }

    public static final class Entry {
        public final Damage damage = new Damage();
        public final Shape shape = new Shape();
        public final Timing timing = new Timing();
        public final Fx fx = new Fx();

        /** The hit this ability deals for a triggering (weapon) damage. */
        public float damageFrom(Player owner, float weaponDamage) {
            return damage.spec.amountFor(owner, weaponDamage, null);
        }

        public DamageSpec asDamageSpec() { return damage.spec; }

        public int duration() { return timing.durationTicks; }

        public int windup() { return timing.windupTicks; }

        /** Configured cooldown ticks. */
        public int cooldown() { return timing.cooldownTicks; }

        /** How many foes one strike may reach (at least one). */
        public int targets() { return shape.maxTargets > 0 ? shape.maxTargets : 1; }

        /** The shaped radius, or {@code fallback} when none is set. */
        public double area(double fallback) { return shape.radius > 0 ? shape.radius : fallback; }

        public boolean heals() { return damage.lifesteal > 0F; }

        public boolean marks() {
            return damage.applies != null && !damage.applies.isBlank() && damage.appliesStacks > 0;
        }

        /** Changes whenever a tuned value changes. */
        public int fingerprint() {
            return Objects.hash(damage.spec, damage.hits, damage.lifesteal, damage.applies, damage.appliesChance,
                    damage.appliesStacks, damage.detonates, shape.range, shape.radius, shape.rise, shape.pull,
                    shape.lift, shape.maxTargets, timing.durationTicks, timing.windupTicks, timing.cooldownTicks,
                    fx.particles, fx.spread, fx.volume, fx.pitch);
        }

        public Entry copy() {
            Entry c = new Entry();
            c.damage.spec = damage.spec; c.damage.hits = damage.hits; c.damage.lifesteal = damage.lifesteal;
            c.damage.applies = damage.applies; c.damage.appliesChance = damage.appliesChance;
            c.damage.appliesStacks = damage.appliesStacks; c.damage.detonates = damage.detonates;
            c.shape.range = shape.range; c.shape.radius = shape.radius; c.shape.rise = shape.rise;
            c.shape.pull = shape.pull; c.shape.lift = shape.lift; c.shape.maxTargets = shape.maxTargets;
            c.timing.durationTicks = timing.durationTicks; c.timing.windupTicks = timing.windupTicks;
            c.timing.cooldownTicks = timing.cooldownTicks;
            c.fx.particles = fx.particles; c.fx.spread = fx.spread; c.fx.volume = fx.volume; c.fx.pitch = fx.pitch;
            return c;
        }
    }

    public static final class Damage {
        /** By default the ability deals the triggering damage unchanged. */
        public DamageSpec spec = new DamageSpec(0F, 1F, 0F, DamageSpec.DEFAULT_SCHOOL, null);
        public int hits = 1;
        public float lifesteal;
        /** Effect id the ability marks with, its chance and stacks. */
        public String applies;
        public float appliesChance = 1F;
        public int appliesStacks = 1;
        public boolean detonates;

        public void useSpec(DamageSpec spec) {
            this.spec = Objects.requireNonNull(spec);
        }

        /** {@code base} plus {@code weaponRatio} of the weapon hit, +{@code perSpellPoint} per spell-power point. */
        public static DamageSpec scaledSpec(float base, float weaponRatio, double perSpellPoint) {
            return new DamageSpec(base, weaponRatio, (float) perSpellPoint, DamageSpec.DEFAULT_SCHOOL, null);
        }
    }

    public static final class Shape {
        public double range;
        public double radius;
        public double rise;
        public double pull;
        public double lift;
        public int maxTargets;
    }

    public static final class Timing {
        public int durationTicks;
        public int windupTicks;
        public int cooldownTicks;
    }

    public static final class Fx {
        public int particles;
        public double spread;
        public float volume = 1F;
        public float pitch = 1F;
    }
}

// Stand-in for the parent's spec damage dealer: batched spec hits and their damage sources.
package net.jalvoto.combat_styles.damage;

import java.util.Optional;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class DamageDealer {
    private static final ThreadLocal<int[]> DEPTH = ThreadLocal.withInitial(() -> new int[1]);

    private DamageDealer() {}

    /** Opens a dealing batch (batches nest). */
    public static void beginDealing() {
        DEPTH.get()[0]++;
    }

    public static void endDealing() {
        int[] depth = DEPTH.get();
        if (depth[0] > 0) depth[0]--;
    }

    /** Whether spec damage is being dealt on this thread. */
    public static boolean dealing() {
        return DEPTH.get()[0] > 0;
    }

    /** Deals {@code amount} of {@code spec} from {@code owner} to {@code victim}; whether it landed. */
    public static boolean dealSpec(LivingEntity owner, LivingEntity victim, DamageSpec spec, float amount, DamageSource source) {
        if (victim == null || !victim.isAlive() || amount <= 0F) return false;
        DamageSource used = source;
        if (used == null && owner instanceof Player player) used = specSourceFor(player, spec).orElse(null);
        if (used == null && owner != null) used = owner.damageSources().indirectMagic(owner, owner);
        if (used == null) return false;
        beginDealing();
        try {
            return DamageHurt.bypassingIFrames(victim, used, amount);
        } finally {
            endDealing();
        }
    }

    /** A source of the spec's damage type, when it names one the player's level knows. */
    public static Optional<DamageSource> specSourceFor(Player player, DamageSpec spec) {
        if (player == null || spec == null || spec.damageType() == null) return Optional.empty();
        ResourceLocation id = ResourceLocation.tryParse(spec.damageType());
        if (id == null) return Optional.empty();
        return player.level().registryAccess().registryOrThrow(Registries.DAMAGE_TYPE)
                .getHolder(ResourceKey.create(Registries.DAMAGE_TYPE, id))
                .map(holder -> new DamageSource(holder, player));
    }
}

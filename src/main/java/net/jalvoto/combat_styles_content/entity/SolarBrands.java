package net.jalvoto.combat_styles_content.entity;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.jalvoto.combat_styles.damage.DamageSpec;

/**
 * Tracks active Solar Brands per owner. A Brand is set when a star latches onto a
 * target and cleared when that star ends, and a newer Brand replaces (rather than
 * stacks with) the owner's current one.
 */
public final class SolarBrands {
    /**
     * An active Brand: which {@code target} it lives on, the {@code bonus} damage
     * spec, the homing {@code turn} and {@code range}, and {@code expiresAt}, the
     * absolute game tick after which the Brand no longer counts.
     */
    public record Brand(LivingEntity target, DamageSpec bonus, float turn, double range, long expiresAt) {
    }

    /**
     * Keyed by owner UUID, so each owner holds at most one Brand. An entry keeps its target entity
     * referenced until of() or clear() removes it.
     */
    private static final Map<UUID, Brand> BRANDS = new ConcurrentHashMap<>();

    private SolarBrands() {
    }

    /**
     * Records {@code owner}'s active Brand (ignored off the server or for a null
     * Brand).
     */
    public static void brand(Player owner, Brand brand) {
        // Brands are kept only on the server; client-side calls change nothing.
        if (owner == null || owner.level().isClientSide() || brand == null) return;
        BRANDS.put(owner.getUUID(), brand);
    }

    /**
     * The owner's active Brand, or null if none — self-cleaning if the target is
     * gone, dead, left the owner's dimension, or the Brand has expired.
     */
    public static Brand of(Player owner) {
        if (owner == null || owner.level().isClientSide()) return null;
        Brand brand = BRANDS.get(owner.getUUID());
        if (brand == null) return null;
        LivingEntity target = brand.target();
        // Any of these makes the Brand void. The check runs on every read, so no separate sweep is
        // needed.
        if (!target.isAlive() || target.isRemoved() || target.level() != owner.level()
                || owner.level().getGameTime() > brand.expiresAt()) {
            // The two-argument remove only drops the entry if it still maps to this Brand, so a
            // Brand stored meanwhile survives.
            BRANDS.remove(owner.getUUID(), brand);
            return null;
        }
        return brand;
    }

    /**
     * Clears the owner's Brand if it is the one on {@code target} (e.g. the star
     * despawned), so a newer Brand on another target survives.
     */
    public static void clear(Player owner, LivingEntity target) {
        if (owner == null) return;
        Brand brand = BRANDS.get(owner.getUUID());
        // Matches the target by identity, not by equality.
        if (brand != null && brand.target() == target) {
            BRANDS.remove(owner.getUUID(), brand);
        }
    }
}

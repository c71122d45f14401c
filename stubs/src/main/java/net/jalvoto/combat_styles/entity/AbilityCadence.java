// Stand-in for the parent mod's AbilityCadence: when an idle summon casts again, at whom, and what.
package net.jalvoto.combat_styles.entity;

import java.util.List;

import net.jalvoto.combat_styles.affix.AffixTargets;
import net.jalvoto.combat_styles.config.SummonTuning;
import net.jalvoto.combat_styles.equipment.SummonProfile;
import net.jalvoto.combat_styles.equipment.SummonProfiles;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class AbilityCadence {
    /** The next cast: its target and ability key. */
    public record Recast(LivingEntity target, String ability) {}

    private AbilityCadence() {}

    /**
     * A recast once the host's cooldown has run out and a foe stands within the reacquire radius;
     * the ability rotates through the owner's profile list, else through the abilities registered
     * for the host's entity type. Null when nothing is due.
     */
    public static Recast next(AbilityHost host) {
        if (host == null || host.owner() == null || !(host.body().level() instanceof ServerLevel level)) return null;
        AbilityCaster caster = host.caster();
        if (caster == null || !caster.ready(level.getGameTime())) return null;
        List<String> rotation = rotation(host.body(), host.owner());
        if (rotation.isEmpty()) return null;
        LivingEntity target = nearestFoe(level, host.body(), host.owner());
        if (target == null) return null;
        return new Recast(target, rotation.get(Math.floorMod(caster.casts(), rotation.size())));
    }

    private static List<String> rotation(Entity body, Player owner) {
        SummonProfile.Resolved resolved = SummonProfiles.resolvedFor(owner);
        if (resolved != null && !resolved.profile().abilities().isEmpty()) return resolved.profile().abilities();
        ResourceLocation type = BuiltInRegistries.ENTITY_TYPE.getKey(body.getType());
        return type == null ? List.of() : AbilityRegistry.usedBy(type.toString());
    }

    private static LivingEntity nearestFoe(ServerLevel level, Entity body, Player owner) {
        double radius = SummonTuning.get().reacquireRadius;
        LivingEntity best = null;
        double bestDistance = Double.MAX_VALUE;
        for (LivingEntity candidate : level.getEntitiesOfClass(LivingEntity.class, body.getBoundingBox().inflate(radius))) {
            if (!AffixTargets.canHit(owner, candidate)) continue;
            double distance = candidate.distanceToSqr(body.position());
            if (distance <= radius * radius && distance < bestDistance) {
                best = candidate;
                bestDistance = distance;
            }
        }
        return best;
    }
}

// Stand-in for the parent mod's ConfigurableSummon: the summon the parent spawns, configures, orders and dismisses.
package net.jalvoto.combat_styles.entity;

import java.util.Optional;
import java.util.UUID;

import net.jalvoto.combat_styles.equipment.AbilityTuning;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public interface ConfigurableSummon {
    /** Called by the spawner right after the summon is created. */
    void configure(Player owner, LivingEntity target, float damage, int lifespanTicks);

    UUID trackedOwner();

    default Optional<UUID> syncedOwner() {
        return Optional.ofNullable(trackedOwner());
    }

    /** The owner id: tracked on the server, else the synced one. */
    default UUID summonOwner() {
        UUID id = trackedOwner();
        return id != null ? id : syncedOwner().orElse(null);
    }

    /** The owning player in that level, or null. */
    default Player ownerPlayer(Level level) {
        UUID id = summonOwner();
        return id == null || level == null ? null : level.getPlayerByUUID(id);
    }

    default double spawnLift() {
        return 0.0;
    }

    default boolean fading() {
        return false;
    }

    /** Dismissal: removes the summon at once unless it fades out itself. */
    default boolean beginDespawn() {
        if (this instanceof Entity entity) {
            entity.discard();
            return true;
        }
        return false;
    }

    /** Whether the summon has a lifespan rather than being a sustained companion. */
    default boolean temporary() {
        return false;
    }

    /** The summon's ability timer, or null for summons that cast nothing. */
    default AbilityCaster caster() {
        return null;
    }

    default boolean acting() {
        AbilityCaster caster = caster();
        return caster != null && caster.acting();
    }

    default void dive() {
    }

    default void acceptAbility(String ability) {
    }

    default void orderedWith(AbilityTuning tuning) {
    }

    default AbilityTuning orderTuning() {
        return null;
    }
}

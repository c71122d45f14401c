package net.jalvoto.combat_styles_content.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.jalvoto.combat_styles.affix.ProjectileUpkeep;
import net.jalvoto.combat_styles.api.CombatScheduler;
import net.jalvoto.combat_styles.custom.CustomScopes;
import net.jalvoto.combat_styles.custom.Customs;
import net.jalvoto.combat_styles.equipment.ProjectileCopies;
import net.jalvoto.combat_styles_content.enchantment.ContentEnchantments;

/// Volley enchantment: a chance to loose a delayed copy of a shot.
public final class Volley {
    /// Per-level duplication chance.
    public static final float CHANCE_PER_LEVEL = 0.25F;
    /// Ticks after release before the copy is loosed, about a fifth of a
    /// second.
    public static final int DELAY_TICKS = 4;
    private static final String LABEL = "volley";

    private Volley() {
    }

    /// Maybe duplicates a shot, spawning the copy after a short delay.
    public static void roll(Player owner, ShurikenEntity shot) {
        if (!(shot.level() instanceof ServerLevel level)) {
            return;
        }
        int levels = ContentEnchantments.levelOf(level, ContentEnchantments.VOLLEY, shot.weapon());
        // Chance is levels × 0.25: level 2 gives 50%, and level 4 or more always fires, since
        // nextFloat stays below 1.
        if (levels <= 0 || level.getRandom().nextFloat() >= levels * CHANCE_PER_LEVEL) {
            return;
        }
        // Copy the shot through a save/load round trip, with a fresh UUID and
        // a marker flagging it as a copy.
        CompoundTag saved = new CompoundTag();
        // The save/load round trip carries over the shot's position, motion and other saved state.
        shot.saveWithoutId(saved);
        Entity created = shot.getType().create(level);
        // If the type cannot create an entity, or creates something other than a shuriken, no copy
        // is made.
        if (!(created instanceof ShurikenEntity copy)) {
            return;
        }
        copy.load(saved);
        // A fresh UUID stops the copy from sharing the original's identity in the level.
        copy.setUUID(Mth.createInsecureUUID(level.getRandom()));
        ProjectileCopies.mark(copy);
        copy.arm(shot.weapon());
        // Carry the shot's upkeep over to the copy.
        ProjectileUpkeep.trackLike(shot, copy);

        // The copy's state is taken at roll time; only the spawn is delayed.
        CombatScheduler.after(owner, DELAY_TICKS, LABEL, () -> {
            level.addFreshEntity(copy);
            // Hooks run after the copy is added, so onSpawn sees an entity already in the level.
            Customs.spawned(CustomScopes.PROJECTILE, ProjectileUpkeep.boxFor(copy), owner, owner, copy);
        });
    }
}

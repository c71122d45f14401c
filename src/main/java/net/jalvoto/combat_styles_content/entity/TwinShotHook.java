/*
 * Duplicates the shot currently being activated by equipment: the shot is saved once, then each of
 * count new entities of the same type loads that data, takes a new UUID and gets the shot's
 * velocity turned about the vertical axis so the copies fan evenly around its heading. Each copy
 * inherits the shot's upkeep tracking, is marked as a copy and added to the level, and only then
 * is handed to projectile-scope hooks through Customs.spawned, so those hooks run on an entity
 * already in the world.
 */
package net.jalvoto.combat_styles_content.entity;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

import java.util.List;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.phys.Vec3;
import net.jalvoto.combat_styles.affix.ProjectileUpkeep;
import net.jalvoto.combat_styles.config.OptionField;
import net.jalvoto.combat_styles.custom.CustomContext;
import net.jalvoto.combat_styles.custom.CustomHook;
import net.jalvoto.combat_styles.custom.CustomScopes;
import net.jalvoto.combat_styles.custom.Customs;
import net.jalvoto.combat_styles.equipment.EquipmentActivation;
import net.jalvoto.combat_styles.equipment.ProjectileCopies;
import net.jalvoto.combat_styles.style.StyleText;

/**
 * Launches {@code count} copies of the current shot, fanned horizontally by
 * {@code spread_degrees}. Copies cannot be picked up and are dispatched to
 * projectile hooks as freshly spawned projectiles.
 */
public final class TwinShotHook implements CustomHook {
    public static final String KEY_COUNT = "count";
    public static final String KEY_SPREAD_DEGREES = "spread_degrees";
    private static final int DEFAULT_COUNT = 2;
    private static final float DEFAULT_SPREAD_DEGREES = 10.0f;
    /**
     * Divisor that centres the offsets: (count - 1) / HALF is the middle index, 1.0 for three
     * copies.
     */
    private static final double HALF = 2.0;
    private static final String KEY_TOOLTIP = "tooltip.combat_styles_content.twin_shot";

    private static final List<OptionField> OPTIONS = List.of(
            OptionField.of(KEY_COUNT, Codec.INT, DEFAULT_COUNT),
            OptionField.of(KEY_SPREAD_DEGREES, Codec.FLOAT, DEFAULT_SPREAD_DEGREES));

    @Override
    public Set<String> scopes() {
        return Set.of(CustomScopes.EQUIPMENT_EFFECT, CustomScopes.TRIGGERED_EFFECT);
    }

    @Override public List<OptionField> options() { return OPTIONS; }

    @Override
    public void onApply(CustomContext context) {
        Entity shot = EquipmentActivation.currentShot();
        if (shot == null || !(shot.level() instanceof ServerLevel level)) return;
        var options = context.options();
        // A negative count is clamped to zero, so the loop spawns nothing.
        int count = Math.max(0, HookOptions.intOf(options, KEY_COUNT, DEFAULT_COUNT));
        float spread = HookOptions.floatOf(options, KEY_SPREAD_DEGREES, DEFAULT_SPREAD_DEGREES);
        CompoundTag saved = new CompoundTag();
        // Saved once before the loop so every copy loads the same snapshot of the shot.
        shot.saveWithoutId(saved);
        for (int index = 0; index < count; index++) {
            Entity copy = shot.getType().create(level);
            // A null here ends the whole method, so any remaining copies are not made either.
            if (copy == null) return;
            copy.load(saved);
            // The loaded data carries the shot's UUID; a fresh random one keeps each copy distinct
            // from the shot and from the other copies.
            copy.setUUID(Mth.createInsecureUUID(level.getRandom()));
            // Offsets are symmetric about zero: two copies give -0.5 and 0.5, so with a spread of
            // 10 they turn by -5 and +5 degrees; three copies give -1, 0 and 1, turning -10, 0 and
            // +10 degrees, so the middle one follows the shot's path.
            double offset = index - (count - 1) / HALF;
            // A lone copy is turned by the full spread so it does not fly on the shot's own path.
            double turn = (count == 1 ? spread : offset * spread) * Mth.DEG_TO_RAD;
            // yRot turns the motion about the vertical axis, leaving its vertical part and its
            // speed unchanged.
            Vec3 motion = shot.getDeltaMovement().yRot((float) turn);
            copy.setDeltaMovement(motion);
            if (copy instanceof AbstractArrow arrow) {
                arrow.pickup = AbstractArrow.Pickup.DISALLOWED;
            }
            // Give the copy the original shot's upkeep tracking and mark it as a copy.
            ProjectileUpkeep.trackLike(shot, copy);
            ProjectileCopies.mark(copy);
            level.addFreshEntity(copy);
            // The owner fills both owner arguments, and the copy's own upkeep box is passed so
            // hooks see the tracking copied from the shot.
            Customs.spawned(CustomScopes.PROJECTILE, ProjectileUpkeep.boxFor(copy),
                    context.owner(), context.owner(), copy);
        }
    }

    @Override
    public List<Component> tooltip(JsonObject options) {
        return List.of(Component.translatable(KEY_TOOLTIP,
                HookOptions.intOf(options, KEY_COUNT, DEFAULT_COUNT),
                StyleText.formatCompact(HookOptions.floatOf(options, KEY_SPREAD_DEGREES,
                        DEFAULT_SPREAD_DEGREES))));
    }
}

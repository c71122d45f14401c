// Stand-in for the parent's custom hook: every call point, each doing nothing by default.
package net.jalvoto.combat_styles.custom;

import java.util.List;
import java.util.Set;

import com.google.gson.JsonObject;
import net.jalvoto.combat_styles.config.OptionField;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public interface CustomHook {
    /** The scopes ({@link CustomScopes}) this hook answers in. */
    default Set<String> scopes() { return Set.of(); }

    /** The options this hook reads, with their defaults. */
    default List<OptionField> options() { return List.of(); }

    default void onSpawn(CustomContext context, Entity spawned) {}

    default void onTick(CustomContext context, Entity entity) {}

    default void onHit(CustomContext context, Entity source, LivingEntity target) {}

    default void onLand(CustomContext context, Entity entity) {}

    /** Equipment or triggered effect applies. */
    default void onApply(CustomContext context) {}

    default float modifyDamage(CustomContext context, float amount) { return amount; }

    default List<Component> tooltip(JsonObject options) { return List.of(); }
}

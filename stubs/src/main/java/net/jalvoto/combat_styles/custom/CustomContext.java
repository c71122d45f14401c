// Stand-in for the parent's hook context: the use's options, owner, acting entity and target.
package net.jalvoto.combat_styles.custom;

import com.google.gson.JsonObject;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public record CustomContext(JsonObject options, Player owner, Entity actor, LivingEntity target) {
    public CustomContext {
        if (options == null) options = new JsonObject();
    }
}

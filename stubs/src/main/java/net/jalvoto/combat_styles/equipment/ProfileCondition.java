// Stand-in for the parent mod's ProfileCondition: one test a summon profile variant needs to hold.
package net.jalvoto.combat_styles.equipment;

import net.minecraft.world.entity.player.Player;

public record ProfileCondition(Kind kind, String value, boolean negated) {
    public enum Kind { EFFECT, HOLDING, WEARING }

    /** Answers conditions against a player's live state. */
    public interface ConditionContext {
        boolean hasEffect(Player player, String effectId);

        boolean holding(Player player, String itemId);

        boolean wearing(Player player, String itemId);
    }

    public boolean test(Player player, ConditionContext context) {
        boolean held = switch (kind) {
            case EFFECT -> context.hasEffect(player, value);
            case HOLDING -> context.holding(player, value);
            case WEARING -> context.wearing(player, value);
        };
        return held != negated;
    }
}

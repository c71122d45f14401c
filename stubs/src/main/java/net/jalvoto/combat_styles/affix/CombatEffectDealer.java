// Stand-in for the parent's combat-effect dealer: summon hits reported to the effects listening.
package net.jalvoto.combat_styles.affix;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class CombatEffectDealer {
    /** An effect that reacts when an owner's summon hits. */
    public interface SummonHitListener {
        void onSummonHit(Player owner, LivingEntity victim, float amount);
    }

    private static final List<SummonHitListener> LISTENERS = new CopyOnWriteArrayList<>();

    private CombatEffectDealer() {}

    /** Reports that {@code owner}'s summon dealt {@code amount} to {@code victim}. */
    public static void onSummonHit(Player owner, LivingEntity victim, float amount) {
        if (owner == null || victim == null || amount <= 0F) return;
        for (SummonHitListener listener : LISTENERS) listener.onSummonHit(owner, victim, amount);
    }
}

// Stand-in for the parent mod's ActiveAbility: an ability implemented in code (not scripted from data).
package net.jalvoto.combat_styles.entity;

public interface ActiveAbility extends SummonAbility {
}

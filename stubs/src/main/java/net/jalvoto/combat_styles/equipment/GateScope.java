// Stand-in for the parent mod's GateScope: what a cooldown gate belongs to.
package net.jalvoto.combat_styles.equipment;

public enum GateScope {
    EFFECT
}

// Stand-in for Better Combat's AttackHand: which hand swung.
package net.bettercombat.api;

public record AttackHand(boolean isOffHand) {
}

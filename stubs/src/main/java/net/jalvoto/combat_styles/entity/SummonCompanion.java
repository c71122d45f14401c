// Stand-in for the parent mod's SummonCompanion: a profile's sustained companions (count).
package net.jalvoto.combat_styles.entity;

public record SummonCompanion(int count) {
}

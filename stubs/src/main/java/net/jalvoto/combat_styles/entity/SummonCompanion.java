// Stand-in for the parent mod's SummonCompanion: a profile's sustained companions (entity type and count).
package net.jalvoto.combat_styles.entity;

public record SummonCompanion(String entityType, int count) {
}

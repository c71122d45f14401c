// Stand-in for the parent's style affix: an id with its display name key and fallback name.
package net.jalvoto.combat_styles.affix;

public record StyleAffix(String id, String nameKey, String fallbackName) {}

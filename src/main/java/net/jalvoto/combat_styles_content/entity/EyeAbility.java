package net.jalvoto.combat_styles_content.entity;

import java.util.Locale;

import net.minecraft.resources.ResourceLocation;
import net.jalvoto.combat_styles_content.CombatStylesContent;

/**
 * The casts a Beholder eye can announce. Each value's key is its lowercase name, and its id
 * is that key under this addon's namespace.
 */
public enum EyeAbility {
  /** Not casting. */
  IDLE,
  /**
   * Renaming a constant changes its key and id, and stored or sent names for it will then read
   * back as IDLE.
   */
  TWIN_LANCE,
  FURROW,
  WIDE_CUT,
  BLINK_WATCH,
  TETHER,
  COLLAPSE,
  SUPERNOVA,
  ECLIPSE;

  /** The lowercase ability name. */
  public String key() {
    // Locale.ROOT keeps lowercasing independent of the default locale.
    return name().toLowerCase(Locale.ROOT);
  }

  /** That name as an id ({@code combat_styles_content:<key>}). */
  public ResourceLocation id() {
    return CombatStylesContent.id(key());
  }

  /** Whether this is an actual cast (anything but {@link #IDLE}). */
  public boolean acting() {
    return this != IDLE;
  }

  /**
   * Resolves an ability id back to the enum. Accepts the prefixed id
   * ({@code combat_styles_content:twin_lance}) or a bare name; a null, blank or unknown name
   * falls back to {@link #IDLE}, and a prefixed id under any other namespace is rejected as
   * {@link #IDLE}.
   */
  public static EyeAbility byName(String name) {
    if (name == null || name.isBlank()) return IDLE;
    String bare = name.trim();
    int colon = bare.indexOf(':');
    if (colon >= 0) {
      // Only this namespace is accepted. For example, minecraft:tether reads as IDLE.
      if (!CombatStylesContent.MOD_ID.equals(bare.substring(0, colon))) return IDLE;
      bare = bare.substring(colon + 1);
    }
    try {
      // valueOf is case-sensitive, so input like Twin_Lance is uppercased first.
      return valueOf(bare.toUpperCase(Locale.ROOT));
    } catch (IllegalArgumentException ignored) {
      return IDLE;
    }
  }
}

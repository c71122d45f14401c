// Stand-in for the parent's effect lookup: a mob effect's holder by id.
package net.jalvoto.combat_styles.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;

public final class EffectLookup {
    private EffectLookup() {}

    /** The holder of effect {@code id} in the mob-effect registry, or null (unknown or malformed id). */
    public static Holder<MobEffect> of(String id) {
        ResourceLocation location = id == null ? null : ResourceLocation.tryParse(id.trim());
        if (location == null) return null;
        return BuiltInRegistries.MOB_EFFECT.getHolder(ResourceKey.create(Registries.MOB_EFFECT, location))
                .<Holder<MobEffect>>map(holder -> holder).orElse(null);
    }
}

// Stand-in for Minecraft's Bootstrap: bootStrap() loads the vanilla classes so their registry entries exist.
package net.minecraft.server;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;

public final class Bootstrap {
    private static volatile boolean isBootstrapped;

    private Bootstrap() {}

    /** Initialises every vanilla registry-filling class once: reading a static field of each runs its initialiser. */
    public static synchronized void bootStrap() {
        if (isBootstrapped) return;
        isBootstrapped = true;
        java.util.List.of(SoundEvents.TRIDENT_HIT, ParticleTypes.ITEM, Items.AIR, Enchantments.SHARPNESS, MobEffects.POISON, DamageTypes.GENERIC);
        Attributes.bootstrap(BuiltInRegistries.ATTRIBUTE);
        EntityType.bootstrap();
    }
}

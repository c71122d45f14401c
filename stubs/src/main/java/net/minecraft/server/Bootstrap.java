// Stand-in for Minecraft's Bootstrap: bootStrap() loads the vanilla classes so their registry entries exist.
package net.minecraft.server;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class Bootstrap {
    private static final String[] VANILLA = {
        "net.minecraft.sounds.SoundEvents",
        "net.minecraft.core.particles.ParticleTypes",
        "net.minecraft.world.item.Items",
        "net.minecraft.world.item.enchantment.Enchantments",
        "net.minecraft.world.effect.MobEffects",
        "net.minecraft.world.damagesource.DamageTypes",
    };
    private static volatile boolean isBootstrapped;

    private Bootstrap() {}

    /** Initialises every vanilla registry-filling class once; classes the stand-in lacks are skipped. */
    public static synchronized void bootStrap() {
        if (isBootstrapped) return;
        isBootstrapped = true;
        for (String name : VANILLA) {
            try {
                Class.forName(name, true, Bootstrap.class.getClassLoader());
            } catch (ClassNotFoundException absent) {
                // not part of this stand-in
            }
        }
        Attributes.bootstrap(BuiltInRegistries.ATTRIBUTE);
        EntityType.bootstrap();
    }
}

/*
 * Declares the four content status effects in one deferred registry under the
 * combat_styles_content namespace, and turns their suppliers into registry holders for effect
 * checks. register() must run before holder() is used, because holder() reads supplier.get().
 */
package net.jalvoto.combat_styles_content.effect;

import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;

/**
 * Content-defined status effects.
 */
public final class ModEffects {
    public static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create("combat_styles_content", Registries.MOB_EFFECT);

    public static final RegistrySupplier<MobEffect> GAZED = EFFECTS.register("gazed", GazedEffect::new);
    public static final RegistrySupplier<MobEffect> GAZING = EFFECTS.register("gazing", GazingEffect::new);
    public static final RegistrySupplier<MobEffect> BLEEDING = EFFECTS.register("bleeding", BleedingEffect::new);
    public static final RegistrySupplier<MobEffect> WOUNDED = EFFECTS.register("wounded", WoundedEffect::new);

    private ModEffects() {}

    public static void register() {
        EFFECTS.register();
    }

    /**
     * Wraps the registered effect instance as a built-in registry holder, the form that hasEffect,
     * getEffect and addEffect take, as Bleeding does; each call looks the effect up again.
     */
    public static Holder<MobEffect> holder(RegistrySupplier<MobEffect> supplier) {
        return BuiltInRegistries.MOB_EFFECT.wrapAsHolder(supplier.get());
    }
}

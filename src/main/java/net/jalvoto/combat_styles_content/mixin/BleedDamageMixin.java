/*
 * Hooks LivingEntity's actuallyHurt so Bleeding can scale incoming damage and then react to the
 * hit: the damage argument is replaced at the method head by Bleeding.amplify's result, and
 * Bleeding.afterHit runs at the tail with the same entity and source.
 */
package net.jalvoto.combat_styles_content.mixin;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.jalvoto.combat_styles_content.effect.Bleeding;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LivingEntity.class)
public abstract class BleedDamageMixin {
    /**
     * With require = 1, mixin application fails when this target cannot be matched, so the bleed
     * scaling cannot silently drop out.
     */
    @ModifyVariable(
        method = "actuallyHurt",
        at = @At("HEAD"),
        ordinal = 0,
        argsOnly = true,
        require = 1
    )
    private float combat_styles_content$amplifyBleeding(float amount, DamageSource source) {
        return Bleeding.amplify((LivingEntity)(Object)this, source, amount);
    }

    @Inject(method = "actuallyHurt", at = @At("TAIL"), require = 1)
    private void combat_styles_content$burstBleeding(DamageSource source, float amount, CallbackInfo callback) {
        Bleeding.afterHit((LivingEntity)(Object)this, source, amount);
    }
}

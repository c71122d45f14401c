// Stand-in for the parent mod's main class: its mod id, id helper and its own start.
package net.jalvoto.combat_styles;

import java.util.List;

import net.jalvoto.combat_styles.affix.ProjectileUpkeep;
import net.jalvoto.combat_styles.custom.CustomContext;
import net.jalvoto.combat_styles.custom.CustomHook;
import net.jalvoto.combat_styles.custom.CustomRegistry;
import net.jalvoto.combat_styles.custom.CustomScopes;
import net.jalvoto.combat_styles.custom.CustomUse;
import net.jalvoto.combat_styles.custom.Customs;
import net.jalvoto.combat_styles.damage.DamageDealer;
import net.jalvoto.combat_styles.damage.FiredFrom;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;

public final class CombatStyles {
    public static final String MOD_ID = "combat_styles";
    /** A player's attack damage before any weapon. */
    private static final double BASE_ATTACK_DAMAGE = 1.0D;
    private static boolean started;

    private CombatStyles() {}

    /** An id under the parent's namespace. */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }

    /** The parent's own start (the host calls it before loading add-ons): hooks projectile hits. */
    public static synchronized void init() {
        if (started) return;
        started = true;
        LivingEntity.HURT_MODIFIERS.add(CombatStyles::projectileHit);
        LivingEntity.HURT_LANDED.add(CombatStyles::projectileLanded);
    }

    /**
     * A projectile hit (direct entity carrying hooks or fired from a weapon) deals at least the
     * weapon's damage, then each projectile/on-hit hook it carries modifies it in order.
     * Spec strikes dealt by {@link DamageDealer} are left as they are.
     */
    private static float projectileHit(LivingEntity target, DamageSource source, float amount) {
        Entity projectile = source.getDirectEntity();
        if (projectile == null || DamageDealer.dealing()) return amount;
        List<CustomUse> box = ProjectileUpkeep.boxFor(projectile);
        ItemStack weapon = projectile instanceof FiredFrom ? projectile.getWeaponItem() : null;
        if (box.isEmpty() && (weapon == null || weapon.isEmpty())) return amount;
        if (weapon != null && !weapon.isEmpty()) amount = Math.max(amount, (float) attackDamageOf(weapon));
        for (CustomUse use : box) {
            CustomHook hook = CustomRegistry.get(use.hook());
            if (hook == null || !(hook.scopes().contains(CustomScopes.ON_HIT) || hook.scopes().contains(CustomScopes.PROJECTILE))) continue;
            amount = hook.modifyDamage(new CustomContext(use.optionsOrEmpty(), ProjectileUpkeep.ownerFor(projectile), projectile, target), amount);
        }
        return amount;
    }

    /** A tracked projectile's landed hit (not a hook's own strike): its projectile hooks' onHit. */
    private static void projectileLanded(LivingEntity target, DamageSource source) {
        Entity projectile = source.getDirectEntity();
        if (projectile == null || DamageDealer.dealing()) return;
        Customs.hit(CustomScopes.PROJECTILE, ProjectileUpkeep.boxFor(projectile), ProjectileUpkeep.ownerFor(projectile), projectile, target);
    }

    /** Base 1 with the stack's main-hand attack-damage modifiers applied. */
    private static double attackDamageOf(ItemStack weapon) {
        double add = 0D, base = 0D, total = 1D;
        for (ItemAttributeModifiers.Entry e : weapon.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY).modifiers()) {
            if (!e.slot().test(EquipmentSlot.MAINHAND) || !e.attribute().equals(Attributes.ATTACK_DAMAGE)) continue;
            AttributeModifier m = e.modifier();
            switch (m.operation()) {
                case ADD_VALUE -> add += m.amount();
                case ADD_MULTIPLIED_BASE -> base += m.amount();
                case ADD_MULTIPLIED_TOTAL -> total *= 1D + m.amount();
            }
        }
        double value = BASE_ATTACK_DAMAGE + add;
        return value * (1D + base) * total;
    }
}

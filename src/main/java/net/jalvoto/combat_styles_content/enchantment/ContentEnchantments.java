package net.jalvoto.combat_styles_content.enchantment;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.jalvoto.combat_styles_content.CombatStylesContent;

/**
 * Resource keys for Content's enchantments plus registry-safe level reads.
 * A missing registry or enchantment degrades to 0 instead of breaking.
 */
public final class ContentEnchantments {

    public static final ResourceKey<Enchantment> VOLLEY = key("volley");
    public static final ResourceKey<Enchantment> RICOCHET = key("ricochet");
    /**
     * The vanilla key sits alongside the content keys so every level read goes through levelOf.
     */
    public static final ResourceKey<Enchantment> SHARPNESS = Enchantments.SHARPNESS;

    private static final int NONE = 0;

    private ContentEnchantments() {}

    /**
     * Keys live in this mod's namespace. levelOf reports above 0 only if data defines the
     * enchantment.
     */
    private static ResourceKey<Enchantment> key(String path) {
        return ResourceKey.create(Registries.ENCHANTMENT, CombatStylesContent.id(path));
    }

    /** Enchantment level on the stack; 0 on unregistered, null or empty input. */
    public static int levelOf(Level level, ResourceKey<Enchantment> enchantment, ItemStack stack) {
        if (level == null || stack == null || stack.isEmpty()) return NONE;
        // Either step can come up empty, with no enchantment registry or the key absent from it.
        // Both cases fall through to 0 rather than throwing.
        return level.registryAccess().lookup(Registries.ENCHANTMENT)
                .flatMap(registry -> registry.get(enchantment))
                .map(holder -> EnchantmentHelper.getItemEnchantmentLevel(holder, stack))
                .orElse(NONE);
    }
}

/*
 * Checks that ContentEnchantments.levelOf reads the levels of VOLLEY, RICOCHET and SHARPNESS from
 * one enchanted shuriken stack. It also checks that levelOf gives 0 for an unenchanted stack, a
 * null level, a null or empty stack, and a key absent from the enchantment registry.
 */
package net.jalvoto.combat_styles_content.enchantment;

import static net.jalvoto.combat_styles_content.enchantment.ContentEnchantments.*;
import static org.junit.jupiter.api.Assertions.*;

import net.jalvoto.combat_styles_content.CombatStylesContent;
import net.jalvoto.combat_styles_content.Game;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class ContentEnchantmentsTest {
    @Test
    void levelOfReadsEnchantedStacksAndGivesZeroOnMissingData() {
        ServerLevel level = Game.level();
        // Holders come from the level's enchantment registry, and getHolderOrThrow fails the test
        // at once if a key is not registered there.
        var enchantments = level.registryAccess().registryOrThrow(Registries.ENCHANTMENT);
        ItemStack stack = new ItemStack(Game.item("shuriken"));
        stack.enchant(enchantments.getHolderOrThrow(VOLLEY), 2);
        stack.enchant(enchantments.getHolderOrThrow(RICOCHET), 3);
        stack.enchant(enchantments.getHolderOrThrow(SHARPNESS), 5);
        assertEquals(2, levelOf(level, VOLLEY, stack));
        assertEquals(3, levelOf(level, RICOCHET, stack));
        assertEquals(5, levelOf(level, SHARPNESS, stack));
        assertEquals(0, levelOf(level, VOLLEY, new ItemStack(Game.item("shuriken"))));
        assertEquals(0, levelOf(null, VOLLEY, stack));
        assertEquals(0, levelOf(level, VOLLEY, null));
        assertEquals(0, levelOf(level, VOLLEY, ItemStack.EMPTY));
        assertEquals(0, levelOf(level, ResourceKey.create(Registries.ENCHANTMENT, CombatStylesContent.id("absent")), stack));
    }
}

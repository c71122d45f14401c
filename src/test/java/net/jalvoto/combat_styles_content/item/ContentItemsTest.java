/*
 * Checks registry facts about the mod's items. ours() lists every item whose id is in the mod
 * namespace, in registry order, and that list must equal the creative tab's display. The blade
 * checks put each sword in a test player's main hand and read the resulting attack damage and
 * speed, the modifier count and fire resistance. The last test counts equipment items and checks
 * that the spell-power accessories are absent.
 */
package net.jalvoto.combat_styles_content.item;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.jalvoto.combat_styles.item.EquipmentItem;
import net.jalvoto.combat_styles_content.CombatStylesContent;
import net.jalvoto.combat_styles_content.Game;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.*;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import org.junit.jupiter.api.Test;

class ContentItemsTest {
    static List<Item> ours() {
        return BuiltInRegistries.ITEM.stream()
                .filter(i -> BuiltInRegistries.ITEM.getKey(i).getNamespace().equals(CombatStylesContent.MOD_ID)).toList();
    }

    @Test
    void creativeTabListsTheNamespaceInRegistrationOrderWithTheOathIcon() {
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(CombatStylesContent.id("content"));
        // The tab must be built before its display items can be read.
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false, null));
        assertEquals(ours(), tab.getDisplayItems().stream().map(ItemStack::getItem).toList());
        assertSame(Game.item("sunderers_oath"), tab.getIconItem().getItem());
        assertEquals("Content", tab.getDisplayName().getString());
    }

    @Test
    void bladesCarryTierMathsAndPlainSwordAttributesWithoutTheKnockbackAttribute() {
        ItemStack claymore = new ItemStack(Game.item("beholder_claymore"));
        assertEquals(Rarity.EPIC, claymore.getRarity());
        assertTrue(claymore.has(DataComponents.FIRE_RESISTANT));
        assertSame(Tiers.DIAMOND, ((SwordItem) claymore.getItem()).getTier());
        // Each entry is "id attack-damage attack-speed", split on spaces.
        String[] blades = {"beholder_claymore 10 1.1", "shuriken 5 2.2", "netherite_shuriken 7 2.2"};
        for (String blade : blades) {
            String[] b = blade.split(" ");
            Player player = Game.player(Game.level(), 0, 0, Game.item(b[0]));
            assertEquals(Double.parseDouble(b[1]), player.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-5, b[0]);
            assertEquals(Double.parseDouble(b[2]), player.getAttributeValue(Attributes.ATTACK_SPEED), 1e-5, b[0]);
            ItemStack stack = player.getMainHandItem();
            // Only two modifiers are expected, the count a plain sword carries for damage and
            // speed, so none for knockback.
            assertEquals(2, stack.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY).modifiers().size(), b[0]);
            // Fire resistance is expected only for the netherite and beholder blades.
            assertEquals(b[0].startsWith("netherite") || b[0].startsWith("beholder"), stack.has(DataComponents.FIRE_RESISTANT), b[0]);
        }
    }

    @Test
    void accessoriesWithoutSpellPowerLeaveTheSpellOnesOut() {
        assertEquals(38, ours().stream().filter(i -> i instanceof EquipmentItem).count());
        assertTrue(Game.item("sunderers_oath") instanceof EquipmentItem);
        // The spell accessories are null fields, and infernal_seal is not registered at all.
        assertNull(ContentItems.AZURE_STONE_RING);
        assertNull(ContentItems.SPELLWEAVE_SASH);
        assertFalse(BuiltInRegistries.ITEM.containsKey(CombatStylesContent.id("infernal_seal")));
    }
}

/*
 * Loads the add-on with spell_power among the loaded mods, after registering two attributes that
 * the tests then read: spell_power:soul and the parent's melee knockback. The holders are static
 * and shared by every test. The tests cover the extra accessories, the equipment count and the
 * always-enabled spell resource pack. They also cover the multiplier gazing puts on soul power and
 * the halved main-hand knockback on the add-on's swords.
 */
package net.jalvoto.combat_styles_content;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;

import host.ExampleHost;
import net.fabricmc.fabric.api.resource.*;
import net.jalvoto.combat_styles.CombatStyles;
import net.jalvoto.combat_styles.item.*;
import net.jalvoto.combat_styles_content.entity.Gazing;
import net.jalvoto.combat_styles_content.item.ContentItems;
import net.minecraft.core.*;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.*;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Spell Power loaded, its soul attribute and the parent's melee knockback registered before the add-on loads. */
class OptionalModsTest {
    static Holder<Attribute> soul, knockback;

    @BeforeAll
    static void load() throws Exception {
        // Both attributes are registered between boot and loadFabric, so they already exist when
        // the add-on's entrypoint runs; registered after loadFabric they would not be there during
        // init.
        ExampleHost.boot("spell_power");
        // RangedAttribute takes a default and a range: soul defaults to 0 within 0 to 2048, and
        // knockback to 1 within 0 to 16. That default of 1 is the base the later 0.5 and 1.0
        // checks start from.
        soul = Registry.registerForHolder(BuiltInRegistries.ATTRIBUTE, ResourceLocation.parse("spell_power:soul"),
                new RangedAttribute("attribute.name.spell_power.soul", 0, 0, 2048));
        knockback = Registry.registerForHolder(BuiltInRegistries.ATTRIBUTE, CombatStyles.id("melee_knockback"),
                new RangedAttribute("attribute.name.combat_styles.melee_knockback", 1, 0, 16));
        ExampleHost.loadFabric();
    }

    /**
     * Unlike Game.player, the player keeps its default position and gets a new level on each call,
     * so players never share a level.
     */
    static Player player(Item held) {
        ServerLevel level = new ServerLevel();
        Player player = new Player(level, "P");
        level.addFreshEntity(player);
        if (held != null) player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(held));
        return player;
    }

    @Test
    void spellAccessoriesAndTheSpellPackJoin() {
        // Counts EquipmentItem instances whose registry key is in the add-on's namespace; with
        // spell_power present there are 44.
        assertEquals(44, BuiltInRegistries.ITEM.stream().filter(i -> i instanceof EquipmentItem
                && BuiltInRegistries.ITEM.getKey(i).getNamespace().equals(CombatStylesContent.MOD_ID)).count());
        for (var accessory : new Object[] {ContentItems.AZURE_STONE_RING, ContentItems.BAND_OF_EMBERS, ContentItems.FROSTBOUND_LOOP,
                ContentItems.INFERNAL_SEAL, ContentItems.TARNISHED_LOOP, ContentItems.SPELLWEAVE_SASH}) assertNotNull(accessory);
        assertSame(ContentItems.SPELLWEAVE_SASH.get(), BuiltInRegistries.ITEM.get(CombatStylesContent.id("spellweave_sash")));
        // Exactly one pack is registered, and it is always enabled; StartupTest, without
        // spell_power, expects none.
        assertEquals(Map.of(CombatStylesContent.id("spell_combat_styles"), ResourcePackActivationType.ALWAYS_ENABLED),
                ResourceManagerHelper.packs());
    }

    @Test
    void gazingRaisesSoulPowerByAFifthWhileItHolds() {
        Player player = player(null);
        player.getAttribute(soul).setBaseValue(100);
        Gazing.begin(player, 1);
        // ADD_MULTIPLIED_TOTAL scales the whole value: 100 × (1 + 0.2) = 120.
        assertEquals(120, player.getAttributeValue(soul), 1e-6);
        AttributeModifier modifier = player.getAttribute(soul).getModifier(CombatStylesContent.id("gazing_soul"));
        assertEquals(AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL, modifier.operation());
    }

    @Test
    void bladesLowerMainHandKnockbackByHalf() {
        int blades = 0;
        for (var entry : AddonItems.of(CombatStylesContent.MOD_ID)) {
            // Every add-on sword except the claymore must carry three modifiers, the third a
            // main-hand knockback reduction of 0.5; the count after the loop confirms sixteen such
            // swords were seen.
            if (!(entry.get() instanceof SwordItem) || entry == ContentItems.BEHOLDER_CLAYMORE) continue;
            blades++;
            var modifiers = new ItemStack(entry.get()).getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY).modifiers();
            assertEquals(3, modifiers.size(), entry.getId().toString());
            assertEquals(new ItemAttributeModifiers.Entry(knockback, new AttributeModifier(CombatStylesContent.id("shuriken_knockback"),
                    -0.5, AttributeModifier.Operation.ADD_MULTIPLIED_BASE), EquipmentSlotGroup.MAINHAND), modifiers.get(2));
        }
        assertEquals(16, blades);
        // ADD_MULTIPLIED_BASE adds base × amount, so holding the shuriken gives 1 + 1 × (minus
        // 0.5) = 0.5. The claymore carries no such modifier and stays at 1.
        assertEquals(0.5, player(ContentItems.SHURIKEN.get()).getAttributeValue(knockback), 1e-6);
        assertEquals(1.0, player(ContentItems.BEHOLDER_CLAYMORE.get()).getAttributeValue(knockback), 1e-6);
    }
}

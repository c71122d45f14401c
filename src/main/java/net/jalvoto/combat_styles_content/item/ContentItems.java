/*
 * Declares the add-on's items as static suppliers obtained from AddonItems under the
 * combat_styles_content namespace, plus one creative tab. Most thrown blades go through thrower,
 * which pairs a tier, damage, speed and rarity with throwingAttributes. Accessories come from
 * AddonItems.equipment, and the spell ones only when SpellPowerAccess reports the bridge loaded.
 * Static fields initialize in textual order when the class loads, so a call to register() first
 * builds every item field and then submits the tab register. The tab does not list these fields;
 * it asks AddonItems for everything under the namespace.
 */
package net.jalvoto.combat_styles_content.item;

import dev.architectury.registry.CreativeTabRegistry;
import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.jalvoto.combat_styles.CombatStyles;
import net.jalvoto.combat_styles.item.AddonItems;
import net.jalvoto.combat_styles.item.EquipmentItem;
import net.jalvoto.combat_styles.platform.SpellPowerAccess;

/**
 * Content's items: the Beholder claymore, the thrown-blade line, the bone shard and the
 * accessories, plus the creative tab that lists them.
 */
public final class ContentItems {

    // Sword attributes plus a main-hand knockback reduction, when the melee knockback attribute exists.
    private static ItemAttributeModifiers throwingAttributes(Tier tier, int attackDamage, float attackSpeed) {
        // createAttributes adds the tier's damage bonus to attackDamage and adds attackSpeed to
        // the player's base speed of 4.0, so -1.8 gives 2.2 attacks per second.
        ItemAttributeModifiers base = SwordItem.createAttributes(tier, attackDamage, attackSpeed);
        // The attribute is looked up by key when this runs; if nothing is registered under that
        // id, the plain sword attributes are returned unchanged.
        return BuiltInRegistries.ATTRIBUTE.getHolder(ResourceKey.create(Registries.ATTRIBUTE, CombatStyles.id("melee_knockback")))
                .map(knockback -> base.withModifierAdded(knockback,
                        new AttributeModifier(SHURIKEN_KNOCKBACK_MODIFIER, SHURIKEN_KNOCKBACK,
                                AttributeModifier.Operation.ADD_MULTIPLIED_BASE),
                        EquipmentSlotGroup.MAINHAND))
                .orElse(base);
    }

    /**
     * Must stay declared above TAB, because TAB's initializer calls TABS.register and a field
     * declared later would still be null at that point.
     */
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create("combat_styles_content", Registries.CREATIVE_MODE_TAB);

    private static final int BEHOLDER_ATTACK_DAMAGE = 6;
    /**
     * With the player's base speed of 4.0 this leaves 1.1 attacks per second; damage 6 plus the
     * diamond tier's 3 gives a +9 modifier over the base of 1, so 10 in all.
     */
    private static final float BEHOLDER_ATTACK_SPEED = -2.9f;

    public static final RegistrySupplier<BeholderClaymoreItem> BEHOLDER_CLAYMORE = AddonItems.item(
            "combat_styles_content", "beholder_claymore",
            () -> new BeholderClaymoreItem(Tiers.DIAMOND, new Item.Properties()
                    .rarity(Rarity.EPIC)
                    .fireResistant()
                    .attributes(SwordItem.createAttributes(Tiers.DIAMOND, BEHOLDER_ATTACK_DAMAGE, BEHOLDER_ATTACK_SPEED))));

    private static final int SHURIKEN_ATTACK_DAMAGE = 2;
    private static final float SHURIKEN_ATTACK_SPEED = -1.8f;
    /**
     * A fraction of base knockback added in the main hand; a negative value lowers it.
     */
    private static final double SHURIKEN_KNOCKBACK = -0.5;
    /**
     * Static fields run in textual order, so this id is already set when the thrower fields below
     * are created, even if a supplier runs during class loading.
     */
    private static final ResourceLocation SHURIKEN_KNOCKBACK_MODIFIER = ResourceLocation.fromNamespaceAndPath(
            "combat_styles_content", "shuriken_knockback");
    /**
     * Both are added to the base 4.0: SWIFT gives 2.5 attacks per second and HEAVY 1.98.
     */
    private static final float SWIFT_ATTACK_SPEED = -1.5f;
    private static final float HEAVY_ATTACK_SPEED = -2.02f;
    private static final int UNIQUE_ATTACK_DAMAGE = 3;
    /**
     * With 0, the damage modifier is the tier bonus alone, as for the voidwheel.
     */
    private static final int SCALER_ATTACK_DAMAGE = 0;

    /**
     * Each thrower passes its tier both to the SwordItem and to throwingAttributes, so durability
     * and the damage bonus follow the same tier.
     */
    public static final RegistrySupplier<SwordItem> SHURIKEN = thrower("shuriken", Tiers.IRON,
            SHURIKEN_ATTACK_DAMAGE, SHURIKEN_ATTACK_SPEED, Rarity.UNCOMMON);

    public static final RegistrySupplier<SwordItem> STONE_SHURIKEN = thrower("stone_shuriken", Tiers.STONE,
            SHURIKEN_ATTACK_DAMAGE, SHURIKEN_ATTACK_SPEED, Rarity.COMMON);

    public static final RegistrySupplier<SwordItem> GOLDEN_SHURIKEN = thrower("golden_shuriken", Tiers.GOLD,
            SHURIKEN_ATTACK_DAMAGE, SWIFT_ATTACK_SPEED, Rarity.UNCOMMON);

    public static final RegistrySupplier<SwordItem> DIAMOND_SHURIKEN = thrower("diamond_shuriken", Tiers.DIAMOND,
            SHURIKEN_ATTACK_DAMAGE, SHURIKEN_ATTACK_SPEED, Rarity.RARE);

    // Registered directly rather than through thrower() so it can be fire resistant.
    public static final RegistrySupplier<SwordItem> NETHERITE_SHURIKEN = AddonItems.item(
            "combat_styles_content", "netherite_shuriken",
            () -> new SwordItem(Tiers.NETHERITE, new Item.Properties()
                    .rarity(Rarity.EPIC).fireResistant()
                    .attributes(throwingAttributes(Tiers.NETHERITE, SHURIKEN_ATTACK_DAMAGE, SHURIKEN_ATTACK_SPEED))));

    public static final RegistrySupplier<SwordItem> VOIDWHEEL = thrower("voidwheel", Tiers.IRON,
            SCALER_ATTACK_DAMAGE, SHURIKEN_ATTACK_SPEED, Rarity.EPIC);

    public static final RegistrySupplier<SwordItem> AZURE_CROSSBLADE = thrower("azure_crossblade", Tiers.IRON,
            UNIQUE_ATTACK_DAMAGE, HEAVY_ATTACK_SPEED, Rarity.RARE);

    public static final RegistrySupplier<SwordItem> BLOODWIND_STAR = thrower("bloodwind_star", Tiers.IRON,
            UNIQUE_ATTACK_DAMAGE, SHURIKEN_ATTACK_SPEED, Rarity.RARE);

    public static final RegistrySupplier<SwordItem> BONE_WHEEL = thrower("bone_wheel", Tiers.IRON,
            UNIQUE_ATTACK_DAMAGE, SHURIKEN_ATTACK_SPEED, Rarity.EPIC);

    public static final RegistrySupplier<SwordItem> EMBER_STAR = thrower("ember_star", Tiers.IRON,
            UNIQUE_ATTACK_DAMAGE, SHURIKEN_ATTACK_SPEED, Rarity.RARE);

    public static final RegistrySupplier<SwordItem> OCULAR_STAR = thrower("ocular_star", Tiers.IRON,
            UNIQUE_ATTACK_DAMAGE, SHURIKEN_ATTACK_SPEED, Rarity.EPIC);

    public static final RegistrySupplier<SwordItem> SOLAR_FLARE = thrower("solar_flare", Tiers.IRON,
            UNIQUE_ATTACK_DAMAGE, SHURIKEN_ATTACK_SPEED, Rarity.EPIC);

    public static final RegistrySupplier<SwordItem> SUNSTAR = thrower("sunstar", Tiers.IRON,
            UNIQUE_ATTACK_DAMAGE, SHURIKEN_ATTACK_SPEED, Rarity.RARE);

    public static final RegistrySupplier<SwordItem> UMBRAL_STAR = thrower("umbral_star", Tiers.IRON,
            UNIQUE_ATTACK_DAMAGE, SHURIKEN_ATTACK_SPEED, Rarity.EPIC);

    public static final RegistrySupplier<SwordItem> SLIME_SHURIKEN = thrower("slime_shuriken", Tiers.IRON,
            UNIQUE_ATTACK_DAMAGE, SHURIKEN_ATTACK_SPEED, Rarity.RARE);

    public static final RegistrySupplier<SwordItem> SILVER_STAR = thrower("silver_star", Tiers.IRON,
            UNIQUE_ATTACK_DAMAGE, SWIFT_ATTACK_SPEED, Rarity.RARE);

    /**
     * A plain item with default properties; no attributes or rarity are set here.
     */
    public static final RegistrySupplier<Item> BONE_SHARD = AddonItems.item(
            "combat_styles_content", "bone_shard", () -> new Item(new Item.Properties()));

    /**
     * Each accessory needs only its id; everything else is left to AddonItems.equipment.
     */
    public static final RegistrySupplier<EquipmentItem> ASHEN_BAND = accessory("ashen_band");
    public static final RegistrySupplier<EquipmentItem> BLOODBOUND_BAND = accessory("bloodbound_band");
    public static final RegistrySupplier<EquipmentItem> CRACKED_SIGNET = accessory("cracked_signet");
    public static final RegistrySupplier<EquipmentItem> DULL_CIRCLE = accessory("dull_circle");
    public static final RegistrySupplier<EquipmentItem> ECHO_OF_EMBERS = accessory("echo_of_embers");
    public static final RegistrySupplier<EquipmentItem> ECHOING_BAND = accessory("echoing_band");
    public static final RegistrySupplier<EquipmentItem> EXECUTIONERS_SEAL = accessory("executioners_seal");
    public static final RegistrySupplier<EquipmentItem> MYTHWROUGHT_SEAL = accessory("mythwrought_seal");
    public static final RegistrySupplier<EquipmentItem> NATURE_RING = accessory("nature_ring");
    public static final RegistrySupplier<EquipmentItem> OCCULAR_RING = accessory("occular_ring");
    public static final RegistrySupplier<EquipmentItem> PIERCING_LOOP = accessory("piercing_loop");
    public static final RegistrySupplier<EquipmentItem> RHYTHM_BAND = accessory("rhythm_band");
    public static final RegistrySupplier<EquipmentItem> ROOTBOUND_RING = accessory("rootbound_ring");
    public static final RegistrySupplier<EquipmentItem> SERPENTS_COIL = accessory("serpents_coil");
    public static final RegistrySupplier<EquipmentItem> STILLWATER_RING = accessory("stillwater_ring");
    public static final RegistrySupplier<EquipmentItem> STRIPED_RING = accessory("striped_ring");
    public static final RegistrySupplier<EquipmentItem> SUNDERERS_OATH = accessory("sunderers_oath");
    public static final RegistrySupplier<EquipmentItem> TWOCOLORED_RING = accessory("twocolored_ring");
    public static final RegistrySupplier<EquipmentItem> UNBROKEN_CIRCLE = accessory("unbroken_circle");
    public static final RegistrySupplier<EquipmentItem> VERDANT_STONE_RING = accessory("verdant_stone_ring");
    public static final RegistrySupplier<EquipmentItem> WARDENS_LOOP = accessory("wardens_loop");
    public static final RegistrySupplier<EquipmentItem> EYE_NECKLACE = accessory("eye_necklace");
    public static final RegistrySupplier<EquipmentItem> SKULL_NECKLACE = accessory("skull_necklace");
    public static final RegistrySupplier<EquipmentItem> WINDSTONE_NECKLACE = accessory("windstone_necklace");
    public static final RegistrySupplier<EquipmentItem> NIGHT_OWL_PENDANT = accessory("night_owl_pendant");
    public static final RegistrySupplier<EquipmentItem> FANG_CHARM = accessory("fang_charm");
    public static final RegistrySupplier<EquipmentItem> GAMBLERS_COIN = accessory("gamblers_coin");
    public static final RegistrySupplier<EquipmentItem> TIDECALLER_SHELL = accessory("tidecaller_shell");
    public static final RegistrySupplier<EquipmentItem> LESSER_GAZE = accessory("lesser_gaze");
    public static final RegistrySupplier<EquipmentItem> MOSSFANG_RING = accessory("mossfang_ring");
    public static final RegistrySupplier<EquipmentItem> GILDED_LOOP = accessory("gilded_loop");
    public static final RegistrySupplier<EquipmentItem> NIGHTFALL_BAND = accessory("nightfall_band");
    public static final RegistrySupplier<EquipmentItem> HEMORRHAGE_BAND = accessory("hemorrhage_band");
    public static final RegistrySupplier<EquipmentItem> BLACK_BELT = accessory("black_belt");
    public static final RegistrySupplier<EquipmentItem> BROWN_BELT = accessory("brown_belt");
    public static final RegistrySupplier<EquipmentItem> GOLD_SKULL_BELT = accessory("gold_skull_belt");
    public static final RegistrySupplier<EquipmentItem> WHITE_SKULL_BELT = accessory("white_skull_belt");
    public static final RegistrySupplier<EquipmentItem> TWINSHOT_BELT = accessory("twinshot_belt");

    // Spell accessories are null when the Spell Power bridge is absent.
    public static final RegistrySupplier<EquipmentItem> AZURE_STONE_RING = spellAccessory("azure_stone_ring");
    /**
     * Callers must null-check these before calling get, because accessory is never called for them
     * when SpellPowerAccess is not loaded.
     */
    public static final RegistrySupplier<EquipmentItem> BAND_OF_EMBERS = spellAccessory("band_of_embers");
    public static final RegistrySupplier<EquipmentItem> FROSTBOUND_LOOP = spellAccessory("frostbound_loop");
    public static final RegistrySupplier<EquipmentItem> INFERNAL_SEAL = spellAccessory("infernal_seal");
    public static final RegistrySupplier<EquipmentItem> TARNISHED_LOOP = spellAccessory("tarnished_loop");
    public static final RegistrySupplier<EquipmentItem> SPELLWEAVE_SASH = spellAccessory("spellweave_sash");

    private static RegistrySupplier<SwordItem> thrower(
            String id, Tier tier, int attackDamage, float attackSpeed, Rarity rarity) {
        // The supplier defers building the SwordItem, and with it the attribute lookup in
        // throwingAttributes, until AddonItems invokes it.
        return AddonItems.item("combat_styles_content", id,
                () -> new SwordItem(tier, new Item.Properties().rarity(rarity)
                        .attributes(throwingAttributes(tier, attackDamage, attackSpeed))));
    }

    private static RegistrySupplier<EquipmentItem> accessory(String id) {
        return AddonItems.equipment("combat_styles_content", id);
    }

    /** {@link #accessory}, but registered only when the Spell Power bridge is available. */
    private static RegistrySupplier<EquipmentItem> spellAccessory(String id) {
        // Decided once, at class load; a later change in the bridge's state does not touch these
        // fields.
        return SpellPowerAccess.isLoaded() ? accessory(id) : null;
    }

    /**
     * Holds static registrations only and is never instantiated.
     */
    private ContentItems() {}

    /**
     * The icon is given as a supplier, so SUNDERERS_OATH is resolved only when the tab builds its
     * icon.
     */
    public static final RegistrySupplier<CreativeModeTab> TAB = TABS.register("content", () ->
            CreativeTabRegistry.create(builder -> builder
                    .title(Component.translatable("itemGroup.combat_styles_content.content"))
                    .icon(() -> new ItemStack(SUNDERERS_OATH.get()))
                    .displayItems(ContentItems::fillTab)));

    /**
     * Only the tab register is submitted here, but the call also forces this class to initialize,
     * which creates every item field above before TABS.register runs.
     */
    public static void register() {
        TABS.register();
    }

    /**
     * Runs when the tab builds its contents and reads AddonItems at that moment, so the tab
     * reflects whatever is recorded under the namespace then.
     */
    private static void fillTab(CreativeModeTab.ItemDisplayParameters parameters, CreativeModeTab.Output output) {
        // Every item registered under this add-on's namespace.
        for (RegistrySupplier<? extends Item> item : AddonItems.of("combat_styles_content")) {
            // One stack of each, in the order AddonItems.of returns them; get needs each item to
            // be registered by the time the tab is filled.
            output.accept(new ItemStack(item.get()));
        }
    }
}

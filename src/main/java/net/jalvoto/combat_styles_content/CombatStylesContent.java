/*
 * Sets up the content add-on in one static init call, which registers config, default eye and
 * skull abilities, items, entities, named custom hooks, effects and summon callbacks. Each hook is
 * stored in CustomRegistry under a key built from MOD_ID plus a colon-prefixed suffix, so the keys
 * share this mod's namespace. The parent-mod check runs last and only logs, so every registration
 * before it has already happened whether or not the parent is present. The id helper builds
 * resource locations in this mod's namespace for the client classes.
 */
package net.jalvoto.combat_styles_content;

import dev.architectury.platform.Platform;

import net.minecraft.resources.ResourceLocation;
import net.jalvoto.combat_styles.custom.CustomRegistry;
import net.jalvoto.combat_styles.entity.SummonHooks;
import net.jalvoto.combat_styles.equipment.AccessoryCompat;
import net.jalvoto.combat_styles_content.config.ContentConfig;
import net.jalvoto.combat_styles_content.effect.ModEffects;
import net.jalvoto.combat_styles_content.entity.AfflictedHook;
import net.jalvoto.combat_styles_content.entity.BackstabHook;
import net.jalvoto.combat_styles_content.entity.BeholderEyes;
import net.jalvoto.combat_styles_content.entity.BoneShatterHook;
import net.jalvoto.combat_styles_content.entity.BurstHook;
import net.jalvoto.combat_styles_content.entity.CatchRefundHook;
import net.jalvoto.combat_styles_content.entity.ContentEntities;
import net.jalvoto.combat_styles_content.entity.EyeAbilities;
import net.jalvoto.combat_styles_content.entity.FocusHook;
import net.jalvoto.combat_styles_content.entity.GazeRitual;
import net.jalvoto.combat_styles_content.entity.GazeRitualHook;
import net.jalvoto.combat_styles_content.entity.OrbitHook;
import net.jalvoto.combat_styles_content.entity.ReturningHook;
import net.jalvoto.combat_styles_content.entity.ShadowStepHook;
import net.jalvoto.combat_styles_content.entity.ShurikenHook;
import net.jalvoto.combat_styles_content.entity.SkullAbilities;
import net.jalvoto.combat_styles_content.entity.SkullFlock;
import net.jalvoto.combat_styles_content.entity.SolarBrandHook;
import net.jalvoto.combat_styles_content.entity.SplinterHook;
import net.jalvoto.combat_styles_content.entity.SummonQuickenHook;
import net.jalvoto.combat_styles_content.entity.TwinShotHook;
import net.jalvoto.combat_styles_content.entity.VelocityDamageHook;
import net.jalvoto.combat_styles_content.entity.VoidWellHook;
import net.jalvoto.combat_styles_content.item.ContentItems;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CombatStylesContent {

    public static final String MOD_ID = "combat_styles_content";

    public static final String SPELL_PACK = "spell_combat_styles";

    /**
     * Mod id checked with Platform.isModLoaded at the end of init.
     */
    public static final String PARENT_ID = "combat_styles";

    public static final Logger LOGGER = LoggerFactory.getLogger("Combat Styles Content");

    /**
     * Hook suffixes start with a colon so that MOD_ID + SHURIKEN_HOOK yields
     * "combat_styles_content:shuriken"; a suffix without the colon would merge into the namespace
     * text.
     */
    private static final String SHURIKEN_HOOK = ":shuriken";

    private static final String VOID_WELL_HOOK = ":void_well";

    private static final String ORBIT_HOOK = ":orbit";

    private static final String SOLAR_BRAND_HOOK = ":solar_brand";

    private static final String BURST_HOOK = ":burst";

    private static final String RETURNING_HOOK = ":returning";

    private static final String BONE_SHATTER_HOOK = ":bone_shatter";

    private static final String SUMMON_QUICKEN_HOOK = ":summon_quicken";

    private static final String SHADOW_STEP_HOOK = ":shadow_step";

    private static final String BACKSTAB_HOOK = ":backstab";

    private static final String VELOCITY_DAMAGE_HOOK = ":velocity_damage";

    private static final String FOCUS_HOOK = ":focus";

    private static final String SPLINTER_HOOK = ":splinter";

    private static final String TWIN_SHOT_HOOK = ":twin_shot";

    private static final String AFFLICTED_HOOK = ":afflicted";

    private static final String GAZE_RITUAL_HOOK = ":gaze_ritual";

    private CombatStylesContent() {
    }

    /**
     * Must be called once during mod setup; a second call would hand CustomRegistry the same keys
     * again, and what it does with a duplicate key depends on CustomRegistry.
     */
    public static void init() {
        ContentConfig.register();
        EyeAbilities.registerDefaults();
        SkullAbilities.registerDefaults();

        ContentItems.register();
        ContentEntities.register();

        // Each call pairs a namespaced key with a new hook instance; these keys are the strings
        // other content must use to look the hooks up.
        CustomRegistry.register(MOD_ID + SHURIKEN_HOOK, new ShurikenHook());
        CustomRegistry.register(MOD_ID + VOID_WELL_HOOK, new VoidWellHook());
        CustomRegistry.register(MOD_ID + ORBIT_HOOK, new OrbitHook());
        CustomRegistry.register(MOD_ID + SOLAR_BRAND_HOOK, new SolarBrandHook());
        CustomRegistry.register(MOD_ID + BURST_HOOK, new BurstHook());
        CustomRegistry.register(MOD_ID + RETURNING_HOOK, new ReturningHook());
        CustomRegistry.register(MOD_ID + SUMMON_QUICKEN_HOOK, new SummonQuickenHook());
        CustomRegistry.register(MOD_ID + SHADOW_STEP_HOOK, new ShadowStepHook());
        CustomRegistry.register(MOD_ID + BACKSTAB_HOOK, new BackstabHook());
        CustomRegistry.register(MOD_ID + VELOCITY_DAMAGE_HOOK, new VelocityDamageHook());
        CustomRegistry.register(MOD_ID + FOCUS_HOOK, new FocusHook());
        CustomRegistry.register(MOD_ID + SPLINTER_HOOK, new SplinterHook());
        CustomRegistry.register(MOD_ID + TWIN_SHOT_HOOK, new TwinShotHook());
        CustomRegistry.register(MOD_ID + AFFLICTED_HOOK, new AfflictedHook());
        CustomRegistry.register(MOD_ID + GAZE_RITUAL_HOOK, new GazeRitualHook());
        // Written as an inline literal rather than a constant, it still gives the key
        // "combat_styles_content:catch_refund".
        CustomRegistry.register(MOD_ID + ":catch_refund", new CatchRefundHook());
        CustomRegistry.register(MOD_ID + BONE_SHATTER_HOOK, new BoneShatterHook());

        ModEffects.register();
        registerSummonHooks();
        registerAccessories();

        // Logs an error instead of throwing, so startup continues without the parent mod.
        if (!Platform.isModLoaded(PARENT_ID)) {
            LOGGER.error("Combat Styles is not installed; content will not load");
        }
    }

    /**
     * Passes method references, not calls: BeholderEyes and GazeRitual get forget callbacks and
     * SkullFlock a dive callback, and SummonHooks decides when they fire.
     */
    private static void registerSummonHooks() {
        SummonHooks.onForget(BeholderEyes::forget);
        SummonHooks.onForget(GazeRitual::forget);
        SummonHooks.onDive(SkullFlock::diveAll);
    }

    private static void registerAccessories() {
        if (!AccessoryCompat.isLoaded()) {
            return;
        }
    }

    /**
     * For example, id("geo/beholder_eye.geo.json") gives
     * combat_styles_content:geo/beholder_eye.geo.json; fromNamespaceAndPath throws if the path has
     * characters a resource location does not allow.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }
}

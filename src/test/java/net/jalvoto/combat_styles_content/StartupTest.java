/*
 * Loads the add-on once per class through Game with standard error captured into err, then checks
 * what init registered and what the client entrypoint paired with each entity type.
 * NeoForgeStartupTest also uses logOf, loaded, assertInitRan and assertRenderers, so both loaders
 * are held to the same registrations. With no spell_power mod loaded, the tests expect no resource
 * pack and no not-installed warning.
 */
package net.jalvoto.combat_styles_content;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.util.*;

import dev.architectury.registry.client.level.entity.EntityRendererRegistry;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.jalvoto.combat_styles.config.StatusEffectConfig;
import net.jalvoto.combat_styles.custom.CustomRegistry;
import net.jalvoto.combat_styles.entity.*;
import net.jalvoto.combat_styles_content.client.*;
import net.jalvoto.combat_styles_content.entity.*;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import org.junit.jupiter.api.*;

class StartupTest {
    /**
     * Each name must be registered in CustomRegistry under the add-on's namespace. The count check
     * in assertInitRan then requires the add-on's registered keys to number exactly as many as
     * this array holds.
     */
    static final String[] HOOKS = ("shuriken void_well orbit solar_brand burst returning summon_quicken shadow_step backstab"
            + " velocity_damage focus splinter twin_shot afflicted gaze_ritual catch_refund bone_shatter").split(" ");
    static String err;

    @BeforeAll
    static void load() throws Exception {
        // Game.load returns nothing, so the callable returns null and loaded stays null here. The
        // boot's output is captured because Game's static initializer runs on Game's first use,
        // which happens inside the capture.
        err = logOf(() -> {
            Game.load();
            return null;
        });
    }

    /**
     * Holds whatever the last load passed to logOf returned; NeoForgeStartupTest reads it as the
     * renderer map.
     */
    static Object loaded;

    /** Runs the load (its result kept in loaded), returning what was logged to the error stream meanwhile. */
    static String logOf(java.util.concurrent.Callable<?> load) throws Exception {
        // The previous stream is restored in finally, so later output goes back to it even when
        // the load throws. Autoflush makes each println reach the buffer at once.
        PrintStream old = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out, true));
        try {
            loaded = load.call();
        } finally {
            System.setErr(old);
        }
        return out.toString();
    }

    /**
     * Keeps only ids in the add-on's namespace and sorts their paths, so comparisons do not depend
     * on registry order.
     */
    static List<String> paths(Registry<?> registry) {
        return registry.keySet().stream().filter(id -> id.getNamespace().equals(CombatStylesContent.MOD_ID))
                .map(id -> id.getPath()).sorted().toList();
    }

    /** What init() registers, as the parent and the game look it up. */
    static void assertInitRan() {
        var gazed = StatusEffectConfig.get("gazed");
        // Gazed lasts 200 ticks and stacks up to 5 at 0.25 each. Gazing lasts 200 ticks as a
        // single stack with no per-stack value. Both are enabled.
        assertEquals(List.of(200, 5, 0.25F, true), List.of(gazed.durationTicks, gazed.maxStacks, gazed.perStack, gazed.enabled));
        var gazing = StatusEffectConfig.get("gazing");
        assertEquals(List.of(200, 1, 0F, true), List.of(gazing.durationTicks, gazing.maxStacks, gazing.perStack, gazing.enabled));
        // Keys are cut to the part after the first colon, and order matters: it is the same
        // sequence BeholderEyeTest sees an idle eye cast.
        assertEquals(List.of("twin_lance", "furrow", "wide_cut", "blink_watch", "tether", "collapse", "supernova", "eclipse"),
                AbilityRegistry.usedBy("combat_styles_content:beholder_eye").stream().map(k -> k.substring(k.indexOf(':') + 1)).toList());
        assertEquals(1, AbilityRegistry.usedBy("combat_styles_content:kamikaze_skull").size());
        // There are 56 item paths in the add-on namespace without spell_power; OptionalModsTest
        // counts equipment items with spell_power loaded, which is a different measure.
        assertEquals(56, paths(BuiltInRegistries.ITEM).size());
        assertEquals(List.of("content"), paths(BuiltInRegistries.CREATIVE_MODE_TAB));
        assertEquals(List.of("beholder_eye", "bone_shard", "great_eye", "kamikaze_skull", "shuriken_projectile", "shuriken_shard", "wraith"),
                paths(BuiltInRegistries.ENTITY_TYPE));
        for (String hook : HOOKS) assertNotNull(CustomRegistry.get("combat_styles_content:" + hook), hook);
        assertEquals(HOOKS.length, CustomRegistry.keys().stream().filter(k -> k.startsWith("combat_styles_content:")).count());
        assertEquals(List.of("bleeding", "gazed", "gazing", "wounded"), paths(BuiltInRegistries.MOB_EFFECT));
    }

    /** Each of the 7 types is paired with its renderer, and each pair builds it. */
    static void assertRenderers(Map<EntityType<?>, EntityRendererProvider<?>> pairs) {
        // Seven types map to five renderer classes: both eye types use BeholderEyeRenderer and
        // both shuriken types use ShurikenRenderer.
        Map<EntityType<?>, Class<?>> expected = Map.of(ContentEntities.WRAITH.get(), WraithRenderer.class,
                ContentEntities.BEHOLDER_EYE.get(), BeholderEyeRenderer.class, ContentEntities.GREAT_EYE.get(), BeholderEyeRenderer.class,
                ContentEntities.SHURIKEN.get(), ShurikenRenderer.class, ContentEntities.SHURIKEN_SHARD.get(), ShurikenRenderer.class,
                ContentEntities.BONE_SHARD.get(), BoneShardRenderer.class, ContentEntities.KAMIKAZE_SKULL.get(), KamikazeSkullRenderer.class);
        // Comparing key sets fails on any extra or absent type before the per-type check runs.
        // Each provider then builds a renderer from one fresh context, and its exact class must
        // match.
        assertEquals(expected.keySet(), pairs.keySet());
        var context = new EntityRendererProvider.Context();
        pairs.forEach((type, provider) -> assertSame(expected.get(type), provider.create(context).getClass(), type.toString()));
    }

    @Test
    void fabricMainEntryRunsInitWithoutErrorOrSpellPack() {
        assertInitRan();
        assertFalse(err.contains("Combat Styles is not installed"), err);
        // No spell pack is registered without spell_power among the loaded mods.
        assertTrue(ResourceManagerHelper.packs().isEmpty());
    }

    @Test
    void fabricClientEntryPairsRenderers() {
        Map<EntityType<?>, EntityRendererProvider<?>> pairs = new HashMap<>();
        // Registry keys are suppliers; get() unwraps them so they compare with the EntityType keys
        // of the expected map.
        EntityRendererRegistry.providers().forEach((type, provider) -> pairs.put(type.get(), provider));
        assertRenderers(pairs);
    }
}

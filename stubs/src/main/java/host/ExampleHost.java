// Example host: stands in for the Fabric loader and NeoForge's FML loading the add-on, then plays one scene.
package host;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import dev.architectury.platform.Platform;
import dev.architectury.registry.client.level.entity.EntityRendererRegistry;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.jalvoto.combat_styles.CombatStyles;
import net.jalvoto.combat_styles.affix.AffixEffects;
import net.jalvoto.combat_styles.affix.ProjectileLaunches;
import net.jalvoto.combat_styles.custom.CustomRegistry;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.InteractionHand;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/**
 * Loads just this one add-on, reading its Fabric entrypoints and NeoForge classes by fixed names,
 * rather than discovering every mod's metadata and running all their entrypoints as Fabric Loader
 * and FML do.
 */
public final class ExampleHost {
    public static final String MOD_ID = "combat_styles_content";
    /** The classes NeoForge's scan finds annotated with @Mod and @EventBusSubscriber in the mod. */
    private static final String NEOFORGE_MOD = "net.jalvoto.combat_styles_content.neoforge.CombatStylesContentNeoForge";
    private static final String NEOFORGE_CLIENT = "net.jalvoto.combat_styles_content.neoforge.client.CombatStylesContentNeoForgeClient";

    private ExampleHost() {}

    /** The game's start: vanilla registries, the mods the loader found, the parent mod's own start. */
    public static void boot(String... extraMods) {
        Bootstrap.bootStrap();
        String[] mods = new String[extraMods.length + 2];
        mods[0] = "combat_styles";
        mods[1] = MOD_ID;
        System.arraycopy(extraMods, 0, mods, 2, extraMods.length);
        Platform.setLoadedMods(mods);
        CombatStyles.init();
    }

    /** Fabric: the main, then the client entrypoints named in fabric.mod.json; returns the renderer pairs. */
    public static Map<EntityType<?>, EntityRendererProvider<?>> loadFabric() throws Exception {
        JsonObject entrypoints = readJson("fabric.mod.json").getAsJsonObject("entrypoints");
        for (var name : entrypoints.getAsJsonArray("main")) {
            ((ModInitializer) construct(name.getAsString())).onInitialize();
        }
        for (var name : entrypoints.getAsJsonArray("client")) {
            ((ClientModInitializer) construct(name.getAsString())).onInitializeClient();
        }
        Map<EntityType<?>, EntityRendererProvider<?>> pairs = new LinkedHashMap<>();
        for (Map.Entry<Supplier<? extends EntityType<?>>, EntityRendererProvider<?>> e : EntityRendererRegistry.providers().entrySet()) {
            pairs.put(e.getKey().get(), e.getValue());
        }
        return pairs;
    }

    /** NeoForge: the @Mod constructor with the mod bus and container, then RegisterRenderers to the client subscriber. */
    public static Map<EntityType<?>, EntityRendererProvider<?>> loadNeoForge() throws Exception {
        IEventBus bus = BusBuilder.builder().build();
        Class<?> modClass = Class.forName(NEOFORGE_MOD);
        if (!MOD_ID.equals(modClass.getAnnotation(Mod.class).value())) throw new IllegalStateException("not " + MOD_ID);
        // Only a constructor taking exactly (IEventBus, ModContainer) is found here, while FML
        // also accepts fewer of these or a Dist parameter, in any order.
        modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(bus, new ModContainer(MOD_ID));
        Class<?> client = Class.forName(NEOFORGE_CLIENT);
        // The subscriber goes on the mod bus regardless of its Dist setting, unlike FML, which
        // leaves client-only subscribers out on a dedicated server.
        if (client.isAnnotationPresent(EventBusSubscriber.class)) bus.register(client);
        EntityRenderersEvent.RegisterRenderers event = new EntityRenderersEvent.RegisterRenderers();
        bus.post(event);
        return event.renderers();
    }

    public static void main(String[] args) throws Exception {
        String loader = args.length > 0 ? args[0] : "fabric";
        boot();
        Map<EntityType<?>, EntityRendererProvider<?>> renderers = switch (loader) {
            case "fabric" -> loadFabric();
            case "neoforge" -> loadNeoForge();
            default -> throw new IllegalArgumentException("loader must be fabric or neoforge, not " + loader);
        };
        System.out.println("Loaded " + MOD_ID + " through " + loader);
        System.out.println("Items: " + BuiltInRegistries.ITEM.keySet().stream().filter(id -> id.getNamespace().equals(MOD_ID))
                .map(id -> Component.translatable(id.toLanguageKey("item")).getString()).toList());
        System.out.println("Entity types: " + idsIn(BuiltInRegistries.ENTITY_TYPE.keySet()));
        System.out.println("Effects: " + idsIn(BuiltInRegistries.MOB_EFFECT.keySet()));
        System.out.println("Custom hooks: " + CustomRegistry.keys().stream().filter(k -> k.startsWith(MOD_ID + ":")).toList());
        System.out.println("Burst tooltip: " + CustomRegistry.get(MOD_ID + ":burst").tooltip(JsonParser.parseString("{\"damage_spec\":3}").getAsJsonObject()).stream().map(Component::getString).toList());
        EntityRendererProvider.Context context = new EntityRendererProvider.Context();
        renderers.forEach((type, provider) -> System.out.println("Renderer: " + EntityType.getKey(type) + " -> "
                + provider.create(context).getClass().getSimpleName()));
        scene();
    }

    /** A player throws a shuriken carrying the shuriken hook at a zombie four blocks away. */
    private static void scene() {
        ServerLevel level = new ServerLevel();
        Player player = new Player(level, "Thrower");
        player.setPos(0, 0, 0);
        ItemStack shuriken = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath(MOD_ID, "shuriken")));
        player.setItemInHand(InteractionHand.MAIN_HAND, shuriken);
        level.addFreshEntity(player);
        Zombie target = new Zombie(level);
        target.setPos(4, 0, 0);
        level.addFreshEntity(target);
        System.out.println("Target health before: " + target.getHealth());
        JsonObject spec = JsonParser.parseString("{\"entity\":\"" + MOD_ID + ":shuriken_projectile\",\"count\":1,\"speed\":1.5,"
                + "\"hooks\":[{\"hook\":\"" + MOD_ID + ":shuriken\",\"options\":{\"item\":\"@held\"}}]}").getAsJsonObject();
        AffixEffects.Projectile projectile = AffixEffects.Projectile.CODEC.parse(JsonOps.INSTANCE, spec).result().orElseThrow();
        Entity thrown = ProjectileLaunches.spawnFrom(level, player, player, target, projectile, 0F, true).get(0);
        System.out.println("Thrown: " + EntityType.getKey(thrown.getType()) + " carrying " + ((net.minecraft.world.entity.projectile.ThrowableItemProjectile) thrown).getItem());
        int ticks = 0;
        while (!thrown.isRemoved() && ticks++ < 40) level.tick();
        System.out.println("Target health after " + ticks + " ticks: " + target.getHealth());
    }

    private static String idsIn(java.util.Set<ResourceLocation> ids) {
        return ids.stream().filter(id -> id.getNamespace().equals(MOD_ID)).map(ResourceLocation::getPath).toList().toString();
    }

    private static JsonObject readJson(String resource) throws Exception {
        try (Reader reader = new InputStreamReader(ExampleHost.class.getClassLoader().getResourceAsStream(resource), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /**
     * Only class names with a public no-argument constructor work here, while Fabric Loader
     * entrypoint entries may also name a static field or method, or be objects with an adapter.
     */
    private static Object construct(String className) throws Exception {
        return Class.forName(className).getConstructor().newInstance();
    }
}

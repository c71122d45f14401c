// Stand-in for Minecraft's RegistryAccess: the registries of a world, data-driven ones read from class-path data.
package net.minecraft.core;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.item.enchantment.Enchantment;

public interface RegistryAccess extends HolderLookup.Provider {
    <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key);

    default <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        return this.<E>registry(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
    }

    @Override
    default <T> Optional<HolderLookup.RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> key) {
        return this.<T>registry(key).map(Registry::asLookup);
    }

    /**
     * Stand-in only: damage types and enchantments read from data/<ns>/damage_type/*.json and
     * data/<ns>/enchantment/*.json on the class path over the vanilla entries; other keys reach
     * BuiltInRegistries. Loaded once per class loader.
     */
    static RegistryAccess fromClasspath() {
        return ClasspathData.load();
    }

    /** Stand-in only: the entries of every assets/<ns>/lang/en_us.json on the class path, as the client loads them. */
    static Map<String, String> languageFromClasspath() {
        return ClasspathData.language();
    }
}

final class ClasspathData {
    private static final Map<ClassLoader, RegistryAccess> CACHE = new WeakHashMap<>();
    /**
     * Only sharpness gets its game maximum level here. Every other vanilla enchantment built below
     * gets level 1 unless class-path data replaces it, though in the game many go higher, such as
     * protection at 4 and efficiency at 5.
     */
    private static final Map<String, Integer> VANILLA_MAX_LEVEL = Map.of("sharpness", 5);

    private ClasspathData() {}

    /** The thread's context loader, else this class's. */
    private static ClassLoader loader() {
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        return context != null ? context : ClasspathData.class.getClassLoader();
    }

    static synchronized RegistryAccess load() {
        return CACHE.computeIfAbsent(loader(), ClasspathData::build);
    }

    static Map<String, String> language() {
        Map<String, String> entries = new HashMap<>();
        read(roots(loader()), "assets", "lang").forEach((id, json) -> {
            // For each namespace, only the en_us file under the first root that holds it is read;
            // the game merges that file from every resource pack, and later packs override earlier
            // ones.
            if (id.getPath().equals("en_us")) json.entrySet().forEach(e -> entries.put(e.getKey(), e.getValue().getAsString()));
        });
        return entries;
    }

    private static RegistryAccess build(ClassLoader loader) {
        List<Path> roots = roots(loader);
        Map<ResourceLocation, DamageType> damage = new LinkedHashMap<>();
        DamageTypes.bootstrap((key, type) -> damage.put(key.location(), type));
        // Only message_id and exhaustion are read, and exhaustion defaults to 0. The game's damage
        // type format also requires scaling and exhaustion and reads effects and death message
        // type, so files the game would reject load here.
        read(roots, "data", "damage_type").forEach((id, json) -> damage.put(id, new DamageType(
                json.get("message_id").getAsString(), json.has("exhaustion") ? json.get("exhaustion").getAsFloat() : 0.0F)));

        Map<ResourceLocation, Enchantment> enchantments = new LinkedHashMap<>();
        for (String path : declaredKeys("net.minecraft.world.item.enchantment.Enchantments", Registries.ENCHANTMENT)) {
            enchantments.put(ResourceLocation.withDefaultNamespace(path), new Enchantment(
                    Component.translatable("enchantment.minecraft." + path), VANILLA_MAX_LEVEL.getOrDefault(path, 1)));
        }
        // Only description and max_level are read, each with a default. The game requires both,
        // along with supported items, weight, costs and slots.
        read(roots, "data", "enchantment").forEach((id, json) -> enchantments.put(id, new Enchantment(
                json.has("description") ? component(json.get("description")) : Component.translatable(id.toLanguageKey("enchantment")),
                json.has("max_level") ? json.get("max_level").getAsInt() : 1)));

        Map<ResourceKey<?>, Registry<?>> registries = new HashMap<>();
        registries.put(Registries.DAMAGE_TYPE, fill(Registries.DAMAGE_TYPE, damage));
        registries.put(Registries.ENCHANTMENT, fill(Registries.ENCHANTMENT, enchantments));
        return new RegistryAccess() {
            @Override
            @SuppressWarnings("unchecked")
            public <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key) {
                Registry<?> found = registries.get(key);
                return Optional.ofNullable((Registry<E>) (found != null ? found : BuiltInRegistries.byKey(key)));
            }
        };
    }

    private static <T> Registry<T> fill(ResourceKey<Registry<T>> key, Map<ResourceLocation, T> values) {
        MappedRegistry<T> registry = new MappedRegistry<>(key);
        values.forEach((id, value) -> registry.register(ResourceKey.create(key, id), value));
        return registry;
    }

    /** Paths of the minecraft: keys of this registry that a vanilla key class declares, if that class exists. */
    private static List<String> declaredKeys(String className, ResourceKey<? extends Registry<?>> registry) {
        List<String> paths = new ArrayList<>();
        try {
            for (java.lang.reflect.Field f : Class.forName(className).getFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.get(null) instanceof ResourceKey<?> k && k.isFor(registry)) {
                    paths.add(k.location().getPath());
                }
            }
        } catch (ClassNotFoundException | IllegalAccessException absent) {
            // no vanilla key class in this stand-in
        }
        return paths;
    }

    /** A text component from JSON: a plain string, {"text": ...} or {"translate": ..., "fallback": ...}. */
    private static Component component(JsonElement json) {
        // Only these three shapes are read. The game's component format also accepts lists and
        // keys such as extra, keybind and score, and it keeps styling, all of which this stub
        // ignores.
        if (json.isJsonPrimitive()) return Component.literal(json.getAsString());
        JsonObject o = json.getAsJsonObject();
        if (o.has("translate")) {
            return Component.translatableWithFallback(o.get("translate").getAsString(),
                    o.has("fallback") ? o.get("fallback").getAsString() : null);
        }
        return Component.literal(o.has("text") ? o.get("text").getAsString() : "");
    }

    /** Every <top>/<ns>/<folder>/**.json under the roots (top: data or assets), by id; the first root holding an id wins. */
    private static Map<ResourceLocation, JsonObject> read(List<Path> roots, String top, String folder) {
        Pattern name = Pattern.compile(top + "/([^/]+)/" + folder + "/(.+)\\.json");
        Map<ResourceLocation, JsonObject> out = new LinkedHashMap<>();
        for (Path root : roots) {
            try {
                if (Files.isDirectory(root.resolve(top))) {
                    try (Stream<Path> files = Files.walk(root.resolve(top))) {
                        for (Path file : (Iterable<Path>) files.sorted()::iterator) {
                            Matcher m = name.matcher(root.relativize(file).toString().replace(File.separatorChar, '/'));
                            if (m.matches()) try (InputStream in = Files.newInputStream(file)) { add(out, m, in, file); }
                        }
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("Couldn't read " + folder + " data from " + root, e);
            }
        }
        return out;
    }

    private static void add(Map<ResourceLocation, JsonObject> out, Matcher m, InputStream in, Object where) throws IOException {
        ResourceLocation id = ResourceLocation.tryParse(m.group(1) + ":" + m.group(2));
        if (id == null || out.containsKey(id)) return;
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            out.put(id, JsonParser.parseReader(reader).getAsJsonObject());
        } catch (RuntimeException e) {
            throw new IllegalStateException("Malformed data file " + where, e);
        }
    }

    /** Class-path roots: the directory holding each data/ the loader finds. */
    private static List<Path> roots(ClassLoader loader) {
        List<Path> roots = new ArrayList<>();
        try {
            for (URL url : Collections.list(loader.getResources("data"))) roots.add(Paths.get(url.toURI()).getParent());
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Couldn't list class-path data", e);
        }
        return roots;
    }
}

// Stand-in for Minecraft's MappedRegistry: the one Registry implementation, with tags read from class-path data.
package net.minecraft.core;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final List<T> byIndex = new ArrayList<>();
    /**
     * Tags are read from class-path JSON the first time they are asked for and then kept here per
     * tag; the game binds tags to its holders once, when data loads.
     */
    private final Map<TagKey<T>, Set<ResourceLocation>> tagIds = new HashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /**
     * The game freezes its registries and then rejects new entries; this stub never freezes, so
     * registration works at any time.
     */
    public synchronized Holder.Reference<T> register(ResourceKey<T> entryKey, T value) {
        Objects.requireNonNull(value, "value");
        if (byId.containsKey(entryKey.location())) throw new IllegalStateException("Adding duplicate key '" + entryKey + "' to registry");
        if (byValue.containsKey(value)) throw new IllegalStateException("Adding duplicate value '" + value + "' to registry");
        Holder.Reference<T> holder = new Holder.Reference<>(this, entryKey, value);
        byId.put(entryKey.location(), holder);
        byValue.put(value, holder);
        byIndex.add(value);
        return holder;
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    @Override
    public ResourceLocation getKey(T value) {
        Holder.Reference<T> h = byValue.get(value);
        return h == null ? null : h.key().location();
    }

    @Override
    public T get(ResourceLocation id) {
        Holder.Reference<T> h = id == null ? null : byId.get(id);
        return h == null ? null : h.value();
    }

    @Override
    public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> entryKey) {
        return entryKey == null || !entryKey.isFor(key) ? Optional.empty() : getHolder(entryKey.location());
    }

    @Override
    public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) {
        return Optional.ofNullable(id == null ? null : byId.get(id));
    }

    @Override
    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> h = byValue.get(value);
        return h != null ? h : Holder.direct(value);
    }

    @Override
    public boolean containsKey(ResourceLocation id) {
        return byId.containsKey(id);
    }

    @Override
    public Set<ResourceLocation> keySet() {
        return Collections.unmodifiableSet(byId.keySet());
    }

    @Override
    public Stream<Holder.Reference<T>> holders() {
        return List.copyOf(byId.values()).stream();
    }

    @Override
    public Iterator<T> iterator() {
        return List.copyOf(byIndex).iterator();
    }

    @Override
    public Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag) {
        Set<ResourceLocation> ids;
        synchronized (this) {
            ids = tagIds.computeIfAbsent(tag, t -> resolveTag(t.location(), new HashSet<>()));
        }
        List<Holder<T>> out = new ArrayList<>();
        // Ids that the tag names but this registry lacks are dropped without notice, and a
        // "required": false flag is never read; the game's tag loader reports missing required
        // entries as an error.
        for (ResourceLocation id : ids) getHolder(id).ifPresent(out::add);
        return out;
    }

    /** Reads every data/<ns>/tags/<registry>/<path>.json on the class path; "#tag" entries nest. */
    private Set<ResourceLocation> resolveTag(ResourceLocation tag, Set<ResourceLocation> visiting) {
        Set<ResourceLocation> ids = new LinkedHashSet<>();
        if (!visiting.add(tag)) return ids;
        String path = "data/" + tag.getNamespace() + "/tags/" + key.location().getPath() + "/" + tag.getPath() + ".json";
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            Enumeration<URL> urls = (loader != null ? loader : getClass().getClassLoader()).getResources(path);
            while (urls.hasMoreElements()) {
                JsonObject json;
                try (Reader reader = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    json = JsonParser.parseReader(reader).getAsJsonObject();
                }
                if (json.has("replace") && json.get("replace").getAsBoolean()) ids.clear();
                if (!json.has("values")) continue;
                for (JsonElement value : json.getAsJsonArray("values")) {
                    String raw = value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString();
                    if (raw.startsWith("#")) ids.addAll(resolveTag(ResourceLocation.parse(raw.substring(1)), visiting));
                    else ids.add(ResourceLocation.parse(raw));
                }
            }
        } catch (java.io.IOException | RuntimeException e) {
            throw new IllegalStateException("Couldn't read tag " + tag + " of " + key.location(), e);
        }
        visiting.remove(tag);
        return ids;
    }

    @Override
    public HolderLookup.RegistryLookup<T> asLookup() {
        return new HolderLookup.RegistryLookup<>() {
            @Override
            public Optional<Holder.Reference<T>> get(ResourceKey<T> entryKey) {
                return getHolder(entryKey);
            }
        };
    }

    @Override
    public String toString() {
        return "Registry[" + key.location() + " (" + byId.size() + ")]";
    }
}

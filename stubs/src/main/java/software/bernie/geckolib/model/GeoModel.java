// Stand-in for GeckoLib's GeoModel: names an animatable's resources and loads them from the class path.
package software.bernie.geckolib.model;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;

/**
 * Names an animatable's model, texture and animation files and caches what it reads in static maps
 * shared by every model. Baked models and animation-name sets are read at most once per location
 * from the class path. handleAnimations passes each controller of an instance the animation names
 * that are known.
 */
public abstract class GeoModel<T extends GeoAnimatable> {
    private static final Map<ResourceLocation, BakedGeoModel> MODELS = new ConcurrentHashMap<>();
    private static final Map<ResourceLocation, Set<String>> ANIMATIONS = new ConcurrentHashMap<>();

    public abstract ResourceLocation getModelResource(T animatable);

    public abstract ResourceLocation getTextureResource(T animatable);

    public abstract ResourceLocation getAnimationResource(T animatable);

    public RenderType getRenderType(T animatable, ResourceLocation texture) {
        return RenderType.entityCutoutNoCull(texture);
    }

    /** The geo model at {@code location} (assets/<ns>/<path>), read once; a missing file throws. */
    public BakedGeoModel getBakedModel(ResourceLocation location) {
        // This reads from the class path on first use, unlike GeckoLib, which serves models that
        // were loaded during a resource reload.
        return MODELS.computeIfAbsent(location, GeoModel::bake);
    }

    /** Stand-in only: the animation names the animatable's animation file defines. */
    public Set<String> getAnimationNames(T animatable) {
        return ANIMATIONS.computeIfAbsent(getAnimationResource(animatable),
                location -> Set.copyOf(read(location).getAsJsonObject("animations").keySet()));
    }

    /** Runs every controller of the instance for this frame. */
    public void handleAnimations(T animatable, long instanceId, AnimationState<T> state) {
        AnimatableManager<T> manager = animatable.getAnimatableInstanceCache().getManagerForId(instanceId);
        Set<String> known = getAnimationNames(animatable);
        for (AnimationController<T> controller : manager.getAnimationControllers().values()) {
            controller.process(state, known);
        }
    }

    private static JsonObject read(ResourceLocation location) {
        String path = "assets/" + location.getNamespace() + "/" + location.getPath();
        InputStream in = GeoModel.class.getClassLoader().getResourceAsStream(path);
        if (in == null) throw new IllegalStateException("Missing GeckoLib resource " + path);
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("Unreadable GeckoLib resource " + path, e);
        }
    }

    /**
     * Only pivot, rotation and cube origin and size are read here, while the UV, inflate and
     * mirror data that GeckoLib bakes are ignored.
     */
    private static BakedGeoModel bake(ResourceLocation location) {
        JsonObject geometry = read(location).getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject();
        Map<String, GeoBone> byName = new HashMap<>();
        List<GeoBone> top = new ArrayList<>();
        // Bones list parents before children.
        for (JsonElement element : geometry.getAsJsonArray("bones")) {
            JsonObject json = element.getAsJsonObject();
            GeoBone parent = json.has("parent") ? byName.get(json.get("parent").getAsString()) : null;
            float[] pivot = floats(json, "pivot");
            float[] rot = floats(json, "rotation");
            GeoBone bone = new GeoBone(json.get("name").getAsString(), pivot[0], pivot[1], pivot[2],
                    (float) Math.toRadians(rot[0]), (float) Math.toRadians(rot[1]), (float) Math.toRadians(rot[2]));
            if (json.has("cubes")) {
                for (JsonElement c : json.getAsJsonArray("cubes")) {
                    float[] origin = floats(c.getAsJsonObject(), "origin");
                    float[] size = floats(c.getAsJsonObject(), "size");
                    bone.getCubes().add(new ModelPart.Cube(origin[0], origin[1], origin[2], size[0], size[1], size[2]));
                }
            }
            byName.put(bone.getName(), bone);
            (parent == null ? top : parent.getChildBones()).add(bone);
        }
        return new BakedGeoModel(List.copyOf(top));
    }

    private static float[] floats(JsonObject json, String key) {
        float[] out = new float[3];
        if (json.has(key)) {
            JsonArray array = json.getAsJsonArray(key);
            for (int i = 0; i < 3; i++) out[i] = array.get(i).getAsFloat();
        }
        return out;
    }
}

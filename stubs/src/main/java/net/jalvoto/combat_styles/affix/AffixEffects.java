// Stand-in for the parent's affix effects: the projectile an effect launches, read from JSON.
package net.jalvoto.combat_styles.affix;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import net.jalvoto.combat_styles.custom.CustomUse;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.ExtraCodecs;

public final class AffixEffects {
    private AffixEffects() {}

    /**
     * An entity type to launch: {"entity": id, "count": 1, "speed": 1.0, "spread": 0.0,
     * "hooks": [{"hook": key, "options": {...}} or key, ...]}.
     */
    public record Projectile(String entity, int count, float speed, float spread, List<CustomUse> hooks) {
        public static final Codec<Projectile> CODEC = ExtraCodecs.JSON.comapFlatMap(Projectile::read, Projectile::write);

        private static DataResult<Projectile> read(JsonElement json) {
            if (json == null || !json.isJsonObject()) return DataResult.error(() -> "projectile must be an object");
            JsonObject o = json.getAsJsonObject();
            try {
                String entity = o.get("entity").getAsString();
                if (ResourceLocation.tryParse(entity) == null) return DataResult.error(() -> "bad entity id " + entity);
                List<CustomUse> hooks = new ArrayList<>();
                if (o.has("hooks")) {
                    for (JsonElement h : o.getAsJsonArray("hooks")) {
                        hooks.add(h.isJsonObject()
                                ? new CustomUse(h.getAsJsonObject().get("hook").getAsString(),
                                        h.getAsJsonObject().has("options") ? h.getAsJsonObject().getAsJsonObject("options") : null)
                                : new CustomUse(h.getAsString(), null));
                    }
                }
                return DataResult.success(new Projectile(entity,
                        o.has("count") ? o.get("count").getAsInt() : 1,
                        o.has("speed") ? o.get("speed").getAsFloat() : 1F,
                        o.has("spread") ? o.get("spread").getAsFloat() : 0F, List.copyOf(hooks)));
            } catch (RuntimeException e) {
                return DataResult.error(() -> "bad projectile " + o + ": " + e.getMessage());
            }
        }

        private static JsonElement write(Projectile p) {
            JsonObject o = new JsonObject();
            o.addProperty("entity", p.entity);
            o.addProperty("count", p.count);
            o.addProperty("speed", p.speed);
            o.addProperty("spread", p.spread);
            JsonArray hooks = new JsonArray();
            for (CustomUse use : p.hooks) {
                JsonObject h = new JsonObject();
                h.addProperty("hook", use.hook());
                h.add("options", use.optionsOrEmpty());
                hooks.add(h);
            }
            o.add("hooks", hooks);
            return o;
        }
    }
}

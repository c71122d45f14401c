// Stand-in for the parent's damage spec: flat base, share of the triggering hit, spell-power scaling.
package net.jalvoto.combat_styles.damage;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;

/**
 * amount = (base + triggering × hit) × (1 + spellPower × owner's {@code spell_power:<school>}).
 * JSON: a number (flat), or {"base", "triggering", "spell_power", "school", "damage_type"}.
 */
public record DamageSpec(float base, float triggering, float spellPower, String school, String damageType) {
    public static final String DEFAULT_SCHOOL = "soul";

    public static final Codec<DamageSpec> CODEC = ExtraCodecs.JSON.comapFlatMap(DamageSpec::read, DamageSpec::write);

    public static DamageSpec ofFlat(float amount) {
        return new DamageSpec(amount, 0F, 0F, DEFAULT_SCHOOL, null);
    }

    public boolean flat() {
        return triggering == 0F && spellPower == 0F && damageType == null;
    }

    /** The damage this spec deals for {@code owner} on a hit of {@code triggering} against {@code victim}. */
    public float amountFor(LivingEntity owner, float triggering, LivingEntity victim) {
        float raw = base + this.triggering * triggering;
        float scale = 1F + spellPower * (float) spellPowerOf(owner);
        return Math.max(0F, raw * scale);
    }

    /** The owner's spell power of this spec's school; 0 without the attribute. */
    public double spellPowerOf(LivingEntity owner) {
        if (owner == null || spellPower == 0F) return 0D;
        ResourceLocation id = ResourceLocation.tryParse("spell_power:" + (school == null ? DEFAULT_SCHOOL : school));
        if (id == null) return 0D;
        return BuiltInRegistries.ATTRIBUTE.getHolder(ResourceKey.create(Registries.ATTRIBUTE, id))
                .map(holder -> {
                    AttributeInstance instance = owner.getAttribute(holder);
                    return instance == null ? 0D : instance.getValue();
                }).orElse(0D);
    }

    private static DataResult<DamageSpec> read(JsonElement json) {
        if (json != null && json.isJsonPrimitive() && json.getAsJsonPrimitive().isNumber()) {
            return DataResult.success(ofFlat(json.getAsFloat()));
        }
        if (json == null || !json.isJsonObject()) return DataResult.error(() -> "damage spec must be a number or an object: " + json);
        JsonObject o = json.getAsJsonObject();
        try {
            String type = o.has("damage_type") ? o.get("damage_type").getAsString() : null;
            if (type != null && ResourceLocation.tryParse(type) == null) return DataResult.error(() -> "bad damage_type " + o);
            return DataResult.success(new DamageSpec(num(o, "base"), num(o, "triggering"), num(o, "spell_power"),
                    o.has("school") ? o.get("school").getAsString() : DEFAULT_SCHOOL, type));
        } catch (RuntimeException e) {
            return DataResult.error(() -> "bad damage spec " + o + ": " + e.getMessage());
        }
    }

    private static float num(JsonObject o, String key) {
        if (!o.has(key)) return 0F;
        JsonElement e = o.get(key);
        if (!e.isJsonPrimitive() || !e.getAsJsonPrimitive().isNumber()) throw new IllegalArgumentException(key + " is not a number");
        return e.getAsFloat();
    }

    private static JsonElement write(DamageSpec spec) {
        if (spec.flat() && DEFAULT_SCHOOL.equals(spec.school)) return new JsonPrimitive(spec.base);
        JsonObject o = new JsonObject();
        o.addProperty("base", spec.base);
        o.addProperty("triggering", spec.triggering);
        o.addProperty("spell_power", spec.spellPower);
        o.addProperty("school", spec.school);
        if (spec.damageType != null) o.addProperty("damage_type", spec.damageType);
        return o;
    }
}

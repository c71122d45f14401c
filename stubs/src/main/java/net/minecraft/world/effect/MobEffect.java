// Stand-in for Minecraft's MobEffect: a status effect kind, with the attribute modifiers it carries while active.
package net.minecraft.world.effect;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;
    private final Map<Holder<Attribute>, Template> attributeModifiers = new LinkedHashMap<>();

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    /** The modifier applies amount x (amplifier + 1) while the effect holds. */
    public MobEffect addAttributeModifier(Holder<Attribute> attribute, ResourceLocation id, double amount, AttributeModifier.Operation operation) {
        attributeModifiers.put(attribute, new Template(id, amount, operation));
        return this;
    }

    public void createModifiers(int amplifier, BiConsumer<Holder<Attribute>, AttributeModifier> out) {
        attributeModifiers.forEach((attribute, t) -> out.accept(attribute, new AttributeModifier(t.id, t.amount * (amplifier + 1), t.operation)));
    }

    public void addAttributeModifiers(AttributeMap map, int amplifier) {
        createModifiers(amplifier, (attribute, modifier) -> map.getInstance(attribute).addOrUpdateTransientModifier(modifier));
    }

    public void removeAttributeModifiers(AttributeMap map) {
        attributeModifiers.forEach((attribute, t) -> map.getInstance(attribute).removeModifier(t.id));
    }

    /** Whether applyEffectTick runs this tick; plain effects do nothing per tick. */
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) { return false; }

    /** Per-tick work; returning false ends the effect. */
    public boolean applyEffectTick(LivingEntity entity, int amplifier) { return true; }

    public void onEffectStarted(LivingEntity entity, int amplifier) {}

    private record Template(ResourceLocation id, double amount, AttributeModifier.Operation operation) {}
}

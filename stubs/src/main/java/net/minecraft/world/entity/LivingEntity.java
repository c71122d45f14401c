// Stand-in for Minecraft's LivingEntity: health, damage with invulnerability frames, effects, attributes, hands, item use and death.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> DATA_HEALTH_ID = SynchedEntityData.defineId(LivingEntity.class, EntityDataSerializers.FLOAT);
    private static final int FULL_IFRAMES = 20;
    private static final double PUSH_STRENGTH = 0.05;

    private final AttributeMap attributes = new AttributeMap();
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    public float yBodyRot, yHeadRot;
    public int hurtTime, hurtDuration, deathTime;
    protected float lastHurt;
    protected boolean dead;
    private DamageSource lastDamageSource;
    protected ItemStack useItem = ItemStack.EMPTY;
    private InteractionHand usedHand;
    private int useItemTicks;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        setHealth(getMaxHealth());
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_HEALTH_ID, 1.0f);
    }

    // ---- health and damage

    public float getHealth() { return entityData.get(DATA_HEALTH_ID); }
    public void setHealth(float health) { entityData.set(DATA_HEALTH_ID, Math.max(0f, Math.min(health, getMaxHealth()))); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public boolean isDeadOrDying() { return getHealth() <= 0f; }

    @Override
    public boolean isAlive() { return !isRemoved() && getHealth() > 0f; }

    public void heal(float amount) {
        if (getHealth() > 0f) setHealth(getHealth() + amount);
    }

    public DamageSource getLastDamageSource() { return lastDamageSource; }

    /**
     * A hit within the invulnerability frames only lands for the part above the last hit;
     * otherwise the frames restart. The landed part goes through actuallyHurt, then knockback
     * away from the direct attacker, and death at zero health.
     */
    /** Stand-in hook point for loaded mods' mixins into hurt: each may change the amount first. */
    public interface HurtModifier { float modify(LivingEntity target, DamageSource source, float amount); }
    public static final java.util.List<HurtModifier> HURT_MODIFIERS = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Stand-in hook point for loaded mods' mixins at the end of a hurt that landed. */
    public static final java.util.List<java.util.function.BiConsumer<LivingEntity, DamageSource>> HURT_LANDED = new java.util.concurrent.CopyOnWriteArrayList<>();

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source) || level().isClientSide() || isDeadOrDying()) return false;
        for (HurtModifier modifier : HURT_MODIFIERS) amount = modifier.modify(this, source, amount);
        amount = Math.max(0f, amount);
        boolean fresh = invulnerableTime <= FULL_IFRAMES / 2;
        if (!fresh) {
            if (amount <= lastHurt) return false;
            actuallyHurt(source, amount - lastHurt);
        } else {
            invulnerableTime = FULL_IFRAMES;
            actuallyHurt(source, amount);
            hurtDuration = 10;
            hurtTime = hurtDuration;
        }
        lastHurt = amount;
        lastDamageSource = source;
        hurtMarked = true;
        Entity direct = source.getDirectEntity();
        // When the attacker is straight above, normalize gives a zero vector, so there is no
        // sideways push here, while the game picks a small random direction.
        if (fresh && direct != null && direct != this) knockback(0.4, direct.getX() - getX(), direct.getZ() - getZ());
        if (isDeadOrDying()) die(source);
        for (java.util.function.BiConsumer<LivingEntity, DamageSource> landed : HURT_LANDED) landed.accept(this, source);
        return true;
    }

    /** Lowers health by the amount (the method mixins hook to change damage). */
    protected void actuallyHurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source) || amount == 0f) return;
        // Health drops by the full amount here; armour, resistance and absorption, which the game
        // takes off inside this method, are not applied.
        setHealth(getHealth() - amount);
    }

    public void die(DamageSource source) {
        if (dead || isRemoved()) return;
        // Only marks the death; the game's die also drops loot, credits the killer and switches to
        // the dying pose.
        dead = true;
        lastDamageSource = source;
    }

    /** Pushed away from (x, z) relative to this entity, less by knockback resistance. */
    public void knockback(double strength, double x, double z) {
        strength *= 1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        if (strength <= 0) return;
        hasImpulse = true;
        Vec3 away = new Vec3(-x, 0, -z).normalize().scale(strength);
        Vec3 old = getDeltaMovement();
        double lift = onGround() ? Math.min(0.4, old.y / 2 + strength) : old.y;
        setDeltaMovement(old.x / 2 + away.x, lift, old.z / 2 + away.z);
    }

    // ---- attributes

    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.getInstance(attribute); }
    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.getValue(attribute); }

    // ---- effects

    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect.value()); }
    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(effect.value()); }
    public boolean addEffect(MobEffectInstance instance) { return addEffect(instance, null); }

    /** Adds a new effect, or merges it into the one already running; true if anything changed. */
    public boolean addEffect(MobEffectInstance instance, Entity source) {
        MobEffect effect = instance.getEffect().value();
        MobEffectInstance current = activeEffects.get(effect);
        if (current == null) {
            activeEffects.put(effect, instance);
            effect.addAttributeModifiers(attributes, instance.getAmplifier());
            effect.onEffectStarted(this, instance.getAmplifier());
            return true;
        }
        if (!current.update(instance)) return false;
        effect.removeAttributeModifiers(attributes);
        effect.addAttributeModifiers(attributes, current.getAmplifier());
        return true;
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        MobEffectInstance removed = activeEffects.remove(effect.value());
        if (removed != null) effect.value().removeAttributeModifiers(attributes);
        return removed != null;
    }

    protected void tickEffects() {
        for (MobEffectInstance instance : new ArrayList<>(activeEffects.values())) {
            // The game passes an update hook here that re-applies the effect when a hidden
            // instance takes over on expiry; this stub passes an empty one.
            if (!instance.tick(this, () -> {}) && activeEffects.get(instance.getEffect().value()) == instance) {
                removeEffect(instance.getEffect());
            }
        }
    }

    // ---- equipment and item use

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }

    /** Puts the stack in the slot, moving the old stack's attribute modifiers out and the new one's in. */
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        // Modifiers change at once here; the game instead compares equipment each tick and swaps
        // modifiers then.
        ItemStack old = equipment.put(slot, stack);
        if (old != null) forEachModifier(old, slot, (a, m) -> getAttribute(a).removeModifier(m.id()));
        forEachModifier(stack, slot, (a, m) -> getAttribute(a).addOrUpdateTransientModifier(m));
    }

    private static void forEachModifier(ItemStack stack, EquipmentSlot slot, BiConsumer<Holder<Attribute>, AttributeModifier> action) {
        if (stack.isEmpty()) return;
        for (ItemAttributeModifiers.Entry e : stack.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY).modifiers()) {
            if (e.slot().test(slot)) action.accept(e.attribute(), e.modifier());
        }
    }

    public ItemStack getItemInHand(InteractionHand hand) { return getItemBySlot(slotOf(hand)); }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { setItemSlot(slotOf(hand), stack); }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }

    private static EquipmentSlot slotOf(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND;
    }

    /** Starts using the stack in the hand (nothing for an empty hand or while already using). */
    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        useItem = stack;
        usedHand = hand;
        useItemTicks = 0;
    }

    public boolean isUsingItem() { return !useItem.isEmpty(); }
    public ItemStack getUseItem() { return useItem; }
    public int getTicksUsingItem() { return isUsingItem() ? useItemTicks : 0; }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        usedHand = null;
        useItemTicks = 0;
    }

    /** Use goes on while the same stack stays in the hand. */
    protected void updatingUsingItem() {
        if (!isUsingItem()) return;
        // The check is by identity, so an equal but different stack ends use, and the count only
        // rises: unlike the game, use never finishes by itself.
        if (getItemInHand(usedHand) != useItem) stopUsingItem();
        else useItemTicks++;
    }

    // ---- ticking

    @Override
    public void setYRot(float yaw) {
        super.setYRot(yaw);
        yBodyRot = yHeadRot = getYRot();
    }

    @Override
    public boolean isPickable() { return !isRemoved(); }

    @Override
    public boolean isPushable() { return isAlive() && !isSpectator(); }

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide()) tickEffects();
        if (hurtTime > 0) hurtTime--;
        updatingUsingItem();
        travel();
        pushEntities();
        if (isDeadOrDying()) tickDeath();
    }

    /** Falls under gravity, moves, and slows with friction (more on the ground). */
    protected void travel() {
        applyGravity();
        move(MoverType.SELF, getDeltaMovement());
        // 0.546 is the game's friction for an ordinary block times 0.91; the game reads the
        // friction of the block underfoot instead.
        double keep = onGround() ? 0.546 : 0.91;
        setDeltaMovement(getDeltaMovement().multiply(keep, 0.98, keep));
    }

    @Override
    protected double getDefaultGravity() { return 0.08; }

    /** Overlapping pushable bodies are nudged apart. */
    protected void pushEntities() {
        if (level().isClientSide()) return;
        for (Entity other : level().getEntities(this, getBoundingBox(), e -> e.isPushable() && e != this)) {
            Vec3 apart = new Vec3(other.getX() - getX(), 0, other.getZ() - getZ());
            if (apart.lengthSqr() < 1.0E-4) continue;
            Vec3 step = apart.normalize().scale(PUSH_STRENGTH);
            other.push(step.x, 0, step.z);
            push(-step.x, 0, -step.z);
        }
    }

    /** Removed twenty ticks after death. */
    protected void tickDeath() {
        if (++deathTime >= 20 && !level().isClientSide() && !isRemoved()) remove(RemovalReason.KILLED);
    }

    // ---- saving

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // Only health and the two timers are saved; the game also writes effects, attributes and
        // absorption.
        tag.putFloat("Health", getHealth());
        tag.putShort("HurtTime", (short) hurtTime);
        tag.putShort("DeathTime", (short) deathTime);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("Health")) setHealth(tag.getFloat("Health"));
        hurtTime = tag.getShort("HurtTime");
        deathTime = tag.getShort("DeathTime");
    }
}

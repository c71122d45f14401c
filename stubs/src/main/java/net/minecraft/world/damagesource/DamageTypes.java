// Stand-in for Minecraft's DamageTypes: the keys of the vanilla damage types the stand-in world deals.
package net.minecraft.world.damagesource;

import java.util.function.BiConsumer;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface DamageTypes {
    ResourceKey<DamageType> ON_FIRE = create("on_fire");
    ResourceKey<DamageType> GENERIC = create("generic");
    ResourceKey<DamageType> MAGIC = create("magic");
    ResourceKey<DamageType> INDIRECT_MAGIC = create("indirect_magic");
    ResourceKey<DamageType> MOB_ATTACK = create("mob_attack");
    ResourceKey<DamageType> PLAYER_ATTACK = create("player_attack");
    ResourceKey<DamageType> THROWN = create("thrown");

    private static ResourceKey<DamageType> create(String path) {
        return ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(path));
    }

    /** Stand-in only: hands every vanilla type above (message id, exhaustion) to a registry being built. */
    static void bootstrap(BiConsumer<ResourceKey<DamageType>, DamageType> register) {
        register.accept(ON_FIRE, new DamageType("onFire", 0.0f));
        register.accept(GENERIC, new DamageType("generic", 0.0f));
        register.accept(MAGIC, new DamageType("magic", 0.0f));
        register.accept(INDIRECT_MAGIC, new DamageType("indirectMagic", 0.0f));
        register.accept(MOB_ATTACK, new DamageType("mob", 0.1f));
        register.accept(PLAYER_ATTACK, new DamageType("player", 0.1f));
        register.accept(THROWN, new DamageType("thrown", 0.1f));
    }
}

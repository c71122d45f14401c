package net.jalvoto.combat_styles_content.entity;

import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

/**
 * Entity types registered by this addon: the Wraith spirit, the Beholder eyes, the
 * kamikaze skull, the shuriken projectiles and the bone shard. All are {@link MobCategory#MISC}.
 */
public final class ContentEntities {

  /**
   * Nothing is added to the entity registry until register() runs. Until then each supplier below
   * only holds its builder lambda.
   */
  public static final DeferredRegister<EntityType<?>> ENTITIES =
      DeferredRegister.create("combat_styles_content", Registries.ENTITY_TYPE);

  /** Sync position every tick so motion reads smooth, not stepped. */
  private static final int UPDATE_INTERVAL = 1;

  /** Hitbox width and height in blocks. */
  private static final float WRAITH_WIDTH = 0.4F;
  /**
   * The wraith's hitbox is 0.4 blocks wide and 0.8 blocks tall. It syncs position every tick, like
   * every type here except the two shuriken entries, which sync every 10 ticks.
   */
  private static final float WRAITH_HEIGHT = 0.8F;
  /** Client tracking range for the wraith. */
  private static final int WRAITH_TRACKING = 8;

  /** The wraith spirit. */
  public static final RegistrySupplier<EntityType<WraithEntity>> WRAITH =
      ENTITIES.register(
          "wraith",
          () ->
              EntityType.Builder.of(WraithEntity::new, MobCategory.MISC)
                  .sized(WRAITH_WIDTH, WRAITH_HEIGHT)
                  .clientTrackingRange(WRAITH_TRACKING)
                  .updateInterval(UPDATE_INTERVAL)
                  .build("combat_styles_content:wraith"));

  /** The eye's bounding-box size in blocks. */
  private static final float EYE_SIZE = 0.6F;
  /** Track far enough for the orbiting eyes to read. */
  private static final int EYE_TRACKING = 12;

  /** The great eye — the Beholder's core entity. */
  public static final RegistrySupplier<EntityType<GreatEyeEntity>> GREAT_EYE =
      ENTITIES.register(
          "great_eye",
          () ->
              EntityType.Builder.of(GreatEyeEntity::new, MobCategory.MISC)
                  .sized(1.14F, 1.14F)
                  .clientTrackingRange(EYE_TRACKING)
                  .updateInterval(UPDATE_INTERVAL)
                  .build("combat_styles_content:great_eye"));

  /** The beholder eye ({@code beholder_eye}) — a flying eye owned by a player. */
  public static final RegistrySupplier<EntityType<BeholderEyeEntity>> BEHOLDER_EYE =
      ENTITIES.register(
          "beholder_eye",
          () ->
              EntityType.Builder.of(BeholderEyeEntity::new, MobCategory.MISC)
                  .sized(EYE_SIZE, EYE_SIZE)
                  .clientTrackingRange(EYE_TRACKING)
                  .updateInterval(UPDATE_INTERVAL)
                  .build("combat_styles_content:beholder_eye"));

  /** The skull's bounding-box size in blocks. */
  private static final float SKULL_SIZE = 0.5F;
  /** Track far enough for the flying skull to read. */
  private static final int SKULL_TRACKING = 12;

  /** The kamikaze skull — a flying projectile. */
  public static final RegistrySupplier<EntityType<KamikazeSkullEntity>> KAMIKAZE_SKULL =
      ENTITIES.register(
          "kamikaze_skull",
          () ->
              EntityType.Builder.of(KamikazeSkullEntity::new, MobCategory.MISC)
                  .sized(SKULL_SIZE, SKULL_SIZE)
                  .clientTrackingRange(SKULL_TRACKING)
                  .updateInterval(UPDATE_INTERVAL)
                  .build("combat_styles_content:kamikaze_skull"));

  /** The shuriken's bounding-box size in blocks. */
  private static final float SHURIKEN_SIZE = 0.5F;
  /** Client tracking range for the shuriken projectiles and the bone shard. */
  private static final int SHURIKEN_TRACKING = 4;
  /** Position sync interval in ticks for the shuriken projectiles. */
  private static final int SHURIKEN_UPDATE_INTERVAL = 10;

  /** The shuriken projectile. */
  public static final RegistrySupplier<EntityType<ShurikenEntity>> SHURIKEN =
      ENTITIES.register(
          "shuriken_projectile",
          () ->
              EntityType.Builder.of(ShurikenEntity::new, MobCategory.MISC)
                  .sized(SHURIKEN_SIZE, SHURIKEN_SIZE)
                  .clientTrackingRange(SHURIKEN_TRACKING)
                  .updateInterval(SHURIKEN_UPDATE_INTERVAL)
                  .build("combat_styles_content:shuriken_projectile"));

  /** The shard's bounding-box size — smaller than the shuriken projectile. */
  private static final float SHARD_SIZE = 0.3F;

  /** A smaller shuriken variant, sharing the shuriken entity class. */
  public static final RegistrySupplier<EntityType<ShurikenEntity>> SHURIKEN_SHARD =
      ENTITIES.register(
          "shuriken_shard",
          () ->
              EntityType.Builder.of(ShurikenEntity::new, MobCategory.MISC)
                  .sized(SHARD_SIZE, SHARD_SIZE)
                  .clientTrackingRange(SHURIKEN_TRACKING)
                  .updateInterval(SHURIKEN_UPDATE_INTERVAL)
                  .build("combat_styles_content:shuriken_shard"));

  /** The bone shard's bounding-box size in blocks. */
  private static final float BONE_SIZE = 0.25F;

  /** A thrown bone shard projectile. */
  public static final RegistrySupplier<EntityType<BoneShardEntity>> BONE_SHARD =
      ENTITIES.register(
          "bone_shard",
          () ->
              EntityType.Builder.of(BoneShardEntity::new, MobCategory.MISC)
                  .sized(BONE_SIZE, BONE_SIZE)
                  .clientTrackingRange(SHURIKEN_TRACKING)
                  .updateInterval(UPDATE_INTERVAL)
                  .build("combat_styles_content:bone_shard"));

  /**
   * Holds only static registrations, so it is never instantiated.
   */
  private ContentEntities() {}

  /** Registers the deferred register. */
  public static void register() {
    // Call this once during mod setup, before anything resolves the suppliers above. Resolving one
    // earlier finds no entity type behind it.
    ENTITIES.register();
  }
}

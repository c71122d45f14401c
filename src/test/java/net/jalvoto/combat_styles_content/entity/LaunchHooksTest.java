/*
 * Exercises the splinter, twin shot, bone shatter and catch refund hooks in a live test level.
 * Each test builds stars through star(), which spawns the entity and registers its hook list with
 * ProjectileUpkeep, so later ticks, landings and strikes run those hooks. throwAt() adds one tick
 * that drives a star into a target. Assertions count the spawned entities, read their motion,
 * particles and sounds, and compare tooltip keys through the helpers imported from
 * ModifierHooksTest. The twin-shot test sets the current shot on EquipmentActivation and clears it
 * in a finally block, so that shared state does not reach other tests.
 */
package net.jalvoto.combat_styles_content.entity;

import static net.jalvoto.combat_styles_content.entity.ModifierHooksTest.hook;
import static net.jalvoto.combat_styles_content.entity.ModifierHooksTest.json;
import static net.jalvoto.combat_styles_content.entity.ModifierHooksTest.tip;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import net.jalvoto.combat_styles.affix.ProjectileUpkeep;
import net.jalvoto.combat_styles.custom.CustomContext;
import net.jalvoto.combat_styles.custom.CustomUse;
import net.jalvoto.combat_styles.damage.DamageSpec;
import net.jalvoto.combat_styles.equipment.EffectKeys;
import net.jalvoto.combat_styles.equipment.EquipmentActivation;
import net.jalvoto.combat_styles.equipment.EquipmentDefinition;
import net.jalvoto.combat_styles.equipment.GateScope;
import net.jalvoto.combat_styles.equipment.Gates;
import net.jalvoto.combat_styles.equipment.ProjectileCopies;
import net.jalvoto.combat_styles.equipment.TriggeredEffect;
import net.jalvoto.combat_styles_content.Game;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class LaunchHooksTest {
    private final ServerLevel level = Game.level();
    private final Player owner = Game.player(level, 0, 0, Game.item("shuriken"));

    /**
     * Searches a box 1000 blocks wide around the origin. It holds every zombie these tests place
     * (out to z 40) and the shards, bones and copies they spawn.
     */
    private <T extends Entity> List<T> all(Class<T> type) {
        return level.getEntitiesOfClass(type, new AABB(-500, -50, -500, 500, 500, 500));
    }

    /**
     * Shards use the ShurikenEntity class just like ordinary stars, so they are told apart by
     * entity type, not by class.
     */
    private List<ShurikenEntity> shards() {
        return all(ShurikenEntity.class).stream().filter(s -> s.getType() == ContentEntities.SHURIKEN_SHARD.get()).toList();
    }

    /**
     * Places the star at z 0 with the given owner and motion before tracking it. A null box gives
     * it an empty hook list.
     */
    private ShurikenEntity star(double x, double y, Vec3 motion, String box) {
        ShurikenEntity star = ContentEntities.SHURIKEN.get().create(level);
        star.setPos(x, y, 0);
        star.setDeltaMovement(motion);
        star.setOwner(owner);
        level.addFreshEntity(star);
        // The array text is wrapped as {"b": ...} because json() parses only objects. Each element
        // becomes a CustomUse of its "hook" id and its "options" object.
        ProjectileUpkeep.track(star, owner, box == null ? List.of()
                : List.of(json("{\"b\":" + box + "}").getAsJsonArray("b").asList().stream().map(e -> new CustomUse(
                e.getAsJsonObject().get("hook").getAsString(), e.getAsJsonObject().getAsJsonObject("options"))).toArray(CustomUse[]::new)), 0f);
        return star;
    }

    /** A star carrying {@code hook} with {@code options}, thrown into {@code target} from just beside it. */
    private ShurikenEntity throwAt(LivingEntity target, String hook, String options) {
        // Starts one block on the low-x side of the target, moving +x at 0.5 a tick. The z is then
        // copied from the target, so the single tick that follows carries the star into it.
        ShurikenEntity star = star(target.getX() - 1, 1, new Vec3(0.5, 0, 0), "[{\"hook\":\"combat_styles_content:" + hook + "\",\"options\":" + options + "}]");
        star.setPos(star.getX(), 1, target.getZ());
        level.tick();
        return star;
    }

    private CustomContext ctx(String options, Player who, Entity actor, LivingEntity target) {
        return new CustomContext(json(options), who, actor, target);
    }

    /**
     * AbstractArrow is abstract, so this concrete subclass is needed to spawn an arrow as the
     * current shot in the twin-shot test.
     */
    static class Arrow extends AbstractArrow {
        Arrow(EntityType<? extends Arrow> type, Level level) { super(type, level); }
    }

    @Test
    void splinterBurstsIntoRisingShardsThatHomeOnNearbyFoes() {
        // The second zombie is 5 blocks off in z, inside the 6-block radius, which gives the
        // shards another foe to home on.
        Zombie target = Game.zombie(level, 3, 0), other = Game.zombie(level, 3, 5);
        String o = "{\"count\":3,\"radius\":6,\"rise_ticks\":4,\"turn\":0.6,\"shard\":{\"entity\":\"combat_styles_content:shuriken_shard\",\"speed\":1.2}}";
        ShurikenEntity star = throwAt(target, "splinter", o);
        // With count 3 the hit spawns three shards. Each one starts rising at 0.9 a tick and
        // within 0.36 of the target's x.
        assertEquals(3, shards().size());
        for (ShurikenEntity s : shards()) {
            assertEquals(0.9, s.getDeltaMovement().y, 1e-6);
            assertEquals(3, s.getX(), 0.36);
        }
        assertTrue(level.particles.stream().anyMatch(p -> p.options() == ParticleTypes.FLASH));
        // Ticks at most 40 times and stops early once every shard has struck and been removed.
        for (int i = 0; i < 40 && !shards().isEmpty(); i++) level.tick();
        assertTrue(shards().isEmpty(), "every shard struck");
        assertTrue(other.getLastDamageSource().getDirectEntity() instanceof ShurikenEntity, "a shard homed on the other foe");

        // Particles are cleared so that the next check sees only the next throw.
        level.particles.clear();
        // These options have no "shard" entry, so neither shards nor the flash burst appear.
        throwAt(Game.zombie(level, 3, 20), "splinter", "{\"count\":3}");
        assertTrue(shards().isEmpty() && level.particles.isEmpty(), "no shard option, no burst");
        // With radius 1 and same_target false there is no foe to aim at, because no other zombie
        // stands within one block of the target at z 40.
        throwAt(Game.zombie(level, 3, 40), "splinter", o.replace("\"radius\":6", "\"radius\":1,\"same_target\":false"));
        assertTrue(shards().isEmpty(), "no foe to aim at");
        Zombie relay = Game.zombie(level, -3, 0);
        // A strike issued through strikeOne still deals damage, but it is a hook's own strike and
        // must not splinter.
        assertTrue(ProjectileStrikes.strikeOne(star, owner, DamageSpec.ofFlat(2), relay));
        assertTrue(relay.getHealth() < relay.getMaxHealth());
        assertTrue(shards().isEmpty(), "a hook's own strike does not splinter");
        assertEquals("tooltip.combat_styles_content.splinter|5|2.5", tip(hook("splinter"), "{\"count\":5,\"radius\":2.5}", 0));
    }

    @Test
    void twinShotLaunchesMarkedCopiesThroughTheProjectileHooks() {
        // This shot has the shuriken hook with spin_speed 7 but is never ticked, so its own spin
        // stays at DEFAULT_SPIN. A copy that shows spin 7 proves the hooks ran when the copy
        // spawned.
        ShurikenEntity shot = star(0, 1, new Vec3(0, 0, 1), "[{\"hook\":\"combat_styles_content:shuriken\",\"options\":{\"spin_speed\":7}}]");
        // With no current shot, twin_shot has nothing to copy, so the one star stays alone.
        hook("twin_shot").onApply(ctx("{}", owner, owner, null));
        assertEquals(1, all(ShurikenEntity.class).size(), "no current shot, no copies");
        EquipmentActivation.setCurrentShot(shot);
        try {
            hook("twin_shot").onApply(ctx("{\"count\":2,\"spread_degrees\":10}", owner, owner, null));
            List<ShurikenEntity> copies = all(ShurikenEntity.class).stream().filter(s -> s != shot).toList();
            assertEquals(2, copies.size());
            // Yaw is measured from the shot's +z heading. With count 2 and spread 10, the copies
            // sit at -5 and +5 degrees.
            double[] yaw = copies.stream().mapToDouble(LaunchHooksTest::yaw).sorted().toArray();
            assertEquals(-5, yaw[0], 1e-3);
            assertEquals(5, yaw[1], 1e-3);
            for (ShurikenEntity c : copies) {
                assertTrue(ProjectileCopies.isCopy(c));
                assertNotEquals(shot.getUUID(), c.getUUID());
                assertEquals(1, c.getDeltaMovement().length(), 1e-6);
                assertEquals(7f, c.spin(), "projectile hooks saw the copy spawn");
                assertEquals(ProjectileUpkeep.boxFor(shot), ProjectileUpkeep.boxFor(c));
                assertTrue(c.weapon().isEmpty(), "copies are not armed");
            }
            assertEquals(ShurikenEntity.DEFAULT_SPIN, shot.spin());
            copies.forEach(Entity::discard);
            // The earlier copies are discarded first, and the isRemoved filter below keeps them
            // out of the count. With count 3 the yaws are expected at -10, 0 and 10, spaced 10
            // degrees apart just as with two copies.
            hook("twin_shot").onApply(ctx("{\"count\":3,\"spread_degrees\":10}", owner, owner, null));
            assertArrayEquals(new double[] {-10, 0, 10}, all(ShurikenEntity.class).stream().filter(s -> s != shot && !s.isRemoved())
                    .mapToDouble(LaunchHooksTest::yaw).sorted().toArray(), 1e-3, "the middle copy flies straight");

            // The arrow type is built directly with the EntityType constructor instead of being
            // taken from a registry.
            Arrow arrow = new EntityType<Arrow>(Arrow::new, MobCategory.MISC, EntityDimensions.scalable(0.5f, 0.5f), false, 4, 20, "arrow").create(level);
            // The original allows pickup, so the copy's DISALLOWED shows that twin_shot sets this
            // value itself instead of carrying it over.
            arrow.pickup = AbstractArrow.Pickup.ALLOWED;
            arrow.setDeltaMovement(new Vec3(0, 0, 1));
            level.addFreshEntity(arrow);
            EquipmentActivation.setCurrentShot(arrow);
            hook("twin_shot").onApply(ctx("{\"count\":1}", owner, owner, null));
            Arrow copy = all(Arrow.class).stream().filter(a -> a != arrow).findFirst().orElseThrow();
            assertEquals(AbstractArrow.Pickup.DISALLOWED, copy.pickup);
            assertEquals(10, yaw(copy), 1e-3);
        } finally {
            // Clears the shared current shot even when an assertion fails, so later tests start
            // without one.
            EquipmentActivation.setCurrentShot(null);
        }
        assertEquals("tooltip.combat_styles_content.twin_shot|3|12.5", tip(hook("twin_shot"), "{\"count\":3,\"spread_degrees\":12.5}", 0));
    }

    /**
     * Gives the heading in degrees as atan2(x, z). Motion (0,0,1) gives 0, (1,0,0) gives 90, and
     * negative x gives a negative yaw.
     */
    private static double yaw(Entity e) {
        return Math.toDegrees(Math.atan2(e.getDeltaMovement().x, e.getDeltaMovement().z));
    }

    @Test
    void boneShatterThrowsShardsBackOnLandingAndUpOutOfATarget() {
        // Both chances are 1, so every spawn is certain: 4 bones on landing and 2 on a hit.
        String sure = "{\"shatter_chance\":1,\"shatter_count\":4,\"hit_chance\":1,\"hit_count\":2}";
        ShurikenEntity wheel = star(0, 0.2, new Vec3(1, 0, 0), null);
        hook("bone_shatter").onLand(ctx("{\"shatter_chance\":0}", owner, wheel, null), wheel);
        ShurikenEntity back = star(0, 0.2, new Vec3(1, 0, 0), null);
        // The returning tag marks a star that is heading home, and landing must not shatter it.
        back.addTag("combat_styles_content.returning");
        hook("bone_shatter").onLand(ctx(sure, owner, back, null), back);
        assertTrue(all(BoneShardEntity.class).isEmpty(), "no shatter at chance 0 or while returning");
        hook("bone_shatter").onLand(ctx(sure, owner, wheel, null), wheel);
        List<BoneShardEntity> bones = all(BoneShardEntity.class);
        assertEquals(4, bones.size());
        for (BoneShardEntity b : bones) {
            Vec3 v = b.getDeltaMovement();
            // The wheel moved +x, so bones thrown back have negative x and rise, each at speed
            // 0.55.
            assertTrue(v.x < 0 && v.y > 0, "thrown back the way it came: " + v);
            assertEquals(0.55, v.length(), 1e-4);
        }
        assertTrue(level.sounds.stream().anyMatch(s -> s.sound() == SoundEvents.SKELETON_DEATH));
        // The bones are discarded and a tick is run, so the hit case below counts only new bones.
        bones.forEach(Entity::discard);
        level.tick();

        Zombie target = Game.zombie(level, 4, 0);
        throwAt(target, "bone_shatter", sure);
        bones = all(BoneShardEntity.class);
        assertEquals(2, bones.size());
        for (BoneShardEntity b : bones) {
            // On a hit the two bones start at three quarters of the target's height, near its x of
            // 4, and rise at 0.7.
            assertEquals(0.7, b.getDeltaMovement().y, 1e-6);
            assertEquals(4, b.getX(), 0.36);
            assertEquals(target.getBbHeight() * 0.75, b.getY(), 1e-6);
        }
        level.tick();
        // After one tick the same two bones still exist, so the target they spawned inside did not
        // stop them.
        assertEquals(bones, all(BoneShardEntity.class), "the bones fly out of the target they came from");
        for (BoneShardEntity b : bones) assertTrue(b.getY() > target.getBbHeight() * 0.75, "risen: " + b.getY());
        assertEquals("tooltip.combat_styles_content.bone_shatter.wall|50|4", tip(hook("bone_shatter"), "{}", 0));
        assertEquals("tooltip.combat_styles_content.bone_shatter.hit|25|3", tip(hook("bone_shatter"), "{\"hit_chance\":0.25,\"hit_count\":3}", 1));
    }

    @Test
    void catchRefundLowersTheWornWeaponsRunningCooldownsWhenCaught() {
        String id = "combat_styles_content:shuriken";
        // The shuriken's equipment gets two cooldown effects of 100 and 40 ticks. Both are started
        // on the owner under the key that EffectKeys.ownerOf gives for this id and 0.
        EquipmentDefinition.define(new EquipmentDefinition(id, Map.of(
                "volley", new TriggeredEffect("x", null, new TriggeredEffect.Cooldown(100)),
                "dash", new TriggeredEffect("x", null, new TriggeredEffect.Cooldown(40)))));
        String key = EffectKeys.ownerOf(id, 0);
        Gates.start(owner, GateScope.EFFECT, key, "volley", 100);
        Gates.start(owner, GateScope.EFFECT, key, "dash", 40);
        // There are two catch_refund uses: one limited to volley and one with no options.
        ShurikenEntity star = star(0.5, 0.2, Vec3.ZERO, "[{\"hook\":\"" + CatchRefundHook.ID + "\",\"options\":{\"effect\":\"volley\"}},"
                + "{\"hook\":\"" + CatchRefundHook.ID + "\"}]");
        star.arm(new ItemStack(Game.item("shuriken")));
        // The star is armed and dropped beside the owner at the origin, so the next tick picks it
        // up.
        star.drop(100, 2);
        level.tick();
        assertTrue(star.isRemoved(), "the owner picked it up");
        // One tick has passed, so the timers stand at 99 and 39 before refunds. The 70 taken from
        // volley equals two refunds of 35% of 100, one from each use. The 14 taken from dash
        // equals one refund of 35% of 40, from the option-less use alone.
        assertEquals(99 - 70, Gates.remaining(owner, GateScope.EFFECT, key, "volley"));
        assertEquals(39 - 14, Gates.remaining(owner, GateScope.EFFECT, key, "dash"));
        level.tick();
        // The next tick only brings volley down to 28, so the pickup refunded just once.
        assertEquals(28, Gates.remaining(owner, GateScope.EFFECT, key, "volley"), "refunded once");
        assertEquals("tooltip.combat_styles_content.catch_refund|35", tip(hook("catch_refund"), "{}", 0));
    }
}

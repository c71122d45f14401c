/*
 * Covers two helpers. HookOptions reads typed hook options and falls back to the default when the
 * object is null, the key is absent or the value cannot be read. ProjectileStrikes hits foes
 * around a point or one at a time, scaling damage from what the tracked projectile was thrown
 * with. A strike is refused when the spec or owner is missing, when the target is dead or
 * excluded, or when it starts inside another strike. The striking guard is lifted even when a hurt
 * modifier throws.
 */
package net.jalvoto.combat_styles_content.entity;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.jalvoto.combat_styles.affix.ProjectileUpkeep;
import net.jalvoto.combat_styles.damage.DamageSpec;
import net.jalvoto.combat_styles_content.Game;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class HookRulesTest {
    static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    @Test
    void hookOptionsFallBackOnAbsentOrUnreadableValues() {
        Game.load();
        JsonObject o = json("{\"n\":\"2.5\",\"bad\":\"lots\",\"half\":-2.5,\"list\":[1],\"flag\":false,"
                + "\"spec\":{\"base\":\"x\"},\"flat\":3}");
        assertEquals(7F, HookOptions.floatOf(null, "n", 7F));
        assertEquals(7F, HookOptions.floatOf(o, "absent", 7F));
        // A numeric string is read as a number, while a non-numeric one falls back to the default.
        assertEquals(2.5F, HookOptions.floatOf(o, "n", 7F));
        assertEquals(7F, HookOptions.floatOf(o, "bad", 7F));
        // The expected results match rounding half up, as Math.round does: 2.5 gives 3 and −2.5
        // gives −2. An array is not a number, so it gives the default.
        assertEquals(3, HookOptions.intOf(o, "n", 0));
        assertEquals(-2, HookOptions.intOf(o, "half", 0));
        assertEquals(9, HookOptions.intOf(o, "list", 9));
        assertFalse(HookOptions.boolOf(o, "flag", true));
        assertTrue(HookOptions.boolOf(o, "absent", true));
        assertEquals("d", HookOptions.stringOf(o, "absent", "d"));
        assertNull(HookOptions.specOf(o));
        // A spec object with a non-numeric base is rejected as a whole, but a plain number is
        // taken as the base.
        assertNull(HookOptions.specOf(o, "spec"));
        assertEquals(3F, HookOptions.specOf(o, "flat").base());
        assertNotNull(HookOptions.particleOf("minecraft:flame"));
        // Particle types that need parameters, unknown ids and malformed ids all come back null.
        assertNull(HookOptions.particleOf("minecraft:item"), "needs parameters");
        assertNull(HookOptions.particleOf("minecraft:no_such_particle"));
        assertNull(HookOptions.particleOf("Bad Id!"));
        assertNotNull(HookOptions.soundOf("minecraft:entity.generic.explode"));
        assertNull(HookOptions.soundOf("Bad Id!"));
        // Five ticks at 20 ticks per second is 0.25 seconds.
        assertEquals(0.25, HookOptions.seconds(5));
    }

    @Test
    void strikesHitFairFoesOnceAsThrownAndNeverFromInsideAStrike() {
        ServerLevel level = Game.level();
        Player owner = Game.player(level, 0, 0, null);
        Zombie foe = Game.zombie(level, 2, 0), dead = Game.zombie(level, -2, 0), away = Game.zombie(level, 0, 9);
        dead.setHealth(0F);
        ShurikenEntity source = ContentEntities.SHURIKEN.get().create(level);
        level.addFreshEntity(source);
        // Tracking records that the projectile was thrown with 8 damage, which later
        // fraction-based specs scale.
        ProjectileUpkeep.track(source, owner, List.of(), 8F);
        DamageSpec half = HookOptions.specOf(json("{\"s\":{\"triggering\":0.5}}"), "s");
        Vec3 centre = new Vec3(0, 0.5, 0);

        // A null spec or a null owner strikes nothing. Excluding the foe also gives 0, because the
        // dead zombie is skipped and the one at z=9 is out of range.
        assertEquals(0, ProjectileStrikes.strikeArea(level, source, owner, null, centre, 3, null));
        assertEquals(0, ProjectileStrikes.strikeArea(level, source, null, half, centre, 3, null));
        assertEquals(0, ProjectileStrikes.strikeArea(level, source, owner, half, centre, 3, foe));
        assertFalse(ProjectileStrikes.strikeOne(source, owner, half, dead));
        assertEquals(20F, foe.getHealth());
        assertEquals(1, ProjectileStrikes.strikeArea(level, source, owner, half, centre, 3, null));
        // A triggering fraction of 0.5 × 8 = 4, so 20 − 4 = 16. The owner inside the radius is
        // unharmed.
        assertEquals(16F, foe.getHealth(), 1e-6, "half the 8 the projectile was thrown with");
        assertEquals(20F, owner.getHealth());

        boolean[] inner = new boolean[2];
        // This modifier runs while the outer strike is dealing damage and tries a second strike
        // from inside it.
        LivingEntity.HurtModifier nested = (target, s, amount) -> {
            inner[0] = ProjectileStrikes.striking();
            inner[1] = ProjectileStrikes.strikeOne(source, owner, half, away);
            return amount;
        };
        LivingEntity.HURT_MODIFIERS.add(nested);
        try {
            assertTrue(ProjectileStrikes.strikeOne(source, owner, half, foe));
        } finally {
            LivingEntity.HURT_MODIFIERS.remove(nested);
        }
        assertTrue(inner[0]);
        // The nested strike was refused, so the zombie at z=9 keeps full health.
        assertFalse(inner[1]);
        assertFalse(ProjectileStrikes.striking());
        assertEquals(20F, away.getHealth());

        LivingEntity.HurtModifier failing = (target, s, amount) -> { throw new IllegalStateException(); };
        LivingEntity.HURT_MODIFIERS.add(failing);
        try {
            assertThrows(IllegalStateException.class, () -> ProjectileStrikes.strikeOne(source, owner, half, foe));
        } finally {
            LivingEntity.HURT_MODIFIERS.remove(failing);
        }
        // The guard is reset even though the strike ended in an exception.
        assertFalse(ProjectileStrikes.striking(), "the guard lifts after a failed strike");

        EnderDragon dragon = new EnderDragon(EntityType.ENDER_DRAGON, level);
        dragon.setPos(40, 0, 0);
        level.addFreshEntity(dragon);
        // The dragon is about 8.5 blocks from the centre with a radius of only 1, but its large
        // box reaches the centre. Its parts are folded into the dragon, so it is listed once.
        List<LivingEntity> found = ProjectileStrikes.foesAround(level, owner, new Vec3(48.5, 1, 0), 1, null);
        assertEquals(List.of(dragon), found, "a large body is in reach by its box; its parts count as it, once");
        assertEquals(1, ProjectileStrikes.strikeArea(level, source, owner, half, new Vec3(40, 2, 0), 3, null));
        // The 4 damage from half of 8 lands once: 200 − 4 = 196.
        assertEquals(196F, dragon.getHealth(), 1e-6);
    }
}

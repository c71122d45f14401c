/*
 * Exercises Bleeding.amplify and Bleeding.afterHit both directly and through a Zombie subclass
 * whose actuallyHurt wraps them as the mixin does. HITS records each damage source id and amount
 * that reaches actuallyHurt, so the first test can see the bleed burst arrive as a separate hit.
 * BLEEDING and WOUNDED are effect holders resolved after Game.load registers the effects.
 */
package net.jalvoto.combat_styles_content.effect;

import static org.junit.jupiter.api.Assertions.*;

import java.util.*;

import com.google.gson.JsonParser;
import net.jalvoto.combat_styles.equipment.WornItems;
import net.jalvoto.combat_styles_content.Game;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.*;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

class BleedingTest {
    static {
        // Static initializers run in source order, so the add-on is loaded before the effect
        // holders below are resolved.
        Game.load();
    }
    static final Holder<MobEffect> BLEEDING = ModEffects.holder(ModEffects.BLEEDING), WOUNDED = ModEffects.holder(ModEffects.WOUNDED);

    /**
     * Shared across zombies and tests; it is cleared just before the hit it should record.
     */
    static final List<String> HITS = new ArrayList<>();

    /** A zombie whose actuallyHurt is joined as BleedDamageMixin joins it: amplify at HEAD, afterHit at TAIL. */
    static Zombie bled(Level level, int amplifier, boolean wounded) {
        Zombie zombie = new Zombie(level) {
            @Override
            protected void actuallyHurt(DamageSource source, float amount) {
                // The amplified amount is the one recorded, applied by super and handed to
                // afterHit.
                amount = Bleeding.amplify(this, source, amount);
                HITS.add(source.getMsgId() + " " + amount);
                super.actuallyHurt(source, amount);
                Bleeding.afterHit(this, source, amount);
            }
        };
        level.addFreshEntity(zombie);
        // A negative amplifier means no bleeding; the wound is applied independently of it.
        if (amplifier >= 0) zombie.addEffect(new MobEffectInstance(BLEEDING, 200, amplifier));
        if (wounded) zombie.addEffect(new MobEffectInstance(WOUNDED, 200));
        return zombie;
    }

    @Test
    void fullBleedBurstsOnceThroughFramesAsBleedDamage() throws Exception {
        // Resolves the first mixin named in the mixin config from its package plus class name, so
        // a name with no matching class throws ClassNotFoundException.
        try (var in = getClass().getResourceAsStream("/combat_styles_content.mixins.json")) {
            var config = JsonParser.parseString(new String(in.readAllBytes())).getAsJsonObject();
            Class.forName(config.get("package").getAsString() + "." + config.getAsJsonArray("mixins").get(0).getAsString());
        }
        // getDeclaredMethod throws if the method the mixin targets is not declared with this
        // signature.
        assertNotNull(LivingEntity.class.getDeclaredMethod("actuallyHurt", DamageSource.class, float.class));
        ServerLevel level = Game.level();
        Player player = Game.player(level, 0, 0, null);
        Zombie zombie = bled(level, 4, false);
        HITS.clear();
        // The zombie starts at 20 health.
        assertTrue(zombie.hurt(level.damageSources().playerAttack(player), 4));
        // 4 × 1.25 = 5 lands, then a 6 burst (1.2 × 5) neither amplified by the fresh wound nor bursting again
        assertEquals(9, zombie.getHealth(), 1e-4);
        // The burst consumes bleeding, and the wound left behind has 120 ticks of duration.
        assertFalse(zombie.hasEffect(BLEEDING));
        assertEquals(120, zombie.getEffect(WOUNDED).getDuration());
        assertEquals(List.of("player 5.0", "combat_styles_content.bleed 6.0"), HITS);
    }

    @Test
    void amplifyAndBurstFollowStacksWoundsAndTheAttackersGear() {
        ServerLevel level = Game.level();
        Player plain = Game.player(level, 0, 0, null), geared = Game.player(level, 1, 0, null);
        WornItems.set(geared, new ItemStack(Game.item("hemorrhage_band")));
        DamageSource hit = level.damageSources().playerAttack(plain), gearedHit = level.damageSources().playerAttack(geared);
        // From a hit of 10, no bleed and no wound leaves 10. Amplifier 2 gives ×1.15, a wound
        // alone ×1.25, and amplifier 4 with a wound ×1.5. Amplifier 4 against the band wearer's
        // hit gives ×1.35.
        assertEquals(10, Bleeding.amplify(bled(level, -1, false), hit, 10), 1e-4);
        assertEquals(11.5, Bleeding.amplify(bled(level, 2, false), hit, 10), 1e-4);
        assertEquals(12.5, Bleeding.amplify(bled(level, -1, true), hit, 10), 1e-4);
        assertEquals(15, Bleeding.amplify(bled(level, 4, true), hit, 10), 1e-4);
        assertEquals(13.5, Bleeding.amplify(bled(level, 4, false), gearedHit, 10), 1e-4);
        // A zero hit stays zero, and a zombie in a level built with new Level(true) is not
        // amplified at all.
        assertEquals(0, Bleeding.amplify(bled(level, 4, true), hit, 0), 1e-4);
        assertEquals(10, Bleeding.amplify(bled(new Level(true) {}, 4, true), hit, 10), 1e-4);
        Zombie three = bled(level, 3, false), full = bled(level, 4, false), dead = bled(level, 4, false);
        // Amplifier 3 does not burst. At amplifier 4 with the band on the attacker, the burst
        // takes 1.5 × 4 = 6 and leaves 14, against 1.2 × 5 in the first test without the band.
        Bleeding.afterHit(three, gearedHit, 4);
        assertEquals(20, three.getHealth(), 1e-4);
        Bleeding.afterHit(full, gearedHit, 4);
        assertEquals(14, full.getHealth(), 1e-4);
        // A zombie already at 0 health keeps its bleeding, since no burst happens.
        dead.setHealth(0);
        Bleeding.afterHit(dead, gearedHit, 4);
        assertTrue(dead.hasEffect(BLEEDING));
    }
}

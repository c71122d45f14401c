/*
 * Checks Gazing.begin. It grants a visible Gazing effect with an icon, lasting 200 ticks, whose
 * amplifier follows the number of eyes gathered. It gives temporary eyes a Life of 200 and leaves
 * anchored eyes without one. The second test checks the amplifier bounds and that nothing is
 * granted on a client level or while the effect is disabled.
 */
package net.jalvoto.combat_styles_content.entity;

import static org.junit.jupiter.api.Assertions.*;

import net.jalvoto.combat_styles.config.StatusEffectConfig;
import net.jalvoto.combat_styles_content.Game;
import net.jalvoto.combat_styles_content.effect.ModEffects;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

class GazingTest {
    static MobEffectInstance gazing(Player player) {
        return player.getEffect(ModEffects.holder(ModEffects.GAZING));
    }

    /**
     * Places an eye near the owner, and markTemporary is what makes it temporary.
     */
    static BeholderEyeEntity eye(ServerLevel level, Player owner, boolean temporary) {
        BeholderEyeEntity eye = ContentEntities.BEHOLDER_EYE.get().create(level);
        eye.setPos(1, 1, 0);
        eye.configure(owner, null, 1F, 0);
        if (temporary) eye.markTemporary(0);
        level.addFreshEntity(eye);
        return eye;
    }

    @Test
    void beginGrantsGazingAndGivesTemporaryEyesItsLife() {
        ServerLevel level = Game.level();
        Player player = Game.player(level, 0, 0, null);
        BeholderEyeEntity temporary = eye(level, player, true), anchored = eye(level, player, false);
        Gazing.begin(player, 3);
        MobEffectInstance effect = gazing(player);
        assertEquals(200, effect.getDuration());
        // Three gathered eyes give amplifier 2, one less than the count.
        assertEquals(2, effect.getAmplifier());
        assertTrue(effect.isVisible() && effect.showIcon() && !effect.isAmbient());
        // The saved Life tag shows that the temporary eye's remaining life now matches the
        // effect's 200 ticks.
        assertEquals(200, temporary.saveWithoutId(new CompoundTag()).getInt("Life"));
        assertFalse(anchored.saveWithoutId(new CompoundTag()).contains("Life"));
        assertTrue(Gazing.active(player));
    }

    @Test
    void amplifierFollowsTheGatherAndNothingOnTheClientOrWhileDisabled() {
        ServerLevel level = Game.level();
        Player none = Game.player(level, 0, 0, null), many = Game.player(level, 2, 0, null);
        Gazing.begin(none, 0);
        Gazing.begin(many, 15);
        // Zero eyes do not go negative and give amplifier 0.
        assertEquals(0, gazing(none).getAmplifier());
        // Fifteen eyes would give 14 by count minus one, but the amplifier stops at 9.
        assertEquals(9, gazing(many).getAmplifier());
        // A Level built with true is client-side, so begin grants nothing there.
        Player client = new Player(new Level(true) {}, "C");
        Gazing.begin(client, 2);
        assertNull(gazing(client));
        StatusEffectConfig.get(Gazing.ID).enabled = false;
        Player off = Game.player(level, 4, 0, null);
        Gazing.begin(off, 2);
        assertNull(gazing(off));
        // The disable flag lives in shared config, so it is switched back on for later tests.
        StatusEffectConfig.get(Gazing.ID).enabled = true;
        // without spell_power:soul registered the effect carries no modifier
        int[] modifiers = {0};
        ModEffects.GAZING.get().createModifiers(0, (attribute, modifier) -> modifiers[0]++);
        assertEquals(0, modifiers[0]);
    }
}

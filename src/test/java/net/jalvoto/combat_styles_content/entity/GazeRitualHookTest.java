/*
 * Drives the gaze_ritual hook through the START, CHANNEL and RELEASE use phases and watches
 * sounds, the crown size, the Gazing effect, foe health and the claymore cooldown. START plays a
 * charge sound and CHANNEL gathers the owner's eyes into the crown. RELEASE breaks the ritual when
 * the crown is below min_crown; otherwise it fires a shockwave, grants Gazing, empties the crown
 * and starts the cooldown. The hook reads the current use event from EquipmentActivation, so each
 * call sets that event first and the test clears it afterwards.
 */
package net.jalvoto.combat_styles_content.entity;

import static net.jalvoto.combat_styles_content.entity.ModifierHooksTest.hook;
import static net.jalvoto.combat_styles_content.entity.ModifierHooksTest.json;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.jalvoto.combat_styles.custom.CustomContext;
import net.jalvoto.combat_styles.equipment.EquipmentActivation;
import net.jalvoto.combat_styles.equipment.UseEvent;
import net.jalvoto.combat_styles_content.Game;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class GazeRitualHookTest {
    private final ServerLevel level = Game.level();
    private final Item claymore = Game.item("beholder_claymore");

    /**
     * Spawns a player holding the claymore and the given number of beholder eyes, assigned to the
     * player with indices 0 to eyes−1.
     */
    private Player caster(double x, int eyes) {
        Player player = Game.player(level, x, 0, claymore);
        for (int i = 0; i < eyes; i++) {
            BeholderEyeEntity eye = ContentEntities.BEHOLDER_EYE.get().create(level);
            eye.assign(player, i);
            level.addFreshEntity(eye);
        }
        return player;
    }

    private void phase(Player player, String options, UseEvent.Phase phase, int held) {
        // The use event carries the phase, a fresh claymore stack and the ticks held so far. It
        // has to be set before onApply because the hook looks it up rather than receiving it.
        EquipmentActivation.setCurrentUse(new UseEvent(phase, new ItemStack(claymore), held));
        // The player is passed in both entity positions of the context.
        hook("gaze_ritual").onApply(new CustomContext(json(options), player, player, null));
    }

    private long heard(SoundEvent sound) {
        return level.sounds.stream().filter(s -> s.sound() == sound).count();
    }

    @AfterEach
    void clear() {
        // The current use is static, so it is reset here to keep a leftover event from reaching
        // the next test.
        EquipmentActivation.setCurrentUse(null);
    }

    @Test
    void ritualGathersEyesAndGrantsOrBreaksTheCrown() {
        // The eyes gather every tick, the crown settles after 2 ticks held, at least 2 eyes are
        // needed, and the cooldown is 100 ticks.
        String o = "{\"gather_interval_ticks\":1,\"settle_ticks\":2,\"min_crown\":2,\"cooldown_ticks\":100}";
        Player player = caster(0, 2);
        Zombie foe = Game.zombie(level, 2, 0);
        phase(player, o, UseEvent.Phase.START, 0);
        assertEquals(1, heard(SoundEvents.WARDEN_SONIC_CHARGE));
        phase(player, o, UseEvent.Phase.CHANNEL, 1);
        assertEquals(1, BeholderEyes.crownSize(player));
        // A crown of 1 is below min_crown 2. The ritual breaks with the amethyst sound, no
        // cooldown starts and the foe is unharmed.
        phase(player, o, UseEvent.Phase.RELEASE, 1);
        assertEquals(0, BeholderEyes.crownSize(player), "too few eyes: the ritual breaks");
        assertEquals(1, heard(SoundEvents.AMETHYST_BLOCK_BREAK));
        assertFalse(player.getCooldowns().isOnCooldown(claymore));
        assertEquals(foe.getMaxHealth(), foe.getHealth());

        // Channelling again at held ticks 1 and 2 gathers both eyes, but this sequence has not yet
        // reached the two settle ticks, so Gazing is not active.
        phase(player, o, UseEvent.Phase.CHANNEL, 1);
        phase(player, o, UseEvent.Phase.CHANNEL, 2);
        assertEquals(2, BeholderEyes.crownSize(player), "gathered, not yet settled");
        assertFalse(Gazing.active(player));
        phase(player, o, UseEvent.Phase.RELEASE, 2);
        assertTrue(foe.getHealth() < foe.getMaxHealth(), "shockwave");
        assertTrue(Gazing.active(player));
        // A crown of two gives a Gazing amplifier of 1, the same as Gazing.begin with two eyes.
        assertEquals(1, player.getEffect(BuiltInRegistries.MOB_EFFECT.getHolder(ResourceLocation.parse("combat_styles_content:gazing")).orElseThrow()).getAmplifier());
        assertTrue(player.getCooldowns().isOnCooldown(claymore));
        assertEquals(1, heard(SoundEvents.WARDEN_SONIC_BOOM));
        assertEquals(0, BeholderEyes.crownSize(player));
        int sounds = level.sounds.size();
        phase(player, o, UseEvent.Phase.RELEASE, 3);
        // While the claymore is cooling down, a release produces nothing, not even a sound.
        assertEquals(sounds, level.sounds.size(), "nothing while on cooldown");

        // This caster stands at x=100, away from the first foe and caster, and has one eye.
        Player settled = caster(100, 1);
        // Starting item use first lets the test see that a settled grant stops it.
        settled.startUsingItem(InteractionHand.MAIN_HAND);
        // With settle_ticks 1, a single CHANNEL already completes the ritual without a RELEASE.
        phase(settled, "{\"gather_interval_ticks\":1,\"settle_ticks\":1}", UseEvent.Phase.CHANNEL, 1);
        assertTrue(Gazing.active(settled), "a settled crown is granted at once");
        assertTrue(settled.getCooldowns().isOnCooldown(claymore));
        assertFalse(settled.isUsingItem());
    }
}

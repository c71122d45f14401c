/*
 * Checks GazeChannelPose: channeling holds only while that player is using that exact claymore
 * stack, and applyItem and applyHand leave the pose at identity unless the player channels. While
 * channeling, lift climbs with level ticks and between ticks follows the started client's timer,
 * and the two hands mirror each other along x. Each test gets a fresh level and a claymore-holding
 * player. Minecraft.stop after each test keeps a started client from reaching the next one.
 */
package net.jalvoto.combat_styles_content.client;

import static net.jalvoto.combat_styles_content.client.GazeChannelPose.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.function.Consumer;

import com.mojang.blaze3d.vertex.PoseStack;
import net.jalvoto.combat_styles_content.Game;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix4f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class GazeChannelPoseTest {
    final ServerLevel level = Game.level();
    final Player player = Game.player(level, 0, 0, Game.item("beholder_claymore"));

    @AfterEach
    void stop() { Minecraft.stop(); }

    /**
     * Applies the move to a fresh pose stack, requires clear() to report it balanced, and returns
     * the top matrix for comparison against identity.
     */
    static Matrix4f after(Consumer<PoseStack> move) {
        PoseStack poses = new PoseStack();
        move.accept(poses);
        assertTrue(poses.clear());
        return poses.last().pose();
    }

    void tick(int n) { for (int i = 0; i < n; i++) level.tick(); }

    @Test
    void channelingOnlyWhileThePlayerUsesThatVeryClaymore() {
        ItemStack claymore = player.getMainHandItem();
        assertFalse(channeling(player, claymore));
        player.startUsingItem(InteractionHand.MAIN_HAND);
        assertTrue(channeling(player, claymore));
        // A copy is a different stack object, so channeling checks identity rather than equal
        // contents.
        assertFalse(channeling(player, claymore.copy()));
        assertFalse(channeling(null, claymore));
        Player thrower = Game.player(level, 3, 0, Game.item("shuriken"));
        thrower.startUsingItem(InteractionHand.MAIN_HAND);
        // Using an item other than the claymore does not count as channeling.
        assertFalse(channeling(thrower, thrower.getMainHandItem()));
    }

    @Test
    void poseTransformsWhileChannelingAndStaysPutOtherwise() {
        Minecraft.start(player, level);
        Matrix4f still = new Matrix4f();
        assertEquals(0f, lift(player));
        assertEquals(still, after(p -> applyItem(p, player, false)));
        assertEquals(still, after(p -> applyHand(p, player, true)));

        player.startUsingItem(InteractionHand.MAIN_HAND);
        // After 8 ticks lift reads 0.5. Advancing the client timer by half a tick raises it
        // without another level tick, and 10 more ticks bring it to 1.
        tick(8);
        assertEquals(0.5f, lift(player), 1e-4f);
        Minecraft.getInstance().timer().advance(0.5f);
        assertEquals(0.546814f, lift(player), 1e-4f);
        Matrix4f right = after(p -> applyItem(p, player, false)), left = after(p -> applyItem(p, player, true));
        assertNotEquals(still, right);
        // m30, m31 and m32 are the translation: the right-hand item shifts to negative x, up and
        // to negative z, and the left-hand one mirrors its x.
        assertTrue(right.m30() < 0 && right.m31() > 0 && right.m32() < 0, right.toString());
        assertEquals(-right.m30(), left.m30(), 1e-5f);
        Matrix4f hand = after(p -> applyHand(p, player, false));
        // The hand itself moves to positive x and down, mirrored in x for the other hand.
        assertTrue(hand.m30() > 0 && hand.m31() < 0, hand.toString());
        assertEquals(-hand.m30(), after(p -> applyHand(p, player, true)).m30(), 1e-5f);
        Minecraft.stop();
        assertEquals(0.593262f, lift(player), 1e-4f);
        tick(10);
        assertEquals(1f, lift(player));
        player.stopUsingItem();
        // Stopping use drops lift straight to 0, with no ticks in between.
        assertEquals(0f, lift(player));
        assertEquals(still, after(p -> applyItem(p, player, true)));
        assertEquals(still, after(p -> applyHand(p, player, false)));
    }
}

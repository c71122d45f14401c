package net.jalvoto.combat_styles_content.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.jalvoto.combat_styles_content.item.ContentItems;

public final class GazeChannelPose {

    private static final float RISE_TICKS = 16f;

    private static final float SETTLE_TICKS = 28f;

    private static final float OUT_FORWARD = 0.55f;

    private static final float OUT_UP = 0.30f;

    private static final float OUT_INWARD = 0.34f;

    private static final float UPRIGHT_DEGREES = 92f;

    private static final float LEAN_DEGREES = 12f;

    private static final float BOB_AMOUNT = 0.028f;

    private static final float DRIFT_SPEED = 0.031f;

    private static final float DRIFT_DEGREES = 3.5f;

    private static final float HAND_DROP = 0.18f;

    private static final float HAND_OUT = 0.10f;

    private static final float HAND_TURN = 26f;

    private GazeChannelPose() {
    }

    /** True while {@code player} is holding {@code stack} up to channel a gaze. */
    public static boolean channeling(Player player, ItemStack stack) {
        // Uses reference equality: the stack must be the exact instance in use, not an equal copy.
        return player != null
                && stack != null && !stack.isEmpty()
                && stack.is(ContentItems.BEHOLDER_CLAYMORE.get())
                && player.isUsingItem()
                && player.getUseItem() == stack;
    }

    /** Partial tick for smooth motion. */
    private static float partialTick() {
        Minecraft minecraft = Minecraft.getInstance();
        // With no client instance, a partial tick of 1 is used.
        return minecraft == null ? 1f : minecraft.getTimer().getGameTimeDeltaPartialTick(false);
    }

    /** Monotonic animation clock for idle motion. */
    private static float age(Player player) {
        return player.tickCount + partialTick();
    }

    /** Ticks the hold has lasted. */
    private static float held(Player player) {
        int used = player.getTicksUsingItem();
        // Stays at 0 until the hold has started, so lift and settle do not creep up from the
        // partial tick alone.
        return used <= 0 ? 0f : used + partialTick();
    }

    /** 0..1 raise progress over RISE_TICKS, eased smooth. */
    public static float lift(Player player) {
        // After 8 ticks, 8 / 16 = 0.5 eases to 0.5. After 4 ticks, 0.25 eases to 0.15625. From 16
        // ticks on it is 1.
        return smooth(Mth.clamp(held(player) / RISE_TICKS, 0f, 1f));
    }

    /** 0..1 progress toward the upright angle over SETTLE_TICKS. */
    private static float settle(Player player) {
        // Settling takes 28 ticks against 16 for the rise, so the blade reaches full height before
        // it finishes tilting upright.
        return smooth(Mth.clamp(held(player) / SETTLE_TICKS, 0f, 1f));
    }

    /** Smoothstep ease. */
    private static float smooth(float progress) {
        // Clamps again so callers may pass values outside 0..1.
        float clamped = Mth.clamp(progress, 0f, 1f);
        return clamped * clamped * (3f - 2f * clamped);
    }

    /**
     * Raises the held claymore forward and up into an upright pose while channeling,
     * with a slight bob and sway.
     */
    public static void applyItem(PoseStack poses, Player player, boolean left) {
        float rise = lift(player);
        // When not raised, the pose is left untouched.
        if (rise <= 0f) {
            return;
        }
        // Mirrors the sideways offset and lean for the left hand.
        float side = left ? -1f : 1f;
        float clock = age(player);

        // Bob and sway are multiplied by rise, so they fade in as the blade lifts.
        float hover = Mth.sin(clock * 0.055f) * BOB_AMOUNT * rise;
        poses.translate(-side * OUT_INWARD * rise,
                OUT_UP * rise + hover,
                -OUT_FORWARD * rise);
        poses.mulPose(Axis.XP.rotationDegrees(-UPRIGHT_DEGREES * settle(player)));
        poses.mulPose(Axis.ZP.rotationDegrees(
                side * LEAN_DEGREES * rise + Mth.sin(clock * DRIFT_SPEED) * DRIFT_DEGREES * rise));
    }

    /** Moves the holding arm along with the raised claymore. */
    public static void applyHand(PoseStack poses, Player player, boolean left) {
        float rise = lift(player);
        if (rise <= 0f) {
            return;
        }
        float side = left ? -1f : 1f;
        poses.translate(side * HAND_OUT * rise, -HAND_DROP * rise, 0.05f * rise);
        poses.mulPose(Axis.XP.rotationDegrees(-HAND_TURN * rise));
    }
}

package net.jalvoto.combat_styles_content.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.jalvoto.combat_styles_content.CombatStylesContent;
import net.jalvoto.combat_styles_content.entity.WraithEntity;

import org.joml.Matrix4f;

/**
 * Renders the wraith from hand-built translucent, fully lit quads: a tapered body, a waving tail
 * and two flapping wings. The body bobs, leans with speed, and the whole thing fades out while the
 * entity's fade timer runs.
 */
public class WraithRenderer extends EntityRenderer<WraithEntity> {
    private static final ResourceLocation TEXTURE = CombatStylesContent.id("textures/entity/wraith.png");
    /**
     * Packed light with block and sky light both at 15, so the wraith ignores world lighting.
     */
    private static final int FULL_BRIGHT = 0xF000F0;

    // Body and tail dimensions.
    private static final float HEAD_HALF = 0.17F;
    private static final float HEAD_DEPTH = 0.15F;
    private static final float SHOULDER_HALF = 0.24F;
    private static final float SHOULDER_DEPTH = 0.19F;
    private static final float SHOULDER_Y = -0.05F;
    private static final float TAIL_Y = -0.62F;
    private static final float TAIL_HALF = 0.05F;
    private static final int TAIL_SEGMENTS = 5;
    private static final float TAIL_WAVE = 0.10F;
    private static final float TAIL_WAVE_SPEED = 0.22F;

    // Wing panels: swept back toward the tip.
    private static final float WING_LENGTH = 0.46F;
    private static final float WING_HEIGHT = 0.26F;
    private static final float WING_ROOT_Z = 0.02F;
    private static final float WING_TIP_Z = -0.18F;
    private static final float WING_ANCHOR = 0.12F;

    private static final float BEAT_SPEED = 0.9F;       // at rest
    private static final float BEAT_SWEEP = 52.0F;
    private static final float BEAT_REST = 14.0F;         // wings held up rather than at neutral
    private static final float BOB_SPEED = 0.18F;
    private static final float BOB_AMOUNT = 0.045F;
    private static final float LEAN_MAX = 28.0F;

    private static final float TINT_R = 0.42F;
    private static final float TINT_G = 0.86F;
    private static final float TINT_B = 0.92F;
    private static final float WING_ALPHA = 0.55F;
    private static final float TAIL_ALPHA = 0.42F;

    // The body is tinted brighter than the wings and tail.
    private static final float CORE_LIFT = 1.12F;

    // UV layout matching wraith.png: body column spans the left half, wings the right.
    private static final float U_BODY_MIN = 0.0F;
    private static final float U_BODY_MAX = 0.5F;
    private static final float U_WING_MIN = 0.5F;
    private static final float U_WING_MAX = 1.0F;
    private static final float V_MIN = 0.0F;
    private static final float V_MID = 0.5F;

    public WraithRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation getTextureLocation(WraithEntity entity) {
        return TEXTURE;
    }

    @Override
    public void render(WraithEntity wraith, float yaw, float partialTick, PoseStack poses, MultiBufferSource buffers, int packedLight) {
        float age = wraith.tickCount + partialTick;
        float alpha = fadeAlpha(wraith, partialTick);
        // Returned before pushPose, so the pose stack stays balanced on this path.
        if (alpha <= 0.0F) {
            return;
        }

        poses.pushPose();

        poses.translate(0.0, Mth.sin(age * BOB_SPEED) * BOB_AMOUNT, 0.0);
        // Face the entity's yaw and pitch.
        poses.mulPose(Axis.YP.rotationDegrees(-wraith.getYRot()));
        poses.mulPose(Axis.XP.rotationDegrees(wraith.getXRot()));

        // Lean forward with speed.
        float speed = (float) wraith.getDeltaMovement().length();
        // Speed is never negative, so only the upper clamp binds. For example, 0.5 per tick gives
        // 20°, and anything from 0.7 up holds at 28°.
        float lean = Mth.clamp(speed * 40.0F, 0.0F, LEAN_MAX);
        poses.mulPose(Axis.XP.rotationDegrees(lean));

        // One translucent, emissive buffer is shared by the body, tail and wings.
        VertexConsumer buffer = buffers.getBuffer(RenderType.entityTranslucentEmissive(TEXTURE));

        body(poses, buffer, alpha);
        tail(poses, buffer, alpha, age);

        // Wings beat faster the faster it moves.
        float beatSpeed = BEAT_SPEED + speed * 2.4F;
        // The flap swings 14 ± 52, that is between -38° and 66°.
        float flap = Mth.sin(age * beatSpeed) * BEAT_SWEEP + BEAT_REST;
        // Multiplying by the side mirrors the angle, so a positive flap lifts both wings together.
        wing(poses, buffer, alpha, flap, 1.0F);
        wing(poses, buffer, alpha, flap, -1.0F);

        poses.popPose();
    }

    /**
     * Alpha for the despawn fade: full opacity while no fade is running, then a linear ramp down
     * to transparent as the fade ticks run out.
     */
    private float fadeAlpha(WraithEntity wraith, float partialTick) {
        int fade = wraith.fadeTicks();
        if (fade <= 0) {
            return 1.0F;
        }

        // The fade spans the last 8 ticks. A timer at 4 with partialTick 0 gives 0.5, and anything
        // at 8 or more clamps to opaque.
        return Mth.clamp((fade - partialTick) / WraithEntity.FADE_TICKS, 0.0F, 1.0F);
    }

    /** The tapered body: four sides between the head ring and the shoulder ring, plus a top cap. */
    private void body(PoseStack poses, VertexConsumer buffer, float alpha) {
        Matrix4f pose = poses.last().pose();

        float hx = HEAD_HALF;
        float hz = HEAD_DEPTH;
        float sx = SHOULDER_HALF;
        float sz = SHOULDER_DEPTH;
        float top = 0.27F;
        float bottom = SHOULDER_Y;

        float[][] topRing = {
            {-hx, top, -hz}, {hx, top, -hz}, {hx, top, hz}, {-hx, top, hz}
        };
        float[][] bottomRing = {
            {-sx, bottom, -sz}, {sx, bottom, -sz}, {sx, bottom, sz}, {-sx, bottom, sz}
        };

        for (int i = 0; i < 4; i++) {
            // n wraps 3 to 0, so the fourth side closes the ring.
            int n = (i + 1) % 4;
            quad(buffer, pose, topRing[i], topRing[n], bottomRing[n], bottomRing[i], U_BODY_MIN, U_BODY_MAX, V_MIN, V_MID, alpha, CORE_LIFT);
        }

        // Cap the head so the silhouette never shows a hollow top.
        quad(buffer, pose, topRing[3], topRing[2], topRing[1], topRing[0], U_BODY_MIN, U_BODY_MAX, V_MIN, V_MID, alpha, CORE_LIFT);
    }

    /**
     * The trailing tail: segments hanging below the shoulders, narrowing and fading toward the tip
     * and swaying along a travelling sine. Each segment is drawn as two crossed quads.
     */
    private void tail(PoseStack poses, VertexConsumer buffer, float alpha, float age) {
        Matrix4f pose = poses.last().pose();

        float topY = SHOULDER_Y;
        // The step is fixed, so the tail's length depends on TAIL_SEGMENTS. Five steps run from
        // SHOULDER_Y -0.05 down to -0.62, the same value as TAIL_Y.
        float step = -0.114F;

        // Each segment spans two heights. Its half-width shrinks toward the tip, and its sideways
        // offset rides a travelling sine.
        for (int i = 0; i < TAIL_SEGMENTS; i++) {
            // Neighbouring segments share a t at their joint, so width, sway and alpha meet
            // without gaps.
            float t0 = i / (float) TAIL_SEGMENTS;
            float t1 = (i + 1) / (float) TAIL_SEGMENTS;
            float y0 = topY + step * i;
            float y1 = topY + step * (i + 1);

            // The half-width narrows from 0.168 at the shoulders to 0.05 at the tip.
            float w0 = Mth.lerp(t0, 0.168F, TAIL_HALF);
            float w1 = Mth.lerp(t1, 0.168F, TAIL_HALF);

            // Scaling by t pins the root at x = 0. The t·3 phase lag makes the sway travel down
            // the tail.
            float x0 = Mth.sin(age * TAIL_WAVE_SPEED - t0 * 3.0F) * TAIL_WAVE * t0;
            float x1 = Mth.sin(age * TAIL_WAVE_SPEED - t1 * 3.0F) * TAIL_WAVE * t1;

            // Alpha runs from 0.42 at the root to 0 at the tip, times the fade alpha.
            float a0 = alpha * Mth.lerp(t0, TAIL_ALPHA, 0.0F);
            float a1 = alpha * Mth.lerp(t1, TAIL_ALPHA, 0.0F);

            // Crossed quads: one spread along x, one along z.
            band(buffer, pose, x0, y0, w0, a0, x1, y1, w1, a1, false);
            band(buffer, pose, x0, y0, w0, a0, x1, y1, w1, a1, true);
        }
    }

    /** A single quad between two tail heights, spread along x, or along z when crossed. */
    private void band(VertexConsumer buffer, Matrix4f pose, float x0, float y0, float w0, float a0, float x1, float y1, float w1, float a1, boolean crossed) {
        // The crossed quad carries its width on z, and x keeps only the sway.
        float z0 = crossed ? w0 : 0.0F;
        float z1 = crossed ? w1 : 0.0F;
        float ox0 = crossed ? 0.0F : w0;
        float ox1 = crossed ? 0.0F : w1;

        vertex(buffer, pose, x0 - ox0, y0, -z0, U_BODY_MIN, V_MID, a0);
        vertex(buffer, pose, x1 - ox1, y1, -z1, U_BODY_MIN, V_MIN, a1);
        vertex(buffer, pose, x1 + ox1, y1, z1, U_BODY_MAX, V_MIN, a1);
        vertex(buffer, pose, x0 + ox0, y0, z0, U_BODY_MAX, V_MID, a0);
    }

    /**
     * One wing: a swept panel hinged at the anchor height and rotated about Z by the flap angle.
     */
    private void wing(PoseStack poses, VertexConsumer buffer, float alpha, float flap, float side) {
        poses.pushPose();
        poses.translate(0.0, WING_ANCHOR, 0.0);
        poses.mulPose(Axis.ZP.rotationDegrees(flap * side));

        Matrix4f pose = poses.last().pose();

        // The left panel spans -length to 0. Its Z values are swapped so that on both sides the
        // root sits at WING_ROOT_Z and the tip sweeps back to WING_TIP_Z.
        float near = side > 0.0F ? 0.0F : -WING_LENGTH;
        float far = side > 0.0F ? WING_LENGTH : 0.0F;
        float nearZ = side > 0.0F ? WING_ROOT_Z : WING_TIP_Z;
        float farZ = side > 0.0F ? WING_TIP_Z : WING_ROOT_Z;

        // The wings show at most 0.55 opacity, scaled further by the fade.
        float wingAlpha = alpha * WING_ALPHA;
        float[] nearLow = {near, -WING_HEIGHT, nearZ};
        float[] nearHigh = {near, WING_HEIGHT, nearZ};
        float[] farHigh = {far, WING_HEIGHT, farZ};
        float[] farLow = {far, -WING_HEIGHT, farZ};

        quad(buffer, pose, nearLow, nearHigh, farHigh, farLow, U_WING_MIN, U_WING_MAX, V_MIN, V_MID, wingAlpha, 1.0F);
        // Reverse winding so the back face is drawn too.
        quad(buffer, pose, farLow, farHigh, nearHigh, nearLow, U_WING_MIN, U_WING_MAX, V_MIN, V_MID, wingAlpha, 1.0F);

        poses.popPose();
    }

    /**
     * A textured quad from four corners, tinted and brightened by the given lift.
     */
    private void quad(VertexConsumer buffer, Matrix4f pose, float[] a, float[] b, float[] c, float[] d, float uMin, float uMax, float vMin, float vMax, float alpha, float lift) {
        // Corners a to d map to UV corners in a fixed order, so callers must list the corners
        // consistently or the texture flips.
        vertex(buffer, pose, a[0], a[1], a[2], uMin, vMax, alpha, lift);
        vertex(buffer, pose, b[0], b[1], b[2], uMin, vMin, alpha, lift);
        vertex(buffer, pose, c[0], c[1], c[2], uMax, vMin, alpha, lift);
        vertex(buffer, pose, d[0], d[1], d[2], uMax, vMax, alpha, lift);
    }

    private void vertex(VertexConsumer buffer, Matrix4f pose, float x, float y, float z, float u, float v, float alpha) {
        vertex(buffer, pose, x, y, z, u, v, alpha, 1.0F);
    }

    private void vertex(VertexConsumer buffer, Matrix4f pose, float x, float y, float z, float u, float v, float alpha, float lift) {
        buffer.addVertex(pose, x, y, z)
            .setColor(Math.min(1.0F, TINT_R * lift), Math.min(1.0F, TINT_G * lift), Math.min(1.0F, TINT_B * lift), alpha)
            .setUv(u, v)
            .setOverlay(0)
            .setLight(FULL_BRIGHT)
            .setNormal(0.0F, 0.0F, 1.0F);
    }
}

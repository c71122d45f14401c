/*
 * Draws beholder eyes with GeckoLib and then draws a beam from the eye to its target when the
 * entity reports one. During super.render, preRender applies the scale, full brightness and the
 * fade alpha, and postRender records the root bone's world position. render then reads that
 * recorded position to find where the beam starts, so the beam can only follow the bone after the
 * model pass has run. Rotation is taken straight from the entity's yaw and pitch.
 */
package net.jalvoto.combat_styles_content.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.jalvoto.combat_styles.client.BeamRenderer;
import net.jalvoto.combat_styles_content.entity.BeholderEyeEntity;
import net.jalvoto.combat_styles_content.entity.GreatEyeEntity;

import org.joml.Vector3d;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class BeholderEyeRenderer extends GeoEntityRenderer<BeholderEyeEntity> {

    /**
     * Base scale of a normal eye, and also the reference for beam width: an eye whose renderScale
     * equals this keeps BEAM_WIDTH unchanged.
     */
    private static final float SCALE = 0.6f;

    private static final float HALF_TURN = 180f;

    private static final int FULL_BRIGHT = 0xF000F0;

    private static final int COLOUR_MASK = 0x00FFFFFF;

    private static final int ALPHA_SHIFT = 24;

    private static final float MAX_ALPHA = 255f;

    private static final float BEAM_WIDTH = 0.09f;

    private static final float BEAM_R = 0.42f;
    private static final float BEAM_G = 0.58f;
    private static final float BEAM_B = 0.95f;
    private static final float BEAM_ALPHA = 0.85f;

    private static final String ROOT_BONE = "bone";

    /**
     * Great eyes draw at 1.14 and other eyes at 0.6, so a great eye's model is 1.9 times larger.
     */
    private static float scaleOf(BeholderEyeEntity entity) {
        return entity instanceof GreatEyeEntity ? 1.14f : SCALE;
    }

    /**
     * Root-bone world position saved by the most recent postRender; it stays null until a model
     * pass finds the bone, and until then muzzleFrom uses entity.muzzle().
     */
    private Vector3d bonePosition;

    public BeholderEyeRenderer(EntityRendererProvider.Context context) {
        super(context, new BeholderEyeModel());
        this.shadowRadius = 0f;
    }

    @Override
    public void render(BeholderEyeEntity entity, float yaw, float partialTick,
                       PoseStack poses, MultiBufferSource buffers, int packedLight) {
        super.render(entity, yaw, partialTick, poses, buffers, packedLight);

        Vec3 end = entity.beamEnd();
        // A null end means there is no beam; the model has already been drawn above.
        if (end == null) {
            return;
        }
        Vec3 muzzle = muzzleFrom(entity);

        poses.pushPose();
        // The pose stack starts at the entity's origin, while muzzle and end are world
        // coordinates, so subtracting the entity position lets the beam be drawn in world space.
        poses.translate(-entity.getX(), -entity.getY(), -entity.getZ());
        // Width scales with renderScale relative to SCALE; a renderScale of 1.14 gives 0.09 * 1.9
        // = 0.171. The tick count plus partial tick serves as a smooth time value for the beam.
        BeamRenderer.draw(poses, buffers, muzzle, end,
                BEAM_WIDTH * (entity.renderScale() / SCALE),
                BEAM_R, BEAM_G, BEAM_B, BEAM_ALPHA,
                entity.tickCount + partialTick);
        poses.popPose();
    }

    /** Beam origin from the root bone's world position, lifted and pushed along the look direction. */
    private Vec3 muzzleFrom(BeholderEyeEntity entity) {
        if (bonePosition == null) {
            return entity.muzzle();
        }
        return new Vec3(bonePosition.x, bonePosition.y, bonePosition.z)
                .add(0, entity.beamLift(), 0)
                .add(entity.getLookAngle().scale(entity.muzzleReach()));
    }

    @Override
    public void preRender(PoseStack poses, BeholderEyeEntity animatable, BakedGeoModel model,
                          MultiBufferSource buffers, VertexConsumer buffer, boolean isReRender,
                          float partialTick, int packedLight, int packedOverlay, int colour) {
        // Scaling before the super call scales the whole model; the light is replaced with
        // FULL_BRIGHT, so the eye draws fully lit whatever packedLight says.
        poses.scale(scaleOf(animatable), scaleOf(animatable), scaleOf(animatable));
        super.preRender(poses, animatable, model, buffers, buffer, isReRender,
                partialTick, FULL_BRIGHT, packedOverlay,
                fadeColour(animatable, partialTick, colour));
    }

    @Override
    public void postRender(PoseStack poses, BeholderEyeEntity animatable, BakedGeoModel model,
                           MultiBufferSource buffers, VertexConsumer buffer, boolean isReRender,
                           float partialTick, int packedLight, int packedOverlay, int colour) {
        super.postRender(poses, animatable, model, buffers, buffer, isReRender,
                partialTick, packedLight, packedOverlay, colour);
        // If no bone named "bone" exists, bonePosition keeps whatever it held before.
        model.getBone(ROOT_BONE).ifPresent(bone -> bonePosition = bone.getWorldPosition());
    }

    @Override
    protected void applyRotations(BeholderEyeEntity animatable, PoseStack poses, float ageInTicks,
                                  float rotationYaw, float partialTick, float nativeScale) {
        // Reads the entity's current rotation directly and ignores the rotationYaw and partialTick
        // parameters; the 180-degree offset turns the model to face along the entity's yaw.
        poses.mulPose(Axis.YP.rotationDegrees(HALF_TURN - animatable.getYRot()));
        poses.mulPose(Axis.XP.rotationDegrees(-animatable.getXRot()));
    }

    /**
     * With no fade the colour passes through unchanged. Otherwise alpha falls as fade counts down:
     * if (fade - partialTick) / FADE_TICKS is 0.5, then (int)(0.5 * 255) = 127 goes into the top
     * byte, and the mask keeps the incoming RGB.
     */
    private int fadeColour(BeholderEyeEntity entity, float partialTick, int colour) {
        int fade = entity.fadeTicks();
        if (fade <= 0) {
            return colour;
        }
        float alpha = Mth.clamp((fade - partialTick) / BeholderEyeEntity.FADE_TICKS, 0f, 1f);
        int packed = ((int) (alpha * MAX_ALPHA)) << ALPHA_SHIFT;
        return (colour & COLOUR_MASK) | packed;
    }
}

/*
 * Draws a kamikaze skull with the vanilla wither skeleton skull model and texture. The skull
 * floats with a sine bob, faces its yaw while idle and spins on two axes while diving. It fades
 * through translucent rendering as the entity's fade ticks run out. At zero alpha nothing is
 * drawn, not even the base renderer's extras.
 */
package net.jalvoto.combat_styles_content.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.model.SkullModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.jalvoto.combat_styles_content.entity.KamikazeSkullEntity;

public class KamikazeSkullRenderer extends EntityRenderer<KamikazeSkullEntity> {

    private static final ResourceLocation TEXTURE = ResourceLocation.withDefaultNamespace(
            "textures/entity/skeleton/wither_skeleton.png");

    private static final float SCALE = 0.7f;

    private static final float SPIN_SPEED = 22f;

    private static final float BOB_SPEED = 0.2f;
    private static final float BOB_AMOUNT = 0.06f;

    private static final float MODEL_LIFT = 0.45f;

    private final SkullModel model;

    public KamikazeSkullRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.model = new SkullModel(context.bakeLayer(ModelLayers.WITHER_SKELETON_SKULL));
        this.shadowRadius = 0f;
    }

    @Override
    public ResourceLocation getTextureLocation(KamikazeSkullEntity entity) {
        return TEXTURE;
    }

    @Override
    public void render(KamikazeSkullEntity entity, float yaw, float partialTick,
                       PoseStack poses, MultiBufferSource buffers, int packedLight) {
        float age = entity.tickCount + partialTick;

        float alpha = fadeAlpha(entity, partialTick);
        // Returns before pushPose, so an invisible skull skips both the model and super.render.
        if (alpha <= 0f) {
            return;
        }

        poses.pushPose();
        poses.translate(0.0, MODEL_LIFT + Mth.sin(age * BOB_SPEED) * BOB_AMOUNT, 0.0);
        // Negative x and y scale flips the skull model so it shows upright; SCALE shrinks it to
        // 0.7.
        poses.scale(-SCALE, -SCALE, SCALE);

        if (entity.diving()) {
            // While diving, yaw turns at 22 degrees per tick and pitch at 11, driven by age, so
            // the spin stays smooth between ticks.
            poses.mulPose(Axis.YP.rotationDegrees(age * SPIN_SPEED));
            poses.mulPose(Axis.XP.rotationDegrees(age * SPIN_SPEED * 0.5f));
        } else {
            poses.mulPose(Axis.YP.rotationDegrees(-entity.getYRot()));
        }

        model.setupAnim(0.0f, 0.0f, 0.0f);

        // A translucent render type is required for the alpha in argb to take effect.
        VertexConsumer vc = buffers.getBuffer(RenderType.entityTranslucent(TEXTURE));
        model.renderToBuffer(poses, vc, packedLight, OverlayTexture.NO_OVERLAY, argb(alpha));
        poses.popPose();

        super.render(entity, yaw, partialTick, poses, buffers, packedLight);
    }

    private static final int WHITE = 0xFFFFFF;

    /** Packs a 0..1 alpha over white. */
    private static int argb(float alpha) {
        // Alpha 0.5 gives (int)127.5 = 127, so the colour is 0x7FFFFFFF: white at about half
        // opacity.
        int a = (int) (Mth.clamp(alpha, 0f, 1f) * 255f);
        return (a << 24) | WHITE;
    }

    /**
     * A fade of zero or less means the skull is not fading and draws fully opaque.
     */
    private float fadeAlpha(KamikazeSkullEntity entity, float partialTick) {
        int fade = entity.fadeTicks();
        if (fade <= 0) {
            return 1f;
        }
        return Mth.clamp((fade - partialTick) / KamikazeSkullEntity.FADE_TICKS, 0f, 1f);
    }
}

package net.jalvoto.combat_styles_content.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.jalvoto.combat_styles_content.entity.ShurikenEntity;

/**
 * Draws a thrown shuriken as its item model, laid flat and spinning. The spin rate, tilt and size
 * come from the entity.
 */
public class ShurikenRenderer extends EntityRenderer<ShurikenEntity> {
    private static final float SCALE = 1.0F;

    /**
     * In flight the model spins about the middle of the entity's bounds; once dropped it sits just
     * above the ground instead.
     */
    private static final float CENTRE = 0.5F;
    private static final float RESTING_LIFT = 0.10F;

    /** Turns the flat item model so its plane lies along the flight path. */
    private static final float LIE_FLAT = 90.0F;

    /** A fresh throw is not drawn while it is still this close to the camera. */
    private static final int FIRST_TICKS_HIDDEN = 2;
    /**
     * Compared with squared distance, so this is a 3.5-block radius without a square root.
     */
    private static final double CLOSE_DISTANCE_SQR = 3.5 * 3.5;

    private final ItemRenderer items;

    public ShurikenRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.items = context.getItemRenderer();
    }

    @Override
    public void render(ShurikenEntity shuriken, float yaw, float partialTick, PoseStack poses, MultiBufferSource buffers, int light) {
        // Skip the first ticks of a throw while it is right next to the camera.
        if (shuriken.tickCount < FIRST_TICKS_HIDDEN && this.entityRenderDispatcher.camera.getEntity().distanceToSqr(shuriken) < CLOSE_DISTANCE_SQR) {
            return;
        }

        // SCALE is 1, so the entity's size alone sets the drawn size.
        float scale = SCALE * shuriken.size();
        poses.pushPose();

        float lift = shuriken.dropped()
            ? RESTING_LIFT
            : shuriken.getBbHeight() * CENTRE;
        poses.translate(0.0F, lift, 0.0F);

        // Follow the entity's interpolated yaw and pitch.
        poses.mulPose(Axis.YP.rotationDegrees(Mth.rotLerp(partialTick, shuriken.yRotO, shuriken.getYRot())));
        poses.mulPose(Axis.XP.rotationDegrees(-Mth.lerp(partialTick, shuriken.xRotO, shuriken.getXRot())));

        // The throw's tilt, then the spin over time.
        poses.mulPose(Axis.ZP.rotationDegrees(shuriken.tilt()));
        // The angle grows without bound with age. For example, spin 30 at tick 12.5 gives 375°.
        poses.mulPose(Axis.YP.rotationDegrees((shuriken.tickCount + partialTick) * shuriken.spin()));

        poses.mulPose(Axis.XP.rotationDegrees(LIE_FLAT));

        poses.scale(scale, scale, scale);
        // The entity id is the model seed, so each shuriken renders the same way every frame.
        this.items.renderStatic(shuriken.getItem(), ItemDisplayContext.NONE, light,
            OverlayTexture.NO_OVERLAY, poses, buffers, shuriken.level(), shuriken.getId());
        // Popped before the base render, so that render works in the entity's own pose and not the
        // spun, scaled one.
        poses.popPose();

        super.render(shuriken, yaw, partialTick, poses, buffers, light);
    }

    @Override
    public ResourceLocation getTextureLocation(ShurikenEntity shuriken) {
        // Item models draw from the block atlas.
        return TextureAtlas.LOCATION_BLOCKS;
    }
}

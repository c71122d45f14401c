// Stand-in for GeckoLib's GeoEntityRenderer: runs the render hooks and draws the geo model's bone boxes.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.model.GeoModel;

/**
 * Draws a geo entity by fetching its baked model and running the preRender, actuallyRender and
 * postRender hooks in turn. It walks the bone tree to emit each cube with the light, overlay and
 * colour that preRender left in the shared fields, and records each bone's world-space matrix
 * along the way.
 */
public class GeoEntityRenderer<T extends Entity & GeoAnimatable> extends EntityRenderer<T> {
    private static final int WHITE = 0xFFFFFFFF;
    protected final GeoModel<T> model;
    // Light, overlay and colour as preRender settled them; the draw uses these.
    private int renderLight;
    private int renderOverlay;
    private int renderColour;
    // Maps the pose at the start of render (the entity's origin) back to entity-local space.
    private final Matrix4f toEntitySpace = new Matrix4f();

    public GeoEntityRenderer(EntityRendererProvider.Context context, GeoModel<T> model) {
        super(context);
        this.model = model;
    }

    @Override
    public ResourceLocation getTextureLocation(T animatable) {
        return model.getTextureResource(animatable);
    }

    public RenderType getRenderType(T animatable, ResourceLocation texture, MultiBufferSource buffers, float partialTick) {
        return model.getRenderType(animatable, texture);
    }

    /** push, preRender, actuallyRender (rotations, animations, bones), postRender, pop. */
    @Override
    public void render(T entity, float yaw, float partialTick, PoseStack poses, MultiBufferSource buffers, int light) {
        BakedGeoModel baked = model.getBakedModel(model.getModelResource(entity));
        RenderType type = getRenderType(entity, getTextureLocation(entity), buffers, partialTick);
        VertexConsumer buffer = buffers.getBuffer(type);
        poses.pushPose();
        toEntitySpace.set(poses.last().pose()).invert();
        renderLight = light;
        renderOverlay = OverlayTexture.NO_OVERLAY;
        renderColour = WHITE;
        preRender(poses, entity, baked, buffers, buffer, false, partialTick, light, renderOverlay, WHITE);
        actuallyRender(poses, entity, baked, type, buffers, buffer, false, partialTick, renderLight, renderOverlay, renderColour);
        postRender(poses, entity, baked, buffers, buffer, false, partialTick, renderLight, renderOverlay, renderColour);
        poses.popPose();
        super.render(entity, yaw, partialTick, poses, buffers, light);
    }

    /** Hook before drawing; the light, overlay and colour given here are the ones the model is drawn with. */
    public void preRender(PoseStack poses, T animatable, BakedGeoModel model, MultiBufferSource buffers,
                          VertexConsumer buffer, boolean isReRender, float partialTick, int packedLight,
                          int packedOverlay, int colour) {
        // GeckoLib ignores the values given to preRender when it draws, but here an override that
        // calls super with other values changes the draw.
        renderLight = packedLight;
        renderOverlay = packedOverlay;
        renderColour = colour;
    }

    public void actuallyRender(PoseStack poses, T animatable, BakedGeoModel model, RenderType type,
                               MultiBufferSource buffers, VertexConsumer buffer, boolean isReRender, float partialTick,
                               int packedLight, int packedOverlay, int colour) {
        poses.pushPose();
        float yaw = Mth.rotLerp(partialTick, animatable.yRotO, animatable.getYRot());
        applyRotations(animatable, poses, animatable.tickCount + partialTick, yaw, partialTick, 1f);
        if (!isReRender) {
            this.model.handleAnimations(animatable, animatable.getId(),
                    new AnimationState<>());
        }
        for (GeoBone bone : model.topLevelBones()) {
            renderRecursively(poses, animatable, bone, type, buffers, buffer, isReRender, partialTick,
                    packedLight, packedOverlay, colour);
        }
        poses.popPose();
    }

    /** Hook after drawing (bone world positions are current here). */
    public void postRender(PoseStack poses, T animatable, BakedGeoModel model, MultiBufferSource buffers,
                           VertexConsumer buffer, boolean isReRender, float partialTick, int packedLight,
                           int packedOverlay, int colour) {
    }

    /** Turns the model to face the entity's yaw. */
    protected void applyRotations(T animatable, PoseStack poses, float ageInTicks, float rotationYaw,
                                  float partialTick, float nativeScale) {
        // Only yaw is applied, whereas GeckoLib also tilts dying and sleeping entities here.
        poses.mulPose(Axis.YP.rotationDegrees(180f - rotationYaw));
    }

    public void renderRecursively(PoseStack poses, T animatable, GeoBone bone, RenderType type,
                                  MultiBufferSource buffers, VertexConsumer buffer, boolean isReRender,
                                  float partialTick, int packedLight, int packedOverlay, int colour) {
        poses.pushPose();
        // Bones get only pivot and rotation, and GeckoLib's bone scale, position offset and hidden
        // flags are not applied.
        float px = bone.getPivotX() / 16f, py = bone.getPivotY() / 16f, pz = bone.getPivotZ() / 16f;
        poses.translate(px, py, pz);
        if (bone.getRotX() != 0f || bone.getRotY() != 0f || bone.getRotZ() != 0f) {
            poses.mulPose(new Quaternionf().rotationZYX(bone.getRotZ(), bone.getRotY(), bone.getRotX()));
        }
        bone.setWorldSpaceMatrix(new Matrix4f()
                .translation((float) animatable.getX(), (float) animatable.getY(), (float) animatable.getZ())
                .mul(toEntitySpace).mul(poses.last().pose()));
        poses.translate(-px, -py, -pz);
        for (ModelPart.Cube cube : bone.getCubes()) {
            cube.compile(poses.last(), buffer, packedLight, packedOverlay, colour);
        }
        for (GeoBone child : bone.getChildBones()) {
            renderRecursively(poses, animatable, child, type, buffers, buffer, isReRender, partialTick,
                    packedLight, packedOverlay, colour);
        }
        poses.popPose();
    }
}

/*
 * Draws a bone shard entity as its item stack in ground display, raised slightly, scaled down and
 * tumbling. The tumble angle comes from the entity's spin value, and the tumble axis comes from a
 * random source seeded with the entity id. Because the seed is the same every frame, each shard
 * keeps one axis for its whole life.
 */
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
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.jalvoto.combat_styles_content.entity.BoneShardEntity;

import org.joml.Vector3f;

public class BoneShardRenderer extends EntityRenderer<BoneShardEntity> {

    private static final float SCALE = 0.6f;

    private static final float CENTRE = 0.1f;

    private static final float AXIS_SPREAD = 2.0f;
    private static final float AXIS_OFFSET = 1.0f;

    private final ItemRenderer items;

    public BoneShardRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.items = context.getItemRenderer();
    }

    @Override
    public void render(BoneShardEntity entity, float yaw, float partialTick,
                       PoseStack poses, MultiBufferSource buffers, int light) {
        poses.pushPose();
        // Raises the item 0.1 blocks so it turns around a point just above the entity's origin.
        poses.translate(0.0f, CENTRE, 0.0f);
        poses.mulPose(Axis.of(tumbleAxis(entity.getId()))
                .rotationDegrees(entity.spin(partialTick)));
        poses.scale(SCALE, SCALE, SCALE);

        // The entity id is also passed as the item render seed.
        items.renderStatic(entity.getItem(), ItemDisplayContext.GROUND, light,
                OverlayTexture.NO_OVERLAY, poses, buffers, entity.level(), entity.getId());

        poses.popPose();
        // Called after popPose so the base renderer's own drawing, such as a name tag, does not
        // inherit the shard's rotation and scale.
        super.render(entity, yaw, partialTick, poses, buffers, light);
    }

    /**
     * Each shard gets its own tumble direction, seeded off its entity id, so
     * shards don't all spin the same way. Purely visual.
     */
    private static Vector3f tumbleAxis(int seed) {
        // A fresh source per call with the same seed returns the same three floats each frame, so
        // the axis never changes for a given shard.
        RandomSource random = RandomSource.create(seed);
        Vector3f axis = new Vector3f((random.nextFloat() * AXIS_SPREAD) - AXIS_OFFSET,
                (random.nextFloat() * AXIS_SPREAD) - AXIS_OFFSET,
                (random.nextFloat() * AXIS_SPREAD) - AXIS_OFFSET);
        // Each component lies in [-1, 1), so the vector could come out close to zero length; such
        // a vector cannot be normalized, and the z axis is used in its place.
        return axis.lengthSquared() < Float.MIN_NORMAL ? new Vector3f(0f, 0f, 1f) : axis.normalize();
    }

    @Override
    public ResourceLocation getTextureLocation(BoneShardEntity entity) {
        // Returns the block atlas; renderStatic picks the item's own render types, so the drawing
        // above does not use this location.
        return TextureAtlas.LOCATION_BLOCKS;
    }
}

// Stand-in for Minecraft's ItemRenderer: draws a stack as one flat, two-sided sprite quad.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.joml.Matrix4f;

public class ItemRenderer {
    private static final float HALF = 0.5f;

    /** Stand-in only: no models or textures to load. */
    public ItemRenderer() {
    }

    /** Empty stacks draw nothing; ground items are drawn at half size, as dropped items look. */
    public void renderStatic(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack poses,
                             MultiBufferSource buffers, Level level, int seed) {
        if (stack == null || stack.isEmpty()) return;
        VertexConsumer buffer = buffers.getBuffer(RenderType.itemEntityTranslucentCull(TextureAtlas.LOCATION_BLOCKS));
        poses.pushPose();
        if (context == ItemDisplayContext.GROUND) poses.scale(HALF, HALF, HALF);
        PoseStack.Pose pose = poses.last();
        Matrix4f m = pose.pose();
        for (int side = 1; side >= -1; side -= 2) {
            float[][] corners = {{-HALF, -HALF}, {HALF, -HALF}, {HALF, HALF}, {-HALF, HALF}};
            for (int i = 0; i < 4; i++) {
                // The back face runs the corners the other way round.
                float[] c = corners[side > 0 ? i : 3 - i];
                buffer.addVertex(m, c[0], c[1], 0f).setColor(-1).setUv(c[0] + HALF, HALF - c[1])
                        .setOverlay(overlay).setLight(light).setNormal(pose, 0f, 0f, side);
            }
        }
        poses.popPose();
    }
}

// Stand-in for Minecraft's SkullModel: a head part turned by setupAnim and drawn from the root.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;

public class SkullModel {
    private final ModelPart root;
    protected final ModelPart head;

    public SkullModel(ModelPart root) {
        this.root = root;
        this.head = root.getChild("head");
    }

    /** Turns the head by yaw and pitch in degrees; plain skulls have no jaw to move. */
    public void setupAnim(float mouthAnimation, float yRot, float xRot) {
        head.yRot = (float) Math.toRadians(yRot);
        head.xRot = (float) Math.toRadians(xRot);
    }

    public void renderToBuffer(PoseStack poses, VertexConsumer buffer, int light, int overlay, int argb) {
        root.render(poses, buffer, light, overlay, argb);
    }
}

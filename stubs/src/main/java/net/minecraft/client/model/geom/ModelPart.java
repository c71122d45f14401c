// Stand-in for Minecraft's ModelPart: a tree of posed boxes that draws its faces into a VertexConsumer.
package net.minecraft.client.model.geom;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class ModelPart {
    public float x, y, z, xRot, yRot, zRot;
    public boolean visible = true;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) throw new NoSuchElementException("Can't find part " + name);
        return child;
    }

    public void translateAndRotate(PoseStack poses) {
        poses.translate(x / 16f, y / 16f, z / 16f);
        if (xRot != 0f || yRot != 0f || zRot != 0f) poses.mulPose(new Quaternionf().rotationZYX(zRot, yRot, xRot));
    }

    public void render(PoseStack poses, VertexConsumer buffer, int light, int overlay, int argb) {
        if (!visible) return;
        poses.pushPose();
        translateAndRotate(poses);
        for (Cube cube : cubes) cube.compile(poses.last(), buffer, light, overlay, argb);
        for (ModelPart child : children.values()) child.render(poses, buffer, light, overlay, argb);
        poses.popPose();
    }

    /** An axis-aligned box in pixels (1/16 block); draws six quads with whole-face UVs. */
    public static final class Cube {
        // Corner index bits: 1 = max x, 2 = max y, 4 = max z. Each face: four corners and its normal.
        private static final int[][] FACES = {
            {0, 1, 5, 4, 0, -1, 0}, {2, 6, 7, 3, 0, 1, 0}, {0, 2, 3, 1, 0, 0, -1},
            {4, 5, 7, 6, 0, 0, 1}, {0, 4, 6, 2, -1, 0, 0}, {1, 3, 7, 5, 1, 0, 0}};
        /**
         * In this stub every face takes the whole texture, 0 to 1 on both axes, and a cube has no
         * texture offset. In the game each face of a cube gets its own rectangle of the skin,
         * placed from the cube's texture offset and scaled by the texture size.
         */
        private static final float[][] UVS = {{0f, 1f}, {1f, 1f}, {1f, 0f}, {0f, 0f}};
        public final float minX, minY, minZ, maxX, maxY, maxZ;

        public Cube(float x, float y, float z, float width, float height, float depth) {
            minX = x;
            minY = y;
            minZ = z;
            maxX = x + width;
            maxY = y + height;
            maxZ = z + depth;
        }

        public void compile(PoseStack.Pose pose, VertexConsumer buffer, int light, int overlay, int argb) {
            Matrix4f matrix = pose.pose();
            for (int[] face : FACES) {
                Vector3f n = pose.normal().transform(face[4], face[5], face[6], new Vector3f());
                if (n.lengthSquared() > 0f) n.normalize();
                for (int i = 0; i < 4; i++) {
                    int c = face[i];
                    Vector3f at = matrix.transformPosition(((c & 1) == 0 ? minX : maxX) / 16f,
                            ((c & 2) == 0 ? minY : maxY) / 16f, ((c & 4) == 0 ? minZ : maxZ) / 16f, new Vector3f());
                    buffer.addVertex(at.x, at.y, at.z, argb, UVS[i][0], UVS[i][1], overlay, light, n.x, n.y, n.z);
                }
            }
        }
    }
}

// Stand-in for the parent's beam renderer: a flickering quad strip between two points.
package net.jalvoto.combat_styles.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.jalvoto.combat_styles.CombatStyles;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import org.joml.Matrix4f;

public final class BeamRenderer {
    private static final ResourceLocation TEXTURE = CombatStyles.id("textures/misc/beam.png");
    private static final int FULL_BRIGHT = 0xF000F0;
    private static final double SEGMENT = 1.0D;

    private BeamRenderer() {}

    /**
     * Draws the beam from {@code from} to {@code to} (in the pose's space) as two crossed strips of
     * quads, one a block long each, whose width pulses with {@code time}.
     */
    public static void draw(PoseStack poses, MultiBufferSource buffers, Vec3 from, Vec3 to, float width,
                            float r, float g, float b, float a, float time) {
        Vec3 delta = to.subtract(from);
        double length = delta.length();
        if (length < 1.0E-4D || width <= 0F) return;
        Vec3 dir = delta.scale(1D / length);
        Vec3 up = Math.abs(dir.y) > 0.99D ? new Vec3(1D, 0D, 0D) : new Vec3(0D, 1D, 0D);
        Vec3 side = dir.cross(up).normalize();
        Vec3[] sides = {side, dir.cross(side).normalize()};
        VertexConsumer buffer = buffers.getBuffer(RenderType.entityTranslucentEmissive(TEXTURE));
        Matrix4f pose = poses.last().pose();
        int segments = Math.max(1, (int) Math.ceil(length / SEGMENT));
        for (Vec3 across : sides) {
            for (int i = 0; i < segments; i++) {
                double t0 = (double) i / segments, t1 = (double) (i + 1) / segments;
                Vec3 p0 = from.add(delta.scale(t0)), p1 = from.add(delta.scale(t1));
                Vec3 h0 = across.scale(halfWidth(width, time, i)), h1 = across.scale(halfWidth(width, time, i + 1));
                vertex(buffer, pose, p0.subtract(h0), 0F, (float) t0, r, g, b, a);
                vertex(buffer, pose, p0.add(h0), 1F, (float) t0, r, g, b, a);
                vertex(buffer, pose, p1.add(h1), 1F, (float) t1, r, g, b, a);
                vertex(buffer, pose, p1.subtract(h1), 0F, (float) t1, r, g, b, a);
            }
        }
    }

    private static double halfWidth(float width, float time, int joint) {
        return width * 0.5D * (1D + 0.15D * Math.sin(time * 0.6D + joint * 0.9D));
    }

    private static void vertex(VertexConsumer buffer, Matrix4f pose, Vec3 at, float u, float v,
                               float r, float g, float b, float a) {
        buffer.addVertex(pose, (float) at.x, (float) at.y, (float) at.z)
                .setColor(r, g, b, a).setUv(u, v).setOverlay(0).setLight(FULL_BRIGHT).setNormal(0F, 1F, 0F);
    }
}

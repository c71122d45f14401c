// Stand-in for Minecraft's OverlayTexture: packed overlay coordinates (hurt flash / white flash).
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    /** No white flash (u 0) and no red hurt tint (v 10). */
    public static final int NO_OVERLAY = pack(0, 10);

    private OverlayTexture() {
    }

    public static int pack(int u, int v) {
        return u | v << 16;
    }
}

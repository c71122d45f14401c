// Stand-in only (no game counterpart): a MultiBufferSource that keeps the vertices drawn per render type.
package net.minecraft.client.renderer;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

public class RecordingBufferSource implements MultiBufferSource {
    private final Map<RenderType, BufferBuilder> buffers = new LinkedHashMap<>();

    @Override
    public VertexConsumer getBuffer(RenderType type) {
        return buffers.computeIfAbsent(type, t -> new BufferBuilder());
    }

    /** The buffers asked for so far, by render type, in first-use order. */
    public Map<RenderType, BufferBuilder> buffers() {
        return Collections.unmodifiableMap(buffers);
    }

    public int vertexCount() {
        return buffers.values().stream().mapToInt(b -> b.vertices().size()).sum();
    }
}

// Stand-in for Minecraft's ExtraCodecs: the JSON pass-through codec.
package net.minecraft.util;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

public final class ExtraCodecs {
    /** Reads any JSON element as itself and writes it back unchanged. */
    public static final Codec<JsonElement> JSON = Codec.of(json -> json == null
            ? DataResult.error(() -> "No JSON") : DataResult.success(json), DataResult::success);

    private ExtraCodecs() {}
}

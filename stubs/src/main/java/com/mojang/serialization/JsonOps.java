// Stand-in for DataFixerUpper's JsonOps: Gson's JsonElement as the data format.
package com.mojang.serialization;

import com.google.gson.JsonElement;

public class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    protected JsonOps() {}

    @Override
    public JsonElement toJson(JsonElement value) {
        return value;
    }

    @Override
    public String toString() {
        return "JSON";
    }
}

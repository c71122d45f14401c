// Stand-in for DataFixerUpper's DynamicOps: a data format codecs read (here JSON only).
package com.mojang.serialization;

import com.google.gson.JsonElement;

public interface DynamicOps<T> {
    /** Stand-in only: the value as JSON. */
    JsonElement toJson(T value);
}

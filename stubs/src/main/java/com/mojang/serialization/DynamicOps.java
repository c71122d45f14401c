// Stand-in for DataFixerUpper's DynamicOps: a data format codecs read and write (here JSON only).
package com.mojang.serialization;

import com.google.gson.JsonElement;

public interface DynamicOps<T> {
    /** Stand-in only: the value as JSON. */
    JsonElement toJson(T value);

    /** Stand-in only: JSON as a value of this format. */
    T fromJson(JsonElement json);
}

// Stand-in for the parent's hook use: a hook key with the options it is used with.
package net.jalvoto.combat_styles.custom;

import com.google.gson.JsonObject;

public record CustomUse(String hook, JsonObject options) {
    /** The options, or a fresh empty object when none were given. */
    public JsonObject optionsOrEmpty() {
        return options == null ? new JsonObject() : options;
    }
}

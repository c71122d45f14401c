// Stand-in for the parent mod's TriggeredEffect: a named equipment effect (hook, options, cooldown).
package net.jalvoto.combat_styles.equipment;

import com.google.gson.JsonObject;

public record TriggeredEffect(String hook, JsonObject options, Cooldown cooldown) {
    public record Cooldown(int ticks) {}
}

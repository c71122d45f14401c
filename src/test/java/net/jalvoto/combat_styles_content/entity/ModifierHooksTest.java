/*
 * Tests three damage-modifier hooks by calling modifyDamage directly with a hand-built
 * CustomContext. It also supplies the static hook(), json() and tip() helpers that the other hook
 * tests import. Each test walks one hook through its base case, changed options and a null actor
 * or target, then checks a tooltip's translation key and arguments.
 */
package net.jalvoto.combat_styles_content.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.jalvoto.combat_styles.custom.CustomContext;
import net.jalvoto.combat_styles.custom.CustomHook;
import net.jalvoto.combat_styles.custom.CustomRegistry;
import net.jalvoto.combat_styles_content.Game;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class ModifierHooksTest {
    private final ServerLevel level = Game.level();
    private final Player owner = Game.player(level, 0, 0, null);
    private final Zombie zombie = Game.zombie(level, 2, 0);

    /**
     * Every hook id lives under the combat_styles_content namespace, so callers pass only the
     * path.
     */
    static CustomHook hook(String key) {
        return CustomRegistry.get("combat_styles_content:" + key);
    }

    /**
     * Accepts only JSON objects. Gson's getAsJsonObject throws on arrays or primitives, so array
     * data must be wrapped in an object first.
     */
    static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /**
     * Turns tooltip line number `line` into its translation key followed by each argument after
     * '|', e.g. "tooltip.combat_styles_content.focus|4|25". Component arguments are rendered with
     * getString and others by their string form. The cast expects translatable content.
     */
    static String tip(CustomHook hook, String options, int line) {
        TranslatableContents t = (TranslatableContents) hook.tooltip(json(options)).get(line).getContents();
        StringBuilder out = new StringBuilder(t.getKey());
        for (Object a : t.getArgs()) out.append('|').append(a instanceof net.minecraft.network.chat.Component c ? c.getString() : a);
        return out.toString();
    }

    private float damage(String key, String options, Entity actor, Zombie target, float amount) {
        return hook(key).modifyDamage(new CustomContext(json(options), owner, actor, target), amount);
    }

    @Test
    void velocityDamageScalesWithSpeedNeverBelowBase() {
        ShurikenEntity star = ContentEntities.SHURIKEN.get().create(level);
        // The speed is sqrt(0.9² + 1.2²) = 1.5. The expected 6.9 and 7.8 fit 6 × (1 + per_speed ×
        // 1.5), with per_speed 0.1 when omitted and 0.2 when given. A negative per_speed must not
        // drop the damage below 6, and a null actor leaves the base.
        star.setDeltaMovement(new Vec3(0, 0.9, 1.2));
        assertEquals(6.9f, damage("velocity_damage", "{}", star, zombie, 6f), 1e-4);
        assertEquals(7.8f, damage("velocity_damage", "{\"per_speed\":0.2}", star, zombie, 6f), 1e-4);
        assertEquals(6f, damage("velocity_damage", "{\"per_speed\":-1}", star, zombie, 6f));
        assertEquals(6f, damage("velocity_damage", "{}", null, zombie, 6f));
        assertEquals("tooltip.combat_styles_content.velocity_damage|25", tip(hook("velocity_damage"), "{\"per_speed\":0.25}", 0));
    }

    @Test
    void focusRewardsTheNthHitOnOneTargetWithinTheWindow() {
        String o = "{\"hits\":3,\"bonus\":0.5,\"window_ticks\":10}";
        Zombie other = Game.zombie(level, -2, 0);
        // With hits 3, the count is kept per target. The zombie's hits 1, 2 and 3 are interleaved
        // with a hit on the other zombie, and only the third zombie hit gets +50%, turning 10 into
        // 15.
        assertEquals(10f, damage("focus", o, null, zombie, 10f));
        assertEquals(10f, damage("focus", o, null, other, 10f));
        assertEquals(10f, damage("focus", o, null, zombie, 10f));
        assertEquals(15f, damage("focus", o, null, zombie, 10f));
        assertEquals(10f, damage("focus", o, null, zombie, 10f), "count restarts after the bonus");
        assertEquals(10f, damage("focus", o, null, other, 10f), "other target keeps its own count");
        // Eleven ticks run past the 10-tick window, so the zombie's next hit starts a new streak
        // and the bonus comes again on the third hit.
        for (int i = 0; i < 11; i++) level.tick();
        assertEquals(10f, damage("focus", o, null, zombie, 10f), "streak expired with the window");
        assertEquals(10f, damage("focus", o, null, zombie, 10f));
        assertEquals(15f, damage("focus", o, null, zombie, 10f));
        // A null target never earns the bonus.
        assertEquals(10f, damage("focus", o, null, null, 10f));
        assertEquals("tooltip.combat_styles_content.focus|4|25", tip(hook("focus"), "{\"hits\":4,\"bonus\":0.25}", 0));
    }

    @Test
    void afflictedAddsTheBonusOnceForAnyListedEffect() {
        // An unknown effect id in the list is passed over, and the call does not fail.
        String o = "{\"effects\":[\"minecraft:no_such_effect\",\"minecraft:poison\",\"combat_styles_content:wounded\"]}";
        assertEquals(20f, damage("afflicted", o, null, zombie, 20f), "no bonus without effects");
        zombie.addEffect(new MobEffectInstance(BuiltInRegistries.MOB_EFFECT.getHolder(ResourceLocation.parse("minecraft:poison")).orElseThrow(), 100));
        // Poison alone raises 20 to 22, and the tooltip below shows 10, which fits a default bonus
        // of 10%.
        assertEquals(22f, damage("afflicted", o, null, zombie, 20f), 1e-4);
        zombie.addEffect(new MobEffectInstance(BuiltInRegistries.MOB_EFFECT.getHolder(ResourceLocation.parse("combat_styles_content:wounded")).orElseThrow(), 100));
        // With both listed effects present and bonus 0.3, the result is 26: one 30% bonus, not one
        // bonus per effect.
        assertEquals(26f, damage("afflicted", "{\"bonus\":0.3,\"effects\":[\"minecraft:poison\",\"combat_styles_content:wounded\"]}", null, zombie, 20f), 1e-4);
        assertEquals(20f, damage("afflicted", "{\"effects\":[\"minecraft:no_such_effect\"]}", null, zombie, 20f));
        assertEquals(20f, damage("afflicted", "{}", null, zombie, 20f));
        assertEquals(20f, damage("afflicted", o, null, null, 20f));
        // Effect names are rendered and joined with ", ".
        assertEquals("tooltip.combat_styles_content.afflicted|10|Poison, Wounded",
                tip(hook("afflicted"), "{\"effects\":[\"minecraft:poison\",\"combat_styles_content:wounded\"]}", 0));
    }
}

/*
 * Multiplies a projectile hit's damage once the same owner has struck the same target a configured
 * number of times within a tick window. Each call to modifyDamage first drops expired streaks from
 * the shared map. It then counts this owner–target hit and either applies the bonus or stores the
 * updated streak. The tooltip reads the same options and shows the bonus as a percentage.
 */
package net.jalvoto.combat_styles_content.entity;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.jalvoto.combat_styles.config.OptionField;
import net.jalvoto.combat_styles.custom.CustomContext;
import net.jalvoto.combat_styles.custom.CustomHook;
import net.jalvoto.combat_styles.custom.CustomScopes;
import net.jalvoto.combat_styles.style.StyleText;

/** {@code projectile}: a damage bonus once the same opponent takes several hits within a short window. */
public final class FocusHook implements CustomHook {

	public static final String KEY_HITS = "hits";

	public static final String KEY_BONUS = "bonus";

	public static final String KEY_WINDOW_TICKS = "window_ticks";

	private static final int DEFAULT_HITS = 3;

	private static final float DEFAULT_BONUS = 0.5f;

	private static final int DEFAULT_WINDOW_TICKS = 10;

	/**
	 * Turns the fractional bonus into a percentage for the tooltip, so 0.5 shows as 50.
	 */
	private static final double PERCENT = 100.0;

	private static final String KEY_TOOLTIP = "tooltip.combat_styles_content.focus";

	/** The focus a wielder keeps trained on one foe. */
	private record Streak(long startedAt, int hits) {}

	/** Whose focus, on whom. */
	private record Pair(UUID owner, UUID target) {}

	/**
	 * Static map shared by every modifyDamage call, keyed by owner and target UUIDs; an entry
	 * leaves it when it expires or when the bonus fires.
	 */
	private static final Map<Pair, Streak> STREAKS = new ConcurrentHashMap<>();

	private static final List<OptionField> OPTIONS = List.of(
			OptionField.of(KEY_HITS, Codec.INT, DEFAULT_HITS),
			OptionField.of(KEY_BONUS, Codec.FLOAT, DEFAULT_BONUS),
			OptionField.of(KEY_WINDOW_TICKS, Codec.INT, DEFAULT_WINDOW_TICKS));

	@Override
	public Set<String> scopes() {
		return Set.of(CustomScopes.PROJECTILE);
	}

	@Override
	public List<OptionField> options() {
		return OPTIONS;
	}

	@Override
	public float modifyDamage(CustomContext context, float amount) {
		LivingEntity owner = context.owner();
		LivingEntity target = context.target();
		if (owner == null || target == null) {
			return amount;
		}
		JsonObject options = context.options();
		long now = owner.level().getGameTime();

		int window = HookOptions.intOf(options, KEY_WINDOW_TICKS, DEFAULT_WINDOW_TICKS);
		// Pruning covers every streak, not just this pair, and measures from a streak's first hit:
		// with a window of 10, a streak started at tick 100 is dropped at tick 111.
		STREAKS.values().removeIf(entry -> now - entry.startedAt() > window);

		Pair key = new Pair(owner.getUUID(), target.getUUID());
		Streak streak = STREAKS.get(key);
		Streak next = streak == null ? new Streak(now, 1) : new Streak(streak.startedAt(), streak.hits() + 1);

		int needed = HookOptions.intOf(options, KEY_HITS, DEFAULT_HITS);
		// With hits 3 and bonus 0.5, the third hit inside the window turns 8 damage into 12, and
		// removing the key restarts the count; a hits value of 1 or less boosts every hit.
		if (next.hits() >= needed) {
			STREAKS.remove(key);
			return amount * (1.0f + HookOptions.floatOf(options, KEY_BONUS, DEFAULT_BONUS));
		}
		STREAKS.put(key, next);
		return amount;
	}

	@Override
	public List<Component> tooltip(JsonObject options) {
		return List.of(Component.translatable(KEY_TOOLTIP,
				HookOptions.intOf(options, KEY_HITS, DEFAULT_HITS),
				StyleText.formatDecimal(HookOptions.floatOf(options, KEY_BONUS, DEFAULT_BONUS) * PERCENT)));
	}
}

// Stand-in for the parent mod's SummonProfiles: each player's summon profile; none unless the host sets one.
package net.jalvoto.combat_styles.equipment;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.jalvoto.combat_styles.effect.EffectLookup;
import net.jalvoto.combat_styles.entity.SummonHooks;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class SummonProfiles {
    private static final Map<UUID, SummonProfile> PROFILES = new ConcurrentHashMap<>();

    /** Conditions answered from the player's effects, hands and worn items. */
    public static final ProfileCondition.ConditionContext LIVE = new ProfileCondition.ConditionContext() {
        @Override
        public boolean hasEffect(Player player, String effectId) {
            Holder<MobEffect> effect = EffectLookup.of(effectId);
            return effect != null && player.hasEffect(effect);
        }

        @Override
        public boolean holding(Player player, String itemId) {
            return is(player.getMainHandItem(), itemId) || is(player.getOffhandItem(), itemId);
        }

        @Override
        public boolean wearing(Player player, String itemId) {
            return WornItems.of(player).stream().anyMatch(stack -> is(stack, itemId));
        }
    };

    private SummonProfiles() {}

    private static boolean is(ItemStack stack, String itemId) {
        return itemId != null && stack != null && !stack.isEmpty()
                && itemId.equals(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
    }

    /** Host's part: gives the player a profile (null removes it) and fires the forget callbacks. */
    public static void set(Player player, SummonProfile profile) {
        if (profile == null) PROFILES.remove(player.getUUID());
        else PROFILES.put(player.getUUID(), profile);
        SummonHooks.forget(player.getUUID());
    }

    public static SummonProfile profileOf(Player player) {
        return player == null ? null : PROFILES.get(player.getUUID());
    }

    /** The player's profile when it is for that entity type id. */
    public static SummonProfile profileFor(Player player, String entityTypeId) {
        SummonProfile profile = profileOf(player);
        return profile != null && profile.summons().contains(entityTypeId) ? profile : null;
    }

    /** The player's profile when it replaces the default summons. */
    public static SummonProfile replacingProfileOf(Player player) {
        SummonProfile profile = profileOf(player);
        return profile != null && profile.replacesSummons() ? profile : null;
    }

    public static boolean replacesSummons(Player player) {
        return replacingProfileOf(player) != null;
    }

    public static SummonProfile.Resolved resolvedFor(Player player) {
        SummonProfile profile = profileOf(player);
        return profile == null ? null : profile.resolve(player, LIVE);
    }
}

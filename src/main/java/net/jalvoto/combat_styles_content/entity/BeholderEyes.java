package net.jalvoto.combat_styles_content.entity;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.jalvoto.combat_styles.config.AbilityConfig;
import net.jalvoto.combat_styles.effect.EffectLookup;
import net.jalvoto.combat_styles.entity.SummonCompanion;
import net.jalvoto.combat_styles.entity.SummonRoster;
import net.jalvoto.combat_styles.equipment.ProfileCondition;
import net.jalvoto.combat_styles.equipment.SummonProfile;
import net.jalvoto.combat_styles.equipment.SummonProfiles;
import net.jalvoto.combat_styles.equipment.WornItems;
import net.jalvoto.combat_styles_content.item.ContentItems;

/**
 * Shared numbers for eye summons. Caps, damage scales, ability swaps and the
 * finale come from the player's resolved summon profile, with fixed fallbacks
 * when no profile resolves.
 */
public final class BeholderEyes {

    /** Anchored eyes when no profile resolves. */
    public static final int EYE_COUNT = 1;
    /** Temporary eyes on top of the anchored ones when no profile resolves. */
    public static final int MAX_TEMPORARY = 2;
    /**
     * Fallback handed to maxActiveOr once a profile resolves.
     */
    public static final int MAX_TEMPORARY_ATTUNED = 6;

    /** Anchored eyes from the resolved profile's companion, else the single-eye base. */
    public static int anchoredCount(Player player) {
        SummonProfile.Resolved resolved = resolvedFor(player);
        if (resolved == null) return EYE_COUNT;
        // A resolved profile without a companion still counts one anchored eye.
        return resolved.companion().map(SummonCompanion::count).orElse(EYE_COUNT);
    }

    /**
     * Answers profile conditions against the player's live state. An effect id EffectLookup can't
     * resolve counts as absent.
     */
    private static final ProfileCondition.ConditionContext CONTEXT = new ProfileCondition.ConditionContext() {
        @Override
        public boolean hasEffect(Player player, String effectId) {
            Holder<MobEffect> holder = EffectLookup.of(effectId);
            return holder != null && player.hasEffect(holder);
        }

        @Override
        public boolean holding(Player player, String itemId) {
            return BeholderEyes.holding(player, itemId);
        }

        @Override
        public boolean wearing(Player player, String itemId) {
            return BeholderEyes.wearing(player, itemId);
        }
    };

    /** The profile named by the eye's registered type, else the player's replacing profile. */
    private static SummonProfile eyeProfile(Player player) {
        // Matched by the eye's registered id, so a profile keyed to this entity type wins over the
        // replacing profile.
        ResourceLocation eye = BuiltInRegistries.ENTITY_TYPE.getKey(ContentEntities.BEHOLDER_EYE.get());
        SummonProfile matched = eye == null ? null : SummonProfiles.profileFor(player, eye.toString());
        return matched != null ? matched : SummonProfiles.replacingProfileOf(player);
    }

    /** One resolution per player per game tick, cached by player id. */
    public static SummonProfile.Resolved resolvedFor(Player player) {
        if (player == null) return null;
        // Keyed by game time. Calls within one tick share a resolution, and the next tick resolves
        // afresh.
        long now = player.level().getGameTime();
        Cached cached = RESOLVED.get(player.getUUID());
        if (cached != null && cached.tick() == now) return cached.resolved();
        SummonProfile profile = eyeProfile(player);
        // A null result is cached too, so a player without a profile isn't re-resolved within the
        // tick.
        SummonProfile.Resolved fresh = profile == null ? null : profile.resolve(player, CONTEXT);
        // Entries are overwritten, never expired. Only forget and forgetAll remove them.
        RESOLVED.put(player.getUUID(), new Cached(now, fresh));
        return fresh;
    }

    private record Cached(long tick, SummonProfile.Resolved resolved) {}

    /** playerId -> (tick, resolved). */
    private static final Map<UUID, Cached> RESOLVED = new ConcurrentHashMap<>();

    /** Damage scale returned by attunedBonus when no profile resolves. */
    private static final float ATTUNED_DAMAGE = 1.6F;

    private static boolean holding(Player player, String itemId) {
        // Either hand counts. A null id never matches.
        return itemId != null && (matches(player.getMainHandItem(), itemId) || matches(player.getOffhandItem(), itemId));
    }

    private static boolean wearing(Player player, String itemId) {
        if (itemId == null) return false;
        for (ItemStack worn : WornItems.of(player)) {
            if (matches(worn, itemId)) return true;
        }
        return false;
    }

    /** Whether the stack's registry id equals the given id string. */
    private static boolean matches(ItemStack stack, String itemId) {
        if (stack == null || stack.isEmpty()) return false;
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        // Compares the full namespace:path string, so an id given without its namespace never
        // matches.
        return id != null && id.toString().equals(itemId);
    }

    public static boolean replacesSummons(Player player) {
        return SummonProfiles.replacesSummons(player);
    }

    /** Room for temporary eyes once the anchored ones are counted. */
    public static int maxTemporary(Player player) {
        // Clamped at zero when the cap is below the anchored count. The fallback gives 3 − 1 = 2.
        return Math.max(0, maxEyes(player) - anchoredCount(player));
    }

    public static int maxEyes(Player player) {
        SummonProfile.Resolved resolved = resolvedFor(player);
        // Without a profile the cap is 1 anchored + 2 temporary = 3.
        if (resolved == null) return EYE_COUNT + MAX_TEMPORARY;
        return resolved.maxActiveOr(MAX_TEMPORARY_ATTUNED);
    }

    /** Profiles with variants decide by their resolved variant; otherwise a replacing
     *  summon profile plus a held claymore counts. */
    public static boolean attuned(Player player) {
        if (player == null) return false;
        SummonProfile.Resolved resolved = resolvedFor(player);
        // A profile with variants decides alone, whatever the player is holding.
        if (resolved != null && !resolved.profile().variants().isEmpty()) {
            return resolved.varied();
        }
        // Without variants, the player needs both a replacing profile and a claymore in either
        // hand.
        return replacesSummons(player) && holdingClaymore(player);
    }

    public static float damageBonus(Player player) {
        SummonProfile.Resolved resolved = resolvedFor(player);
        // No profile means no scaling (1), unlike attunedBonus, which falls back to 1.6.
        return resolved == null ? 1F : resolved.damageScale();
    }

    public static float attunedBonus(Player player) {
        SummonProfile.Resolved resolved = resolvedFor(player);
        // Once a profile resolves, this matches damageBonus. Only the no-profile fallback differs.
        return resolved != null ? resolved.damageScale() : ATTUNED_DAMAGE;
    }

    /** Live temporary eyes of this player. */
    public static int temporaryCount(Player player) {
        int found = 0;
        // Counted from the summon roster on each call; nothing here is cached.
        for (BeholderEyeEntity eye : ownedEyesOf(player)) {
            if (eye.temporary()) found++;
        }
        return found;
    }

    private BeholderEyes() {}

    /** Clears every cached resolution. */
    public static void forgetAll() {
        RESOLVED.clear();
    }

    /** Clears one player's cached resolution. */
    public static void forget(UUID playerId) {
        RESOLVED.remove(playerId);
    }

    public static boolean holdingClaymore(Player player) {
        return isClaymore(player.getMainHandItem()) || isClaymore(player.getOffhandItem());
    }

    private static boolean isClaymore(ItemStack stack) {
        return !stack.isEmpty() && stack.is(ContentItems.BEHOLDER_CLAYMORE.get());
    }


    /** The ability key swapped by the resolved profile; without one the wanted key stays. */
    public static String swapKeyFor(Player player, String wanted) {
        // A null key skips resolution and comes back as null.
        SummonProfile.Resolved resolved = wanted == null ? null : resolvedFor(player);
        // The wanted key goes through AbilityConfig.key before the swap lookup.
        return resolved == null ? wanted : resolved.swap(AbilityConfig.key(wanted));
    }

    /** The resolved profile's finale, falling back to collapse. */
    public static EyeAbility finaleFor(Player player) {
        SummonProfile.Resolved resolved = resolvedFor(player);
        // Without a profile, or when the named finale doesn't act, the result is COLLAPSE.
        EyeAbility wanted = EyeAbility.byName(resolved == null ? null : resolved.finale());
        return wanted.acting() ? wanted : EyeAbility.COLLAPSE;
    }
    /** Eyes of this player currently in the crown. */
    public static int crownSize(Player player) {
        int found = 0;
        for (BeholderEyeEntity eye : ownedEyesOf(player)) {
            if (eye.inCrown()) found++;
        }
        return found;
    }

    public static List<BeholderEyeEntity> ownedEyesOf(Player player) {
        return SummonRoster.ofType(player, BeholderEyeEntity.class);
    }
}

package net.jalvoto.combat_styles_content.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Bookkeeping for a player's kamikaze skulls: which skulls a player owns, which orbit slots they
 * hold, and sending them into a dive.
 */
public final class SkullFlock {

    /**
     * Skulls farther than 24 blocks from the player's box are not counted. Slot search and dives
     * both ignore them.
     */
    private static final double SEARCH_RADIUS = 24.0;

    private static final double FULL_TURN = Math.PI * 2.0;

    /** Two orbit offsets within a degree count as the same slot. */
    private static final float ORBIT_SLOT_EPSILON = 1.0F;

    private SkullFlock() {
    }

    /** The non-fading skulls this player owns nearby. */
    public static List<KamikazeSkullEntity> skullsOf(Player player) {
        List<KamikazeSkullEntity> found = new ArrayList<>();
        for (KamikazeSkullEntity skull : player.level().getEntitiesOfClass(
                KamikazeSkullEntity.class, player.getBoundingBox().inflate(SEARCH_RADIUS))) {
            // Fading skulls are left out, so they free their slot and never dive.
            if (skull.fading()) continue;
            // A skull with no summon owner never matches, since equals is called on the player's
            // UUID.
            if (player.getUUID().equals(skull.summonOwner())) found.add(skull);
        }
        return found;
    }

    /**
     * The first orbit offset no flock member holds, so repeated summons fill the ring instead of
     * stacking on one spot.
     *
     * @param placing the skull being placed, left out of the search
     */
    public static float freeOrbitOffset(Player player, KamikazeSkullEntity placing) {
        List<KamikazeSkullEntity> flock = new ArrayList<>(skullsOf(player));
        // Left out so a skull already in the world does not block its own slot.
        flock.remove(placing);
        // The ring gets one more slot than the other members. Example: three other skulls give
        // four slots at 0°, 90°, 180° and 270°, and the first unheld one is returned.
        return freeOrbitOffset(flock, flock.size() + 1);
    }

    private static float freeOrbitOffset(List<KamikazeSkullEntity> flock, int slots) {
        int wanted = Math.max(1, slots);
        float step = (float) (FULL_TURN / wanted);
        for (int slot = 0; slot < wanted; slot++) {
            float offset = slot * step;
            boolean taken = false;
            for (KamikazeSkullEntity skull : flock) {
                // Compared in degrees through degreesDifference so wrap-around counts. For
                // example, 359.5° and 0° are half a degree apart, which is the same slot.
                if (Math.abs(Mth.degreesDifference(skull.orbitOffset() * Mth.RAD_TO_DEG,
                        offset * Mth.RAD_TO_DEG)) < ORBIT_SLOT_EPSILON) {
                    taken = true;
                    break;
                }
            }
            if (!taken) return offset;
        }
        // If every slot registers as held, slot 0 is reused.
        return 0.0F;
    }

    /** The offset of the given slot when the ring has {@code count} evenly spaced slots. */
    public static float slotOffset(int index, int count) {
        // Radians. Example: index 1 of 4 gives π/2. A count of zero or less is treated as 1.
        return (float) (FULL_TURN * index / Math.max(1, count));
    }

    /** Sends every idle skull of the player diving at {@code target} with no damage override. */
    public static void diveAll(Player player, LivingEntity target) {
        diveAll(player, target, 0.0F);
    }

    /**
     * Sends every idle skull of the player diving at {@code target}.
     *
     * @return how many skulls started a dive
     */
    public static int diveAll(Player player, LivingEntity target, float damage) {
        return diveAll(player, target, damage, List.of(), 0);
    }

    /**
     * Sends the player's idle skulls diving at {@code target}.
     *
     * @param only  entity type ids allowed to dive; empty means any
     * @param limit the most skulls to send; zero or less means no limit
     * @return how many skulls started a dive
     */
    public static int diveAll(Player player, LivingEntity target, float damage,
                              List<String> only, int limit) {
        if (player == null || !(player.level() instanceof ServerLevel)) return 0;
        // The filter is checked against this module's skull type. If that type is not listed, no
        // skull dives.
        if (!only.isEmpty() && !only.contains(skullId())) return 0;
        int cap = limit <= 0 ? Integer.MAX_VALUE : limit;
        int dove = 0;
        for (KamikazeSkullEntity skull : skullsOf(player)) {
            if (dove >= cap) break;
            // Skulls already diving are skipped and do not count toward the limit.
            if (skull.diving()) continue;
            skull.configure(player, target, damage, 0);
            skull.beginDive(target);
            dove++;
        }
        return dove;
    }

    private static String skullId() {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(ContentEntities.KAMIKAZE_SKULL.get());
        // An unregistered type yields "", which never matches a non-empty filter list.
        return id == null ? "" : id.toString();
    }
}

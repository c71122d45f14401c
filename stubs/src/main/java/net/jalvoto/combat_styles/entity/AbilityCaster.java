// Stand-in for the parent mod's AbilityCaster: a summon's ability timer (duration, cooldown, queue).
package net.jalvoto.combat_styles.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.phys.Vec3;

public final class AbilityCaster {
    private static final String TAG_READY = "CasterReadyAt";
    private static final String TAG_CASTS = "CasterCasts";
    private String ability;
    private int duration;
    private int elapsed;
    private int casts;
    private long startedAt;
    private long readyAt;
    private Vec3 origin;
    private String queued;

    /** Starts an ability lasting {@code duration} ticks, castable again {@code cooldown} ticks after it ends. */
    public void begin(String ability, int duration, int cooldown, long now, Vec3 origin) {
        this.ability = ability;
        this.duration = Math.max(1, duration);
        this.elapsed = 0;
        this.startedAt = now;
        this.origin = origin;
        this.readyAt = now + this.duration + Math.max(0, cooldown);
        casts++;
    }

    public void stop() {
        ability = null;
        duration = 0;
        elapsed = 0;
    }

    /** Counts one tick of the ability; true once it has run its duration. */
    public boolean advance() {
        if (ability == null) return true;
        return ++elapsed >= duration;
    }

    public int elapsed() { return elapsed; }
    public boolean acting() { return ability != null; }
    public int casts() { return casts; }

    /** Free to cast: not acting and the cooldown has run out. */
    public boolean ready(long now) {
        return ability == null && now >= readyAt;
    }

    /** Cooldown ticks left after the current act, if any. */
    public long cooldownLeft(long now) {
        long from = ability == null ? now : Math.max(now, startedAt + duration);
        return Math.max(0, readyAt - from);
    }

    /** Cuts the running cooldown by {@code ratio} of what is left. */
    public void quicken(float ratio, long now) {
        readyAt -= Math.round(cooldownLeft(now) * Math.max(0F, Math.min(1F, ratio)));
    }

    public void queue(String ability) { queued = ability; }

    public String takeQueued() {
        String next = queued;
        queued = null;
        return next;
    }

    public void clearQueue() { queued = null; }

    /** Saves the cooldown and cast count; a running act is not resumed after loading. */
    public void save(CompoundTag tag) {
        tag.putLong(TAG_READY, readyAt);
        tag.putInt(TAG_CASTS, casts);
    }

    public void load(CompoundTag tag) {
        stop();
        queued = null;
        readyAt = tag.contains(TAG_READY) ? tag.getLong(TAG_READY) : 0L;
        casts = tag.getInt(TAG_CASTS);
    }
}

// Stand-in for Minecraft's CompoundTag: a keyed NBT map with typed getters (absent reads as zero/empty).
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    /** Values are boxed numbers, Strings, int arrays (UUIDs) or nested Tags. */
    private final Map<String, Object> values = new LinkedHashMap<>();

    public Set<String> getAllKeys() { return values.keySet(); }
    public boolean isEmpty() { return values.isEmpty(); }
    public boolean contains(String key) { return values.containsKey(key); }
    public void remove(String key) { values.remove(key); }

    /**
     * Replacing a number, string or UUID returns null here, since only nested tags are Tags,
     * unlike vanilla, which returns the old tag.
     */
    public Tag put(String key, Tag tag) { Object old = values.put(key, tag); return old instanceof Tag t ? t : null; }
    /**
     * Numbers, strings and UUIDs give null here; vanilla returns their numeric, string or
     * int-array tag.
     */
    public Tag get(String key) { return values.get(key) instanceof Tag t ? t : null; }
    public void putByte(String key, byte v) { values.put(key, v); }
    public void putShort(String key, short v) { values.put(key, v); }
    public void putInt(String key, int v) { values.put(key, v); }
    public void putLong(String key, long v) { values.put(key, v); }
    public void putFloat(String key, float v) { values.put(key, v); }
    public void putDouble(String key, double v) { values.put(key, v); }
    public void putString(String key, String v) { values.put(key, v); }
    public void putBoolean(String key, boolean v) { values.put(key, (byte) (v ? 1 : 0)); }

    /** A UUID is kept as four ints, as the game writes it. */
    public void putUUID(String key, UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        values.put(key, new int[] {(int) (m >> 32), (int) m, (int) (l >> 32), (int) l});
    }

    public boolean hasUUID(String key) { return values.get(key) instanceof int[] a && a.length == 4; }

    public UUID getUUID(String key) {
        if (!hasUUID(key)) throw new IllegalArgumentException("Expected UUID-Tag to be of length 4 at " + key);
        int[] a = (int[]) values.get(key);
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    private Number number(String key) { return values.get(key) instanceof Number n ? n : 0; }

    public byte getByte(String key) { return number(key).byteValue(); }
    public short getShort(String key) { return number(key).shortValue(); }
    public int getInt(String key) { return number(key).intValue(); }
    public long getLong(String key) { return number(key).longValue(); }
    public float getFloat(String key) { return number(key).floatValue(); }
    public double getDouble(String key) { return number(key).doubleValue(); }
    public boolean getBoolean(String key) { return getByte(key) != 0; }
    public String getString(String key) { return values.get(key) instanceof String s ? s : ""; }
    public CompoundTag getCompound(String key) { return values.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    /**
     * Prints the Java map form rather than vanilla's SNBT text.
     */
    @Override
    public String toString() { return values.toString(); }
}

// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import javax.annotation.Nullable;

/** String-keyed tags; getters give 0 / "" / a new empty tag when absent or of another type. */
public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override
    public byte getId() { return TAG_COMPOUND; }

    @Override
    public CompoundTag copy() {
        CompoundTag c = new CompoundTag();
        tags.forEach((k, v) -> c.tags.put(k, v.copy()));
        return c;
    }

    public Set<String> getAllKeys() { return tags.keySet(); }

    public boolean isEmpty() { return tags.isEmpty(); }

    public boolean contains(String key) { return tags.containsKey(key); }

    /** True if the key holds a tag of that type id (TAG_ANY_NUMERIC: any number). */
    public boolean contains(String key, int type) {
        Tag t = tags.get(key);
        return t != null && (t.getId() == type || type == TAG_ANY_NUMERIC && t instanceof NumericTag);
    }

    @Nullable
    public Tag get(String key) { return tags.get(key); }

    @Nullable
    public Tag put(String key, Tag value) { return tags.put(key, value); }

    public void remove(String key) { tags.remove(key); }

    public void putBoolean(String key, boolean v) { put(key, new ByteTag((byte) (v ? 1 : 0))); }

    public void putInt(String key, int v) { put(key, new IntTag(v)); }

    public void putLong(String key, long v) { put(key, new LongTag(v)); }

    public void putFloat(String key, float v) { put(key, new FloatTag(v)); }

    public void putDouble(String key, double v) { put(key, new DoubleTag(v)); }

    public void putString(String key, String v) { put(key, new StringTag(v)); }

    public void putUUID(String key, UUID v) { put(key, NbtUtils.createUUID(v)); }

    private Number num(String key) { return tags.get(key) instanceof NumericTag n ? n.getAsNumber() : 0; }

    public boolean getBoolean(String key) { return num(key).byteValue() != 0; }

    public int getInt(String key) { return num(key).intValue(); }

    public long getLong(String key) { return num(key).longValue(); }

    public float getFloat(String key) { return num(key).floatValue(); }

    public double getDouble(String key) { return num(key).doubleValue(); }

    public String getString(String key) { return tags.get(key) instanceof StringTag s ? s.value() : ""; }

    public boolean hasUUID(String key) {
        return tags.get(key) instanceof IntArrayTag t && t.getAsIntArray().length == 4;
    }

    /** Throws IllegalArgumentException when the key holds no UUID (check hasUUID first). */
    public UUID getUUID(String key) { return NbtUtils.loadUUID(tags.get(key)); }

    public CompoundTag getCompound(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    /** The list stored under key if its elements have the type id (or it is empty), else a new empty list. */
    public ListTag getList(String key, int type) {
        return tags.get(key) instanceof ListTag l && (l.isEmpty() || l.getElementType() == type) ? l : new ListTag();
    }

    @Override
    public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }

    @Override
    public int hashCode() { return tags.hashCode(); }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("{");
        tags.forEach((k, v) -> b.append(b.length() > 1 ? "," : "").append(k).append(':').append(v));
        return b.append('}').toString();
    }
}

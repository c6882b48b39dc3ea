// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.network.syncher;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import net.minecraft.world.entity.Entity;

/** An entity's synched values; set() of a changed value calls the entity's onSyncedDataUpdated. */
public class SynchedEntityData {
    private static int nextId;
    private final Entity holder;
    private final Map<EntityDataAccessor<?>, Object> values;

    private SynchedEntityData(Entity holder, Map<EntityDataAccessor<?>, Object> values) {
        this.holder = holder;
        this.values = values;
    }

    public static synchronized <T> EntityDataAccessor<T> defineId(Class<?> owner, EntityDataSerializer<T> serializer) {
        return new EntityDataAccessor<>(nextId++, serializer);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> key) {
        if (!values.containsKey(key)) throw new IllegalArgumentException("Undefined data id " + key.getId());
        return (T) values.get(key);
    }

    public <T> void set(EntityDataAccessor<T> key, T value) {
        if (!Objects.equals(get(key), value)) {
            values.put(key, value);
            holder.onSyncedDataUpdated(key);
        }
    }

    /** Host: takes other's values (copied), as a client copy of a server entity does. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void copyFrom(SynchedEntityData other) {
        for (Map.Entry<EntityDataAccessor<?>, Object> e : other.values.entrySet()) {
            EntityDataAccessor k = e.getKey();
            if (values.containsKey(k)) set(k, k.getSerializer().copy(e.getValue()));
        }
    }

    public static class Builder {
        private final Entity holder;
        private final Map<EntityDataAccessor<?>, Object> values = new LinkedHashMap<>();

        public Builder(Entity holder) { this.holder = holder; }

        public <T> Builder define(EntityDataAccessor<T> key, T value) {
            values.put(key, value);
            return this;
        }

        public SynchedEntityData build() { return new SynchedEntityData(holder, values); }
    }
}

// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.world.entity.ai;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;

/** A mob's memories, some with a tick countdown after which they are forgotten. */
public class Brain<E extends LivingEntity> {
    private final Map<MemoryModuleType<?>, Object> values = new HashMap<>();
    private final Map<MemoryModuleType<?>, Long> expiries = new HashMap<>();

    public <U> void setMemory(MemoryModuleType<U> type, U value) {
        values.put(type, value);
        expiries.remove(type);
    }

    public <U> void setMemoryWithExpiry(MemoryModuleType<U> type, U value, long ticks) {
        values.put(type, value);
        expiries.put(type, ticks);
    }

    public void eraseMemory(MemoryModuleType<?> type) {
        values.remove(type);
        expiries.remove(type);
    }

    @SuppressWarnings("unchecked")
    public <U> Optional<U> getMemory(MemoryModuleType<U> type) { return Optional.ofNullable((U) values.get(type)); }

    /** Counts expiring memories down, forgetting those that reach 0. */
    public void tick() {
        expiries.entrySet().removeIf(e -> {
            if (e.getValue() > 1) {
                e.setValue(e.getValue() - 1);
                return false;
            }
            values.remove(e.getKey());
            return true;
        });
    }
}

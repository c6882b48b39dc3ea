package com.renlanix.shadowsz.compat;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;

/**
 * Soft-compatibility bridge to the Legendary Monsters mod. The mod is OPTIONAL: this
 * class resolves its members REFLECTIVELY, by name, and never references its classes in
 * source or an import. With the mod absent every lookup misses and every call is a no-op.
 *
 * <p>A mob whose class exposes a public {@code setSpawnBlockPos(BlockPos)} gets its spawn
 * anchor pinned to its current block. The setter is resolved once per concrete class.</p>
 */
public final class LegendaryMonsters {

    /**
     * A sentinel is needed because the map cannot store null. toString always exists, so it is
     * non-null in practice.
     */
    private static final Method NONE = noneSentinel();
    private static final Map<Class<?>, Method> SET_SPAWN = new ConcurrentHashMap<>();

    private LegendaryMonsters() {}

    private static Method noneSentinel() {
        try {
            return Object.class.getMethod("toString"); // sentinel for "this class has no setter"
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * Pins the mob's spawn anchor to its current location. No-op for any mob without a
     * {@code setSpawnBlockPos(BlockPos)} setter.
     */
    public static void pinSpawn(Mob mob) {
        Method m = SET_SPAWN.computeIfAbsent(mob.getClass(), LegendaryMonsters::lookup);
        // The null check covers the case where the sentinel itself could not be built.
        if (m == null || m == NONE) return;
        try {
            // The position is read at call time, so the anchor is wherever the mob stands now.
            m.invoke(mob, mob.blockPosition());
        } catch (Throwable ignored) {
            // Non-fatal: a failed pin is silently skipped.
        }
    }

    /** Finds the public {@code setSpawnBlockPos(BlockPos)}, including inherited ones. */
    private static Method lookup(Class<?> cls) {
        try {
            // getMethod sees public methods only, inherited ones included. The parameter type must
            // be exactly BlockPos.
            Method m = cls.getMethod("setSpawnBlockPos", BlockPos.class);
            // A public method declared in a non-public class still needs access enabled to be
            // invoked. If this throws, the class is recorded as having no setter.
            m.setAccessible(true);
            return m;
        } catch (Throwable e) {
            return NONE;
        }
    }
}

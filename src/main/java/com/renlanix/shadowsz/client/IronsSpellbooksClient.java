package com.renlanix.shadowsz.client;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.Entity;

/**
 * Client-side calls into Iron's Spellbooks that stop a boss's music and boss bar.
 *
 * <p>This class never names an Iron's class directly: Iron's is reached by reflection,
 * and everything degrades to no-ops if it is absent.
 */
public final class IronsSpellbooksClient {

    private IronsSpellbooksClient() {}

    // ---- Current API: MusicManager.stopEvent / BossbarManager.stopTracking, by UUID ----

    private static boolean resolved;
    private static Method musicStopEvent;
    private static Method bossbarStopTracking;

    private static void resolve() {
        // Set before the lookups so they run only once. A method that is not found stays null and
        // is never retried.
        if (resolved) return;
        resolved = true;
        try {
            musicStopEvent = Class.forName("io.redspace.ironsspellbooks.api.util.MusicManager")
                    .getMethod("stopEvent", UUID.class);
        } catch (Throwable ignored) {
        }
        try {
            bossbarStopTracking = Class.forName("io.redspace.ironsspellbooks.api.util.BossbarManager")
                    .getMethod("stopTracking", UUID.class);
        } catch (Throwable ignored) {
        }
    }

    // ---- Legacy bosses: a static <Boss>MusicManager.stop(boss) per boss class ----

    private static final Map<Class<?>, Method> LEGACY_STOP = new ConcurrentHashMap<>();
    /**
     * ConcurrentHashMap cannot hold null, so this sentinel caches a failed lookup. Otherwise
     * computeIfAbsent would store nothing and search again on every call.
     */
    private static final Method ABSENT = absentMarker();

    private static Method absentMarker() {
        try {
            // Object.hashCode always exists, so in practice this never returns null.
            return Object.class.getMethod("hashCode"); // any method works as the "not found" marker
        } catch (NoSuchMethodException impossible) {
            return null;
        }
    }

    /**
     * Stop a boss's music and boss bar. Safe to call for any entity: unknown bosses,
     * a boss with no manager, and a missing Iron's install are all no-ops.
     */
    public static void suppressBossEffects(Entity entity) {
        resolve();
        UUID uuid = entity.getUUID();

        // The current API and the legacy manager are both tried. A failed call is ignored and does
        // not stop the next one.
        if (musicStopEvent != null) {
            try {
                musicStopEvent.invoke(null, uuid);
            } catch (Throwable ignored) {
            }
        }
        if (bossbarStopTracking != null) {
            try {
                bossbarStopTracking.invoke(null, uuid);
            } catch (Throwable ignored) {
            }
        }

        // Cached per concrete class, so the reflective search runs once per boss class.
        Method stop = LEGACY_STOP.computeIfAbsent(entity.getClass(), IronsSpellbooksClient::findLegacyStop);
        // Compared by identity with the sentinel.
        if (stop != ABSENT) {
            try {
                stop.invoke(null, entity);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Find a legacy {@code <Boss>MusicManager.stop(boss)} by convention: the manager name is
     * derived from the boss class name with a trailing "Boss" or "Entity" removed. Only the
     * {@code io.redspace.ironsspellbooks.} namespace is searched.
     */
    private static Method findLegacyStop(Class<?> bossClass) {
        // Classes outside Iron's namespace never trigger a Class.forName lookup.
        if (!bossClass.getName().startsWith("io.redspace.ironsspellbooks.")) return ABSENT;

        String simple = bossClass.getSimpleName();
        // Only one suffix is stripped, and "Boss" is checked first. For example, FooBoss and
        // FooEntity both map to FooMusicManager in the boss's own package.
        String base = simple.endsWith("Boss") ? simple.substring(0, simple.length() - 4)
                : simple.endsWith("Entity") ? simple.substring(0, simple.length() - 6)
                : simple;

        String managerName = bossClass.getPackageName() + "." + base + "MusicManager";
        try {
            // getMethod matches the parameter type exactly. A stop declared for a superclass of
            // the boss is not found, and the class is cached as absent.
            return Class.forName(managerName).getMethod("stop", bossClass);
        } catch (Throwable absent) {
            return ABSENT;
        }
    }
}

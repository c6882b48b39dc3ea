/*
 * Detects mobs whose class hierarchy includes the named large-monster base, then drives their
 * tamed stance, tamed behavior and threat through methods and enum constants looked up by name.
 * The first matching class seen by isLargeMonster triggers a one-time synchronized lookup, and its
 * outcome sets reflectionReady. Every setter, getter and addThreat checks that flag and does
 * nothing until that lookup has succeeded, so isLargeMonster must see a matching entity first.
 * Reflection failures are swallowed and turn into no-ops or false.
 */
package com.renlanix.shadowsz.compat;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

/**
 * Soft-compatibility bridge for Monster Expansion (the {@code net.saksolm.monsterexpansion}
 * package). Every class here is resolved purely by name + reflection at runtime; no type
 * is imported or referenced directly.
 *
 * <p>All monsters sharing the {@code AbstractLargeMonster} base carry a tamed stance and
 * behavior; those are changed only through the mod's own setters.</p>
 */
public final class MonsterExpansion {

    private static final String BASE =
            "net.saksolm.monsterexpansion.entity.custom.AbstractLargeMonster";
    /**
     * Nested types are named with '$' because Class.forName expects the binary name of a member
     * class.
     */
    private static final String STANCE_ENUM = BASE + "$TamedStance";
    private static final String BEHAVIOR_ENUM = BASE + "$TamedBehavior";

    private MonsterExpansion() {}

    // ---- large-monster test ----

    private static final Map<Class<?>, Boolean> IS_LARGE = new ConcurrentHashMap<>();

    /** True for any entity in the {@code AbstractLargeMonster} family once reflection resolved. Never throws. */
    public static boolean isLargeMonster(Entity entity) {
        // Entities that are not a Mob return false without adding an entry to the class cache.
        if (!(entity instanceof Mob)) return false;
        // The result is cached per concrete class, and a first match runs init inside detect.
        // reflectionReady is read after that, so a real large monster still yields false if
        // resolution failed.
        return IS_LARGE.computeIfAbsent(entity.getClass(), MonsterExpansion::detect)
                && reflectionReady;
    }

    private static boolean detect(Class<?> cls) {
        // Compares names up to and including Object, so no compile-time reference to the mod's
        // classes is needed.
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            if (c.getName().equals(BASE)) {
                // Every matching class calls init, but its flag check means only the first call
                // does the lookup.
                init(c);
                return true;
            }
        }
        return false;
    }

    // ---- one-time reflection resolution ----

    private static volatile boolean reflectionInit = false;
    private static volatile boolean reflectionReady = false;

    private static Method mGetStance, mSetStance, mSetBehavior, mAddThreat;
    private static Object stanceFollowing, stanceSitting, stanceWandering;
    private static Object behaviorAggressive;

    private static synchronized void init(Class<?> largeMonsterClass) {
        if (reflectionInit) return;
        // The flag is set before the lookup, so a failed resolution is never retried.
        reflectionInit = true;
        try {
            // Names are resolved through the loader of the class where BASE was found, with
            // initialize=false so static initializers are not run here.
            ClassLoader cl = largeMonsterClass.getClassLoader();
            Class<?> base = Class.forName(BASE, false, cl);
            Class<?> stanceCls = Class.forName(STANCE_ENUM, false, cl);
            Class<?> behaviorCls = Class.forName(BEHAVIOR_ENUM, false, cl);

            mGetStance = base.getMethod("getTamedStance");
            mSetStance = base.getMethod("setTamedStance", stanceCls);
            mSetBehavior = base.getMethod("setTamedBehavior", behaviorCls);
            mAddThreat = base.getMethod("addThreat", UUID.class, float.class);

            stanceFollowing = enumConst(stanceCls, "FOLLOWING");
            stanceSitting = enumConst(stanceCls, "SITTING");
            stanceWandering = enumConst(stanceCls, "WANDERING");
            behaviorAggressive = enumConst(behaviorCls, "AGGRESSIVE");

            // A missing method throws into the catch, and a missing constant comes back as null,
            // so either case leaves the bridge disabled.
            reflectionReady = stanceFollowing != null && stanceSitting != null
                    && stanceWandering != null && behaviorAggressive != null;
        } catch (Throwable t) {
            reflectionReady = false;
        }
    }

    private static Object enumConst(Class<?> enumCls, String name) {
        try {
            // The raw cast lets a Class<?> be passed to Enum.valueOf, which throws on an unknown
            // name; that case becomes null.
            return Enum.valueOf((Class) enumCls, name);
        } catch (Throwable t) {
            return null;
        }
    }

    /** Switches the monster's tamed behavior to AGGRESSIVE. */
    public static void setAggressive(Mob mob) {
        if (!reflectionReady) return;
        try {
            mSetBehavior.invoke(mob, behaviorAggressive);
        } catch (Throwable ignored) {
        }
    }

    // ---- stance setters / getters ----

    public static void setFollowing(Mob mob) {
        // The current stance is read first so the setter runs only on a change. If reading fails,
        // isFollowing is false and the set is still attempted.
        if (!reflectionReady || isFollowing(mob)) return;
        try {
            mSetStance.invoke(mob, stanceFollowing);
        } catch (Throwable ignored) {
        }
    }

    public static void setSitting(Mob mob) {
        if (!reflectionReady || isSitting(mob)) return;
        try {
            mSetStance.invoke(mob, stanceSitting);
        } catch (Throwable ignored) {
        }
    }

    public static void setWandering(Mob mob) {
        if (!reflectionReady || isWandering(mob)) return;
        try {
            mSetStance.invoke(mob, stanceWandering);
        } catch (Throwable ignored) {
        }
    }

    public static boolean isFollowing(Mob mob) {
        // A failed getter returns null, which never equals a constant, so the answer is false.
        return reflectionReady && stanceFollowing != null
                && stanceFollowing.equals(invoke(mGetStance, mob));
    }

    public static boolean isSitting(Mob mob) {
        return reflectionReady && stanceSitting != null
                && stanceSitting.equals(invoke(mGetStance, mob));
    }

    public static boolean isWandering(Mob mob) {
        return reflectionReady && stanceWandering != null
                && stanceWandering.equals(invoke(mGetStance, mob));
    }

    // ---- threat ----

    public static void addThreat(Mob mob, UUID source, float amount) {
        if (!reflectionReady) return;
        try {
            // The float is boxed to Float for the reflective call.
            mAddThreat.invoke(mob, source, amount);
        } catch (Throwable ignored) {
        }
    }

    private static Object invoke(Method m, Mob mob) {
        // Guards against a getter that was never resolved. Any invocation failure also maps to
        // null.
        if (m == null) return null;
        try {
            return m.invoke(mob);
        } catch (Throwable t) {
            return null;
        }
    }
}

package com.renlanix.shadowsz.compat;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.fml.ModList;

/**
 * Soft-compatibility bridge to Iron's Spells'n Spellbooks. With the dependency absent
 * nothing on this path is reachable: every entry point either returns a default or
 * resolves a class that is not there.
 *
 * <p>Mana, summon relationships and boss typing are all resolved reflectively, by name,
 * so no Iron's type is referenced in source.</p>
 */
public final class IronsSpellbooks {
    public static final String MOD_ID = "irons_spellbooks";

    /**
     * Resolved once on the first isLoaded call. Null means not yet checked; after that, the first
     * answer is kept for the life of the class, so a failed resolve is never retried.
     */
    private static Boolean loaded;
    private static Method getPlayerMagicData;  // MagicData.getPlayerMagicData(...)
    private static Method getMana;             // MagicData#getMana()
    private static Method setMana;             // MagicData#setMana(float)

    private IronsSpellbooks() {}

    public static boolean isLoaded() {
        if (loaded == null) {
            // The && short-circuits, so the reflective class lookup runs only when the mod is
            // present.
            loaded = ModList.get().isLoaded(MOD_ID) && resolve();
        }
        return loaded;
    }

    private static boolean resolve() {
        try {
            Class<?> magicData = Class.forName("io.redspace.ironsspellbooks.api.magic.MagicData");
            for (Method m : magicData.getMethods()) {
                // Matched by name and arity only, because the parameter type is not named here.
                // The first public match wins.
                if (m.getName().equals("getPlayerMagicData") && m.getParameterCount() == 1) {
                    getPlayerMagicData = m;
                    break;
                }
            }
            getMana = magicData.getMethod("getMana");
            setMana = magicData.getMethod("setMana", float.class);
            // A missing getMana or setMana throws into the catch below. A missing
            // getPlayerMagicData falls through to false.
            return getPlayerMagicData != null;
        } catch (Throwable t) {
            return false;
        }
    }

    public static float getMana(ServerPlayer player) {
        if (!isLoaded()) return 0f;
        try {
            // A null receiver is used because getPlayerMagicData is invoked as a static method.
            Object data = getPlayerMagicData.invoke(null, player);
            return ((Number) getMana.invoke(data)).floatValue();
        } catch (Throwable t) {
            return 0f;
        }
    }

    /**
     * Spends {@code amount} mana and returns true, or returns false without spending when
     * the player cannot cover it. Never drives mana negative.
     */
    public static boolean spendMana(ServerPlayer player, float amount) {
        if (!isLoaded()) return false;
        try {
            Object data = getPlayerMagicData.invoke(null, player);
            float mana = ((Number) getMana.invoke(data)).floatValue();
            // Checking before writing keeps mana from going below zero. For example, with 5 mana
            // and a cost of 8, this returns false and mana stays at 5.
            if (mana < amount) return false;
            setMana.invoke(data, mana - amount);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    // -------- summon relationship + boss typing --------

    private static final Map<Class<?>, Method> SUMMONER_METHODS = new ConcurrentHashMap<>();
    /**
     * A sentinel stands in for null because a ConcurrentHashMap cannot hold null values. Without
     * it, a class with no method would be looked up again on every call.
     */
    private static final Method ABSENT;

    private static final String FIRE_BOSS_CLASS =
            "io.redspace.ironsspellbooks.entity.mobs.wizards.fire_boss.FireBossEntity";
    private static final String KEEPER_CLASS =
            "io.redspace.ironsspellbooks.entity.mobs.keeper.KeeperEntity";

    private static final Map<Class<?>, Method> SUMMONED_FLAGS = new ConcurrentHashMap<>();

    static {
        Method placeholder = null;
        try {
            // Object.hashCode always exists, so the sentinel is non-null. Its name also means it
            // can never be the result of a getSummoner lookup.
            placeholder = Object.class.getMethod("hashCode");
        } catch (NoSuchMethodException ignored) {}
        ABSENT = placeholder;
    }

    /**
     * The entity's Iron's summoner, or null. Found STRUCTURALLY — any class answering a
     * no-arg {@code getSummoner()} returning a {@link net.minecraft.world.entity.Entity}
     * subtype counts as a summon, so nothing here names a summon entity class.
     */
    public static LivingEntity getSummoner(Entity entity) {
        // Results are cached per concrete class, including misses.
        Method method = SUMMONER_METHODS.computeIfAbsent(entity.getClass(), cls -> {
            try {
                Method m = cls.getMethod("getSummoner");
                // A getSummoner that returns anything other than an Entity subtype counts as
                // absent.
                if (Entity.class.isAssignableFrom(m.getReturnType())) return m;
            } catch (Throwable ignored) {}
            return ABSENT;
        });
        if (method == ABSENT) return null;
        try {
            // A summoner that is null or is not a LivingEntity yields null.
            return method.invoke(entity) instanceof LivingEntity living ? living : null;
        } catch (Throwable t) {
            return null;
        }
    }

    /** Whether this entity's class exposes an Entity-returning {@code getSummoner()}. */
    public static boolean isSummonEntity(Entity entity) {
        // This shares the cache with getSummoner, so either call fills the entry for both.
        return SUMMONER_METHODS.computeIfAbsent(entity.getClass(), cls -> {
            try {
                Method m = cls.getMethod("getSummoner");
                if (Entity.class.isAssignableFrom(m.getReturnType())) return m;
            } catch (Throwable ignored) {}
            return ABSENT;
        }) != ABSENT;
    }

    /** Whether the entity is (or extends) Iron's fire boss. */
    public static boolean isFireBoss(Entity entity) {
        return isInstanceOf(entity, FIRE_BOSS_CLASS);
    }

    /**
     * Whether the entity is a Keeper that reports itself as summoned. If the
     * {@code isSummoned()} lookup or call fails, a Keeper is treated as summoned.
     */
    public static boolean isSummonedKeeper(Entity entity) {
        // The class check comes first, so the flag cache only ever holds Keeper classes.
        if (!isInstanceOf(entity, KEEPER_CLASS)) return false;
        Method m = SUMMONED_FLAGS.computeIfAbsent(entity.getClass(), cls -> {
            try {
                Method mm = cls.getMethod("isSummoned");
                // Only a primitive boolean return is accepted. A Boolean-returning method is
                // treated as missing.
                if (mm.getReturnType() == boolean.class) return mm;
            } catch (Throwable ignored) {}
            return ABSENT;
        });
        if (m == ABSENT) return true;
        try {
            return Boolean.TRUE.equals(m.invoke(entity));
        } catch (Throwable t) {
            return true; // treat as summoned when the flag cannot be read
        }
    }

    private static boolean isInstanceOf(Entity entity, String className) {
        // Classes are compared by name, so no Iron's class has to be loadable. The walk is not
        // cached and stops before Object.
        for (Class<?> c = entity.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            if (c.getName().equals(className)) return true;
        }
        return false;
    }
}

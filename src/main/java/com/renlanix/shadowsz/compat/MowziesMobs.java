package com.renlanix.shadowsz.compat;

import com.renlanix.shadowsz.shadow.ShadowSummoner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/**
 * Soft-compatibility bridge for Mowzie's Mobs. Mowzie's attacks are separate effect
 * entities spawned into the world, so a hit is traced back through the EFFECT entity to
 * its caster rather than through the attacking mob.
 *
 * <p>A hit counts as allied only when the effect's caster is a shadow that is allied with
 * the victim. Everything is resolved by class name and reflection.</p>
 */
public final class MowziesMobs {
    private static final String MAGIC_EFFECT = "com.bobmowzie.mowziesmobs.server.entity.effects.EntityMagicEffect";
    /**
     * Distances are compared squared: a range of 14 becomes 196.
     */
    private static final double EFFECT_RANGE = 14.0;

    private MowziesMobs() {}

    private static final Map<Class<?>, Boolean> IS_EFFECT = new ConcurrentHashMap<>();
    private static volatile Method getCaster;
    /**
     * This is set even when the lookup fails. The first effect class detected fixes getCaster for
     * every effect class.
     */
    private static volatile boolean casterLookupDone;

    /**
     * True when a live magic effect cast by a shadow allied with the victim is within
     * reach. Never throws.
     */
    public static boolean hurtByAlliedShadowEffect(LivingEntity victim) {
        return hurtByAlliedEffect(victim, EFFECT_RANGE, MowziesMobs::isMagicEffect, MowziesMobs::caster);
    }

    /**
     * Live effect entities, kept by a {@link #track} call. Weakly held, and pruned once
     * removed from the world.
     */
    private static final Set<Entity> LIVE_EFFECTS = Collections.newSetFromMap(new WeakHashMap<>());

    private static final String SUNSTRIKE = "com.bobmowzie.mowziesmobs.server.entity.effects.EntitySunstrike";
    private static final String SOLAR_BEAM = "com.bobmowzie.mowziesmobs.server.entity.effects.EntitySolarBeam";
    private static final String UMVUTHANA_MINION = "com.bobmowzie.mowziesmobs.server.entity.umvuthana.EntityUmvuthanaMinion";
    private static final String UMVUTHI = "com.bobmowzie.mowziesmobs.server.entity.umvuthana.EntityUmvuthi";
    /**
     * Squared, this is 1156.
     */
    private static final double SUN_RANGE = 34.0;

    /** Remembers the entity if it is a magic effect or a sun attack. */
    public static void track(Entity entity) {
        // Both tests are cached per class. Entities that are neither are never stored.
        if (isMagicEffect(entity) || isSunAttack(entity)) {
            LIVE_EFFECTS.add(entity);
        }
    }

    /** Prunes removed effects and reports whether one of the given kind, in range, was cast by an allied shadow. */
    private static boolean hurtByAlliedEffect(LivingEntity victim, double range,
                                              Predicate<Entity> kind, Function<Entity, LivingEntity> casterOf) {
        // This returns early without creating an iterator.
        if (LIVE_EFFECTS.isEmpty()) return false;
        double rangeSq = range * range;
        java.util.Iterator<Entity> it = LIVE_EFFECTS.iterator();
        while (it.hasNext()) {
            Entity effect = it.next();
            // Removal goes through the iterator to avoid ConcurrentModificationException. Removed
            // effects of every kind are pruned here, because this check runs before the kind test.
            if (effect.isRemoved()) {
                it.remove();
                continue;
            }
            // Cheap filters run before the reflective caster lookup. An effect in another level is
            // skipped whatever its coordinates.
            if (!kind.test(effect) || effect.level() != victim.level()
                    || effect.distanceToSqr(victim) > rangeSq) {
                continue;
            }
            // The caster must be a Mob, must be a shadow, and must be allied with this particular
            // victim.
            if (casterOf.apply(effect) instanceof Mob caster
                    && ShadowSummoner.isShadow(caster)
                    && ShadowSummoner.isShadowAlly(caster, victim)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isMagicEffect(Entity entity) {
        return IS_EFFECT.computeIfAbsent(entity.getClass(), MowziesMobs::detect);
    }

    private static boolean detect(Class<?> cls) {
        // The walk stops at the first match. The caster lookup uses that class.
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            if (c.getName().equals(MAGIC_EFFECT)) {
                lookupCaster(c);
                return true;
            }
        }
        return false;
    }

    private static synchronized void lookupCaster(Class<?> effectClass) {
        // Only the first caller resolves. getMethod finds public methods, inherited ones included.
        if (casterLookupDone) return;
        casterLookupDone = true;
        try {
            Method m = effectClass.getMethod("getCaster");
            m.setAccessible(true);
            getCaster = m;
        } catch (Throwable ignored) {
            getCaster = null;
        }
    }

    private static LivingEntity caster(Entity effect) {
        Method m = getCaster;
        if (m == null) return null;
        try {
            return m.invoke(effect) instanceof LivingEntity living ? living : null;
        } catch (Throwable t) {
            return null;
        }
    }

    // ---- sun attacks and Umvuthana ----
    //
    // Sunstrikes and solar beams are matched by class name; their caster is read from a
    // "caster" field found by walking up the class hierarchy.

    private static final Map<Class<?>, Boolean> IS_SUN_ATTACK = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Boolean> IS_MINION = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Boolean> IS_UMVUTHI = new ConcurrentHashMap<>();
    /**
     * Optional stands in for null, which the map cannot hold. An empty entry means the class is
     * never searched again.
     */
    private static final Map<Class<?>, Optional<Field>> SUN_CASTER = new ConcurrentHashMap<>();

    /**
     * True when a live sunstrike or solar beam cast by a shadow allied with the victim is
     * within reach. Never throws.
     */
    public static boolean hurtByAlliedSunAttack(LivingEntity victim) {
        return hurtByAlliedEffect(victim, SUN_RANGE, MowziesMobs::isSunAttack, MowziesMobs::sunCaster);
    }

    /** Whether the entity is (or extends) {@code EntityUmvuthanaMinion}. Classed once per type. */
    public static boolean isConjuredUmvuthana(Entity entity) {
        return IS_MINION.computeIfAbsent(entity.getClass(),
                c -> extendsAny(c, UMVUTHANA_MINION));
    }

    /** Whether the entity is (or extends) {@code EntityUmvuthi}. Classed once per type. */
    public static boolean isUmvuthi(Entity entity) {
        return IS_UMVUTHI.computeIfAbsent(entity.getClass(),
                c -> extendsAny(c, UMVUTHI));
    }

    private static boolean isSunAttack(Entity entity) {
        return IS_SUN_ATTACK.computeIfAbsent(entity.getClass(),
                c -> extendsAny(c, SUNSTRIKE, SOLAR_BEAM));
    }

    /** Walks the superclasses looking for any of the given full class names. */
    private static boolean extendsAny(Class<?> cls, String... names) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            for (String name : names) {
                if (c.getName().equals(name)) return true;
            }
        }
        return false;
    }

    private static LivingEntity sunCaster(Entity attack) {
        var field = SUN_CASTER.computeIfAbsent(attack.getClass(), MowziesMobs::findCaster);
        if (field.isEmpty()) return null;
        try {
            return field.get().get(attack) instanceof LivingEntity living ? living : null;
        } catch (Throwable t) {
            return null;
        }
    }

    /** Finds the declared {@code caster} field, walking up the superclasses. */
    private static Optional<Field> findCaster(Class<?> cls) {
        // getDeclaredField sees only the class's own fields, so each superclass is tried in turn,
        // and the nearest declaration wins.
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField("caster");
                f.setAccessible(true);
                return Optional.of(f);
            } catch (NoSuchFieldException ignored) {
            } catch (Throwable t) {
                // Any failure other than a missing field ends the search with empty instead of
                // trying the superclasses.
                return Optional.empty();
            }
        }
        return Optional.empty();
    }
}

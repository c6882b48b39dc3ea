package com.renlanix.shadowsz.compat;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/**
 * Soft-compatibility bridge for Block Factory's Bosses (registry namespace
 * {@code block_factorys_bosses}). Bosses are matched by registry id and their members found by
 * reflection, by name; with the mod absent nothing matches and every call is a no-op.
 *
 * <p>Both calls run each tick for a shadow. A boss's opening cinematic holds it still, so a
 * shadow's is cleared through the boss's public {@code setCinematic(boolean)}. The Infernal
 * Dragon's own melee rarely connects from its large body, so a shadow dragon strikes a target in
 * reach once a second.</p>
 */
public final class BossesRise {
    private static final String NAMESPACE = "block_factorys_bosses";
    private static final ResourceLocation DRAGON = ResourceLocation.fromNamespaceAndPath(NAMESPACE, "infernal_dragon");
    /** Reach beyond the two bodies' half widths. */
    private static final double DRAGON_REACH = 2.0;
    private static final int DRAGON_HIT_INTERVAL = 20;

    /** A sentinel stands in for "no setter", which the map cannot hold as null. */
    private static final Method NONE = none();
    private static final Map<Class<?>, Method> SET_CINEMATIC = new ConcurrentHashMap<>();

    private BossesRise() {}

    private static Method none() {
        try {
            return Object.class.getMethod("toString");
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /** Ends the boss's opening cinematic. No-op for anything else. */
    public static void clearCinematic(Mob mob) {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType());
        if (id == null || !id.getNamespace().equals(NAMESPACE)) return;
        Method m = SET_CINEMATIC.computeIfAbsent(mob.getClass(), cls -> {
            try {
                return cls.getMethod("setCinematic", boolean.class);
            } catch (Throwable t) {
                return NONE;
            }
        });
        if (m == null || m == NONE) return;
        try {
            m.invoke(mob, false);
        } catch (Throwable ignored) {
        }
    }

    /** The Infernal Dragon hits its live target once a second while the target is within reach. */
    public static void dragonMeleeAssist(Mob mob) {
        if (mob.tickCount % DRAGON_HIT_INTERVAL != 0
                || !DRAGON.equals(BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType()))) return;
        LivingEntity target = mob.getTarget();
        if (target == null || !target.isAlive() || target.level() != mob.level()) return;
        double reach = (mob.getBbWidth() + target.getBbWidth()) / 2 + DRAGON_REACH;
        if (mob.distanceToSqr(target) <= reach * reach) {
            mob.doHurtTarget(target);
        }
    }
}

package com.renlanix.shadowsz.compat;

import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

/**
 * Soft-compatibility bridge for Born in Chaos (registry namespace {@code born_in_chaos_v1}).
 * Its mobs and its Obsession effect are matched by registry id only, so no class of the mod is
 * referenced; with the mod absent no id matches and every test answers false.
 *
 * <p>Summoners are the mobs that raise minions around themselves; minions are the mobs they
 * raise. A shadowed summoner's minions are claimed by ShadowEvents.</p>
 */
public final class BornInChaos {
    private static final String NAMESPACE = "born_in_chaos_v1";
    private static final Set<String> SUMMONERS = Set.of("supreme_bonescaller", "lord_pumpkinhead", "missioner");
    private static final Set<String> MINIONS = Set.of("bone_imp", "pumpkin_spirit", "spirit_guide");
    private static final ResourceLocation OBSESSION = ResourceLocation.fromNamespaceAndPath(NAMESPACE, "obsession");

    private BornInChaos() {}

    /** Whether the entity is a Born in Chaos summoner. Also used as a {@code Predicate<Entity>}. */
    public static boolean isSummoner(Entity entity) {
        return is(entity, SUMMONERS);
    }

    /** Whether the mob is a minion a Born in Chaos summoner raises. */
    public static boolean isMinion(Mob mob) {
        return is(mob, MINIONS);
    }

    /** Whether the effect is Born in Chaos' Obsession. */
    public static boolean isObsession(MobEffectInstance effect) {
        return effect != null && OBSESSION.equals(BuiltInRegistries.MOB_EFFECT.getKey(effect.getEffect().value()));
    }

    private static boolean is(Entity entity, Set<String> paths) {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
        return id != null && id.getNamespace().equals(NAMESPACE) && paths.contains(id.getPath());
    }
}

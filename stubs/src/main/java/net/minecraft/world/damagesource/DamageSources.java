// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.world.damagesource;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Makes damage sources of the vanilla types (shared: {@link #INSTANCE}, from {@code Entity.damageSources()}). */
public class DamageSources {
    public static final DamageSources INSTANCE = new DamageSources();
    private final Map<ResourceKey<DamageType>, Holder<DamageType>> types = new HashMap<>();

    /**
     * Only these six types are known here, so keys such as IN_FIRE or MAGIC make holder throw;
     * Minecraft's DamageSources reads every damage type from the level's registry.
     */
    private DamageSources() {
        add(DamageTypes.GENERIC, Set.of());
        add(DamageTypes.GENERIC_KILL, Set.of(DamageTypeTags.BYPASSES_INVULNERABILITY));
        add(DamageTypes.ON_FIRE, Set.of());
        add(DamageTypes.FREEZE, Set.of());
        add(DamageTypes.MOB_ATTACK, Set.of());
        add(DamageTypes.PLAYER_ATTACK, Set.of());
    }

    private void add(ResourceKey<DamageType> key, Set<TagKey<DamageType>> tags) {
        types.put(key, Holder.direct(new DamageType(key, tags)));
    }

    /** The holder of a vanilla damage type key. */
    public Holder<DamageType> holder(ResourceKey<DamageType> key) {
        Holder<DamageType> h = types.get(key);
        if (h == null) throw new IllegalArgumentException("Unknown damage type " + key);
        return h;
    }

    public DamageSource source(ResourceKey<DamageType> key, @Nullable Entity direct, @Nullable Entity causing) {
        return new DamageSource(holder(key), direct, causing);
    }

    public DamageSource source(ResourceKey<DamageType> key) { return source(key, null, null); }

    public DamageSource generic() { return source(DamageTypes.GENERIC); }

    public DamageSource genericKill() { return source(DamageTypes.GENERIC_KILL); }

    public DamageSource onFire() { return source(DamageTypes.ON_FIRE); }

    public DamageSource freeze() { return source(DamageTypes.FREEZE); }

    public DamageSource mobAttack(LivingEntity mob) { return source(DamageTypes.MOB_ATTACK, mob, mob); }

    public DamageSource playerAttack(Player player) { return source(DamageTypes.PLAYER_ATTACK, player, player); }
}

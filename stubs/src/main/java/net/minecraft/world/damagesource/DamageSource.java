// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

/** One instance of damage: its type, the direct entity (e.g. a projectile) and the causing entity. */
public class DamageSource {
    private final Holder<DamageType> type;
    @Nullable
    private final Entity directEntity, causingEntity;

    public DamageSource(Holder<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public Holder<DamageType> typeHolder() { return type; }

    /** The entity responsible (the shooter, or the attacker itself). */
    @Nullable
    public Entity getEntity() { return causingEntity; }

    @Nullable
    public Entity getDirectEntity() { return directEntity; }

    public boolean is(ResourceKey<DamageType> key) { return type.value().key().equals(key); }

    public boolean is(TagKey<DamageType> tag) { return type.value().tags().contains(tag); }
}

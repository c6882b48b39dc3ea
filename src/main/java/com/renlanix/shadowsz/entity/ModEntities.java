/*
 * Registers the shadow entity type in the shadowsz namespace through a deferred register, built
 * from ShadowEntity's constructor in the MISC category with a client tracking range of 10 chunks.
 */
package com.renlanix.shadowsz.entity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The 0.6 by 1.95 size is only a fallback: ShadowEntity takes its dimensions from the stored mob's
 * type whenever one is set.
 */
public class ModEntities {
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "shadowsz");

    /** A dormant shadow cage — animated display entity of the absorbed mob, immobile. */
    public static final DeferredHolder<EntityType<?>, EntityType<ShadowEntity>> SHADOW =
            ENTITY_TYPES.register("shadow", () -> EntityType.Builder
                    .<ShadowEntity>of(ShadowEntity::new, MobCategory.MISC)
                    .sized(0.6F, 1.95F)
                    .clientTrackingRange(10)
                    .build("shadow"));
}

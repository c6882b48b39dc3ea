/*
 * Registers the aura effect under the shadowsz namespace through a deferred register; the holder
 * can only be resolved with get() once that register's registration pass has run.
 */
package com.renlanix.shadowsz.effect;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModEffects {
    public static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(Registries.MOB_EFFECT, "shadowsz");

    public static final DeferredHolder<MobEffect, MobEffect> AURA_OF_THE_MONARCH =
            EFFECTS.register("aura_of_the_monarch", AuraOfTheMonarchEffect::new);
}

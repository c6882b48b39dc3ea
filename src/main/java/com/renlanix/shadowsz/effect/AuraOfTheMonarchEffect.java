/*
 * Defines a beneficial mob effect with a fixed display color and no behavior beyond the MobEffect
 * base class.
 */
package com.renlanix.shadowsz.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class AuraOfTheMonarchEffect extends MobEffect {
    public AuraOfTheMonarchEffect() {
        super(MobEffectCategory.BENEFICIAL, 0x6A1FA0);
    }
}

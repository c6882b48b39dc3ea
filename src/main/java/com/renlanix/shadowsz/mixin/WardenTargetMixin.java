package com.renlanix.shadowsz.mixin;

import com.renlanix.shadowsz.shadow.ShadowSummoner;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.warden.Warden;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * A shadow warden may only target the living entities that
 * {@link ShadowSummoner#wardenCanTarget} allows; anything else is never a
 * target. Wardens that are not shadows keep vanilla targeting.
 */
@Mixin(Warden.class)
public class WardenTargetMixin {

    @Inject(method = "canTargetEntity", at = @At("HEAD"), cancellable = true)
    private void shadowsz$gateTargeting(Entity entity,
            CallbackInfoReturnable<Boolean> cir) {
        // The double cast compiles because the mixin class is not itself a Warden; at runtime this
        // is the warden.
        Warden self = (Warden) (Object) this;
        if (!ShadowSummoner.isShadow(self)) return; // real wardens unmodified
        // Setting a return value cancels the vanilla check, so shadow wardens never fall through
        // to it.
        if (entity instanceof LivingEntity target) {
            cir.setReturnValue(ShadowSummoner.wardenCanTarget(self, target));
        } else {
            cir.setReturnValue(false);
        }
    }
}

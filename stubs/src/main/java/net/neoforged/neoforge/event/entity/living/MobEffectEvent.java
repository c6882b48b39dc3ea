// Stand-in for NeoForge: not the real code, written from the mod's calls so that it builds and runs.
package net.neoforged.neoforge.event.entity.living;

import javax.annotation.Nullable;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

/** An event about a status effect on a living entity. */
public abstract class MobEffectEvent extends LivingEvent {
    @Nullable
    protected final MobEffectInstance effectInstance;

    protected MobEffectEvent(LivingEntity entity, @Nullable MobEffectInstance effectInstance) {
        super(entity);
        this.effectInstance = effectInstance;
    }

    @Nullable
    public MobEffectInstance getEffectInstance() { return effectInstance; }

    /** Posted by addEffect: the result decides whether the effect is applied. */
    public static class Applicable extends MobEffectEvent {
        private Result result = Result.DEFAULT;

        public Applicable(LivingEntity entity, MobEffectInstance effectInstance) {
            super(entity, effectInstance);
        }

        public void setResult(Result result) { this.result = result; }

        /** APPLY yes, DO_NOT_APPLY no, DEFAULT as the entity's canBeAffected says. */
        public boolean getApplicationResult() {
            return result == Result.APPLY || result == Result.DEFAULT && getEntity().canBeAffected(effectInstance);
        }

        public enum Result { APPLY, DEFAULT, DO_NOT_APPLY }
    }
}

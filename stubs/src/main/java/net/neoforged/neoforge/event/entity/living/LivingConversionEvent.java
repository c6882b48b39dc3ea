// Stand-in for NeoForge: not the real code, written from the mod's calls so that it builds and runs.
package net.neoforged.neoforge.event.entity.living;

import java.util.function.IntConsumer;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;

/** A mob about to turn into another type (Pre: may be cancelled). */
public abstract class LivingConversionEvent extends LivingEvent {
    protected LivingConversionEvent(LivingEntity entity) {
        super(entity);
    }

    public static class Pre extends LivingConversionEvent implements ICancellableEvent {
        private final IntConsumer timer;

        public Pre(LivingEntity entity, EntityType<? extends LivingEntity> outcome, IntConsumer timer) {
            super(entity);
            this.timer = timer;
        }

        /** Sets the converting mob's conversion timer (used when cancelling). */
        public void setConversionTimer(int ticks) { timer.accept(ticks); }
    }
}

// Stand-in for NeoForge: not the real code, written from the mod's calls so that it builds and runs.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;

/** The experience a dead entity is about to drop; cancelling drops none. */
public class LivingExperienceDropEvent extends LivingEvent implements ICancellableEvent {
    private final int droppedExperience;

    public LivingExperienceDropEvent(LivingEntity entity, int experience) {
        super(entity);
        this.droppedExperience = experience;
    }

    public int getDroppedExperience() { return droppedExperience; }
}

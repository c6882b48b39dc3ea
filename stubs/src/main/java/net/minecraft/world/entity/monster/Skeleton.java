// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A skeleton; the freeze-converting flag is kept (the stand-in has no powder snow or strays). */
public class Skeleton extends Monster {
    private boolean freezeConverting;

    public Skeleton(EntityType<? extends Skeleton> type, Level level) {
        super(type, level);
    }

    public boolean isFreezeConverting() { return freezeConverting; }

    public void setFreezeConverting(boolean converting) { this.freezeConverting = converting; }
}

// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.world.entity.monster;

import javax.annotation.Nullable;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/** A vex, linked to the mob that summoned it. */
public class Vex extends Monster {
    @Nullable
    private Mob owner;

    public Vex(EntityType<? extends Vex> type, Level level) {
        super(type, level);
    }

    @Nullable
    public Mob getOwner() { return owner; }

    public void setOwner(@Nullable Mob owner) { this.owner = owner; }
}

// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

/** One AI behaviour run by a {@link GoalSelector}; goals sharing a flag exclude each other. */
public abstract class Goal {
    private final EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

    public abstract boolean canUse();

    public boolean canContinueToUse() { return canUse(); }

    public boolean isInterruptable() { return true; }

    public void start() {
    }

    public void stop() {
    }

    public void tick() {
    }

    public void setFlags(EnumSet<Flag> flags) {
        this.flags.clear();
        this.flags.addAll(flags);
    }

    public EnumSet<Flag> getFlags() { return flags; }

    /** The stand-in selector runs every tick, so delays stay in ticks. */
    protected int adjustedTickDelay(int ticks) { return ticks; }

    protected static int reducedTickDelay(int ticks) { return ticks; }

    public enum Flag { MOVE, LOOK, TARGET }
}

// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** Each tick: stops goals that can't continue, starts usable ones whose flags are free (or interruptable), ticks running ones. */
public class GoalSelector {
    private final List<WrappedGoal> goals = new ArrayList<>();
    private final Map<Goal.Flag, WrappedGoal> locks = new EnumMap<>(Goal.Flag.class);

    public void addGoal(int priority, Goal goal) {
        int i = 0;
        while (i < goals.size() && goals.get(i).getPriority() <= priority) i++;
        goals.add(i, new WrappedGoal(priority, goal));
    }

    /** Removes (stopping first) every goal matching the filter. */
    public void removeAllGoals(Predicate<Goal> filter) {
        for (WrappedGoal w : new ArrayList<>(goals)) {
            if (!filter.test(w.getGoal())) continue;
            if (w.running) stop(w);
            goals.remove(w);
        }
    }

    public List<WrappedGoal> getAvailableGoals() { return goals; }

    public void tick() {
        for (WrappedGoal w : new ArrayList<>(goals)) {
            if (w.running && !w.getGoal().canContinueToUse()) stop(w);
        }
        for (WrappedGoal w : new ArrayList<>(goals)) {
            if (w.running || !goals.contains(w) || !flagsFree(w) || !w.getGoal().canUse()) continue;
            for (Goal.Flag f : w.getGoal().getFlags()) {
                WrappedGoal old = locks.get(f);
                if (old != null && old.running) stop(old);
                locks.put(f, w);
            }
            w.running = true;
            w.getGoal().start();
        }
        for (WrappedGoal w : new ArrayList<>(goals)) if (w.running) w.getGoal().tick();
    }

    private boolean flagsFree(WrappedGoal w) {
        for (Goal.Flag f : w.getGoal().getFlags()) {
            WrappedGoal old = locks.get(f);
            if (old != null && old.running && !old.canBeReplacedBy(w)) return false;
        }
        return true;
    }

    private void stop(WrappedGoal w) {
        w.running = false;
        for (Goal.Flag f : w.getGoal().getFlags()) if (locks.get(f) == w) locks.remove(f);
        w.getGoal().stop();
    }
}

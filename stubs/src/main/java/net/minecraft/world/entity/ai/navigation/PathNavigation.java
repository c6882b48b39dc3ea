// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.world.entity.ai.navigation;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/** Straight-line movement: steps MOVEMENT_SPEED x modifier toward the goal each tick; done within 0.5 blocks. */
public class PathNavigation {
    private final Mob mob;
    @Nullable
    private Vec3 goal;
    private double speedModifier;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    public boolean moveTo(double x, double y, double z, double speed) {
        goal = new Vec3(x, y, z);
        speedModifier = speed;
        return true;
    }

    public boolean moveTo(Entity entity, double speed) { return moveTo(entity.getX(), entity.getY(), entity.getZ(), speed); }

    public void stop() { goal = null; }

    public void tick() {
        if (goal == null) return;
        Vec3 d = goal.subtract(mob.position());
        double dist = d.length();
        if (dist < 0.5) {
            goal = null;
            return;
        }
        AttributeInstance speed = mob.getAttribute(Attributes.MOVEMENT_SPEED);
        double step = Math.min(dist, (speed == null ? 0.25 : speed.getValue()) * speedModifier);
        mob.setPos(mob.position().add(d.scale(step / dist)));
        float yaw = (float) Math.toDegrees(Math.atan2(-d.x, d.z));
        mob.setYRot(yaw);
        mob.yBodyRot = yaw;
    }
}

package com.renlanix.shadowsz.shadow;

import com.mojang.logging.LogUtils;
import com.renlanix.shadowsz.compat.IronsSpellbooks;
import com.renlanix.shadowsz.entity.ai.ShadowFollowOwnerGoal;
import com.renlanix.shadowsz.entity.ai.ShadowHurtByTargetGoal;
import com.renlanix.shadowsz.entity.ai.ShadowMeleeAttackGoal;
import com.renlanix.shadowsz.entity.ai.ShadowNearestTargetGoal;
import com.renlanix.shadowsz.entity.ai.ShadowOwnerHurtByTargetGoal;
import com.renlanix.shadowsz.entity.ai.ShadowOwnerHurtTargetGoal;
import com.renlanix.shadowsz.entity.ai.ShadowPickupItemsGoal;
import com.renlanix.shadowsz.entity.ai.ShadowStayGoal;
import com.renlanix.shadowsz.entity.ai.ShadowWitchHealGoal;
import com.renlanix.shadowsz.inventory.MobEquipmentContainer;
import com.renlanix.shadowsz.inventory.ShadowEquipmentMenu;
import com.renlanix.shadowsz.inventory.ShadowStorageMenu;
import com.renlanix.shadowsz.network.MarkShadowS2C;
import com.renlanix.shadowsz.network.ModNetwork;
import com.renlanix.shadowsz.network.SyncShadowsS2C;
import com.renlanix.shadowsz.spell.ModSchools;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.monster.hoglin.Hoglin;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.slf4j.Logger;

public class ShadowSummoner {
    private static final Logger LOGGER = LogUtils.getLogger();

    // Entity NBT keys for shadow data
    public static final String TAG_SHADOW = "shadowsz_shadow";
    public static final String TAG_OWNER = "shadowsz_owner";
    public static final String TAG_BEHAVIOR = "shadowsz_behavior";
    public static final String TAG_SHADOW_ID = "shadowsz_id";
    public static final String TAG_COMMANDED = "shadowsz_commanded";
    public static final String TAG_CHUNK = "shadowsz_chunk";
    public static final String TAG_CHUNK_GEN = "shadowsz_chunk_gen";
    public static final String TAG_CHUNK_DIM = "shadowsz_chunk_dim";
    public static final String TAG_AGGRO = "shadowsz_aggro";
    public static final String TAG_LAST_SHADOW = "shadowsz_killer";
    public static final String TAG_LAST_SHADOW_TIME = "shadowsz_killer_time";
    /**
     * Timed Warden retaliation target: the attacker's UUID and the game time
     * until which a Defensive shadow Warden may fight it.
     */
    public static final String TAG_WARDEN_RETALIATE = "shadowsz_warden_retaliate";
    public static final String TAG_WARDEN_RETALIATE_UNTIL = "shadowsz_warden_retaliate_until";

    // Temporary shadow: game time at which it fades out.
    public static final String TAG_TEMP_UNTIL = "shadowsz_temp_until";

    /**
     * Expiry is absolute game time. For example, markTemporary(mob, 200) at game time 1000 stores
     * 1200.
     */
    public static void markTemporary(Mob mob, int ticks) {
        mob.getPersistentData().putLong(TAG_TEMP_UNTIL, mob.level().getGameTime() + ticks);
    }

    /** Discards a temporary shadow whose timer expired. Returns true if it was discarded. */
    public static boolean expireTemporary(Mob mob) {
        CompoundTag pd = mob.getPersistentData();
        if (!pd.contains(TAG_TEMP_UNTIL)) return false;
        // Before the stored time the shadow stays; from that tick on it is removed.
        if (mob.level().getGameTime() < pd.getLong(TAG_TEMP_UNTIL)) return false;
        if (mob.level() instanceof ServerLevel sl) {
            double x = mob.getX(), y = mob.getY() + mob.getBbHeight() / 2, z = mob.getZ();
            sl.sendParticles(net.minecraft.core.particles.ParticleTypes.SMOKE, x, y, z, 12, 0.25, 0.4, 0.25, 0.02);
            sl.sendParticles(net.minecraft.core.particles.ParticleTypes.PORTAL, x, y, z, 10, 0.25, 0.4, 0.25, 0.05);
        }
        // The ticket is released before discard, while the persistent data still names the claimed
        // chunk.
        releaseChunkTicket(mob);
        mob.discard();
        return true;
    }

    /**
     * Direct handle on {@link Entity#persistentData}, so {@link #isShadow} can read
     * it without the public accessor. May be null if the field can't be resolved,
     * in which case {@link #isShadow} falls back to the accessor.
     */
    @Nullable
    private static final Field PERSISTENT_DATA = resolvePersistentData();
    private static final long WARDEN_RETALIATE_TICKS = 600L;
    private static final int MAX_GROUPS = 64;
    // Marks a guardian shadow with the UUID of the ward it protects.
    public static final String TAG_GUARDIAN_WARD = "shadowsz_guardian_ward";
    // Set on a ward: the owning player and the shadow bound to it.
    public static final String TAG_WARDED_OWNER = "shadowsz_warded_owner";
    public static final String TAG_WARDED_SHADOW = "shadowsz_warded_shadow";
    public static final long BIND_DURATION_TICKS = 12000L;
    private static final double GUARDIAN_THREAT_RADIUS = 10.0;
    public static final double MANA_PER_HEALTH = 1.25;

    @Nullable
    private static Field resolvePersistentData() {
        try {
            Field field = Entity.class.getDeclaredField("persistentData");
            field.setAccessible(true);
            return field;
        } catch (ReflectiveOperationException | RuntimeException e) {
            LOGGER.warn("Shadowsz: could not reach Entity.persistentData; falling back to the allocating accessor for shadow checks.", e);
            return null;
        }
    }

    /** True for any mob this mod has made a shadow. */
    public static boolean isShadow(Entity entity) {
        if (!(entity instanceof Mob)) return false;
        // Reading the field directly means a mob whose persistent tag was never created reads as
        // non-shadow without creating one. The accessor below is used only when the field could
        // not be resolved or the read throws.
        if (PERSISTENT_DATA != null) {
            try {
                return PERSISTENT_DATA.get(entity) instanceof CompoundTag pd
                        && pd.getBoolean(TAG_SHADOW);
            } catch (ReflectiveOperationException | RuntimeException ignored) {
                // Fall through to the allocating accessor.
            }
        }
        return entity.getPersistentData().getBoolean(TAG_SHADOW);
    }

    @Nullable
    public static Player getOwner(Mob mob) {
        if (!mob.getPersistentData().hasUUID(TAG_OWNER)) return null;
        return mob.level().getPlayerByUUID(mob.getPersistentData().getUUID(TAG_OWNER));
    }

    @Nullable
    public static UUID getOwnerId(Mob mob) {
        return mob.getPersistentData().hasUUID(TAG_OWNER) ? mob.getPersistentData().getUUID(TAG_OWNER) : null;
    }

    public static int getBehavior(Mob mob) {
        CompoundTag pd = mob.getPersistentData();
        // The value is 1 when no behavior was ever stored. The setters only ever store 0..2, and 2
        // is the staying mode.
        return pd.contains(TAG_BEHAVIOR) ? pd.getInt(TAG_BEHAVIOR) : ShadowData.FOLLOW;
    }

    public static int getAggroMode(Mob mob) {
        CompoundTag pd = mob.getPersistentData();
        // The value is 1 when absent. Elsewhere 0 is Passive and 2 is Aggressive. Any other value,
        // including this default, is the retaliation-only path.
        return pd.contains(TAG_AGGRO) ? pd.getInt(TAG_AGGRO) : ShadowData.AGGRO_NEUTRAL;
    }

    /**
     * Null or dead targets fail. Wild ShadowEntity, the shadow's own ward and config-protected
     * types always fail. Everything else is valid unless isShadowAlly says otherwise.
     */
    public static boolean isValidShadowTarget(Mob shadow, @Nullable LivingEntity target) {
        if (target == null || !target.isAlive()) return false;
        if (target instanceof com.renlanix.shadowsz.entity.ShadowEntity) return false; // wild shadows are never hostile
        if (isBoundMob(shadow, target)) return false; // never engage your own warded mob
        // Config-protected mobs are never fought by shadows.
        if (isProtectedFromShadows(target)) return false;
        return !isShadowAlly(shadow, target);
    }

    /** True when the entity is on the configured list of mobs shadows must never attack. */
    public static boolean isProtectedFromShadows(Entity entity) {
        if (entity == null) return false;
        // Matching is by registry key string in the usual namespace:path form, so the config list
        // must use full ids.
        return com.renlanix.shadowsz.config.ShadowConfig.PROTECTED_ENTITIES.get().contains(
                EntityType.getKey(entity.getType()).toString());
    }

    /**
     * True when the other entity is the shadow's owner or a party member, a golem,
     * or a shadow or pet owned by the same owner or a party member.
     */
    public static boolean isShadowAlly(Mob shadow, @Nullable Entity other) {
        if (other == null) return false;
        // A shadow without an owner tag has no allies at all, not even golems.
        UUID owner = getOwnerId(shadow);
        if (owner == null) return false;
        // Fellow party members count as the owner.
        if (other instanceof Player player) {
            return owner.equals(player.getUUID())
                    || PartyManager.inSameParty(owner, player.getUUID());
        }
        // Golems are always treated as allies.
        if (other instanceof net.minecraft.world.entity.animal.IronGolem || other instanceof net.minecraft.world.entity.animal.SnowGolem) return true;
        if (other instanceof Mob mob && isShadow(mob)) {
            UUID otherOwner = getOwnerId(mob);
            return owner.equals(otherOwner) || PartyManager.inSameParty(owner, otherOwner);
        }
        // This check comes after the shadow branch, so an ownable shadow is judged by its shadow
        // owner tag, not by getOwnerUUID.
        if (other instanceof OwnableEntity ownable) {
            return owner.equals(ownable.getOwnerUUID())
                    || PartyManager.inSameParty(owner, ownable.getOwnerUUID());
        }
        return false;
    }

    /**
     * Strips all target goals and any earlier shadow goals, then injects the
     * shadow-aware ones.
     */
    public static void applyShadowAI(Mob mob) {
        // Large monsters keep their native AI, and none of the goal edits below touch them.
        if (com.renlanix.shadowsz.compat.MonsterExpansion.isLargeMonster(mob)) {
            applyLargeMonsterShadow(mob);
            return;
        }
        // Strip all target goals and previously injected shadow goals
        mob.targetSelector.removeAllGoals(g -> true);
        mob.goalSelector.removeAllGoals(g -> g instanceof ShadowFollowOwnerGoal || g instanceof ShadowStayGoal
                || g instanceof ShadowPickupItemsGoal || g instanceof ShadowWitchHealGoal
                || g instanceof ShadowMeleeAttackGoal);

        // Owner-protection target goals (higher priority)
        mob.targetSelector.addGoal(1, new ShadowOwnerHurtByTargetGoal(mob));
        mob.targetSelector.addGoal(2, new ShadowOwnerHurtTargetGoal(mob));

        // Retaliation when hurt
        mob.targetSelector.addGoal(3, new ShadowHurtByTargetGoal(mob));

        // "Nearest hostile" acquisition
        mob.targetSelector.addGoal(4, new ShadowNearestTargetGoal(mob));

        // Goal selector priorities
        mob.goalSelector.addGoal(0, new ShadowPickupItemsGoal(mob, 1.1));
        // Stay and follow share priority 1.
        mob.goalSelector.addGoal(1, new ShadowStayGoal(mob));
        mob.goalSelector.addGoal(1, new ShadowFollowOwnerGoal(mob, 1.2));

        // Mob-specific behaviors
        if (mob instanceof net.minecraft.world.entity.monster.Witch) {
            mob.goalSelector.addGoal(0, new ShadowWitchHealGoal(mob));
        }
        if (mob instanceof net.minecraft.world.entity.monster.piglin.AbstractPiglin
                || mob instanceof net.minecraft.world.entity.monster.hoglin.Hoglin
                || mob instanceof net.minecraft.world.entity.monster.Zoglin) {
            // The cast relies on piglins, hoglins and zoglins all being PathfinderMob subclasses.
            mob.goalSelector.addGoal(2, new ShadowMeleeAttackGoal((net.minecraft.world.entity.PathfinderMob) mob, 1.2, true));
        }

        // Piglin-family shadows: make them immune to zombification so they don't turn
        if (mob instanceof net.minecraft.world.entity.monster.piglin.AbstractPiglin piglin) {
            piglin.setImmuneToZombification(true);
        }
        // Hoglin too
        if (mob instanceof net.minecraft.world.entity.monster.hoglin.Hoglin hoglin) {
            hoglin.setImmuneToZombification(true);
        }

        // Piglin-family shadows forget their home
        if (mob instanceof net.minecraft.world.entity.monster.piglin.AbstractPiglin) {
            mob.getBrain().eraseMemory(MemoryModuleType.HOME);
        }

        // Prevent persistence despawn
        mob.setPersistenceRequired();

        // Warden specific: put digging on cooldown
        preventWardenDig(mob);
    }

    /**
     * The follow goal acts as the marker. If it is present, the full set is assumed injected and
     * nothing is redone. If it is missing, applyShadowAI rebuilds everything, for example after
     * another system wiped the goals.
     */
    public static void ensureShadowAI(Mob mob) {
        if (com.renlanix.shadowsz.compat.MonsterExpansion.isLargeMonster(mob)) return;
        for (var wrapped : mob.goalSelector.getAvailableGoals()) {
            if (wrapped.getGoal() instanceof ShadowFollowOwnerGoal) {
                return; // already injected
            }
        }
        applyShadowAI(mob);
    }

    /**
     * Tames a tameable large monster to its owner and hands control to
     * MonsterExpansion's own state machine — no vanilla goals involved.
     */
    private static void applyLargeMonsterShadow(Mob mob) {
        UUID owner = getOwnerId(mob);
        // Ownership is re-asserted only for tameable mobs with an owner tag. The state calls below
        // run regardless.
        if (owner != null && mob instanceof net.minecraft.world.entity.TamableAnimal tamable) {
            if (!tamable.isTame()) tamable.setTame(true, true);
            if (!owner.equals(tamable.getOwnerUUID())) {
                tamable.setOwnerUUID(owner);
            }
        }
        com.renlanix.shadowsz.compat.MonsterExpansion.setAggressive(mob);
        com.renlanix.shadowsz.compat.MonsterExpansion.setFollowing(mob);
        mob.setPersistenceRequired();
    }

    /**
     * Per-tick upkeep for large monsters: re-asserts tame ownership, applies the
     * commanded target and the aggro mode (Passive drops any target, Aggressive
     * hunts the nearest hostile), then picks the MonsterExpansion state.
     */
    public static void maintainLargeMonster(Mob mob) {
        UUID owner = getOwnerId(mob);
        // Mobs without an owner tag, or that are not TamableAnimal, skip all upkeep, including
        // state selection.
        if (owner == null || !(mob instanceof net.minecraft.world.entity.TamableAnimal tamable)) return;
        if (!tamable.isTame()) tamable.setTame(true, true);
        if (!owner.equals(tamable.getOwnerUUID())) tamable.setOwnerUUID(owner);

        int behavior = getBehavior(mob);
        boolean commanded = isCommanded(mob);
        // Never keep hunting a target the guard rules now forbid.
        LivingEntity target = mob.getTarget();
        // An invalid target is cleared first so neither the commanded branch nor the aggro branch
        // builds on it.
        if (target != null && !isValidShadowTarget(mob, target)) {
            mob.setTarget(null);
            target = null;
        }
        if (commanded) {
            refreshCommandedTarget(mob);
            target = mob.getTarget();
            if (target != null) {
                // Orders add threat 200 every tick they run. An auto-acquired target gets 50 once,
                // when it is picked, so a commanded target outweighs one found on its own.
                com.renlanix.shadowsz.compat.MonsterExpansion.addThreat(mob, target.getUUID(), 200);
            }
        } else {
            int aggro = getAggroMode(mob);
            // Only 0 and 2 change anything here. Mode 1 leaves an existing target, such as an
            // attacker, in place.
            if (aggro == ShadowData.AGGRO_PASSIVE) {
                // Passive: bans even retaliation.
                if (target != null) {
                    mob.setTarget(null);
                    target = null;
                }
            } else if (aggro == ShadowData.AGGRO_AGGRESSIVE && target == null && behavior != ShadowData.STAY) {
                // Aggressive: hunt the nearest hostile like small shadows do.
                // Staying shadows (behavior 2) never acquire.
                LivingEntity near = findNearestLargeMonsterTarget(mob);
                if (near != null) {
                    mob.setTarget(near);
                    com.renlanix.shadowsz.compat.MonsterExpansion.addThreat(mob, near.getUUID(), 50);
                    target = near;
                }
            }
            // Defensive with a live attacker falls through as retaliation.
        }
        // With a combat target, the native AI does the fighting.
        boolean fighting = commanded || target != null;
        // Sitting applies only when not fighting and behavior is 2. Every other behavior follows
        // the owner.
        if (fighting) {
            com.renlanix.shadowsz.compat.MonsterExpansion.setWandering(mob);
        } else if (behavior == ShadowData.STAY) {
            com.renlanix.shadowsz.compat.MonsterExpansion.setSitting(mob);
        } else {
            com.renlanix.shadowsz.compat.MonsterExpansion.setFollowing(mob);
        }
    }

    /** Nearest valid shadow target in line of sight within 24 blocks (8 vertically). */
    @Nullable
    private static LivingEntity findNearestLargeMonsterTarget(Mob mob) {
        // The search box reaches 24 blocks on x and z and 8 up and down. The strict
        // squared-distance test then excludes anything at 24 blocks or farther, as well as targets
        // out of line of sight.
        double range = 24.0;
        double vertical = 8.0;
        LivingEntity best = null;
        double bestSqr = range * range;
        for (LivingEntity e : mob.level().getEntitiesOfClass(LivingEntity.class,
                mob.getBoundingBox().inflate(range, vertical, range),
                le -> isValidShadowTarget(mob, le))) {
            double d = mob.distanceToSqr(e);
            if (d < bestSqr && mob.hasLineOfSight(e)) {
                bestSqr = d;
                best = e;
            }
        }
        return best;
    }

    public static void preventWardenDig(Mob mob) {
        if (mob instanceof Warden warden) {
            // DIG_COOLDOWN expires after 1200 ticks (60 seconds), so digging is held off only
            // while this keeps being re-applied.
            warden.getBrain().setMemoryWithExpiry(MemoryModuleType.DIG_COOLDOWN, net.minecraft.util.Unit.INSTANCE, 1200);
        }
    }

    /**
     * Whether a shadow Warden may target this entity: never allies, never in
     * Passive mode; always its commanded target; any valid target in Aggressive
     * mode; otherwise only the timed retaliation target (see {@link #TAG_WARDEN_RETALIATE}).
     */
    public static boolean wardenCanTarget(Mob warden, LivingEntity target) {
        // Allies are rejected before any mode check, so even a commanded ally is never a target.
        if (target == null || !target.isAlive() || isShadowAlly(warden, target)) return false;
        int mode = getAggroMode(warden);
        if (mode == ShadowData.AGGRO_PASSIVE) return false; // Passive: never attack on their own
        CompoundTag pd = warden.getPersistentData();
        // A commanded target passes in Defensive and Aggressive modes alike, without the
        // isValidShadowTarget check.
        if (pd.hasUUID(TAG_COMMANDED) && target.getUUID().equals(pd.getUUID(TAG_COMMANDED))) return true;
        if (mode == ShadowData.AGGRO_AGGRESSIVE) return isValidShadowTarget(warden, target); // Aggressive: nearest-hostile acquisition
        // Defensive: everything but the timed retaliation is off limits.
        return pd.hasUUID(TAG_WARDEN_RETALIATE)
                && target.getUUID().equals(pd.getUUID(TAG_WARDEN_RETALIATE))
                && warden.level().getGameTime() < pd.getLong(TAG_WARDEN_RETALIATE_UNTIL);
    }

    /** Allows a Warden shadow to fight back against this entity, for a while. */
    public static void markWardenRetaliation(Mob warden, UUID attackerId) {
        if (!(warden instanceof Warden)) return;
        if (getAggroMode(warden) == ShadowData.AGGRO_PASSIVE) return; // Passive Wardens never fight, attacks or not
        CompoundTag pd = warden.getPersistentData();
        // Only one attacker is held at a time. A new mark replaces the previous attacker and
        // restarts the 600-tick window.
        pd.putUUID(TAG_WARDEN_RETALIATE, attackerId);
        pd.putLong(TAG_WARDEN_RETALIATE_UNTIL, warden.level().getGameTime() + WARDEN_RETALIATE_TICKS); // 30 seconds
    }

    /**
     * An attack on the owner opens the retaliation window against the attacker
     * for all of the owner's summoned Wardens.
     */
    public static void markOwnerWardensRetaliation(net.minecraft.server.level.ServerPlayer owner, LivingEntity attacker) {
        PlayerShadows cap = shadows(owner);
        if (cap == null) return;
        for (ShadowData data : cap.all()) {
            Mob mob = findSummoned(owner, data);
            // Only Wardens that may validly target the attacker are marked, so an allied or warded
            // attacker never opens a window.
            if (mob instanceof Warden && isValidShadowTarget(mob, attacker)) {
                markWardenRetaliation(mob, attacker.getUUID());
            }
        }
    }

    /**
     * In Aggressive mode, points an idle shadow Warden at the nearest valid target
     * in sight by raising its anger and setting its attack target.
     */
    public static void enforceWardenAggro(Mob mob) {
        if (!(mob instanceof Warden warden)) return;
        if (getAggroMode(warden) != ShadowData.AGGRO_AGGRESSIVE) return;
        // A Warden that already has a living target keeps it; only an idle one acquires.
        if (warden.getTarget() != null && warden.getTarget().isAlive()) return;
        LivingEntity best = null;
        double bestSqr = 24.0 * 24.0;
        for (LivingEntity e : warden.level().getEntitiesOfClass(LivingEntity.class,
                warden.getBoundingBox().inflate(24.0, 8.0, 24.0),
                le -> isValidShadowTarget(warden, le))) {
            double d = warden.distanceToSqr(e);
            if (d < bestSqr && warden.hasLineOfSight(e)) {
                bestSqr = d;
                best = e;
            }
        }
        if (best != null) {
            warden.increaseAngerAt(best);
            warden.setAttackTarget(best);
        }
    }

    /**
     * Keeps piglin-family shadows walking toward and looking at a valid target
     * through their brain memories.
     */
    public static void enforcePiglinAggro(Mob mob) {
        if (!(mob instanceof net.minecraft.world.entity.monster.piglin.AbstractPiglin)
                && !(mob instanceof Hoglin)
                && !(mob instanceof net.minecraft.world.entity.monster.Zoglin)) return;
        LivingEntity target = mob.getTarget();
        if (target == null || !target.isAlive() || !isValidShadowTarget(mob, target)) return;
        net.minecraft.world.entity.ai.Brain<?> brain = mob.getBrain();
        // Both memories expire after 60 ticks (3 seconds), so they lapse on their own once this
        // stops being called for a dead or invalid target. The walk target uses speed 1.2 and
        // stops within 1 block.
        brain.setMemoryWithExpiry(net.minecraft.world.entity.ai.memory.MemoryModuleType.WALK_TARGET,
                new net.minecraft.world.entity.ai.memory.WalkTarget(target, 1.2f, 1), 60);
        brain.setMemoryWithExpiry(net.minecraft.world.entity.ai.memory.MemoryModuleType.LOOK_TARGET,
                new net.minecraft.world.entity.ai.behavior.EntityTracker(target, true), 60);
    }

    @Nullable
    public static ShadowData dataFor(Mob mob) {
        // getOwner looks the player up only in the mob's own level. A shadow whose owner is
        // offline or in another dimension therefore gets no record here, and damageMultiplier
        // falls back to 1.0.
        Player owner = getOwner(mob);
        if (owner == null || !mob.getPersistentData().hasUUID(TAG_SHADOW_ID)) return null;
        PlayerShadows cap = shadows(owner);
        if (cap == null) return null;
        return cap.byId(mob.getPersistentData().getUUID(TAG_SHADOW_ID));
    }

    /** Whether the shadow has a live commanded target; a dead or missing one clears the order. */
    public static boolean isCommanded(Mob mob) {
        CompoundTag pd = mob.getPersistentData();
        if (!pd.hasUUID(TAG_COMMANDED)) return false;
        // On the server, a dead or unloaded target clears the order as a side effect. On the
        // client this returns false without touching the data.
        if (mob.level() instanceof net.minecraft.server.level.ServerLevel sl) {
            net.minecraft.world.entity.Entity target = sl.getEntity(pd.getUUID(TAG_COMMANDED));
            if (target instanceof LivingEntity le && le.isAlive()) return true;
            pd.remove(TAG_COMMANDED);
            return false;
        }
        return false;
    }

    /** Re-fills an empty target of a commanded shadow so attack orders survive AI resets. */
    public static void refreshCommandedTarget(Mob mob) {
        CompoundTag pd = mob.getPersistentData();
        if (!pd.hasUUID(TAG_COMMANDED)) return;
        if (mob.level() instanceof net.minecraft.server.level.ServerLevel sl) {
            net.minecraft.world.entity.Entity target = sl.getEntity(pd.getUUID(TAG_COMMANDED));
            // An order whose target has become invalid, for example an ally or the ward, is
            // dropped. A different target the shadow already has is not replaced.
            if (target instanceof LivingEntity le && le.isAlive() && isValidShadowTarget(mob, le)) {
                if (mob.getTarget() == null) mob.setTarget(le);
            } else {
                pd.remove(TAG_COMMANDED);
            }
        }
    }

    /**
     * Bumped whenever chunk tickets are invalidated wholesale, so
     * {@link #updateChunkTicket} re-issues a ticket even for a shadow whose
     * cached chunk still matches.
     */
    private static volatile int ticketGeneration;

    public static void onTicketsInvalidated() {
        // Each bump makes every shadow's stored TAG_CHUNK_GEN stale.
        ticketGeneration++;
    }

    /** Keeps the chunk under this shadow force-loaded so it stays active, wherever it wanders. */
    public static void updateChunkTicket(Mob mob) {
        if (!(mob.level() instanceof net.minecraft.server.level.ServerLevel level)) return;
        CompoundTag pd = mob.getPersistentData();
        long chunk = mob.chunkPosition().toLong();
        String dim = level.dimension().location().toString();
        // The ticket is re-issued only when something differs: the packed chunk, the dimension
        // string, or the stored generation. After onTicketsInvalidated bumps the counter, every
        // shadow re-issues once on its next update even if it has not moved.
        if (pd.contains(TAG_CHUNK) && pd.getLong(TAG_CHUNK) == chunk
                && dim.equals(pd.getString(TAG_CHUNK_DIM))
                && pd.getInt(TAG_CHUNK_GEN) == ticketGeneration) return;
        // Moved, changed dimension, or tickets were invalidated: re-issue.
        pd.putInt(TAG_CHUNK_GEN, ticketGeneration);
        releaseChunkTicket(mob);
        ModChunkLoading.CONTROLLER.forceChunk(level, mob, mob.chunkPosition().x, mob.chunkPosition().z, true, true);
        pd.putLong(TAG_CHUNK, chunk);
        pd.putString(TAG_CHUNK_DIM, dim);
    }

    public static void releaseChunkTicket(Mob mob) {
        CompoundTag pd = mob.getPersistentData();
        if (!pd.contains(TAG_CHUNK) || !(mob.level() instanceof net.minecraft.server.level.ServerLevel current)) return;
        // Release in the dimension the ticket was claimed in, not wherever
        // the shadow is standing now.
        net.minecraft.server.level.ServerLevel level = current;
        // If the stored dimension string fails to parse, or names no loaded level, the release
        // falls back to the shadow's current level.
        net.minecraft.resources.ResourceLocation dimLoc = net.minecraft.resources.ResourceLocation.tryParse(pd.getString(TAG_CHUNK_DIM));
        if (dimLoc != null && current.getServer() != null) {
            net.minecraft.server.level.ServerLevel byDim = current.getServer().getLevel(
                    net.minecraft.resources.ResourceKey.create(Registries.DIMENSION, dimLoc));
            if (byDim != null) level = byDim;
        }
        // ChunkPos(long) unpacks the same key that chunkPosition().toLong() produced in
        // updateChunkTicket.
        net.minecraft.world.level.ChunkPos pos = new net.minecraft.world.level.ChunkPos(pd.getLong(TAG_CHUNK));
        ModChunkLoading.CONTROLLER.forceChunk(level, mob, pos.x, pos.z, false, true);
        // With the keys gone, repeat calls return early at the TAG_CHUNK check, so releasing twice
        // never unforces a chunk twice.
        pd.remove(TAG_CHUNK);
        pd.remove(TAG_CHUNK_DIM);
    }

    @Nullable
    public static PlayerShadows shadows(Player player) {
        return player.getData(ModAttachments.PLAYER_SHADOWS);
    }

    public static void sync(ServerPlayer player) {
        ModNetwork.sendToPlayer(SyncShadowsS2C.of(player, shadows(player)), player);
    }

    /** "12s" / "1m 30s" — cooldown text for context-bar messages. */
    public static String formatSeconds(long seconds) {
        // For example, 90 gives "1m 30s", 60 gives "1m 0s" and 59 gives "59s".
        return seconds >= 60 ? (seconds / 60) + "m " + (seconds % 60) + "s" : seconds + "s";
    }

    /** Number of shadows currently summoned. */
    public static int countSummoned(PlayerShadows cap) {
        int count = 0;
        for (ShadowData data : cap.all()) {
            // This counts records marked summoned, whether or not the mob is currently loaded.
            if (data.summonedUuid != null) count++;
        }
        return count;
    }

    public static boolean summon(ServerPlayer player, UUID shadowId) {
        return summon(player, shadowId, null);
    }

    public static boolean summon(ServerPlayer player, UUID shadowId, @Nullable Vec3 spawnOverride) {
        return summon(player, shadowId, spawnOverride, true);
    }

    /**
     * @param spawnOverride spawn position; null places the shadow beside the player.
     * @param syncNow       push the client snapshot right away; bulk callers pass false
     *                      and sync once after their whole batch.
     */
    private static boolean summon(ServerPlayer player, UUID shadowId, @Nullable Vec3 spawnOverride, boolean syncNow) {
        PlayerShadows cap = shadows(player);
        if (cap == null) return false;
        ShadowData data = cap.byId(shadowId);
        if (data == null) return false;

        // A shadow bound as a guardian can't be summoned until the bond ends.
        if (data.boundWard != null) {
            player.displayClientMessage(net.minecraft.network.chat.Component.literal(
                    "That shadow is bound to " + data.boundWardName + ".")
                    .withStyle(net.minecraft.ChatFormatting.RED), true);
            return false;
        }
        int maxSimul = maxSimultaneous(player);
        // Re-summoning a live shadow never spends a slot; only materializing a
        // stored one does. This also means a full cap can never strand a live
        // shadow behind it.
        if (data.summonedUuid == null && countSummoned(cap) >= maxSimul) {
            player.displayClientMessage(net.minecraft.network.chat.Component.literal(
                    "You cannot command more than " + maxSimul + " shadows at once.")
                    .withStyle(net.minecraft.ChatFormatting.RED), true);
            return false;
        }
        if (IronsSpellbooks.isLoaded() && data.summonedUuid != null) {
            // Pre-check from the record's health so a re-summon without enough
            // mana fails before the live shadow is dismissed; the authoritative
            // bill below uses the freshly created mob's exact max health.
            if (IronsSpellbooks.getMana(player) < manaCost(data.maxHealth)) {
                player.displayClientMessage(net.minecraft.network.chat.Component.literal(
                        "Not enough mana to summon that shadow. (needs " + (int) manaCost(data.maxHealth) + " mana)")
                        .withStyle(net.minecraft.ChatFormatting.RED), true);
                return false;
            }
        }
        // Replace any currently summoned instance first
        dismissInternal(player, data);

        ServerLevel level = player.serverLevel();
        Mob mob = createShadowMob(level, data);
        if (mob == null) return false;

        // Bill against the entity that actually spawned.
        if (IronsSpellbooks.isLoaded()) {
            float cost = manaCost(mob.getMaxHealth());
            if (!IronsSpellbooks.spendMana(player, cost)) {
                mob.discard();
                player.displayClientMessage(net.minecraft.network.chat.Component.literal(
                        "Not enough mana to summon that shadow. (needs " + (int) cost + " mana)")
                        .withStyle(net.minecraft.ChatFormatting.RED), true);
                return false;
            }
            player.displayClientMessage(net.minecraft.network.chat.Component.literal(
                    "Shadow summoned. (-" + (int) cost + " mana)")
                    .withStyle(net.minecraft.ChatFormatting.DARK_PURPLE), true);
        }

        // nextDouble is in [0, 1), so the default offset lies in [-1.5, 1.5) blocks on x and z, at
        // the player's height.
        Vec3 pos = spawnOverride != null ? spawnOverride : player.position().add(
                (player.getRandom().nextDouble() - 0.5) * 3,
                0,
                (player.getRandom().nextDouble() - 0.5) * 3);
        placeShadowMob(player, data, level, mob, pos, player.getYRot(), data.behavior, data.aggroMode, null);

        level.sendParticles(net.minecraft.core.particles.ParticleTypes.PORTAL,
                pos.x, pos.y + mob.getBbHeight() / 2, pos.z, 30, 0.3, 0.5, 0.3, 0.05);
        level.playSound(null, pos.x, pos.y, pos.z, SoundEvents.ENDERMAN_TELEPORT, SoundSource.NEUTRAL, 1.0f, 0.6f);

        if (syncNow) sync(player);
        return true;
    }

    /**
     * Materializes a fresh copy of a stored shadow. Null if the type is unknown
     * or doesn't create a mob.
     */
    @Nullable
    private static Mob createShadowMob(ServerLevel level, ShadowData data) {
        EntityType<?> type = EntityType.byString(data.typeId).orElse(null);
        if (type == null) return null;
        Entity created = type.create(level);
        if (created instanceof Mob mob) {
            // A copy is loaded so the mob never shares the record's tag.
            mob.load(data.mobNbt.copy());
            // The loaded NBT carries the UUID of the mob it was saved from. A fresh random UUID
            // keeps this copy from colliding with any entity still using the old one, and
            // placeShadowMob records it as summonedUuid.
            mob.setUUID(UUID.randomUUID());
            // A stored copy never carries a guardian ward over.
            mob.getPersistentData().remove(TAG_GUARDIAN_WARD);
            // Nor a chunk ticket: the banked keys would stop updateChunkTicket from forcing again.
            mob.getPersistentData().remove(TAG_CHUNK);
            return mob;
        }
        // A type whose entity is not a Mob is discarded immediately, and the caller treats it like
        // an unknown type.
        if (created != null) created.discard();
        return null;
    }

    /** Applies every live-only trait of a freshly spawned shadow: position, tags, health, name, registration. */
    private static void placeShadowMob(ServerPlayer player, ShadowData data, ServerLevel level, Mob mob, Vec3 pos,
            float yRot, int behavior, int aggroMode, @Nullable UUID guardWard) {
        // Boss bars are hidden before the mob joins the level.
        hideBossBar(mob);
        mob.moveTo(pos.x, pos.y, pos.z, yRot, 0);
        mob.setDeltaMovement(Vec3.ZERO);
        // Reset fire, fall and air state saved with the mob
        mob.clearFire();
        mob.resetFallDistance();
        mob.setAirSupply(mob.getMaxAirSupply());

        // Mark as shadow
        mob.getPersistentData().putBoolean(TAG_SHADOW, true);
        mob.getPersistentData().putUUID(TAG_OWNER, player.getUUID());
        mob.getPersistentData().putUUID(TAG_SHADOW_ID, data.id);
        mob.getPersistentData().putInt(TAG_BEHAVIOR, behavior);
        mob.getPersistentData().putInt(TAG_AGGRO, aggroMode);
        if (guardWard != null) {
            mob.getPersistentData().putUUID(ShadowSummoner.TAG_GUARDIAN_WARD, guardWard);
        }
        // Stat modifiers and the Monarch buff are applied before setHealth, so the shadow spawns
        // at its final max health rather than the max loaded from NBT.
        applyAttributes(mob, data);
        updateMonarchBuff(mob);
        mob.setHealth(mob.getMaxHealth());

        // Give it a display name, colored by rank when leveling is on
        net.minecraft.ChatFormatting nameColor = com.renlanix.shadowsz.config.ShadowConfig.LEVELING_ENABLED.get()
                ? ShadowData.rankColor(data.level) : net.minecraft.ChatFormatting.DARK_PURPLE;
        mob.setCustomName(data.name.isEmpty()
                ? net.minecraft.network.chat.Component.literal("Shadow ").append(mob.getType().getDescription()).withStyle(nameColor)
                : net.minecraft.network.chat.Component.literal(data.name).withStyle(nameColor));
        mob.setCustomNameVisible(false);

        // The record points at the new UUID and its real max health before the mob is added. The
        // client mark is sent only after addFreshEntity.
        data.summonedUuid = mob.getUUID();
        // Record the max health it actually spawned with.
        data.maxHealth = mob.getMaxHealth();

        level.addFreshEntity(mob);
        ModNetwork.sendToPlayer(new MarkShadowS2C(mob.getId(), isMonarch(player)), player);
    }

    public static void dismiss(ServerPlayer player, UUID shadowId) {
        PlayerShadows cap = shadows(player);
        if (cap == null) return;
        ShadowData data = cap.byId(shadowId);
        if (data == null) return;
        dismissInternal(player, data);
        sync(player);
    }

    public static void dismissAll(ServerPlayer player) {
        PlayerShadows cap = shadows(player);
        if (cap == null) return;
        for (ShadowData data : cap.all()) dismissInternal(player, data);
        sync(player);
    }

    /**
     * Banishes every free-roaming wild shadow in all loaded levels — the panel's
     * "Despawn All".
     */
    public static void despawnWildShadows(ServerPlayer player) {
        if (player.getServer() == null) return;
        int removed = 0;
        for (net.minecraft.server.level.ServerLevel level : player.getServer().getAllLevels()) {
            // Collect first: discarding mutates the world's entity registry.
            List<com.renlanix.shadowsz.entity.ShadowEntity> wild = new ArrayList<>();
            for (net.minecraft.world.entity.Entity e : level.getAllEntities()) {
                if (e instanceof com.renlanix.shadowsz.entity.ShadowEntity shadow && shadow.isAlive()) {
                    wild.add(shadow);
                }
            }
            for (com.renlanix.shadowsz.entity.ShadowEntity shadow : wild) {
                level.sendParticles(net.minecraft.core.particles.ParticleTypes.PORTAL,
                        shadow.getX(), shadow.getY() + shadow.getBbHeight() / 2, shadow.getZ(),
                        10, 0.3, 0.5, 0.3, 0.05);
                shadow.discard();
                removed++;
            }
        }
        player.displayClientMessage(net.minecraft.network.chat.Component.literal(
                        removed == 0 ? "No wild shadows to banish." : "Banished " + removed + " wild shadow" + (removed == 1 ? "" : "s") + ".")
                .withStyle(net.minecraft.ChatFormatting.DARK_PURPLE), true);
    }

    /**
     * Summons the whole shadow army in one stroke: stored shadows come out,
     * hotbar-slotted ones first in slot order, up to the simultaneous cap,
     * without replacing any already out. Each summon pays its own mana; ones
     * that fail are skipped.
     */
    public static void summonAll(ServerPlayer player) {
        PlayerShadows cap = shadows(player);
        if (cap == null) return;
        List<ShadowData> slotted = new ArrayList<>();
        List<ShadowData> unslotted = new ArrayList<>();
        for (ShadowData data : cap.all()) {
            if (data.summonedUuid != null) continue; // already out — leave it alone

            if (data.slot >= 0)
                 slotted.add(data);

             else unslotted.add(data);
        }

        // Slots 0..8 come out in ascending order ahead of all unslotted shadows.
        slotted.sort(Comparator.comparingInt(d -> d.slot));

        List<ShadowData> ordered = new ArrayList<>(slotted);
        ordered.addAll(unslotted);
        int summoned = 0, simulCap = maxSimultaneous(player);
        int active = countSummoned(cap);
        for (ShadowData data : ordered) {
            // active starts from shadows already out and grows only on success. Once it reaches
            // the cap, the rest stay stored.
            if (active >= simulCap) break;
            // Per-summon syncing is skipped; one sync follows the whole batch.
            if (summon(player, data.id, null, false)) {
                summoned++;
                active++;
            }
        }
        if (summoned > 0) {
            player.displayClientMessage(net.minecraft.network.chat.Component.literal(
                            "Shadow army assembled. (" + summoned + " shadow" + (summoned == 1 ? "" : "s") + ")")
                    .withStyle(net.minecraft.ChatFormatting.DARK_PURPLE), true);
        } else {
            player.displayClientMessage(net.minecraft.network.chat.Component.literal(
                            "No shadows ready to summon.")
                    .withStyle(net.minecraft.ChatFormatting.GRAY), true);
        }
        sync(player);
    }

    /** Hands a shadow's worn and held gear back to the player. */
    private static void returnEquipment(ServerPlayer player, ShadowData data) {
        if (data.mobNbt == null) return;
        for (String key : new String[]{"ArmorItems", "HandItems"}) {
            // Only compound entries are read. Entries that fail to parse become EMPTY and are
            // skipped.
            net.minecraft.nbt.ListTag list = data.mobNbt.getList(key, net.minecraft.nbt.Tag.TAG_COMPOUND);
            for (int i = 0; i < list.size(); i++) {
                ItemStack stack = ItemStack.parse(player.registryAccess(), list.getCompound(i)).orElse(ItemStack.EMPTY);
                if (!stack.isEmpty()) {
                    net.neoforged.neoforge.items.ItemHandlerHelper.giveItemToPlayer(player, stack);
                }
            }
            // The lists are removed from the record once handed out, so the same gear is never
            // returned twice.
            data.mobNbt.remove(key);
        }
    }

    /**
     * Releases a stored shadow for good, returning its equipment to the player
     * and removing it from every group.
     */
    public static void removePermanently(ServerPlayer player, UUID shadowId) {
        PlayerShadows cap = shadows(player);
        if (cap == null) return;
        ShadowData data = cap.byId(shadowId);
        if (data == null) return;
        dismissInternal(player, data); // a summoned shadow vanishes with its record
        // This runs after dismissal, so the gear lists reflect what the live mob held at that
        // moment.
        returnEquipment(player, data);
        cap.remove(shadowId);
        for (com.renlanix.shadowsz.shadow.ShadowGroup group : cap.groups()) {
            group.members.remove(shadowId);
        }
        player.sendSystemMessage(net.minecraft.network.chat.Component.literal("The shadow has been released forever.")
                .withStyle(net.minecraft.ChatFormatting.DARK_PURPLE));
        sync(player);
    }

    /**
     * Banks a live shadow's state into its record and removes the mob. summonedUuid is cleared
     * even when the mob cannot be found in any loaded level. In that case the record keeps
     * whatever NBT and health it last saved.
     */
    private static void dismissInternal(ServerPlayer player, ShadowData data) {
        if (data.summonedUuid == null) return;
        Mob mob = findSummoned(player, data);
        if (mob != null) {
            // Foreign health penalties are dropped before max health is read, so the banked
            // maxHealth and currentHealth exclude them.
            stripMaxHealthDebuffs(mob);
            // Save the shadow's state and its maximum health.
            data.maxHealth = mob.getMaxHealth();
            // Stored shadows rest at full health.
            data.currentHealth = data.maxHealth;
            CompoundTag currentNbt = mob.saveWithoutId(new CompoundTag());
            com.renlanix.shadowsz.shadow.ShadowEvents.sanitize(currentNbt);
            data.mobNbt = currentNbt;

            releaseChunkTicket(mob);

            // The cast holds because findSummoned only searches the server's levels.
            ServerLevel level = (ServerLevel) mob.level();
            level.sendParticles(net.minecraft.core.particles.ParticleTypes.PORTAL,
                    mob.getX(), mob.getY() + mob.getBbHeight() / 2, mob.getZ(), 20, 0.3, 0.5, 0.3, 0.05);
            level.playSound(null, mob.getX(), mob.getY(), mob.getZ(), SoundEvents.ENDERMAN_TELEPORT, SoundSource.NEUTRAL, 1.0f, 0.6f);
            mob.discard();
        }
        data.summonedUuid = null;
    }

    @Nullable
    public static Mob findSummoned(ServerPlayer player, ShadowData data) {
        if (data.summonedUuid == null) return null;
        // Every level is searched because the shadow may be in a different dimension from the
        // player. The first Mob with the UUID wins; a non-Mob entity with that UUID is ignored.
        for (ServerLevel level : player.serverLevel().getServer().getAllLevels()) {
            net.minecraft.world.entity.Entity entity = level.getEntity(data.summonedUuid);
            if (entity instanceof Mob mob) return mob;
        }
        return null;
    }

    public static void rename(ServerPlayer player, UUID shadowId, String name) {
        PlayerShadows cap = shadows(player);
        if (cap == null) return;
        ShadowData data = cap.byId(shadowId);
        if (data == null) return;
        boolean leveling = com.renlanix.shadowsz.config.ShadowConfig.LEVELING_ENABLED.get();
        // The rank gate applies only while leveling is enabled.
        if (leveling && !ShadowData.canBeNamed(data.level)) {
            player.displayClientMessage(net.minecraft.network.chat.Component
                            .literal("Only shadows of Knight rank (level 30) or higher can be named.")
                            .withStyle(net.minecraft.ChatFormatting.RED), true);
            return;
        }

        // Names are capped at 24 characters. An empty name clears the stored name but does not
        // count as naming and leaves a live mob's custom name unchanged.
        data.name = name.length() > 24 ? name.substring(0, 24) : name;

        // Naming binds the shadow for good: +10% stat multiplier.
        // One-time — renaming again grants nothing.
        boolean firstNaming = !data.name.isEmpty() && !data.named;
        if (firstNaming) {
            data.named = true;
        }

        Mob mob = findSummoned(player, data);
        if (mob != null && !data.name.isEmpty()) {
            net.minecraft.ChatFormatting color = leveling
                    ? ShadowData.rankColor(data.level) : net.minecraft.ChatFormatting.DARK_PURPLE;
            mob.setCustomName(net.minecraft.network.chat.Component.literal(data.name).withStyle(color));
        }

        // Only the first non-empty name grants the 10% bonus. Later renames just change the text.
        if (firstNaming) {
            if (mob != null) {
                // Refresh attributes and heal a live shadow to its new max.
                applyAttributes(mob, data);
                mob.setHealth(mob.getMaxHealth());
                data.maxHealth = mob.getMaxHealth();
            } else {
                // Stored shadow: recompute its resting max health.
                recomputeRestingMaxHealth(player, data);
            }
            spawnNamingFx(player, mob);
            player.displayClientMessage(net.minecraft.network.chat.Component
                            .literal(data.name + " grows stronger, bound to its name.")
                            .withStyle(net.minecraft.ChatFormatting.DARK_PURPLE), true);
        }

        sync(player);
    }

    /** One-shot celebration when a shadow is first bound to a name. */
    private static void spawnNamingFx(ServerPlayer player, @Nullable Mob mob) {
        net.minecraft.server.level.ServerLevel level = player.serverLevel();
        double x = mob != null ? mob.getX() : player.getX();
        double y = mob != null ? mob.getY() + mob.getBbHeight() * 0.5 : player.getY() + 1.0;
        double z = mob != null ? mob.getZ() : player.getZ();
        level.sendParticles(net.minecraft.core.particles.ParticleTypes.SOUL_FIRE_FLAME, x, y, z, 40, 0.4, 0.6, 0.4, 0.02);
        level.sendParticles(net.minecraft.core.particles.ParticleTypes.SOUL, x, y, z, 15, 0.3, 0.5, 0.3, 0.02);
        level.playSound(null, x, y, z, SoundEvents.WITHER_SPAWN, net.minecraft.sounds.SoundSource.PLAYERS, 0.6f, 1.2f);
    }

    public static void setBehavior(ServerPlayer player, UUID shadowId, int behavior) {
        PlayerShadows cap = shadows(player);
        if (cap == null) return;
        ShadowData data = cap.byId(shadowId);
        if (data == null) return;
        // Math.floorMod is never negative, so any int wraps into 0..2: -1 becomes 2 and 4 becomes
        // 1, as in applyPreset.
        data.behavior = Math.floorMod(behavior, 3);

        Mob mob = findSummoned(player, data);
        if (mob != null) {
            mob.getPersistentData().putInt(TAG_BEHAVIOR, data.behavior);
        }

        sync(player);
    }

    public static void setAggroMode(ServerPlayer player, UUID shadowId, int mode) {
        PlayerShadows cap = shadows(player);
        if (cap == null) return;
        ShadowData data = cap.byId(shadowId);
        if (data == null) return;
        data.aggroMode = Math.floorMod(mode, 3);

        Mob mob = findSummoned(player, data);
        if (mob != null) {
            mob.getPersistentData().putInt(TAG_AGGRO, data.aggroMode);
        }

        sync(player);
    }

    public static void assignSlot(ServerPlayer player, UUID shadowId, int slot) {
        PlayerShadows cap = shadows(player);
        if (cap == null) return;
        ShadowData data = cap.byId(shadowId);
        // -1 clears the slot and 0..8 are hotbar slots. Any other value is ignored.
        if (data == null || slot < -1 || slot > 8) return;
        // Each slot belongs to one shadow, so a previous holder is unslotted. For -1 the loop
        // changes nothing.
        for (ShadowData other : cap.all()) {
            if (other != data && other.slot == slot) other.slot = -1;
        }
        data.slot = slot;
        sync(player);
    }

    /** Summons if dismissed, dismisses if summoned. */
    public static void toggleSlot(ServerPlayer player, int slot) {
        PlayerShadows cap = shadows(player);
        if (cap == null) return;
        ShadowData data = cap.bySlot(slot);
        if (data == null) return;
        if (data.summonedUuid != null) {
            dismiss(player, data.id);
        } else {
            summon(player, data.id);
        }
    }

    public static void saveGroup(ServerPlayer player, UUID groupId, String name, int behavior, int aggroMode, int hotkey, List<UUID> members) {
        PlayerShadows cap = shadows(player);
        if (cap == null) return;
        com.renlanix.shadowsz.shadow.ShadowGroup group = cap.groupById(groupId);
        // An unknown id creates a new group. Once MAX_GROUPS (64) exist, that call is ignored
        // entirely.
        if (group == null) {
            if (cap.groups().size() >= MAX_GROUPS) return;
            group = new com.renlanix.shadowsz.shadow.ShadowGroup();
            cap.groups().add(group);
        }
        group.name = name.length() > 24 ? name.substring(0, 24) : name;
        group.behavior = Math.floorMod(behavior, 3);
        group.aggroMode = Math.floorMod(aggroMode, 3);
        // Only preset keys 0..2 exist; any other value saves the group without a hotkey.
        int slot = (hotkey >= 0 && hotkey < 3) ? hotkey : -1;
        // A preset key belongs to one preset at a time — steal it from whoever
        // holds it.
        if (slot >= 0) {
            for (com.renlanix.shadowsz.shadow.ShadowGroup other : cap.groups()) {
                if (other != group && other.hotkey == slot) other.hotkey = -1;
            }
        }
        group.hotkey = slot;
        group.members.clear();
        // Ids with no record are dropped and duplicates collapse, keeping the first-seen order.
        for (UUID id : members) {
            if (cap.byId(id) != null && !group.members.contains(id)) group.members.add(id);
        }
        sync(player);
    }

    public static void deleteGroup(ServerPlayer player, UUID groupId) {
        PlayerShadows cap = shadows(player);
        if (cap == null) return;
        if (cap.groups().removeIf(g -> g.id.equals(groupId))) sync(player);
    }

    /** Summons every stored member of the preset and applies its modes. */
    public static void summonGroup(ServerPlayer player, UUID groupId) {
        PlayerShadows cap = shadows(player);
        if (cap == null) return;
        summonGroupMembers(player, cap, cap.groupById(groupId));
    }

    /** Dismisses every member the preset holds that is currently summoned. */
    public static void dismissGroup(ServerPlayer player, UUID groupId) {
        PlayerShadows cap = shadows(player);
        if (cap == null) return;
        dismissGroupMembers(player, cap, cap.groupById(groupId));
    }

    /**
     * Preset summoning hotkey: toggles the whole group. Any member out means
     * the army is up, so the key dismisses it; nothing out means it summons.
     */
    public static void toggleGroupByHotkey(ServerPlayer player, int hotkey) {
        PlayerShadows cap = shadows(player);
        if (cap == null) return;
        com.renlanix.shadowsz.shadow.ShadowGroup group = cap.groupByHotkey(hotkey);
        if (group == null || group.members.isEmpty()) return;
        boolean anySummoned = false;
        for (UUID id : group.members) {
            ShadowData data = cap.byId(id);
            if (data != null && data.summonedUuid != null) {
                anySummoned = true;
                break;
            }
        }
        if (anySummoned) {
            dismissGroupMembers(player, cap, group);
        } else {
            summonGroupMembers(player, cap, group);
        }
    }

    private static void summonGroupMembers(ServerPlayer player, PlayerShadows cap, @Nullable com.renlanix.shadowsz.shadow.ShadowGroup group) {
        if (group == null || group.members.isEmpty()) return;
        int summoned = 0, simulCap = maxSimultaneous(player);
        int active = countSummoned(cap);
        for (UUID id : group.members) {
            ShadowData data = cap.byId(id);
            if (data == null || data.summonedUuid != null) continue; // missing or out
            // Leftovers beyond the cap simply stay stored.
            if (active >= simulCap) break;
            // Each member that comes out takes the preset's modes.
            if (summon(player, id, null, false)) {
                // The preset's modes override the record's own modes, both in the data and on the
                // live mob.
                applyPreset(player, cap.byId(id), group.behavior, group.aggroMode);
                summoned++; active++;
            }
        }
        if (summoned > 0) {
            player.displayClientMessage(net.minecraft.network.chat.Component.literal(
                            "Summoned " + summoned + (summoned == 1 ? " shadow" : " shadows") + (group.name.isEmpty() ? "." : " from " + group.name + "."))
                    .withStyle(net.minecraft.ChatFormatting.DARK_PURPLE), true);
        }
        // This syncs even when nothing came out, because summon ran with syncNow false.
        sync(player);
    }

    private static void dismissGroupMembers(ServerPlayer player, PlayerShadows cap, @Nullable com.renlanix.shadowsz.shadow.ShadowGroup group) {
        if (group == null) return;
        for (UUID id : group.members) {
            ShadowData data = cap.byId(id);
            if (data != null) dismissInternal(player, data);
        }
        sync(player);
    }

    /** Applies a preset's behavior and aggro modes to a shadow and its live mob. */
    private static void applyPreset(ServerPlayer player, @Nullable ShadowData data, int behavior, int aggroMode) {
        if (data == null) return;
        data.behavior = Math.floorMod(behavior, 3);
        data.aggroMode = Math.floorMod(aggroMode, 3);
        Mob mob = findSummoned(player, data);
        if (mob != null) {
            mob.getPersistentData().putInt(TAG_BEHAVIOR, data.behavior);
            mob.getPersistentData().putInt(TAG_AGGRO, data.aggroMode);
        }
    }

    /** Toggles the player's Shadow Eyes. */
    public static void toggleShadowEyes(ServerPlayer player) {
        PlayerShadows cap = shadows(player);
        if (cap == null) return;
        cap.shadowEyesEnabled = !cap.shadowEyesEnabled;
        player.playNotifySound(cap.shadowEyesEnabled
                        ? SoundEvents.BEACON_ACTIVATE : SoundEvents.BEACON_DEACTIVATE,
                SoundSource.PLAYERS, 0.5f, 1.4f);
        player.displayClientMessage(net.minecraft.network.chat.Component.literal(
                cap.shadowEyesEnabled ? "Shadow Eyes enabled." : "Shadow Eyes disabled.")
                .withStyle(net.minecraft.ChatFormatting.DARK_PURPLE), true);
        sync(player);
    }

    /** True when the player is attuned and has Shadow Eyes enabled. */
    public static boolean hasShadowEyes(Player player) {
        PlayerShadows cap = shadows(player);
        return cap != null && cap.attuned && cap.shadowEyesEnabled;
    }

    public static boolean isAttuned(Player player) {
        PlayerShadows cap = shadows(player);
        return cap != null && cap.attuned;
    }

    /** True when the server-wide attunement cap is reached and this player is not among the attuned. */
    public static boolean attunementFull(ServerPlayer player) {
        int max = com.renlanix.shadowsz.config.ShadowConfig.MAX_ATTUNED_PLAYERS.get();
        // Zero or a negative cap means unlimited attunement.
        if (max <= 0) return false;
        AttunedRoster roster = AttunedRoster.get(player.server);
        // A player already on the roster is never blocked, even when the roster is over the cap.
        return !roster.contains(player.getUUID()) && roster.count() >= max;
    }

    /** Adds an already attuned player to the server roster. */
    public static void recordAttunement(ServerPlayer player) {
        PlayerShadows cap = shadows(player);
        if (cap != null && cap.attuned) {
            AttunedRoster.get(player.server).add(player.getUUID());
        }
    }

    /** Attunes a player to the shadow powers, if a slot is free. */
    public static boolean grantPowers(ServerPlayer player) {
        PlayerShadows cap = shadows(player);
        if (cap == null || cap.attuned) return false;
        if (attunementFull(player)) return false;
        cap.attuned = true;
        AttunedRoster.get(player.server).add(player.getUUID());
        player.playNotifySound(SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 0.7f, 0.6f);
        player.sendSystemMessage(net.minecraft.network.chat.Component.literal(
                        "The shadows bind themselves to you. Their power is yours to command.")
                .withStyle(net.minecraft.ChatFormatting.DARK_PURPLE));
        refreshTitleBonuses(player);
        sync(player);
        return true;
    }

    /** Revokes the shadow powers, dismissing every summoned shadow first. */
    public static boolean revokePowers(ServerPlayer player) {
        PlayerShadows cap = shadows(player);
        if (cap == null || !cap.attuned) return false;
        // Summoned shadows are banked before attunement is dropped.
        dismissAll(player);
        cap.attuned = false;
        AttunedRoster.get(player.server).remove(player.getUUID());
        player.playNotifySound(SoundEvents.BEACON_DEACTIVATE, SoundSource.PLAYERS, 0.7f, 0.6f);
        player.sendSystemMessage(net.minecraft.network.chat.Component.literal(
                        "The shadows slip from your grasp. Their power is no longer yours.")
                .withStyle(net.minecraft.ChatFormatting.RED));
        refreshTitleBonuses(player);
        sync(player);
        return true;
    }

    /** Instantly swaps places with a summoned shadow in the same level, on a cooldown. */
    public static void teleportSwap(ServerPlayer player, UUID shadowId) {
        PlayerShadows cap = shadows(player);
        if (cap == null) return;
        ShadowData data = cap.byId(shadowId);
        if (data == null) return;
        // The cooldown is stored as absolute game time.
        long now = player.serverLevel().getGameTime();
        if (cap.teleportCooldownUntil > now) {
            player.displayClientMessage(net.minecraft.network.chat.Component
                            .literal("Teleport ready in " + formatSeconds((cap.teleportCooldownUntil - now) / 20) + ".")
                            .withStyle(net.minecraft.ChatFormatting.RED), true);
            return;
        }
        Mob mob = findSummoned(player, data);
        // Only shadows in the player's own level can be swapped with.
        if (mob == null || mob.level() != player.level()) {
            player.displayClientMessage(net.minecraft.network.chat.Component.literal("That shadow is not nearby.")
                    .withStyle(net.minecraft.ChatFormatting.RED), true);
            return;
        }

        // Both positions are captured before either teleport, so each party lands where the other
        // stood.
        Vec3 playerPos = player.position();
        Vec3 shadowPos = mob.position();
        float playerYaw = player.getYRot();
        float playerPitch = player.getXRot();
        ServerLevel level = player.serverLevel();

        level.sendParticles(net.minecraft.core.particles.ParticleTypes.PORTAL, playerPos.x, playerPos.y + 1, playerPos.z, 30, 0.3, 0.7, 0.3, 0.05);
        level.sendParticles(net.minecraft.core.particles.ParticleTypes.PORTAL, shadowPos.x, shadowPos.y + 1, shadowPos.z, 30, 0.3, 0.7, 0.3, 0.05);

        player.teleportTo(level, shadowPos.x, shadowPos.y, shadowPos.z, playerYaw, playerPitch);
        mob.teleportTo(playerPos.x, playerPos.y, playerPos.z);
        mob.getNavigation().stop();

        level.playSound(null, shadowPos.x, shadowPos.y, shadowPos.z, SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 1.0f, 1.0f);
        level.playSound(null, playerPos.x, playerPos.y, playerPos.z, SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 1.0f, 1.0f);

        // The configured seconds become ticks: 10 seconds gives a cooldown of 200 ticks.
        cap.teleportCooldownUntil = now + com.renlanix.shadowsz.config.ShadowConfig.TELEPORT_COOLDOWN_SECONDS.get() * 20L;
        sync(player);
    }

    /**
     * Commands every summoned shadow (within 32 blocks) to attack the given entity,
     * or makes all shadows stand down when the id names no living entity.
     */
    public static void attackTarget(ServerPlayer player, int entityId) {
        PlayerShadows cap = shadows(player);
        if (cap == null) return;

        // A negative id, or an id that names no living entity, turns the call into a stand-down
        // order for every shadow.
        LivingEntity target = entityId < 0 ? null
                : (player.level().getEntity(entityId) instanceof LivingEntity le ? le : null);
        if (target instanceof com.renlanix.shadowsz.entity.ShadowEntity) return; // never order an attack on a wild shadow
        // This rejects only the player's own shadows. Party shadows and other allies are filtered
        // per shadow by isValidShadowTarget.
        if (target instanceof Mob targetMob
                && isShadow(targetMob)
                && player.getUUID().equals(getOwnerId(targetMob))) {
            player.displayClientMessage(net.minecraft.network.chat.Component
                            .literal("You can't attack your own shadows.")
                            .withStyle(net.minecraft.ChatFormatting.RED), true);
            return;
        }

        int commanded = 0;
        for (ShadowData data : cap.all()) {
            Mob mob = findSummoned(player, data);
            if (mob == null) continue;
            if (target != null) {
                // The 32-block range is measured from the player.
                if (mob.distanceTo(player) > 32.0) continue;
                // Passive shadows skip the order; the rest of the squad still attacks.
                if (getAggroMode(mob) == ShadowData.AGGRO_PASSIVE) continue;
                if (!isValidShadowTarget(mob, target)) continue;
                mob.setTarget(target);
                // The stored order is what lets isCommanded and refreshCommandedTarget restore
                // this target after the AI clears it.
                mob.getPersistentData().putUUID(TAG_COMMANDED, target.getUUID());
                // Large monsters also get the order through their threat map.
                if (com.renlanix.shadowsz.compat.MonsterExpansion.isLargeMonster(mob)) {
                    com.renlanix.shadowsz.compat.MonsterExpansion.addThreat(mob, target.getUUID(), 200);
                    com.renlanix.shadowsz.compat.MonsterExpansion.setWandering(mob);
                }
                commanded++;
            } else {
                // Stand-down reaches every summoned shadow, regardless of distance.
                mob.getPersistentData().remove(TAG_COMMANDED);
                mob.setTarget(null);
                mob.setLastHurtByMob(null);
                mob.getNavigation().stop();
            }
        }
        if (target != null) {
            player.displayClientMessage(net.minecraft.network.chat.Component.literal(
                            commanded + (commanded == 1 ? " shadow attacks " : " shadows attack ") + target.getName().getString() + "!")
                    .withStyle(net.minecraft.ChatFormatting.DARK_PURPLE), true);
        } else {
            player.displayClientMessage(net.minecraft.network.chat.Component.literal("Your shadows stand down.")
                    .withStyle(net.minecraft.ChatFormatting.DARK_PURPLE), true);
        }
    }

    public static void togglePickup(ServerPlayer player, UUID shadowId) {
        PlayerShadows cap = shadows(player);
        if (cap == null) return;
        ShadowData data = cap.byId(shadowId);
        if (data == null) return;
        data.pickupItems = !data.pickupItems;
        sync(player);
    }

    /**
     * Shadow Storage cast: a single cast toggles whether this player's shadows
     * pick up items; a second cast within {@link #STORAGE_DOUBLE_CAST_TICKS}
     * restores the previous pickup state and opens the storage instead.
     */
    public static void castShadowStorage(ServerPlayer player) {
        PlayerShadows cap = shadows(player);
        if (cap == null) return;

        long now = player.level().getGameTime();
        // storageCastTick 0 means no pending first cast. A second cast within 100 ticks (5
        // seconds) counts as a double cast.
        if (cap.storageCastTick > 0 && now - cap.storageCastTick <= STORAGE_DOUBLE_CAST_TICKS) {
            // Second cast within the window: restore the pre-cast collection
            // state and open the storage.
            setPickupAll(cap, cap.storagePickupBefore);
            // Resetting the tick means a third cast starts a fresh single cast.
            cap.storageCastTick = 0;
            sync(player);
            openStorage(player);
            return;
        }

        // First cast: flip collection for every shadow, remembering the old state.
        boolean before = allCollecting(cap);
        cap.storagePickupBefore = before;
        cap.storageCastTick = now;
        setPickupAll(cap, !before);
        player.playNotifySound(before ? SoundEvents.BEACON_DEACTIVATE : SoundEvents.BEACON_ACTIVATE,
                SoundSource.PLAYERS, 0.5f, 1.2f);
        player.displayClientMessage(net.minecraft.network.chat.Component
                        .literal(before ? "Your shadows stop collecting."
                                : "Your shadows will collect what they find.")
                        .withStyle(net.minecraft.ChatFormatting.DARK_PURPLE), true);
        sync(player);
    }

    /** True when every stored shadow picks up items. */
    private static boolean allCollecting(PlayerShadows cap) {
        // With no shadows at all this returns false.
        if (cap.all().isEmpty()) return false;
        for (ShadowData data : cap.all()) {
            if (!data.pickupItems) return false;
        }
        return true;
    }

    private static void setPickupAll(PlayerShadows cap, boolean collecting) {
        for (ShadowData data : cap.all()) {
            data.pickupItems = collecting;
        }
    }

    /** True when the shadow is a guardian bound to a ward. */
    public static boolean isBound(Mob shadow) {
        return shadow.getPersistentData().hasUUID(TAG_GUARDIAN_WARD);
    }

    /** True when {@code victim} is the mob this shadow is bound to protect. */
    public static boolean isBoundMob(Mob shadow, @Nullable Entity victim) {
        if (victim == null) return false;
        CompoundTag pd = shadow.getPersistentData();
        return pd.hasUUID(TAG_GUARDIAN_WARD) && pd.getUUID(TAG_GUARDIAN_WARD).equals(victim.getUUID());
    }

    /**
     * Binds the shadow as guardian of {@code ward} for {@link #BIND_DURATION_TICKS},
     * dismissing it first so its stored state is current, and marks the ward with
     * its owner and shadow. Returns true when the bond was made.
     */
    public static boolean bindGuardian(ServerPlayer player, ShadowData data, LivingEntity ward) {
        if (data == null || ward == null) return false;
        dismissInternal(player, data); // banks current state
        data.boundWard = ward.getUUID();
        // The bond ends at an absolute game time: now + 12000 ticks, which is 10 minutes.
        data.boundUntil = player.serverLevel().getGameTime() + BIND_DURATION_TICKS;
        data.boundWardName = ward.getName().getString();
        ward.getPersistentData().putUUID(TAG_WARDED_OWNER, player.getUUID());
        ward.getPersistentData().putUUID(TAG_WARDED_SHADOW, data.id);
        sync(player);
        return true;
    }

    /** Picks the shadow to bind: the nearest summoned & unbound, else any unbound. */
    @Nullable
    public static ShadowData pickShadowToBind(ServerPlayer player, LivingEntity ward) {
        PlayerShadows cap = shadows(player);
        if (cap == null) return null;
        ShadowData nearestSummoned = null;
        ShadowData anyFree = null;
        double bestSqr = Double.MAX_VALUE;
        for (ShadowData data : cap.all()) {
            if (data.boundWard != null) continue; // already bound to something
            // The fallback is the first unbound record in iteration order, whether or not it is
            // summoned.
            if (anyFree == null) anyFree = data;
            Mob mob = findSummoned(player, data);
            if (mob != null && mob.isAlive()) {
                double d = mob.distanceToSqr(ward);
                if (d < bestSqr) { bestSqr = d; nearestSummoned = data; }
            }
        }
        return nearestSummoned != null ? nearestSummoned : anyFree;
    }

    /**
     * Per-tick guard upkeep from the owner's side: ends a lapsed bond, sends the
     * guardian at the nearest threat to its ward (manifesting it if needed),
     * stows it once the threat is gone, and otherwise marks the ward with a stain.
     */
    public static void tickGuardians(net.minecraft.server.level.ServerPlayer player) {
        PlayerShadows cap = shadows(player);
        if (cap == null) return;
        long now = player.level().getGameTime();
        for (ShadowData data : cap.all()) {
            if (data.boundWard == null) continue; // not a guardian

            // Expiry is checked before the ward is looked up, so a bond still ends on time when
            // the ward is unloaded.
            if (now >= data.boundUntil) {
                endGuardian(player, data, findEntity(player, data.boundWard), "faded");
                continue;
            }

            Entity wardEntity = findEntity(player, data.boundWard);
            LivingEntity ward = wardEntity instanceof LivingEntity le ? le : null;

            // While the ward can't be found, or is dead, nothing happens until expiry or
            // onWardDeath.
            if (ward == null || !ward.isAlive()) continue; // ward death is handled by onWardDeath

            LivingEntity threat = nearestThreat(player, ward);
            Mob guardian = data.summonedUuid != null ? findSummoned(player, data) : null;

            if (threat != null) {
                if (guardian == null) {
                    // A guardian manifests at the ward with no mana cost and no simultaneous-cap
                    // check.
                    guardian = manifestGuardian(player, data, ward);
                }
                if (guardian != null) {
                    guardian.setTarget(threat); // defend it against the threat
                    // The order is re-written every tick a threat exists, so the guardian's
                    // commanded target tracks the nearest threat.
                    guardian.getPersistentData().putUUID(TAG_COMMANDED, threat.getUUID());
                }
            } else if (guardian != null) {
                // Clear-up: tear down its minions and return it to storage.
                despawnGuardianMinions(ward);
                dismissInternal(player, data);
                sync(player);
            } else {
                // Nobody threatening its ward: leave a stain marker, not a shadow.
                spawnWardStain(ward);
            }
        }
    }

    @Nullable
    private static Entity findEntity(net.minecraft.server.level.ServerPlayer player, UUID id) {
        if (player.getServer() == null) return null;
        for (net.minecraft.server.level.ServerLevel level : player.getServer().getAllLevels()) {
            Entity e = level.getEntity(id);
            if (e != null) return e;
        }
        return null;
    }

    /** Materializes a guardian at the ward, already bound to it (no mana cost). */
    @Nullable
    private static Mob manifestGuardian(ServerPlayer player, ShadowData data, LivingEntity ward) {
        if (!(ward.level() instanceof ServerLevel level)) return null;
        Mob mob = createShadowMob(level, data);
        if (mob == null) return null;
        // The offset is within ±1 block of the ward on x and z.
        Vec3 pos = ward.position().add((player.getRandom().nextDouble() - 0.5) * 2, 0,
                (player.getRandom().nextDouble() - 0.5) * 2);
        // Guardians always come out with behavior 1 and aggro 2, whatever the record holds, and
        // carry the ward tag.
        placeShadowMob(player, data, level, mob, pos, ward.getYRot(), 1, 2, ward.getUUID());
        level.sendParticles(net.minecraft.core.particles.ParticleTypes.PORTAL,
                pos.x, pos.y + mob.getBbHeight() / 2, pos.z, 30, 0.3, 0.5, 0.3, 0.05);
        level.playSound(null, pos.x, pos.y, pos.z, SoundEvents.ENDERMAN_TELEPORT, SoundSource.NEUTRAL, 1.0f, 0.6f);
        sync(player);
        return mob;
    }

    /**
     * Tears down a bond: dismisses the guardian, despawns remaining minions,
     * severs the ward's NBT, clears the shadow's record, and announces it.
     */
    public static void endGuardian(ServerPlayer player, ShadowData data, @Nullable Entity ward, String reason) {
        if (data.summonedUuid != null) {
            dismissInternal(player, data); // vanish the guardian; state banks to mobNbt
        }
        // The ward's name is captured before the record is cleared, for the message below.
        String wardName = data.boundWardName;
        data.boundWard = null;
        data.boundUntil = 0L;
        data.boundWardName = "";
        if (ward != null) {
            if (ward instanceof LivingEntity livingWard) despawnGuardianMinions(livingWard);
            ward.getPersistentData().remove(TAG_WARDED_OWNER);
            ward.getPersistentData().remove(TAG_WARDED_SHADOW);
        }
        String shadowName = data.name.isEmpty() ? "A shadow" : data.name;
        // Only "failed" goes to chat. Any other reason shows on the action bar.
        if ("failed".equals(reason)) {
            player.sendSystemMessage(net.minecraft.network.chat.Component
                    .literal(shadowName + " failed protecting " + wardName + ".")
                    .withStyle(net.minecraft.ChatFormatting.DARK_PURPLE));
        } else {
            player.displayClientMessage(net.minecraft.network.chat.Component
                    .literal(shadowName + "'s bond with " + wardName + " has faded.")
                    .withStyle(net.minecraft.ChatFormatting.DARK_PURPLE), true);
        }
        sync(player);
    }

    /** Called when a ward dies: ends its guardian's bond as failed. */
    public static void onWardDeath(LivingEntity ward) {
        CompoundTag pd = ward.getPersistentData();
        if (!pd.hasUUID(TAG_WARDED_OWNER) || !pd.hasUUID(TAG_WARDED_SHADOW) || ward.getServer() == null) return;
        ServerPlayer owner = ward.getServer().getPlayerList().getPlayer(pd.getUUID(TAG_WARDED_OWNER));
        // The owner must be online. Otherwise the bond stays until tickGuardians times it out.
        if (owner == null) return;
        PlayerShadows cap = shadows(owner);
        if (cap == null) return;
        ShadowData data = cap.byId(pd.getUUID(TAG_WARDED_SHADOW));
        if (data != null) endGuardian(owner, data, ward, "failed");
    }

    /** Despawns every guardian minion spawned to defend this ward. */
    private static void despawnGuardianMinions(LivingEntity ward) {
        if (!(ward.level() instanceof net.minecraft.server.level.ServerLevel level)) return;
        UUID wardId = ward.getUUID();
        // Minions are searched within 20 blocks of the ward.
        for (Mob m : level.getEntitiesOfClass(Mob.class, ward.getBoundingBox().inflate(20),
                mob -> mob.getPersistentData().hasUUID(TAG_GUARDIAN_WARD)
                        && !mob.getPersistentData().hasUUID(TAG_SHADOW_ID) // minions only, not stored shadows
                        && wardId.equals(mob.getPersistentData().getUUID(TAG_GUARDIAN_WARD)))) {
            releaseChunkTicket(m);
            m.discard();
        }
    }

    /** A smoke stain at the ward's feet, marking it as guarded. */
    private static void spawnWardStain(LivingEntity ward) {
        if (!(ward.level() instanceof net.minecraft.server.level.ServerLevel level)) return;
        double y = ward.getY() + 0.05;
        level.sendParticles(net.minecraft.core.particles.ParticleTypes.SMOKE,
                ward.getX(), y, ward.getZ(), 6, 0.45, 0.0, 0.45, 0.0);
        level.sendParticles(net.minecraft.core.particles.ParticleTypes.PORTAL,
                ward.getX(), y, ward.getZ(), 3, 0.45, 0.0, 0.45, 0.01);
    }

    /** Nearest threat to the ward within the guard radius. */
    @Nullable
    private static LivingEntity nearestThreat(ServerPlayer owner, LivingEntity ward) {
        final double radius = GUARDIAN_THREAT_RADIUS;
        LivingEntity best = null;
        double bestSqr = radius * radius;
        // The box is inflated by 10 blocks. The strict squared test keeps only candidates closer
        // than 10 (under 100 squared).
        for (LivingEntity e : ward.level().getEntitiesOfClass(LivingEntity.class,
                ward.getBoundingBox().inflate(radius), le -> isThreatTo(owner, ward, le))) {
            double d = ward.distanceToSqr(e);
            if (d < bestSqr) { bestSqr = d; best = e; }
        }
        return best;
    }

    private static boolean isThreatTo(ServerPlayer owner, LivingEntity ward, LivingEntity candidate) {
        // All exclusions run before the Enemy test, so owned, protected or allied hostiles never
        // count as threats.
        if (candidate == ward || candidate == owner || !candidate.isAlive()) return false;
        // these must never count as threats to your own ward
        if (candidate instanceof com.renlanix.shadowsz.entity.ShadowEntity) return false;
        if (isProtectedFromShadows(candidate)) return false;
        if (candidate instanceof Mob m && isShadow(m) && (owner.getUUID().equals(getOwnerId(m))
                || PartyManager.inSameParty(owner.getUUID(), getOwnerId(m)))) return false;
        if (candidate instanceof OwnableEntity ownable && owner.getUUID().equals(ownable.getOwnerUUID())) return false;
        if (candidate instanceof net.minecraft.world.entity.animal.IronGolem || candidate instanceof net.minecraft.world.entity.animal.SnowGolem) return false;
        // true hostiles always count; neutral mobs only once they're after the ward.
        if (candidate instanceof net.minecraft.world.entity.monster.Enemy) return true;
        // A neutral mob counts only while its current target is exactly this ward.
        return candidate instanceof Mob hunter && hunter.getTarget() == ward;
    }

    /**
     * The mana a shadow costs to summon: {@link #MANA_PER_HEALTH} per point of
     * max health, times the configured cost multiplier.
     */
    public static float manaCost(float maxHealth) {
        double multiplier = com.renlanix.shadowsz.config.ShadowConfig.MANA_COST_MULTIPLIER.get();
        // For example, 20 max health with multiplier 1.0 costs 25 mana, and 40 health with
        // multiplier 0.5 also costs 25.
        return (float) (maxHealth * MANA_PER_HEALTH * multiplier);
    }

    // Attribute modifier ids for allocated stat points
    private static final ResourceLocation ATTR_MOD_HEALTH = ResourceLocation.fromNamespaceAndPath("shadowsz", "stat_health");
    private static final ResourceLocation ATTR_MOD_ARMOR  = ResourceLocation.fromNamespaceAndPath("shadowsz", "stat_armor");

    /** Base stat multiplier before any points are allocated. */
    public static final double BASE_MULTIPLIER = 0.75;
    /** Each primary point adds 1% to health and damage on top of the base multiplier. */
    public static final double MULTIPLIER_PER_POINT = 0.01;
    /** Each armor point adds 0.25 armor. */
    public static final double ARMOR_PER_POINT = 0.25;
    public static final int MAX_LEVEL = 999;
    /** Upper bound on stored shadows in Progress Mode. */
    public static final int PROGRESS_MAX_STORED = 10_000;
    /** Player level that unlocks Shadow Fusion (same-type shadows fusing). */
    public static final int OVERLORD_LEVEL = 26;
    /** Player level that unlocks Shadow Equipment (worn and held gear). */
    public static final int MONARCH_LEVEL = 75;

    /** Total stat multiplier for a shadow from its allocated points, using the configured base. */
    public static double statMultiplier(int points) {
        return statMultiplier(points, com.renlanix.shadowsz.config.ShadowConfig.SHADOW_STRENGTH_BASE.get());
    }

    /** Same curve resolved against an explicit base. */
    public static double statMultiplier(int points, double base) {
        // This is linear with no cap. With base 0.75, 10 points gives 0.85 and 25 points gives
        // 1.0.
        return base + MULTIPLIER_PER_POINT * points;
    }

    /**
     * Damage multiplier from allocated points, raised for named shadows and by
     * the Monarch buff while the shadow is near its Shadow Monarch.
     */
    public static double damageMultiplier(Mob shadow) {
        ShadowData data = dataFor(shadow);
        if (data == null) return 1.0;

        double mult = com.renlanix.shadowsz.config.ShadowConfig.LEVELING_ENABLED.get()
                ? statMultiplier(data.allocDamage) : 1.0;
        // Named shadows hit 10% harder
        mult *= data.named ? 1.1 : 1.0;
        // Monarch radius buff
        mult *= monarchBuffActive(shadow) ? 1.0 + monarchBuff() : 1.0;
        return mult;
    }

    /**
     * Flat damage bonus from a shadow's ATTACK_DAMAGE modifiers (e.g. its held
     * weapon): the part of the attribute above its base value.
     */
    public static float weaponDamageBonus(Mob shadow) {
        net.minecraft.world.entity.ai.attributes.AttributeInstance inst =
                shadow.getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_DAMAGE);
        if (inst == null) return 0f;
        // For example, a base of 2 and a value of 9 give a bonus of 7. A net negative modifier
        // gives 0, never a penalty.
        double bonus = inst.getValue() - inst.getBaseValue();
        return bonus > 0 ? (float) bonus : 0f;
    }

    // ── Monarch radius buff ─────────────────────────────────────────────
    // A shadow within monarchRadius() of its level-75 Shadow Monarch owner
    // gains monarchBuff() to MAX_HEALTH and ARMOR, as transient modifiers.

    public static double monarchRadius() {
        return com.renlanix.shadowsz.config.ShadowConfig.MONARCH_RADIUS.get();
    }

    public static double monarchBuff() {
        return com.renlanix.shadowsz.config.ShadowConfig.MONARCH_BUFF.get();
    }

    // ── Player titles & bonuses ─────────────────────────────────────────
    // A player's progress title grants Umbral spell power, mana regen and
    // max mana. Re-applied (replaced, never stacked) whenever it may change.

    private static final ResourceLocation ATTR_TITLE_POWER = ResourceLocation.fromNamespaceAndPath("shadowsz", "title_umbral_power");
    private static final ResourceLocation ATTR_TITLE_REGEN = ResourceLocation.fromNamespaceAndPath("shadowsz", "title_mana_regen");
    private static final ResourceLocation ATTR_TITLE_MANA  = ResourceLocation.fromNamespaceAndPath("shadowsz", "title_max_mana");

    /** Title ladder with its Umbral power / mana regen / max mana bonus. */
    public enum Title {
        /**
         * Each bonus is added flat (ADD_VALUE) after scaling by TITLE_BONUS_MULTIPLIER.
         */
        NECROMANCER("Necromancer",     0.05, 0.00, 0.0),
        SHADOW_OVERLORD("Shadow Overlord",  0.15, 0.05, 100.0),
        SHADOW_MONARCH("Shadow Monarch",  0.25, 0.15, 300.0);

        public final String display;
        public final double umbralPower;
        public final double manaRegen;
        public final double maxMana;

        Title(String display, double umbralPower, double manaRegen, double maxMana) {
            this.display = display;
            this.umbralPower = umbralPower;
            this.manaRegen = manaRegen;
            this.maxMana = maxMana;
        }
    }

    /** The title a player level grants. */
    public static Title titleFor(int level) {
        // Thresholds are checked high to low: levels 26..74 give Overlord and 75 or more give
        // Monarch.
        if (level >= MONARCH_LEVEL)    return Title.SHADOW_MONARCH;
        if (level >= OVERLORD_LEVEL)   return Title.SHADOW_OVERLORD;
        return Title.NECROMANCER;
    }

    /** While Progress Mode is on, fusion unlocks with the Shadow Overlord title level. */
    public static boolean fusionAvailable(Player player) {
        return com.renlanix.shadowsz.config.ShadowConfig.PROGRESS_MODE.get()
                ? playerLevel(player) >= OVERLORD_LEVEL
                : com.renlanix.shadowsz.config.ShadowConfig.FUSION_ENABLED.get();
    }

    /** Equipping shadows unlocks with the Shadow Monarch title level (Progress Mode). */
    public static boolean equipmentAvailable(Player player) {
        return com.renlanix.shadowsz.config.ShadowConfig.PROGRESS_MODE.get()
                ? playerLevel(player) >= MONARCH_LEVEL
                : com.renlanix.shadowsz.config.ShadowConfig.EQUIPMENT_ENABLED.get();
    }

    // ── Player progress ──────────────
    // XP needed to advance FROM a level = BASE + (level - 1) * STEP.

    public static int playerXpToNext(int level) {
        // Levels below 1 are treated as 1, so level 1 needs exactly BASE. With BASE 100 and STEP
        // 50, level 3 needs 200.
        return com.renlanix.shadowsz.config.ShadowConfig.PLAYER_XP_BASE.get()
                + (Math.max(1, level) - 1) * com.renlanix.shadowsz.config.ShadowConfig.PLAYER_XP_STEP.get();
    }

    public static int playerLevel(Player player) {
        PlayerShadows cap = shadows(player);
        return cap == null ? 1 : Math.max(1, cap.playerLevel);
    }

    /**
     * How many shadows may be out at once — fixed config cap when Progress
     * Mode is off, level-scaled otherwise.
     */
    public static int maxSimultaneous(Player player) {
        if (!com.renlanix.shadowsz.config.ShadowConfig.PROGRESS_MODE.get())
            return com.renlanix.shadowsz.config.ShadowConfig.MAX_SHADOWS.get();
        int lvl = playerLevel(player);
        // For example, level 1 allows 3, level 5 allows 4, level 10 allows 5, level 20 allows 6
        // and level 40 allows 7.
        return 3 + (lvl >= 5 ? 1 : 0) + (lvl >= 10 ? 1 : 0) + lvl / 20;
    }

    public static int maxStored(Player player) {
        if (!com.renlanix.shadowsz.config.ShadowConfig.PROGRESS_MODE.get())
            return com.renlanix.shadowsz.config.ShadowConfig.MAX_STORED_SHADOWS.get();
        // For example, level 30 allows 25 stored shadows.
        return Math.min(10 + playerLevel(player) / 2, PROGRESS_MAX_STORED);
    }

    /**
     * Aura of the Monarch: tries to turn a mob into a temporary shadow.
     * <p>
     * chance = BASE_CHANCE x mana / (maxHealth x CONVERSION_K x DIFFICULTY), clamped to 5%..95%.
     * On success the shadow is stored and manifested where the mob stands.
     *
     * @return false if the player has no shadow data or no free storage; true once a roll was made.
     */
    public static boolean tryAuraConvert(ServerPlayer player, Mob mob, String typeId) {
        PlayerShadows cap = shadows(player);
        if (cap == null) return false;
        // A full storage returns false before any roll, so no attempt is counted.
        if (cap.all().size() >= maxStored(player)) return false;

        ServerLevel level = player.serverLevel();
        double cx = mob.getX(), cy = mob.getY() + mob.getBbHeight() / 2, cz = mob.getZ();
        // A max health floor of 1 keeps the division defined.
        double maxHp = Math.max(1, mob.getMaxHealth());
        double k = com.renlanix.shadowsz.config.ShadowConfig.CONVERSION_K.get()
                * com.renlanix.shadowsz.config.ShadowConfig.MANA_ABSORPTION_DIFFICULTY.get();
        double mana = IronsSpellbooks.getMana(player);
        // For example, a base chance of 0.5, 200 mana, 20 max health and k = 2 give 0.5 × 200 / 40
        // = 2.5, which the clamp cuts to 0.95. Zero mana still leaves 0.05.
        double chance = com.renlanix.shadowsz.config.ShadowConfig.CONVERSION_BASE_CHANCE.get() * (mana / (maxHp * k));
        chance = net.minecraft.util.Mth.clamp(chance, 0.05, 0.95);

        if (player.getRandom().nextDouble() >= chance) {
            level.sendParticles(net.minecraft.core.particles.ParticleTypes.SMOKE, cx, cy, cz, 12, 0.25, 0.4, 0.25, 0.02);
            level.sendParticles(net.minecraft.core.particles.ParticleTypes.PORTAL, cx, cy, cz, 10, 0.25, 0.4, 0.25, 0.05);
            return true; // failed roll still counts as an attempt
        }

        // SUCCESS
        ShadowData data = new ShadowData();
        data.typeId = typeId;
        CompoundTag nbt = mob.saveWithoutId(new CompoundTag());
        com.renlanix.shadowsz.shadow.ShadowEvents.sanitize(nbt);
        data.mobNbt = nbt;
        data.maxHealth = mob.getMaxHealth();
        data.currentHealth = mob.getMaxHealth();
        data.auraTemp = true;

        EntityType<?> origType = EntityType.byString(typeId).orElse(null);
        if (origType != null) {
            // The dummy exists only to test whether the type is a TamableAnimal, and is discarded
            // right after.
            Entity dummy = origType.create(level);
            if (dummy instanceof net.minecraft.world.entity.TamableAnimal) {
                // The stored Owner is replaced and Sitting is cleared, so the loaded copy is tamed
                // to this player and standing.
                data.mobNbt.remove("Owner");
                data.mobNbt.putUUID("Owner", player.getUUID());
                data.mobNbt.putBoolean("Sitting", false);
            }
            if (dummy != null) dummy.discard();
        }

        // The record is added before manifesting, because placeShadowMob writes the summoned UUID
        // into it.
        cap.add(data);

        // Manifest it right away where the mob stands.
        manifestAuraShadow(player, data, new Vec3(mob.getX(), mob.getY(), mob.getZ()));

        sync(player);
        return true;
    }

    /** Manifest an aura-captured shadow at the given position. */
    private static void manifestAuraShadow(ServerPlayer player, ShadowData data, Vec3 pos) {
        if (!(player.level() instanceof ServerLevel level)) return;
        Mob mob = createShadowMob(level, data);
        if (mob == null) return;
        // Aura shadows come out with behavior 1 and aggro 2.
        placeShadowMob(player, data, level, mob, pos, player.getYRot(), 1, 2, null);
        level.sendParticles(net.minecraft.core.particles.ParticleTypes.REVERSE_PORTAL,
                pos.x, pos.y + mob.getBbHeight() / 2, pos.z, 30, 0.3, 0.5, 0.3, 0.05);
        level.playSound(null, pos.x, pos.y, pos.z, net.minecraft.sounds.SoundEvents.SOUL_ESCAPE,
                net.minecraft.sounds.SoundSource.NEUTRAL, 1.0f, 0.7f);
    }

    /** Removes an aura shadow's stored record and its group memberships. */
    public static void removeAuraShadowData(ServerPlayer owner, UUID shadowId) {
        PlayerShadows cap = shadows(owner);
        if (cap == null) return;
        cap.remove(shadowId);
        for (com.renlanix.shadowsz.shadow.ShadowGroup group : cap.groups()) {
            group.members.remove(shadowId);
        }
        sync(owner);
    }

    /**
     * Dismisses and deletes every aura-captured shadow, so none linger once the
     * aura ends.
     */
    public static void purgeAuraShadows(ServerPlayer player) {
        PlayerShadows cap = shadows(player);
        if (cap == null) return;
        // Common case — no aura shadows — skips the copy-and-iterate pass.
        boolean any = false;
        for (ShadowData data : cap.all()) {
            if (data.auraTemp) { any = true; break; }
        }
        if (!any) return;
        int removed = 0;
        // Snapshot: removing records would otherwise mutate the live
        // collection mid-iteration.
        for (ShadowData data : new ArrayList<>(cap.all())) {
            if (!data.auraTemp) continue;
            dismissInternal(player, data);
            cap.remove(data.id);
            for (com.renlanix.shadowsz.shadow.ShadowGroup group : cap.groups()) {
                group.members.remove(data.id);
            }
            removed++;
        }
        if (removed > 0) {
            player.sendSystemMessage(net.minecraft.network.chat.Component.literal(
                            "The Aura of the Monarch fades — " + removed + (removed == 1 ? " shadow returns" : " shadows return") + " to dust.")
                    .withStyle(net.minecraft.ChatFormatting.DARK_PURPLE));
            sync(player);
        }
    }

    /** Awards player-level XP (Progress Mode, attuned players only). */
    public static void awardPlayerXp(ServerPlayer player, float xpHealth) {
        if (!com.renlanix.shadowsz.config.ShadowConfig.PROGRESS_MODE.get()) return;
        if (!isAttuned(player)) return; // only attuned players progress
        PlayerShadows cap = shadows(player);
        if (cap == null) return;
        if (cap.playerLevel >= MAX_LEVEL) return;
        // Every award is worth at least 1 XP, so 0.4 still counts.
        cap.playerXp += Math.max(1, Math.round(xpHealth));

        boolean leveled = false;
        int levelBefore = cap.playerLevel;
        // Leftover XP carries through several levels. If 100 then 150 are needed, 300 XP at level
        // 1 reaches level 3 with 50 left.
        while (cap.playerLevel < MAX_LEVEL && cap.playerXp >= playerXpToNext(cap.playerLevel)) {
            cap.playerXp -= playerXpToNext(cap.playerLevel);
            cap.playerLevel++;
            leveled = true;
        }
        // No XP is banked at the level cap
        if (cap.playerLevel >= MAX_LEVEL) {
            cap.playerXp = 0;
        }
        if (leveled) {
            player.playNotifySound(net.minecraft.sounds.SoundEvents.PLAYER_LEVELUP,
                    net.minecraft.sounds.SoundSource.PLAYERS, 0.6f, 1.0f);
            player.displayClientMessage(net.minecraft.network.chat.Component
                            .literal("You reached level " + cap.playerLevel + " — " + titleFor(cap.playerLevel).display + "!")
                            .withStyle(net.minecraft.ChatFormatting.DARK_PURPLE), false);

            // Announce fusion & equipment unlocks when crossing their levels
            if (levelBefore < OVERLORD_LEVEL && cap.playerLevel >= OVERLORD_LEVEL) {
                player.displayClientMessage(net.minecraft.network.chat.Component.literal(
                                "Shadow Fusion unlocked — shadows of the same type can now be fused.")
                        .withStyle(net.minecraft.ChatFormatting.LIGHT_PURPLE), false);
            }
            if (levelBefore < MONARCH_LEVEL && cap.playerLevel >= MONARCH_LEVEL) {
                player.displayClientMessage(net.minecraft.network.chat.Component.literal(
                                "Shadow Equipment unlocked — your shadows can now be given armor and weapons.")
                        .withStyle(net.minecraft.ChatFormatting.LIGHT_PURPLE), false);
            }
            refreshTitleBonuses(player);
        }
        sync(player);
    }

    /** Grants free player levels (admin). Returns the new level. */
    public static int addPlayerLevels(ServerPlayer player, int amount) {
        PlayerShadows cap = shadows(player);
        if (cap == null) return 1;
        // A negative amount lowers the level. The result stays within 1..999, and XP is kept
        // except at the cap.
        cap.playerLevel = net.minecraft.util.Mth.clamp(cap.playerLevel + amount, 1, MAX_LEVEL);
        if (cap.playerLevel >= MAX_LEVEL) {
            cap.playerXp = 0;
        }
        refreshTitleBonuses(player);
        sync(player);
        return cap.playerLevel;
    }

    /**
     * Fuses two same-type shadows: the sacrifice is consumed and its total XP
     * flows into the original.
     */
    public static void fuseShadows(ServerPlayer player, UUID originalId, UUID sacrificeId) {
        if (originalId.equals(sacrificeId)) return;
        if (!fusionAvailable(player)) {
            if (com.renlanix.shadowsz.config.ShadowConfig.PROGRESS_MODE.get()) {
                player.displayClientMessage(net.minecraft.network.chat.Component
                                .literal("Fusing shadows is the mark of a Shadow Overlord — reach level " + OVERLORD_LEVEL + ".")
                                .withStyle(net.minecraft.ChatFormatting.RED), true);
            }
            return;
        }
        PlayerShadows cap = shadows(player);
        if (cap == null) return;
        ShadowData original = cap.byId(originalId);
        ShadowData sacrifice = cap.byId(sacrificeId);
        if (original == null || sacrifice == null) return;
        if (!original.typeId.equals(sacrifice.typeId)) return; // same type only

        // XP moves over before the sacrifice's record is removed.
        original.addXp(sacrifice.totalXp());

        // The sacrifice ceases to exist for good — same steps as releasing it
        dismissInternal(player, sacrifice);
        returnEquipment(player, sacrifice);
        cap.remove(sacrifice.id);
        for (com.renlanix.shadowsz.shadow.ShadowGroup group : cap.groups()) {
            group.members.remove(sacrifice.id);
        }

        // Refresh the original's attributes, or its resting max health if stored
        Mob mob = findSummoned(player, original);
        // A live original gets new modifiers, but its current health is not topped up.
        if (mob != null) {
            applyAttributes(mob, original);
        } else {
            recomputeRestingMaxHealth(player, original);
        }
        sync(player);

        String name = original.name.isEmpty() ? "shadow" : original.name;
        player.displayClientMessage(net.minecraft.network.chat.Component.literal(
                        "Fusion complete — your " + name + " is now level " + original.level + ".")
                .withStyle(net.minecraft.ChatFormatting.LIGHT_PURPLE), false);
    }

    /** Grants levels to every summoned shadow (admin). Returns how many were affected. */
    public static int levelSummonedShadows(ServerPlayer player, int amount) {
        PlayerShadows cap = shadows(player);
        if (cap == null) return 0;
        int count = 0;
        for (ShadowData data : cap.all()) {
            if (data.summonedUuid == null) continue;
            data.addLevels(amount);
            count++;
        }
        if (count > 0) {
            sync(player);
        }
        return count;
    }

    /**
     * Re-applies the title bonuses from the CURRENT player level. Replaces the
     * modifiers by a fixed id, so it is safe to call as often as wanted.
     */
    public static void refreshTitleBonuses(ServerPlayer player) {
        Title t = null;
        // With Progress Mode off or the player not attuned, there is no title and every title
        // modifier is removed.
        if (com.renlanix.shadowsz.config.ShadowConfig.PROGRESS_MODE.get() && isAttuned(player)) {
            t = titleFor(playerLevel(player));
        }

        double mult = com.renlanix.shadowsz.config.ShadowConfig.TITLE_BONUS_MULTIPLIER.get();
        applyTitleMod(player, ModSchools.UMBRAL_SPELL_POWER, ATTR_TITLE_POWER, t == null ? 0.0 : t.umbralPower * mult);
        applyTitleMod(player, AttributeRegistry.MANA_REGEN, ATTR_TITLE_REGEN, t == null ? 0.0 : t.manaRegen * mult);
        applyTitleMod(player, AttributeRegistry.MAX_MANA, ATTR_TITLE_MANA, t == null ? 0.0 : t.maxMana * mult);
    }

    private static void applyTitleMod(ServerPlayer player, net.minecraft.core.Holder<net.minecraft.world.entity.ai.attributes.Attribute> attr,
                                      ResourceLocation id, double amount) {
        net.minecraft.world.entity.ai.attributes.AttributeInstance inst = player.getAttribute(attr);
        if (inst == null) return;
        // The old modifier is removed by its fixed id before the add, so at most one copy exists.
        // An amount of 0 leaves none.
        inst.removeModifier(id);
        if (amount != 0.0) {
            inst.addTransientModifier(new net.minecraft.world.entity.ai.attributes.AttributeModifier(
                    id, amount, net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADD_VALUE));
        }
    }

    // ── Monarch crown color ────────────────────────────────────────────────

    private static final ResourceLocation MONARCH_MOD = ResourceLocation.fromNamespaceAndPath("shadowsz", "monarch_buff");

    /** A player is the Shadow Monarch at player level 75 — and only then. */
    public static boolean isMonarch(Player player) {
        return player != null
                && com.renlanix.shadowsz.config.ShadowConfig.PROGRESS_MODE.get()
                && isAttuned(player)
                && playerLevel(player) >= MONARCH_LEVEL;
    }

    /** True if the shadow belongs to a Shadow Monarch. */
    public static boolean isMonarchOwner(Mob shadow) {
        return isMonarch(getOwner(shadow));
    }

    private static final String TAG_MONARCH_COLOR = "shadowsz_monarch_color";

    /** Sends the shadow's Monarch color to tracking clients when it changes. */
    public static void syncMonarchColor(Mob shadow) {
        boolean monarch = isMonarchOwner(shadow);
        CompoundTag pd = shadow.getPersistentData();
        // The last value sent is kept in persistent data, so a packet goes out only on change. The
        // first call always sends.
        if (pd.contains(TAG_MONARCH_COLOR) && pd.getBoolean(TAG_MONARCH_COLOR) == monarch) return;
        pd.putBoolean(TAG_MONARCH_COLOR, monarch);
        ModNetwork.sendToTracking(new MarkShadowS2C(shadow.getId(), monarch), shadow);
    }

    /**
     * True when this shadow is within range of its level-75 owner in the same
     * level (Progress Mode only).
     */
    public static boolean monarchBuffActive(Mob shadow) {
        if (!com.renlanix.shadowsz.config.ShadowConfig.PROGRESS_MODE.get()) return false;
        Player owner = getOwner(shadow);
        // An owner in a different level never buffs.
        if (owner == null || owner.level() != shadow.level()) return false;
        if (playerLevel(owner) < MONARCH_LEVEL) return false;
        double radius = monarchRadius();
        // This compares squared distances inclusively: with radius 8, a squared distance of 64
        // still counts.
        return owner.distanceToSqr(shadow) <= radius * radius;
    }

    /**
     * Re-evaluates the Monarch buff and keeps effective health stable across it:
     * when the buff turns on, current health grows by the same amount the max
     * grew; when it turns off, health is clamped to the new max.
     */
    public static void updateMonarchBuff(Mob shadow) {
        boolean active = monarchBuffActive(shadow);
        float oldMax = shadow.getMaxHealth();
        float oldHp = shadow.getHealth();

        setMonarchMod(shadow, Attributes.MAX_HEALTH, active);
        setMonarchMod(shadow, Attributes.ARMOR, active);

        float newMax = shadow.getMaxHealth();
        // For example, max 20 with a 0.25 buff becomes 25, and 15 health becomes 20. When the buff
        // ends, 25 drops back to 20 and 22 health is cut to 20.
        if (newMax > oldMax) {
            // Buff on: grow current by the exact HP the max grew (capped at new max).
            shadow.setHealth(Math.min(oldHp + (newMax - oldMax), newMax));
        } else if (newMax < oldMax) {
            // Buff off: never float above the (now lower) cap.
            shadow.setHealth(Math.min(oldHp, newMax));
        }
    }

    private static void setMonarchMod(Mob shadow, net.minecraft.core.Holder<net.minecraft.world.entity.ai.attributes.Attribute> attr, boolean active) {
        net.minecraft.world.entity.ai.attributes.AttributeInstance inst = shadow.getAttribute(attr);
        if (inst == null) return;
        // The modifier is touched only when its state must change. At 0.25 (ADD_MULTIPLIED_TOTAL)
        // the total is multiplied by 1.25.
        boolean present = inst.getModifier(MONARCH_MOD) != null;
        if (active && !present) {
            inst.addTransientModifier(new net.minecraft.world.entity.ai.attributes.AttributeModifier(
                    MONARCH_MOD, monarchBuff(), net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        } else if (!active && present) {
            inst.removeModifier(MONARCH_MOD);
        }
    }

    /**
     * Awards progress XP for a kill by one of the player's shadows.
     *
     * @param mob      the shadow that landed the kill
     * @param xpHealth XP amount, rounded and at least 1
     */
    public static void awardKill(Mob mob, float xpHealth) {
        // This needs leveling on and the owner online anywhere on the server.
        if (!com.renlanix.shadowsz.config.ShadowConfig.LEVELING_ENABLED.get()) return;
        UUID ownerId = getOwnerId(mob);
        if (ownerId == null || !mob.getPersistentData().hasUUID(TAG_SHADOW_ID)) return;
        if (!(mob.level() instanceof ServerLevel level) || level.getServer() == null) return;
        ServerPlayer owner = level.getServer().getPlayerList().getPlayer(ownerId);
        if (owner == null) return;

        PlayerShadows cap = shadows(owner);
        if (cap == null) return;
        ShadowData data = cap.byId(mob.getPersistentData().getUUID(TAG_SHADOW_ID));
        if (data == null) return;

        int amount = Math.max(1, Math.round(xpHealth));
        if (data.addXp(amount) > 0) {
            owner.playNotifySound(net.minecraft.sounds.SoundEvents.PLAYER_LEVELUP,
                    net.minecraft.sounds.SoundSource.PLAYERS, 0.4f, 1.6f);
            String who = data.name.isEmpty() ? "A shadow" : data.name;
            String rank = ShadowData.rankName(data.level);
            owner.displayClientMessage(net.minecraft.network.chat.Component
                            .literal(who + " reached level " + data.level + (rank.isEmpty() ? "" : " — " + rank) + "!")
                            .withStyle(ShadowData.rankColor(data.level)), true);
        }
        sync(owner);
    }

    public static void spendPoint(ServerPlayer player, UUID shadowId, int attr) {
        spendPoints(player, shadowId, attr, 1);
    }

    /** Spends up to {@code requested} points at once on one attribute (0 health, 2 damage, 3 armor). */
    public static void spendPoints(ServerPlayer player, UUID shadowId, int attr, int requested) {
        PlayerShadows cap = shadows(player);
        if (cap == null) return;
        ShadowData data = cap.byId(shadowId);
        if (data == null || data.attributePoints <= 0) return;
        // A request of 0 or less counts as 1, and no more than the available points are spent.
        // Requesting 10 with 4 available spends 4.
        int spend = Math.min(Math.max(1, requested), data.attributePoints);
        switch (attr) {
            case 0 -> data.allocHealth += spend;
            case 2 -> data.allocDamage += spend;
            case 3 -> data.allocArmor += spend;
            // Values other than 0, 2 and 3 return before any points are deducted.
            default -> { return; }
        }
        data.attributePoints -= spend;

        Mob mob = findSummoned(player, data);
        if (mob != null) {
            // Raising max health grows current health by the same amount, keeping
            // the deficit: max 20 at 15hp -> max 30 -> 25hp, still missing 5.
            // Otherwise current health is only clamped to the new max.
            float oldMax = mob.getMaxHealth();
            float oldHp = mob.getHealth();
            applyAttributes(mob, data);
            float newMax = mob.getMaxHealth();
            mob.setHealth(attr == 0 && newMax > oldMax
                    ? Math.min(oldHp + (newMax - oldMax), newMax)
                    : Math.min(oldHp, newMax));
            data.maxHealth = newMax;
        } else {
            // Stored shadow: recompute its resting max health.
            recomputeRestingMaxHealth(player, data);
        }
        sync(player);
    }

    /**
     * Recomputes a stored (unsummoned) shadow's max health after a stat change by
     * loading its NBT into a throwaway entity of its type, reading the base
     * max health, applying the stat and naming multipliers, and discarding it.
     * Current health is set to the new max.
     */
    private static void recomputeRestingMaxHealth(ServerPlayer player, ShadowData data) {
        EntityType<?> type = EntityType.byString(data.typeId).orElse(null);
        if (type == null) return;
        Entity created = type.create(player.serverLevel());
        if (!(created instanceof Mob mob)) {
            if (created != null) created.discard();
            return;
        }
        try {
            // Load the stored state so the base value matches the stored mob
            if (data.mobNbt != null) {
                mob.load(data.mobNbt.copy());
            }

            // For example, base 20 with 10 health points at base 0.75 gives 17, and 18.7 if named.
            double base = mob.getAttributeBaseValue(Attributes.MAX_HEALTH);
            double mult = com.renlanix.shadowsz.config.ShadowConfig.LEVELING_ENABLED.get()
                    ? statMultiplier(data.allocHealth) : 1.0;
            mult *= data.named ? 1.1 : 1.0;

            // Resting max health never goes below 1.
            float newResting = (float) Math.max(1, base * mult);
            data.maxHealth = newResting;
            data.currentHealth = newResting;
        } finally {
            // The throwaway mob is discarded even if loading its NBT throws.
            mob.discard();
        }
    }

    /**
     * Drops every negative max-health modifier that doesn't come from this mod;
     * positive modifiers from other mods are left alone.
     */
    public static void stripMaxHealthDebuffs(Mob mob) {
        net.minecraft.world.entity.ai.attributes.AttributeInstance inst = mob.getAttribute(Attributes.MAX_HEALTH);
        if (inst == null) return;
        // The modifiers are copied because removeModifier changes the live collection.
        for (net.minecraft.world.entity.ai.attributes.AttributeModifier mod : new ArrayList<>(inst.getModifiers())) {
            // Modifiers are matched by namespace, so this mod's own negative health modifier
            // survives, such as the one from a multiplier below 1.
            if (mod.amount() < 0 && !"shadowsz".equals(mod.id().getNamespace())) {
                inst.removeModifier(mod.id());
            }
        }
    }

    /**
     * Apply stat attribute modifiers to a shadow mob based on the shadow's allocated points.
     * Call this after spawning a shadow or after changing stats.
     */
    public static void applyAttributes(Mob mob, ShadowData data) {
        // Foreign debuffs are stripped before the health multiplier is set.
        stripMaxHealthDebuffs(mob);
        boolean leveling = com.renlanix.shadowsz.config.ShadowConfig.LEVELING_ENABLED.get();
        double named = data.named ? 1.1 : 1.0;
        // For example, 0 points at base 0.75 gives a multiplier of 0.75, stored as a -0.25
        // modifier.
        applyMultiplier(mob, Attributes.MAX_HEALTH, ATTR_MOD_HEALTH,
                (leveling ? statMultiplier(data.allocHealth) : 1.0) * named);
        // Damage is scaled through damageMultiplier instead of an attribute modifier.
        applyMod(mob, Attributes.ARMOR, ATTR_MOD_ARMOR, leveling ? data.allocArmor * ARMOR_PER_POINT : 0.0, AttributeModifier.Operation.ADD_VALUE);
    }

    /**
     * Replaces one transient {@code ADD_MULTIPLIED_TOTAL} modifier encoding an
     * absolute {@code multiplier}; a multiplier of 1.0 just removes it.
     */
    private static void applyMultiplier(Mob mob, net.minecraft.core.Holder<net.minecraft.world.entity.ai.attributes.Attribute> attr,
                                        ResourceLocation id, double multiplier) {
        net.minecraft.world.entity.ai.attributes.AttributeInstance inst = mob.getAttribute(attr);
        if (inst == null) return;
        // Remove first so repeated calls never stack.
        inst.removeModifier(id);
        if (multiplier != 1.0) {
            // An absolute multiplier m is encoded as ADD_MULTIPLIED_TOTAL of m - 1. For example,
            // 0.935 becomes -0.065, and base 20 becomes 18.7.
            inst.addTransientModifier(new AttributeModifier(id, multiplier - 1.0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        }
    }

    private static void applyMod(Mob mob, net.minecraft.core.Holder<net.minecraft.world.entity.ai.attributes.Attribute> attr,
                                 ResourceLocation id, double amount, AttributeModifier.Operation op) {
        net.minecraft.world.entity.ai.attributes.AttributeInstance inst = mob.getAttribute(attr);
        if (inst == null) return;
        // Remove-then-re-add for the same reason as applyMultiplier — an
        // amount of 0 just clears the modifier.
        inst.removeModifier(id);
        if (amount != 0.0) {
            inst.addTransientModifier(new AttributeModifier(id, amount, op));
        }
    }

    /**
     * Boss event fields per mob class, found once by reflection over the whole
     * class hierarchy.
     */
    private static final Map<Class<?>, List<Field>> BOSS_FIELDS = new ConcurrentHashMap<>();

    /**
     * Force-hides this mob's boss bar: clears its boss flags, makes it invisible
     * and removes its viewers. Non-server boss events are hidden reflectively.
     */
    public static void hideBossBar(Mob mob) {
        // The field scan is cached per concrete mob class and walks every superclass up to Object,
        // so reflection runs once per class. A field that refuses setAccessible is left out of the
        // cached list and is never retried for that class.
        List<Field> fields = BOSS_FIELDS.computeIfAbsent(mob.getClass(), cls -> {
            List<Field> found = new ArrayList<>();
            for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field declared : c.getDeclaredFields()) {
                    if (!BossEvent.class.isAssignableFrom(declared.getType())) continue;
                    try {
                        declared.setAccessible(true);
                        found.add(declared);
                    } catch (Exception ignored) {
                        // inaccessible field: this bar simply isn't touched
                    }
                }
            }
            return found;
        });
        // A null field value matches neither branch and is skipped. Server boss events are hidden
        // through their own API. Any other BossEvent subtype only gets its flags cleared plus the
        // reflective hide below, so whether its bar disappears depends on the methods that class
        // exposes.
        for (Field f : fields) {
            try {
                Object value = f.get(mob);
                if (value instanceof ServerBossEvent event) {
                    if (event.isVisible()) event.setVisible(false);
                    clearBossFlags(event);
                    // Guarded — copying the player list allocates.
                    if (!event.getPlayers().isEmpty()) {
                        for (ServerPlayer viewer : new ArrayList<>(event.getPlayers())) event.removePlayer(viewer);
                    }
                } else if (value instanceof BossEvent customEvent) {
                    // Other boss event types: clear flags, then hide reflectively.
                    clearBossFlags(customEvent);
                    hideCustomBossEvent(customEvent);
                }
            } catch (Exception ignored) {
                // best effort; the bar may stay visible
            }
        }
    }

    /** Turns off boss music, world fog and screen darkening. */
    private static void clearBossFlags(BossEvent event) {
        if (event.shouldPlayBossMusic()) event.setPlayBossMusic(false);
        if (event.shouldCreateWorldFog()) event.setCreateWorldFog(false);
        if (event.shouldDarkenScreen()) event.setDarkenScreen(false);
    }

    /**
     * Public {@code setVisible(boolean)} and {@code removeAllPlayers()} methods per
     * custom boss event class, resolved once; null where absent.
     */
    private static final Map<Class<?>, Method[]> CUSTOM_BOSS_METHODS = new ConcurrentHashMap<>();
    private static final Set<Class<?>> CUSTOM_BOSS_WARNED = ConcurrentHashMap.newKeySet();

    private static void hideCustomBossEvent(BossEvent event) {
        // Per event class, the public setVisible(boolean) and removeAllPlayers() are looked up
        // once. Either slot is null when the class lacks that method, and the pair is cached even
        // when both are null, so the lookup is never repeated.
        Method[] methods = CUSTOM_BOSS_METHODS.computeIfAbsent(event.getClass(), cls -> {
            Method setVisible = null;
            Method removeAll = null;
            try {
                setVisible = cls.getMethod("setVisible", boolean.class);
            } catch (Throwable ignored) {
                // missing method is handled below
            }
            try {
                removeAll = cls.getMethod("removeAllPlayers");
            } catch (Throwable ignored) {
                // see above
            }
            return new Method[]{setVisible, removeAll};
        });
        // Neither method available: only the flags are cleared; warn once per class.
        if (methods[0] == null && methods[1] == null) {
            // The warned set keeps this log line to at most one per event class, although this
            // method runs again for every bar hidden.
            if (CUSTOM_BOSS_WARNED.add(event.getClass())) {
                LOGGER.warn("Shadowsz: cannot hide custom boss bar for {} (no setVisible/removeAllPlayers); the shadow's boss bar may stay visible.", event.getClass().getName());
            }
            return;
        }
        if (methods[0] != null) {
            try { methods[0].invoke(event, false); } catch (Throwable ignored) {
                // best effort: a leaking bar is cosmetic
            }
        }
        if (methods[1] != null) {
            try { methods[1].invoke(event); } catch (Throwable ignored) {
                // best effort: see above
            }
        }
    }

    // ── Storage ─────────────────────────────────────────────────

    private static final long STORAGE_DOUBLE_CAST_TICKS = 100L;

    /** Returns the owner's shadow storage handler, or null if the owner isn't available. */
    @Nullable
    public static ItemStackHandler storageFor(Mob mob) {
        // getOwner only searches the mob's level, so an owner elsewhere yields null.
        Player owner = getOwner(mob);
        if (owner == null) return null;
        PlayerShadows cap = shadows(owner);
        return cap == null ? null : cap.getStorage();
    }

    /** Open the shadow storage GUI for the player. */
    public static void openStorage(ServerPlayer player) {
        PlayerShadows cap = shadows(player);
        if (cap == null) return;

        player.level().playSound(null, player.blockPosition(),
                SoundEvents.ENDER_CHEST_OPEN, SoundSource.BLOCKS, 0.5f,
                player.getRandom().nextFloat() * 0.1f + 0.9f);

        // The slot count is written to the buffer so the client menu is built with the same size
        // as the server's handler.
        player.openMenu(new SimpleMenuProvider((id, inv, p) -> new ShadowStorageMenu(id, inv, cap.getStorage()),
                Component.translatable("container.shadowsz.shadow_storage")),
                buf -> buf.writeVarInt(cap.getStorage().getSlots()));
    }

    // ── Mount inventory (horse saddle + armor) ──────────────────────

    /**
     * Opens a summoned horse shadow's inventory, re-asserting its tame and owner
     * state first.
     */
    public static void openMountInventory(net.minecraft.server.level.ServerPlayer player, java.util.UUID shadowId) {
        PlayerShadows cap = shadows(player);
        if (cap == null) return;
        ShadowData data = cap.byId(shadowId);
        if (data == null) return;
        net.minecraft.world.entity.Mob mob = findSummoned(player, data);
        if (mob instanceof net.minecraft.world.entity.animal.horse.AbstractHorse horse) {
            // Tame and owner state are re-asserted on every open, before the screen is shown.
            horse.setTamed(true);
            horse.setOwnerUUID(player.getUUID());
            horse.openCustomInventoryScreen(player);
        }
    }

    // ── Equipment ─────────────

    /** Opens a summoned shadow's worn/held equipment GUI, if equipment is available to the player. */
    public static void openEquipment(ServerPlayer player, UUID shadowId) {
        if (!equipmentAvailable(player)) {
            if (com.renlanix.shadowsz.config.ShadowConfig.PROGRESS_MODE.get()) {
                player.displayClientMessage(net.minecraft.network.chat.Component
                                .literal("Arming your shadows is the mark of a Shadow Monarch — reach level " + MONARCH_LEVEL + ".")
                                .withStyle(net.minecraft.ChatFormatting.RED), true);
            }
            return;
        }
        PlayerShadows cap = shadows(player);
        if (cap == null) return;
        ShadowData data = cap.byId(shadowId);
        if (data == null) return;
        Mob mob = findSummoned(player, data);
        // Only a live shadow can be equipped; stored ones are refused.
        if (mob == null) return; // equip a summoned shadow only

        player.openMenu(new SimpleMenuProvider((id, inv, p) -> new ShadowEquipmentMenu(id, inv, new MobEquipmentContainer(mob)),
                net.minecraft.network.chat.Component.literal("Shadow Equipment")));
    }

    /** Persist the equipped mob's gear into its owner's stored ShadowData record. */
    public static void saveSummonedEquipment(Mob mob) {
        // This needs the owner in the mob's level. It banks the whole mob state, not only its
        // gear.
        if (!(getOwner(mob) instanceof ServerPlayer owner)) return;
        ShadowData data = dataFor(mob);
        if (data == null) return;
        CompoundTag nbt = mob.saveWithoutId(new CompoundTag());
        com.renlanix.shadowsz.shadow.ShadowEvents.sanitize(nbt);
        data.mobNbt = nbt;
        sync(owner);
    }
}

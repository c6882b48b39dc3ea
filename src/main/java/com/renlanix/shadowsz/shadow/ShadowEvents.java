package com.renlanix.shadowsz.shadow;

import com.renlanix.shadowsz.ModGameRules;
import com.renlanix.shadowsz.command.PartyCommand;
import com.renlanix.shadowsz.command.ShadowzCommand;
import com.renlanix.shadowsz.compat.BornInChaos;
import com.renlanix.shadowsz.compat.BossesRise;
import com.renlanix.shadowsz.compat.Cataclysm;
import com.renlanix.shadowsz.compat.IronsSpellbooks;
import com.renlanix.shadowsz.compat.LegendaryMonsters;
import com.renlanix.shadowsz.compat.MonsterExpansion;
import com.renlanix.shadowsz.compat.MowziesMobs;
import com.renlanix.shadowsz.config.ShadowConfig;
import com.renlanix.shadowsz.effect.ModEffects;
import com.renlanix.shadowsz.entity.ModEntities;
import com.renlanix.shadowsz.entity.ShadowEntity;
import com.renlanix.shadowsz.network.MarkShadowS2C;
import com.renlanix.shadowsz.network.ModNetwork;
import com.renlanix.shadowsz.network.OpenAttunementS2C;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingConversionEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.items.ItemHandlerHelper;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * Game-event wiring for shadows: player sync on login/respawn/dimension change, attunement
 * invitations, parties, shadow death and capture, minion conversion, damage redirection and absorb.
 */
@EventBusSubscriber(modid = "shadowsz")
public class ShadowEvents {

    /** Guard to prevent re-entrant damage redirection. */
    private static boolean redirectingDamage = false;

    /** A player aura shadow-gathers any living mob killed within this radius. */
    private static final double AURA_RADIUS = 20;

    // ---------------------------------------------------- session / party

    /** Ticks after login before a player is offered attunement. */
    private static final long ATTUNE_PROMPT_DELAY = 60 * 20;
    private static final Map<UUID, Long> ATTUNE_PROMPT_AT = new HashMap<>();

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Static state would otherwise carry over to the next world loaded in the same JVM.
        SHADOW_DEATHS.clear();
        ATTUNE_PROMPT_AT.clear();
        PartyManager.clear();
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        PartyCommand.register(event.getDispatcher());
        ShadowzCommand.register(event.getDispatcher());
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            ShadowSummoner.refreshTitleBonuses(player);
            ShadowSummoner.sync(player);
            PartyManager.onLogin(player);
            ShadowSummoner.recordAttunement(player);
            // schedule the one-time attunement invitation
            PlayerShadows cap = ShadowSummoner.shadows(player);
            // These conditions are checked again when the prompt fires, since they can change
            // during the delay.
            if (cap != null && !cap.attuned && !cap.attunementPrompted
                    && ModGameRules.canAttune(player) && !ShadowSummoner.attunementFull(player)) {
                // Due time is 1200 ticks (60 seconds) after login in this level's game time.
                ATTUNE_PROMPT_AT.put(player.getUUID(), player.serverLevel().getGameTime() + ATTUNE_PROMPT_DELAY);
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Removed on logout so no stale entry remains. The next login schedules again if still
            // eligible.
            ATTUNE_PROMPT_AT.remove(player.getUUID());
            PartyManager.onLogout(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            ShadowSummoner.refreshTitleBonuses(player);
            ShadowSummoner.sync(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            ShadowSummoner.refreshTitleBonuses(player);
            ShadowSummoner.sync(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // guardian ticks
        if (player.tickCount % 10 == 0) ShadowSummoner.tickGuardians(player);

        // Everything below runs once per second. The attunement prompt may therefore fire up to 19
        // ticks after its due time.
        if (player.tickCount % 20 != 0) return;
        // deferred one-time attunement invitation
        maybeOfferAttunement(player);
        // tear down aura shadows once the aura ends
        if (!hasAura(player)) ShadowSummoner.purgeAuraShadows(player);
        PlayerShadows cap = ShadowSummoner.shadows(player);
        if (cap == null || cap.all().isEmpty()) return;
        boolean summoned = false;
        for (ShadowData d : cap.all()) {
            if (d.summonedUuid != null || d.boundWard != null) { summoned = true; break; }
        }

        // keep the client in sync while shadows are out or the teleport cooldown is running
        if (summoned || cap.teleportCooldownUntil > player.serverLevel().getGameTime()) {
            // Synced each second only while a shadow is out or bound, or while the cooldown runs.
            ShadowSummoner.sync(player);
        }
    }

    /** Does this player currently have the Aura of the Monarch effect? */
    private static boolean hasAura(ServerPlayer player) {
        return player.hasEffect(ModEffects.AURA_OF_THE_MONARCH);
    }

    /** The nearest player with the aura within {@link #AURA_RADIUS}, or null. */
    @Nullable
    private static ServerPlayer nearestAuraPlayer(ServerLevel level, Mob victim) {
        ServerPlayer best = null;
        double bestSqr = AURA_RADIUS * AURA_RADIUS;
        for (ServerPlayer p : level.players()) {
            if (p.isSpectator() || !hasAura(p)) continue;
            double d = p.distanceToSqr(victim);
            // Nearest wins. With equal distances the later player in the list is chosen.
            if (d <= bestSqr) { bestSqr = d; best = p; }
        }
        return best;
    }

    /** Open the attunement GUI once the invitation delay elapses (and it's still applicable). */
    private static void maybeOfferAttunement(ServerPlayer player) {
        Long at = ATTUNE_PROMPT_AT.get(player.getUUID());
        if (at == null) return;
        PlayerShadows cap = ShadowSummoner.shadows(player);
        // An invitation that no longer applies is dropped instead of waiting out its delay.
        if (cap == null || cap.attuned || cap.attunementPrompted
                || !ModGameRules.canAttune(player) || ShadowSummoner.attunementFull(player)) {
            ATTUNE_PROMPT_AT.remove(player.getUUID());
            return;
        }
        if (player.serverLevel().getGameTime() < at) return;
        ATTUNE_PROMPT_AT.remove(player.getUUID());
        // Marked before sending so the prompt is never offered twice.
        cap.attunementPrompted = true;
        ModNetwork.sendToPlayer(new OpenAttunementS2C(), player);
    }

    // ------------------------------------------------------------- absorb

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        LivingEntity victim = event.getEntity();
        if (victim.level().isClientSide) return;

        // let shadows warding this entity react to its death
        ShadowSummoner.onWardDeath(victim);
        // a Born in Chaos summoner shadow is dying — remember it briefly so its
        // minions can still be claimed and converted
        if (victim instanceof Mob dyingSummoner && ShadowSummoner.isShadow(dyingSummoner)
                && BornInChaos.isSummoner(dyingSummoner)) {
            // The claim stays open for 40 ticks (2 seconds) after the death.
            DYING_CHAOS_SUMMONERS.put(dyingSummoner, victim.level().getGameTime() + CHAOS_DEATH_CLAIM_TICKS);
        }

        // Kill credit is given only for non-shadow victims, so shadows killing shadows earn
        // nothing.
        if (victim.level() instanceof ServerLevel deathLevel
                && !(victim instanceof ShadowEntity) && !ShadowSummoner.isShadow(victim)) {
            // credit the kill: a recent shadow hit goes to that shadow and its owner;
            // otherwise fall back to the directly attacking player. At most one of these fires per mob.
            boolean shadowCredited = false;
            if (victim.getPersistentData().hasUUID("shadowsz_killer")) {
                long hitTime = victim.getPersistentData().getLong("shadowsz_killer_time");
                // A shadow hit counts only if it landed within 100 ticks (5 seconds) of the death.
                // Older hits fall through to the direct-killer branch.
                if (deathLevel.getGameTime() - hitTime <= 100) {
                    if (deathLevel.getEntity(victim.getPersistentData().getUUID("shadowsz_killer"))
                            instanceof net.minecraft.world.entity.Mob k && ShadowSummoner.isShadow(k)) {
                        ShadowSummoner.awardKill(k, victim.getMaxHealth());
                        if (ShadowSummoner.getOwner(k) instanceof ServerPlayer xpOwner) {
                            ShadowSummoner.awardPlayerXp(xpOwner, victim.getMaxHealth());
                        }
                        shadowCredited = true;
                    }
                }
            }
            if (!shadowCredited && event.getSource().getEntity() instanceof ServerPlayer directKiller) {
                ShadowSummoner.awardPlayerXp(directKiller, victim.getMaxHealth());
            }
        }

        // owner death → all of their shadows are dismissed
        if (victim instanceof ServerPlayer deadPlayer) {
            ShadowSummoner.dismissAll(deadPlayer);
        }

        // --- shadow death (owner summon pool) ---
        if (ShadowSummoner.isShadow(victim) && victim instanceof Mob dying) {
            // A second death event for the same mob stops here. The weak set drops each entity
            // once it is no longer referenced, so it needs no cleanup.
            if (!HANDLED_SHADOW_DEATHS.add(dying)) return;
            // The ticket is released first because the dead shadow no longer needs its chunk kept
            // loaded.
            ShadowSummoner.releaseChunkTicket(dying); // free its retained chunk now it's gone
            markShadowDeath(dying); // drops + XP are suppressed in the vicinity (see onDropSpawn)
            // record its size and max health BEFORE shrinking - the pool copy respawns at this size
            int slimeSize = dying instanceof Slime s ? s.getSize() : -1;
            float deathMaxHealth = victim.getMaxHealth();
            // At size 1 a dying slime spawns no split children. The stored NBT still gets
            // Size slimeSize - 1, which loads as the original size.
            if (slimeSize > 1) ((Slime) dying).setSize(1, false); // shed divide children
            // clean-listed mobs keep their stored pool NBT; regular mobs store their dying form
            boolean cleanBoss = CLEAN_SHADOW_MOBS.contains(
                    BuiltInRegistries.ENTITY_TYPE.getKey(dying.getType()).toString());
            UUID ownerId = ShadowSummoner.getOwnerId(dying);
            UUID shadowId = dying.getPersistentData().hasUUID("shadowsz_id")
                    ? dying.getPersistentData().getUUID("shadowsz_id") : null;
            if (ownerId != null && shadowId != null) {
                // The owner is looked up in every level. If the owner is offline, the pool entry is
                // left as it was.
                Player p = victim.getServer().getPlayerList().getPlayer(ownerId);
                if (p instanceof ServerPlayer owner) {
                    // capture the death position now; an owner in another level gets it beside them
                    Vec3 deathPos = owner.level() == victim.level()
                            ? new Vec3(victim.getX(), victim.getY(), victim.getZ()) : null;
                    PlayerShadows cap = ShadowSummoner.shadows(owner);
                    ShadowData data = cap == null ? null : cap.byId(shadowId);
                    // an aura (monarch) shadow is temporary — it does not rejoin the pool
                    if (data != null && data.auraTemp) {
                        ShadowSummoner.removeAuraShadowData(owner, shadowId);
                        return;
                    }
                    if (data != null) {
                        data.summonedUuid = null;
                        data.maxHealth = deathMaxHealth;
                        data.currentHealth = data.maxHealth;
                        // deposit the dying form (slimes at their size before the shrink)
                        if (!cleanBoss) {
                            CompoundTag deathNbt = dying.saveWithoutId(new CompoundTag());
                            sanitize(deathNbt);
                            // Overwrites the Size the shrink wrote, e.g. original size 4 stores 3,
                            // and drops the size-1 attributes it wrote, so they follow the size on load.
                            if (slimeSize > 1) { deathNbt.putInt("Size", slimeSize - 1); deathNbt.remove("attributes"); }
                            data.mobNbt = deathNbt;
                        }
                        // auto-respawn the shadow if the owner can still afford the mana for it
                        if (IronsSpellbooks.getMana(owner) >= ShadowSummoner.manaCost(data.maxHealth)
                                && ShadowSummoner.summon(owner, shadowId, deathPos)) {
                            data.currentHealth = data.maxHealth;
                        } else {
                            // not enough mana (or the summon was refused) — it rejoins the idle pool
                            ShadowSummoner.sync(owner);
                            owner.sendSystemMessage(Component.literal("Your shadow has fallen. It can be summoned again."));
                        }
                    }
                }
            }
            // A shadow's death must never fall through to the capture branch below, which would
            // leave a capturable copy of it.
            return;
        }

        // --- any other mob death → leave a capturable shadow behind (eyes-gated) ---
        if (victim instanceof Mob && !(victim instanceof ShadowEntity)) {
            // The cast relies on the client-side return at the top: a non-client level here is a
            // ServerLevel.
            ServerLevel level = (ServerLevel) victim.level();
            String typeId = BuiltInRegistries.ENTITY_TYPE.getKey(victim.getType()).toString();
            // these mob types never leave a shadow
            if (IGNORE_SHADOW_MOBS.contains(typeId)) return;
            if (ShadowConfig.ENTITY_BLACKLIST.get().contains(typeId)) return;
            // death events can fire twice for one death — handle each death exactly once
            if (!HANDLED_ABSORB_DEATHS.add(victim)) return;
            boolean cleanMob = CLEAN_SHADOW_MOBS.contains(typeId);
            // a nearby player with the aura gathers the mob directly
            if (!cleanMob) {
                // Aura gathering comes before the shadow-eyes check, so an aura player gathers
                // kills even when nobody has eyes active. Clean-listed mobs are never
                // aura-gathered.
                ServerPlayer auraPlayer = nearestAuraPlayer(level, (Mob) victim);
                if (auraPlayer != null && ShadowSummoner.tryAuraConvert(auraPlayer, (Mob) victim, typeId)) {
                    return;
                }
            }
            // a shadow only appears while a player has shadow-eyes active — either the killer,
            // or any player within 64 blocks of the death
            boolean eyesNearby = false;
            // The killer is checked first. If they lack eyes, every non-spectator within 64 blocks
            // is still scanned, including the killer.
            if (event.getSource().getEntity() instanceof ServerPlayer killer
                    && !killer.isSpectator() && ShadowSummoner.hasShadowEyes(killer)) {
                eyesNearby = true;
            } else {
                for (ServerPlayer p : level.players()) {
                    if (!p.isSpectator() && ShadowSummoner.hasShadowEyes(p)
                            && p.distanceToSqr(victim) <= 64.0 * 64.0) { eyesNearby = true; break; }
                }
            }
            if (!eyesNearby) return;
            // dedupe: one clean shadow per mob type within the debounce window
            if (cleanMob) {
                long now = level.getGameTime();
                Long last = RECENT_CLEAN_SHADOWS.get(typeId);
                // Debounce example with 100 ticks: last = 1000 means a death at 1050 is skipped
                // and one at 1100 is kept. A recorded time later than now counts as stale, so it
                // cannot block captures.
                if (last != null && now >= last && now - last < CLEAN_SHADOW_DEBOUNCE_TICKS) return;
                RECENT_CLEAN_SHADOWS.put(typeId, now);
            }
            // create the stored shadow. Clean-listed mobs are captured from a fresh instance
            // of their type; regular mobs keep their live NBT.
            ShadowEntity shadow = ModEntities.SHADOW.get().create(level);
            if (shadow == null) return;
            CompoundTag deathNbt;
            float deathMaxHp;
            if (cleanMob) {
                // A fresh instance supplies default NBT instead of the dying boss's current state.
                // It is never added to the level and is discarded right after use.
                Entity fresh = victim.getType().create(level);
                if (!(fresh instanceof Mob freshMob)) {
                    // A non-mob result is discarded so the created entity is not left dangling. No
                    // shadow is made in that case.
                    if (fresh != null) fresh.discard();
                    return;
                }
                deathNbt = freshMob.saveWithoutId(new CompoundTag());
                sanitize(deathNbt);
                activateBossesRiseShadow(typeId, deathNbt);
                deathMaxHp = freshMob.getMaxHealth();
                freshMob.discard();
            } else {
                deathNbt = victim.saveWithoutId(new CompoundTag());
                sanitize(deathNbt);
                deathMaxHp = victim.getMaxHealth();
            }
            shadow.setStoredMob(typeId, deathNbt);
            shadow.setStoredMaxHealth(deathMaxHp);
            shadow.moveTo(victim.getX(), victim.getY(), victim.getZ(), victim.getYRot(), 0);
            // The ShadowEntity is the capturable remnant that tryAbsorb later turns into pool
            // data.
            level.addFreshEntity(shadow);
        }
    }

    /** Boss-specific state baked into the stored pool copy, by registry id. */
    private static void activateBossesRiseShadow(String typeId, CompoundTag nbt) {
        if (typeId.equals("block_factorys_bosses:yeti")) {
            // Only the yeti gets a flag baked in. Every other clean-listed type keeps its fresh
            // defaults.
            nbt.putInt("is_enraged", 2);
        }
    }

    /**
     * Strips combat, timer and transient state from captured mob NBT so a stored
     * shadow copy loads in a neutral state.
     */
    static void sanitize(CompoundTag nbt) {
        // Removed keys fall back to the entity's own defaults when the copy is loaded. For
        // example, without Health the mob loads at its default health.
        for (String key : new String[]{
                "Health", "Fire", "TicksFrozen", "HurtTime", "HurtByTimestamp",
                "DeathTime", "Passengers", "Leash", "Brain",
                "AngerTime", "AngryAt", "SleepingX", "SleepingY", "SleepingZ",
                "FallDistance", "Motion", "Air", "FallFlying", "_td", "ActiveEffects",
                // spell casting state
                "castingSpell", "spellCooldown", "summonCooldown",
                // boss combat state
                "isEnraged", "summons", "fireAbilityCooldown", "fireAbilityState", "summonedEntities"}) {
            nbt.remove(key);
        }
        // drop all Iron's Spellbooks keys — collect the matching keys first, then remove
        // (never iterate and mutate the same tag in place)
        List<String> issKeys = new ArrayList<>();
        for (String key : nbt.getAllKeys()) {
            // Any key containing the string is removed, whatever its position in the key.
            if (key != null && (key.startsWith("irons_spellbooks:") || key.contains("irons_spellbooks"))) {
                issKeys.add(key);
            }
        }
        for (String key : issKeys) {
            nbt.remove(key);
        }
    }

    /**
     * Discard stale copies of a summoned shadow when they join the level, and apply
     * shadow AI to the rest.
     */
    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide) return;

        if (event.getEntity() instanceof Mob mob && ShadowSummoner.isShadow(mob)) {
            // a shadow whose UUID doesn't match the owner's recorded summon is a stranded copy
            UUID ownerId = ShadowSummoner.getOwnerId(mob);
            UUID shadowId = mob.getPersistentData().hasUUID("shadowsz_id")
                    ? mob.getPersistentData().getUUID("shadowsz_id") : null;
            if (ownerId != null && shadowId != null && event.getLevel().getServer() != null) {
                ServerPlayer owner = event.getLevel().getServer().getPlayerList().getPlayer(ownerId);
                if (owner != null) {
                    PlayerShadows cap = ShadowSummoner.shadows(owner);
                    ShadowData data = cap == null ? null : cap.byId(shadowId);
                    // An unknown shadow id (data == null) is kept. Only a copy whose UUID differs
                    // from the recorded summon is treated as stranded.
                    if (data != null && !mob.getUUID().equals(data.summonedUuid)) {
                        // Cancelling stops the join. The discard and ticket release clean up the
                        // entity and its retained chunk.
                        event.setCanceled(true);
                        ShadowSummoner.releaseChunkTicket(mob);
                        mob.discard();
                        return;
                    }
                }
            }
            // Reached for every non-stranded shadow, including ones whose owner is offline.
            ShadowSummoner.applyShadowAI(mob);
        }
    }

    /**
     * Convert minions of a shadowed summoner when they join the level. Minions whose summoner
     * link isn't known yet are retried on the server tick.
     */
    @SubscribeEvent
    public static void onEntityJoinLevelMinion(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide) return;
        // Called before the mob filter so every joining entity is tracked, not just candidate
        // minions.
        MowziesMobs.track(event.getEntity());
        if (!(event.getEntity() instanceof Mob minion) || ShadowSummoner.isShadow(minion)) return;
        Mob summoner = resolveSummoner(minion);
        if (summoner != null) {
            if (ShadowSummoner.isShadow(summoner)) convertMinion(minion, summoner);
        } else if (minion instanceof Vex || IronsSpellbooks.isSummonEntity(minion)
                || IronsSpellbooks.isSummonedKeeper(minion)) {
            // the summoner link can appear slightly after the join event — retry on the tick
            PENDING_MINIONS.put(minion, MINION_RECHECK_TICKS);
        }
    }

    /** Resolve a raised minion's summoner — direct owner link first, then proximity. */
    private static Mob resolveSummoner(Mob minion) {
        if (minion instanceof Vex vex && vex.getOwner() != null) return vex.getOwner();
        if (IronsSpellbooks.getSummoner(minion) instanceof Mob s) return s;
        // summoned keepers carry no owner link; credit the nearest shadowed fire boss
        if (IronsSpellbooks.isSummonedKeeper(minion)) {
            // Keepers carry no owner link, so any shadowed fire boss within 32 blocks is credited,
            // nearest first.
            return nearestShadow(minion, IronsSpellbooks::isFireBoss, 32);
        }
        // conjured Umvuthana: credit the nearest shadowed Umvuthi
        if (MowziesMobs.isConjuredUmvuthana(minion)) {
            return nearestShadow(minion, MowziesMobs::isUmvuthi, 24);
        }
        // Born in Chaos minions: credit the nearest shadowed summoner within its summoning radius,
        // or one that just died within reach
        if (BornInChaos.isMinion(minion)) {
            Mob living = nearestShadow(minion, BornInChaos::isSummoner, CHAOS_SUMMON_RADIUS);
            // The living summoner wins. The dying-summoner fallback covers minions that join in
            // the ticks right after its death.
            return living != null ? living : recentlyDeadChaosSummoner(minion);
        }
        return null;
    }

    /** A just-died shadowed Chaos summoner within summoning reach of this minion, if any. */
    @Nullable
    private static Mob recentlyDeadChaosSummoner(Mob minion) {
        long now = minion.level().getGameTime();
        Mob best = null;
        double bestSq = CHAOS_SUMMON_RADIUS * CHAOS_SUMMON_RADIUS;
        for (Map.Entry<Mob, Long> entry : DYING_CHAOS_SUMMONERS.entrySet()) {
            Mob dead = entry.getKey();
            // Expired claims and summoners in another level are skipped. Expired entries are also
            // purged on the server tick.
            if (now > entry.getValue() || dead.level() != minion.level()) continue;
            double d = dead.distanceToSqr(minion);
            if (d <= bestSq) { bestSq = d; best = dead; }
        }
        return best;
    }

    /** Nearest shadowed mob matching {@code kind} within {@code radius} of the minion. */
    private static Mob nearestShadow(Mob minion, Predicate<Entity> kind, double radius) {
        Mob best = null;
        double bestSq = radius * radius;
        // The box query is a cube of half-size radius. The squared-distance check trims it to a
        // sphere, and the minion itself is excluded.
        for (Entity e : minion.level().getEntities(minion,
                minion.getBoundingBox().inflate(radius),
                en -> en instanceof Mob && kind.test(en) && ShadowSummoner.isShadow(en))) {
            double d = e.distanceToSqr(minion);
            if (d <= bestSq) { bestSq = d; best = (Mob) e; }
        }
        return best;
    }

    private static void convertMinion(Mob minion, Mob summoner) {
        UUID ownerId = ShadowSummoner.getOwnerId(summoner);
        if (ownerId == null) return;
        minion.getPersistentData().putBoolean("shadowsz_shadow", true);
        minion.getPersistentData().putUUID("shadowsz_owner", ownerId);
        minion.setPersistenceRequired();
        // A minion guards what its summoner guards, or the summoner itself when it has no ward.
        UUID ward = summoner.getPersistentData().hasUUID("shadowsz_guardian_ward")
                ? summoner.getPersistentData().getUUID("shadowsz_guardian_ward") : summoner.getUUID();
        minion.getPersistentData().putUUID("shadowsz_guardian_ward", ward);
        minion.getPersistentData().putInt("shadowsz_aggro", ShadowData.AGGRO_AGGRESSIVE);
        minion.getPersistentData().putInt("shadowsz_behavior", ShadowData.FOLLOW);
        ShadowSummoner.applyShadowAI(minion);
        // A target picked before conversion may now be an ally, so it is cleared if invalid.
        if (minion.getTarget() != null && !ShadowSummoner.isValidShadowTarget(minion, minion.getTarget())) {
            minion.setTarget(null);
        }
        // conjured Umvuthana and Born in Chaos minions are temporary
        if (MowziesMobs.isConjuredUmvuthana(minion)) {
            // 1200 ticks (one minute). The Born in Chaos lifetime below is 2400 ticks (two
            // minutes).
            ShadowSummoner.markTemporary(minion, CONJURED_MINION_TICKS);
        }
        if (BornInChaos.isMinion(minion)) {
            ShadowSummoner.markTemporary(minion, CHAOS_MINION_TICKS);
        }
    }

    /** Shadows are immune to the Born in Chaos Obsession effect. */
    @SubscribeEvent
    public static void onEffectApplicable(MobEffectEvent.Applicable event) {
        if (event.getEntity() instanceof Mob mob && ShadowSummoner.isShadow(mob)
                && BornInChaos.isObsession(event.getEffectInstance())) {
            event.setResult(MobEffectEvent.Applicable.Result.DO_NOT_APPLY);
        }
    }

    /** Drop expired dying-summoner claims and retry pending minion conversions. */
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        if (!DYING_CHAOS_SUMMONERS.isEmpty()) {
            // Claim expiry is compared against the overworld clock each tick.
            long now = event.getServer().overworld().getGameTime();
            DYING_CHAOS_SUMMONERS.entrySet().removeIf(e -> now > e.getValue());
        }
        if (PENDING_MINIONS.isEmpty()) return;
        Iterator<Map.Entry<Mob, Integer>> it = PENDING_MINIONS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Mob, Integer> entry = it.next();
            Mob minion = entry.getKey();
            // Dead minions and ones already converted (e.g. by the join handler) leave the queue.
            if (!minion.isAlive() || ShadowSummoner.isShadow(minion)) {
                it.remove();
                continue;
            }
            Mob summoner = resolveSummoner(minion);
            if (summoner != null) {
                if (ShadowSummoner.isShadow(summoner)) convertMinion(minion, summoner);
                // Removed once any summoner resolves, even a non-shadow one. Such a minion is
                // never converted.
                it.remove();
                continue;
            }
            int left = entry.getValue() - 1;
            // Dropped when its rechecks run out, with no conversion.
            if (left <= 0) {
                it.remove();
            } else {
                entry.setValue(left);
            }
        }
    }

    /** New viewers need the shadow mark sent when they start tracking a shadow. */
    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        if (event.getEntity() instanceof ServerPlayer player
                && ShadowSummoner.isShadow(event.getTarget())
                && event.getTarget() instanceof Mob shadow) {
            ModNetwork.sendToPlayer(new MarkShadowS2C(shadow.getId(), ShadowSummoner.isMonarchOwner(shadow)), player);
        }
    }

    @SubscribeEvent
    public static void onChangeTarget(LivingChangeTargetEvent event) {
        // a shadow entity is never a valid target, for any AI
        if (event.getNewAboutToBeSetTarget() instanceof ShadowEntity) {
            // A stored ShadowEntity is never targeted by any mob, including shadows.
            event.setCanceled(true);
            return;
        }
        if (event.getEntity() instanceof Mob mob) {
            LivingEntity newTarget = event.getNewAboutToBeSetTarget();
            if (ShadowSummoner.isShadow(mob) && newTarget != null
                    && !ShadowSummoner.isValidShadowTarget(mob, newTarget)) {
                // a shadow never targets something invalid for it
                event.setCanceled(true);
                return;
            }
            // no mob targets a shadow that counts it as an ally
            if (newTarget instanceof Mob nt && ShadowSummoner.isShadow(nt)
                    && ShadowSummoner.isShadowAlly(nt, mob)) {
                event.setCanceled(true);
            }
        }
    }

    /**
     * Redirect every damage source caused by a shadow (melee, fire aspect,
     * thorns, etc.) so it is dealt as if the owner player did it. Non-shadow
     * damage (other mobs, the player themselves) is left unchanged.
     */
    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        LivingEntity victim = event.getEntity();
        if (victim.level().isClientSide) return;
        DamageSource source = event.getSource();

        Entity src = source.getEntity();
        Entity direct = source.getDirectEntity();

        // --- Mowzie's Mobs: freezing caused by allied shadow effects ---
        if (source.is(DamageTypes.FREEZE) && MowziesMobs.hurtByAlliedShadowEffect(victim)) {
            event.setCanceled(true);
            return;
        }

        // --- Mowzie's Mobs: fire from allied sun attacks ---
        if ((source.is(DamageTypes.ON_FIRE) || source.is(DamageTypes.IN_FIRE))
                && MowziesMobs.hurtByAlliedSunAttack(victim)) {
            event.setCanceled(true);
            return;
        }

        // --- party members don't hurt each other ---
        if (victim instanceof Player vp && src instanceof Player ap
                && PartyManager.inSameParty(vp.getUUID(), ap.getUUID())) {
            event.setCanceled(true);
            return;
        }

        // --- shadow as victim: fire never hurts a shadow ---
        if (ShadowSummoner.isShadow(victim) && victim instanceof Mob
                && (source.is(DamageTypes.ON_FIRE) || source.is(DamageTypes.IN_FIRE))) {
            event.setCanceled(true);
            return;
        }

        // --- allies cannot damage a shadow ---
        if (ShadowSummoner.isShadow(victim) && victim instanceof Mob shadowMob
                && (ShadowSummoner.isShadowAlly(shadowMob, src) || ShadowSummoner.isShadowAlly(shadowMob, direct))) {
            event.setCanceled(true);
            return;
        }
        // a Warden shadow remembers a valid attacker so it retaliates against it
        if (ShadowSummoner.isShadow(victim) && victim instanceof Warden wardenVictim) {
            Entity attacker = src != null ? src : direct;
            if (attacker instanceof LivingEntity living
                    && ShadowSummoner.isValidShadowTarget(wardenVictim, living)) {
                ShadowSummoner.markWardenRetaliation(wardenVictim, attacker.getUUID());
            }
        }
        if (victim instanceof ServerPlayer ownerPlayer && src instanceof LivingEntity assailant) {
            ShadowSummoner.markOwnerWardensRetaliation(ownerPlayer, assailant);
        }

        // Checked only after the cancel and retaliation checks above, so those still apply to the
        // nested redirected hit.
        if (redirectingDamage) return;
        if (!(src instanceof Mob attacker) || !ShadowSummoner.isShadow(attacker)) return;

        // never hit an ally, a bound mob, or anything protected from shadows
        if (ShadowSummoner.isShadowAlly(attacker, victim) || ShadowSummoner.isBoundMob(attacker, victim)
                || ShadowSummoner.isProtectedFromShadows(victim)) {
            event.setCanceled(true);
            return;
        }

        // Some attackers need to observe a genuine hurt result; their bonuses are applied in
        // onLivingDamagePre instead.
        if (Cataclysm.needsRealHurtResult(attacker)) {
            // Left uncancelled on purpose: these attackers must see their hit really land. Kill
            // tracking and the bonus are applied in onLivingDamagePre instead.
            return;
        }

        if (!(ShadowSummoner.getOwner(attacker) instanceof ServerPlayer owner)) return;

        // The shadow's own hit is cancelled and re-dealt below with the owner player as the
        // causing entity. Kill credit, loot and XP then follow the player, not the mob.
        event.setCanceled(true);
        victim.getPersistentData().putUUID("shadowsz_killer", attacker.getUUID());
        // only a fresh hit credits a later death to this shadow
        victim.getPersistentData().putLong("shadowsz_killer_time", victim.level().getGameTime());

        // Set before calling victim.hurt because that call fires this event again for the same
        // victim. The checks above still run on the nested call, but this flag makes it return at
        // the redirectingDamage check instead of redirecting a second time.
        redirectingDamage = true;
        // main-hand weapon bonus, scaled by the shadow's damage multiplier
        float scaled = (float) ((event.getAmount() + ShadowSummoner.weaponDamageBonus(attacker))
                * ShadowSummoner.damageMultiplier(attacker));
        // reattach the original damage type + direct entity, but report the damage as the player's
        try {
            // Keeps the original damage type and direct entity, such as a projectile, so
            // type-based resistances and immunities still apply. Only the causing entity becomes
            // the owner.
            victim.hurt(new DamageSource(source.typeHolder(), source.getDirectEntity(), owner), scaled);
            // the victim turns on the shadow that hit it
            if (victim instanceof Mob vm && vm.isAlive()) {
                vm.setTarget(attacker);
            }
        } finally {
            // Reset in finally so an exception inside hurt cannot leave the flag stuck on. A stuck
            // flag would turn off redirection for every later hit.
            redirectingDamage = false;
        }
    }

    // ------------------------------------------------------- mob maintenance

    @SubscribeEvent
    public static void onShadowConvert(LivingConversionEvent.Pre event) {
        if (event.getEntity().level().isClientSide) return;
        if (event.getEntity() instanceof Mob mob && ShadowSummoner.isShadow(mob)) {
            // Cancels the conversion and resets the timer to 300 ticks (15 seconds), so it is
            // tried again later and cancelled again.
            event.setCanceled(true);
            event.setConversionTimer(CONVERSION_RETRY_TICKS);
            return;
        }
    }

    @SubscribeEvent
    public static void onLivingDamagePre(LivingDamageEvent.Pre event) {
        LivingEntity victim = event.getEntity();
        if (victim.level().isClientSide) return;
        if (event.getSource().getEntity() instanceof Mob attacker
                && ShadowSummoner.isShadow(attacker)
                && Cataclysm.needsRealHurtResult(attacker)) {
            // Same kill-credit tags as the redirect path, so onLivingDeath credits the shadow
            // either way.
            victim.getPersistentData().putUUID("shadowsz_killer", attacker.getUUID());
            victim.getPersistentData().putLong("shadowsz_killer_time", victim.level().getGameTime());
            event.setNewDamage((float) ((event.getNewDamage() + ShadowSummoner.weaponDamageBonus(attacker))
                    * ShadowSummoner.damageMultiplier(attacker)));
            if (ShadowSummoner.getOwner(attacker) instanceof ServerPlayer owner) {
                // Marks the hit as player-caused so the victim's death counts as a player kill
                // without rerouting the damage.
                victim.setLastHurtByPlayer(owner);
            }
        }
    }

    @SubscribeEvent
    public static void onOwnerAttacks(LivingDamageEvent.Pre event) {
        LivingEntity victim = event.getEntity();
        if (victim.level().isClientSide) return;

        // record the mob a player last hurt
        if (event.getSource().getEntity() instanceof Player p && p != victim) {
            // The self-damage check keeps a player from recording themselves as their last hurt
            // mob.
            p.setLastHurtMob(victim);
        }
    }

    // ------------------------------------------------------ shadow death: drops + XP

    /** Cancels a dead shadow's drops. */
    @SubscribeEvent
    public static void onLivingDrops(LivingDropsEvent event) {
        if (ShadowSummoner.isShadow(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    /** A dead shadow drops no XP. */
    @SubscribeEvent
    public static void onExperienceDrop(LivingExperienceDropEvent event) {
        if (ShadowSummoner.isShadow(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    /** Items/XP joining the level near a recent shadow death are cancelled; player-thrown items are kept. */
    @SubscribeEvent
    public static void onDropSpawn(EntityJoinLevelEvent event) {
        // Fast exit: with no recent shadow deaths nothing needs checking.
        if (event.getLevel().isClientSide || SHADOW_DEATHS.isEmpty()) return;
        Entity e = event.getEntity();
        if (!(e instanceof ItemEntity) && !(e instanceof ExperienceOrb)) return;
        // Items with a player owner, like thrown items, are never suppressed, even near a shadow
        // death.
        if (e instanceof ItemEntity item && item.getOwner() instanceof Player) return;
        if (nearShadowDeath(e)) event.setCanceled(true);
    }

    // Recent shadow deaths, used to suppress drops spawning near them.
    private record ShadowDeathMark(Level level, double x, double y, double z, long expire) {}
    private static final List<ShadowDeathMark> SHADOW_DEATHS = new ArrayList<>();
    /**
     * Drops within 4 blocks (squared 16) of a death mark are suppressed.
     */
    private static final double DEATH_DROP_RADIUS_SQR = 4.0 * 4.0;
    private static final long DEATH_DROP_WINDOW = 100L; // a death can spawn its drops over several ticks

    /** Deaths already handled (dedupe double-posted death events). */
    private static final Set<Entity> HANDLED_SHADOW_DEATHS =
            Collections.newSetFromMap(new WeakHashMap<>());
    private static final Set<Entity> HANDLED_ABSORB_DEATHS =
            Collections.newSetFromMap(new WeakHashMap<>());

    /** Minions awaiting their summoner link, with remaining rechecks. */
    private static final Map<Mob, Integer> PENDING_MINIONS = new WeakHashMap<>();
    private static final int MINION_RECHECK_TICKS = 60;
    /** Lifetime of a converted conjured Umvuthana. */
    private static final int CONJURED_MINION_TICKS = 20 * 60;
    /** Lifetime of a converted Born in Chaos minion. */
    private static final int CHAOS_MINION_TICKS = 2400;

    // --- Born in Chaos summoner shadows: their minions are claimed within this radius ---
    private static final double CHAOS_SUMMON_RADIUS = 12.0;
    /** Grace window after the summoner's death event for its minions to be claimed. */
    private static final Map<Mob, Long> DYING_CHAOS_SUMMONERS = new WeakHashMap<>();
    private static final int CHAOS_DEATH_CLAIM_TICKS = 40;
    private static final int CONVERSION_RETRY_TICKS = 300;

    /** Mobs whose shadows are captured from a fresh instance of their type. */
    private static final Set<String> CLEAN_SHADOW_MOBS = Set.of(
            "legendary_monsters:posessed_paladin", "legendary_monsters:the_obliterator",
            "legendary_monsters:cloud_golem", "block_factorys_bosses:infernal_dragon",
            "block_factorys_bosses:yeti", "block_factorys_bosses:sandworm",
            "block_factorys_bosses:underworld_knight", "monsterexpansion:rakoth", "monsterexpansion:rhyza",
            "monsterexpansion:leivekilth", "monsterexpansion:skrythe");
    /** Mobs that never leave a shadow. */
    private static final Set<String> IGNORE_SHADOW_MOBS = Set.of(
            "legendary_monsters:the_obliterator_clone", "legendary_monsters:the_obliterator_clone_armed");
    private static final Map<String, Long> RECENT_CLEAN_SHADOWS = new HashMap<>();
    private static final long CLEAN_SHADOW_DEBOUNCE_TICKS = 100L;

    private static void markShadowDeath(Mob m) {
        long now = m.level().getGameTime();
        // Expired marks are pruned on each add, so the list stays bounded by deaths within the
        // window.
        SHADOW_DEATHS.removeIf(d -> now > d.expire());
        SHADOW_DEATHS.add(new ShadowDeathMark(m.level(), m.getX(), m.getY(), m.getZ(), now + DEATH_DROP_WINDOW));
    }

    private static boolean nearShadowDeath(Entity e) {
        long now = e.level().getGameTime();
        boolean hit = false;
        Iterator<ShadowDeathMark> it = SHADOW_DEATHS.iterator();
        while (it.hasNext()) {
            ShadowDeathMark d = it.next();
            // The scan keeps going after a hit so it finishes pruning expired marks.
            if (now > d.expire()) { it.remove(); continue; }
            if (d.level() == e.level()) {
                double dx = e.getX() - d.x(), dy = e.getY() - d.y(), dz = e.getZ() - d.z();
                if (dx * dx + dy * dy + dz * dz <= DEATH_DROP_RADIUS_SQR) hit = true;
            }
        }
        return hit;
    }

    // ------------------------------------------------------- shadow tick

    @SubscribeEvent
    public static void onShadowTick(EntityTickEvent.Post event) {
        Entity entity = event.getEntity();
        if (entity.level().isClientSide) return;
        if (!(entity instanceof Mob mob) || !ShadowSummoner.isShadow(mob) || mob.isDeadOrDying()) return;

        // per-tick upkeep, before the every-10-ticks gate
        if (ShadowSummoner.expireTemporary(mob)) return;
        ShadowSummoner.hideBossBar(mob);
        // a shadow skeleton never finishes freeze-converting
        if (mob instanceof Skeleton skeleton && skeleton.isFreezeConverting()) {
            skeleton.setFreezeConverting(false);
        }
        ShadowSummoner.enforcePiglinAggro(mob);
        BossesRise.clearCinematic(mob);
        BossesRise.dragonMeleeAssist(mob);

        // The remaining upkeep runs every 10 ticks (twice a second).
        if (mob.tickCount % 10 != 0) return;

        // keep the retained chunk ticket aligned with position
        ShadowSummoner.updateChunkTicket(mob);

        ShadowSummoner.preventWardenDig(mob);

        LegendaryMonsters.pinSpawn(mob);

        // strip effects that shrink max health
        ShadowSummoner.stripMaxHealthDebuffs(mob);

        ShadowSummoner.updateMonarchBuff(mob);
        ShadowSummoner.syncMonarchColor(mob);
        ShadowSummoner.enforceWardenAggro(mob);
        // re-lock onto a commanded target
        ShadowSummoner.refreshCommandedTarget(mob);

        ShadowSummoner.ensureShadowAI(mob);

        if (MonsterExpansion.isLargeMonster(mob)) {
            ShadowSummoner.maintainLargeMonster(mob);
        }

        ShadowData data = ShadowSummoner.dataFor(mob);
        if (data == null || !data.pickupItems) return;

        ItemStackHandler inventory = ShadowSummoner.storageFor(mob);
        if (inventory == null) return;
        for (ItemEntity itemEntity : mob.level().getEntitiesOfClass(ItemEntity.class,
                mob.getBoundingBox().inflate(1.5, 0.5, 1.5), ie -> ie.isAlive() && !ie.hasPickUpDelay())) {
            int before = itemEntity.getItem().getCount();
            // A copy is inserted so the item entity's own stack is untouched until the result is
            // known. The real stack is then set from the remainder.
            ItemStack remainder = ItemHandlerHelper.insertItemStacked(inventory, itemEntity.getItem().copy(), false);
            // Nothing fit, so the item entity is left as it is.
            if (remainder.getCount() == before) continue;
            // take plays the pickup for the amount actually moved, e.g. 64 before and 20 left
            // means 44.
            mob.take(itemEntity, before - remainder.getCount());
            if (remainder.isEmpty()) itemEntity.discard(); else itemEntity.setItem(remainder);
        }
    }

    // ----------------------------------------------------------------- absorb action

    /**
     * Attempt to absorb a stored shadow. Requires the player to be attuned and below their
     * stored-shadow cap. On success a new {@link ShadowData} is added; on failure the shadow
     * records a failed attempt, and three failed attempts dissolve it.
     */
    public static void tryAbsorb(ServerPlayer player, ShadowEntity shadow) {
        if (!shadow.isAlive() || shadow.getStoredTypeId().isEmpty()) return;
        if (!ShadowSummoner.isAttuned(player)) {
            player.displayClientMessage(Component.literal("You haven't bound the shadows to you yet.")
                    .withStyle(ChatFormatting.RED), true);
            return;
        }
        PlayerShadows cap = ShadowSummoner.shadows(player);
        if (cap == null) return;
        int storedCap = ShadowSummoner.maxStored(player);
        // Refused when the pool is already at the cap, so the pool never grows past maxStored.
        if (cap.all().size() >= storedCap) {
            player.displayClientMessage(Component.literal("You can't absorb more than " + storedCap + " shadows.")
                    .withStyle(ChatFormatting.RED), true);
            return;
        }

        // A floor of 1 avoids dividing by zero or a negative health in the chance formula.
        double maxHp = Math.max(1, shadow.getStoredMaxHealth());
        // A shadow of max HP H absorbs with chance = BASE_CHANCE × (mana ÷ (H × K)),
        // where K = CONVERSION_K × MANA_ABSORPTION_DIFFICULTY, clamped to 5–95%.
        double k = ShadowConfig.CONVERSION_K.get() * ShadowConfig.MANA_ABSORPTION_DIFFICULTY.get();
        double mana = IronsSpellbooks.getMana(player);
        // Example: base 0.5, mana 200, H 40 and K 2 give 0.5 × 200 / 80 = 1.25, clamped to 0.95.
        // With mana 20 the same gives 0.125.
        double chance = Mth.clamp(ShadowConfig.CONVERSION_BASE_CHANCE.get() * (mana / (maxHp * k)), 0.05, 0.95);

        ServerLevel level = player.serverLevel();
        double cx = shadow.getX(), cy = shadow.getY() + shadow.getBbHeight() / 2, cz = shadow.getZ();

        // nextDouble is in [0, 1), so a 0.95 chance still fails 5% of the time.
        if (player.getRandom().nextDouble() >= chance) {
            // failed attempt — record it on the shadow
            int attempts = shadow.addFailedAttempt(player.getUUID());
            // The count comes from the shadow. At 3 failed attempts the shadow is removed for
            // good.
            if (attempts >= 3) {
                // dissolve: the shadow fades with smoke + Enderman death sound
                level.sendParticles(ParticleTypes.SMOKE, cx, cy, cz, 25, 0.3, 0.5, 0.3, 0.02);
                level.sendParticles(ParticleTypes.PORTAL, cx, cy, cz, 20, 0.3, 0.5, 0.3, 0.1);
                level.playSound(null, cx, cy, cz, SoundEvents.ENDERMAN_DEATH, SoundSource.PLAYERS, 1f, 0.6f);
                shadow.discard();
                player.sendSystemMessage(Component.literal("Its soul slips away...")
                        .withStyle(ChatFormatting.DARK_PURPLE));
            } else {
                // resisting
                level.sendParticles(ParticleTypes.SMOKE, cx, cy, cz, 12, 0.25, 0.4, 0.25, 0.02);
                level.sendParticles(ParticleTypes.PORTAL, cx, cy, cz, 10, 0.25, 0.4, 0.25, 0.05);
                level.playSound(null, cx, cy, cz, SoundEvents.ENDERMAN_HURT, SoundSource.PLAYERS, 1f, 0.7f);
                player.displayClientMessage(Component.literal("The shadow resists your will. (" + attempts + "/3)")
                        .withStyle(ChatFormatting.GRAY), true);
            }
            return;
        }

        // success — the shadow joins the owner's pool
        ShadowData data = new ShadowData();
        data.typeId = shadow.getStoredTypeId();
        // Copied so the pool entry does not share the tag with the shadow discarded below.
        data.mobNbt = shadow.getStoredNbt().copy();
        data.maxHealth = shadow.getStoredMaxHealth();
        data.currentHealth = shadow.getStoredMaxHealth();
        // re-tag tameable shadows as owned by the absorber and make them stand up
        EntityType<?> origType = EntityType.byString(data.typeId).orElse(null);
        if (origType != null) {
            // A throwaway instance is made only to test whether the type is tameable. It is never
            // added to the level.
            Entity dummy = origType.create(player.serverLevel());
            if (dummy instanceof TamableAnimal) {
                // strip any previous owner first
                data.mobNbt.remove("Owner");
                data.mobNbt.putUUID("Owner", player.getUUID());
                data.mobNbt.putBoolean("Sitting", false);
            }
            if (dummy != null) dummy.discard();
        }
        cap.add(data);
        level.sendParticles(ParticleTypes.PORTAL, cx, cy, cz, 40, 0.3, 0.5, 0.3, 0.1);
        level.sendParticles(ParticleTypes.REVERSE_PORTAL, cx, cy, cz, 20, 0.2, 0.4, 0.2, 0.05);
        level.playSound(null, cx, cy, cz, SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 1f, 0.6f);
        level.playSound(null, cx, cy, cz, SoundEvents.SOUL_ESCAPE, SoundSource.PLAYERS, 1f, 0.8f);
        shadow.discard();
        player.displayClientMessage(Component.literal("You absorbed the shadow.")
                .withStyle(ChatFormatting.DARK_PURPLE), true);
        ShadowSummoner.sync(player);
    }
}

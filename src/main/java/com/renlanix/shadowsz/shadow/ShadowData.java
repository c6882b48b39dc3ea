package com.renlanix.shadowsz.shadow;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;

/**
 * Persistent state of a single shadow: identity, stored mob data, behavior settings
 * and level/XP progression.
 */
public class ShadowData {

    /**
     * Behavior modes. A tag without a "Behavior" key loads as 0, which is WANDER, not the FOLLOW
     * default of a new shadow.
     */
    public static final int WANDER = 0;
    public static final int FOLLOW = 1;
    public static final int STAY = 2;

    /** How readily a shadow engages in combat. */
    public static final int AGGRO_PASSIVE = 0;
    public static final int AGGRO_NEUTRAL = 1;
    public static final int AGGRO_AGGRESSIVE = 2;

    // Stat-upgrade buckets that attribute points are spent into.
    public static final int ATTR_HEALTH = 0;
    public static final int ATTR_SPEED = 1;   // legacy: empty; old saves' speed points migrate to Points
    public static final int ATTR_DAMAGE = 2;
    public static final int ATTR_ARMOR = 3;

    /** Unique persistent id — what group membership references. */
    public UUID id = UUID.randomUUID();
    /** User 'true name'. Empty until named. */
    public String name = "";
    /** Intrinsic mob type, e.g. "minecraft:zombie". */
    public String typeId = "";
    /** Stored mob NBT used when the shadow is summoned. */
    public CompoundTag mobNbt = new CompoundTag();

    /**
     * New shadows start on FOLLOW. Only a missing AggroMode key falls back to its default on load;
     * a missing Behavior key does not.
     */
    public int behavior = FOLLOW;
    public int aggroMode = AGGRO_NEUTRAL;
    public float maxHealth;
    /** Shadow health persisted across summons and ordinary saves (absent in old saves → treated as full). */
    public float currentHealth;
    /** 0-based index into its group (or the ungrouped list); -1 = unassigned. */
    public int slot = -1;
    /** Whether this shadow picks up dropped items. */
    public boolean pickupItems = false;

    /** UUID of the live summoned entity, or null while unsummoned. */
    @Nullable
    public UUID summonedUuid;

    /** Legacy inline inventory read from old saves; written back only while items are left in it. */
    @Nullable
    public CompoundTag legacyInventory;

    // --- progression ---
    public int level = 1;
    public int xp = 0;
    /** Unspent stat points. */
    public int attributePoints = 0;
    public int allocHealth = 0;
    public int allocSpeed = 0;
    public int allocDamage = 0;
    public int allocArmor = 0;

    /** True once the shadow carries a real name worth rendering above it. */
    public boolean named = false;

    /** Marks the shadow for the temporary aura buff. */
    public boolean auraTemp = false;

    /** The target this shadow is bound to ward, if any, until {@link #boundUntil}. */
    @Nullable
    public UUID boundWard;
    /**
     * Saved and loaded only together with boundWard, so it has no meaning while boundWard is null.
     */
    public long boundUntil;
    /** Last-known ward target name. */
    public String boundWardName = "";

    /**
     * Summoned and the three bound-ward keys are written only when set. legacyInventory is written
     * only while it holds items that did not fit in the shared store.
     */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putUUID("Id", id);
        tag.putString("Name", name);
        tag.putString("Type", typeId);
        tag.put("MobNbt", mobNbt);
        tag.putInt("Behavior", behavior);
        tag.putInt("AggroMode", aggroMode);
        tag.putFloat("MaxHealth", maxHealth);
        tag.putFloat("CurrentHealth", currentHealth);
        tag.putInt("Slot", slot);
        tag.putBoolean("PickupItems", pickupItems);
        if (summonedUuid != null) {
            tag.putUUID("Summoned", summonedUuid);
        }
        if (legacyInventory != null) tag.put("Inventory", legacyInventory);
        tag.putInt("Level", level);
        tag.putInt("Xp", xp);
        tag.putInt("Points", attributePoints);
        tag.putInt("AllocHealth", allocHealth);
        tag.putInt("AllocSpeed", allocSpeed);
        tag.putInt("AllocDamage", allocDamage);
        tag.putInt("AllocArmor", allocArmor);
        tag.putBoolean("Named", named);
        tag.putBoolean("AuraTemp", auraTemp);
        if (boundWard != null) {
            tag.putUUID("BoundWard", boundWard);
            tag.putLong("BoundUntil", boundUntil);
            tag.putString("BoundWardName", boundWardName);
        }
        return tag;
    }

    /**
     * Missing keys read as 0, "" or an empty compound. The exceptions are Id (a fresh random one),
     * AggroMode (neutral), CurrentHealth (max health), Slot (-1) and Level (at least 1).
     */
    public static ShadowData load(CompoundTag tag) {
        ShadowData data = new ShadowData();
        if (tag.hasUUID("Id")) {
            data.id = tag.getUUID("Id");
        }
        data.name = tag.getString("Name");
        data.typeId = tag.getString("Type");
        data.mobNbt = tag.getCompound("MobNbt");
        data.behavior = tag.getInt("Behavior");
        data.aggroMode = tag.contains("AggroMode") ? tag.getInt("AggroMode") : AGGRO_NEUTRAL;
        data.maxHealth = tag.getFloat("MaxHealth");
        // Old saves lack the key → treated as full health.
        data.currentHealth = tag.contains("CurrentHealth") ? tag.getFloat("CurrentHealth") : data.maxHealth;
        data.slot = tag.contains("Slot") ? tag.getInt("Slot") : -1;
        data.pickupItems = tag.getBoolean("PickupItems");
        if (tag.hasUUID("Summoned")) {
            data.summonedUuid = tag.getUUID("Summoned");
        }
        if (tag.contains("Inventory")) {
            data.legacyInventory = tag.getCompound("Inventory");
        }
        // A missing key reads 0. The progression maths counts levels from 1.
        data.level = Math.max(1, tag.getInt("Level"));
        data.xp = tag.getInt("Xp");
        data.attributePoints = tag.getInt("Points");
        data.allocHealth = tag.getInt("AllocHealth");
        data.allocSpeed = tag.getInt("AllocSpeed");
        data.allocDamage = tag.getInt("AllocDamage");
        data.allocArmor = tag.getInt("AllocArmor");
        data.named = tag.getBoolean("Named");
        data.auraTemp = tag.getBoolean("AuraTemp");
        if (tag.hasUUID("BoundWard")) {
            data.boundWard = tag.getUUID("BoundWard");
            data.boundUntil = tag.getLong("BoundUntil");
            data.boundWardName = tag.getString("BoundWardName");
        }
        // Refund any legacy speed allocations into the points pool.
        if (data.allocSpeed > 0) {
            data.attributePoints += data.allocSpeed;
            data.allocSpeed = 0;
        }
        return data;
    }

    /** Xp needed to advance from the given level: 2L+3. */
    public static int xpToNext(int level) {
        // Example: level 1 needs 5, level 2 needs 7, level 10 needs 23.
        return 2 * level + 3;
    }

    /** Adds xp, levelling up (one attribute point per level) as needed. Returns levels gained. */
    public int addXp(int amount) {
        int gained = 0;
        xp += amount;
        // One large amount can cross several levels. From level 1 with 0 xp, adding 12 spends 5
        // and then 7, giving level 3, xp 0, two points and a return of 2. A negative amount lowers
        // xp but never the level.
        while (xp >= xpToNext(level)) {
            xp -= xpToNext(level);
            level++;
            attributePoints++;
            gained++;
        }
        return gained;
    }

    /**
     * Grants levels and points directly and leaves xp untouched. Zero or negative n changes
     * nothing.
     */
    public void addLevels(int n) {
        if (n <= 0) {
            return;
        }
        level += n;
        attributePoints += n;
    }

    /** This shadow's progress as one total xp number, counted from level 1. */
    public int totalXp() {
        return totalXp(level, xp);
    }

    public static int totalXp(int level, int xp) {
        // Negative xp counts as 0. Example: level 3 with 4 xp gives 5 + 7 + 4 = 16.
        int total = Math.max(0, xp);
        for (int l = 1; l < level; l++) {
            total += xpToNext(l);
        }
        return total;
    }

    /** The level reached after adding xp to the given level and xp. */
    public static int levelAfterAddingXp(int level, int xp, int add) {
        // Same loop as addXp, but on copies, so nothing is changed and no points are counted.
        xp += add;
        while (xp >= xpToNext(level)) {
            xp -= xpToNext(level);
            level++;
        }
        return level;
    }

    /** Rank title by level; empty below level 15. */
    public static String rankName(int level) {
        // Checked from the highest threshold down, so the first match wins.
        return level >= 500 ? "Grand Marshall"
                : level >= 200 ? "Marshall"
                : level >= 100 ? "General"
                : level >= 50 ? "Elite Knight"
                : level >= 30 ? "Knight"
                : level >= 15 ? "Elite" : "";
    }

    /** General+ name is gold; below that, dark purple. */
    public static boolean isGoldRank(int level) {
        // 100 is the General threshold in rankName. Keep the two in step.
        return level >= 100;
    }

    public static ChatFormatting rankColor(int level) {
        return isGoldRank(level) ? ChatFormatting.GOLD : ChatFormatting.DARK_PURPLE;
    }

    /** Knight rank and up can take a true name. */
    public static boolean canBeNamed(int level) {
        // 30 is the Knight threshold in rankName.
        return level >= 30;
    }

    public static String behaviorName(int behavior) {
        // Any value outside the three modes displays as "Wander".
        return switch (behavior) {
            case FOLLOW -> "Follow";
            case STAY -> "Stay";
            default -> "Wander";
        };
    }

    public static String aggroModeName(int mode) {
        // Any value other than passive or neutral displays as "Aggressive".
        return switch (mode) {
            case AGGRO_PASSIVE -> "Passive";
            case AGGRO_NEUTRAL -> "Neutral";
            default -> "Aggressive";
        };
    }
}

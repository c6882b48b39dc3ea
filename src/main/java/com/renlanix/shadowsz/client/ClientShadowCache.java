/*
 * Holds the local player's shadow data on the client as static state. setState replaces the whole
 * snapshot: the shadow and group lists plus the flags, limits, progress and title. Between full
 * syncs, updateHealth patches only health values and the teleport cooldown, and clear returns
 * every synced field to its default. Each of these bumps a version counter that readers can
 * compare to notice a change. Separately, mark and unmark keep a set of entity ids seen as
 * shadows, with a subset marked as Monarch shadows, and the sort mode chosen by cycleSort is kept
 * apart from the synced data.
 */
package com.renlanix.shadowsz.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** Client-side mirror of the local player's shadows. */
public class ClientShadowCache {

    /**
     * One cached shadow. updateHealth rebuilds an Entry by copying every other component from the
     * old one, so any new component added here must also be passed through there.
     */
    public record Entry(UUID id, String name, String typeId, int behavior, int aggroMode,
                        boolean summoned, float health, float maxHealth, int slot, boolean pickupItems,
                        int level, int xp, int points,
                        int allocHealth, int allocSpeed, int allocDamage, int allocArmor,
                        String boundTo, boolean named) {}

    /** A named shadow group. */
    public record GroupEntry(UUID id, String name, int behavior, int aggroMode, int hotkey,
                             List<UUID> members) {}

    /** A health-only update for an already-cached shadow. */
    public record HealthUpdate(UUID id, float health, float maxHealth) {}

    /** How the shadow list is ordered. */
    public enum Sort {
        NAME("Name"),
        LEVEL("Level"),
        HEALTH("Health"),
        SUMMONED("Summoned");

        public final String label;

        Sort(String label) {
            this.label = label;
        }
    }

    /**
     * The lists are replaced, not edited in place: setState stores the given list and updateHealth
     * builds a fresh one.
     */
    private static List<Entry> entries = List.of();
    private static List<GroupEntry> groups = List.of();
    /**
     * Keyed by entity id. monarchShadowIds stays a subset of this set, because mark adds to it
     * only after adding here, and unmark and clear remove from both.
     */
    private static final Set<Integer> shadowEntityIds = new HashSet<>();
    /** Subset of shadowEntityIds marked as a Shadow Monarch's shadows. */
    private static final Set<Integer> monarchShadowIds = new HashSet<>();
    private static int version = 0;
    private static boolean shadowEyes = false;
    private static int teleportCooldownSeconds = 0;
    private static boolean levelingEnabled = true;
    private static boolean fusionEnabled = false;
    private static boolean equipmentEnabled = false;
    private static float shadowStrengthBase = 0.75f;
    private static boolean blackTexture = true;
    private static int scrollFlags = 0;
    private static int maxShadows = 0;
    private static boolean attuned = false;
    private static boolean progressMode = false;
    private static int playerLevel = 1;
    private static int playerXp = 0;
    private static int playerXpToNext = 1;
    private static int maxStored = 0;
    private static String title = "";
    /** The ordering currently applied to {@link #entries}. */
    private static Sort sortMode = Sort.NAME;

    /**
     * Assigns every synced field but leaves sortMode and the two entity id sets alone, so a full
     * sync neither resets the chosen ordering nor forgets marked entities.
     */
    public static void setState(List<Entry> list, List<GroupEntry> groupList, boolean eyes, int teleportCooldown,
                                boolean leveling, int max, boolean attunedFlag, boolean progress,
                                int level, int xp, int xpToNext, int stored, String titleName,
                                boolean fusion, boolean equipment, float strengthBase, boolean black,
                                int scrolls) {
        entries = list;
        groups = groupList;
        shadowEyes = eyes;
        teleportCooldownSeconds = teleportCooldown;
        levelingEnabled = leveling;
        fusionEnabled = fusion;
        equipmentEnabled = equipment;
        shadowStrengthBase = strengthBase;
        blackTexture = black;
        scrollFlags = scrolls;
        maxShadows = max;
        attuned = attunedFlag;
        progressMode = progress;
        playerLevel = level;
        playerXp = xp;
        playerXpToNext = xpToNext;
        maxStored = stored;
        title = titleName;
        version++;
    }

    /** Apply a health-only delta to the cached list without disturbing anything else.
     *  Ordering is preserved. */
    public static void updateHealth(List<HealthUpdate> updates, int teleportCooldown) {
        // The cooldown is taken even when there is nothing to patch, and the version still bumps
        // on that early return.
        teleportCooldownSeconds = teleportCooldown;
        if (updates.isEmpty() || entries.isEmpty()) {
            version++;
            return;
        }
        // If an id appears twice in updates, the later one wins, and updates for ids not in the
        // cache are dropped.
        Map<UUID, HealthUpdate> byId = new HashMap<>();
        for (HealthUpdate u : updates) byId.put(u.id(), u);

        // Walking entries in their current order keeps whatever sort the caller applied. For
        // example, entries [A, B] with an update for B only yield [A, B'], where B' carries the
        // new health.
        List<Entry> next = new ArrayList<>(entries.size());
        for (Entry e : entries) {
            HealthUpdate u = byId.get(e.id());
            next.add(u == null ? e : new Entry(e.id(), e.name(), e.typeId(), e.behavior(),
                    e.aggroMode(), e.summoned(), u.health(), u.maxHealth(),
                    e.slot(), e.pickupItems(),
                    e.level(), e.xp(), e.points(), e.allocHealth(), e.allocSpeed(),
                    e.allocDamage(), e.allocArmor(), e.boundTo(), e.named()));
        }
        entries = next;
        version++;
    }

    public static boolean progressMode() { return progressMode; }

    public static int playerLevel() { return playerLevel; }

    public static int playerXp() { return playerXp; }

    public static int playerXpToNext() { return playerXpToNext; }

    public static int maxStored() { return maxStored; }

    public static String title() { return title; }

    /** Whether the local player holds the Shadow Monarch title. */
    public static boolean isLocalMonarch() {
        // The literal is on the left of the comparison, so a null title gives false rather than an
        // exception.
        return "Shadow Monarch".equals(title);
    }

    /** Whether the local player has attuned. */
    public static boolean attuned() { return attuned; }

    public static boolean levelingEnabled() { return levelingEnabled; }

    public static boolean fusionEnabled() { return fusionEnabled; }

    public static boolean equipmentEnabled() { return equipmentEnabled; }

    public static float shadowStrengthBase() { return shadowStrengthBase; }

    public static boolean blackTexture() { return blackTexture; }

    // Shadow Scrolls progress flags.
    private static final int SCROLL_EYES = 1;
    private static final int SCROLL_WILD = 2;
    private static final int SCROLL_STORAGE = 4;

    /**
     * Each flag is its own bit, so scrollFlags = 5 (1 + 4) reads as Eyes and Storage unlocked and
     * Wild not.
     */
    public static boolean shadowEyesScroll() { return (scrollFlags & SCROLL_EYES) != 0; }

    public static boolean wildShadowsScroll() { return (scrollFlags & SCROLL_WILD) != 0; }

    public static boolean shadowStorageScroll() { return (scrollFlags & SCROLL_STORAGE) != 0; }

    public static List<Entry> entries() {
        return entries;
    }

    public static List<GroupEntry> groups() {
        return groups;
    }

    /** The group bound to this hotkey, or null. */
    public static GroupEntry groupByHotkey(int hotkey) {
        // A negative hotkey matches nothing, and if two groups share a hotkey the first one in the
        // list is returned.
        if (hotkey < 0) return null;
        for (GroupEntry g : groups) if (g.hotkey() == hotkey) return g;
        return null;
    }

    public static int maxShadows() {
        return maxShadows;
    }

    /** How many of the local player's shadows are currently summoned. */
    public static int summonedCount() {
        // Counted afresh on each call from the cached entries.
        int n = 0;
        for (Entry e : entries) if (e.summoned()) n++;
        return n;
    }

    /** The ordering currently applied to {@link #entries}. */
    public static Sort sortMode() {
        return sortMode;
    }

    /** Advance to the next ordering and hand it to the caller to apply to {@link #entries}. */
    public static Sort cycleSort() {
        Sort[] all = Sort.values();
        // Wraps around by ordinal: from SUMMONED (3) the next index is 4 % 4 = 0, which is NAME.
        // Only sortMode changes here, and this class never reorders entries.
        sortMode = all[(sortMode.ordinal() + 1) % all.length];
        return sortMode;
    }

    public static boolean shadowEyes() {
        return shadowEyes;
    }

    public static int teleportCooldownSeconds() {
        return teleportCooldownSeconds;
    }

    public static int version() {
        return version;
    }

    public static void mark(int entityId, boolean monarch) {
        // Marking again with monarch false drops the id from the monarch subset, so the latest
        // call decides.
        shadowEntityIds.add(entityId);
        if (monarch) monarchShadowIds.add(entityId);
        else monarchShadowIds.remove(entityId);
    }

    public static void unmark(int entityId) {
        shadowEntityIds.remove(entityId);
        monarchShadowIds.remove(entityId);
    }

    public static boolean isShadowEntity(int entityId) {
        return shadowEntityIds.contains(entityId);
    }

    /** Whether this entity was marked as a Shadow Monarch's shadow. */
    public static boolean isMonarchShadow(int entityId) {
        return monarchShadowIds.contains(entityId);
    }

    /**
     * Resets the fields to the same defaults they start with, and leaves sortMode untouched.
     */
    public static void clear() {
        entries = List.of();
        groups = List.of();
        shadowEntityIds.clear();
        monarchShadowIds.clear();
        shadowEyes = false;
        teleportCooldownSeconds = 0;
        levelingEnabled = true;
        fusionEnabled = false;
        equipmentEnabled = false;
        shadowStrengthBase = 0.75f;
        blackTexture = true;
        scrollFlags = 0;
        maxShadows = 0;
        attuned = false;
        progressMode = false;
        playerLevel = 1;
        playerXp = 0;
        playerXpToNext = 1;
        maxStored = 0;
        title = "";
        version++;
    }
}

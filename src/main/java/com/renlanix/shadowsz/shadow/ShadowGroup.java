/*
 * Stores one named group: its behavior, aggro mode, hotkey and an ordered list of member ids.
 * save() turns it into a compound tag and load() rebuilds it. Any missing key falls back to a
 * default, so older or partial tags still load. The group's id is final and set only by a
 * constructor, which is why load passes the saved id to the UUID constructor.
 */
package com.renlanix.shadowsz.shadow;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

/**
 * A group of shadow soldiers. Members reference {@link ShadowData} soldiers by id.
 */
public class ShadowGroup {

    public final UUID id;
    public String name = "";
    public int behavior = ShadowData.FOLLOW;
    public int aggroMode = ShadowData.AGGRO_NEUTRAL;
    /** Dedicated group hotkey slot, or -1. */
    public int hotkey = -1;
    /**
     * Order is kept through save and load, and duplicates are not filtered out; the reference is
     * final but the contents can be changed.
     */
    public final List<UUID> members = new ArrayList<>();

    /**
     * Makes a brand-new group with a random id; load() uses the other constructor so a saved id
     * survives.
     */
    public ShadowGroup() {
        this(UUID.randomUUID());
    }

    public ShadowGroup(UUID id) {
        this.id = id;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putUUID("Id", id);
        tag.putString("Name", name);
        tag.putInt("Behavior", behavior);
        tag.putInt("AggroMode", aggroMode);
        tag.putInt("Hotkey", hotkey);
        ListTag list = new ListTag();
        // Each member is wrapped in its own compound under "Id", so load() can check each entry on
        // its own.
        for (UUID member : members) {
            CompoundTag m = new CompoundTag();
            m.putUUID("Id", member);
            list.add(m);
        }
        tag.put("Members", list);
        return tag;
    }

    public static ShadowGroup load(CompoundTag tag) {
        // A tag without "Id" gets a new random id on every load.
        ShadowGroup group = new ShadowGroup(tag.hasUUID("Id") ? tag.getUUID("Id") : UUID.randomUUID());
        group.name = tag.getString("Name");
        group.behavior = tag.contains("Behavior") ? tag.getInt("Behavior") : ShadowData.FOLLOW;
        group.aggroMode = tag.contains("AggroMode") ? tag.getInt("AggroMode") : ShadowData.AGGRO_NEUTRAL;
        // Migrate legacy per-group bindings ("Slot") into the single hotkey dimension.
        group.hotkey = tag.contains("Hotkey") ? tag.getInt("Hotkey")
                : (tag.contains("Slot") ? tag.getInt("Slot") : -1);
        // getList returns an empty list when "Members" is missing or holds another element type;
        // entries without a UUID are skipped.
        ListTag list = tag.getList("Members", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag m = list.getCompound(i);
            if (m.hasUUID("Id")) {
                group.members.add(m.getUUID("Id"));
            }
        }
        return group;
    }
}

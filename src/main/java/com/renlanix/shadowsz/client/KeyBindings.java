/*
 * Declares the client key mappings, all under one controls category. Five have default keys (B, Y,
 * N, P, V), three have none, and two arrays hold slot binds, nine for shadows and three for
 * groups, also with no key. All are built when the class loads, and ClientSetup registers each one
 * in RegisterKeyMappingsEvent.
 */
package com.renlanix.shadowsz.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;

import org.lwjgl.glfw.GLFW;

public class KeyBindings {
    /**
     * Every name here is a translation key, so the text shown in the controls menu comes from
     * language entries.
     */
    public static final String CATEGORY = "key.categories.shadowmod";

    public static final KeyMapping SHADOW_INVENTORY = new KeyMapping(
            "key.shadowmod.shadow_inventory", GLFW.GLFW_KEY_B, CATEGORY);

    public static final KeyMapping SHADOW_STORAGE = new KeyMapping(
            "key.shadowmod.shadow_storage", GLFW.GLFW_KEY_Y, CATEGORY);

    public static final KeyMapping SHADOW_EYES = new KeyMapping(
            "key.shadowmod.shadow_eyes", GLFW.GLFW_KEY_N, CATEGORY);

    /** Open the player progress screen directly (default P). */
    public static final KeyMapping PLAYER_PROGRESS = new KeyMapping(
            "key.shadowmod.player_progress", GLFW.GLFW_KEY_P, CATEGORY);

    /** Order summoned shadows to attack a target (default V). */
    public static final KeyMapping ATTACK_TARGET = new KeyMapping(
            "key.shadowmod.attack_target", GLFW.GLFW_KEY_V, CATEGORY);

    /**
     * The value of InputConstants.UNKNOWN leaves the mapping unbound until the player assigns a
     * key.
     */
    public static final KeyMapping SUMMON_ALL = new KeyMapping(
            "key.shadowmod.summon_all", InputConstants.UNKNOWN.getValue(), CATEGORY);

    /** Release every summoned shadow of the player's own. */
    public static final KeyMapping DISMISS_ALL_KEY = new KeyMapping(
            "key.shadowmod.dismiss_all", InputConstants.UNKNOWN.getValue(), CATEGORY);

    public static final KeyMapping DESPAWN_WILD_KEY = new KeyMapping(
            "key.shadowmod.despawn_wild", InputConstants.UNKNOWN.getValue(), CATEGORY);

    /** Nine shadow slot binds, unbound by default. */
    public static final KeyMapping[] SHADOW_SLOTS = new KeyMapping[9];

    /** Three group slot binds, unbound by default. */
    public static final KeyMapping[] GROUP_SLOTS = new KeyMapping[3];

    static {
        // Slot names are 1-based: index 0 becomes shadow_slot_1 and index 8 becomes shadow_slot_9,
        // while groups run from group_slot_1 to group_slot_3.
        for (int i = 0; i < SHADOW_SLOTS.length; i++) {
            SHADOW_SLOTS[i] = new KeyMapping(
                    "key.shadowmod.shadow_slot_" + (i + 1), InputConstants.UNKNOWN.getValue(), CATEGORY);
        }
        for (int i = 0; i < GROUP_SLOTS.length; i++) {
            GROUP_SLOTS[i] = new KeyMapping(
                    "key.shadowmod.group_slot_" + (i + 1), InputConstants.UNKNOWN.getValue(), CATEGORY);
        }
    }
}

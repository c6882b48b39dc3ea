// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.world;

import java.util.UUID;

import net.minecraft.network.chat.Component;

/** A boss bar: id, name and the three boss flags. */
public abstract class BossEvent {
    public enum BossBarColor { PINK, BLUE, RED, GREEN, YELLOW, PURPLE, WHITE }
    public enum BossBarOverlay { PROGRESS, NOTCHED_6 }

    private final UUID id;
    protected Component name;
    protected boolean darkenScreen, playBossMusic, createWorldFog;

    protected BossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        this.id = id;
        this.name = name;
    }

    public Component getName() { return name; }

    public boolean shouldDarkenScreen() { return darkenScreen; }

    public boolean shouldPlayBossMusic() { return playBossMusic; }

    public boolean shouldCreateWorldFog() { return createWorldFog; }

    public BossEvent setDarkenScreen(boolean v) {
        darkenScreen = v;
        return this;
    }

    public BossEvent setPlayBossMusic(boolean v) {
        playBossMusic = v;
        return this;
    }

    public BossEvent setCreateWorldFog(boolean v) {
        createWorldFog = v;
        return this;
    }
}

// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.world;

/** A boss bar: the three boss flags. */
public abstract class BossEvent {
    public enum BossBarColor { RED }
    public enum BossBarOverlay { PROGRESS }

    protected boolean darkenScreen, playBossMusic, createWorldFog;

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

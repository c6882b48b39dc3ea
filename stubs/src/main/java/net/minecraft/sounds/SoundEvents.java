// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.sounds;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** The vanilla sounds the mod plays; each registers itself in BuiltInRegistries.SOUND_EVENT. */
public class SoundEvents {
    public static final SoundEvent BEACON_ACTIVATE = reg("block.beacon.activate");
    public static final SoundEvent BEACON_DEACTIVATE = reg("block.beacon.deactivate");
    public static final SoundEvent ENDER_CHEST_OPEN = reg("block.ender_chest.open");
    public static final SoundEvent ENDERMAN_DEATH = reg("entity.enderman.death");
    public static final SoundEvent ENDERMAN_HURT = reg("entity.enderman.hurt");
    public static final SoundEvent ENDERMAN_TELEPORT = reg("entity.enderman.teleport");
    public static final SoundEvent PLAYER_LEVELUP = reg("entity.player.levelup");
    public static final SoundEvent SOUL_ESCAPE = reg("particle.soul_escape");
    public static final SoundEvent WITHER_SPAWN = reg("entity.wither.spawn");

    private static SoundEvent reg(String path) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(path);
        return BuiltInRegistries.SOUND_EVENT.register(id, new SoundEvent(id));
    }
}

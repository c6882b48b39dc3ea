// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.core.particles;

/** A particle kind with no options, named by its id path. */
public record SimpleParticleType(String name) implements ParticleOptions {
}

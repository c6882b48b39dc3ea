// Stand-in for NeoForge: not the real code, written from the mod's calls so that it builds and runs.
package net.neoforged.fml.config;

import java.nio.file.Path;

import net.neoforged.neoforge.common.ModConfigSpec;

/** A config spec registered by a mod, read from {@code <configDir>/<modid>-<type>.toml}. */
public record ModConfig(Type type, ModConfigSpec spec, String modId) {
    public enum Type { COMMON }

    public String fileName() {
        return modId + "-" + type.name().toLowerCase() + ".toml";
    }

    /** (Re)reads the file into the spec; absent file or key gives the default. */
    public void load(Path configDir) {
        spec.load(configDir.resolve(fileName()));
    }
}

// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

/** An active effect: kind, remaining ticks (-1 = infinite) and amplifier. */
public class MobEffectInstance {
    private final Holder<MobEffect> effect;
    private int duration;
    private int amplifier;

    public MobEffectInstance(Holder<MobEffect> effect, int duration) { this(effect, duration, 0); }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public Holder<MobEffect> getEffect() { return effect; }

    /** Merges a re-applied instance: the stronger amplifier, or the longer duration at equal amplifier. */
    public boolean update(MobEffectInstance other) {
        if (other.amplifier > amplifier || other.amplifier == amplifier && (other.duration == -1 || duration != -1 && other.duration > duration)) {
            amplifier = other.amplifier;
            duration = other.duration;
            return true;
        }
        return false;
    }

    /** Counts one tick down; false once expired. */
    public boolean tick() {
        if (duration == -1) return true;
        if (duration > 0) duration--;
        return duration > 0;
    }
}

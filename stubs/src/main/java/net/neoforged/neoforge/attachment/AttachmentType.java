// Stand-in for NeoForge: not the real code, written from the mod's calls so that it builds and runs.
package net.neoforged.neoforge.attachment;

import java.util.function.Supplier;

import net.neoforged.neoforge.common.util.INBTSerializable;

/** A kind of attached data: default value, saved (INBTSerializable) or not, kept on death or not. */
public class AttachmentType<T> {
    final Supplier<T> defaultValue;
    final boolean serializable;
    final boolean copyOnDeath;

    private AttachmentType(Builder<T> b) {
        this.defaultValue = b.defaultValue;
        this.serializable = b.serializable;
        this.copyOnDeath = b.copyOnDeath;
    }

    public static <S extends INBTSerializable<?>> Builder<S> serializable(Supplier<S> defaultValue) {
        Builder<S> b = new Builder<>(defaultValue);
        b.serializable = true;
        return b;
    }

    public static class Builder<T> {
        private final Supplier<T> defaultValue;
        private boolean serializable, copyOnDeath;

        private Builder(Supplier<T> defaultValue) {
            this.defaultValue = defaultValue;
        }

        public Builder<T> copyOnDeath() {
            copyOnDeath = true;
            return this;
        }

        public AttachmentType<T> build() { return new AttachmentType<>(this); }
    }
}

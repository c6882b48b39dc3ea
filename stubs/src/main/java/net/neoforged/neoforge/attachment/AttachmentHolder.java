// Stand-in for NeoForge: not the real code, written from the mod's calls so that it builds and runs.
package net.neoforged.neoforge.attachment;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.util.INBTSerializable;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/** Keeps a holder's attachments; serializable ones saved by registry id, copyOnDeath ones carried over. */
public abstract class AttachmentHolder implements IAttachmentHolder {
    /** The key Entity uses for {@link #serializeAttachments} in its NBT. */
    public static final String ATTACHMENTS_NBT_KEY = "neoforge:attachments";
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        return (T) attachments.computeIfAbsent(type, t -> t.defaultValue.get());
    }

    /** The serializable attachments, by registry id; null when there are none. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public CompoundTag serializeAttachments(HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        attachments.forEach((type, value) -> {
            ResourceLocation id = NeoForgeRegistries.ATTACHMENT_TYPES.getKey(type);
            if (type.serializable && id != null) tag.put(id.toString(), ((INBTSerializable) value).serializeNBT(provider));
        });
        return tag.isEmpty() ? null : tag;
    }

    /** Reads what {@link #serializeAttachments} wrote (unknown ids are skipped). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void deserializeAttachments(HolderLookup.Provider provider, CompoundTag tag) {
        for (String key : tag.getAllKeys()) {
            ResourceLocation id = ResourceLocation.tryParse(key);
            AttachmentType<?> type = id == null ? null : NeoForgeRegistries.ATTACHMENT_TYPES.get(id);
            if (type == null || !type.serializable) continue;
            Object value = type.defaultValue.get();
            ((INBTSerializable) value).deserializeNBT(provider, (Tag) tag.get(key));
            attachments.put(type, value);
        }
    }

    /** Copies the copyOnDeath attachments of {@code old} into this holder (through NBT when serializable). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void copyAttachmentsOnDeath(AttachmentHolder old, HolderLookup.Provider provider) {
        old.attachments.forEach((type, value) -> {
            if (!type.copyOnDeath) return;
            Object copy = value;
            if (type.serializable) {
                copy = type.defaultValue.get();
                ((INBTSerializable) copy).deserializeNBT(provider, ((INBTSerializable) value).serializeNBT(provider));
            }
            attachments.put(type, copy);
        });
    }
}

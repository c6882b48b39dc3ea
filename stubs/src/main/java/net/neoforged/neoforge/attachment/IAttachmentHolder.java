// Stand-in for NeoForge: not the real code, written from the mod's calls so that it builds and runs.
package net.neoforged.neoforge.attachment;

import java.util.function.Supplier;

/** Something that carries attachments, created on first {@link #getData}. */
public interface IAttachmentHolder {
    <T> T getData(AttachmentType<T> type);

    default <T> T getData(Supplier<AttachmentType<T>> type) { return getData(type.get()); }
}

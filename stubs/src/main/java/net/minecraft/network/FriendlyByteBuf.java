// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.network;

import io.netty.buffer.UnpooledByteBufAllocator;
import io.netty.buffer.UnpooledHeapByteBuf;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** A growable heap ByteBuf with varints, UTF-8 strings and UUIDs. */
public class FriendlyByteBuf extends UnpooledHeapByteBuf {
    /**
     * Minecraft's FriendlyByteBuf wraps a ByteBuf handed to its constructor, whereas this stub
     * owns its own heap buffer, 256 bytes at first.
     */
    public FriendlyByteBuf() { super(UnpooledByteBufAllocator.DEFAULT, 256, Integer.MAX_VALUE); }

    public FriendlyByteBuf writeVarInt(int v) {
        while ((v & ~0x7F) != 0) {
            writeByte(v & 0x7F | 0x80);
            v >>>= 7;
        }
        writeByte(v);
        return this;
    }

    public int readVarInt() {
        int v = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = readByte();
            v |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return v;
        }
    }

    /** Writes a string of at most maxLength chars (else IllegalArgumentException). */
    public FriendlyByteBuf writeUtf(String s, int maxLength) {
        // Strings that are too long throw IllegalArgumentException here, and readUtf throws
        // IllegalStateException; Minecraft throws netty's EncoderException and DecoderException
        // instead.
        if (s.length() > maxLength) throw new IllegalArgumentException("String too long (" + s.length() + " > " + maxLength + ")");
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        writeVarInt(b.length);
        writeBytes(b);
        return this;
    }

    public String readUtf(int maxLength) {
        int n = readVarInt();
        if (n < 0 || n > maxLength * 3 || n > readableBytes()) throw new IllegalStateException("Bad string length " + n);
        String s = toString(readerIndex(), n, StandardCharsets.UTF_8);
        skipBytes(n);
        if (s.length() > maxLength) throw new IllegalStateException("String too long (" + s.length() + " > " + maxLength + ")");
        return s;
    }

    public FriendlyByteBuf writeUUID(UUID id) {
        writeLong(id.getMostSignificantBits());
        writeLong(id.getLeastSignificantBits());
        return this;
    }

    public UUID readUUID() { return new UUID(readLong(), readLong()); }
}

/*
 * Checks the network payload codecs by encoding each payload into a fresh buffer and decoding it
 * again. A round trip must give back an equal payload and consume every byte, so a field that is
 * written but not read, or read but not written, fails the check. The group payload is also
 * checked for its cap on decoded members. The static encode helper lets payloads and codecs sit in
 * wildcard-typed lists, paired by index.
 */
package com.renlanix.shadowsz.network;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renlanix.shadowsz.HostTest;
import com.renlanix.shadowsz.client.ClientShadowCache.Entry;
import com.renlanix.shadowsz.client.ClientShadowCache.GroupEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

import org.junit.jupiter.api.Test;

/** K1/K4/D1/E1/A4/G3/M1: the payload wire formats. */
class CodecTest extends HostTest {
    /**
     * Two random UUIDs shared by every payload; their values don't matter, only that decode
     * restores them.
     */
    static final UUID A = UUID.randomUUID(), B = UUID.randomUUID();

    /** All 8 payloads decode equal to what was encoded and leave no bytes behind. */
    @Test
    void everyPayloadRoundTrips() {
        // A 64-character name and a 200-character type string test longer strings than the short
        // ones in f.
        String n64 = "n".repeat(64);
        // e and f differ in booleans, strings and ints, including -1 and an empty name, so a
        // swapped or dropped field shows up.
        Entry e = new Entry(A, n64, "t".repeat(200), 2, 0, true, 7.5f, 40f, -1, true,
                31, 9, 6, 1, 4, 2, 3, "Alex", true);
        Entry f = new Entry(B, "", "minecraft:zombie", 1, 2, false, 1f, 2f, 5, false,
                1, 0, 0, 0, 0, 0, 0, "", false);
        // The member list repeats A, so duplicate members must survive the round trip.
        SyncShadowsS2C sync = new SyncShadowsS2C(List.of(e, f), List.of(new GroupEntry(B, n64, 2, 0, 1, List.of(A, B, A))),
                true, 12, false, 7, true, false, 42, 300, 2550, 31, "Shadow Overlord", true, false, 0.75f, true, 5);
        // AttunementChoiceC2S appears twice, once for true and once for false. Payloads and codecs
        // are paired by index, so the two lists must keep the same order and length.
        List<Object> payloads = List.of(sync,
                new ShadowActionC2S(ShadowActionC2S.SPEND_POINT, A, n64, 3),
                new ShadowGroupC2S(ShadowGroupC2S.SAVE, B, 2, n64, 0, 2, List.of(A, B)),
                new AttunementChoiceC2S(true), new AttunementChoiceC2S(false),
                new MarkShadowS2C(300, true), new OpenAttunementS2C(),
                new PartyActionC2S(PartyActionC2S.INVITE, n64),
                new SyncPartyS2C(true, A, List.of(new SyncPartyS2C.Member(A, n64), new SyncPartyS2C.Member(B, "Bo"))));
        List<StreamCodec<FriendlyByteBuf, ?>> codecs = List.of(SyncShadowsS2C.STREAM_CODEC, ShadowActionC2S.STREAM_CODEC,
                ShadowGroupC2S.STREAM_CODEC, AttunementChoiceC2S.STREAM_CODEC, AttunementChoiceC2S.STREAM_CODEC,
                MarkShadowS2C.STREAM_CODEC, OpenAttunementS2C.STREAM_CODEC, PartyActionC2S.STREAM_CODEC,
                SyncPartyS2C.STREAM_CODEC);
        for (int i = 0; i < payloads.size(); i++) {
            FriendlyByteBuf buf = new FriendlyByteBuf();
            encode(codecs.get(i), buf, payloads.get(i));
            assertEquals(payloads.get(i), codecs.get(i).decode(buf));
            // The payload's simple class name is the failure message, naming the payload that left
            // bytes unread.
            assertEquals(0, buf.readableBytes(), payloads.get(i).getClass().getSimpleName());
        }
    }

    /** E1: a group payload decodes at most 512 members. */
    @Test
    void groupMembersAreCapped() {
        FriendlyByteBuf buf = new FriendlyByteBuf();
        List<UUID> many = new ArrayList<>(Collections.nCopies(600, A));
        // 600 members are encoded, and decoding must return only 512 of them.
        ShadowGroupC2S.STREAM_CODEC.encode(buf, new ShadowGroupC2S(ShadowGroupC2S.SAVE, B, -1, "g", 1, 1, many));
        assertEquals(512, ShadowGroupC2S.STREAM_CODEC.decode(buf).members().size());
    }

    /**
     * Casts value to the codec's type so that an Object can be passed to a wildcard codec; a
     * mismatched pair fails only at runtime, with a ClassCastException inside encode.
     */
    @SuppressWarnings("unchecked")
    static <V> void encode(StreamCodec<FriendlyByteBuf, V> codec, FriendlyByteBuf buf, Object value) {
        codec.encode(buf, (V) value);
    }
}

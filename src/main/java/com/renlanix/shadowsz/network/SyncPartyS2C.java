package com.renlanix.shadowsz.network;

import com.renlanix.shadowsz.client.ClientPartyCache;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server &rarr; client packet that fully replaces the client's mirrored party view.
 *
 * <p>Member entries carry both the UUID and the name so the client doesn't need
 * to resolve names itself.
 */
public record SyncPartyS2C(boolean inParty,
                            UUID leader,
                            List<Member> members) implements CustomPacketPayload {

	public static final Type<SyncPartyS2C> TYPE = new Type<>(
			ResourceLocation.fromNamespaceAndPath("shadowsz", "sync_party"));

	/**
	 * Fields are written in the same order the reader below consumes them; names are capped at 64
	 * characters on both sides.
	 */
	public static final StreamCodec<FriendlyByteBuf, SyncPartyS2C> STREAM_CODEC = StreamCodec.of(
			(buf, msg) -> {
				buf.writeBoolean(msg.inParty);
				buf.writeUUID(msg.leader);
				buf.writeVarInt(msg.members.size());
				for (Member m : msg.members) {
					buf.writeUUID(m.id);
					buf.writeUtf(m.name, 64);
				}
			},
			buf -> {
				boolean inParty = buf.readBoolean();
				UUID leader = buf.readUUID();
				int n = buf.readVarInt();
				List<Member> members = new ArrayList<>(n);
				for (int i = 0; i < n; i++) {
					// UUID and name are read within one constructor call, and Java evaluates its
					// arguments left to right, so the order matches the writer.
					members.add(new Member(buf.readUUID(), buf.readUtf(64)));
				}
				return new SyncPartyS2C(inParty, leader, members);
			});

	@Override
	public Type<SyncPartyS2C> type() {
		return TYPE;
	}

	/** One member of the party, paired UUID + display name. */
	public record Member(UUID id, String name) {}

	public static void handle(SyncPartyS2C msg, IPayloadContext ctx) {
		// The cache update is deferred to the main thread through enqueueWork and replaces the
		// whole party view at once.
		ctx.enqueueWork(() -> ClientPartyCache.setState(msg.inParty, msg.leader, msg.members));
	}
}

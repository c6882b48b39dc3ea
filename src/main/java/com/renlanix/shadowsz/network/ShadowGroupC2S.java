/*
 * Carries a client request to save, delete, summon, dismiss or hotkey-toggle a shadow group. Every
 * group field is sent with each request, so one payload shape serves all five operations. The
 * codec writes the fields in a fixed order, and the reader must consume them in that same order.
 * On the server, handle drops the packet unless the sender is a ServerPlayer who is attuned. It
 * then dispatches on op to the matching ShadowSummoner call, and an op simply ignores the fields
 * it does not use.
 */
package com.renlanix.shadowsz.network;

import com.renlanix.shadowsz.shadow.ShadowSummoner;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client → server packet for shadow-group operations, keyed by group UUID
 * plus a list of member UUIDs. Ignored unless the sender is attuned.
 */
public record ShadowGroupC2S(int op,
                             UUID groupId,
                             int hotkey,
                             String name,
                             int behavior,
                             int aggroMode,
                             List<UUID> members) implements CustomPacketPayload {

	/**
	 * Op codes that handle switches on; any other value matches no case and the packet has no
	 * effect.
	 */
	public static final int SAVE = 0;
	public static final int DELETE = 1;
	public static final int SUMMON = 2;
	public static final int DISMISS = 3;
	public static final int TOGGLE = 4;

	public static final UUID NONE = new UUID(0L, 0L);

	/** Sanity cap on the membership list length to avoid pathological payloads. */
	private static final int MAX_MEMBERS = 512;

	public static final Type<ShadowGroupC2S> TYPE = new Type<>(
			ResourceLocation.fromNamespaceAndPath("shadowsz", "shadow_group"));

	/**
	 * The name is capped at 64 characters on both sides, and the member count is written ahead of
	 * the UUIDs so the reader knows how many to read.
	 */
	public static final StreamCodec<FriendlyByteBuf, ShadowGroupC2S> STREAM_CODEC = StreamCodec.of(
			(buf, msg) -> {
				buf.writeVarInt(msg.op);
				buf.writeUUID(msg.groupId);
				buf.writeVarInt(msg.hotkey);
				buf.writeUtf(msg.name, 64);
				buf.writeVarInt(msg.behavior);
				buf.writeVarInt(msg.aggroMode);
				buf.writeVarInt(msg.members.size());
				for (UUID id : msg.members) buf.writeUUID(id);
			},
			buf -> {
				int op = buf.readVarInt();
				UUID groupId = buf.readUUID();
				int hotkey = buf.readVarInt();
				String name = buf.readUtf(64);
				int behavior = buf.readVarInt();
				int aggroMode = buf.readVarInt();
				// A declared count above MAX_MEMBERS is clamped, so a header of 600 yields a list
				// of 512 UUIDs.
				int count = Math.min(buf.readVarInt(), MAX_MEMBERS);
				List<UUID> members = new ArrayList<>(count);
				for (int i = 0; i < count; i++) members.add(buf.readUUID());
				return new ShadowGroupC2S(op, groupId, hotkey, name, behavior, aggroMode, members);
			});

	@Override
	public Type<ShadowGroupC2S> type() {
		return TYPE;
	}

	public static void handle(ShadowGroupC2S msg, IPayloadContext ctx) {
		if (!(ctx.player() instanceof ServerPlayer player)) return;
		if (!ShadowSummoner.isAttuned(player)) return;
		switch (msg.op) {
			case SAVE -> ShadowSummoner.saveGroup(player, msg.groupId, msg.name,
					msg.behavior, msg.aggroMode, msg.hotkey, msg.members);
			case DELETE -> ShadowSummoner.deleteGroup(player, msg.groupId);
			case SUMMON -> ShadowSummoner.summonGroup(player, msg.groupId);
			case DISMISS -> ShadowSummoner.dismissGroup(player, msg.groupId);
			// TOGGLE is the only op that ignores groupId and picks the group by hotkey instead.
			case TOGGLE -> ShadowSummoner.toggleGroupByHotkey(player, msg.hotkey);
		}
	}
}

/*
 * Builds and transports a snapshot of one player's shadows, groups and related server settings to
 * the client. of() fills the record from the server-side PlayerShadows and config. write and read
 * serialize it field by field in one fixed order, and handle passes every field to
 * ClientShadowCache.setState. Entries, groups and the trailing scalar block must stay in identical
 * order in write and read, because nothing in the stream labels the fields. Adding a field means
 * extending the record, of(), write, read and setState together.
 */
package com.renlanix.shadowsz.network;

import com.renlanix.shadowsz.client.ClientShadowCache;
import com.renlanix.shadowsz.config.ShadowConfig;
import com.renlanix.shadowsz.shadow.PlayerShadows;
import com.renlanix.shadowsz.shadow.ShadowData;
import com.renlanix.shadowsz.shadow.ShadowGroup;
import com.renlanix.shadowsz.shadow.ShadowSummoner;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server -> client packet carrying the player's full shadow collection and
 * groups. The client-side cache replaces its state on receive.
 *
 * <p>Also carries a few server config values (teleport cooldown remaining,
 * leveling flag, max simultaneous, progression settings) for the GUI.
 */
public record SyncShadowsS2C(List<ClientShadowCache.Entry> entries,
                              List<ClientShadowCache.GroupEntry> groups,
                              boolean shadowEyes,
                              int teleportCooldownSeconds,
                              boolean levelingEnabled,
                              int maxShadows,
                              boolean attuned,
                              // --- progression / configurables sync ---
                              boolean progressMode,
                              int playerLevel,
                              int playerXp,
                              int playerXpToNext,
                              int maxStored,
                              String title,
                              boolean fusionEnabled,
                              boolean equipmentEnabled,
                              float shadowStrengthBase,
                              boolean blackTexture,
                              int scrollFlags) implements CustomPacketPayload {

	public static final Type<SyncShadowsS2C> TYPE = new Type<>(
			ResourceLocation.fromNamespaceAndPath("shadowsz", "sync_shadows"));

	public static final StreamCodec<FriendlyByteBuf, SyncShadowsS2C> STREAM_CODEC = StreamCodec.of(
			(buf, msg) -> write(buf, msg),
			buf -> read(buf));

	@Override
	public Type<SyncShadowsS2C> type() {
		return TYPE;
	}

	/** Builds a sync packet for the given player from the server's authoritative caps. */
	public static SyncShadowsS2C of(ServerPlayer player, PlayerShadows cap) {
		// Game time in ticks, used below to turn the stored cooldown deadline into seconds
		// remaining.
		long now = player.serverLevel().getGameTime();
		List<ClientShadowCache.Entry> list = new ArrayList<>();
		for (ShadowData d : cap.all()) {
			// Trust the server mob for live HP if it's loaded; otherwise use last-known.
			float liveHealth = d.currentHealth;
			float liveMax = d.maxHealth;
			// Only shadows with a summoned UUID are looked up; if findSummoned returns null, the
			// stored last-known health values are sent unchanged.
			if (d.summonedUuid != null) {
				Mob mob = ShadowSummoner.findSummoned(player, d);
				if (mob != null) {
					liveHealth = mob.getHealth();
					liveMax = mob.getMaxHealth();
				}
			}
			// summoned comes from summonedUuid being set, not from whether the mob was found;
			// boundTo falls back to an empty string when no ward is bound.
			list.add(new ClientShadowCache.Entry(
					d.id, d.name, d.typeId, d.behavior, d.aggroMode,
					d.summonedUuid != null, liveHealth, liveMax, d.slot,
					d.pickupItems, d.level, d.xp, d.attributePoints,
					d.allocHealth, d.allocSpeed, d.allocDamage, d.allocArmor,
					d.boundWard != null ? d.boundWardName : "",
					d.named));
		}
		List<ClientShadowCache.GroupEntry> groupList = new ArrayList<>();
		for (ShadowGroup g : cap.groups()) {
			// The members are copied into a new list, so the packet holds its own list rather than
			// the group's.
			groupList.add(new ClientShadowCache.GroupEntry(
					g.id, g.name, g.behavior, g.aggroMode, g.hotkey, new ArrayList<>(g.members)));
		}
		// Deadline minus now is divided by 20 ticks per second, truncated and clamped at zero:
		// with a deadline of 1000 and now at 930, 70 ticks gives 3 seconds, and a passed deadline
		// gives 0.
		int cooldownSec = (int) Math.max(0, (cap.teleportCooldownUntil - now) / 20L);
		boolean progress = ShadowConfig.PROGRESS_MODE.get();
		// The title is looked up only in progress mode; otherwise an empty string is sent.
		String title = progress ? ShadowSummoner.titleFor(cap.playerLevel).display : "";
		return new SyncShadowsS2C(
				list, groupList, cap.shadowEyesEnabled,
				cooldownSec, ShadowConfig.LEVELING_ENABLED.get(),
				ShadowSummoner.maxSimultaneous(player),
				cap.attuned,
				progress, cap.playerLevel, cap.playerXp,
				ShadowSummoner.playerXpToNext(cap.playerLevel),
				ShadowSummoner.maxStored(player),
				title,
				ShadowSummoner.fusionAvailable(player),
				ShadowSummoner.equipmentAvailable(player),
				ShadowConfig.SHADOW_STRENGTH_BASE.get().floatValue(),
				ShadowConfig.BLACK_TEXTURE.get(),
				ShadowConfig.scrollFlags());
	}

	private static void write(FriendlyByteBuf buf, SyncShadowsS2C msg) {
		// Each entry is written in exactly the order in which read passes values to the Entry
		// constructor.
		buf.writeVarInt(msg.entries.size());
		for (ClientShadowCache.Entry e : msg.entries) {
			buf.writeUUID(e.id());
			// The string caps here (64 for the name and boundTo, 256 for typeId) must equal the
			// caps read uses for the same fields.
			buf.writeUtf(e.name(), 64);
			buf.writeUtf(e.typeId(), 256);
			buf.writeVarInt(e.behavior());
			buf.writeVarInt(e.aggroMode());
			buf.writeBoolean(e.summoned());
			buf.writeFloat(e.health());
			buf.writeFloat(e.maxHealth());
			buf.writeVarInt(e.slot() + 1); // shift -1 (unslotted) into non-negative range
			buf.writeBoolean(e.pickupItems());
			// --- progression ---
			buf.writeVarInt(e.level());
			buf.writeVarInt(e.xp());
			buf.writeVarInt(e.points());
			buf.writeVarInt(e.allocHealth());
			buf.writeVarInt(e.allocSpeed());
			buf.writeVarInt(e.allocDamage());
			buf.writeVarInt(e.allocArmor());
			buf.writeUtf(e.boundTo(), 64);
			buf.writeBoolean(e.named());
		}
		buf.writeVarInt(msg.groups.size());
		for (ClientShadowCache.GroupEntry g : msg.groups) {
			buf.writeUUID(g.id());
			buf.writeUtf(g.name(), 64);
			buf.writeVarInt(g.behavior());
			buf.writeVarInt(g.aggroMode());
			buf.writeVarInt(g.hotkey());
			// The member count precedes the member UUIDs so that read knows how many to consume
			// for this group.
			buf.writeVarInt(g.members().size());
			for (UUID id : g.members()) buf.writeUUID(id);
		}
		// Scalar fields follow the two lists in the order of the record's remaining components,
		// which the constructor call at the end of read relies on.
		buf.writeBoolean(msg.shadowEyes);
		buf.writeVarInt(msg.teleportCooldownSeconds);
		buf.writeBoolean(msg.levelingEnabled);
		buf.writeVarInt(msg.maxShadows);
		buf.writeBoolean(msg.attuned);
		// Progression block.
		buf.writeBoolean(msg.progressMode);
		buf.writeVarInt(msg.playerLevel);
		buf.writeVarInt(msg.playerXp);
		buf.writeVarInt(msg.playerXpToNext);
		buf.writeVarInt(msg.maxStored);
		buf.writeUtf(msg.title, 64);
		buf.writeBoolean(msg.fusionEnabled);
		buf.writeBoolean(msg.equipmentEnabled);
		buf.writeFloat(msg.shadowStrengthBase);
		buf.writeBoolean(msg.blackTexture);
		buf.writeVarInt(msg.scrollFlags);
	}

	private static SyncShadowsS2C read(FriendlyByteBuf buf) {
		int n = buf.readVarInt();
		List<ClientShadowCache.Entry> list = new ArrayList<>(n);
		for (int i = 0; i < n; i++) {
			// Every value is read inline as a constructor argument, which works because Java
			// evaluates arguments left to right, so this order must mirror write exactly;
			// readVarInt() - 1 undoes the slot shift and turns 0 back into -1.
			list.add(new ClientShadowCache.Entry(
					buf.readUUID(), buf.readUtf(64), buf.readUtf(256),
					buf.readVarInt(), buf.readVarInt(), buf.readBoolean(),
					buf.readFloat(), buf.readFloat(), buf.readVarInt() - 1,
					buf.readBoolean(),
					buf.readVarInt(), buf.readVarInt(), buf.readVarInt(),
					buf.readVarInt(), buf.readVarInt(), buf.readVarInt(), buf.readVarInt(),
					buf.readUtf(64), buf.readBoolean()));
		}
		// Groups are read only after all n entries have been consumed, matching write.
		int gn = buf.readVarInt();
		List<ClientShadowCache.GroupEntry> groups = new ArrayList<>(gn);
		for (int i = 0; i < gn; i++) {
			UUID id = buf.readUUID();
			String name = buf.readUtf(64);
			int behavior = buf.readVarInt();
			int aggro = buf.readVarInt();
			int hotkey = buf.readVarInt();
			int mn = buf.readVarInt();
			List<UUID> members = new ArrayList<>(mn);
			for (int j = 0; j < mn; j++) members.add(buf.readUUID());
			groups.add(new ClientShadowCache.GroupEntry(id, name, behavior, aggro, hotkey, members));
		}
		// The same left-to-right evaluation applies here: these reads must line up with write's
		// scalar block, from shadowEyes through scrollFlags.
		return new SyncShadowsS2C(list, groups, buf.readBoolean(), buf.readVarInt(), buf.readBoolean(), buf.readVarInt(),
				buf.readBoolean(),
				buf.readBoolean(), buf.readVarInt(), buf.readVarInt(), buf.readVarInt(),
				buf.readVarInt(), buf.readUtf(64), buf.readBoolean(), buf.readBoolean(),
				buf.readFloat(), buf.readBoolean(), buf.readVarInt());
	}

	/**
	 * Forwards the decoded lists and values as they are; all server-side lookups happened earlier,
	 * in of().
	 */
	public static void handle(SyncShadowsS2C msg, IPayloadContext ctx) {
		ClientShadowCache.setState(
				msg.entries, msg.groups, msg.shadowEyes, msg.teleportCooldownSeconds,
				msg.levelingEnabled, msg.maxShadows, msg.attuned,
				msg.progressMode, msg.playerLevel, msg.playerXp, msg.playerXpToNext,
				msg.maxStored, msg.title,
				msg.fusionEnabled, msg.equipmentEnabled,
				msg.shadowStrengthBase, msg.blackTexture, msg.scrollFlags);
	}
}

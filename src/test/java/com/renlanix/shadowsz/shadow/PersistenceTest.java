/*
 * Checks that the client party view, shadow records, storage and the attuned roster survive
 * logout, restart and death. restart stops the host and starts a new one on the same config
 * directory and the old server's save. Afterwards the tests log players in again and reassign
 * player. The config allows only one attuned player, and rosterPersists relies on that limit.
 */
package com.renlanix.shadowsz.shadow;

import static com.renlanix.shadowsz.shadow.GroupsTest.pool;
import static org.junit.jupiter.api.Assertions.*;

import com.renlanix.shadowsz.HostTest;
import com.renlanix.shadowsz.client.ClientPartyCache;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.loading.Host;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.junit.jupiter.api.Test;

class PersistenceTest extends HostTest {
    @Override
    protected boolean client() { return true; }

    @Override
    protected String config() { return "[shadows.attunement]\nmaxAttunedPlayers = 1\n"; }

    /**
     * host is replaced here, so any ServerPlayer obtained earlier belongs to the stopped server.
     */
    private void restart() {
        host.stop();
        host = Host.start(configDir, true, host.server.save);
    }

    /** K4: logout clears the client's party view, the next login's SyncPartyS2C restores it. */
    @Test
    void partyViewAcrossLogin() {
        ServerPlayer alex = host.login("Alex", false);
        host.command(player, "shparty invite Alex");
        host.command(alex, "shparty accept");
        assertEquals(2, ClientPartyCache.size());
        // Logging the client out and removing Steve from the player list must clear the cached
        // party. Logging him in again restores two members with Steve as leader.
        Minecraft.getInstance().logout();
        player.server.getPlayerList().remove(player);
        assertFalse(ClientPartyCache.inParty());
        player = host.login("Steve", true);
        assertTrue(ClientPartyCache.inParty());
        assertEquals(2, ClientPartyCache.size());
        assertTrue(ClientPartyCache.isLeader(player.getUUID()));
    }

    /** L1: shadows, groups and storage come back after a restart, a legacy inventory merges into storage, and death keeps them. */
    @Test
    void playerShadowsPersist() {
        ShadowData d = pool(player, EntityType.ZOMBIE).get(0);
        PlayerShadows cap = ShadowSummoner.shadows(player);
        // The group gets hotkey 0 so that groupByHotkey can find it after the restart.
        ShadowSummoner.saveGroup(player, new UUID(0, 0), "G", 1, 1, 0, List.of(d.id));
        cap.getStorage().setStackInSlot(0, new ItemStack(Items.COBBLESTONE, 5));
        restart();
        // Between the restart and the login, the saved player tag is edited to give the shadow a
        // legacy Inventory with 3 cobblestone in slot 4 and 2 diamonds in slot 5.
        ItemStackHandler legacy = new ItemStackHandler(9);
        legacy.setStackInSlot(4, new ItemStack(Items.COBBLESTONE, 3));
        legacy.setStackInSlot(5, new ItemStack(Items.DIAMOND, 2));
        CompoundTag saved = host.server.save.players().get(player.getUUID())
                .getCompound("neoforge:attachments").getCompound("shadowsz:player_shadows");
        // Type 10 is the NBT compound tag type, so the list is read as compounds.
        saved.getList("Shadows", 10).getCompound(0).put("Inventory", legacy.serializeNBT(player.registryAccess()));
        player = host.login("Steve", true);
        cap = ShadowSummoner.shadows(player);
        assertTrue(cap.attuned);
        assertEquals(d.id, cap.all().get(0).id);
        assertEquals(List.of(d.id), cap.groupByHotkey(0).members);
        // On login the legacy stacks merge into storage: 5 plus 3 cobblestone makes 8 in slot 0,
        // the diamonds go to slot 1, and the record's legacyInventory is cleared.
        assertEquals(8, cap.getStorage().getStackInSlot(0).getCount());
        assertSame(Items.DIAMOND, cap.getStorage().getStackInSlot(1).getItem());
        assertNull(cap.all().get(0).legacyInventory);
        // Dying and respawning through the player list keeps the same shadow record.
        player.hurt(player.damageSources().generic(), 1000);
        player = player.server.getPlayerList().respawn(player);
        assertEquals(d.id, ShadowSummoner.shadows(player).all().get(0).id);
    }

    /** L2: the attuned roster is overworld saved data that counts offline players and outlives a restart. */
    @Test
    void rosterPersists() {
        // Steve takes the only attunement slot. Once he is removed, Alex still cannot be granted
        // powers, so offline players count toward the limit.
        attuned(player);
        player.server.getPlayerList().remove(player);
        ServerPlayer alex = host.login("Alex", false);
        assertFalse(ShadowSummoner.grantPowers(alex));
        restart();
        // After the restart the roster sits in the overworld's level data under shadowsz_attuned.
        // Alex finds it full, while Steve is still attuned and is not blocked by it.
        assertTrue(host.server.save.levelData().get("minecraft:overworld").containsKey("shadowsz_attuned"));
        alex = host.login("Alex", false);
        assertTrue(ShadowSummoner.attunementFull(alex));
        assertTrue(ShadowSummoner.isAttuned(player = host.login("Steve", true)));
        assertFalse(ShadowSummoner.attunementFull(player));
    }
}

/*
 * Walks through the client screens with simulated clicks, typing and key presses. Each test then
 * checks both the open screen and the server-side result: the inventory with its filters, search
 * and sort, the detail screen, groups, fusion, the party invite, storage and equipment, and the
 * attunement prompt. Buttons are found and checked by the labels of the screen's child widgets.
 * out() tells whether a record's summoned entity exists on the server. The overridden config turns
 * progression mode and leveling off and fusion and equipment on for every test here.
 */
package com.renlanix.shadowsz.client;

import static com.renlanix.shadowsz.client.ClientKeysTest.absorb;
import static org.junit.jupiter.api.Assertions.*;

import com.renlanix.shadowsz.HostTest;
import com.renlanix.shadowsz.client.screen.*;
import com.renlanix.shadowsz.shadow.ShadowData;
import com.renlanix.shadowsz.shadow.ShadowGroup;
import com.renlanix.shadowsz.shadow.ShadowSummoner;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ClientScreensTest extends HostTest {
    private final Minecraft mc = Minecraft.getInstance();

    @Override
    protected boolean client() { return true; }

    @Override
    protected String config() {
        return "[shadows.progression]\nprogressMode = false\n[shadows.mechanics]\nlevelingEnabled = false\nfusionEnabled = true\nequipmentEnabled = true\n";
    }

    /**
     * Returns the labels of visible child widgets in screen order, so an entry hidden by a filter
     * or search no longer counts.
     */
    private List<String> labels() {
        return mc.screen.children().stream().filter(w -> w.visible).map(w -> w.getMessage().getString()).toList();
    }

    /**
     * Clicks the first widget whose label begins with prefix, for buttons whose label ends in a
     * changing part such as the sort mode. It does not check visibility, and it fails the test
     * with the prefix if nothing matches.
     */
    private void clickStarting(String prefix) {
        for (AbstractWidget w : mc.screen.children()) {
            if (w.getMessage().getString().startsWith(prefix)) {
                mc.click(w.getMessage().getString());
                return;
            }
        }
        fail(prefix);
    }

    private static boolean out(ServerPlayer p, ShadowData d) {
        // True only when the record has a summoned UUID and that entity is still found in the
        // player's server level; a dismissed shadow fails one of the two checks.
        return d.summonedUuid != null && p.serverLevel().getEntity(d.summonedUuid) != null;
    }

    /** M2: filters, search, sort, Summon All, Dismiss All, detail and Groups. */
    @Test
    void inventoryScreen() {
        ShadowData z = absorb(player, EntityType.ZOMBIE), s = absorb(player, EntityType.SPIDER);
        // B opens the inventory.
        mc.pressKey(GLFW.GLFW_KEY_B);
        host.tick(1);
        assertTrue(labels().containsAll(List.of("Shadow Zombie", "Shadow Spider")));
        mc.click("Summon All");
        host.tick(1);
        assertTrue(out(player, z) && out(player, s));
        mc.click("Dismiss All");
        host.tick(1);
        assertFalse(out(player, z) || out(player, s));
        // The Deployed filter lists only summoned shadows, so after Dismiss All the zombie is
        // hidden.
        mc.click("Deployed");
        host.tick(1);
        assertFalse(labels().contains("Shadow Zombie"));
        // All resets the filter before the search box is focused and typed into.
        mc.click("All");
        mc.click("Search");
        mc.typeText("spi");
        host.tick(1);
        assertTrue(labels().contains("Shadow Spider"));
        assertFalse(labels().contains("Shadow Zombie"));
        // The current sort label is saved, the sort button cycles it, and the button's own label
        // must then show the new mode.
        String sort = ClientShadowCache.sortMode().label;
        clickStarting("Sort · ");
        host.tick(1);
        assertNotEquals(sort, ClientShadowCache.sortMode().label);
        assertTrue(labels().contains("Sort · " + ClientShadowCache.sortMode().label));
        mc.click("Shadow Spider");
        assertInstanceOf(ShadowDetailScreen.class, mc.screen);
        // ‹ Back returns to the inventory, where Groups is clicked next.
        mc.click("‹ Back");
        mc.click("Groups");
        assertInstanceOf(ShadowGroupsScreen.class, mc.screen);
    }

    /** M3 (D1, D4, D6): detail Summon summons, the rename box renames on Enter, Release asks first; tinted preview. */
    @Test
    void detailScreen() {
        ShadowData d = absorb(player, EntityType.ZOMBIE);
        // The detail screen is opened directly by record id, not through the inventory.
        mc.setScreen(new ShadowDetailScreen(d.id));
        GuiGraphics g = mc.render(0, 0);
        // The entity preview is drawn with ShadowTint.SHADOW.
        assertTrue(g.bufferSource().colours.contains(com.renlanix.shadowsz.client.render.ShadowTint.SHADOW));
        mc.click("Summon");
        host.tick(1);
        assertTrue(out(player, d));
        mc.click("Name");
        mc.typeText("Igris");
        // 257 is GLFW's enter key code, which commits the typed name.
        mc.pressKey(257);
        host.tick(1);
        assertEquals("Igris", d.name);
        // The rename reaches the live summoned entity's custom name as well as the record.
        assertEquals("Igris", player.serverLevel().getEntity(d.summonedUuid).getCustomName().getString());
        mc.click("Release");
        // Yes confirms the release; the record is gone and the inventory screen is back.
        mc.click("Yes");
        assertNull(ShadowSummoner.shadows(player).byId(d.id));
        assertInstanceOf(ShadowInventoryScreen.class, mc.screen);
    }

    /** M4, E4: the group edit screen saves a group; its group key summons it. */
    @Test
    void groupScreens() {
        ShadowData d = absorb(player, EntityType.ZOMBIE);
        mc.setScreen(new ShadowGroupsScreen());
        mc.click("New Group");
        mc.click("Name");
        mc.typeText("Van");
        // Clicking the hotkey button while it reads None sets the first slot, stored on the group
        // as 0.
        mc.click("Hotkey · None");
        // Clicking the shadow's entry adds its id to the group's members.
        mc.click("Shadow Zombie");
        mc.click("Create");
        assertInstanceOf(ShadowGroupsScreen.class, mc.screen);
        ShadowGroup g = ShadowSummoner.shadows(player).groups().get(0);
        assertEquals("Van", g.name);
        assertEquals(0, g.hotkey);
        assertEquals(List.of(d.id), g.members);
        // Escape closes the groups screen, so the group key is handled in game.
        mc.pressKey(256);
        // GROUP_SLOTS[0] matches hotkey 0 and summons the group's member.
        KeyBindings.GROUP_SLOTS[0].click();
        host.tick(1);
        assertTrue(out(player, d));
    }

    /** M5: the fuse screen fuses a same-type shadow into the original. */
    @Test
    void fuseScreen() {
        // a is absorbed first and b second; both are zombies, so they can be fused.
        ShadowData a = absorb(player, EntityType.ZOMBIE), b = absorb(player, EntityType.ZOMBIE);
        mc.setScreen(new ShadowDetailScreen(a.id));
        mc.click("Fuse");
        // Picking Shadow Zombie in the fuse list fuses b into a: b's record goes, a's stays, and
        // the detail screen returns.
        mc.click("Shadow Zombie");
        assertNull(ShadowSummoner.shadows(player).byId(b.id));
        assertNotNull(ShadowSummoner.shadows(player).byId(a.id));
        assertInstanceOf(ShadowDetailScreen.class, mc.screen);
    }

    /** M6, M7, K1: P opens progress, Party opens the party screen, Invite invites by name. */
    @Test
    void partyInvite() {
        ServerPlayer alex = host.login("Alex", false);
        mc.pressKey(GLFW.GLFW_KEY_P);
        host.tick(1);
        mc.click("Party");
        assertInstanceOf(PartyScreen.class, mc.screen);
        mc.click("Player");
        mc.typeText("Alex");
        mc.click("Invite");
        host.tick(1);
        // Alex must hear a message naming Steve, the client player; the client party cache then
        // marks Steve as leader.
        assertTrue(heard(alex, "Steve"));
        assertTrue(ClientPartyCache.isLeader(player.getUUID()));
        // Once in a party, the screen offers Leave Party.
        assertTrue(labels().contains("Leave Party"));
    }

    /** M8 (D11, D14): the storage screen moves items into storage; Equipment opens the equipment screen. */
    @Test
    void storageAndEquipment() {
        ShadowData d = absorb(player, EntityType.ZOMBIE);
        player.getInventory().add(new ItemStack(Items.DIAMOND));
        // Y opens the storage screen, which shows the diamond just added to the inventory.
        mc.pressKey(GLFW.GLFW_KEY_Y);
        host.tick(1);
        assertInstanceOf(ShadowStorageScreen.class, mc.screen);
        // The slot's position comes from the recorded draw of the diamond item.
        GuiGraphics.Draw item = mc.render(0, 0).draws.stream()
                .filter(x -> x.item() != null && x.item().getItem() == Items.DIAMOND).findFirst().orElseThrow();
        mc.shiftDown = true;
        // Shift + click at the slot's centre (+8 into a 16-pixel item) moves the stack into
        // storage slot 0.
        mc.click(item.x0() + 8, item.y0() + 8);
        mc.shiftDown = false;
        assertEquals(Items.DIAMOND, ShadowSummoner.shadows(player).getStorage().getStackInSlot(0).getItem());
        mc.pressKey(256);
        mc.setScreen(new ShadowDetailScreen(d.id));
        // The shadow is summoned first; Equipment is then expected to open its screen.
        mc.click("Summon");
        host.tick(1);
        mc.click("Equipment");
        assertInstanceOf(ShadowEquipmentScreen.class, mc.screen);
    }

    /** M9 (B1, B2): the offer opens the prompt; "Accept the Power" attunes. */
    @Test
    void attunementPrompt() {
        // 1200 ticks of play bring the attunement offer, which opens the prompt for the unattuned
        // player.
        host.tick(1200);
        assertInstanceOf(AttunementPromptScreen.class, mc.screen);
        mc.click("Accept the Power");
        assertTrue(ShadowSummoner.isAttuned(player));
        assertNull(mc.screen);
        assertTrue(ClientShadowCache.attuned());
    }
}

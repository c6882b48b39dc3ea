// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/** The client in the server's JVM, following one server player; tick refreshes its entity copies. */
public class Minecraft {
    private static Minecraft instance;

    public final Font font = new Font();
    /** Key mappings registered by RegisterKeyMappingsEvent. */
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    /** HUD layers registered by RegisterGuiLayersEvent, in drawing order. */
    public final Map<ResourceLocation, LayeredDraw.Layer> guiLayers = new LinkedHashMap<>();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    /** GUI-scaled window size given to screens. */
    public int width = 640;
    public int height = 360;
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    /** Whether shift is held (Screen.hasShiftDown). */
    public boolean shiftDown;
    private ServerPlayer serverPlayer;

    public static Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }

    /** The server player this client plays as, or null. */
    public ServerPlayer getServerPlayer() { return serverPlayer; }

    /** Connects as this server player: its level and entities are copied at once, its menus open screens. */
    public void login(ServerPlayer sp) {
        serverPlayer = sp;
        ServerPlayer.menuHook = new ServerPlayer.MenuHook() {
            @Override
            public void opened(ServerPlayer owner, AbstractContainerMenu menu, Component title, FriendlyByteBuf data) {
                openMenu(owner, menu, title, data);
            }

            @Override
            public void closed(ServerPlayer owner) {
                if (owner == serverPlayer && screen instanceof AbstractContainerScreen) setScreen(null);
            }
        };
        refreshCopies();
    }

    /** Posts ClientPlayerNetworkEvent.LoggingOut, then drops the screen, level and player. */
    public void logout() {
        if (serverPlayer == null) return;
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        setScreen(null);
        dropLevel();
        serverPlayer = null;
    }

    /** Closes the old screen (removed), then sizes and builds the new one. */
    public void setScreen(Screen next) {
        if (screen != null) screen.removed();
        screen = next;
        if (next != null) next.init(this, width, height);
    }

    /** One client tick. */
    public void tick() {
        if (serverPlayer != null) refreshCopies();
        if (level != null) {
            for (Entity e : level.getAllEntities()) {
                if (e.isRemoved()) continue;
                e.tick();
                NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(e));
            }
        }
        syncMenu();
        if (screen != null) screen.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    private void dropLevel() {
        if (level != null) for (Entity e : level.getAllEntities()) e.discard();
        level = null;
        player = null;
    }

    /** Brings the client level in line with the server player's level: adds, updates and removes copies. */
    private void refreshCopies() {
        // A respawn makes a new ServerPlayer: follow it by UUID.
        ServerPlayer now = serverPlayer.getServer().getPlayerList().getPlayer(serverPlayer.getUUID());
        if (now != null) serverPlayer = now;
        if (level == null || level.dimension() != serverPlayer.level().dimension()) {
            dropLevel();
            level = new ClientLevel(serverPlayer.level().dimension());
        }
        Set<Integer> seen = new HashSet<>();
        for (Entity from : serverPlayer.level().getAllEntities()) {
            Entity copy = level.getEntity(from.getId());
            if (copy == null || copy.getType() != from.getType()) {
                if (copy != null) copy.discard();
                // Other players are not copied: only the local player has a client class here.
                copy = from == serverPlayer ? new LocalPlayer(level, serverPlayer) : from.getType().create(level);
                if (copy == null) continue;
                copy.setId(from.getId());
                copy.setUUID(from.getUUID());
                copyState(from, copy);
                level.addFreshEntity(copy);
            } else {
                copyState(from, copy);
            }
            if (from == serverPlayer) player = (LocalPlayer) copy;
            seen.add(from.getId());
        }
        for (Entity copy : level.getAllEntities()) if (!seen.contains(copy.getId())) copy.discard();
    }

    /** What the server sends about an entity: synched data, position, rotation, name, health. */
    private static void copyState(Entity from, Entity to) {
        to.getEntityData().copyFrom(from.getEntityData());
        to.moveTo(from.getX(), from.getY(), from.getZ(), from.getYRot(), from.getXRot());
        to.setCustomName(from.getCustomName());
        to.setCustomNameVisible(from.isCustomNameVisible());
        to.setInvisible(from.isInvisible());
        if (from instanceof LivingEntity f && to instanceof LivingEntity t) {
            t.yBodyRot = f.yBodyRot;
            t.yHeadRot = f.yHeadRot;
            AttributeInstance max = t.getAttribute(Attributes.MAX_HEALTH);
            if (max != null) max.setBaseValue(f.getMaxHealth());
            t.setHealth(f.getHealth());
        }
    }

    // ---- menus (hooks for ServerPlayer.openMenu and the container screens)

    /** The server opened a menu: the client builds its own from the data and opens the registered screen. */
    private void openMenu(ServerPlayer owner, AbstractContainerMenu serverMenu, Component title, FriendlyByteBuf data) {
        MenuType<?> type = serverMenu.getType();
        if (owner != serverPlayer || player == null || type == null) return;
        AbstractContainerMenu menu = type.create(serverMenu.containerId, player.getInventory(), data);
        Screen next = MenuScreens.create(type, menu, player.getInventory(), title);
        if (next != null) {
            setScreen(next);
            syncMenu();
        }
    }

    /** A click on a slot of the open container screen, run on the server's menu. */
    public void clickSlot(AbstractContainerMenu menu, int slot, int button, boolean quickMove) {
        AbstractContainerMenu server = serverPlayer == null ? null : serverPlayer.containerMenu;
        if (server == null || server.containerId != menu.containerId) return;
        server.clicked(slot, button, quickMove ? ClickType.QUICK_MOVE : ClickType.PICKUP, serverPlayer);
        syncMenu();
    }

    /** The container screen was closed: the server closes the menu too. */
    public void closeContainer() {
        if (serverPlayer != null) serverPlayer.closeContainer();
    }

    /** The open container screen shows the server menu's items (as the server's sync would). */
    private void syncMenu() {
        if (!(screen instanceof AbstractContainerScreen<?> open) || serverPlayer == null) return;
        AbstractContainerMenu from = serverPlayer.containerMenu, to = open.getMenu();
        if (from == null || from.containerId != to.containerId) return;
        for (int i = 0; i < Math.min(from.slots.size(), to.slots.size()); i++) {
            to.getSlot(i).set(from.getSlot(i).getItem().copy());
        }
        to.setCarried(from.getCarried().copy());
    }

    // ---- input and output for tests

    /** A key press: to the open screen, else one click of every mapping bound to the key. */
    public void pressKey(int key) {
        if (screen != null) {
            screen.keyPressed(key, 0, 0);
            return;
        }
        for (KeyMapping k : keyMappings) if (k.getKey() == key) k.click();
    }

    /** Types the text into the open screen, one character at a time. */
    public void typeText(String text) {
        for (char c : text.toCharArray()) screen.charTyped(c, 0);
    }

    /** A left click (press and release) at this point of the open screen. */
    public void click(double x, double y) {
        screen.mouseClicked(x, y, 0);
        if (screen != null) screen.mouseReleased(x, y, 0);
    }

    /** Clicks the centre of the open screen's first visible widget with this label. */
    public void click(String label) {
        for (AbstractWidget w : List.copyOf(screen.children())) {
            if (w.visible && label.equals(w.getMessage().getString())) {
                click(w.getX() + w.getWidth() / 2.0, w.getY() + w.getHeight() / 2.0);
                return;
            }
        }
        throw new IllegalArgumentException("No widget \"" + label + "\" on " + screen);
    }

    /** Draws one frame with the mouse at (mouseX, mouseY): the HUD layers, then the open screen. */
    public GuiGraphics render(int mouseX, int mouseY) {
        GuiGraphics g = new GuiGraphics();
        for (LayeredDraw.Layer layer : guiLayers.values()) layer.render(g, 1f);
        if (screen != null) screen.render(g, mouseX, mouseY, 1f);
        return g;
    }

    /** Draws every entity copy the camera (at the player's eyes) lets through, except the player. */
    public MultiBufferSource.BufferSource renderLevel() {
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        Frustum frustum = new Frustum();
        double cx = player.getX(), cy = player.getEyeY(), cz = player.getZ();
        for (Entity e : level.getAllEntities()) {
            if (e == player || !entityRenderDispatcher.shouldRender(e, frustum, cx, cy, cz)) continue;
            entityRenderDispatcher.render(e, e.getX() - cx, e.getY() - cy, e.getZ() - cz, e.getYRot(), 1f,
                    new PoseStack(), buffers, 0xF000F0);
        }
        return buffers;
    }
}

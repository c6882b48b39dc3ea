// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/** A server player: permission level, received messages, open menu, cross-level teleport, host hooks. */
public class ServerPlayer extends Player {
    /** Called with every chat or overlay message any player receives (the start prints them). */
    @Nullable
    public static BiConsumer<ServerPlayer, Component> messageHook;
    /** Told when a menu opens (with the data written for the client) or closes. */
    @Nullable
    public static MenuHook menuHook;

    public final MinecraftServer server;
    /** 0 = normal player, 2+ = operator. */
    public int permissionLevel;
    /** Every message received (sendSystemMessage and displayClientMessage), oldest first. */
    public final List<Component> receivedMessages = new ArrayList<>();
    /** The open menu, or null. */
    @Nullable
    public AbstractContainerMenu containerMenu;
    private int containerCounter;

    public interface MenuHook {
        void opened(ServerPlayer player, AbstractContainerMenu menu, Component title, FriendlyByteBuf data);

        void closed(ServerPlayer player);
    }

    public ServerPlayer(MinecraftServer server, ServerLevel level, UUID uuid, String name) {
        super(level, uuid, name);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() { return server; }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    public boolean hasPermissions(int level) { return permissionLevel >= level; }

    public void sendSystemMessage(Component message) { displayClientMessage(message, false); }

    @Override
    public void displayClientMessage(Component message, boolean overlay) {
        receivedMessages.add(message);
        if (messageHook != null) messageHook.accept(this, message);
    }

    /** A sound only this player hears (recorded in its level's effects). */
    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {
        level().playSound(null, getX(), getY(), getZ(), sound, source, volume, pitch);
    }

    @Override
    public void tick() {
        super.tick();
        if (containerMenu != null && !containerMenu.stillValid(this)) closeContainer();
    }

    public OptionalInt openMenu(MenuProvider provider) { return openMenu(provider, buf -> {}); }

    /** Builds the server menu, writes the client's opening data, and tells {@link #menuHook}. */
    public OptionalInt openMenu(MenuProvider provider, Consumer<FriendlyByteBuf> extraData) {
        if (containerMenu != null) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        FriendlyByteBuf buf = new FriendlyByteBuf();
        extraData.accept(buf);
        containerMenu = menu;
        if (menuHook != null) menuHook.opened(this, menu, provider.getDisplayName(), buf);
        return OptionalInt.of(containerCounter);
    }

    public void closeContainer() {
        if (containerMenu == null) return;
        containerMenu.removed(this);
        containerMenu = null;
        if (menuHook != null) menuHook.closed(this);
    }

    /** Moves to a position in {@code level}; another level means a dimension change (leave, join, event). */
    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        Level from = level();
        moveTo(x, y, z, yRot, xRot);
        if (from == level) return;
        from.removeEntity(this);
        setLevel(level);
        level.addFreshEntity(this);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from.dimension(), level.dimension()));
    }
}

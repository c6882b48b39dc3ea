// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.client.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/** The client's copy of the local server player (same id and UUID). */
public class LocalPlayer extends Player {
    /** Messages shown on this client (status bar or chat), oldest first. */
    public final List<Component> messages = new ArrayList<>();

    public LocalPlayer(ClientLevel level, ServerPlayer from) {
        super(level, from.getUUID(), from.getScoreboardName());
    }

    @Override
    public void displayClientMessage(Component message, boolean overlay) {
        messages.add(message);
    }
}

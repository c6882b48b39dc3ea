// Stand-in for NeoForge: not the real code, written from the mod's calls so that it builds and runs.
package net.neoforged.neoforge.client.event;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.common.util.TriState;

/** Posted before an entity's name tag is drawn; FALSE hides it, TRUE forces it. */
public class RenderNameTagEvent extends Event {
    private final Entity entity;
    private final Component content;
    private TriState canRender = TriState.DEFAULT;

    public RenderNameTagEvent(Entity entity, Component content) {
        this.entity = entity;
        this.content = content;
    }

    public Entity getEntity() { return entity; }

    public Component getContent() { return content; }

    public TriState canRender() { return canRender; }

    public void setCanRender(TriState canRender) { this.canRender = canRender; }
}

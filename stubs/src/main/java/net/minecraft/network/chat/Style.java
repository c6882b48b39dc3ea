// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.network.chat;

import javax.annotation.Nullable;
import net.minecraft.ChatFormatting;

/** Immutable text style: colour (RGB), bold, click and hover events; null parts are unset. */
public final class Style {
    public static final Style EMPTY = new Style(null, null, null, null);
    @Nullable
    private final Integer color;
    @Nullable
    private final Boolean bold;
    @Nullable
    private final ClickEvent clickEvent;
    @Nullable
    private final HoverEvent hoverEvent;

    private Style(@Nullable Integer color, @Nullable Boolean bold, @Nullable ClickEvent click, @Nullable HoverEvent hover) {
        this.color = color;
        this.bold = bold;
        this.clickEvent = click;
        this.hoverEvent = hover;
    }

    @Nullable
    public ClickEvent getClickEvent() { return clickEvent; }

    public Style withColor(ChatFormatting f) { return new Style(f.getColor(), bold, clickEvent, hoverEvent); }

    public Style withBold(Boolean b) { return new Style(color, b, clickEvent, hoverEvent); }

    public Style withClickEvent(ClickEvent e) { return new Style(color, bold, e, hoverEvent); }

    public Style withHoverEvent(HoverEvent e) { return new Style(color, bold, clickEvent, e); }

    /** This style's set parts over base's. */
    public Style applyTo(Style base) {
        return new Style(color != null ? color : base.color, bold != null ? bold : base.bold,
                clickEvent != null ? clickEvent : base.clickEvent, hoverEvent != null ? hoverEvent : base.hoverEvent);
    }
}

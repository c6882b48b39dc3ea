// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.network.chat;

import java.util.List;

/** Chat text: literal or translated contents, a style, and appended siblings. */
public interface Component {
    static MutableComponent literal(String text) { return new MutableComponent(text, null); }

    /** Rendered through assets/shadowsz/lang/en_us.json on the classpath; the key itself if missing. */
    static MutableComponent translatable(String key) { return new MutableComponent(null, key); }

    /** Plain text of this component and its siblings, without styles. */
    String getString();

    Style getStyle();

    List<Component> getSiblings();
}

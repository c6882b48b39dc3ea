// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.network.chat;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    @Nullable
    private final String text;
    @Nullable
    private final String key;
    private Style style = Style.EMPTY;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(@Nullable String text, @Nullable String key) {
        this.text = text;
        this.key = key;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /**
     * Only the format's colour is applied here, while Minecraft also applies formats without a
     * colour, such as bold or italic.
     */
    public MutableComponent withStyle(ChatFormatting format) { return withStyle(Style.EMPTY.withColor(format)); }

    /** Sets the parts given in the style, keeping the others. */
    public MutableComponent withStyle(Style s) {
        style = s.applyTo(style);
        return this;
    }

    @Override
    public Style getStyle() { return style; }

    @Override
    public List<Component> getSiblings() { return siblings; }

    @Override
    public String getString() {
        // Minecraft looks the key up in the game's current Language, whereas this stub reads only
        // the mod's bundled en_us file and takes no format arguments.
        StringBuilder b = new StringBuilder(text != null ? text : Lang.MAP.getOrDefault(key, key));
        for (Component c : siblings) b.append(c.getString());
        return b.toString();
    }

    @Override
    public String toString() { return getString(); }

    /** The en_us lang file, read once as a flat JSON object of strings. */
    static final class Lang {
        static final Map<String, String> MAP = load();

        private static Map<String, String> load() {
            Map<String, String> m = new HashMap<>();
            try (InputStream in = MutableComponent.class.getResourceAsStream("/assets/shadowsz/lang/en_us.json")) {
                if (in == null) return m;
                String s = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                String k = null;
                for (int i = 0; i < s.length(); ) {
                    if (s.charAt(i++) != '"') continue;
                    StringBuilder b = new StringBuilder();
                    for (char c; (c = s.charAt(i++)) != '"'; ) {
                        if (c == '\\') {
                            c = s.charAt(i++);
                            if (c == 'u') {
                                c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
                                i += 4;
                            } else if (c == 'n') {
                                c = '\n';
                            } else if (c == 't') {
                                c = '\t';
                            }
                        }
                        b.append(c);
                    }
                    if (k == null) {
                        k = b.toString();
                    } else {
                        m.put(k, b.toString());
                        k = null;
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("Bad lang file", e);
            }
            return m;
        }
    }
}

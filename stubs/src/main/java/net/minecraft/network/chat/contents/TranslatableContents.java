// Stand-in for Minecraft's TranslatableContents: a language key with fallback and arguments.
package net.minecraft.network.chat.contents;

import java.util.Arrays;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

public final class TranslatableContents implements ComponentContents {
    /** Host side: entries the host or a test puts; they win over the language files'. */
    public static final java.util.Map<String, String> LANGUAGE = new java.util.concurrent.ConcurrentHashMap<>();
    private final String key;
    private final String fallback;
    private final Object[] args;

    public TranslatableContents(String key, String fallback, Object[] args) {
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    public String getKey() { return key; }
    public Object[] getArgs() { return args; }

    /** The language files' entries: every assets/<namespace>/lang/en_us.json on the class path, read on first use. */
    private static final class LanguageFiles {
        static final java.util.Map<String, String> ENTRIES = net.minecraft.core.RegistryAccess.languageFromClasspath();
    }

    /** The host's entry, else the language files', else the fallback, else the key is the template; %s and %n$s take the arguments. */
    @Override
    public String text() {
        String template = LANGUAGE.getOrDefault(key, LanguageFiles.ENTRIES.getOrDefault(key, fallback != null ? fallback : key));
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < template.length(); i++) {
            char c = template.charAt(i);
            if (c != '%' || i + 1 >= template.length()) {
                out.append(c);
                continue;
            }
            int j = i + 1;
            while (j < template.length() && Character.isDigit(template.charAt(j))) j++;
            if (template.charAt(i + 1) == '%') {
                out.append('%');
                i++;
            } else if (template.startsWith("s", j) && j == i + 1) {
                out.append(arg(next++));
                i = j;
            } else if (j > i + 1 && template.startsWith("$s", j)) {
                out.append(arg(Integer.parseInt(template.substring(i + 1, j)) - 1));
                i = j + 1;
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    private String arg(int index) {
        if (index < 0 || index >= args.length) return "";
        Object a = args[index];
        return a instanceof Component c ? c.getString() : String.valueOf(a);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TranslatableContents t && t.key.equals(key) && java.util.Objects.equals(t.fallback, fallback)
                && Arrays.equals(t.args, args);
    }

    @Override
    public int hashCode() {
        return key.hashCode() * 31 + Arrays.hashCode(args);
    }

    @Override
    public String toString() {
        return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
    }
}

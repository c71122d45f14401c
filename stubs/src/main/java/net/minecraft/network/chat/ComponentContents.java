// Stand-in for Minecraft's ComponentContents: the own text of a component, before its siblings.
package net.minecraft.network.chat;

public interface ComponentContents {
    /** Stand-in only: this contents' text as shown (translations resolved against the host-set language entries). */
    String text();
}

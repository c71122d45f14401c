// Stand-in for Minecraft's Tag: an NBT element.
package net.minecraft.nbt;

public interface Tag {
}

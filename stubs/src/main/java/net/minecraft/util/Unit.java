// Stand-in for Minecraft's Unit: the single "present" value of flag components.
package net.minecraft.util;

public enum Unit { INSTANCE }

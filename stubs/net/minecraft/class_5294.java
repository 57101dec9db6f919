// Stand-in for Minecraft's DimensionEffects.
package net.minecraft;

public record class_5294(float method_28108) {
}

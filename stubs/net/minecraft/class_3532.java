// Stand-in for Minecraft's MathHelper.
package net.minecraft;

public final class class_3532 {
    public static int method_48116(int a, int b) {
        return Math.floorDiv(a, b);
    }

    public static float method_15355(float value) {
        return (float) Math.sqrt(value);
    }
}

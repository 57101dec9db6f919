// Stand-in for Minecraft's GameOptions.
package net.minecraft;

public class class_315 {
    public int viewDistance = 12;

    public int method_38521() {
        return viewDistance;
    }
}

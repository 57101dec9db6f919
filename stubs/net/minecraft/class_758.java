// Stand-in for Minecraft's BackgroundRenderer.
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;

public class class_758 {
    public static void method_23792() {
        RenderSystem.setShaderFogStart(Float.MAX_VALUE);
    }
}

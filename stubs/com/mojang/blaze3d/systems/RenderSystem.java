// Stand-in for Minecraft's RenderSystem: keeps the fog start, with no GPU.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.class_5944;

public final class RenderSystem {
    private static float fogStart;

    /**
     * Empty here, as are blend and cull; Minecraft's change render state.
     */
    public static void setShader(Supplier<class_5944> program) {
    }

    public static void enableBlend() {
    }

    public static void disableBlend() {
    }

    public static void defaultBlendFunc() {
    }

    public static void enableCull() {
    }

    public static void disableCull() {
    }

    public static float getShaderFogStart() {
        return fogStart;
    }

    public static void setShaderFogStart(float start) {
        fogStart = start;
    }
}

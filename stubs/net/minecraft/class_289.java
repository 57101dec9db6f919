// Stand-in for Minecraft's Tessellator.
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

public class class_289 {
    private static final class_289 INSTANCE = new class_289();
    private final class_287 buffer = new class_287();
    public final List<Draw> draws = new ArrayList<>();

    public record Draw(List<float[]> vertices, float fogStart) {
    }

    public static class_289 method_1348() {
        return INSTANCE;
    }

    public class_287 method_1349() {
        return buffer;
    }

    /**
     * Records vertices and fog start instead of drawing them.
     */
    public void method_1350() {
        draws.add(new Draw(List.copyOf(buffer.vertices), RenderSystem.getShaderFogStart()));
        buffer.vertices.clear();
    }
}

/*
 * Draws every layer that the layer manager reports as visible. Each layer is a square grid of
 * cells of the layer's scale, centred on the camera, or on the origin for skybox layers, and
 * reaching the render distance on every side. For each cell, color, coverage and thickness are
 * sampled at the cell index and the current time. A cell whose alpha is zero or below is skipped,
 * a flat cell becomes one quad, and a thick cell becomes a six-faced box. Render state is set once
 * around all layers, and the fog start read on entry is written back on exit.
 */
package mod.lwhrvw.cloud_layers;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import net.minecraft.class_156;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_310;
import net.minecraft.class_3545;
import net.minecraft.class_4587;
import net.minecraft.class_638;
import net.minecraft.class_757;
import net.minecraft.class_758;

import org.joml.Matrix4f;

/**
 * Draws the visible cloud layers around the camera.
 */
public class CloudRenderer {
    /**
     * A box's corners, four to a face, with bits 0, 1 and 2 for x, y and z.
     */
    private static final int[] BOX = {0, 1, 5, 4, 2, 6, 7, 3, 0, 2, 3, 1, 4, 5, 7, 6, 0, 4, 6, 2, 1, 3, 7, 5};

    /**
     * Draws each visible layer's cells near the camera, as boxes or flat quads, in one buffer.
     */
    public static void render(class_4587 matrices, float tickDelta, double cameraX, double cameraY, double cameraZ) {
        ICloudLayersConfig config = CloudLayers.config;
        class_310 client = class_310.method_1551();
        class_638 world = client.field_1687;

        // Time is in seconds: ticks plus the partial tick over 20, or wall-clock milliseconds over
        // 1000. Game time 200 at tickDelta 0 gives 10.
        double time = config.useWorldTime() ? (world.method_8510() + tickDelta) / 20.0 : class_156.method_658() / 1000.0;
        // A config distance of 0 or less falls back to the client option. 12 chunks give 192
        // blocks on each side.
        int chunks = config.getCloudRenderDistance() > 0 ? config.getCloudRenderDistance() : client.field_1690.method_38521();
        float cloudHeight = world.method_28103().method_28108();
        // With world offset on, offset 10 and cloud height 220 give base 10 + 28 = 38. A NaN
        // height adds nothing.
        double base = config.getHeightOffset() + (config.useWorldOffset() && !Float.isNaN(cloudHeight) ? cloudHeight - 192 : 0);
        double distance = chunks * 16;

        float fogStart = RenderSystem.getShaderFogStart();
        if (!config.useVanillaFog()) {
            class_758.method_23792();
        }
        RenderSystem.setShader(class_757::method_34540);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();

        Matrix4f matrix = matrices.method_23760().method_23761();
        class_289 tessellator = class_289.method_1348();
        class_287 buffer = tessellator.method_1349();
        // The pair's second value is the layer's visibility, which is multiplied into every cell's
        // alpha.
        for (class_3545<Layer, Double> visible : CloudLayers.layerManager.getVisibleLayers(world, tickDelta)) {
            Layer layer = visible.method_15442();
            double viewX = layer.skyboxMode() ? 0 : cameraX;
            double viewZ = layer.skyboxMode() ? 0 : cameraZ;
            double y = layer.height() + base - cameraY;
            double shiftX = layer.offset().get(0) + layer.velocity().get(0) * time;
            double shiftZ = layer.offset().get(1) + layer.velocity().get(1) * time;
            float scale = layer.scale();

            buffer.method_1328(class_293.class_5596.field_27382, class_290.field_1576);
            // The range holds the indices whose scaled position lies within distance of the
            // shifted view. View 1000, shift 0, distance 192 and scale 16 give cx 51 to 74, with
            // the first cell drawn at 816 - 1000 = -184.
            for (int cx = (int) Math.ceil((viewX + shiftX - distance) / scale); cx <= Math.floor((viewX + shiftX + distance) / scale); cx++) {
                for (int cz = (int) Math.ceil((viewZ + shiftZ - distance) / scale); cz <= Math.floor((viewZ + shiftZ + distance) / scale); cz++) {
                    List<Float> color = Layer.getRGBA(layer.color(), cx, cz, time);
                    // For example, color alpha 0.5, coverage 0.5 and visibility 0.5 give 0.125.
                    float alpha = (float) (color.get(3) * Layer.getValue(layer.coverage(), cx, cz, time) * visible.method_15441());
                    if (alpha <= 0) continue;
                    float thickness = layer.isFast() ? 0 : Layer.getValue(layer.thickness(), cx, cz, time);
                    float x = (float) (cx * scale - shiftX - viewX);
                    float z = (float) (cz * scale - shiftZ - viewZ);
                    // BOX's first four corners, 0, 1, 5 and 4, all have bit 1 clear, so they form
                    // the bottom face at y. A flat cell draws only that quad, while a thick one
                    // draws all 24 corners.
                    for (int i = 0; i < (thickness > 0 ? BOX.length : 4); i++) {
                        int corner = BOX[i];
                        buffer.method_22918(matrix, x + (corner & 1) * scale, (float) y + (corner >> 1 & 1) * thickness, z + (corner >> 2 & 1) * scale)
                                .method_22915(color.get(0), color.get(1), color.get(2), alpha).method_1344();
                    }
                }
            }
            tessellator.method_1350();
        }

        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        RenderSystem.setShaderFogStart(fogStart);
    }
}

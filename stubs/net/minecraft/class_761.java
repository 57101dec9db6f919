// Stand-in for Minecraft's WorldRenderer.
package net.minecraft;

import org.joml.Matrix4f;

public class class_761 {
    /**
     * Empty body: renders nothing, unlike Minecraft's WorldRenderer.
     */
    public void method_3259(class_4587 matrices, Matrix4f projectionMatrix, float tickDelta, double cameraX, double cameraY, double cameraZ) {
    }
}

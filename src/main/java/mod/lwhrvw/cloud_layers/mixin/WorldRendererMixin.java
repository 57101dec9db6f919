/*
 * Injects at the head of method_3259 in class_761. While the mod is enabled, it draws the cloud
 * layers with that call's matrices, tick delta and camera position, then cancels the rest of the
 * method. Otherwise the method runs unchanged. Every call reads CloudLayers.config, so the client
 * entrypoint must have set it first.
 */
package mod.lwhrvw.cloud_layers.mixin;

import mod.lwhrvw.cloud_layers.CloudLayers;
import mod.lwhrvw.cloud_layers.CloudRenderer;

import net.minecraft.class_4587;
import net.minecraft.class_761;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_761.class)
public class WorldRendererMixin {
    /**
     * Draws the cloud layers in place of vanilla clouds while the mod is enabled.
     */
    @Inject(method = "method_3259", at = @At("HEAD"), cancellable = true)
    private void renderCloudLayers(class_4587 matrices, Matrix4f projectionMatrix, float tickDelta, double cameraX, double cameraY, double cameraZ, CallbackInfo ci) {
        if (CloudLayers.config.isModEnabled()) {
            CloudRenderer.render(matrices, tickDelta, cameraX, cameraY, cameraZ);
            ci.cancel();
        }
    }
}

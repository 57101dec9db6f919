// Stand-in for Minecraft's BufferBuilder: vertices as x, y, z after the matrix, then r, g, b, a.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class class_287 implements class_4588 {
    final List<float[]> vertices = new ArrayList<>();
    private float[] vertex;

    /**
     * Ignores mode and format, unlike BufferBuilder, which lays out vertex bytes by the format.
     */
    public void method_1328(class_293.class_5596 mode, class_293 format) {
        vertices.clear();
    }

    @Override
    public class_4588 method_22918(Matrix4f matrix, float x, float y, float z) {
        Vector3f position = matrix.transformPosition(x, y, z, new Vector3f());
        vertex = new float[] {position.x, position.y, position.z, 1, 1, 1, 1};
        return this;
    }

    @Override
    public class_4588 method_22915(float red, float green, float blue, float alpha) {
        System.arraycopy(new float[] {red, green, blue, alpha}, 0, vertex, 3, 4);
        return this;
    }

    @Override
    public void method_1344() {
        vertices.add(vertex);
    }
}

// Stand-in for Minecraft's NativeImage.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

public record class_1011(BufferedImage image) implements AutoCloseable {
    public static class_1011 method_4309(InputStream input) throws IOException {
        BufferedImage image = ImageIO.read(input);
        if (image == null) throw new IOException("Not an image");
        return new class_1011(image);
    }

    public int method_4307() {
        return image.getWidth();
    }

    public int method_4323() {
        return image.getHeight();
    }

    /** Returns the pixel as ABGR, alpha in the top byte. */
    public int method_4315(int x, int y) {
        int argb = image.getRGB(x, y);
        return Integer.reverseBytes(argb << 8 | argb >>> 24);
    }

    /**
     * Frees nothing here; NativeImage releases its native pixel memory on close.
     */
    @Override
    public void close() {
    }
}

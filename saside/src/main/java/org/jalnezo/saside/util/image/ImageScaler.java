package org.jalnezo.saside.util.image;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Scales images.
 */
public final class ImageScaler {

    private ImageScaler() {
    }

    /**
     * Draws the image into a new one of the given type and size.
     *
     * @param image the image to scale
     * @param imageType a {@link BufferedImage} type, such as {@link BufferedImage#TYPE_INT_ARGB_PRE}
     * @param width the new width
     * @param height the new height
     * @return the scaled image
     */
    public static BufferedImage scaleImage(BufferedImage image, int imageType, int width, int height) {
        // Width and height must be positive, or the BufferedImage constructor throws
        // IllegalArgumentException.
        BufferedImage scaled = new BufferedImage(width, height, imageType);
        Graphics2D g = scaled.createGraphics();
        // Bilinear interpolation smooths the stretched or shrunk pixels instead of repeating or
        // dropping them.
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(image, 0, 0, width, height, null);
        // Only the graphics context is released; the pixels already drawn stay in scaled.
        g.dispose();
        return scaled;
    }
}

// Stand-in for Minecraft 1.6.4's downloaded image processor interface (the host is not rebuilt).
package unnamed;

import java.awt.image.BufferedImage;

public interface ImageProcessor
{
    BufferedImage processImage(BufferedImage image);
}

/*
 * Converts a skin image into an ARGB copy and rewrites alpha by region. The top-left quarter and
 * the whole bottom half are forced opaque. The right half is cleared to fully transparent unless
 * it already holds a pixel with alpha below 128. The region passes share the pixels, width and
 * height fields, which each call sets again.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

public class SkinAlphaConverter implements ImageProcessor
{

    private int pixels[];
    private int width;
    private int height;

    @Override public BufferedImage processImage(BufferedImage source)
    {
        // A null source yields null, and the fields keep their previous values.
        if (source == null)
        {
            return null;
        }

        width = source.getWidth();
        height = source.getHeight();
        BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics g = result.getGraphics();
        g.drawImage(source, 0, 0, null);
        g.dispose();
        // pixels is the raster's backing array, so writes through it change result directly; pixel
        // (x, y) sits at index x + y * width.
        pixels = ((DataBufferInt)result.getRaster().getDataBuffer()).getData();
        setRegionOpaque(0, 0, width / 2, height / 2);
        clearRegionAlpha(width / 2, 0, width, height);
        // This pass runs after the right-half clear, so for a 64x32 skin the bottom-right quarter
        // (x 32–63, y 16–31) ends opaque again.
        setRegionOpaque(0, height / 2, width, height);
        return result;
    }

    // Makes the region fully transparent unless it already contains a transparent pixel
    private void clearRegionAlpha(int startX, int startY, int endX, int endY)
    {
        if (hasTransparentPixel(startX, startY, endX, endY))
        {
            return;
        }

        for (int x = startX; x < endX; x++)
        {
            for (int y = startY; y < endY; y++)
            {
                // Keeps the RGB bits and zeroes only the alpha byte.
                pixels[x + y * width] &= 0xffffff;
            }
        }
    }

    private void setRegionOpaque(int startX, int startY, int endX, int endY)
    {
        for (int x = startX; x < endX; x++)
        {
            for (int y = startY; y < endY; y++)
            {
                pixels[x + y * width] |= 0xff000000;
            }
        }
    }

    private boolean hasTransparentPixel(int startX, int startY, int endX, int endY)
    {
        for (int x = startX; x < endX; x++)
        {
            for (int y = startY; y < endY; y++)
            {
                int pixel = pixels[x + y * width];

                // Alpha values from 0 to 127 count as transparent.
                if ((pixel >> 24 & 0xff) < 128)
                {
                    return true;
                }
            }
        }

        return false;
    }
}

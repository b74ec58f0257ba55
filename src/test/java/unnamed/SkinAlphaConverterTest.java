/*
 * Checks SkinAlphaConverter on generated skins of one colour. Base pixels become opaque, and the
 * overlay area (the top-right quarter) is cleared unless it already has a transparent pixel. The
 * areas scale with the image size.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class SkinAlphaConverterTest
{
    private static BufferedImage skin(int width, int height, int argb)
    {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < width; x++)
        {
            for (int y = 0; y < height; y++)
            {
                image.setRGB(x, y, argb);
            }
        }
        return image;
    }

    private static int alpha(BufferedImage image, int x, int y)
    {
        return image.getRGB(x, y) >>> 24;
    }

    @Test
    void makesBaseOpaqueAndClearsOverlayAtAnySize()
    {
        for (int scale = 1; scale <= 2; scale++)
        {
            // At scale 1 the skin is 64x32 with alpha 0x80: (0,0) and (31,15) are base, (32,0) and
            // (63,15) are overlay corners, and (63,16) lies just below the overlay. Scale 2
            // doubles every coordinate.
            BufferedImage result = new SkinAlphaConverter().processImage(skin(64 * scale, 32 * scale, 0x80336699));
            assertEquals(0xff, alpha(result, 0, 0));
            assertEquals(0xff, alpha(result, 32 * scale - 1, 16 * scale - 1));
            assertEquals(0, alpha(result, 32 * scale, 0));
            assertEquals(0, alpha(result, 64 * scale - 1, 16 * scale - 1));
            assertEquals(0xff, alpha(result, 64 * scale - 1, 16 * scale));
        }
    }

    @Test
    void keepsOverlayThatHasATransparentPixel()
    {
        BufferedImage skin = skin(128, 64, 0xff336699);
        // In a 128x64 skin the overlay spans x 64 to 127 and y 0 to 31. This one pixel with alpha
        // 0x10 keeps the whole overlay unchanged, so (64,0) stays opaque.
        skin.setRGB(100, 10, 0x10336699);
        BufferedImage result = new SkinAlphaConverter().processImage(skin);
        assertEquals(0xff, alpha(result, 64, 0));
        assertEquals(0x10, alpha(result, 100, 10));
    }
}

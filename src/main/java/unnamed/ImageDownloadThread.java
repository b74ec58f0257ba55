/*
 * Downloads a remote image on its own thread, optionally runs it through the texture's image
 * processor, and hands the result to the texture through setImage.
 */
package unnamed;

import cc.dalsatra.DalsaTra;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.net.URLConnection;

import javax.imageio.ImageIO;

class ImageDownloadThread extends Thread
{
    final RemoteImageTexture texture;


    ImageDownloadThread(RemoteImageTexture img)
    {
        texture = img;
    }

    @Override
    public void run()
    {
        URLConnection connection = null;

        // The texture's stored URL is passed through DalsaTra.replace before any connection is
        // opened.
        String url = DalsaTra.replace(RemoteImageTexture.getImageUrl(texture));
        try
        {
            // Connects through the game client's configured proxy. Any exception is only printed,
            // and setImage is then not reached.
            connection = new URL(url).openConnection(Minecraft.getMinecraft().getProxy());
            connection.setDoInput(true);
            connection.setDoOutput(false);
            connection.connect();
            BufferedImage image = ImageIO.read(connection.getInputStream());

            if (RemoteImageTexture.getImageProcessor(texture) != null)
            {
                image = RemoteImageTexture.getImageProcessor(texture).processImage(image);
            }

            texture.setImage(image);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }
}

// Stand-in for Minecraft 1.6.4's downloaded image texture (the host is not rebuilt): holds the image its download thread sets.
package unnamed;

import java.awt.image.BufferedImage;

public class RemoteImageTexture
{
    private final String imageUrl;
    private final ImageProcessor imageProcessor;
    private BufferedImage image;

    public RemoteImageTexture(String imageUrl, ImageProcessor imageProcessor)
    {
        this.imageUrl = imageUrl;
        this.imageProcessor = imageProcessor;
    }

    static String getImageUrl(RemoteImageTexture texture)
    {
        return texture.imageUrl;
    }

    static ImageProcessor getImageProcessor(RemoteImageTexture texture)
    {
        return texture.imageProcessor;
    }

    // Starts the download as the game does, on a thread of its own
    public Thread startDownload()
    {
        Thread download = new ImageDownloadThread(this);
        download.start();
        return download;
    }

    void setImage(BufferedImage image)
    {
        this.image = image;
    }

    public BufferedImage getImage()
    {
        return image;
    }
}

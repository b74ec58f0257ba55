// Stand-in for Minecraft 1.6.4's main class (the host is not rebuilt). Its main does the game's part for the mod:
// makes each named player's skin and cape textures, downloads them and writes what came back to the game folder.
package unnamed;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.Proxy;

import javax.imageio.ImageIO;

public class Minecraft
{
    private static final Minecraft minecraft = new Minecraft();

    public static Minecraft getMinecraft()
    {
        return minecraft;
    }

    // The proxy the game was started with: the standard http.proxyHost and http.proxyPort properties
    public Proxy getProxy()
    {
        String host = System.getProperty("http.proxyHost");
        if (host == null)
        {
            return Proxy.NO_PROXY;
        }
        return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, Integer.getInteger("http.proxyPort", 80)));
    }

    public static void main(String[] playerNames) throws Exception
    {
        RemoteImageTexture[] textures = new RemoteImageTexture[playerNames.length * 2];
        Thread[] downloads = new Thread[textures.length];
        for (int i = 0; i < textures.length; i += 2)
        {
            textures[i] = new RemoteImageTexture("http://skins.minecraft.net/MinecraftSkins/" + playerNames[i / 2] + ".png", new SkinAlphaConverter());
            textures[i + 1] = new RemoteImageTexture("http://skins.minecraft.net/MinecraftCloaks/" + playerNames[i / 2] + ".png", null);
            downloads[i] = textures[i].startDownload();
            downloads[i + 1] = textures[i + 1].startDownload();
        }
        for (int i = 0; i < textures.length; i++)
        {
            downloads[i].join();
            String name = playerNames[i / 2] + (i % 2 == 0 ? " skin" : " cape");
            BufferedImage image = textures[i].getImage();
            if (image == null)
            {
                System.out.println(name + ": none");
                continue;
            }
            ImageIO.write(image, "png", new File(GameClient.getInstance().gameDir, name.replace(' ', '-') + ".png"));
            System.out.println(name + ": " + image.getWidth() + "x" + image.getHeight());
        }
    }
}

/*
 * Gives each test class its own game folder and sends all of Java's HTTP and HTTPS traffic to the
 * local SkinServices servers, so a file written by serve becomes the reply for its URL. gameDir
 * and services are static and shared by the helpers, so start must run before serve, download or
 * log. The proxy and SSL settings are JVM-wide system properties, and each later start overwrites
 * them.
 */
package cc.dalsatra;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpServer;

import services.SkinServices;
import unnamed.GameClient;
import unnamed.ImageProcessor;
import unnamed.RemoteImageTexture;

// A game folder and the stand-in servers for one test JVM, set before DalsaTra is first used
class TestGame
{
	static Path gameDir;
	static Path services;

	static HttpServer start(Path folder) throws IOException
	{
		gameDir = Files.createDirectories(folder.resolve("game"));
		services = Files.createDirectories(folder.resolve("services"));
		// Port 0 lets the system choose a free port, which is read back from the server's address
		// for the proxy setting.
		HttpServer server = SkinServices.start(services.toFile(), 0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(server.getAddress().getPort()));
		for(String store : new String[] {"keyStore", "trustStore"})
		{
			// The same keystore holds the key the tunnel presents and is trusted by the client, so
			// the self-signed certificate passes. The path is relative to the working directory.
			System.setProperty("javax.net.ssl." + store, "stubs/services/avatar-host.p12");
			System.setProperty("javax.net.ssl." + store + "Password", "changeit");
		}
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", Integer.toString(SkinServices.startTunnel(services.toFile(), 0).getLocalPort()));
		// Points the game at the temporary folder, so options, log and cache files land there.
		GameClient.getInstance().gameDir = gameDir.toFile();
		return server;
	}

	static void serve(String url, byte[] body) throws IOException
	{
		Path file = services.resolve(url.replaceFirst("https?://", "").replaceFirst(":88/", "/"));
		Files.createDirectories(file.getParent());
		Files.write(file, body);
	}

	// A 64x32 image of one colour, as PNG bytes
	static byte[] png(int argb) throws IOException
	{
		BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_ARGB);
		for(int x=0; x<64; x++)
		{
			for(int y=0; y<32; y++)
			{
				image.setRGB(x, y, argb);
			}
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(image, "png", bytes);
		return bytes.toByteArray();
	}

	// Downloads the texture as the game does
	static BufferedImage download(String url, ImageProcessor processor) throws InterruptedException
	{
		RemoteImageTexture texture = new RemoteImageTexture(url, processor);
		// Joining waits for the download thread, so getImage then sees the image that thread set,
		// or null if the download failed.
		texture.startDownload().join();
		return texture.getImage();
	}

	static String log() throws IOException
	{
		// The log file exists only after the first download has started the mod, so call this
		// after one.
		return new String(Files.readAllBytes(gameDir.resolve("dalsatra/dalsatra.log")), "UTF-8");
	}
}

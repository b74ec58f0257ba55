/*
 * Checks that a skin or cape download is answered by the first service in the default order that
 * has the image, and that the result is processed and cached. The replies are staged as files in
 * @BeforeAll, after TestGame.start and before any download. The folder, options file and log are
 * static and shared by every test in the class, so a log line written by whichever test runs first
 * is still there for the others.
 */
package cc.dalsatra;

import static cc.dalsatra.TestGame.download;
import static cc.dalsatra.TestGame.png;
import static cc.dalsatra.TestGame.serve;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.SkinAlphaConverter;

// The default options: DalsaTra > Mojang > MineCrack, keepFile, checkUpdate
class DalsaTraTest
{
	@TempDir
	static Path folder;

	@BeforeAll
	static void start() throws Exception
	{
		TestGame.start(folder);
		// The 1.6.4 entry equals the current version v1.0.0, so the update check is expected to
		// log that no newer version exists.
		serve("http://www.avatar-host.example/mods/mod_versions", "1.5.2=1.3.0\n1.6.4=1.0.0\n".getBytes());
		// The avatar host is first asked for a player's id; alice gets 7, and her skin is then
		// read from skins/7.png.
		serve("http://www.avatar-host.example:88/MinecraftSkins/alice.png?id", "7".getBytes());
		serve("http://www.avatar-host.example:88/skins/7.png", png(0xffcc3333));
		// An id of -1 means the avatar host has no skin for bob, so his skin must come from
		// Mojang's URL on the next line.
		serve("http://www.avatar-host.example:88/MinecraftSkins/bob.png?id", "-1".getBytes());
		serve("http://skins.minecraft.net/MinecraftSkins/bob.png", png(0xff3333cc));
		// Bob's cape id is 0, and cloaks/0.png is served black, so the cape test can tell whether
		// that file was used.
		serve("http://www.avatar-host.example:88/MinecraftCloaks/bob.png?id", "0".getBytes());
		serve("http://www.avatar-host.example:88/cloaks/0.png", png(0xff000000));
		serve("http://skins.minecraft.net/MinecraftCloaks/bob.png", png(0xff33cc33));
	}

	@Test
	void skinComesFromTheFirstServiceThatHasIt() throws Exception
	{
		// Every pixel of the served image is opaque, so the processor clears the whole overlay
		// area, which includes (40, 8) in a 64x32 skin.
		BufferedImage alice = download("http://skins.minecraft.net/MinecraftSkins/alice.png", new SkinAlphaConverter());
		assertEquals(0xffcc3333, alice.getRGB(0, 0));
		assertEquals(0, alice.getRGB(40, 8) >>> 24, "processed: the overlay is cleared");
		// The cached copy is named after the avatar host's id, not the player name.
		Path cached = TestGame.gameDir.resolve("dalsatra/skins/7.png");
		assertArrayEquals(png(0xffcc3333), Files.readAllBytes(cached));
		// Once the served file is gone, the second download can only get alice's colour from the
		// cache in the game folder.
		Files.delete(TestGame.services.resolve("www.avatar-host.example/skins/7.png"));
		assertEquals(0xffcc3333, download("http://skins.minecraft.net/MinecraftSkins/alice.png", null).getRGB(0, 0));

		assertEquals(0xff3333cc, download("http://skins.minecraft.net/MinecraftSkins/bob.png", null).getRGB(0, 0));
		// No service has carol, so every lookup gets a 404 and the texture's image stays null.
		assertNull(download("http://skins.minecraft.net/MinecraftSkins/carol.png", null));
	}

	@Test
	void capeIdZeroMovesOnToTheNextService() throws Exception
	{
		BufferedImage cape = download("http://skins.minecraft.net/MinecraftCloaks/bob.png", null);
		// Green means Mojang's cape was used; black would mean id 0 had been taken as a real cape.
		assertEquals(0xff33cc33, cape.getRGB(40, 8));
	}

	@Test
	void firstStartWritesDefaultOptionsAndChecksForUpdate() throws Exception
	{
		// Any download loads the options and runs the update check before the texture is fetched.
		download("http://skins.minecraft.net/MinecraftSkins/bob.png", null);
		String options = new String(Files.readAllBytes(TestGame.gameDir.resolve("dalsatra/options.cfg")), "UTF-8");
		assertTrue(options.contains("applyOrder:0,1,2"), options);
		String log = TestGame.log();
		assertTrue(log.contains("Option file not found, setting default options."), log);
		assertTrue(log.contains("You are currently running the latest version."), log);
	}
}

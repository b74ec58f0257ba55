/*
 * Writes an options file before the first download and checks how each of its lines is applied or
 * rejected. Order 0,3,2,1 loses the invalid 3, leaving DalsaTra > MineCrack > Mojang, and server:3
 * adds &server=3 to the avatar host's id query. applySkin has no value, so it is logged as a bad
 * option.
 */
package cc.dalsatra;

import static cc.dalsatra.TestGame.download;
import static cc.dalsatra.TestGame.png;
import static cc.dalsatra.TestGame.serve;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OptionsTest
{
	@TempDir
	static Path folder;

	@BeforeAll
	static void start() throws Exception
	{
		TestGame.start(folder);
		Files.createDirectories(TestGame.gameDir.resolve("dalsatra"));
		// checkUpdate is false, so no version list is served here.
		Files.write(TestGame.gameDir.resolve("dalsatra/options.cfg"), ("# comment\napplyCape:false\ncheckUpdate:false\n"
				+ "applyOrder:0,3,2,1\nserver:3\napplySkin\ndebug:true\n").getBytes());
		serve("http://www.avatar-host.example:88/MinecraftSkins/dave.png?id&server=3", "5".getBytes());
		serve("http://www.avatar-host.example:88/skins/5.png", png(0xffcc3333));
		serve("http://www.avatar-host.example:88/MinecraftSkins/erin.png?id&server=3", "-1".getBytes());
		serve("http://minecrack.fr.nf/mc/skinsminecrackd/erin.png", png(0xff33cc33));
		serve("http://skins.minecraft.net/MinecraftSkins/erin.png", png(0xff3333cc));
		serve("http://minecrack.fr.nf/mc/cloaksminecrackd/erin.png", png(0xff33cc33));
		serve("http://skins.minecraft.net/MinecraftCloaks/erin.png", png(0xff3333cc));
	}

	@Test
	void optionsFileIsReadAsLoadOptionsMeansIt() throws Exception
	{
		assertEquals(0xffcc3333, download("http://skins.minecraft.net/MinecraftSkins/dave.png", null).getRGB(0, 0));
		// Erin's id is -1, so the next service in the order, MineCrack, gives green even though
		// Mojang also has a skin.
		assertEquals(0xff33cc33, download("http://skins.minecraft.net/MinecraftSkins/erin.png", null).getRGB(0, 0));
		// With applyCape false the cape is still expected from Mojang's URL, so MineCrack's green
		// cape is never used.
		assertEquals(0xff3333cc, download("http://skins.minecraft.net/MinecraftCloaks/erin.png", null).getRGB(0, 0));
		String log = TestGame.log();
		assertTrue(log.contains("Skipping invalid order: 3"), log);
		assertTrue(log.contains("Skipping bad option: applySkin"), log);
		assertTrue(log.contains("Apply Order: DalsaTra > MineCrack > Mojang"), log);
		assertTrue(log.contains("Server Id: 3"), log);
		assertTrue(log.contains("Used 'http://minecrack.fr.nf/mc/skinsminecrackd/erin.png' as the skin url for erin."), log);
	}
}

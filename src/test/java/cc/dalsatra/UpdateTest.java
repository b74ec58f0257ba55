/*
 * Checks that a newer entry in the version list is reported and that the patcher is fetched over
 * HTTPS into the system temporary folder.
 */
package cc.dalsatra;

import static cc.dalsatra.TestGame.download;
import static cc.dalsatra.TestGame.serve;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UpdateTest
{
	@TempDir
	static Path folder;

	@BeforeAll
	static void start() throws Exception
	{
		// The patcher is not served over plain HTTP
		TestGame.start(folder).createContext("/mods/DalsaTraPatcher.jar", exchange -> exchange.sendResponseHeaders(404, -1));
	}

	@Test
	void newerVersionDownloadsThePatcher() throws Exception
	{
		// The entries test several cases: 0.9.0 is older, the bad line is logged, 1.7.2 belongs to
		// another game version, and 1.0.10 beats 1.0.0 by comparing numbers.
		serve("http://www.avatar-host.example/mods/mod_versions", "1.6.4=0.9.0\nnot a version\n1.7.2=2.0.0\n1.6.4=1.0.10\n".getBytes());
		// The timestamp makes the content unique, so leftover installers from other runs do not
		// match.
		byte[] patcher = ("patcher " + System.nanoTime()).getBytes();
		serve("https://www.avatar-host.example/mods/DalsaTraPatcher.jar", patcher);
		download("http://skins.minecraft.net/MinecraftSkins/bob.png", null);
		String log = TestGame.log();
		assertTrue(log.contains("Error occurs while checking for update: not a version"), log);
		assertTrue(log.contains("Update Found! Latest Version: v1.0.10 Current Version: v1.0.0"), log);
		boolean downloaded = false;
		try (DirectoryStream<Path> temp = Files.newDirectoryStream(Paths.get(System.getProperty("java.io.tmpdir")), "dalsatra-installer*.jar"))
		{
			for(Path file : temp)
			{
				if(Arrays.equals(patcher, Files.readAllBytes(file)))
				{
					downloaded = true;
					// The matched file is deleted so the system temporary folder is not left with
					// the download.
					Files.delete(file);
				}
			}
		}
		assertTrue(downloaded);
	}
}

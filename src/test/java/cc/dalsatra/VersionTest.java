/*
 * Checks Version.compareTo on the orderings the update check relies on.
 */
package cc.dalsatra;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class VersionTest
{
	@Test
	void comparesPartByPartAsCheckUpdateReadsIt()
	{
		assertEquals(1, new Version("1.0.1").compareTo(new Version("1.0.0")));
		assertEquals(0, new Version("1.6.4").compareTo(new Version("1.6.4")));
		assertEquals(-1, new Version("0.9.9").compareTo(new Version("1.0.0")));
		// 10 is greater than 9 as a number, although "10" sorts before "9" as text.
		assertEquals(1, new Version("1.0.10").compareTo(new Version("1.0.9")));
		assertEquals(0, new Version("1.0").compareTo(new Version("1.0.0")));
	}
}

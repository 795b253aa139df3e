package com.cyroza.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

public class VirusDatabaseTest {
	private static final String CERT = "AB" + "0".repeat(62);
	private static final String FILE = "cd" + "0".repeat(62);

	@Test
	public void parsesVersionAndSignaturesAndPrefersAVirusOverARisk() throws IOException {
		VirusDatabase db = VirusDatabase.parse("\nversion 20240701\r\n"
				+ "pkg com.example.app 2 Adware/Test.Pushy[adsrog]\n\n"
				+ "cert " + CERT + " 1 Trojan/Test.Signed[prvsms]\n"
				+ "file " + FILE + " 1 Test/EICAR-Test-File\n");
		assertEquals(20240701L, db.getVersion());

		assertEquals("Adware/Test.Pushy[adsrog]", db.match("com.example.app", Collections.<String>emptyList(), null).name);
		VirusDatabase.Entry both = db.match("com.example.app", Arrays.asList(CERT.toLowerCase()), null);
		assertEquals(1, both.type);
		assertEquals("cert", both.kind);
		assertEquals("file", db.match(null, Collections.<String>emptyList(), FILE).kind);
		assertNull(db.match("com.example.App", Collections.<String>emptyList(), null));
	}

	@Test
	public void rejectsATextWithoutVersionOrWithAMalformedSignature() {
		for (String text : new String[] {"", "pkg a 1 A/B\n", "version x\n",
				"version 1\npkg a 3 A/B\n", "version 1\nfile 12ab 1 A/B\n", "version 1\nhash a 1 A/B\n",
				"version 1\npkg a 1 A/B extra\n",
				// the name format: "Category/Family", then optional bracketed behaviour codes
				"version 1\npkg a 1 Family\n", "version 1\npkg a 1 A/B/C\n", "version 1\npkg a 1 A/B[xyz]\n",
				"version 1\npkg a 1 A/B[]\n"}) {
			try {
				VirusDatabase.parse(text);
				fail("accepted: " + text);
			} catch (IOException expected) {
			}
		}
	}
}

package com.cyroza.engine;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The signature database, a UTF-8 text: the line "version N", then one signature per line,
 * "kind value type name". Kind pkg matches a package name, cert the SHA-256 of a signing
 * certificate, file the SHA-256 of an APK file or of one of its zip entries, all lowercase hex.
 * Type 1 is a virus, 2 a risk. The name is "Category/Family", optionally followed by "[codes]"
 * joining behaviour codes; the screens turn the brackets into "/" and read the codes in the third
 * segment.
 */
final class VirusDatabase {
	static final class Entry {
		final String kind;
		final int type;
		final String name;

		Entry(String kind, int type, String name) {
			this.kind = kind;
			this.type = type;
			this.name = name;
		}
	}

	private final long version;
	private final Map<String, Entry> entries;

	private VirusDatabase(long version, Map<String, Entry> entries) {
		this.version = version;
		this.entries = entries;
	}

	long getVersion() {
		return version;
	}

	/**
	 * All or nothing: any malformed line rejects the whole text. Blank lines are skipped.
	 */
	static VirusDatabase parse(String text) throws IOException {
		String[] lines = text.split("\r?\n");
		long version = -1;
		Map<String, Entry> entries = new HashMap<String, Entry>();
		for (int i = 0; i < lines.length; i++) {
			String[] fields = lines[i].trim().split("\\s+");
			if (fields[0].length() == 0) {
				continue;
			}
			if (version < 0) {
				if (fields.length != 2 || !"version".equals(fields[0]) || !fields[1].matches("\\d{1,18}")) {
					throw new IOException("not a virus database: no version line");
				}
				version = Long.parseLong(fields[1]);
				continue;
			}
			if (fields.length != 4 || !fields[2].matches("[12]")) {
				throw new IOException("malformed signature on line " + (i + 1));
			}
			entries.put(fields[0] + " " + fields[1], new Entry(fields[0], Integer.parseInt(fields[2]), fields[3]));
		}
		if (version < 0) {
			throw new IOException("not a virus database: empty");
		}
		return new VirusDatabase(version, entries);
	}

	/**
	 * The signature matching the package name, one of the certificate digests or one of the file
	 * digests, a virus before a risk; null when none matches. A null name or digest matches nothing.
	 */
	Entry match(String packageName, List<String> certDigests, List<String> fileDigests) {
		Entry found = null;
		for (String file : fileDigests) {
			found = worse(found, lookup("file", file));
		}
		for (String cert : certDigests) {
			found = worse(found, lookup("cert", cert));
		}
		return worse(found, lookup("pkg", packageName));
	}

	private Entry lookup(String kind, String value) {
		return value == null ? null : entries.get(kind + " " + value);
	}

	private static Entry worse(Entry a, Entry b) {
		if (a == null) {
			return b;
		}
		return b != null && b.type < a.type ? b : a;
	}
}

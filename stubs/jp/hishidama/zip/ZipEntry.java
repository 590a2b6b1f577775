/*
 * Stand-in for jp.hishidama.zip.ZipEntry (the encrypted-zip library, not served as a jar).
 * Only an entry's name; an entry read from a ZipFile also keeps zip4j's header for it.
 */
package jp.hishidama.zip;

import net.lingala.zip4j.model.FileHeader;

public class ZipEntry {
	private final String name;
	final FileHeader header;

	public ZipEntry(String name) {
		this.name = name;
		this.header = null;
	}

	ZipEntry(FileHeader header) {
		this.name = header.getFileName();
		this.header = header;
	}

	public String getName() {
		return name;
	}
}

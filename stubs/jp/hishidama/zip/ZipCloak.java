/*
 * Stand-in for jp.hishidama.zip.ZipCloak (the encrypted-zip library, not served as a jar),
 * written over zip4j. Its one caller (A_File.ZipAll) hands it an archive that ZipOutputStream has
 * already written encrypted with the same password, so encrypt(dst, password) has nothing left to
 * encrypt: it checks that every entry is encrypted and copies the archive to dst if dst is another
 * file. It re-encrypts nothing: a plain entry is an IOException.
 */
package jp.hishidama.zip;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import net.lingala.zip4j.model.FileHeader;

public class ZipCloak {
	private final File src;

	public ZipCloak(File src) {
		this.src = src;
	}

	public void encrypt(File dst, byte[] password) throws IOException {
		ZipFile zf = new ZipFile(src, "MS932");
		try {
			for (FileHeader h : zf.headers()) {
				if (!h.isEncrypted()) {
					throw new IOException("Not encrypted by ZipOutputStream: " + h.getFileName());
				}
			}
		} finally {
			zf.close();
		}
		if (!src.getCanonicalFile().equals(dst.getCanonicalFile())) {
			Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}
}

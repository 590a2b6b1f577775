/*
 * Stand-in for jp.hishidama.zip.ZipCloak (the encrypted-zip library, not served as a jar),
 * written over zip4j. encrypt(dst, password) leaves an archive whose entries are all encrypted
 * with ZipCrypto: an archive that is already fully encrypted is left as it is (copied if dst is
 * another file); otherwise every entry is read with that password (plain ones need none) and
 * written again, encrypted, through a temporary file that then replaces dst.
 */
package jp.hishidama.zip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import net.lingala.zip4j.model.FileHeader;

public class ZipCloak {
	private final File src;

	public ZipCloak(File src) {
		this.src = src;
	}

	public void encrypt(File dst, byte[] password) throws IOException {
		ZipFile zf = new ZipFile(src, "MS932");
		zf.setPassword(password);
		List<FileHeader> headers = zf.headers();
		boolean encrypted = true;
		for (FileHeader h : headers) {
			encrypted &= h.isEncrypted();
		}
		if (encrypted) {
			zf.close();
			if (!src.getCanonicalFile().equals(dst.getCanonicalFile())) {
				Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			return;
		}
		File tmp = File.createTempFile("cloak", ".zip", dst.getAbsoluteFile().getParentFile());
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(tmp));
		zos.setPassword(password);
		byte[] buf = new byte[4096];
		for (FileHeader h : headers) {
			ZipEntry e = new ZipEntry(h);
			InputStream in = zf.getInputStream(e);
			zos.putNextEntry(e);
			int len;
			while ((len = in.read(buf)) != -1) {
				zos.write(buf, 0, len);
			}
			in.close();
			zos.closeEntry();
		}
		zos.close();
		zf.close();
		Files.move(tmp.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}

/*
 * Stand-in for jp.hishidama.zip.ZipOutputStream (the encrypted-zip library, not served as a jar),
 * written over zip4j. Entries are DEFLATEd, named in MS932, and, once setPassword has been
 * called, encrypted with traditional PKWARE ZipCrypto using the password bytes exactly as given.
 * No AES, no comments, no entry attributes beyond the name.
 */
package jp.hishidama.zip;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import net.lingala.zip4j.model.Zip4jConfig;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.CompressionMethod;
import net.lingala.zip4j.model.enums.EncryptionMethod;

public class ZipOutputStream extends OutputStream {
	static final Charset MS932 = Charset.forName("MS932");

	private final OutputStream out;
	private byte[] password;
	// zip4j takes the password at construction, so the stream is made at the first entry.
	private net.lingala.zip4j.io.outputstream.ZipOutputStream zos;

	public ZipOutputStream(OutputStream out) {
		this.out = out;
	}

	public void setPassword(byte[] password) {
		this.password = password;
	}

	public void putNextEntry(ZipEntry entry) throws IOException {
		ZipParameters p = new ZipParameters();
		p.setFileNameInZip(entry.getName());
		p.setCompressionMethod(CompressionMethod.DEFLATE);
		if (password != null) {
			p.setEncryptFiles(true);
			p.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
		}
		stream().putNextEntry(p);
	}

	@Override
	public void write(int b) throws IOException {
		stream().write(b);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		stream().write(b, off, len);
	}

	public void closeEntry() throws IOException {
		stream().closeEntry();
	}

	@Override
	public void close() throws IOException {
		stream().close();
	}

	private net.lingala.zip4j.io.outputstream.ZipOutputStream stream() throws IOException {
		if (zos == null) {
			zos = new net.lingala.zip4j.io.outputstream.ZipOutputStream(out, chars(password),
					new Zip4jConfig(MS932, 4096, false), null);
		}
		return zos;
	}

	/** One char per byte, so that zip4j (not told to use UTF-8 for passwords) uses the same bytes. */
	static char[] chars(byte[] password) {
		if (password == null) {
			return null;
		}
		char[] c = new char[password.length];
		for (int i = 0; i < password.length; i++) {
			c[i] = (char) (password[i] & 0xFF);
		}
		return c;
	}
}

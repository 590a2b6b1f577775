/*
 * Stand-in for jp.hishidama.zip.ZipFile (the encrypted-zip library, not served as a jar),
 * written over zip4j. Reads plain and ZipCrypto-encrypted entries; entry names in the given
 * encoding, the password bytes used exactly as given. zip4j always checks each entry's CRC
 * when its stream reaches the end, and a wrong password throws zip4j's ZipException (an
 * IOException). Entry streams are opened here rather than by zip4j's ZipFile.getInputStream,
 * which turns the password into UTF-8 whatever it is told.
 */
package jp.hishidama.zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.io.inputstream.ZipInputStream;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.Zip4jConfig;

public class ZipFile {
	private final File file;
	private final Charset charset;
	private final net.lingala.zip4j.ZipFile zip;
	private char[] password;

	public ZipFile(File file, String encoding) {
		this.file = file;
		charset = Charset.forName(encoding);
		zip = new net.lingala.zip4j.ZipFile(file);
		zip.setCharset(charset);
	}

	public void setPassword(byte[] password) {
		this.password = ZipOutputStream.chars(password);
	}

	/** zip4j checks the CRC in any case. */
	public void setCheckCrc(boolean check) {
	}

	public Iterator<ZipEntry> getEntriesIterator() throws IOException {
		List<ZipEntry> entries = new ArrayList<ZipEntry>();
		for (FileHeader h : headers()) {
			entries.add(new ZipEntry(h));
		}
		return entries.iterator();
	}

	public int size() throws IOException {
		return headers().size();
	}

	public InputStream getInputStream(ZipEntry entry) throws IOException {
		FileInputStream in = new FileInputStream(file);
		try {
			in.getChannel().position(entry.header.getOffsetLocalHeader());
			ZipInputStream zis = new ZipInputStream(in, password, new Zip4jConfig(charset, 4096, false));
			if (zis.getNextEntry(entry.header, false) == null) {
				throw new ZipException("No local header for " + entry.getName());
			}
			return zis;
		} catch (IOException e) {
			in.close();
			throw e;
		}
	}

	public void close() throws IOException {
		zip.close();
	}

	List<FileHeader> headers() throws IOException {
		return zip.getFileHeaders();
	}
}

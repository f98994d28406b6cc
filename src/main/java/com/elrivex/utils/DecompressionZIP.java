/*
 * Unpacks a zip into a folder with ZipInputStream, entry by entry. It makes folders as needed,
 * copies each file through one 4 KB buffer and returns where the first entry went.
 */
package com.elrivex.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压zip文件
 */
public class DecompressionZIP {

	/**
	 * Unpacks zipFile into outDir, keeping the folders inside the archive. Returns the path the
	 * first entry was unpacked to, or outDir for an empty archive.
	 */
	public static String UnZipFolder(String zipFile, String outDir) throws Exception {
		String first = null;
		ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile));
		try {
			ZipEntry entry;
			byte[] buffer = new byte[4096];
			// Canonical paths resolve "..", so the check below compares real locations.
			String base = new File(outDir).getCanonicalPath();
			while ((entry = in.getNextEntry()) != null) {
				File target = new File(outDir, entry.getName());
				String path = target.getCanonicalPath();
				// An entry like "../a.mp3" lands outside base and stops the unpack with an
				// exception; files written before it stay.
				if (!path.equals(base) && !path.startsWith(base + File.separator)) {
					throw new Exception("Zip entry outside output folder: " + entry.getName());
				}
				if (first == null) {
					first = target.getPath();
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				// Made here too, since an archive may list a file without its folder entry.
				target.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(target);
				try {
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
				}
			}
		} finally {
			in.close();
		}
		return first == null ? outDir : first;
	}
}

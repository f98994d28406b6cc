/*
 * Extracts a zip file entry by entry into a target directory and reports the outcome through the
 * two-method listener. Each entry name is resolved by entryFile, which rejects any name whose
 * canonical path falls outside the target directory. That IOException, like any other, ends
 * extraction and leads to unZipFailed.
 */
package com.jalrodex.tpo.unzip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnZipTool {

	/**
	 * unZipSuccess is called only after every entry has been written. The first exception stops
	 * the loop and calls unZipFailed, so entries extracted before it stay on disk.
	 */
	public static void decompressionZip(String zipPath, String unZipPath,UnZipFinishCallBackListener mListener) {
		ZipInputStream zin = null;
		try {
			zin = new ZipInputStream(new FileInputStream(zipPath));
			ZipEntry entry = null;
			while ((entry = zin.getNextEntry()) != null) {
				if (entry.isDirectory()) {
					File tmp = entryFile(unZipPath, entry.getName());
					tmp.mkdirs();
				} else {
					File tmp = entryFile(unZipPath, entry.getName());
					tmp.getParentFile().mkdirs();
					if (!tmp.exists()) {
						tmp.createNewFile();
					}
					FileOutputStream out = new FileOutputStream(tmp);
					int length = 0;
					byte[] b = new byte[1024];
					while ((length = zin.read(b)) > 0) {
						out.write(b, 0, length);
					}
					if (out != null) {
						out.close();
					}
				}
			}
			mListener.unZipSuccess();
		} catch (Exception e) {
			mListener.unZipFailed();
			e.printStackTrace();
		} finally {
			if (zin != null) {
				try {
					zin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	private static File entryFile(String unZipPath, String name) throws IOException {
		String basePath = new File(unZipPath, ".").getCanonicalPath();
		File file = new File(unZipPath, name);
		String filePath = file.getCanonicalPath();
		// Adding the separator keeps a sibling such as /out/dirX from matching the base /out/dir.
		// With base /out/dir, the name ../a resolves to /out/a, fails both tests and throws.
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!filePath.equals(basePath) && !filePath.startsWith(prefix)) {
			throw new IOException("Zip entry is outside of the target dir: " + name);
		}
		return file;
	}
	public interface UnZipFinishCallBackListener{
		public void unZipSuccess();
		public void unZipFailed();
	}
}

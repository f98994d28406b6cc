/*
 * Makes sure an HMM model is on storage, copying the bundled HMM.zip asset out and extracting it
 * when it is missing. If both the hmms and marks paths exist, onComplete runs at once on the
 * caller's thread. Otherwise a background thread copies the asset to disk and passes it to
 * decompressionZip, which calls onComplete on that thread once every entry is written. On any copy
 * or extraction failure the stack trace is printed and onComplete is never called.
 */
package com.jalrodex.tpo.utils;

import android.content.Context;

import com.jalrodex.tpo.tools.FileOperate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AssertFileUtil {
	/**
	 * Holds the most recently started copy thread; each call that needs extraction replaces it.
	 */
	private static Thread mThread;
	public static void copyJudgeFile(final Context context,final CopyFileListener listener){
		// A null listener makes the call a no-op, so nothing is checked or copied.
		if(listener==null){
			return;
		}
		String hmmPath=FileOperate.getAudioFolderPath()+"retell/HMM/hmms";
		String markPath=FileOperate.getAudioFolderPath()+"retell/HMM/marks";
		File mark=new File(markPath);
		File hmm=new File(hmmPath);
		// Both files must exist; if either is missing, the whole archive is copied and extracted
		// again, overwriting files already there.
		if(mark.exists()&&hmm.exists()){
			listener.onComplete();
		}else{
			mThread=new Thread(){

				@Override
				public void run() {
					super.run();
					try {
						// Copy the zipped model from the assets, then unpack it
						String mPath=FileOperate.createAudioFolder("retell");
						File hmmFile=new File(mPath,"HMM.zip");
						InputStream inputStream=context.getApplicationContext().getAssets().open("HMM.zip");
						FileOutputStream out=new FileOutputStream(hmmFile);
						int length=0;
						byte[] b = new byte[1024];
						while ((length = inputStream.read(b)) > 0) {
							out.write(b, 0, length);
						}
						if(inputStream!=null){
							inputStream.close();
						}
						if(out!=null){
							out.close();
						}
						// Extracts into the same folder that received HMM.zip, and the archive
						// itself is left in place.
						decompressionZip(hmmFile.getAbsolutePath(), mPath, listener);						
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
			};
			mThread.start();
		}
	}
	private static void decompressionZip(String zipPath, String unZipPath,
			CopyFileListener mListener) {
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
			mListener.onComplete();
		} catch (Exception e) {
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
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!filePath.equals(basePath) && !filePath.startsWith(prefix)) {
			throw new IOException("Zip entry is outside of the target dir: " + name);
		}
		return file;
	}
	public interface CopyFileListener{
		public void onComplete();
	}
}

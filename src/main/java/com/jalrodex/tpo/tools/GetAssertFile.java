package com.jalrodex.tpo.tools;

import android.content.Context;
import android.util.Log;

import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Copies the speech-scoring model (asset "HMM.zip") into the audio folder and unpacks it, as
 * utils.AssertFileUtil does for the retell screen: the scoring screens read
 * audio/retell/HMM/{hmms,marks} and the retell (复述) screen audio/retell2/HMM/{hmms,marks}.
 * A folder that already holds the model is left as it is.
 */
public class GetAssertFile {
	private static final String TAG = "GetAssertFile";
	private static final String ASSET = "HMM.zip";

	/** Model for the scoring screens, in audio/retell. */
	public static void copyAssets(Context context) {
		copyModel(context, "retell");
	}

	/** Model for the retell screen, in audio/retell2. */
	public static void copyAssetFuShu(Context context) {
		copyModel(context, "retell2");
	}

	private static void copyModel(Context context, String folderName) {
		String folder = Constants.STOPATH + "/xiaomatpo/audio/" + folderName;
		if (new File(folder, "HMM/hmms").exists() && new File(folder, "HMM/marks").exists()) {
			return;
		}
		new File(folder).mkdirs();
		final File zip = new File(folder, ASSET);
		try {
			InputStream in = context.getApplicationContext().getAssets().open(ASSET);
			FileOutputStream out = new FileOutputStream(zip);
			try {
				byte[] buffer = new byte[8192];
				int length;
				while ((length = in.read(buffer)) > 0) {
					out.write(buffer, 0, length);
				}
			} finally {
				in.close();
				out.close();
			}
		} catch (IOException e) {
			Log.v(TAG, "copy " + ASSET + " e = " + e.toString());
			return;
		}
		XZipTools.UnZip(TAG, "", 0, zip.getAbsolutePath(), folder, new CallBackInterfaceZdy() {
			@Override
			public Object callBack(Object... obj) {
				zip.delete();
				return null;
			}
		});
	}
}

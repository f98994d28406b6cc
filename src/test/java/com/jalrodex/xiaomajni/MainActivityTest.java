/*
 * Tests the scorer's MainActivity with external storage shadowed by Robolectric. The scoring test
 * writes a two-second 440 Hz tone as a WAV where the screen expects it, starts the activity, and
 * reads the total and the trailing code from the point view. The other test unmounts storage and
 * checks only that the screen still opens and shows that view. The plain Application in @Config
 * keeps the scorer from starting any app-level setup.
 */
package com.jalrodex.xiaomajni;

import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** The scorer's own screen scores the WAV at record/test.wav against the model folder and shows the total. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MainActivityTest {

	@Test
	public void scoresTheRecordingOnStart() throws IOException {
		// Storage must read as mounted before the file is written and before the activity looks
		// for it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File wav = new File(Environment.getExternalStorageDirectory(), "record/test.wav");
		wav.getParentFile().mkdirs();
		writeTone(wav, 2);

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		String shown = ((TextView) activity.findViewById(R.id.point)).getText().toString();
		// a steady tone is voiced throughout, so it scores high and is recognised (0)
		double total = Double.parseDouble(shown.substring(0, shown.indexOf(' ')));
		assertTrue(shown, total > 90);
		assertTrue(shown, shown.endsWith("=0"));
	}

	@Test
	public void opensWithoutStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With storage unmounted there is no WAV to score, but the point view must still be
		// created and visible.
		assertTrue(activity.findViewById(R.id.point).isShown());
	}

	private static void writeTone(File file, int seconds) throws IOException {
		// Mono 16-bit PCM at 16000 samples a second, so two seconds gives 32000 samples, which is
		// 64000 data bytes.
		int rate = 16000;
		ByteArrayOutputStream pcm = new ByteArrayOutputStream();
		for (int i = 0; i < rate * seconds; i++) {
			// A 440 Hz sine at amplitude 8000, about a quarter of the 16-bit range, is written low
			// byte first as WAV requires.
			short sample = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / rate));
			pcm.write(sample & 0xff);
			pcm.write((sample >> 8) & 0xff);
		}
		ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
		// A standard 44-byte WAV header: the RIFF size is 36 + data (64036 for two seconds), the
		// fmt chunk is 16 bytes, the format is 1 (PCM), there is one channel, the byte rate is
		// 32000, the block align is 2, there are 16 bits per sample, and the data chunk carries
		// the PCM length.
		header.put("RIFF".getBytes()).putInt(36 + pcm.size()).put("WAVEfmt ".getBytes()).putInt(16)
				.putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2)
				.putShort((short) 16).put("data".getBytes()).putInt(pcm.size());
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(header.array());
			pcm.writeTo(out);
		} finally {
			out.close();
		}
	}
}

// Stand-in for the recording engine (com.example.recordview.engine.Strategy): start(view) records 16 kHz
// mono 16-bit PCM from AudioRecord on a worker thread into a new WAV file in the folder (named .mp3 or
// .wav as asked; the data is WAV either way) and answers its path; stop(view) ends the recording, writes
// the WAV sizes and closes the file. Without a working microphone the file holds the header only.
package com.example.recordview.engine;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.example.recordview.widget.RecordView;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class Strategy {

	private static final int SAMPLE_RATE = 16000;
	private static final int BYTES_PER_SECOND = SAMPLE_RATE * 2;
	private static final int HEADER_SIZE = 44;

	private final String folder;
	private final String fileType;
	private Thread thread;
	private volatile boolean recording;
	private volatile RecordView recordView;

	public Strategy(String folder, String fileType) {
		this.folder = folder;
		this.fileType = fileType;
	}

	public String start(RecordView view) {
		stop(recordView);
		File dir = new File(folder);
		dir.mkdirs();
		final File file = new File(dir, System.currentTimeMillis() + "." + fileType);
		final RandomAccessFile out;
		try {
			out = new RandomAccessFile(file, "rw");
			out.setLength(0);
			out.write(header(0));
		} catch (IOException e) {
			throw new IllegalStateException("cannot record into " + file, e);
		}
		recordView = view;
		if (view != null) {
			view.setRecording(true);
		}
		recording = true;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				record(out);
			}
		}, "Strategy");
		thread.start();
		return file.getAbsolutePath();
	}

	public void stop(RecordView view) {
		recording = false;
		if (thread != null) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			thread = null;
		}
		if (recordView != null) {
			recordView.setRecording(false);
			recordView = null;
		}
		if (view != null && view.isRecording()) {
			view.setRecording(false);
		}
	}

	private void record(RandomAccessFile out) {
		AudioRecord audioRecord = null;
		long dataSize = 0;
		try {
			int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
			int bufferSize = Math.max(minBuffer, BYTES_PER_SECOND / 10);
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
			if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
				audioRecord.startRecording();
				byte[] buffer = new byte[BYTES_PER_SECOND / 10];
				long startNanos = System.nanoTime();
				while (recording) {
					int n = audioRecord.read(buffer, 0, buffer.length);
					if (n < 0) {
						break;
					}
					out.write(buffer, 0, n);
					dataSize += n;
					showLevel(buffer, n);
					// Keep to the clock: a source that answers at once gives no more than real time.
					long aheadMillis = dataSize * 1000 / BYTES_PER_SECOND - (System.nanoTime() - startNanos) / 1000000;
					if (aheadMillis > 0) {
						Thread.sleep(aheadMillis);
					}
				}
				audioRecord.stop();
			}
		} catch (IOException | InterruptedException | RuntimeException e) {
			// The recording ends here; what was written is kept.
		} finally {
			if (audioRecord != null) {
				audioRecord.release();
			}
			try {
				out.seek(0);
				out.write(header(dataSize));
				out.close();
			} catch (IOException e) {
				// The file stays as written.
			}
		}
	}

	private void showLevel(byte[] buffer, int length) {
		RecordView view = recordView;
		if (view == null) {
			return;
		}
		int peak = 0;
		for (int i = 0; i + 1 < length; i += 2) {
			peak = Math.max(peak, Math.abs((short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8))));
		}
		view.setLevel(peak / 32768f);
	}

	private static byte[] header(long dataSize) {
		byte[] h = new byte[HEADER_SIZE];
		putAscii(h, 0, "RIFF");
		putInt(h, 4, (int) (36 + dataSize));
		putAscii(h, 8, "WAVE");
		putAscii(h, 12, "fmt ");
		putInt(h, 16, 16);
		putShort(h, 20, 1);
		putShort(h, 22, 1);
		putInt(h, 24, SAMPLE_RATE);
		putInt(h, 28, BYTES_PER_SECOND);
		putShort(h, 32, 2);
		putShort(h, 34, 16);
		putAscii(h, 36, "data");
		putInt(h, 40, (int) dataSize);
		return h;
	}

	private static void putAscii(byte[] b, int at, String text) {
		for (int i = 0; i < text.length(); i++) {
			b[at + i] = (byte) text.charAt(i);
		}
	}

	private static void putInt(byte[] b, int at, int value) {
		putShort(b, at, value);
		putShort(b, at + 2, value >> 16);
	}

	private static void putShort(byte[] b, int at, int value) {
		b[at] = (byte) value;
		b[at + 1] = (byte) (value >> 8);
	}
}

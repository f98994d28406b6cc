/*
 * Stand-in for the native speech scorer (its library can't be had). scoreVideo reads the PCM WAV
 * it is given and scores it by its voiced frames: the recording is cut into 20 ms frames, a frame
 * counts as voiced when its loudness (RMS) reaches 2% of full scale, and each second of the
 * recording becomes one scored entry, named by the given code, whose likelihood is the share of
 * voiced frames in that second (0..100). The total is the mean likelihood. Silence scores 0 and
 * steady speech near 100. The model and marks folders are not read. Recognition results: 0 scored,
 * 2 no audio in the file, 3 the file is missing or no PCM WAV (then no words).
 */
package com.jalrodex.xiaomajni.jni;

import com.jalrodex.xiaomajni.bean.Voice;
import com.jalrodex.xiaomajni.bean.WordRecognizeResult;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

public class Jni {
	private static final int RESULT_SCORED = 0;
	private static final int RESULT_TOO_SHORT = 2;
	private static final int RESULT_BAD_RECORDING = 3;

	private static final int FRAME_MILLIS = 20;
	private static final int FRAMES_PER_WORD = 1000 / FRAME_MILLIS;
	private static final double VOICED_RMS = 0.02;

	public double getVersion() {
		return 1.0;
	}

	public Voice scoreVideo(String wavPath, String hmmDir, String marksDir, String code) {
		Voice voice = new Voice();
		voice.setWrrArray(new WordRecognizeResult[0]);
		boolean[] voiced;
		try {
			voiced = voicedFrames(wavPath);
		} catch (IOException e) {
			voice.setRecognizeResult(RESULT_BAD_RECORDING);
			return voice;
		}
		if (voiced.length == 0) {
			voice.setRecognizeResult(RESULT_TOO_SHORT);
			return voice;
		}
		int words = (voiced.length + FRAMES_PER_WORD - 1) / FRAMES_PER_WORD;
		WordRecognizeResult[] results = new WordRecognizeResult[words];
		double sum = 0;
		for (int w = 0; w < words; w++) {
			int from = w * FRAMES_PER_WORD;
			int to = Math.min(voiced.length, from + FRAMES_PER_WORD);
			int count = 0;
			for (int f = from; f < to; f++) {
				if (voiced[f]) {
					count++;
				}
			}
			double likeHood = Math.round(100.0 * count / (to - from));
			results[w] = new WordRecognizeResult();
			results[w].setWord(code);
			results[w].setLikeHood(likeHood);
			sum += likeHood;
		}
		voice.setWrrArray(results);
		voice.setTotalPoint((int) Math.round(sum / words));
		voice.setRecognizeResult(RESULT_SCORED);
		return voice;
	}

	/** Reads a RIFF/WAVE file of 8- or 16-bit PCM and marks each 20 ms frame voiced or not. */
	private static boolean[] voicedFrames(String wavPath) throws IOException {
		if (wavPath == null || !new File(wavPath).isFile()) {
			throw new IOException("no recording at " + wavPath);
		}
		ByteBuffer buffer = ByteBuffer.wrap(Files.readAllBytes(new File(wavPath).toPath()))
				.order(ByteOrder.LITTLE_ENDIAN);
		if (buffer.remaining() < 12 || buffer.getInt(0) != 0x46464952 || buffer.getInt(8) != 0x45564157) {
			throw new IOException("not a WAV file: " + wavPath);
		}
		int channels = 0, sampleRate = 0, bits = 0, dataStart = -1, dataLength = 0;
		int position = 12;
		while (position + 8 <= buffer.limit()) {
			int id = buffer.getInt(position);
			int size = buffer.getInt(position + 4);
			int body = position + 8;
			if (id == 0x20746d66 && size >= 16) { // "fmt "
				if (buffer.getShort(body) != 1) {
					throw new IOException("not PCM: " + wavPath);
				}
				channels = buffer.getShort(body + 2);
				sampleRate = buffer.getInt(body + 4);
				bits = buffer.getShort(body + 14);
			} else if (id == 0x61746164) { // "data"
				dataStart = body;
				dataLength = (size < 0 || body + size > buffer.limit()) ? buffer.limit() - body : size;
				break;
			}
			if (size < 0) {
				break;
			}
			position = body + size + (size & 1);
		}
		if (dataStart < 0 || channels <= 0 || sampleRate <= 0 || (bits != 8 && bits != 16)) {
			throw new IOException("unreadable WAV: " + wavPath);
		}
		int bytesPerSample = bits / 8;
		int samplesPerFrame = sampleRate * FRAME_MILLIS / 1000 * channels;
		int samples = dataLength / bytesPerSample;
		int frames = samples / samplesPerFrame;
		boolean[] voiced = new boolean[frames];
		for (int f = 0; f < frames; f++) {
			double energy = 0;
			for (int s = 0; s < samplesPerFrame; s++) {
				int offset = dataStart + (f * samplesPerFrame + s) * bytesPerSample;
				double value = bits == 16 ? buffer.getShort(offset) / 32768.0
						: ((buffer.get(offset) & 0xff) - 128) / 128.0;
				energy += value * value;
			}
			voiced[f] = Math.sqrt(energy / samplesPerFrame) >= VOICED_RMS;
		}
		return voiced;
	}
}

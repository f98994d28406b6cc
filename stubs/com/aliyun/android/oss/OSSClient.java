// Stand-in for Aliyun OSS's OSSClient (com.aliyun.android.oss): bucket, folder and object calls as plain
// HTTP PUTs to http://<bucket>.oss-cn-hangzhou.aliyuncs.com/<key>, run on the caller's (background)
// thread. uploadObject answers the object's ETag: the header when the storage sends one, else the MD5
// of the bytes the storage gives back for that key. Errors throw IOException.
package com.aliyun.android.oss;

import com.aliyun.android.util.MD5Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class OSSClient {

	private static final String ENDPOINT = ".oss-cn-hangzhou.aliyuncs.com";

	public OSSClient() {
	}

	public void createBucket(String bucket) throws IOException {
		put(bucket, "", new byte[0]);
	}

	public void createFolder(String bucket, String folder) throws IOException {
		put(bucket, folder.endsWith("/") ? folder : folder + "/", new byte[0]);
	}

	public String uploadObject(String bucket, String key, byte[] data) throws IOException {
		String etag = put(bucket, key, data);
		if (etag != null) {
			return etag.replace("\"", "").toUpperCase(Locale.US);
		}
		return MD5Util.getMD5String(get(bucket, key));
	}

	/** Answers the ETag header, or null when there is none. */
	private String put(String bucket, String key, byte[] data) throws IOException {
		HttpURLConnection connection = open(bucket, key);
		try {
			connection.setRequestMethod("PUT");
			connection.setDoOutput(true);
			connection.setFixedLengthStreamingMode(data.length);
			connection.setRequestProperty("Content-Type", "application/octet-stream");
			OutputStream out = connection.getOutputStream();
			try {
				out.write(data);
			} finally {
				out.close();
			}
			check(connection);
			readAll(connection.getInputStream());
			return connection.getHeaderField("ETag");
		} finally {
			connection.disconnect();
		}
	}

	private byte[] get(String bucket, String key) throws IOException {
		HttpURLConnection connection = open(bucket, key);
		try {
			check(connection);
			return readAll(connection.getInputStream());
		} finally {
			connection.disconnect();
		}
	}

	private static HttpURLConnection open(String bucket, String key) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://" + bucket + ENDPOINT + "/" + key)
				.openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(30000);
		return connection;
	}

	private static void check(HttpURLConnection connection) throws IOException {
		int code = connection.getResponseCode();
		if (code < 200 || code >= 300) {
			throw new IOException("OSS answered " + code + " " + connection.getResponseMessage());
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}

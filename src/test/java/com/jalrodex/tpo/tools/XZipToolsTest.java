/*
 * Robolectric tests, with a plain Application, for XZipTools.UnZip. Each test writes a small zip
 * into a temporary folder and unpacks it into "out" with an expected count. It then reads the
 * status the callback received: 0 when the entries matched the count, 1 when they fell short or
 * the zip file did not exist. The success case also checks the static wordCount and the unpacked
 * files.
 */
package com.jalrodex.tpo.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Unpacking a downloaded audio zip: 0 when it held the files expected, 1 otherwise. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class XZipToolsTest {
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/**
	 * Collects the first argument of each callback call, in call order.
	 */
	private final List<Object> results = new ArrayList<Object>();
	private final CallBackInterfaceZdy callBack = new CallBackInterfaceZdy() {
		@Override
		public Object callBack(Object... obj) {
			results.add(obj[0]);
			return null;
		}
	};

	@Test
	public void unpacksAndCounts() throws IOException {
		File zip = zip("words.zip", "apple.mp3", "group/pear.mp3");
		File out = new File(temp.getRoot(), "out");
		// wordCount is static and keeps its value across tests, so it is zeroed first.
		XZipTools.wordCount = 0;

		// Two entries against a count of 2 should report 0 and leave both files, nested path
		// included.
		XZipTools.UnZip("HomeActivity", "", 2, zip.getPath(), out.getPath(), callBack);

		assertEquals(0, results.get(0));
		assertEquals(2, XZipTools.wordCount);
		// Each entry holds its own file name after the last '/', so apple.mp3 contains
		// "apple.mp3".
		assertEquals("apple.mp3", new String(Files.readAllBytes(new File(out, "apple.mp3").toPath()), StandardCharsets.UTF_8));
		assertTrue(new File(out, "group/pear.mp3").isFile());
	}

	@Test
	public void failsWhenFilesAreMissingOrZipIsBad() throws IOException {
		File zip = zip("short.zip", "apple.mp3");
		File out = new File(temp.getRoot(), "out");

		// One entry against a count of 2 fails, and so does a path with no file; results keep
		// these in call order.
		XZipTools.UnZip("ArticleActivity", "C1", 2, zip.getPath(), out.getPath(), callBack);
		XZipTools.UnZip("ArticleActivity", "C1", 1, new File(temp.getRoot(), "none.zip").getPath(), out.getPath(), callBack);

		assertEquals(1, results.get(0));
		assertEquals(1, results.get(1));
	}

	/**
	 * Entries are written in the given order. An entry "group/pear.mp3" becomes a file in a
	 * subfolder holding the text "pear.mp3".
	 */
	private File zip(String name, String... entries) throws IOException {
		File file = temp.newFile(name);
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(file));
		for (String entry : entries) {
			zos.putNextEntry(new ZipEntry(entry));
			zos.write(entry.substring(entry.lastIndexOf('/') + 1).getBytes(StandardCharsets.UTF_8));
			zos.closeEntry();
		}
		zos.close();
		return file;
	}
}

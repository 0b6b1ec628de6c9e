/*
 * Checks three FileUtils helpers on a temporary folder: the size of a folder including its
 * subfolders, the KB and MB text from getFormatSize, and deleteFolderFile emptying a folder while
 * keeping the folder itself.
 */
package com.bralazo.here.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;

public class FileUtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes a file of the given number of zero bytes, creating its parent folders first so that
	 * paths like sub/b.jpg work.
	 */
	private void write(File f, int bytes) throws Exception {
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[bytes]);
		out.close();
	}

	@Test
	public void cacheIsSizedRecursivelyAndClearedKeepingTheFolder() throws Exception {
		File cache = tmp.newFolder("image");
		write(new File(cache, "a.jpg"), 1000);
		write(new File(cache, "sub/b.jpg"), 1048);

		long size = FileUtils.getFolderSize(cache);
		// 1000 + 1048 = 2048, so the file in the subfolder is counted too.
		assertEquals(2048, size);
		// 2048 bytes / 1024 = 2.00 KB, shown with two decimals.
		assertEquals("2.00KB", FileUtils.getFormatSize(size));
		assertEquals("1.50MB", FileUtils.getFormatSize(1.5 * 1024 * 1024));

		// The path has a trailing slash, and false asks for the folder itself to be kept.
		FileUtils.deleteFolderFile(cache.getPath() + "/", false);
		assertTrue(cache.isDirectory());
		assertEquals(0, cache.list().length);
	}
}

package com.qualelin.TV.Utils;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the licence notice to the text file named by ConfigureUtils.QualelinText. A file that
 * cannot be written is left as it is.
 */
public class FileManager {
	public static void saveText(String text) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(ConfigureUtils.QualelinText);
			out.write(text.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}

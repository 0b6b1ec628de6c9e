// Stand-in for the Umeng update SDK: its debug switch (kept, has no effect on the stand-in's answer).
package com.umeng.update;

public class UpdateConfig {
	private static boolean debug;

	public static void setDebug(boolean debug) {
		UpdateConfig.debug = debug;
	}
}

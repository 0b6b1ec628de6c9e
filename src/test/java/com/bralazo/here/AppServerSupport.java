package com.bralazo.here;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bralazo.here.provider.DataProvider;

import java.util.function.BooleanSupplier;

import stubs.appserver.AppServer;

/** Points the app at the in-process server replacement and waits for its answers on the main looper. */
public final class AppServerSupport {
	private AppServerSupport() {
	}

	public static void start() {
		DataProvider.HOST = AppServer.start();
	}

	public static void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("no answer in 10 s");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}

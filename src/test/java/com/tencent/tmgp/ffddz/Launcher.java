package com.tencent.tmgp.ffddz;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start command: launches AppActivity under Robolectric as Android launches it, with the link
 * given as the first argument if any, then calls didFinishLaunch as the game does once loaded.
 * The log is printed as it is written; the "game" tag shows what reached the game.
 */
public class Launcher {
	public static void main(String[] args) {
		// A property, not a static: the test runs in Robolectric's sandbox, with classes of its own.
		System.setProperty("ffddz.link", args.length > 0 ? args[0] : "");
		Result result = JUnitCore.runClasses(Run.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Run {
		@Test
		public void start() {
			ShadowLog.stream = System.out;
			String link = System.getProperty("ffddz.link");
			GameTest.launch(link.isEmpty() ? null : link);
			AppActivity.didFinishLaunch();
		}
	}
}

/*
 * Checks how links reach the game: a link in the launch intent or in a later new intent becomes
 * one receiveAppData line on the "game" tag. A launch link is held until didFinishLaunch and then
 * delivered once; after that, new links go through at once. It also covers a second instance
 * handing its link to the first, a relaunch after destroy, and lifecycle calls forwarded to the
 * Session, MobclickAgent and YSDK tags.
 */
package com.tencent.tmgp.ffddz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LinkTest extends GameTest {
	/**
	 * Worked parse: type=1, action=join, argument=42, time=7 becomes receiveAppData(1, join, 42,
	 * 7), the query values in that order.
	 */
	private static final String LINK = "ffddzolfy://open?type=1&action=join&argument=42&time=7";

	@Test
	public void launchLinkReachesTheGameOnceAfterDidFinishLaunch() {
		launch(LINK);
		assertTrue(game().isEmpty());

		AppActivity.didFinishLaunch();
		// The second call proves the held link is delivered once, not once per call.
		AppActivity.didFinishLaunch();

		assertEquals("[receiveAppData(1, join, 42, 7)]", game().toString());
	}

	@Test
	public void newIntentLinkReachesTheGameAtOnceAfterLaunch() {
		ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
		AppActivity.didFinishLaunch();

		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK)));

		assertEquals("[receiveAppData(1, join, 42, 7)]", game().toString());
	}

	@Test
	public void otherSchemeGoesThroughMLinksDefaultCallback() {
		// A link outside the custom scheme is still parsed the same way: type 2, watch, 9, 3.
		launch("https://link.example/ffddz?type=2&action=watch&argument=9&time=3");
		AppActivity.didFinishLaunch();

		assertEquals("[receiveAppData(2, watch, 9, 3)]", game().toString());
	}

	@Test
	public void linkMissingAKeyIsDropped() {
		// The argument key is missing here, so nothing reaches the game.
		launch("ffddzolfy://open?type=1&action=join&time=7");
		AppActivity.didFinishLaunch();

		assertTrue(game().isEmpty());
	}

	@Test
	public void secondInstanceHandsItsLinkToTheFirstAndFinishes() {
		AppActivity first = launch(null);
		AppActivity.didFinishLaunch();

		AppActivity second = launch(LINK);

		assertTrue(second.isFinishing());
		assertFalse(first.isFinishing());
		// The first instance now holds the link as its own intent data.
		assertEquals(LINK, first.getIntent().getDataString());
		assertEquals("[receiveAppData(1, join, 42, 7)]", game().toString());
	}

	@Test
	public void relaunchAfterBackingOutOpensTheGameAgain() {
		ActivityController<AppActivity> first = Robolectric.buildActivity(AppActivity.class).setup();
		AppActivity.didFinishLaunch();
		// After the first instance is destroyed, a new launch must run as a fresh first instance
		// rather than finish as a second one.
		first.pause().stop().destroy();

		AppActivity again = launch(null);

		assertFalse(again.isFinishing());
		assertSame(again, YSDKCallback.mainActivity);
	}

	@Test
	public void lifecycleReachesMagicWindowUmengAndYsdk() {
		ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
		Intent request = new Intent(Intent.ACTION_PICK);
		controller.get().startActivityForResult(request, 7);
		// Request code 7 and RESULT_OK (-1) show up as "onActivityResult 7 -1" in the YSDK log
		// below.
		shadowOf(controller.get()).receiveResult(request, Activity.RESULT_OK, new Intent());

		controller.pause().stop().restart().start().resume().pause().stop().destroy();

		// There are two resume/pause pairs: one from setup and the pause that follows, and one
		// from restart through to the second pause.
		assertEquals("[onResume, onPause, onResume, onPause]", messages("Session").toString());
		assertEquals("[onResume, onPause, onResume, onPause]", messages("MobclickAgent").toString());
		assertEquals("[onCreate, handleIntent null, onResume, onActivityResult 7 -1, onPause, onStop, onRestart,"
				+ " onResume, onPause, onStop, onDestroy]", messages("YSDK").toString());
	}
}

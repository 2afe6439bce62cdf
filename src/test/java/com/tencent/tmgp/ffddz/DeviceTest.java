/*
 * Checks AppActivity's static device helpers under Robolectric: the quit dialog and process kill,
 * the network type it reports, version and app name, the clipboard, and opening market or web
 * pages. Every test first launches the activity through GameTest.launch. Results are read back
 * through Robolectric shadows: dialogs, the clipboard, started intents and process kills. The
 * network tests rewrite the shadow connectivity manager's type map by reflection, so exactly the
 * wanted networks exist.
 */
package com.tencent.tmgp.ffddz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;
import java.util.Map;

public class DeviceTest extends GameTest {

	/**
	 * Returns the newest AlertDialog Robolectric has recorded, so each test gets the dialog this
	 * call built rather than one from an earlier step.
	 */
	private static AlertDialog exitDialog() {
		AppActivity.showExitView();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void exitViewShowsTheQuitDialogAndYesEndsTheProcess() {
		AppActivity activity = launch(null);

		AlertDialog dialog = exitDialog();

		assertTrue(dialog.isShowing());
		assertEquals(R.mipmap.ic_launcher, shadowOf(dialog).getIconId());
		assertEquals(activity.getString(R.string.app_name), shadowOf(dialog).getTitle().toString());
		assertEquals(activity.getString(R.string.quit_msg), shadowOf(dialog).getMessage().toString());
		assertEquals(activity.getString(R.string.quit_yes), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// Checking that nothing was killed before the click shows that opening the dialog alone
		// ends nothing.
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// AlertDialog delivers button clicks through a handler message. Until the main looper is
		// idled the listener has not run, and wasKilled would still be false.
		ShadowLooper.idleMainLooper();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void exitViewNoClosesTheDialog() {
		AppActivity activity = launch(null);
		AlertDialog dialog = exitDialog();

		assertEquals(activity.getString(R.string.quit_no), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Without idling the looper the click has not been handled yet, so isShowing would still
		// be true.
		ShadowLooper.idleMainLooper();

		assertFalse(dialog.isShowing());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void exitGameEndsTheProcess() {
		launch(null);

		AppActivity.exitGame();

		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	/** Leaves the device with only a network of the given type, or with none. */
	private static void onlyNetwork(Integer type) throws Exception {
		// The field is static, which is why get(null) works. Clearing it drops every network
		// registered before, so the network added next is the only one getNetState can see.
		Field byType = ShadowConnectivityManager.class.getDeclaredField("networkTypeToNetworkInfo");
		byType.setAccessible(true);
		Map<?, ?> networks = (Map<?, ?>) byType.get(null);
		networks.clear();
		if (type != null) {
			addNetwork(type, NetworkInfo.DetailedState.CONNECTED);
		}
	}

	private static void addNetwork(int type, NetworkInfo.DetailedState state) {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The arguments are detailed state, type, subtype 0, available true and the coarse State.
		// State.valueOf(state.name()) turns CONNECTED into CONNECTED and DISCONNECTED into
		// DISCONNECTED. It only works for names that exist in both enums.
		shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(state, type, 0, true, NetworkInfo.State.valueOf(state.name())));
	}

	@Test
	public void netStateFollowsTheNetworkType() throws Exception {
		launch(null);

		onlyNetwork(ConnectivityManager.TYPE_WIFI);
		// Worked mapping across these four calls: WIFI gives 1, MOBILE gives 2, ETHERNET gives 3,
		// and no network gives 0.
		assertEquals(1, AppActivity.getNetState());
		onlyNetwork(ConnectivityManager.TYPE_MOBILE);
		assertEquals(2, AppActivity.getNetState());
		onlyNetwork(ConnectivityManager.TYPE_ETHERNET);
		assertEquals(3, AppActivity.getNetState());
		onlyNetwork(null);
		assertEquals(0, AppActivity.getNetState());
	}

	@Test
	public void netStateSkipsNetworksThatAreNotConnected() throws Exception {
		launch(null);

		onlyNetwork(ConnectivityManager.TYPE_WIFI);
		// The map is keyed by type, so this replaces the connected wifi entry. The only network is
		// now disconnected and the state is 0. Adding a connected ethernet then gives 3, so a
		// disconnected entry does not hide a connected one.
		addNetwork(ConnectivityManager.TYPE_WIFI, NetworkInfo.DetailedState.DISCONNECTED);
		assertEquals(0, AppActivity.getNetState());
		addNetwork(ConnectivityManager.TYPE_ETHERNET, NetworkInfo.DetailedState.CONNECTED);
		assertEquals(3, AppActivity.getNetState());
	}

	@Test
	public void deviceFactsComeFromTheManifestAndTheResources() {
		AppActivity activity = launch(null);

		// The expected version is the manifest's version name, and the expected name is the
		// app_name string resource.
		assertEquals("1.1.0", AppActivity.getPublishVersionNumber());
		assertEquals(activity.getString(R.string.app_name), AppActivity.getAppName());
	}

	@Test
	public void copyToClipboardPutsAPlainTextClipLabelledWithThePackage() {
		AppActivity activity = launch(null);

		AppActivity.copyToClipboard("room 42");

		ClipData clip = ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
		// The clip's label is the app's package name, and its single item holds the copied text
		// unchanged.
		assertEquals("com.tencent.tmgp.ffddz", clip.getDescription().getLabel().toString());
		assertTrue(clip.getDescription().hasMimeType("text/plain"));
		assertEquals("room 42", clip.getItemAt(0).getText().toString());
	}

	@Test
	public void commentGameAndGotoUrlOpenTheirPages() {
		AppActivity activity = launch(null);

		AppActivity.commentGame();
		Intent market = shadowOf(activity).getNextStartedActivity();
		AppActivity.gotoUrl("https://game.example/help");
		// getNextStartedActivity pops intents in start order, so market holds commentGame's intent
		// and web holds gotoUrl's.
		Intent web = shadowOf(activity).getNextStartedActivity();

		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.tencent.tmgp.ffddz", market.getDataString());
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("https://game.example/help", web.getDataString());
	}

	@Test
	public void withNothingToOpenALinkItIsOnlyLogged() {
		AppActivity activity = launch(null);
		// With activity checking on, Robolectric's startActivity throws ActivityNotFoundException
		// when no activity resolves the intent. The test reaching its assertion shows neither call
		// let that escape.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

		AppActivity.commentGame();
		AppActivity.gotoUrl("https://game.example/help");

		// Null means neither intent was recorded as started.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}

/*
 * Drives AppActivity's recording and playback calls against Robolectric's shadow recorder and
 * player, and checks what reaches the "game" tag. A recording is reported once as recordFinished.
 * The report comes whether the game stops it, a second start ends it, or the 15-second limit
 * fires. Playback is reported once as playRecordFinished, on completion or on error. Two test
 * shadows make prepare fail and make stop throw in the error state, and reflection reads the
 * manager's recorder and player fields.
 */
package com.tencent.tmgp.ffddz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.MediaRecorder;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

public class VoiceChatTest extends GameTest {
	private static final String DIR = "/sdcard/voice";

	private static void assertRecorded(String message, long before, long after) {
		String prefix = "recordFinished(" + DIR + "/";
		// Worked example: "recordFinished(/sdcard/voice/1234.amr, 2)" passes the pattern. The
		// digits before ".amr" are parsed as the file's start time in milliseconds.
		assertTrue(message, message.startsWith(prefix) && message.matches(".*/\\d+\\.amr, \\d+\\)"));
		long start = Long.parseLong(message.substring(prefix.length(), message.indexOf(".amr")));
		// The start time must lie between the clock readings taken just before and after
		// startRecord.
		assertTrue(message, before <= start && start <= after);
	}

	/** A three-second clip that the player knows. */
	private static String clip() throws Exception {
		String path = File.createTempFile("clip", ".amr").getPath();
		// MediaInfo(3000, 0) gives the clip a 3000 ms duration and no preparation delay, so it can
		// be played straight away.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
		return path;
	}

	/** The recorder or player that the activity's VoiceChatManager holds. */
	private static Object managerField(AppActivity activity, String name) throws Exception {
		Field field = VoiceChatManager.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(activity.recordManager);
	}

	@Test
	public void stopRecordGivesTheGameTheClipOnce() {
		launch(null);
		long before = System.currentTimeMillis();
		assertTrue(AppActivity.startRecord(DIR));
		long after = System.currentTimeMillis();

		AppActivity.stopRecord();
		// The second stop finds no recording, so the count stays at 1.
		AppActivity.stopRecord();

		assertEquals(1, game().size());
		assertRecorded(game().get(0), before, after);
	}

	@Test
	public void secondStartEndsTheFirstRecording() {
		launch(null);
		AppActivity.startRecord(DIR);

		// Starting again reports the first clip before recording anew. That gives one line before
		// the stop and two after.
		AppActivity.startRecord(DIR);
		assertEquals(1, game().size());
		AppActivity.stopRecord();

		assertEquals(2, game().size());
	}

	@Test
	public void recordingStopsItselfAt15Seconds() throws Exception {
		AppActivity activity = launch(null);
		AppActivity.startRecord(DIR);
		MediaRecorder recorder = (MediaRecorder) managerField(activity, "mMediaRecorder");
		// The limit is 15000 ms and the format is AMR narrowband, matching the ".amr" names
		// checked above.
		assertEquals(15000, shadowOf(recorder).getMaxDuration());
		assertEquals(MediaRecorder.OutputFormat.AMR_NB, shadowOf(recorder).getOutputFormat());

		// This calls the info listener the way the recorder would when it reaches its maximum
		// duration.
		shadowOf(recorder).getInfoListener().onInfo(recorder, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);

		assertEquals(1, game().size());
	}

	/** A recorder that cannot be prepared, as when the microphone or the folder is not available. */
	@Implements(MediaRecorder.class)
	public static class ShadowFailingRecorder extends ShadowMediaRecorder {
		@Implementation
		@Override
		protected void prepare() {
			// Failing in prepare makes startRecord answer false, and no recording exists
			// afterwards.
			throw new IllegalStateException();
		}
	}

	@Test
	@Config(shadows = ShadowFailingRecorder.class)
	public void stopAfterAFailedStartReportsNothing() {
		launch(null);
		assertFalse(AppActivity.startRecord(DIR));

		AppActivity.stopRecord();

		assertTrue(game().isEmpty());
	}

	@Test
	public void playRecordPlaysTheClipAndItsEndReachesTheGame() throws Exception {
		launch(null);
		String clip = clip();

		assertTrue(AppActivity.playRecord(clip));
		assertTrue(AppActivity.isPlaying());
		assertTrue(game().isEmpty());
		// Advancing the main looper by the clip's 3000 ms duration lets the player reach
		// completion and fire its listener.
		ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);

		assertFalse(AppActivity.isPlaying());
		assertEquals("[playRecordFinished(" + clip + ")]", game().toString());
	}

	/** As on a device, stop() on a player in the error state throws. */
	@Implements(MediaPlayer.class)
	public static class ShadowDevicePlayer extends ShadowMediaPlayer {
		@Implementation
		@Override
		protected void _stop() {
			// Throwing here means the test passes only if the error path copes with stop throwing
			// or never calls stop.
			if (getState() == State.ERROR) {
				throw new IllegalStateException();
			}
			super._stop();
		}
	}

	@Test
	@Config(shadows = ShadowDevicePlayer.class)
	public void playerErrorEndsThePlayOnce() throws Exception {
		AppActivity activity = launch(null);
		String clip = clip();
		AppActivity.playRecord(clip);
		MediaPlayer player = (MediaPlayer) managerField(activity, "mMediaPlayer");

		// The error must end playback and report the clip exactly once.
		shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);

		assertFalse(AppActivity.isPlaying());
		assertEquals("[playRecordFinished(" + clip + ")]", game().toString());
	}

	@Test
	public void playRecordOfAMissingFileAnswersFalse() {
		launch(null);

		// The path does not exist and the player has no media info for it, so playRecord answers
		// false and nothing plays.
		assertFalse(AppActivity.playRecord("/sdcard/voice/none.amr"));
		assertFalse(AppActivity.isPlaying());
	}
}

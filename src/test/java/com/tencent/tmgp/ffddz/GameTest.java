package com.tencent.tmgp.ffddz;

import android.content.Intent;
import android.net.Uri;

import com.tencent.ysdk.api.YSDKApi;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts each test as a new run of the app: Robolectric keeps one sandbox, so the statics that
 * the app and the YSDK stand-in hold are reset first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

	@Before
	public void resetStatics() throws Exception {
		setStatic(AppActivity.class, "mActivity", null);
		setStatic(AppActivity.class, "bIsInit", false);
		YSDKCallback.mainActivity = null;
		YSDKApi.logout();
		setStatic(YSDKApi.class, "sPayState", 1);
		ShadowLog.clear();
	}

	static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Starts AppActivity as Android does, from the launcher or from a link. */
	static AppActivity launch(String link) {
		Intent intent = link == null ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				: new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		return Robolectric.buildActivity(AppActivity.class, intent).setup().get();
	}

	/** What reached the game's native side, in order. */
	static List<String> game() {
		return messages("game");
	}

	static List<String> messages(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}
}

/*
 * Stand-in for the cocos2d-x engine's activity (the engine is not rebuilt here). It keeps the
 * static context, loads the game's native library named by the manifest's android.app.lib_name,
 * and runs the work posted to the GL thread in the order posted, on the calling thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayDeque;

public class Cocos2dxActivity extends Activity {
	private static Context sContext = null;

	private final ArrayDeque<Runnable> mGLQueue = new ArrayDeque<Runnable>();
	private boolean mGLRunning = false;

	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		try {
			Bundle meta = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA).metaData;
			System.loadLibrary(meta.getString("android.app.lib_name"));
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Work posted while earlier work runs waits for it, as on the engine's one GL thread. */
	public void runOnGLThread(Runnable runnable) {
		mGLQueue.add(runnable);
		if (mGLRunning) {
			return;
		}
		mGLRunning = true;
		try {
			for (Runnable next = mGLQueue.poll(); next != null; next = mGLQueue.poll()) {
				next.run();
			}
		} finally {
			mGLRunning = false;
		}
	}
}

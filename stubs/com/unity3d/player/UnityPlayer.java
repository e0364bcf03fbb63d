// Stand-in for the Unity engine; each call logs under the tag "Unity".
package com.unity3d.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.MotionEvent;

public class UnityPlayer {
	private final Context context;

	public UnityPlayer(Context context) {
		this.context = context;
	}

	public SharedPreferences getSettings() {
		return context.getSharedPreferences("UnityPlayer", Context.MODE_PRIVATE);
	}

	/**
	 * Only logs here; Unity delivers this call to the named scene object's method.
	 */
	public static void UnitySendMessage(String object, String method, String value) {
		Log.i("Unity", object + "." + method + "(" + value + ")");
	}

	public void resume() {
		Log.i("Unity", "resume");
	}

	public void pause() {
		Log.i("Unity", "pause");
	}

	public void quit() {
		Log.i("Unity", "quit");
	}

	public void onTouchEvent(MotionEvent event) {
		Log.i("Unity", "onTouchEvent(" + event.getAction() + ")");
	}
}

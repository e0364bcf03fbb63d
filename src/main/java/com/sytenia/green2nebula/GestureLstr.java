/*
 * Turns horizontal scroll gestures into a camera offset, clamped to 0..1 and starting at 0.5, and
 * sends it to the Unity object Main Camera. Until setEnabled(true) is called, scrolls are ignored
 * and return false.
 */
package com.sytenia.green2nebula;

import android.content.res.Resources;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.unity3d.player.UnityPlayer;

// Swipe emulation: a horizontal drag moves the camera.
public class GestureLstr extends GestureDetector.SimpleOnGestureListener {
	private boolean enabled;
	private float offset = 0.5f;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (!enabled)
			return false;
		// The drag is taken as a fraction of screen width.
		offset = Math.max(0, Math.min(1, offset + distanceX / Resources.getSystem().getDisplayMetrics().widthPixels));
		UnityPlayer.UnitySendMessage("Main Camera", "SetCamOffset", String.valueOf(offset));
		return true;
	}
}

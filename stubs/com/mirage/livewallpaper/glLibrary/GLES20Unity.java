// Stand-in for the GL wallpaper library's Unity renderer.
package com.mirage.livewallpaper.glLibrary;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class GLES20Unity {
	public GLES20Unity(UnityPlayer player, int glesVersion) {
	}

	public void PauseMediaVolume(String code) {
		Log.i("Unity", "PauseMediaVolume(" + code + ")");
	}
}

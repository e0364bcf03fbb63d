/*
 * Runs a live wallpaper that hosts a UnityPlayer and draws it through a continuously rendering GL
 * engine. onCreate must build the player, renderer, gesture listener and preferences before any
 * engine exists, because the engine constructor uses all of them. Settings are read from shared
 * preferences and sent to the Unity object "Main Camera" as string messages, both when an engine
 * is created and on every preference change. Touches go to the player and to a gesture detector,
 * and a double tap can open the wallpaper's settings activity.
 */
package com.sytenia.green2nebula;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.mirage.livewallpaper.glLibrary.ConfigChooser;
import com.mirage.livewallpaper.glLibrary.ContextFactory;
import com.mirage.livewallpaper.glLibrary.GLES20Unity;
import com.mirage.livewallpaper.glLibrary.GLWallpaperService;
import com.unity3d.player.UnityPlayer;

public class GreenNebulaLWP extends GLWallpaperService implements SharedPreferences.OnSharedPreferenceChangeListener {
	
	public static final String SHARED_PREFS_NAME = "GreenNebulaLWPLWSettings";
	private UnityPlayer player;
	private GLES20Unity renderer;
	private GestureDetector gd;
	private GestureLstr simulateSwipe;
	private SharedPreferences pPrefs;
	
	private int glesVersion = 2;
	private boolean swipeEmul = false;
	private boolean enableDoubleTap = true;
	private String nebulaSpeed = "100";
	private String nebulaSize = "100";
	private String starSpeed = "100";
	private String starSize = "100";
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		player = new UnityPlayer(this);
	    // The GLES version comes from the player's own settings and defaults to 2; the same value
	    // goes to the renderer here and to each engine's ContextFactory, so the two agree.
	    glesVersion = player.getSettings().getInt("gles_mode", 2);
	    renderer = new GLES20Unity(player, glesVersion);	    
	    simulateSwipe = new GestureLstr();
	    pPrefs = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
	    // This listener stays registered until onDestroy removes it.
	    pPrefs.registerOnSharedPreferenceChangeListener(this);
	}
	@Override 
	public void onDestroy() {
		super.onDestroy();
		pPrefs.unregisterOnSharedPreferenceChangeListener(this);
		if ( player != null ) {
			player.quit();
		}
	}	
	
	@Override
	public WallpaperService.Engine onCreateEngine() {
		WallpaperService.Engine myEngine = new WallpaperEngine(this);
		myEngine.setTouchEventsEnabled(true);
		return myEngine;
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// The changed key is ignored, so any change re-reads and re-sends every setting.
		getInitPref();		
	}
	
	/**
	 * Reads each setting with its default, updates the swipe listener, then sends all five values
	 * to Unity as strings; swipeEmul is sent as "true" or "false".
	 */
	private void getInitPref() {
		enableDoubleTap = pPrefs.getBoolean("doubleTap", true);
		swipeEmul = pPrefs.getBoolean("swipeEmul", false);
		simulateSwipe.setEnabled(swipeEmul);
		nebulaSpeed = pPrefs.getString("nebulaSpeedEntries", "100");
		nebulaSize = pPrefs.getString("nebulaSizeEntries", "100");
		starSpeed = pPrefs.getString("starSpeedEntries", "100");
		starSize = pPrefs.getString("starSizeEntries", "100");
		UnityPlayer.UnitySendMessage("Main Camera", "changeNebulaSpeed", nebulaSpeed);
		UnityPlayer.UnitySendMessage("Main Camera", "changeNebulaSize", nebulaSize);
		UnityPlayer.UnitySendMessage("Main Camera", "changeStarsSpeed", starSpeed);
		UnityPlayer.UnitySendMessage("Main Camera", "changeStarsSize", starSize);
		UnityPlayer.UnitySendMessage("Main Camera", "changeSwipe", swipeEmul+"");	
	}	
	
	class WallpaperEngine extends GLEngine {
		public WallpaperEngine(GLWallpaperService wallpaperService) {
			super(wallpaperService);
			
			setEGLContextFactory(new ContextFactory(glesVersion));
			setEGLConfigChooser(new ConfigChooser(8, 8, 8, 0, 24, 0));		
			setRenderer(renderer);
			setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
			// gd is a single service field, so each new engine replaces it, and every engine's
			// onTouchEvent uses the detector from the most recently created engine.
			gd = new GestureDetector(wallpaperService, simulateSwipe);
			gd.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
	            @Override
				public boolean onDoubleTap(MotionEvent e) {
	            	if (enableDoubleTap)
	            		StartActivity();
					// Returns false even after opening settings, so the event is not reported as
					// consumed.
					return false;
				}
				
				@Override
				public boolean onDoubleTapEvent(MotionEvent e) {
					return false;
				}
				@Override
				public boolean onSingleTapConfirmed(MotionEvent e) {				
					return false;
				}			
	        });
			// Sends the current settings to Unity as soon as the engine is set up.
			getInitPref();
		}
		
		@Override
		public void onVisibilityChanged(boolean visible) {
			// The only call skipped is one that reports visible while isVisible() still reads
			// false; hide events always pause the player.
			if (isVisible() || !visible) {
				super.onVisibilityChanged(visible);
				if (player != null) {
					if(visible){
						player.resume();
						renderer.PauseMediaVolume("401");					
					} else {
						player.pause();										
					}
				}
			}			
		}	
		
		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
				
			if (player != null) {
				// Brings the player's paused or resumed state in line with the current visibility
				// before the GL surface is set up.
				if (isVisible()) {
					player.resume();
				} else {
					player.pause();
				}
			}	
			
			super.onSurfaceCreated(holder);
		}
		
		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
			// The home-screen offset moves the camera only outside preview and while swipe
			// emulation is off; an xOffset of 0.5 is sent as "0.5".
			if (player != null && !isPreview() && !swipeEmul) {
				UnityPlayer.UnitySendMessage("Main Camera", "SetCamOffset", String.valueOf(xOffset));
			}
		}	
		@Override
		public void onTouchEvent(MotionEvent event) {
			if ( player != null ) {
				player.onTouchEvent(event);
			}
			// The gesture detector gets the event even when there is no player.
			gd.onTouchEvent(event);
		}
		
	}
	
	/**
	 * Opens the settings activity named by the current wallpaper's info and does nothing if there
	 * is no wallpaper info or no settings activity; FLAG_ACTIVITY_NEW_TASK is needed because the
	 * start comes from a service context.
	 */
	public void StartActivity() {	  	    
	    WallpaperManager manager = (WallpaperManager) getSystemService(WALLPAPER_SERVICE);	    
	    WallpaperInfo wallpaperInfo = manager.getWallpaperInfo();
	    if (wallpaperInfo != null) {
		    String settingsActivity = wallpaperInfo.getSettingsActivity();
		    if (settingsActivity != null) {
			    String packageName = wallpaperInfo.getPackageName();
			    Intent intent = new Intent();
			    ComponentName comp = new ComponentName(packageName, settingsActivity);
			    intent.setComponent(comp);        
			    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    	startActivity(intent);
		    }
	    }
	}  
}

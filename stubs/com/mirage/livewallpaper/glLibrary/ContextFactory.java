// Stand-in for the GL wallpaper library.
package com.mirage.livewallpaper.glLibrary;

public class ContextFactory {
	public ContextFactory(int glesVersion) {
	}
}

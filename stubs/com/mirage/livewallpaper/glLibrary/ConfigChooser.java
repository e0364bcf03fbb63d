// Stand-in for the GL wallpaper library.
package com.mirage.livewallpaper.glLibrary;

public class ConfigChooser {
	public ConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil) {
	}
}

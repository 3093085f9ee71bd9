package com.dradenix.wallpaper;

public final class BuildConfig {
}

package com.dradenix.weathersdk;

public final class BuildConfig {
}

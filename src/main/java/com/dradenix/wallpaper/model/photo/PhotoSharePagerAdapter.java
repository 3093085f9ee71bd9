package com.dradenix.wallpaper.model.photo;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dradenix.wallpaper.model.main.HandleGalleryPagerAdapter;

import java.util.List;

/**
 * The pages of PhotoShareActivity. It keeps the caller's list, so fragments added to it show after
 * notifyDataSetChanged.
 */
public class PhotoSharePagerAdapter extends HandleGalleryPagerAdapter {

    public PhotoSharePagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm, fragmentList);
    }
}

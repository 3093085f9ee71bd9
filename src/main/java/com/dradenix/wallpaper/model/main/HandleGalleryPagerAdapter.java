/*
 * A fragment pager over a caller-supplied list. The page count and the page at each position come
 * straight from that list, which is kept by reference, so the caller's later changes to it change
 * the pages.
 */
package com.dradenix.wallpaper.model.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 改变壁纸界面的场景分页
 */
public class HandleGalleryPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragmentList;

    public HandleGalleryPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        mFragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        // An out-of-range position throws from List.get.
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }
}

package com.dradenix.wallpaper.model.photo;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of PhotoShareActivity. It keeps the caller's list, so fragments added to it show after
 * notifyDataSetChanged.
 */
public class PhotoSharePagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragmentList;

    public PhotoSharePagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        mFragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }
}

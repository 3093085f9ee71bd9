/*
 * Builds a fixed catalogue of twelve image filters, each with a preview drawable and a display
 * name, and hands out that list.
 */
package com.dradenix.wallpaper.data;

import com.dradenix.wallpaper.R;

import java.util.ArrayList;
import java.util.List;

public class DaoFilter
{
    /**
     * Filled once per instance by the constructor; the entry at list index i has position i, so a
     * position can be used as an index.
     */
    private List<EntityFilter> mFilterList = new ArrayList<EntityFilter>();

    public DaoFilter()
    {
        mFilterList.clear();
        mFilterList.add(new EntityFilter(0, R.drawable.filter0, "原图"));
        mFilterList.add(new EntityFilter(1, R.drawable.filter1, "佐治亚"));
        mFilterList.add(new EntityFilter(2, R.drawable.filter2, "撒哈拉"));
        mFilterList.add(new EntityFilter(3, R.drawable.filter3, "复古"));
        mFilterList.add(new EntityFilter(4, R.drawable.filter4, "褐色"));
        mFilterList.add(new EntityFilter(5, R.drawable.filter5, "蚀刻"));
        mFilterList.add(new EntityFilter(6, R.drawable.filter6, "黑白"));
        mFilterList.add(new EntityFilter(7, R.drawable.filter7, "纪实"));
        mFilterList.add(new EntityFilter(8, R.drawable.filter8, "instafix"));
        mFilterList.add(new EntityFilter(9, R.drawable.filter9, "时尚"));
        mFilterList.add(new EntityFilter(10, R.drawable.filter10, "X pro"));
        mFilterList.add(new EntityFilter(11, R.drawable.filter11, "HDR"));
    }
    /**
     * Returns the live list rather than a copy, so callers that modify it change this instance's
     * catalogue.
     */
    public List<EntityFilter> getFilterList()
    {
        return mFilterList;
    }


}

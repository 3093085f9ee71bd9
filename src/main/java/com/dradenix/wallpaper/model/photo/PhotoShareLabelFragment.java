/*
 * Keeps a comma-terminated string of label codes in step with five check boxes: 1 plant, 2 people,
 * 3 weather, 4 architecture, 5 animal, with weather selected at the start. Every check change
 * edits the string and then pushes it to the host through TitlebarRefreshCallback, so the host
 * activity must implement that interface. getLabelInfo returns the string without its trailing
 * comma.
 */
package com.dradenix.wallpaper.model.photo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.model.base.BaseFragment;
import com.dradenix.wallpaper.util.log.MojiLog;

public class PhotoShareLabelFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {


    private View mView;
    private CheckBox mCbPlant, mCbPeople, mCbWeather, mCbArchitecture, mCbAnimal;

    /**
     * Each selected code appears once, as "n,", in the order it was checked.
     */
    public String mLabelString = "3,";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated once and the cached view is detached from its old parent before
        // it is reused, so the check state survives recreation.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_photo_share_label, null);
            initView();
            initEvent();
            initData();
        }
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    private void initView() {
        mCbPlant = (CheckBox) mView.findViewById(R.id.cb_plant);
        mCbPeople = (CheckBox) mView.findViewById(R.id.cb_people);
        mCbWeather = (CheckBox) mView.findViewById(R.id.cb_weather);
        mCbArchitecture = (CheckBox) mView.findViewById(R.id.cb_architecture);
        mCbAnimal = (CheckBox) mView.findViewById(R.id.cb_animal);
    }

    private void initEvent() {
        mCbPlant.setOnCheckedChangeListener(this);
        mCbAnimal.setOnCheckedChangeListener(this);
        mCbArchitecture.setOnCheckedChangeListener(this);
        mCbPeople.setOnCheckedChangeListener(this);
        mCbWeather.setOnCheckedChangeListener(this);
    }

    /**
     * This runs after the listeners are attached in initEvent, so a box that changes state here
     * also fires onCheckedChanged, and the host receives a titlebarRefresh during onCreateView.
     * With the default "3,", only the weather box flips, and its code is already in the string.
     */
    private void initData() {
        if (mLabelString.contains("1")) {
            mCbPlant.setChecked(true);
        } else {
            mCbPlant.setChecked(false);
        }
        if (mLabelString.contains("2")) {
            mCbPeople.setChecked(true);
        } else {
            mCbPeople.setChecked(false);
        }
        if (mLabelString.contains("3")) {
            mCbWeather.setChecked(true);
        } else {
            mCbWeather.setChecked(false);
        }
        if (mLabelString.contains("4")) {
            mCbArchitecture.setChecked(true);
        } else {
            mCbArchitecture.setChecked(false);
        }
        if (mLabelString.contains("5")) {
            mCbAnimal.setChecked(true);
        } else {
            mCbAnimal.setChecked(false);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Checking adds "n," only if the code is absent; unchecking removes it. Starting from
        // "3,": checking plant gives "3,1,", then unchecking weather gives "1,".
        if (compoundButton.equals(mCbPlant)) {
            try {
                if (isChecked) {
                    if (!mLabelString.contains("1")) {
                        mLabelString = mLabelString + "1,";
                    }
                } else {
                    if (mLabelString.contains("1")) {
                        mLabelString = mLabelString.replace("1,", "");
                    }
                }
            } catch (Exception e) {
                MojiLog.e(this, "", e);
            }
        } else if (compoundButton.equals(mCbPeople)) {
            try {
                if (isChecked) {
                    if (!mLabelString.contains("2")) {
                        mLabelString = mLabelString + "2,";
                    }
                } else {
                    if (mLabelString.contains("2")) {
                        mLabelString = mLabelString.replace("2,", "");
                    }
                }
            } catch (Exception e) {
                MojiLog.e(this, "", e);
            }
        } else if (compoundButton.equals(mCbWeather)) {
            try {
                if (isChecked) {
                    if (!mLabelString.contains("3")) {
                        mLabelString = mLabelString + "3,";
                    }
                } else {
                    if (mLabelString.contains("3")) {
                        mLabelString = mLabelString.replace("3,", "");
                    }
                }
            } catch (Exception e) {
                MojiLog.e(this, "", e);
            }
        } else if (compoundButton.equals(mCbArchitecture)) {
            try {
                if (isChecked) {
                    if (!mLabelString.contains("4")) {
                        mLabelString = mLabelString + "4,";
                    }
                } else {
                    if (mLabelString.contains("4")) {
                        mLabelString = mLabelString.replace("4,", "");
                    }
                }
            } catch (Exception e) {
                MojiLog.e(this, "", e);
            }
        } else if (compoundButton.equals(mCbAnimal)) {
            try {
                if (isChecked) {
                    if (!mLabelString.contains("5")) {
                        mLabelString = mLabelString + "5,";
                    }
                } else {
                    if (mLabelString.contains("5")) {
                        mLabelString = mLabelString.replace("5,", "");
                    }
                }
            } catch (Exception e) {
                MojiLog.e(this, "", e);
            }
        }
        // The host is told after every change, including changes caused by initData.
        TitlebarRefreshCallback callback = (TitlebarRefreshCallback) getActivity();
        callback.titlebarRefresh(mLabelString);
    }

    public String getLabelInfo() {
        // Drops the trailing comma, so "3,1," becomes "3,1".
        return mLabelString.substring(0, mLabelString.length() - 1);
    }

    /**
     * Implemented by the host to receive the full comma-terminated label string after each check
     * change.
     */
    public interface TitlebarRefreshCallback {
        void titlebarRefresh(String labelString);
    }
}

/*
 * Builds the photo-sharing edit page: a location row, a comment box limited to 80 characters, and
 * a weather-icon picker, with both panels opening and closing by animated height. Results are kept
 * in public fields (mDetailAddress, mWeatherDesc, mWeatherId), and the comment text is read
 * through getEditComment, so the host can collect them. The host activity must implement the four
 * nested callback interfaces, because the fragment casts getActivity() to each of them. Location
 * state arrives from the activity through setUserVisibleHint and updateLocationInfo, and from the
 * weather info shared by GlobalApplication. Tapping the location row either opens
 * AddressHandleActivity, whose result is appended to a province-city prefix, or asks the activity
 * to locate again.
 */
package com.dradenix.wallpaper.model.photo;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.mjweather.data.WeatherShareData;
import com.dradenix.wallpaper.GlobalApplication;
import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.account.AccountKeeper;
import com.dradenix.wallpaper.account.MojiUserInfo;
import com.dradenix.wallpaper.data.CityWeatherInfo;
import com.dradenix.wallpaper.data.DaoWeatherIcon;
import com.dradenix.wallpaper.data.EntityWeatherIcon;
import com.dradenix.wallpaper.data.WeatherIconInfo;
import com.dradenix.wallpaper.model.base.BaseFragment;
import com.dradenix.wallpaper.util.ResUtil;
import com.dradenix.wallpaper.util.log.MojiLog;
import com.dradenix.wallpaper.view.filterEmoji.FilterEmojiEditTextForNum;

import java.util.ArrayList;
import java.util.List;

public class PhotoShareEditFragment extends BaseFragment implements View.OnClickListener {

    private View mView;
    public TextView tv_address;
    private LinearLayout ll_location;
    private RelativeLayout rl_edit, rl_weather, rl_edit_weather, rl_edit_textview;
    private TextView tv_edit_title, tv_weather, tv_text_count;
    private ImageView iv_location_icon;
    private FilterEmojiEditTextForNum et_comment;
    /**
     * mIsLocating blocks repeated relocate requests until updateLocationInfo clears it.
     * mIsFirstAddWeather makes the first tap on the weather row fill in the current weather icon
     * instead of toggling the picker panel.
     */
    private boolean mIsLocating = false, mIsFirstAddWeather = true;
    private RotateAnimation mRotateAnimation;
    private DaoWeatherIcon mDaoWeatherIcon;
    private WeatherIconRecyclerAdapter mWeatherIconAdapter;
    private RecyclerView weathericon_recyclerview;
    private List<EntityWeatherIcon> mWeatherIconList = new ArrayList<EntityWeatherIcon>();

    /**
     * One builder is reused for every icon lookup, always through the chain setWeatherId, then
     * setWeatherIconInfo, then build.
     */
    private WeatherIconBuilder mWeatherIconBuilder = new WeatherIconBuilder();
    /**
     * The address shown to the user can differ from this value when the photo's own address is
     * displayed instead (see setUserVisibleHint).
     */
    public String mDetailAddress;
    public String mWeatherDesc;
    public long mWeatherId;
    public CityWeatherInfo mWeatherElement;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated and wired only once; later calls hand back the same view, so
        // typed text and picked weather survive the fragment being recreated.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_photo_share_edit, null);
            initView(mView);
            initEvent();
            initData();
            // setUserVisibleHint may run before any view exists, when iv_location_icon is null and
            // its body is skipped, so it is replayed here once the views are ready.
            if (getUserVisibleHint()) {
                setUserVisibleHint(true);
            }
        }
        // A View can have only one parent, so the cached view is detached from its old container
        // before it is returned for reattachment.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Calls made before onCreateView, while iv_location_icon is null, do nothing.
        if (isVisibleToUser && getActivity() != null && iv_location_icon != null) {
            // Only after the activity's first location has finished does the spinner stop and an
            // address get shown; until then the activity is asked to change its location model
            // instead.
            if (((IsFinishFirstLocationCallback) getActivity()).isFinishFirstLocation()) {
                iv_location_icon.clearAnimation();
                iv_location_icon.setImageResource(R.drawable.photo_share_location_icon);
                mWeatherElement = GlobalApplication.getWeatherInfoForPhotoShare();
                String localPhotoAdr = ((AdjustPhotoGalleryGaodeServiceAdrCallback) getActivity()).adjustPhotoGalleryGaodeServiceAdr();
                if (mWeatherElement != null && !TextUtils.isEmpty(mWeatherElement.detailAddress)) {
                    mDetailAddress = mWeatherElement.detailAddress;
                    // The photo's own address wins when it is non-empty and differs from the
                    // weather's detail address. mDetailAddress still keeps the weather address in
                    // that case.
                    if (!TextUtils.isEmpty(localPhotoAdr) && !localPhotoAdr.equals(mDetailAddress)) {
                        MojiLog.d("localPhotoAdr", localPhotoAdr);
                        tv_address.setText(localPhotoAdr);
                    } else {
                        MojiLog.d("localPhotoAdr", "'null'");
                        tv_address.setText(mDetailAddress);
                    }
                } else if (!TextUtils.isEmpty(localPhotoAdr)) {
                    tv_address.setText(localPhotoAdr);
                } else {
                    // Shown when neither the weather info nor the photo supplies an address.
                    tv_address.setText("无法获取到定位信息");
                }
            } else {
                ((ModifyLocationModelCallback) getActivity()).modifyLocationModel();
            }
        }
    }

    /**
     * 根据CityWeatherinfo判断是否已经拼接省市
     * 高德的存在没加省的情况,因此需要考虑
     */
    private String filterGaodeProvinceCity(CityWeatherInfo element) {
        // Returns null when there is no share data. mCityName is checked for a provinceName
        // prefix, so both must be non-null.
        if (element != null && element.mWeatherShareData != null) {
            // Guards against a doubled province, since the city name may or may not already
            // contain it. With provinceName "Guangdong": cityName "GuangdongGuangzhou" comes back
            // unchanged, while cityName "Guangzhou" becomes "GuangdongGuangzhou", joined with no
            // separator.
            if (element.mWeatherShareData.mCityName.startsWith(element.provinceName)) {
                return element.mWeatherShareData.mCityName;
            }
            return element.provinceName + element.mWeatherShareData.mCityName;
        }
        return null;
    }

    private void initView(View view) {
        // The location icon spins about its own centre once every 1000 ms, at constant speed and
        // with no end, until clearAnimation is called.
        mRotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setDuration(1000);
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        mRotateAnimation.setInterpolator(new LinearInterpolator());
        tv_address = (TextView) view.findViewById(R.id.tv_address);
        ll_location = (LinearLayout) view.findViewById(R.id.ll_location);
        iv_location_icon = (ImageView) view.findViewById(R.id.iv_location_icon);
        rl_edit = (RelativeLayout) view.findViewById(R.id.rl_edit);
        rl_edit_textview = (RelativeLayout) view.findViewById(R.id.rl_edit_textview);
        rl_weather = (RelativeLayout) view.findViewById(R.id.rl_weather);
        rl_edit_weather = (RelativeLayout) view.findViewById(R.id.rl_edit_weather);
        tv_edit_title = (TextView) view.findViewById(R.id.tv_edit_title);
        tv_weather = (TextView) view.findViewById(R.id.tv_weather);
        weathericon_recyclerview = (RecyclerView) view.findViewById(R.id.weathericon_recyclerview);
        mWeatherIconAdapter = new WeatherIconRecyclerAdapter(getActivity(), mWeatherIconList);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        weathericon_recyclerview.setLayoutManager(llm);
        weathericon_recyclerview.setAdapter(mWeatherIconAdapter);
        // A picked icon is looked up by the list item's weatherId. When sunrise, sunset and
        // timezone are known, isDay picks the day or night variant; otherwise the builder's
        // no-argument setWeatherIconInfo is used. Name and id go into the public fields, and the
        // icon is drawn above tv_weather.
        mWeatherIconAdapter.setOnItemClickLitener(new WeatherIconRecyclerAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                int resId;
                if (mWeatherElement != null && mWeatherElement.mWeatherShareData != null) {
                    WeatherIconInfo weatherIconInfo = mWeatherIconBuilder
                            .setWeatherId(mWeatherIconList.get(position).weatherId)
                            .setWeatherIconInfo(mWeatherIconBuilder.isDay(
                                    mWeatherElement.mWeatherShareData.mSunRise, mWeatherElement.mWeatherShareData.mSunSet,
                                    mWeatherElement.mWeatherShareData.mTimezone))
                            .build();
                    mWeatherDesc = weatherIconInfo.name;
                    mWeatherId = weatherIconInfo.weatherId;
                    resId = weatherIconInfo.iconRes;
                } else {
                    WeatherIconInfo weatherIconInfo = mWeatherIconBuilder
                            .setWeatherId(mWeatherIconList.get(position).weatherId)
                            .setWeatherIconInfo()
                            .build();
                    mWeatherDesc = weatherIconInfo.name;
                    mWeatherId = weatherIconInfo.weatherId;
                    resId = weatherIconInfo.iconRes;
                }
                Drawable drawable = ResUtil.getDrawableByID(resId);
                // setCompoundDrawables draws nothing for a drawable without bounds, so bounds are
                // set to its minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_weather.setCompoundDrawables(null, drawable, null, null);
            }
        });
        tv_text_count = (TextView) view.findViewById(R.id.tv_text_count);
        et_comment = (FilterEmojiEditTextForNum) view.findViewById(R.id.et_comment);
        // The counter text view is tied to the edit text so it follows the 80-character limit as
        // the user types.
        et_comment.setTotalCount(80);
        et_comment.setNumCountTextView(tv_text_count);
        et_comment.addWidgetTextChangeListener();

    }

    private void initEvent() {
        ll_location.setOnClickListener(this);
        rl_edit.setOnClickListener(this);
        rl_weather.setOnClickListener(this);
    }

    private void initData() {
        // The spinner runs while the first location is pending. It is stopped by
        // setUserVisibleHint or updateLocationInfo.
        iv_location_icon.setImageResource(R.drawable.refresh_location_icon);
        iv_location_icon.startAnimation(mRotateAnimation);
        MojiUserInfo userInfo = AccountKeeper.getInstance().getMojiUserInfo();
        if (userInfo == null) {
            // Fallback display name used when no user is logged in.
            tv_edit_title.setText("墨友");
        } else {
            tv_edit_title.setText(userInfo.mNickName);
        }
        mDaoWeatherIcon = new DaoWeatherIcon();
        // The adapter was built around this same list instance, so adding the DAO's icons and
        // notifying is enough to show them.
        mWeatherIconList.addAll(mDaoWeatherIcon.getWeatherIconList());
        mWeatherIconAdapter.notifyDataSetChanged();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void startExpandAnimation(final RelativeLayout relativeLayout, int height) {
        // Height goes from 0 to the given dp, converted to px, over 400 ms. The width is
        // MATCH_PARENT. The cast requires the panel's parent to be a LinearLayout.
        ValueAnimator heightAnimator = ValueAnimator.ofInt(0, ResUtil.dpToPx(height));
        heightAnimator.setDuration(400);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int height = (Integer) valueAnimator.getAnimatedValue();
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
                params.height = height;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                relativeLayout.setLayoutParams(params);
                relativeLayout.requestLayout();
            }
        });
        heightAnimator.start();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void startShrinkAnimation(final RelativeLayout relativeLayout, int height) {
        // Mirror of startExpandAnimation: the height runs from the dp value, converted to px, down
        // to 0 over 400 ms.
        ValueAnimator heightAnimator = ValueAnimator.ofInt(ResUtil.dpToPx(height), 0);
        heightAnimator.setDuration(400);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int height = (Integer) valueAnimator.getAnimatedValue();
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
                params.height = height;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                relativeLayout.setLayoutParams(params);
                relativeLayout.requestLayout();
            }
        });
        heightAnimator.start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_edit:
                // Heights are read in pixels, and a panel counts as open above these thresholds.
                // Opening the comment box while the weather panel is open collapses the weather
                // panel at the same time; otherwise the comment box just toggles.
                if (rl_edit_weather.getHeight() > 69) {
                    startExpandAnimation(rl_edit_textview, 153);
                    startShrinkAnimation(rl_edit_weather, 138);
                } else {
                    if (rl_edit_textview.getHeight() > 76) {
                        startShrinkAnimation(rl_edit_textview, 153);
                    } else {
                        startExpandAnimation(rl_edit_textview, 153);
                    }
                }
                break;
            case R.id.rl_weather:
                // The shared weather info is read again on each tap, so the latest location result
                // is used.
                mWeatherElement = GlobalApplication.getWeatherInfoForPhotoShare();
                WeatherShareData weatherShareData = mWeatherElement != null ? mWeatherElement.mWeatherShareData : null;
                // The first tap does not open the panel. It only puts the current weather's icon
                // on tv_weather, or the wna fallback icon when there is no share data. Later taps
                // toggle the picker panel and close the comment box if it is open.
                if (mIsFirstAddWeather) {
                    mIsFirstAddWeather = false;
                    if (mWeatherElement != null && weatherShareData != null) {
                        mWeatherDesc = weatherShareData.mWeatherDescription;
                        mWeatherId = weatherShareData.mWeatherId;
                        int resId = mWeatherIconBuilder
                                .setWeatherId(weatherShareData.mWeatherId)
                                .setWeatherIconInfo(mWeatherIconBuilder.isDay(
                                        weatherShareData.mSunRise, weatherShareData.mSunSet, weatherShareData.mTimezone))
                                .build().iconRes;
                        Drawable drawable = ResUtil.getDrawableByID(resId);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tv_weather.setCompoundDrawables(null, drawable, null, null);
                    } else {
                        Drawable drawable = ResUtil.getDrawableByID(R.drawable.wna);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tv_weather.setCompoundDrawables(null, drawable, null, null);
                    }
                } else {
                    mIsFirstAddWeather = false;
                    if (rl_edit_textview.getHeight() > 76) {
                        startExpandAnimation(rl_edit_weather, 138);
                        startShrinkAnimation(rl_edit_textview, 153);
                    } else if (rl_edit_weather.getHeight() > 69) {
                        startShrinkAnimation(rl_edit_weather, 138);
                    } else {
                        startExpandAnimation(rl_edit_weather, 138);
                    }
                }
                break;
            case R.id.ll_location:
                // With weather info available, the address picker opens under request code 0 with
                // the province-city prefix. Without it, a new location fix is requested, unless
                // one is already running.
                if (mWeatherElement != null) {
                    Intent addressIntent = new Intent(getActivity(), AddressHandleActivity.class);
                    addressIntent.putExtra("province_city", filterGaodeProvinceCity(mWeatherElement));
                    startActivityForResult(addressIntent, 0);
                } else {
                    if (!mIsLocating) {
                        // The flag is set before the callback and is cleared only in
                        // updateLocationInfo, so taps in between are ignored.
                        mIsLocating = true;
                        iv_location_icon.setImageResource(R.drawable.refresh_location_icon);
                        iv_location_icon.startAnimation(mRotateAnimation);
                        LocationRefreshCallback callback = (LocationRefreshCallback) getActivity();
                        callback.locationRefresh();
                    }
                }
                break;
        }
    }

    public String getEditComment() {
        // Leading and trailing whitespace is trimmed, so a comment of only spaces comes back
        // empty.
        return et_comment.getText().toString().trim();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 100 from the picker started under request 0 is handled. The picked text
        // is appended to the province-city prefix, or to an empty prefix when there is no share
        // data.
        if (requestCode == 0 && resultCode == 100) {
            String provinceCity = filterGaodeProvinceCity(mWeatherElement);
            mDetailAddress = (provinceCity != null ? provinceCity : "") + data.getStringExtra("province_city");
            tv_address.setText(mDetailAddress);
        }
    }

    /**
     * Called by the activity when relocation finishes. It always stops the spinner and clears
     * mIsLocating, so a failed lookup can be retried by tapping again. The weather info and the
     * address are refreshed only when the address is non-empty.
     */
    public void updateLocationInfo(String detailAddress) {
        iv_location_icon.clearAnimation();
        iv_location_icon.setImageResource(R.drawable.photo_share_location_icon);
        if (!TextUtils.isEmpty(detailAddress)) {
            mWeatherElement = GlobalApplication.getWeatherInfoForPhotoShare();
            mDetailAddress = detailAddress;
            tv_address.setText(detailAddress);
        } else {
            tv_address.setText("无法获取到定位信息");
        }
        mIsLocating = false;
    }

    /**
     * Implemented by the host to start a new location fix when the user taps the location row.
     */
    public interface LocationRefreshCallback {
        void locationRefresh();
    }

    /**
     * Tells whether the host's first location attempt has finished, which gates showing an
     * address.
     */
    public interface IsFinishFirstLocationCallback {
        boolean isFinishFirstLocation();
    }

    /**
     * Asked of the host when the page becomes visible before the first location has finished.
     */
    public interface ModifyLocationModelCallback {
        void modifyLocationModel();
    }

    /**
     * Supplies the photo's own address, which takes priority over the weather address when the two
     * differ.
     */
    public interface AdjustPhotoGalleryGaodeServiceAdrCallback {
        String adjustPhotoGalleryGaodeServiceAdr();
    }


}

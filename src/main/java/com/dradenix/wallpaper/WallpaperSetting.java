/*
 * A preference screen for the wallpaper's text display options. On creation it loads the
 * preference XML, fills each summary from values read through Gl, and shows a download prompt when
 * AppUtil.isInstalledAvailableVer returns false. Preference clicks lead either to Gl reset calls
 * or to custom dialogs for text position, displayed content and the about view, and whichever
 * dialog was opened last is kept in mCurrDialog. A SharedPreferences listener, registered only
 * between onResume and onPause, refreshes the summaries of the show-type and text-size lists. The
 * position dialog uses four radio buttons, which this class keeps mutually exclusive in code, and
 * four images that act as extra click targets.
 */
package com.dradenix.wallpaper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dradenix.wallpaper.log.MojiLog;
import com.dradenix.wallpaper.util.AppUtil;
import com.dradenix.wallpaper.util.TaskBarDownloader;

public final class WallpaperSetting extends PreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener, CompoundButton.OnCheckedChangeListener,
        View.OnClickListener {

    private static final String TAG = "WallpaperSetting";

    /**
     * These keys must match the preference keys in R.xml.setting; the text-size key
     * "text_show_size" is used as a literal further down.
     */
    private static final String KEY_SHOW_LISTPREFRENCE = "show_listpreference";
    private static final String KEY_LOCATION = "location";
    private static final String KEY_TEXT_SHOW = "text_show";
    private static final String KEY_CONTENT = "content";
    /**
     * Prefixed to versionName in the about dialog; for example, a versionName of "2.1" shows as
     * "V2.1".
     */
    private static final String ABOUT_VERSION = "V";
    private static final String KEY_SETTING_ABOUT = "setting_about";
    private static final String KEY_SLIDE_LOCK = "slide_lock";
    private CheckBoxPreference mTextShow;
    private ListPreference mShowListPreference;
    private Preference mLocation;
    private Preference mContent;
    private RadioButton mRadioBtn0;
    private RadioButton mRadioBtn1;
    private RadioButton mRadioBtn2;
    private RadioButton mRadioBtn3;
    private ImageView mLocationImg1;
    private ImageView mLocationImg2;
    private ImageView mLocationImg3;
    private ImageView mLocationImg4;
    /**
     * The selected position index, 0 to 3, written by onCheckedChanged and saved only when the
     * position dialog's OK button is pressed. It persists between dialogs.
     */
    private int mLocationDialogValue;
    private PackageInfo mPackageInfo;
    /**
     * Overwritten by every dialog-showing method; the button handlers dismiss the dialog through
     * this field.
     */
    private Dialog mCurrDialog;
    private String[] mShowList;
    private String[] mLocationList;
    private String[] mContentList;
    private ListPreference mTextSizePreference;
    private String[] mTextSizeList;

    public WallpaperSetting() {
        mLocationDialogValue = 0;
    }

    public void checkShowDownloadDialog() {
        boolean isInstalled = AppUtil.isInstalledAvailableVer(this);
        if (!isInstalled) {
            // The positive button starts a download through TaskBarDownloader. The negative button
            // closes the whole settings screen, so the user cannot stay in the settings while
            // declining.
            mCurrDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.first_run_dlg_title)
                    .setMessage(R.string.setting_download_text)
                    .setPositiveButton(R.string.setting_download_ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            TaskBarDownloader.download(WallpaperSetting.this,
                                    "https://download.weatherapp.example/download/apps/WeatherApp.apk",
                                    "com.dradenix.mjweather");
                        }
                    }).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface v, int arg1) {
                            WallpaperSetting.this.finish();
                            mCurrDialog.dismiss();
                        }
                    }).create();
            mCurrDialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initPreference, because findPreference returns nothing until the XML has
        // been added.
        addPreferencesFromResource(R.xml.setting);
        initPreference();
        checkShowDownloadDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so summary updates happen only while the
        // screen is in the foreground.
        this.getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    private void initPreference() {
        mLocation = findPreference(KEY_LOCATION);
        mContent = findPreference(KEY_CONTENT);
        mShowListPreference = (ListPreference) findPreference(KEY_SHOW_LISTPREFRENCE);
        mTextShow = (CheckBoxPreference) findPreference(KEY_TEXT_SHOW);
        // Gives mCurrDialog a value before any dialog-showing method replaces it.
        mCurrDialog = new Dialog(this);
        mShowList = getResources().getStringArray(R.array.setting_show_list_entries);
        mLocationList = getResources().getStringArray(R.array.setting_location_choose_dialog_item);
        mContentList = getResources().getStringArray(R.array.setting_content_choose_item);
        mTextSizeList = getResources().getStringArray(R.array.setting_text_size_item);
        mTextSizePreference = (ListPreference) findPreference("text_show_size");
        // Must run last, because it reads the arrays and preferences loaded above.
        setSummary();
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // Dispatches on the clicked preference's key. The call to super at the end keeps the
        // default handling, such as opening a list's own picker.
        if (preference.getKey().equals(KEY_TEXT_SHOW)) {
            Gl.resetTextShow();
        } else if (preference.getKey().equals(KEY_SLIDE_LOCK)) {
            Gl.resetLockingSlide();
        } else if (preference.getKey().equals(KEY_LOCATION)) {
            showSettingLocationDialog();
        } else if (preference.getKey().equals(KEY_CONTENT)) {
            showSettingContentDialog();
        } else if (preference.getKey().equals(KEY_SETTING_ABOUT)) {
            showAboutDialog();
        } else if (preference.getKey().equals("text_show_size")) {
            Gl.resetTextSize();
        }
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Acts only while text display is checked. The stored string is parsed with a default of
        // "0", and only indices 0 and 1 update the summary; for example, "1" shows mShowList[1],
        // while "2" changes nothing here.
        if (key.equals(KEY_SHOW_LISTPREFRENCE)) {
            if (mTextShow.isChecked()) {
                int item = Integer.parseInt(sharedPreferences.getString(KEY_SHOW_LISTPREFRENCE, "0"));
                if (item <= 1) {
                    Gl.resetTextShowType();
                    mShowListPreference.setSummary(mShowList[item]);
                }
            }
        } else if (key.equals("text_show_size")) {
            // The summary index comes from Gl.getTextSize rather than from the changed string
            // itself.
            int textSizeIdx = Gl.getTextSize();
            mTextSizePreference.setSummary(mTextSizeList[textSizeIdx]);
        }
    }

    public void showAboutDialog() {
        // Reads the app's own package info to get the versionName shown in the dialog.
        PackageManager pm = getPackageManager();
        try {
            mPackageInfo = pm.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            MojiLog.e(TAG, "NameNotFoundException", e);
        }
        View settingAboutDialog = LayoutInflater.from(this).inflate(R.layout.layout_about, null);
        TextView versionText = (TextView) settingAboutDialog.findViewById(R.id.about_text_version);
        versionText.setText(ABOUT_VERSION + mPackageInfo.versionName);
        mCurrDialog = new AlertDialog.Builder(this).setView(settingAboutDialog).setTitle(R.string.setting_about)
                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        mCurrDialog.dismiss();
                    }
                }).create();
        mCurrDialog.show();

    }

    /**
     * A stored show type above 1 is forced back to index 0 in the list's value, its summary and
     * its stored value, then passed to Gl.resetTextShowType; for example, a stored 2 displays
     * mShowList[0]. The location and text-size values index their arrays directly.
     */
    public void setSummary() {
        int listNum = Gl.getTextShowType();
        int location = Gl.getTextPositionShowType();
        String contentStr = getContentSummary();
        if (listNum > 1) {
            mShowListPreference.setValueIndex(0);
            mShowListPreference.setSummary(mShowList[0]);
            mShowListPreference.setValue(Integer.toString(0));
            Gl.resetTextShowType();
        } else {
            mShowListPreference.setSummary(mShowList[listNum]);
        }
        mLocation.setSummary(mLocationList[location]);
        mContent.setSummary(contentStr);
        int textSizeIdx = Gl.getTextSize();
        mTextSizePreference.setSummary(mTextSizeList[textSizeIdx]);
    }

    /**
     * Joins the mContentList entries whose flag is "1" with commas, then trims the trailing comma.
     * For example, flags {"1","0","1"} over entries A, B, C give "A,C", and no flags give an empty
     * string.
     */
    public String getContentSummary() {
        String[] temp = Gl.getContentDialogValue();
        String contentStr = "";
        for (int i = 0; i < temp.length; i++) {
            if ("1".equals(temp[i])) {
                contentStr += mContentList[i] + ",";
            }
        }
        if (contentStr.length() > 1) {
            contentStr = contentStr.substring(0, contentStr.length() - 1);
        }
        return contentStr;
    }

    /**
     * Turns the string flags into the checked states of the multi-choice dialog: "1" becomes true
     * and anything else false, with the same length and order.
     */
    public boolean[] getContentDialogValue() {
        String[] temp = Gl.getContentDialogValue();
        boolean[] value = new boolean[temp.length];
        for (int i = 0; i < temp.length; i++) {
            if ("1".equals(temp[i])) {
                value[i] = true;
            } else {
                value[i] = false;
            }
        }
        return value;
    }

    public void showSettingLocationDialog() {
        View settingLocationDialog = LayoutInflater.from(this).inflate(R.layout.layout_setting_location_dialog, null);
        // Binds the buttons and pre-selects the stored position before the dialog is built. OK
        // saves mLocationDialogValue and refreshes the summary, while Cancel leaves the stored
        // value unchanged.
        getLocationDialogChooseValue(settingLocationDialog);
        mCurrDialog = new AlertDialog.Builder(this).setView(settingLocationDialog)
                .setTitle(R.string.setting_location_dialog_title)
                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        Gl.setTextPositionShowType(mLocationDialogValue);
                        mLocation.setSummary(mLocationList[mLocationDialogValue]);
                    }
                }).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        mCurrDialog.dismiss();
                    }
                }).create();
        mCurrDialog.show();
    }

    public void showSettingContentDialog() {

        // The multi-choice listener edits this array in place; it is written back through Gl only
        // when OK is pressed, so Cancel discards the changes.
        boolean[] mContentValue = getContentDialogValue();
        mCurrDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.setting_content_dialog_title)
                .setMultiChoiceItems(R.array.setting_content_choose_item, mContentValue,
                        new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton, boolean isChecked) {
                                mContentValue[whichButton] = isChecked;
                            }
                        }).setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        Gl.setContentDialogValue(mContentValue);
                        String contenStr = getContentSummary();
                        mContent.setSummary(contenStr);
                    }
                }).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        mCurrDialog.dismiss();
                    }
                }).create();
        mCurrDialog.show();
    }

    public void getLocationDialogChooseValue(View view) {
        mRadioBtn0 = (RadioButton) view.findViewById(R.id.radioButton0);
        mRadioBtn1 = (RadioButton) view.findViewById(R.id.radioButton1);
        mRadioBtn2 = (RadioButton) view.findViewById(R.id.radioButton2);
        mRadioBtn3 = (RadioButton) view.findViewById(R.id.radioButton3);
        mLocationImg1 = (ImageView) view.findViewById(R.id.imageView1);
        mLocationImg2 = (ImageView) view.findViewById(R.id.imageView2);
        mLocationImg3 = (ImageView) view.findViewById(R.id.imageView3);
        mLocationImg4 = (ImageView) view.findViewById(R.id.imageView4);
        mRadioBtn0.setOnCheckedChangeListener(this);
        mRadioBtn1.setOnCheckedChangeListener(this);
        mRadioBtn2.setOnCheckedChangeListener(this);
        mRadioBtn3.setOnCheckedChangeListener(this);
        mLocationImg1.setOnClickListener(this);
        mLocationImg2.setOnClickListener(this);
        mLocationImg3.setOnClickListener(this);
        mLocationImg4.setOnClickListener(this);

        // Runs after the listeners are attached, so setChecked fires onCheckedChanged and syncs
        // mLocationDialogValue to the stored position. A value outside 0 to 3 checks nothing and
        // leaves the earlier mLocationDialogValue in place.
        switch (Gl.getTextPositionShowType()) {
        case 0:
            mRadioBtn0.setChecked(true);
            break;
        case 1:
            mRadioBtn1.setChecked(true);
            break;
        case 2:
            mRadioBtn2.setChecked(true);
            break;
        case 3:
            mRadioBtn3.setChecked(true);
            break;
        default:
            break;
        }
    }

    @Override
    public void onClick(View v) {
        // The image ids are numbered one higher than their buttons: imageView1 selects
        // radioButton0, and so on up to imageView4 and radioButton3.
        switch (v.getId()) {
        case R.id.imageView1:
            mRadioBtn0.setChecked(true);
            break;
        case R.id.imageView2:
            mRadioBtn1.setChecked(true);
            break;
        case R.id.imageView3:
            mRadioBtn2.setChecked(true);
            break;
        case R.id.imageView4:
            mRadioBtn3.setChecked(true);
            break;
        default:
            break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Exclusivity is enforced here: checking one button clears the other three. Those
        // setChecked(false) calls re-enter this method with isChecked false and do nothing, so
        // only a check changes mLocationDialogValue.
        if (buttonView.getId() == mRadioBtn0.getId()) {
            if (isChecked) {
                mLocationDialogValue = 0;
                mRadioBtn1.setChecked(false);
                mRadioBtn2.setChecked(false);
                mRadioBtn3.setChecked(false);
            }
        } else if (buttonView.getId() == mRadioBtn1.getId()) {
            if (isChecked) {
                mLocationDialogValue = 1;
                mRadioBtn0.setChecked(false);
                mRadioBtn2.setChecked(false);
                mRadioBtn3.setChecked(false);
            }
        } else if (buttonView.getId() == mRadioBtn2.getId()) {
            if (isChecked) {
                mLocationDialogValue = 2;
                mRadioBtn0.setChecked(false);
                mRadioBtn1.setChecked(false);
                mRadioBtn3.setChecked(false);
            }
        } else if (buttonView.getId() == mRadioBtn3.getId()) {
            if (isChecked) {
                mLocationDialogValue = 3;
                mRadioBtn0.setChecked(false);
                mRadioBtn1.setChecked(false);
                mRadioBtn2.setChecked(false);
            }
        }
    }

}

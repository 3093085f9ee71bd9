/*
 * Lets the user enter a detailed street address under a region line passed in through the
 * "province_city" extra. The region text is only displayed, and the typed text is what gets
 * returned. onCreate reads that extra, then looks up the views, wires the listeners and fills the
 * title. A clear button next to the field is shown only while the field has focus and holds text,
 * and tapping it empties the field. Tapping finish checks the length and, when it passes, returns
 * the text with result code 100.
 */
package com.dradenix.wallpaper.model.photo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.model.base.BaseFragmentActivity;
import com.dradenix.wallpaper.util.RegexUtil;
import com.dradenix.wallpaper.view.filterEmoji.EditTextForX;

public class AddressHandleActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView tv_title_name;
    private RelativeLayout rl_title_sure;

    private TextView tv_finish;
    private TextView tv_alert_address;
    /**
     * Holds the "province_city" extra; it stays null when there is no intent or extra, and it is
     * shown only when non-empty.
     */
    private String mAlertAddress;
    private EditTextForX et_handle_detail_address;
    private LinearLayout ll_iv_x;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handle_address);
        Intent intent = getIntent();
        if (intent != null) {
            mAlertAddress = intent.getStringExtra("province_city");
        }
        // initView must run first, because initEvent and initData use the views it looks up.
        initView();
        initEvent();
        initData();
    }
    private void initView(){
        rl_title_sure = (RelativeLayout) findViewById(R.id.rl_title_sure);
        // The title's confirm area is hidden, so tv_finish is the only way to submit.
        rl_title_sure.setVisibility(View.GONE);

        tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        tv_alert_address = (TextView) findViewById(R.id.tv_alert_address);
        et_handle_detail_address = (EditTextForX) findViewById(R.id.et_handle_detail_address);

        et_handle_detail_address.addWidgetTextChangeListenerForX();
        et_handle_detail_address.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    if (et_handle_detail_address != null && !TextUtils.isEmpty(et_handle_detail_address.getText().toString())) {
                        if (ll_iv_x != null) {
                            ll_iv_x.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (ll_iv_x != null) {
                        ll_iv_x.setVisibility(View.GONE);
                    }
                }
            }
        });
        ll_iv_x = (LinearLayout) findViewById(R.id.ll_iv_x);
        // Hands the clear button to the field so the field itself can also toggle it.
        et_handle_detail_address.setIvX(ll_iv_x);
        ll_iv_x.setOnClickListener(this);
        tv_finish = (TextView) findViewById(R.id.tv_finish);

    }

    private void initEvent(){
        tv_finish.setOnClickListener(this);
    }

    private void initData(){
        tv_title_name.setText("\u7f16\u8f91\u5730\u5740");
        if(!TextUtils.isEmpty(mAlertAddress)){
            tv_alert_address.setText(mAlertAddress);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_finish:
                // Checks run in order: empty, then a length below 10, then a length above 40, all
                // measured by RegexUtil.getStringLength. Each failure shows its own toast and
                // keeps the screen open.
                String streetStr = et_handle_detail_address.getText().toString();
                if (TextUtils.isEmpty(streetStr)) {
                    toast("\u8be6\u7ec6\u5730\u5740\u4e0d\u80fd\u4e3a\u7a7a");
                } else if (RegexUtil.getStringLength(streetStr) < 10) {
                    toast("\u8be6\u7ec6\u5730\u5740\u4e0d\u80fd\u5c11\u4e8e 5 \u4e2a\u4e2d\u6587\u5b57\u7b26");
                }else if(RegexUtil.getStringLength(streetStr) > 40){
                    toast("\u8be6\u7ec6\u5730\u5740\u4e0d\u80fd\u8d85\u8fc7 20 \u4e2a\u4e2d\u6587\u5b57\u7b26");
                }else{
                    // The result uses code 100 and the key "province_city", but it carries only
                    // the typed street text, not the region shown above the field.
                    setResult(100,new Intent().putExtra("province_city",streetStr));
                    finish();
                }
                break;
            case R.id.ll_iv_x:
                if (et_handle_detail_address != null) {
                    // Clearing the text leaves the focus listener and the field to decide the
                    // button's visibility.
                    et_handle_detail_address.setText("");
                }
                break;
        }
    }
}

/*
 * Shows the answer to one help question by making one of seven answer panels visible. The panel
 * number arrives as the "position" extra from HelpActivity. It is read in onCreate before initView
 * binds the panels and initData picks one.
 */
package com.dradenix.wallpaper.model.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.model.base.BaseFragmentActivity;

public class HelpTipActivity extends BaseFragmentActivity {

    private TextView tv_title_name;
    private RelativeLayout rl_title_sure;

    /**
     * Panels numbered 1 to 7 match the question order in HelpActivity's list.
     */
    private LinearLayout ll_answer_1, ll_answer_2, ll_answer_3, ll_answer_4, ll_answer_5, ll_answer_6, ll_answer_7;

    private int mPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_tip);

        Intent intent = getIntent();
        if (intent != null) {
            // Falls back to 1, so a missing extra shows the first answer.
            mPosition = intent.getIntExtra("position", 1);
        }

        // view
        initView();
        // event
        initEvent();
        // data
        initData();
    }

    /**
     * init layout
     */
    private void initView() {
        tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        rl_title_sure = (RelativeLayout) findViewById(R.id.rl_title_sure);
        // Hides the confirm area because this screen has no confirm action.
        rl_title_sure.setVisibility(View.GONE);

        ll_answer_1 = (LinearLayout) findViewById(R.id.ll_answer_1);
        ll_answer_2 = (LinearLayout) findViewById(R.id.ll_answer_2);
        ll_answer_3 = (LinearLayout) findViewById(R.id.ll_answer_3);
        ll_answer_4 = (LinearLayout) findViewById(R.id.ll_answer_4);
        ll_answer_5 = (LinearLayout) findViewById(R.id.ll_answer_5);
        ll_answer_6 = (LinearLayout) findViewById(R.id.ll_answer_6);
        ll_answer_7 = (LinearLayout) findViewById(R.id.ll_answer_7);
    }

    private void initEvent() {
    }

    private void initData() {
        tv_title_name.setText("帮助");

        // Numbers outside 1 to 7 match no case, so this code makes no panel visible for them.
        switch (mPosition) {
            case 1:
                ll_answer_1.setVisibility(View.VISIBLE);
                break;
            case 2:
                ll_answer_2.setVisibility(View.VISIBLE);
                break;
            case 3:
                ll_answer_3.setVisibility(View.VISIBLE);
                break;
            case 4:
                ll_answer_4.setVisibility(View.VISIBLE);
                break;
            case 5:
                ll_answer_5.setVisibility(View.VISIBLE);
                break;
            case 6:
                ll_answer_6.setVisibility(View.VISIBLE);
                break;
            case 7:
                ll_answer_7.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

}

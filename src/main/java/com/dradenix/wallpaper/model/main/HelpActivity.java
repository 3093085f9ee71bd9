/*
 * Lists seven help questions and opens HelpTipActivity with the chosen question's 1-based number,
 * which selects the answer panel to show. The feedback row is made visible only when AccountKeeper
 * holds user info. Tapping it opens FeedbackMsgActivity and closes this screen.
 */
package com.dradenix.wallpaper.model.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.account.AccountKeeper;
import com.dradenix.wallpaper.model.base.BaseFragmentActivity;

public class HelpActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView tv_title_name;
    private RelativeLayout rl_feedback;
    private RelativeLayout rl_title_sure;

    private ListView lv_help_list;
    private HelpListAdapter mAdapter;

    /**
     * The order matters: the entry at index i opens the answer panel numbered i + 1 in
     * HelpTipActivity.
     */
    private String[] mTitleArr = new String[]{
            "如何使用墨迹壁纸?",
            "如何制作自定义壁纸包?",
            "天气壁纸是根据什么变化的?",
            "为什么壁纸没有跟随天气变化?",
            "为什么选择了文字显示项，但壁纸上没有显示?",
            "为什么启用了墨迹壁纸，但锁屏后显示为其他壁纸?",
            "为什么壁纸切换为系统默认壁纸或黑屏了?"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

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
        rl_feedback = (RelativeLayout) findViewById(R.id.rl_feedback);
        rl_title_sure = (RelativeLayout) findViewById(R.id.rl_title_sure);
        // Hides the title bar's confirm area, which this screen does not use.
        rl_title_sure.setVisibility(View.GONE);

        lv_help_list = (ListView) findViewById(R.id.lv_help_list);
        mAdapter = new HelpListAdapter(this, mTitleArr);
        lv_help_list.setAdapter(mAdapter);
    }

    private void initEvent() {
        rl_feedback.setOnClickListener(this);
        lv_help_list.setOnItemClickListener(this);
    }

    private void initData() {
        tv_title_name.setText("帮助");

        // Only makes the row visible; with no user info, the row keeps the visibility set in its
        // layout.
        if (AccountKeeper.getInstance().getMojiUserInfo() != null) {
            rl_feedback.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_feedback:
                Intent intent = new Intent(getApplicationContext(), FeedbackMsgActivity.class);
                startActivity(intent);
                // Closes the help screen after launching feedback, so it is removed once feedback
                // opens.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, HelpTipActivity.class);
        // Converts the 0-based list position to the 1-based number that HelpTipActivity switches
        // on; for example, the first question sends 1.
        intent.putExtra("position", position + 1);

        startActivity(intent);
    }

}

/*
 * Shows a chat-style feedback thread and lets the user send new messages. Older messages are
 * fetched in pages of 15 when the list is scrolled to its top, behind a loading header view that
 * is removed once no more pages remain. mPageCorsor carries the server's paging cursor from one
 * request to the next. Sending appends a local Feedback to mFeedbackArr, which the adapter reads
 * directly, then posts it with the last known location and sets its send_status from the result so
 * the adapter can show progress or a retry icon. A location client is started at creation, stopped
 * after its first callback and destroyed in onDestroy.
 */
package com.dradenix.wallpaper.model.main;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.data.Feedback;
import com.dradenix.wallpaper.model.base.BaseFragmentActivity;
import com.dradenix.wallpaper.network.FeedbackArrForGetRequest;
import com.dradenix.wallpaper.network.FeedbackForSendRequest;
import com.dradenix.wallpaper.network.entity.FeedbackArrResp;
import com.dradenix.wallpaper.network.entity.MojiBaseResp;
import com.dradenix.wallpaper.network.kernel.RequestCallback;
import com.dradenix.wallpaper.util.AndroidBug5497Workaround;
import com.dradenix.wallpaper.util.ResUtil;
import com.dradenix.wallpaper.util.Util;
import com.dradenix.wallpaper.view.filterEmoji.FilterEmojiEditTextForBtn;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈Activity
 */
public class FeedbackMsgActivity extends BaseFragmentActivity {

    private Button mBtnSend;
    private FilterEmojiEditTextForBtn mEditComment;
    //标题
    private TextView mTitleName;
    private InputMethodManager mInputMethodMgr;
    private ListView mSuggestListview;
    private FeedbackMsgListAdapter feedbackMsgListAdapter;

    private LinearLayout loadingHeaderView;//列表头部加载view

    private TextView mTvLoading;
    private ProgressBar mProgressBar;
    /**
     * Ordered oldest first: local sends are appended at the end and older pages are inserted at
     * index 0.
     * Shared by reference with feedbackMsgListAdapter, so the list is changed here and then
     * notifyDataSetChanged() is called.
     */
    private List<Feedback> mFeedbackArr;
    /**
     * Cursor taken from the last non-empty page and passed into the next request; null until such
     * a page arrives.
     */
    private String mPageCorsor;
    /**
     * True while a page request is in flight; the scroll listener checks it so repeated scroll
     * events do not start overlapping requests.
     */
    private boolean mIsRefreshing;
    /**
     * Set when a page comes back empty or the list holds fewer than 15 items; blocks further
     * scroll loads until a refresh clears it.
     */
    private boolean mIsEnd;
    private boolean mFirstNoConnect = false;
    /**
     * Set when a successful load leaves the list empty, so the next successful send triggers a
     * refresh that replaces local items with the server's copy.
     */
    private boolean mFirstMsg = false;

    private AMapLocationClient mLocationClient;
    private AMapLocation mLocation;
    private AMapLocationClientOption mLocationOption;

    /**
     * True until the first top-of-list load; that load is a NEW_REQUEST refresh and later ones ask
     * for NEXT_PAGE.
     */
    private boolean mFirst = true;

    public FeedbackMsgActivity() {
        // Created here so the list exists before initView hands the same instance to the adapter.
        this.mFeedbackArr = new ArrayList<Feedback>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        //软键盘挡输入框
        if (Util.isSDKHigh4_4() || Util.isMIUIV6()) {
            // Outside MIUI V6, Android 4.4.4 with the Google input method uses pan mode, while
            // every other matching case resizes the content through AndroidBug5497Workaround so
            // the input box stays visible above the keyboard.
            if (!Util.isMIUIV6() && Build.VERSION.RELEASE.equals("4.4.4") && Util.isGoogleInputMethod(this)) {
                //google输入法版本谷歌输入法键盘为浮层，使用SOFT_INPUT_ADJUST_PAN
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            } else {
                AndroidBug5497Workaround.assistActivity(this);
            }
        }
        // Order matters: initEvent attaches listeners to views that initView looks up, and
        // getLocation needs the client that initLocation creates.
        initView();
        initEvent();
        initLocation();
        getLocation();
    }

    private void initLocation() {
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationOption = new AMapLocationClientOption();
        // High accuracy with address, repeating every 2000 ms; the listener stops the client after
        // its first callback, so each start yields at most one stored fix.
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(true);
        mLocationOption.setOnceLocation(false);
        mLocationOption.setWifiActiveScan(true);
        mLocationOption.setMockEnable(true);
        mLocationOption.setInterval(2000);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // Every callback stops updates, but only a result with error code 0 replaces
                // mLocation, so a failed fix keeps any earlier location.
                if (null == aMapLocation) {
                    stopLocation();
                } else {
                    if (aMapLocation.getErrorCode() == 0) {
                        mLocation = aMapLocation;
                    }
                    stopLocation();
                }
            }
        });
    }

    public void stopLocation() {
        mLocationClient.stopLocation();
    }

    @Override
    protected void onDestroy() {
        // Location client is stopped and released before the activity's own teardown.
        destroyLocation();
        super.onDestroy();
    }

    public void destroyLocation() {
        stopLocation();
        mLocationClient.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTitleName.setText(R.string.suggestion_title);
    }

    private void initView() {
        mTitleName = (TextView) findViewById(R.id.tv_title_name);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and added as a ListView header, so it occupies ListView
        // position 0 ahead of the adapter's rows.
        loadingHeaderView = (LinearLayout) inflater.inflate(R.layout.feed_loading_view, null);
        mProgressBar = (ProgressBar) loadingHeaderView.findViewById(R.id.progressbar);
        mTvLoading = (TextView) loadingHeaderView.findViewById(R.id.loadingtv);
        mSuggestListview = (ListView) findViewById(R.id.lv_suggest);
        mSuggestListview.addHeaderView(loadingHeaderView);

        mBtnSend = (Button) findViewById(R.id.btn_send);
        // Send starts disabled with the gray background; the edit text receives a reference to
        // this button just below.
        mBtnSend.setClickable(false);
        mBtnSend.setEnabled(false);
        mBtnSend.setBackgroundResource(R.drawable.feedback_gray_btn);

        //listview下面的输入框
        mEditComment = (FilterEmojiEditTextForBtn) findViewById(R.id.edit_comment);
        mEditComment.setButton(mBtnSend);
        mEditComment.addWidgetTextChangeListener();
        mEditComment.setHint(R.string.feed_edit_comment_hint);

        //键盘管理类
        mInputMethodMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Retry path for failed rows: the adapter has already set the item to SENDING; when
        // offline only a toast is shown and the status is left as the adapter set it.
        feedbackMsgListAdapter = new FeedbackMsgListAdapter(getApplicationContext(), mFeedbackArr, new FeedbackMsgListAdapter.OperateListener() {
            @Override
            public void onOperate(Feedback feedback) {
                if (Util.isConnectInternet(getApplicationContext())) {
                    sendNewFeedBackHttp(feedback);
                } else {
                    toast(R.string.network_exception);
                }
            }
        });
        // Adapter is set after addHeaderView, which older Android releases require for header
        // views to appear.
        mSuggestListview.setAdapter(feedbackMsgListAdapter);
    }

    private void initEvent() {
        //发送按钮
        mBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Offline taps only show a toast; the typed text stays in the box.
                if (Util.isConnectInternet(getApplicationContext())) {
                    sendFeedback();
                } else {
                    toast(R.string.network_exception);
                }
            }
        });

        //listiview点击事件，隐藏键盘
        mSuggestListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mEditComment != null) {
                    // Tapping a row hides the soft keyboard.
                    mInputMethodMgr.hideSoftInputFromWindow(mEditComment.getApplicationWindowToken(), 0);
                }
            }
        });

        mSuggestListview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                switch (scrollState) {
                    //手指滑动
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        if (mEditComment != null) {
                            // A finger drag hides the keyboard; fling and idle states are ignored.
                            mInputMethodMgr.hideSoftInputFromWindow(mEditComment.getApplicationWindowToken(), 0);//强制隐藏键盘
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // onScroll also fires on layout changes, so the header's spinner and text are
                // refreshed to match connectivity each time.
                if (Util.isConnectInternet()) {//有网显示加载
                    mProgressBar.setVisibility(View.VISIBLE);
                    mTvLoading.setText(ResUtil.getStringById(R.string.skin_loading));
                    // firstVisibleItem 0 means the header row is on screen, i.e. the list is at
                    // its top; totalItemCount includes the header.
                    if (totalItemCount != 0 && firstVisibleItem == 0 && !mIsEnd && !mIsRefreshing) {//滑到顶部，且不是最后一页
                        // Places row 1, the first feedback item, one header height from the top of
                        // the list.
                        mSuggestListview.setSelectionFromTop(1, loadingHeaderView.getHeight());//去除emptyheadView
                        if (mFirstNoConnect) {//第一次没网,新一页
                            getFeedBackHttp(true);
                        } else {
                            if (mFirst) {//第一次  刷新
                                mFirst = false;
                                getFeedBackHttp(true);
                            } else {
                                getFeedBackHttp(false);//下一页
                            }
                        }

                    }
                } else {
                    mProgressBar.setVisibility(View.GONE);

                    mTvLoading.setText(ResUtil.getStringById(R.string.network_exception));
                }
            }
        });
    }

    private void getFeedBackHttp(final boolean refresh) {
        // Set before the request so scroll events arriving during the call cannot start a second
        // one.
        mIsRefreshing = true;
        if (refresh) {
            // A refresh clears the end flag and re-attaches the header if an earlier end-of-list
            // removed it.
            mIsEnd = false;
            if (mSuggestListview.getHeaderViewsCount() == 0) {
                mSuggestListview.addHeaderView(loadingHeaderView);
            }
        }

        FeedbackArrForGetRequest.REQUEST_TYPE type;
        if (refresh) {
            type = FeedbackArrForGetRequest.REQUEST_TYPE.NEW_REQUEST;
        } else {
            type = FeedbackArrForGetRequest.REQUEST_TYPE.NEXT_PAGE;
        }

        // Page size "15" pairs with the size check against 15 in the success handler.
        FeedbackArrForGetRequest request = new FeedbackArrForGetRequest(type, "15", mPageCorsor, new RequestCallback<FeedbackArrResp>() {
            @Override
            public void onRequestSucceed(FeedbackArrResp resp) {
                mIsRefreshing = false;
                if (resp.ok()) {
                    int size = 0;
                    mFirstNoConnect = false;
                    // Empty page: end reached, header removed, list left untouched.
                    if (resp.list == null || resp.list.isEmpty()) {
                        mIsEnd = true;
                        mSuggestListview.removeHeaderView(loadingHeaderView);
                    } else {
                        size = resp.list.size();
                        mPageCorsor = resp.page_cursor;
                        // Refresh replaces the list; a next page is inserted at index 0 because
                        // older messages sit above newer ones, e.g. [c, d] plus page [a, b] gives
                        // [a, b, c, d].
                        if (refresh) {
                            mFeedbackArr.clear();
                            mFeedbackArr.addAll(resp.list);
                        } else {
                            mFeedbackArr.addAll(0, resp.list);
                        }
                        // Compares the whole list, not the page, against 15 to decide the end.
                        if (mFeedbackArr.size() < 15) {
                            mIsEnd = true;
                            mSuggestListview.removeHeaderView(loadingHeaderView);
                        }
                    }
                    feedbackMsgListAdapter.notifyDataSetChanged();

                    if (!refresh) {
                        // Keeps the reading position after a prepend: with 15 items inserted,
                        // ListView position 14 is selected, a position that also counts the header
                        // while it is attached.
                        mSuggestListview.setSelection(size - 1);
                    }
                    if (mFeedbackArr.isEmpty() || mFeedbackArr.size() == 0) {
                        mFirstMsg = true;
                    }
                } else {
                    // A failed next-page response removes the header; a failed refresh keeps it.
                    if (!refresh) {
                        mSuggestListview.removeHeaderView(loadingHeaderView);
                    }
                }
            }

            @Override
            public void onRequestErr(Throwable e) {
                // Clears the flag so a later scroll can try again.
                mIsRefreshing = false;
                if (!refresh) {
                    mSuggestListview.removeHeaderView(loadingHeaderView);
                }
            }
        });
        request.doRequest();
    }

    private void sendNewFeedBackHttp(final Feedback data) {
        // Without a stored location the request carries empty coordinates and city id 0.
        String longitude = "";
        String latitude = "";
        long cityid = 0;
        if (mLocation != null) {
            longitude = mLocation.getLongitude() + "";
            latitude = mLocation.getLatitude() + "";
            try {
                // A non-numeric city code falls back to 0.
                cityid = Long.parseLong(mLocation.getCityCode());
            } catch (NumberFormatException e) {
                cityid = 0;
            }
        } else {
            // Starts the location client for later sends; this send still goes without
            // coordinates.
            getLocation();
        }

        FeedbackForSendRequest request = new FeedbackForSendRequest(data.content, longitude, latitude, cityid, new RequestCallback<MojiBaseResp>() {
            @Override
            public void onRequestSucceed(final MojiBaseResp resp) {
                if (resp.ok()) {
                    // Notifies only on a real change of status.
                    if (data.send_status != Feedback.SEND_STATUS.SUCCEED) {
                        data.send_status = Feedback.SEND_STATUS.SUCCEED;
                        feedbackMsgListAdapter.notifyDataSetChanged();
                    }
                    // First message of an empty thread: reload so the list reflects the server.
                    if (mFirstMsg) {
                        getFeedBackHttp(true);
                        mFirstMsg = false;
                    }
                } else {
                    // Code 1 and one specific server text map to fixed toasts; otherwise the
                    // server's own message rc.p is shown.
                    if (resp.rc.c == 1) {
                        toast("没有 userId 参数");
                    } else if (resp.rc.p.equals("服务端异常")) {
                        toast("网络状态不好，发送失败，请尝试重新发送");
                    } else {
                        toast(resp.rc.p);
                    }
                    // FAILED makes the adapter show the retry icon for this row.
                    data.send_status = Feedback.SEND_STATUS.FAILED;
                    feedbackMsgListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onRequestErr(Throwable e) {
                // Transport errors are handled like a rejected response.
                toast(e);
                data.send_status = Feedback.SEND_STATUS.FAILED;
                feedbackMsgListAdapter.notifyDataSetChanged();
            }
        });
        request.doRequest();
    }

    private void sendFeedback() {
        String contString = mEditComment.getText().toString();// 评论内容
        // Whitespace-only input is rejected with a toast.
        if (contString.trim().length() > 0) {
            final Feedback feedBack = new Feedback();
            feedBack.create_time = System.currentTimeMillis();
            feedBack.content = contString;
            // reply_type 0 marks the user's own message, drawn with the right-hand layout and its
            // send status.
            feedBack.reply_type = 0;
            //清空
            mEditComment.setText("");
            // Appended at the end, since the newest messages are last.
            mFeedbackArr.add(feedBack);
            feedbackMsgListAdapter.notifyDataSetChanged();
            //发送到网络
            sendNewFeedBackHttp(feedBack);

        } else {
            toast(R.string.comment_content_null);
        }
    }

    @Override
    public void finish() {
        // Hides the keyboard before the window goes away.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (mEditComment != null) {
            imm.hideSoftInputFromWindow(mEditComment.getApplicationWindowToken(), 0);
        }
        super.finish();
    }

    /**
     * 有网时开始定位
     */
    private void getLocation() {
        // Location is requested only while a network connection exists.
        if (Util.isConnectInternet()) {
            mLocationClient.startLocation();
        }
    }
}

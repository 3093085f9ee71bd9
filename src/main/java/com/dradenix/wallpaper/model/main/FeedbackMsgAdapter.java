/*
 * Binds a list of Feedback messages to chat-style rows, inflating a left-side layout for
 * reply_type 1 and a right-side layout for any other type. Type 0 rows also show the send state
 * and the signed-in user's avatar. Tapping the failed icon sets the message back to sending,
 * redraws the list and passes the message to the listener given at construction. The adapter reads
 * the caller's list directly, so changes to it appear after notifyDataSetChanged.
 */
package com.dradenix.wallpaper.model.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.account.AccountKeeper;
import com.dradenix.wallpaper.account.MojiUserInfo;
import com.dradenix.wallpaper.data.Feedback;
import com.dradenix.wallpaper.util.DateShowUtil;
import com.dradenix.wallpaper.util.image.ImageLoaderUtil;
import com.dradenix.wallpaper.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FeedbackMsgAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Stored by reference as given. getCount and getItem allow null, but getItemViewType and
     * getView index it directly, so it must be non-null once rows are drawn.
     */
    private List<Feedback> mFeedbackArr;
    
    // 操作的回调接口
    private OperateListener mOperListener;

    // 头像对象属性
    private DisplayImageOptions mOptions;

    /**
     * Callback for resending a failed message; getView calls it after the message has already been
     * marked as sending.
     */
    public interface OperateListener {

        public void onOperate(Feedback feedback);
    }

    public FeedbackMsgAdapter(Context context, List<Feedback> feedbackArr,
            OperateListener listener) {
        mContext = context;
        mFeedbackArr = feedbackArr;
        // Default face shown while the user's avatar loads; the same options serve every avatar
        // request.
        mOptions = ImageLoaderUtil.getImageOptionBuilder()
                .showImageOnLoading(R.drawable.sns_face_default).build();
        mOperListener = listener;
    }

    @Override
    public int getCount() {

        return mFeedbackArr != null ? mFeedbackArr.size() : 0;
    }

    @Override
    public Feedback getItem(int position) {

        return mFeedbackArr != null ? mFeedbackArr.get(position) : null;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    /**
     * Returns reply_type as the view type. Since two view types are declared, it must be 0 or 1,
     * and the same value picks the layout in getView.
     */
    @Override
    public int getItemViewType(int position) {
        Feedback feedback = mFeedbackArr.get(position);
        return feedback.reply_type;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * The list recycles rows by view type, so a convertView passed in was inflated for this item's
     * reply_type and its cached holder matches the layout.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Feedback feedback = mFeedbackArr.get(position);
        int itemType = feedback.reply_type;
        ViewHolder viewHolder;
        if (convertView == null) {
            if (1 == itemType) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.feed_item_msg_text_left, parent, false);
            } else {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.feed_item_msg_text_right, parent, false);
            }
            viewHolder = new ViewHolder();
            viewHolder.rl_last = (RelativeLayout) convertView.findViewById(R.id.rl_last);
            viewHolder.riv_userhead = (CircleImageView) convertView
                    .findViewById(R.id.riv_userhead);
            viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
            viewHolder.tvUserName = (TextView) convertView.findViewById(R.id.tv_username);
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
            viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_feeb_back);
            viewHolder.iv_send_failed = (ImageView) convertView.findViewById(R.id.iv_send_failed);
            // The holder is kept as the row's tag so later binds skip the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvSendTime.setText(DateShowUtil.getDateTime(feedback.create_time));
        // Appending an empty string turns the sender id into text.
        viewHolder.tvUserName.setText(feedback.from_sns_id + "");
        // Every "***" in the content is replaced by a fixed label before display.
        viewHolder.tvContent.setText(feedback.content.replace("***", "客服MM"));
        // Only type 0 rows, which use the right-side layout, get send-state and avatar handling;
        // type 1 rows keep what their layout defines.
        if (itemType == 0) {
            switch (feedback.send_status) {
                case SENDING:
                    viewHolder.progressBar.setVisibility(android.view.View.VISIBLE);
                    viewHolder.iv_send_failed.setVisibility(android.view.View.GONE);
                    break;
                case FAILED:
                    viewHolder.progressBar.setVisibility(android.view.View.GONE);
                    viewHolder.iv_send_failed.setVisibility(android.view.View.VISIBLE);
                    // 设置发送失败的点击事件的回调
                    viewHolder.iv_send_failed.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // The status is set to sending before the redraw, so the row shows the
                            // progress bar instead of the failed icon while the listener resends.
                            feedback.send_status = Feedback.SEND_STATUS.SENDING;
                            FeedbackMsgAdapter.this.notifyDataSetChanged();
                            mOperListener.onOperate(feedback);
                        }
                    });
                    break;

                default:
                    viewHolder.progressBar.setVisibility(View.GONE);
                    viewHolder.iv_send_failed.setVisibility(android.view.View.GONE);
                    break;
            }
            // 设置头像
            MojiUserInfo userInfo = AccountKeeper.getInstance().getMojiUserInfo();
            // No avatar request is made without a signed-in user whose avatar URL is non-empty, so
            // the view keeps whatever it showed before.
            if(userInfo != null && !TextUtils.isEmpty(userInfo.mAvatarUrl)) {
                ImageLoader.getInstance().displayImage(userInfo.mAvatarUrl,
                        viewHolder.riv_userhead, mOptions);
            }
        }
        // The rl_last block appears only under the final message and is hidden on every other row,
        // including recycled ones.
        if (position == mFeedbackArr.size() - 1) {
            viewHolder.rl_last.setVisibility(android.view.View.VISIBLE);
        } else {
            viewHolder.rl_last.setVisibility(android.view.View.GONE);
        }
        // 时间显示的判断 如果两个时间的时间差小于3分钟 就 不显示msg前面的时间
        if (position > 0 && feedback.create_time - mFeedbackArr.get(position - 1).create_time < 180 * 1000) {
            // Example: a previous message at 1,000,000 ms and this one at 1,150,000 ms give a gap
            // of 150,000 ms, under 180,000, so the time is hidden; a gap of 200,000 ms shows it.
            // The first row always shows its time.
            viewHolder.tvSendTime.setVisibility(android.view.View.GONE);
        } else {
            viewHolder.tvSendTime.setVisibility(android.view.View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Caches one row's views; the progress bar and failed icon are only changed for type 0 rows.
     */
    private class ViewHolder {

        private RelativeLayout rl_last;
        private CircleImageView riv_userhead;
        private TextView tvSendTime;
        private TextView tvUserName;
        private TextView tvContent;
        private ProgressBar progressBar;
        private ImageView iv_send_failed;
    }
}

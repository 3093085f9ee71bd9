/*
 * Adapts the shared Feedback list to a ListView in chat form. reply_type picks the row layout: 1
 * inflates the left layout and other values the right one, and a view type count of 2 lets
 * ListView recycle each kind separately. For the user's own messages (type 0) the row shows a
 * spinner or a failed icon; tapping the icon sets the status back to SENDING and passes the item
 * to OperateListener to resend. The last row shows the rl_last view, and a timestamp is hidden
 * when a message follows the previous one within three minutes.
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

public class FeedbackMsgListAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Same list instance the activity mutates; the activity calls notifyDataSetChanged after each
     * change.
     */
    private List<Feedback> mFeedbackArr;

    private DisplayImageOptions mOptions;

    private OperateListener mOperListener;

    public FeedbackMsgListAdapter(Context context, List<Feedback> feedbackArr, OperateListener operListener) {
        mContext = context;
        mFeedbackArr = feedbackArr;
        // Shows the default face drawable while an avatar loads.
        mOptions = ImageLoaderUtil.getImageOptionBuilder().showImageOnLoading(R.drawable.sns_face_default).build();
        mOperListener = operListener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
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

    @Override
    public int getItemViewType(int position) {
        Feedback feedback = mFeedbackArr.get(position);
        // The value returned must lie in 0..getViewTypeCount()-1, so reply_type is expected to be
        // 0 or 1.
        return feedback.reply_type; //自己的feed 和别人的feed的holderview区分
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final Feedback feedback = mFeedbackArr.get(position);
        int itemType = feedback.reply_type;
        ViewHolder viewHolder = null;
        // Recycled views come from the same view type, so a reused view already has the right
        // layout and its holder cached in the tag.
        if (convertView == null) {
            if (1 == itemType) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.feed_item_msg_text_left, parent, false);
            } else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.feed_item_msg_text_right, parent, false);
            }

            viewHolder = new ViewHolder();
            viewHolder.rl_last = (RelativeLayout) convertView.findViewById(R.id.rl_last);
            viewHolder.riv_userhead = (CircleImageView) convertView.findViewById(R.id.riv_userhead);
            viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
            viewHolder.tvUserName = (TextView) convertView.findViewById(R.id.tv_username);
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
            viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_feeb_back);
            viewHolder.iv_send_failed = (ImageView) convertView.findViewById(R.id.iv_send_failed);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvSendTime.setText(DateShowUtil.getDateTime(feedback.create_time));//创建时间
        viewHolder.tvUserName.setText(feedback.from_sns_id + "");
        // Each "***" in the content is replaced with a fixed label before display.
        viewHolder.tvContent.setText(feedback.content.replace("***", "客服MM"));

        // Only own-message rows touch the status views and avatar.
        if (itemType == 0) {//自己的feed才有sendStatus
            switch (feedback.send_status) {
                case SENDING: //发送中
                    viewHolder.progressBar.setVisibility(View.VISIBLE);
                    viewHolder.iv_send_failed.setVisibility(View.GONE);
                    break;
                case FAILED: //发送失败
                    viewHolder.progressBar.setVisibility(View.GONE);
                    viewHolder.iv_send_failed.setVisibility(View.VISIBLE);
                    // Set on every bind because row views are recycled; it captures this row's
                    // feedback.
                    viewHolder.iv_send_failed.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Marks SENDING and refreshes first so the spinner replaces the failed
                            // icon before the resend starts.
                            feedback.send_status = Feedback.SEND_STATUS.SENDING;
                            notifyDataSetChanged();

                            mOperListener.onOperate(feedback);
                        }
                    });
                    break;
                default:
                    viewHolder.progressBar.setVisibility(View.GONE);
                    viewHolder.iv_send_failed.setVisibility(View.GONE);
                    break;
            }

            MojiUserInfo userInfo = AccountKeeper.getInstance().getMojiUserInfo();

            // The avatar loads only when the current account has a non-empty URL.
            if (userInfo != null && !TextUtils.isEmpty(userInfo.mAvatarUrl)) {
                ImageLoader.getInstance().displayImage(userInfo.mAvatarUrl, viewHolder.riv_userhead, mOptions);
            }
        }

        // Only the final row shows rl_last.
        if (position == mFeedbackArr.size() - 1) {
            viewHolder.rl_last.setVisibility(View.VISIBLE);
        } else {
            viewHolder.rl_last.setVisibility(View.GONE);
        }

        //与上一条间隔小于3分钟则不显示时间
        if (position > 0 && (feedback.create_time - mFeedbackArr.get(position - 1).create_time) < (3 * 60 * 1000)) {
            viewHolder.tvSendTime.setVisibility(View.GONE);
        } else {
            viewHolder.tvSendTime.setVisibility(View.VISIBLE);

        }

        return convertView;
    }

    /**
     * Caches the row's child views so getView skips findViewById on recycled rows.
     */
    private class ViewHolder {
        private RelativeLayout rl_last;
        private CircleImageView riv_userhead;
        private TextView tvSendTime;
        private TextView tvUserName;
        private TextView tvContent;

        //feedback用到
        private ProgressBar progressBar;
        private ImageView iv_send_failed;
    }

    /**
     * Called by the failed-icon tap to resend a feedback whose status is already SENDING.
     */
    public interface OperateListener {
        void onOperate(Feedback feedBack);
    }
}

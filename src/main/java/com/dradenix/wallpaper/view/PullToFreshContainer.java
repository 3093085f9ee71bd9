package com.dradenix.wallpaper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.wallpaper.R;

/**
 * Vertical container whose content (a list or grid) can be pulled down from its top: the header
 * pull_to_refresh_header (sun and cloud) opens with the pull, and released past its full height
 * it stays open, animates and calls the listener, until onComplete closes it.
 */
public class PullToFreshContainer extends LinearLayout {

	public interface OnContainerRefreshListener {
		void onContainerRefresh();
	}

	private final View mHeader;
	private final SunLoadImageView mSun;
	private final CloudLoadImageView mCloud;
	private final TextView mText;
	private final int mHeaderHeight;
	private final int mTouchSlop;
	private int mRefreshTextID = R.string.loading;
	private OnContainerRefreshListener mListener;
	private boolean mRefreshing = false;
	private float mDownY;

	public PullToFreshContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mHeader = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		mHeaderHeight = mHeader.getLayoutParams().height;
		mSun = (SunLoadImageView) mHeader.findViewById(R.id.pull_to_refresh_sun);
		mCloud = (CloudLoadImageView) mHeader.findViewById(R.id.pull_to_refresh_cloud);
		mText = (TextView) mHeader.findViewById(R.id.pull_to_refresh_text);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		addView(mHeader, 0);
		setHeaderHeight(0);
	}

	public void setRefreshTextID(int refreshTextID) {
		mRefreshTextID = refreshTextID;
	}

	public void setOnRefreshListener(OnContainerRefreshListener listener) {
		mListener = listener;
	}

	/** Opens the header, starts its animation and asks the listener to refresh. */
	public void doRefresh() {
		mRefreshing = true;
		setHeaderHeight(mHeaderHeight);
		mText.setText(mRefreshTextID);
		mSun.startAnimation(null);
		mCloud.startAnimation(null);
		if (mListener != null) {
			mListener.onContainerRefresh();
		}
	}

	/** Ends the refresh: the header stops and closes. */
	public void onComplete() {
		mRefreshing = false;
		mSun.clearAnimation();
		mCloud.clearAnimation();
		setHeaderHeight(0);
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams params = mHeader.getLayoutParams();
		params.height = height;
		mHeader.setLayoutParams(params);
	}

	/** True when the content shows its first row from the top (or has nothing to scroll). */
	private boolean isContentAtTop() {
		View content = getChildAt(1);
		if (content instanceof AbsListView) {
			AbsListView list = (AbsListView) content;
			return list.getChildCount() == 0 || (list.getFirstVisiblePosition() == 0
					&& list.getChildAt(0).getTop() >= list.getPaddingTop());
		}
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			return !mRefreshing && ev.getY() - mDownY > mTouchSlop && isContentAtTop();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mRefreshing) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// the header opens half as fast as the finger moves
			int pulled = Math.max(0, (int) (ev.getY() - mDownY) / 2);
			setHeaderHeight(pulled);
			mText.setText(pulled >= mHeaderHeight ? R.string.life_release_refresh : R.string.refresh_pull_down);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mHeader.getLayoutParams().height >= mHeaderHeight) {
				doRefresh();
			} else {
				setHeaderHeight(0);
			}
			break;
		default:
			break;
		}
		return true;
	}
}

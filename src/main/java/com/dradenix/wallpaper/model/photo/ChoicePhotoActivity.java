/*
 * Shows a three-column grid of the device's images that carry an EXIF date/time, loaded
 * progressively while a progress bar advances. A background MediaScanRunnable walks the MediaStore
 * image table, builds a MediaItem for each qualifying row (including its thumbnail path) and posts
 * it as message 999. A main-thread handler appends each item to the list shared with
 * ChoicePhotoMediaGridAdapter, and a final 998 message refreshes the grid, hides the progress bar
 * and slides the loading panel away. The scan counters and mIsLoading are written on the worker
 * thread and read on the main thread. Tapping a cell opens PhotoShareActivity with that image's
 * path. A result code of 2 from it is passed back to this activity's caller.
 */
package com.dradenix.wallpaper.model.photo;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.data.MediaItem;
import com.dradenix.wallpaper.model.base.BaseFragmentActivity;
import com.dradenix.wallpaper.util.Util;
import com.dradenix.wallpaper.util.log.MojiLog;
import com.dradenix.wallpaper.view.LinearProgressView;

import java.util.ArrayList;
import java.util.List;

public class ChoicePhotoActivity extends BaseFragmentActivity {

    /**
     * The column order is relied on by index: populateMediaItemFromCursor reads 0 to 9, and the
     * scan reads the file path from index 8.
     */
    private static final String[] PROJECTION_IMAGES = new String[]{
            Media._ID,
            Media.TITLE,
            Media.MIME_TYPE,
            Media.LATITUDE,
            Media.LONGITUDE,
            Media.DATE_TAKEN,
            Media.DATE_ADDED,
            Media.DATE_MODIFIED,
            Media.DATA,
            Media.ORIENTATION,
            Media.BUCKET_ID,
    };
    private static final String BASE_CONTENT_STRING_IMAGES = Media.EXTERNAL_CONTENT_URI.toString() + "/";

    private TextView tv_title_name;
    private RelativeLayout rl_title_sure;
    private GridView gv_choice_photo;

    private RelativeLayout rl_loading_layout;
    private TextView tv_loading_alert;
    private LinearProgressView mLinearProgressView;
    private LinearLayout ll_no_photo_layout;

    /**
     * This is the same list instance the adapter reads, and it is appended to only in
     * mLoadingHandler on the main thread.
     */
    private List<MediaItem> mMediaItemList = new ArrayList<MediaItem>();
    /**
     * The number of cells that fit on one screen, assuming three square columns. For a 1080x1920
     * screen, 1920 / 360 = 5.33 truncates to 5 rows, so 15 cells.
     */
    private int mPicLineInScreen = 0;
    private int mCurrentCount;
    private int mTotalCount;
    private ChoicePhotoMediaGridAdapter mMediaAdapter;
    /**
     * The scroll listener uses this to force a refresh while items are still arriving.
     */
    private boolean mIsLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_photo);
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        rl_title_sure = (RelativeLayout) findViewById(R.id.rl_title_sure);
        rl_loading_layout = (RelativeLayout)findViewById(R.id.rl_loading_layout);
        ll_no_photo_layout=(LinearLayout)findViewById(R.id.ll_no_photo_layout);
        mLinearProgressView = (LinearProgressView)findViewById(R.id.linear_progressview);
        gv_choice_photo = (GridView) findViewById(R.id.gv_choice_photo);
        tv_loading_alert = (TextView)findViewById(R.id.tv_loading_alert);
    }

    private void initEvent() {
        gv_choice_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(Util.canClick()){
                    Intent intent = new Intent(getApplicationContext(), PhotoShareActivity.class);
                    // The position indexes mMediaItemList directly, which works because the
                    // adapter shows that list in order.
                    intent.putExtra("image_path", mMediaItemList.get(position).mFilePath);
                    startActivityForResult(intent, 1);
                }
            }
        });
        gv_choice_photo.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // While loading, the handler refreshes only for the first screenful, so starting a
                // drag refreshes the grid to reveal items appended since then.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && mIsLoading) {
                    mMediaAdapter.notifyDataSetChanged();
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 with result 2 is handled. The child's "bundle" extra is forwarded with
        // result 2 on this activity's own intent, and then this screen closes too.
        if (requestCode == 1 && resultCode == 2) {
            Bundle bundle = data.getBundleExtra("bundle");
            setResult(2, getIntent().putExtra("bundle", bundle));
            finish();
        }
    }

    private void initData() {
        tv_title_name.setText("\u65f6\u666f\u7167\u7247");
        rl_title_sure.setVisibility(View.GONE);
        // Computed before the scan starts, because the 999 handler compares the list size against
        // it.
        mPicLineInScreen = ((int)(Util.getScreenHeight()/(Util.getScreenWidth()/3f)))*3;
        mMediaAdapter = new ChoicePhotoMediaGridAdapter(this, mMediaItemList);
        gv_choice_photo.setAdapter(mMediaAdapter);
        // The adapter is set first, so every posted item lands in a list that is already bound to
        // the grid.
        new Thread(new MediaScanRunnable()).start();
    }

    private void populateMediaItemFromCursor(MediaItem item, ContentResolver cr, Cursor cursor, String baseUri) {
        item.mId = cursor.getLong(0);
        item.mCaption = cursor.getString(1);
        item.mMimeType = cursor.getString(2);
        item.mLatitude = cursor.getDouble(3);
        item.mLongitude = cursor.getDouble(4);
        item.mDateTakenInMs = cursor.getLong(5);
        item.mDateAddedInSec = cursor.getLong(6);
        item.mDateModifiedInSec = cursor.getLong(7);
        // When the taken and modified values are equal, the taken value is treated as seconds and
        // scaled, e.g. 1000 becomes 1000000.
        if (item.mDateTakenInMs == item.mDateModifiedInSec) {
            item.mDateTakenInMs = item.mDateModifiedInSec * 1000L; // convert to millisecond
        }
        item.mFilePath = cursor.getString(8);

        // Support SdCard URI
        if (baseUri != null) {
            // baseUri ends in "/", so concatenating the id yields a full content URI.
            item.mContentUri = baseUri + item.mId;
        }
        int mediaType = item.getMediaType();
        int orientationDurationValue = cursor.getInt(9);

        // column 9 holds the rotation for images and the duration otherwise
        if (mediaType == 0) {
            item.mRotation = orientationDurationValue;
        } else {
            item.mDurationInSec = orientationDurationValue;
        }
    }

    /**
     * Sets mIsLoading for the whole scan. Every image row counts toward progress, but only rows
     * whose file has a non-empty EXIF date/time are added. A row whose EXIF cannot be read is
     * skipped; any other exception ends the scan early, and
     * the 998 message is still sent afterwards.
     */
    private class MediaScanRunnable implements Runnable {
        @Override
        public void run() {
            mIsLoading = true;
            Cursor cursor = null;
            try {
                // Rows come back with the highest _id first, so the grid fills in that order.
                cursor = getContentResolver().query(Media.EXTERNAL_CONTENT_URI, PROJECTION_IMAGES,null, null, "_id desc");
                if (cursor != null && cursor.moveToFirst()) {
                    MediaItem mediaItem;
                    // The total counts every image row, including rows later skipped, so progress
                    // reflects rows examined rather than items added.
                    mTotalCount = cursor.getCount();
                    mCurrentCount = 0;
                    do {
                        mediaItem = null;
                        mCurrentCount++;
                        ExifInterface exif;
                        try {
                            exif = new ExifInterface(cursor.getString(8));
                        } catch (Exception e) {
                            MojiLog.e(this, "", e);
                            // Inside do-while, continue jumps to the moveToNext() condition, so a
                            // skipped row still advances the cursor.
                            continue;
                        }
                        String datetime = exif.getAttribute(ExifInterface.TAG_DATETIME);
                        if (!TextUtils.isEmpty(datetime)) {
                            mediaItem = new MediaItem();
                            populateMediaItemFromCursor(mediaItem, getContentResolver(), cursor, BASE_CONTENT_STRING_IMAGES);

                            // Find image thumbnail
                            String[] projection = {MediaStore.Images.Thumbnails._ID, MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA};
                            // Looks up the thumbnail row whose IMAGE_ID equals this image's id and
                            // uses the first match. mThumbnailFilePath stays null when there is
                            // none, and the adapter then loads the full file.
                            Cursor mItemThumbnailCursor = getContentResolver().query(
                                    MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                                    projection,
                                    MediaStore.Images.Thumbnails.IMAGE_ID + "=?",
                                    new String[]{String.valueOf(mediaItem.mId)},
                                    null);

                            if (mItemThumbnailCursor != null && mItemThumbnailCursor.moveToFirst()) {
                                int dataColumn = mItemThumbnailCursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
                                mediaItem.mThumbnailFilePath = mItemThumbnailCursor.getString(dataColumn);
                            }
                            if (mItemThumbnailCursor != null) {
                                mItemThumbnailCursor.close();
                            }
                            // The handler becomes null in onDestroy, so after that the scan keeps
                            // running but posts nothing.
                            if (mLoadingHandler != null) {
                                mLoadingHandler.obtainMessage(999, mediaItem).sendToTarget();
                            }
                        }
                    } while (cursor.moveToNext());
                    cursor.close();
                }
            } catch (Exception e) {
                MojiLog.e(this, "", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // Sent after the try block, so the final UI update also happens when the query returns
            // nothing or throws.
            if (mLoadingHandler != null) {
                mLoadingHandler.sendEmptyMessage(998);
            }
            mIsLoading = false;
        }
    }


    private Handler mLoadingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 998:
                    // A final refresh shows every item beyond the first screenful that the 999
                    // case did not refresh for.
                    mMediaAdapter.notifyDataSetChanged();
                    tv_loading_alert.setText(R.string.loading_finish);
                    mLinearProgressView.setVisibility(View.GONE);
                    // Slides the loading panel down by its own height after a 500 ms delay over
                    // 800 ms; fill-after keeps it in the moved position.
                    TranslateAnimation loadAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                            TranslateAnimation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, 1f);
                    loadAnimation.setFillAfter(true);
                    loadAnimation.setDuration(800);
                    loadAnimation.setStartOffset(500);
                    rl_loading_layout.startAnimation(loadAnimation);
                    // An empty result replaces the grid with the no-photo layout.
                    if(mMediaItemList.size()==0){
                        ll_no_photo_layout.setVisibility(View.VISIBLE);
                         gv_choice_photo.setVisibility(View.GONE);
                    }
                    break;
                case 999:
                    mMediaItemList.add((MediaItem) msg.obj);
                    // we only need update adapter at the first loading view.
                    if (mMediaItemList.size() <= mPicLineInScreen) {
                        mMediaAdapter.notifyDataSetChanged();
                    }
                    // Progress is set only when an item arrives, e.g. item 3 of 12 rows gives
                    // 0.25.
                    mLinearProgressView.setPercent((float) mCurrentCount/ (float)mTotalCount);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Drops any queued 998/999 messages and nulls the handler so the worker's null checks stop
        // further posts.
        mLoadingHandler.removeCallbacksAndMessages(null);
        mLoadingHandler = null;
        super.onDestroy();
    }

}

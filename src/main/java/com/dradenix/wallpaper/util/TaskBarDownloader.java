/*
 * Downloads an APK from a URL into the shared download folder with a progress notification, then
 * launches the package installer. download() screens each request: non-APK URLs go to the system
 * viewer, an already saved file goes straight to the installer, and a name already in
 * downloadingList is refused. Otherwise a DownAsyncTask streams the body to a temporary file while
 * its UpdateThread redraws the notification from the latest percentage. downloadingList and the
 * notification id counters are static state shared by every task.
 */
package com.dradenix.wallpaper.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.data.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskBarDownloader {
    
    public static final String WEATHER_APK_NAME = "MojiWeather.apk";
    
    public static void download(Context context, String url) {
        download(context, url, "");
    }
    
    /**
     * The package name only reaches checkHasInstalled, which returns false, so the flow always
     * continues to the storage check.
     */
    public static void download(Context context, String url, String packagename) {
        // Remove the old weather apk first.
        File weatherapk = new File(Constants.PATH_SD_DOWNLOAD_FILE + WEATHER_APK_NAME);
        if (weatherapk != null) {
            weatherapk.delete();
        }
        // Is it already installed?
        if (checkHasInstalled(packagename)) {
            return;
        }
        // Without mounted external storage nothing can be saved, so the user is told and the call
        // ends.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(context, R.string.rc_nosdcardOrProtocted, Toast.LENGTH_LONG).show();
            return;
        }
        String downloadurl = url;
        String filename = downloadurl.substring(downloadurl.lastIndexOf("/") + 1);
        // Names not ending in .apk, including the empty name of a URL ending in a slash, are
        // handed to whichever activity views that URL instead of being downloaded.
        if (filename == null || filename.equals("") || !filename.endsWith(".apk")) {
            // This is not an APK file.
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setData(Uri.parse(downloadurl));
            context.startActivity(i);
            return;
        }
        filename = downloadurl.substring(downloadurl.lastIndexOf("/") + 1);
        // A finished download of the same name, matched without regard to case, is installed again
        // rather than fetched a second time.
        if (filename != null && judgeFileExist(context, filename)) {
            // If we found the file, try to install it.
            Intent fileintent = new Intent(Intent.ACTION_VIEW);
            fileintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            fileintent.setDataAndType(Uri.parse("file://" + Constants.PATH_SD_DOWNLOAD_FILE + filename),
                    "application/vnd.android.package-archive");
            context.startActivity(fileintent);
            return;
        }
        // A second request for a file whose task is still running only shows a toast.
        if (downloadingList.contains(filename)) {
            Toast.makeText(context, R.string.rc_downloading, Toast.LENGTH_SHORT).show();
            return;
        }
        ConnectivityManager connectivitymanager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = connectivitymanager.getActiveNetworkInfo();
        if (networkinfo == null) {
            Toast.makeText(context, R.string.rc_no_network, Toast.LENGTH_SHORT).show();
            return;
        }
        
        // The name is reserved before the task starts and released in onPostExecute; the task is
        // given the application context, not the caller's.
        downloadingList.add(filename);
        String[] urls = new String[] { downloadurl };
        DownAsyncTask downloadTask = new DownAsyncTask(context.getApplicationContext(), filename);
        downloadTask.execute(urls);
        
    }
    
    /**
     * Creates the download folder if needed, then scans its entries for a regular file whose name
     * equals filename ignoring case. Any exception, including the one from a null listing when the
     * folder cannot be read, is printed and reported as false.
     */
    public static boolean judgeFileExist(Context context, String filename) {
        try {
            String path = Constants.PATH_SD_DOWNLOAD_FILE;
            File destDir = new File(path);
            if (!destDir.exists()) {
                destDir.mkdir();
            }
            File[] files = destDir.listFiles();
            int i = 0;
            do {
                if (i >= files.length) {
                    return false;
                }
                if (!files[i].isDirectory() && files[i].getName().equalsIgnoreCase(filename)) {
                    return true;
                }
                i++;
            } while (true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    
    private static boolean checkHasInstalled(String packageName) {
        return false;
    }
    
    /**
     * Runs one download: onPreExecute posts an ongoing notification, doInBackground writes the
     * response to a .xxx temporary file, and onPostExecute reports the result, renames the file
     * and starts the installer. Progress flows from the worker through publishProgress into ratio,
     * which UpdateThread reads.
     */
    static final class DownAsyncTask extends AsyncTask<String, Integer, Boolean> {
        private static final int CONNECTTIMEOUT = 30000;
        
        private static final int DOWNLOAD_BUFFER_SIZE = 4096;
        private static final int MAX_PROGRESS = 100;
        private static final int READTIMEOUT = 30000;
        /**
         * sSync_obj guards sNotifyId and sNotifyCount, which all tasks share to hand out
         * notification ids.
         */
        private static Object sSync_obj = new Object();
        private static int sNotifyId = 1000;
        private static int sNotifyCount = 0;
        private Context mContext;
        private String mFileName;
        private Notification mNotification;
        private int mNotifyId;
        /**
         * Last published percentage, set by onProgressUpdate and read by UpdateThread and
         * onPostExecute.
         */
        private AtomicInteger ratio = new AtomicInteger(0);
        private NotificationManager nm;
        private UpdateThread mUpdateThread;
        
        DownAsyncTask(Context context, String fileName) {
            this.mContext = context;
            this.mFileName = fileName;
            synchronized (sSync_obj) {
                // When no task is running the ids restart at zero, so concurrent downloads get 0,
                // 1, 2 and so on, each keeping its id until it ends.
                if (sNotifyCount == 0) {
                    sNotifyId = 0;
                }
                this.mNotifyId = sNotifyId++;
                sNotifyCount++;
            }
            mUpdateThread = new UpdateThread();
        }
        
        @Override
        protected void onPreExecute() {
            nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            long when = System.currentTimeMillis();
            mNotification = new Notification(android.R.drawable.stat_sys_download, mContext.getString(R.string.rc_downloading), when);
            mNotification.icon = android.R.drawable.stat_sys_download;
            mNotification.flags |= Notification.FLAG_ONGOING_EVENT;
            RemoteViews mRemoteViews = new RemoteViews(mContext.getPackageName(), R.layout.download_notification);
            mNotification.contentView = mRemoteViews;
            mNotification.contentView.setTextViewText(R.id.rc_title, mFileName);
            Intent intent = new Intent();
            intent.setComponent(null);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Using the task's notification id as the request code keeps each download's
            // PendingIntent separate under FLAG_UPDATE_CURRENT.
            PendingIntent contentIntent = PendingIntent.getActivity(mContext, this.mNotifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            mNotification.contentIntent = contentIntent;
            nm.notify(mNotifyId, mNotification);
        }
        
        @Override
        protected Boolean doInBackground(String... params) {
            HttpURLConnection conn = null;
            try {
                URL url = new URL(params[0]);
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(CONNECTTIMEOUT);
                conn.setReadTimeout(READTIMEOUT);
                
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // getContentLength returns -1 when the server sends no length, which disables
                    // percentage updates below.
                    int totalSize = conn.getContentLength();
                    // The body goes to the name plus .xxx so that judgeFileExist never finds a
                    // partial file under the real APK name.
                    File file = new File(Constants.PATH_SD_DOWNLOAD_FILE + mFileName + ".xxx");
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    
                    byte[] buffer = new byte[DOWNLOAD_BUFFER_SIZE];
                    int bufferLength = 0;
                    int downloadedSize = 0;
                    FileOutputStream fileOut = new FileOutputStream(file);
                    InputStream inStream = null;
                    try {
                        inStream = conn.getInputStream();
                        
                        // open a child thread to update download's progress
                        mUpdateThread.start();
                        
                        while ((bufferLength = inStream.read(buffer)) > 0) {
                            fileOut.write(buffer, 0, bufferLength);
                            downloadedSize += bufferLength;
                            if (totalSize > 0) {
                                // The long cast keeps downloadedSize * 100 from overflowing int
                                // for files over about 21 MB; 2,048 of 8,192 bytes gives 25.
                                this.publishProgress((int) ((long) downloadedSize * MAX_PROGRESS / totalSize));
                            }
                        }
                    } finally {
                        try {
                            fileOut.close();
                        } finally {
                            if (inStream != null) {
                                inStream.close();
                            }
                        }
                    }
                    
                    // Success means the whole declared length arrived, or the length was unknown
                    // and the stream ended without an exception.
                    if (totalSize < 0 || downloadedSize == totalSize) {
                        return true;
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return false;
        }
        
        @Override
        protected void onPostExecute(Boolean result) {
            // Stopping and joining the progress thread first keeps it from redrawing the bar over
            // the final state.
            if (mUpdateThread.isAlive()) {
                mUpdateThread.interrupt();
                try {
                    mUpdateThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            mNotification.contentView.setViewVisibility(R.id.rc_progress_bar, View.GONE);
            mNotification.contentView.setTextViewText(R.id.rc_progress_text, ratio.get() + "%");
            mNotification.contentView.setViewVisibility(R.id.rc_paused_text, View.VISIBLE);
            if (result) {
                mNotification.tickerText = mContext.getString(R.string.rc_download_success);
                mNotification.contentView.setTextViewText(R.id.rc_paused_text, mContext.getString(R.string.rc_download_success));
            } else {
                mNotification.tickerText = mContext.getString(R.string.rc_download_fail);
                mNotification.contentView.setTextViewText(R.id.rc_paused_text, mContext.getString(R.string.rc_download_fail));
            }
            // Assigning rather than or-ing drops the ongoing flag, so the finished notification
            // clears when tapped.
            mNotification.flags = Notification.FLAG_AUTO_CANCEL;
            nm.notify(mNotifyId, mNotification);
            if (result) {
                File pendingDownloadFile = new File(Constants.PATH_SD_DOWNLOAD_FILE + mFileName + ".xxx");
                if (pendingDownloadFile != null && null != mFileName) {
                    // Moves the temporary file onto the APK name in the same folder before the
                    // installer is pointed at that name.
                    pendingDownloadFile.renameTo(new File(Constants.PATH_SD_DOWNLOAD_FILE, mFileName));
                    pendingDownloadFile.delete();
                    
                    // If we finished the download, try to install it.
                    Intent fileintent = new Intent(Intent.ACTION_VIEW);
                    fileintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    fileintent.setDataAndType(Uri.parse("file://" + Constants.PATH_SD_DOWNLOAD_FILE + mFileName),
                            "application/vnd.android.package-archive");
                    mContext.startActivity(fileintent);
                }
                // On success the notification is removed as the installer takes over; a failure
                // notification stays until tapped.
                nm.cancel(mNotifyId);
            }
            // Releasing the name and the count lets a later request retry the same file and lets
            // ids restart at zero.
            downloadingList.remove(mFileName);
            synchronized (sSync_obj) {
                sNotifyCount--;
            }
        }
        
        @Override
        protected void onProgressUpdate(Integer... values) {
            ratio.set(values[0]);
        }
        
        final class UpdateThread extends Thread {
            
            @Override
            public void run() {
                // Redraws the bar every 500 ms from the latest ratio; the loop ends once ratio
                // passes 100 or when the interrupt sent by onPostExecute reaches the sleep.
                for (int curRatio = ratio.get(); curRatio <= MAX_PROGRESS; curRatio = ratio.get()) {
                    mNotification.contentView.setProgressBar(R.id.rc_progress_bar, MAX_PROGRESS, curRatio, false);
                    mNotification.contentView.setTextViewText(R.id.rc_progress_text, curRatio + "%");
                    nm.notify(mNotifyId, mNotification);
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }
        }
        
    }
    
    /**
     * Names of files currently being downloaded, added in download() and removed in onPostExecute
     * whatever the result.
     */
    public static ArrayList<String> downloadingList = new ArrayList<String>();
}

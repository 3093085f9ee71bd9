/*
 * Downloads a game package from a URL into the external download directory on a background task,
 * shows its progress in a custom notification with a cancel button, and on success renames the
 * temporary file and opens it with the package installer. downloadGame checks that external
 * storage is mounted and then starts an AsyncDownloadTask. Each task takes a notification id from
 * the shared static counter and registers a receiver for the cancel broadcast. It writes the data
 * to a ".xxx" temporary file, while a helper thread copies the latest percentage into the
 * notification. Along the way the task sets gameInfo.gameState to DOWNLOADING, then DOWNLOADED or
 * DOWNLOADFAIL.
 */
package com.dradenix.wallpaper.model.main;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.data.AppDownloadInfo;
import com.dradenix.wallpaper.data.Constants;
import com.dradenix.wallpaper.util.MojiAsyncTask;
import com.dradenix.wallpaper.util.log.MojiLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

public class OpenGameDownloadMgr {

	/**
	 * Created when the class loads; the constructor is private, so getInstance always returns this
	 * one instance.
	 */
	private static OpenGameDownloadMgr gameDownloadMgr = new OpenGameDownloadMgr();

	private OpenGameDownloadMgr() {
	}

	public static OpenGameDownloadMgr getInstance() {
		return gameDownloadMgr;
	}

	/**
	 * Each new task reads this value and then increments it, so successive tasks get 9201, 9202
	 * and so on; the same id also serves as the PendingIntent request code.
	 */
	public static int notificationId = 9201;

	/**
	 * 游戏下载
	 * 
	 * @param context
	 * @param gameUrl
	 * @param gameInfo
	 */
	@SuppressLint("NewApi")
	public void downloadGame(Context context, String gameUrl,
			AppDownloadInfo gameInfo) {
		// When storage is not MEDIA_MOUNTED, only a toast is shown and gameInfo is left unchanged.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(
					context,
					com.dradenix.wallpaper.R.string.rc_nosdcardOrProtected,
					Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(
					context,
					com.dradenix.wallpaper.R.string.open_app_downd_start,
					Toast.LENGTH_LONG).show();
			AsyncDownloadTask downloadTask = new AsyncDownloadTask(context,
					gameUrl, gameInfo);
			downloadTask.execute();
		}
	}

	/**
	 * 异步 任务下载
	 * 
	 */
	public class AsyncDownloadTask extends MojiAsyncTask<Void, Integer, Boolean> {

		private Context context;
		private String gameUrl;
		private Notification notification;
		private NotificationManager notificationMgr;
		private int notifiId;
		private AppDownloadInfo gameInfo;
		private BroadcastReceiver mReceiver;
		private String gameName;
		/**
		 * Holds the last percentage published from doInBackground; it is read by the UpdateRatio
		 * thread and by onPostExecute on other threads, hence the atomic type.
		 */
		private final AtomicInteger ratio = new AtomicInteger();
		private UpdateRatio updateRatio;

		public AsyncDownloadTask(Context context, String gameUrl,
				AppDownloadInfo gameInfo) {
			this.context = context;
			this.gameUrl = gameUrl;
			this.gameInfo = gameInfo;
			this.notifiId = notificationId++;
			updateRatio = new UpdateRatio();
			// The receiver is registered before execute, so a cancel broadcast is handled from
			// then on; it is unregistered on cancel or on failure.
			initBroadcastReceiver();
		}

		private void initBroadcastReceiver() {
			mReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					// gameName carries a timestamp, so several running tasks can share one action
					// string and only the task whose cancel button was tapped reacts.
					if (intent != null
							&& gameName.equals(intent.getStringExtra("gameName"))) {
						cancleDownload();
					}
				}
			};
			context.registerReceiver(mReceiver, new IntentFilter(
					"CANCLE_DOWNLOAD_GAME"));
		}

		private void unRegisterReceiver() {
			// Any exception here is ignored, for example when an earlier cancel has already
			// unregistered the receiver.
			try {
				if (mReceiver != null) {
					context.unregisterReceiver(mReceiver);
				}
			} catch (Exception e) {
			}

		}

		private void cancleDownload() {
			unRegisterReceiver();
			// cancel(true) interrupts the background thread; the progress thread is stopped and
			// the notification removed separately below.
			cancel(true);
			if (updateRatio != null && updateRatio.isAlive()) {
				updateRatio.interrupt();
				updateRatio = null;
			}
			notificationMgr.cancel(notifiId);
			gameInfo.gameState = AppDownloadInfo.State.DOWNLOADFAIL;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			gameInfo.gameState = AppDownloadInfo.State.DOWNLOADING;
			// The millisecond suffix makes every download name unique; a URL ending in /game.apk
			// yields "game.apk" followed by the current time in milliseconds.
			gameName = new File(gameUrl).getName() + System.currentTimeMillis();
			File destfile = new File(Constants.PATH_SD_DOWNLOAD_FILE, gameName);
			File tempDestFile = new File(Constants.PATH_SD_DOWNLOAD_FILE,
					gameName + ".xxx");
			if (destfile.exists()) {
				// delFile takes a plain string, so the path is built by concatenation, which
				// requires the directory constant to end with a separator.
				delFile(Constants.PATH_SD_DOWNLOAD_FILE + gameName);
			}

			if (tempDestFile.exists()) {
				delFile(Constants.PATH_SD_DOWNLOAD_FILE + gameName + ".xxx");
			}

			long when = System.currentTimeMillis();
			notificationMgr = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notification = new Notification(
					android.R.drawable.stat_sys_download,
					context.getString(R.string.rc_downloading), when);
			notification.contentView = new RemoteViews(
					context.getPackageName(),
					R.layout.recommend_notification_9);
			notification.contentView
					.setTextViewText(R.id.rc_title, gameName);
			// FLAG_AUTO_CANCEL removes the notification when the user taps it.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notificationMgr.notify(notifiId, notification);

			Intent intentNotifi = new Intent();
			intentNotifi.setAction("CANCLE_DOWNLOAD_GAME");
			intentNotifi.putExtra("gameName", gameName);
			// 发送广播

			PendingIntent pendIntentNotifi = PendingIntent.getBroadcast(
					context, notifiId, intentNotifi,
					PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentView.setOnClickPendingIntent(R.id.btn_cancle,
					pendIntentNotifi);

		}

		@Override
		protected Boolean doInBackground(Void... params) {
			HttpURLConnection urlConnection = null;
			FileOutputStream fos = null;
			InputStream is = null;
			Boolean result = false;

			try {
				URL url = new URL(gameUrl);
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setConnectTimeout(30000);
				urlConnection.setReadTimeout(30000);
				// Any status other than 200 returns false without creating the file.
				if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					result = false;
				} else {
					// getContentLength is -1 when the server sends no length; then no progress is
					// published, and any completed read counts as success.
					int totalSize = urlConnection.getContentLength();
					File filePath = new File(Constants.PATH_SD_DOWNLOAD_FILE);
					if (!filePath.exists()) {
						filePath.mkdirs();
					}

					File file = new File(Constants.PATH_SD_DOWNLOAD_FILE,
							gameName + ".xxx");
					if (!file.exists()) {
						file.createNewFile();
					}

					byte[] buffer = new byte[4096];
					int bufferLength = 0;
					double downloadedSize = 0;
					fos = new FileOutputStream(file);
					is = urlConnection.getInputStream();
					// The progress thread starts only after the stream is open, which is why
					// onPostExecute checks isAlive before interrupting it.
					updateRatio.start();
					while ((bufferLength = is.read(buffer)) > 0) {
						fos.write(buffer, 0, bufferLength);
						downloadedSize += bufferLength;
						if (totalSize > 0) {
							// Computed in double so 100 * size cannot overflow int; for example,
							// 1048576 of 4194304 bytes gives 25.
							int ratio = (int) (100 * downloadedSize / totalSize);
							publishProgress(ratio);
						}
					}
					// With a known length, the byte count must match exactly, so a stream that
					// ends early leaves the result false.
					if (totalSize < 0 || downloadedSize == totalSize) {
						result = true;
					}
				}

			} catch (Exception e) {
				// Timeouts after 30 seconds, interruption from cancel(true) and I/O errors all
				// land here and keep the result false.
				MojiLog.e("OpenGameDownloadMgr", e.toString());
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (Exception e) {
						MojiLog.e("OpenGameDownloadMgr", e.toString());
					}
				}

				if (is != null) {
					try {
						is.close();
					} catch (Exception e) {
						MojiLog.w("OpenGameDownloadMgr", e);
					}
				}

				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Stopping the progress thread and waiting for it ensures that its notify cannot
			// overwrite the final state set below.
			if (updateRatio.isAlive()) {
				updateRatio.interrupt();
				try {
					updateRatio.join();
				} catch (InterruptedException e) {
					MojiLog.w("OpenGameDownloadMgr", e);
				}
			}
			notification.contentView.setViewVisibility(R.id.rc_progress_bar,
					View.GONE);
			// Shows the last published ratio: 100% after a full download, or the partial value on
			// failure.
			notification.contentView.setTextViewText(R.id.rc_progress_text,
					ratio.get() + "%");
			notification.contentView.setViewVisibility(R.id.rc_paused_text,
					View.VISIBLE);
			if (result) {

				notification.tickerText = context
						.getString(R.string.rc_download_success);
				notification.contentView
						.setTextViewText(R.id.rc_paused_text, context
								.getString(R.string.rc_download_success));
			} else {
				notification.tickerText = context
						.getString(R.string.rc_download_fail);
				notification.contentView.setTextViewText(R.id.rc_paused_text,
						context.getString(R.string.rc_download_fail));
			}
			notificationMgr.notify(notifiId, notification);
			if (result) {
				File tempDestFile = new File(Constants.PATH_SD_DOWNLOAD_FILE,
						gameName + ".xxx");
				if (tempDestFile.exists()) {
					// ACTION_VIEW with the package-archive MIME type hands the file to the
					// installer; FLAG_ACTIVITY_NEW_TASK allows starting it from a non-activity
					// context.
					tempDestFile.renameTo(new File(
							Constants.PATH_SD_DOWNLOAD_FILE, gameName));
					tempDestFile.delete();
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					Uri uri = Uri.fromFile(new File(
							Constants.PATH_SD_DOWNLOAD_FILE, gameName));
					intent.setDataAndType(uri,
							"application/vnd.android.package-archive");
					context.startActivity(intent);
				}
				gameInfo.gameState = AppDownloadInfo.State.DOWNLOADED;
				notificationMgr.cancel(notifiId);
			} else {
				gameInfo.gameState = AppDownloadInfo.State.DOWNLOADFAIL;
				unRegisterReceiver();
				// Failure also removes the partial temporary file.
				delFile(Constants.PATH_SD_DOWNLOAD_FILE + gameName + ".xxx");
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// Runs on the main thread and only stores the value; UpdateRatio draws it on its next
			// pass.
			ratio.set((values[0]));

		}

		/**
		 * Redraws the notification every 500 ms from ratio. The loop ends when a value above 100
		 * is read, or when an interrupt makes sleep throw, which breaks out.
		 */
		final class UpdateRatio extends Thread {
			@Override
			public void run() {
				super.run();
				int i = ratio.get();
				while (i <= 100) {
					try {
						notification.contentView.setProgressBar(
								R.id.rc_progress_bar, 100, i, false);
						notification.contentView.setTextViewText(
								R.id.rc_progress_text, i + "%");
						notificationMgr.notify(notifiId, notification);
						Thread.sleep(500);
						i = ratio.get();
					} catch (Exception e) {
						MojiLog.e("OpenGameDownloadMgr", "", e);
						break;
					}
				}
			}
		}
	}

	/**
	 * 删除文件
	 * 
	 * @param filePathAndName
	 *            要删除文件的路径
	 * @return 未发生异常时返回 true
	 */

	public static boolean delFile(String filePathAndName) {
		boolean delFlag = false;
		try {
			File myDelFile = new File(filePathAndName);
			// 将要删除的文件重命名后删除
			File myDelFileNew = new File(filePathAndName + System.currentTimeMillis());
			// The file is renamed before being deleted. The second delete covers the case where
			// the rename failed and the original still exists. The method returns true whenever no
			// exception occurs, even if nothing was removed.
			myDelFile.renameTo(myDelFileNew);
			myDelFileNew.delete();
			myDelFile.delete(); // 删除文件
			delFlag = true;
		} catch (Exception e) {
			MojiLog.e("OpenGameDownloadMgr", "delFile Exception ", e);
		}
		return delFlag;
	}

}

/*
 * Downloads a zip archive over HTTP on a background thread, checks its MD5 against an expected
 * value, and extracts it into a save directory. run() streams the response into a file, then calls
 * unZipFile only when the hashes match. unZipFile reports success through the callback, passing
 * along the hash. On any exception, or a failing close, both methods hand the save directory to
 * FileUtil.delAllFile.
 */
package com.dradenix.wallpaper.model.main;

import android.text.TextUtils;

import com.dradenix.wallpaper.util.FileUtil;
import com.dradenix.wallpaper.util.MD5Util;
import com.dradenix.wallpaper.util.log.MojiLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DownloadZipAndUnZipThread extends Thread {
    /**
     * Concatenated directly with file and entry names, so the resulting paths fall inside this
     * directory only when it ends with a separator.
     */
    private final String mSavePath;
    private final String mUrl;
    private DownloadSuccessCallback mCallback;
    private String mZipMD5;

    public DownloadZipAndUnZipThread(String url, String savePath, String zipMD5, DownloadSuccessCallback callback) {
        mUrl = url;
        mSavePath = savePath;
        mZipMD5 = zipMD5;
        mCallback = callback;
    }

    @Override
    public void run() {
        InputStream input = null;
        FileOutputStream output = null;
        HttpURLConnection conn = null;

        try {

            if (!TextUtils.isEmpty(mUrl)) {
                String fileName = new File(mUrl).getName();
                // For a URL ending in "/pack.zip" this gives "pack"; a name without ".zip" makes
                // indexOf return -1, so substring throws and the catch below runs.
                fileName = fileName.substring(0, fileName.indexOf(".zip"));
                File dir = new File(mSavePath);
                if (!dir.exists()) {
                    boolean isSuccess = dir.mkdirs();
                }
                // The archive is stored without its extension, for example at mSavePath + "pack",
                // and unZipFile is later given this same path.
                File file = new File(mSavePath + fileName);

                URL url = new URL(mUrl);
                conn = (HttpURLConnection) url.openConnection();
                // Only the connect phase has a 5000 ms limit; reads from the stream have no
                // timeout set here.
                conn.setConnectTimeout(5000);
                conn.setRequestMethod("GET");
                // Any non-200 response is only logged: there is no cleanup and the callback is not
                // called.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

                    input = conn.getInputStream();
                    if (input != null) {
                        if (!file.exists()) {
                            boolean isSuccess = file.createNewFile();
                        }
                        // Opening the stream truncates an existing file of the same name, so an
                        // earlier download is overwritten rather than appended to.
                        output = new FileOutputStream(file);
                        byte[] buffer = new byte[512];
                        int read;

                        while ((read = input.read(buffer)) > 0) {
                            output.write(buffer, 0, read);
                        }
                        // Flushing before hashing ensures all written bytes are in the file when
                        // the hash is computed; the stream itself is closed in finally.
                        output.flush();
                        // only unzip when the downloaded file matches the expected MD5
                        String fileMD5 = MD5Util.encryptToMD5(file);
                        boolean md5Matches = false;
                        // A null hash is treated as a mismatch, and a mismatch ends the run with
                        // no callback.
                        if (fileMD5 != null) {
                            md5Matches = mZipMD5.equals(fileMD5);
                        }
                        if (md5Matches) {
                            MojiLog.d(this, "执行了解压方法");
                            // The boolean result is ignored; unZipFile handles its own failure
                            // cleanup.
                            unZipFile(mSavePath + fileName, fileMD5);
                        } else {
                            MojiLog.d(this, "无法执行解压方法");
                        }

                    }
                } else {
                    MojiLog.d(this, "请求url失败");
                    MojiLog.d(this, mUrl);
                }
            }

        } catch (Exception e) {
            MojiLog.e(this, "download_exception", e);
            FileUtil.delAllFile(mSavePath);
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                MojiLog.e(this, e + "");
                FileUtil.delAllFile(mSavePath);
            }
            try {
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                MojiLog.e(this, e + "");
                FileUtil.delAllFile(mSavePath);
            }

            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @SuppressWarnings("rawtypes")
    public boolean unZipFile(String zipPath, String fileMD5) {
        InputStream input = null;
        OutputStream output = null;
        ZipFile zipFile = null;
        try {
            File unZipFile = new File(zipPath);
            zipFile = new ZipFile(unZipFile);
            // The canonical form resolves ".." and links, so an entry named "../x" yields a path
            // that fails the startsWith check below.
            String savePath = new File(mSavePath).getCanonicalPath();
            ZipEntry zipEntry;
            Enumeration enumeration = zipFile.entries();
            while (enumeration.hasMoreElements()) {
                zipEntry = (ZipEntry) enumeration.nextElement();

                // The previous entry's stream is closed before the next one opens, so at most one
                // is open at a time; the last is closed in finally.
                if (input != null) {
                    input.close();
                }

                input = zipFile.getInputStream(zipEntry);

                // entry names are re-decoded as GB2312
                String filPath = mSavePath + zipEntry.getName();
                // ISO-8859-1 maps each char back to a single byte, recovering the raw bytes before
                // they are reinterpreted.
                filPath = new String(filPath.getBytes("8859_1"), "GB2312");
                File file = new File(filPath);
                // skip entries that would be written outside the save directory
                if (!file.getCanonicalPath().startsWith(savePath + File.separator)) {
                    continue;
                }
                if (zipEntry.isDirectory()) {
                    boolean isDir = file.mkdirs();
                    continue;
                }
                if (!file.exists()) {
                    if (!file.getParentFile().exists()) {
                        boolean isSet = file.getParentFile().mkdirs();
                    }
                    boolean isSec = file.createNewFile();

                }
                // As with input, the previous entry's output is closed here; the last one is
                // flushed and closed in finally.
                if (output != null) {
                    output.close();
                }
                output = new FileOutputStream(file);

                int realLength;
                byte[] buffer = new byte[8 * 1024];
                while ((realLength = input.read(buffer)) > 0) {
                    output.write(buffer, 0, realLength);
                }

            }
            MojiLog.d(this, "success");
            // Runs on this worker thread, not the caller's, and requires a non-null callback.
            mCallback.onUnZipSuccess(fileMD5);
            return true;

        } catch (Exception e) {
            MojiLog.e(this, e +
                    "");
            // Failure leaves whatever extraction state delAllFile does not remove; the caller in
            // run() does not inspect the result.
            FileUtil.delAllFile(mSavePath);
            return false;

        } finally {
            try {
                if (output != null) {
                    output.flush();
                    output.close();
                }
            } catch (IOException e) {
                MojiLog.e(this, e +
                        "");
                FileUtil.delAllFile(mSavePath);
            }

            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                MojiLog.e(this, e +
                        "");
                FileUtil.delAllFile(mSavePath);
            }

            try {
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (IOException e) {
                MojiLog.e(this, e +
                        "");
                FileUtil.delAllFile(mSavePath);
            }

        }
    }
}

/*
 * Static helpers over java.io paths: existence checks, folder creation, writing and reading text,
 * recursive deletion, checks by file extension, and turning a file or media Uri into a path. Write
 * and read failures are logged rather than thrown, so callers get no error signal from them.
 */
package com.dradenix.wallpaper.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.dradenix.wallpaper.util.log.MojiLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Locale;

/**
 * SD卡文件操作
 */
public class FileUtil {

    private static final String TAG = "FileUtil";

    public static boolean isHaveFile(String path) {
        // Returns true for an existing directory as well as for a file.
        return new File(path).exists();
    }

    public static boolean newFolder(String path) {
        // mkdirs returns false when the folder already exists, so false does not always mean the
        // folder is missing.
        return new File(path).mkdirs();
    }

    /**
     * 新建（或覆盖）文件并写入内容
     */
    public static void newFile(String path, String content) {
        FileWriter writer = null;
        try {
            // FileWriter truncates an existing file and writes in the platform default charset.
            writer = new FileWriter(path);
            writer.write(content);
        } catch (Exception e) {
            MojiLog.e(TAG, "new file error", e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 删除文件夹下的所有文件和子文件夹，文件夹本身保留
     */
    public static void delAllFile(String path) {
        File[] children = new File(path).listFiles();
        // listFiles returns null when the path is not a directory or cannot be read, and the
        // method then returns without doing anything.
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Recurses through delFolder to the full nesting depth. The results of delete are
                // ignored, so a file that cannot be deleted stays without any notice.
                delFolder(child.getPath());
            } else {
                child.delete();
            }
        }
    }

    /**
     * 删除文件夹及其中的全部内容
     */
    public static void delFolder(String path) {
        delAllFile(path);
        // A directory delete succeeds only when the directory is empty, which is why delAllFile
        // runs first.
        new File(path).delete();
    }

    public static boolean checkIsTxtFile(String fileName) {
        // Locale.US keeps lower-casing independent of the device locale; under a Turkish locale,
        // for example, "I" would not lower to "i".
        return fileName.toLowerCase(Locale.US).endsWith(".txt");
    }

    public static boolean checkIsImageFile(String fileName) {
        String name = fileName.toLowerCase(Locale.US);
        // Only the name's extension is checked, not the file content.
        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                || name.endsWith(".gif") || name.endsWith(".bmp") || name.endsWith(".webp");
    }

    /**
     * @return 文本内容，各行以换行连接，末尾没有换行；读取失败时返回""
     */
    public static String readTxtFile(String path) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            String line;
            while ((line = reader.readLine()) != null) {
                // Puts a newline only between lines, so a file containing "a\nb\n" reads back as
                // "a\nb", and an empty file reads as "".
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(line);
            }
        } catch (Exception e) {
            MojiLog.e(TAG, "read txt file error", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    /**
     * @return file:// 的路径，或媒体库中图片的文件路径
     */
    public static String getRealPathFromUri(Uri uri, Context context) {
        // For a file Uri, the path is taken straight from the Uri, with no query.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // Any other Uri is queried for the media DATA column. The method returns null when the
        // cursor is null or has no row, and getColumnIndexOrThrow throws if the column is absent.
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                }
            } finally {
                cursor.close();
            }
        }
        return path;
    }
}

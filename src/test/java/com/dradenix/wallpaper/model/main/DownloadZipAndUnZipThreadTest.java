/*
 * Tests DownloadZipAndUnZipThread against ContentServer's CDN and pack list, and
 * MainComUtils.isNeedDownloadByCompareMD5 against the files left in the save path. download starts
 * the thread, joins it and returns the md5 the callback received, or null when it never called
 * back. The second test calls unZipFile directly on a zip written into the save path.
 */
package com.dradenix.wallpaper.model.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.dradenix.stubs.ContentServer;
import com.dradenix.stubs.PackEndpoints;
import com.dradenix.wallpaper.util.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The md5 check of a downloaded pack: only a zip that matches the md5 of the list is unzipped,
 * and a pack counts as on the sd card once its nine pictures and scenes, the zip and the md5 file
 * of the same md5 are there.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadZipAndUnZipThreadTest {

    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        // A mounted card is needed for the save paths under external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A fresh server per test, stopped again in tearDown.
        server = ContentServer.start();
    }

    @After
    public void tearDown() {
        ContentServer.stop();
    }

    private static String download(PackEndpoints.Pack pack, String savePath) throws InterruptedException {
        // A one-element array lets the lambda store the md5. join guarantees the write is visible
        // here once the thread ends.
        String[] unzipped = {null};
        Thread thread = new DownloadZipAndUnZipThread(pack.info.get("zipPath").getAsString(), savePath,
                pack.info.get("zipmd5").getAsString(), md5 -> unzipped[0] = md5);
        thread.start();
        thread.join();
        return unzipped[0];
    }

    @Test
    public void onlyAZipMatchingItsMd5IsUnzipped() throws Exception {
        // Any one pack of the server works, namely whichever the map's iteration yields first.
        PackEndpoints.Pack pack = server.packs.packs.values().iterator().next();
        String md5 = pack.info.get("zipmd5").getAsString();
        String savePath = MainComUtils.getSavePath(pack.id());
        String zipPath = "/wallpaper/zip/" + pack.id() + ".zip";
        byte[] zip = server.cdn.get(zipPath);

        // the zip on the cdn is not the one the list gave the md5 of
        server.cdn.put(zipPath, PackEndpoints.md5(zip).getBytes());
        assertNull(download(pack, savePath));
        assertFalse(new File(savePath + "weather_bg_rain.jpg").exists());
        // Nothing was unzipped, so the pack still needs downloading.
        assertTrue(MainComUtils.isNeedDownloadByCompareMD5(pack.id(), md5));

        server.cdn.put(zipPath, zip);
        assertEquals(md5, download(pack, savePath));
        assertTrue(new File(savePath + "weather_bg_rain.jpg").isFile());
        // The unzipped files alone are not enough. The check turns false only once md5.txt holds
        // the same md5, and a different md5 makes it true again.
        assertTrue(MainComUtils.isNeedDownloadByCompareMD5(pack.id(), md5));
        FileUtil.newFile(savePath + "md5.txt", md5);
        assertFalse(MainComUtils.isNeedDownloadByCompareMD5(pack.id(), md5));
        assertTrue(MainComUtils.isNeedDownloadByCompareMD5(pack.id(), "a newer md5"));
    }

    @Test
    public void aZipWithADirectoryEntryUnzipsTheFilesInIt() throws Exception {
        String savePath = MainComUtils.getSavePath(77);
        new File(savePath).mkdirs();
        File zip = new File(savePath + "pack.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // A directory entry precedes the file inside it, so unzipping must create the folder
            // and not fail on the bare entry.
            out.putNextEntry(new ZipEntry("scene/"));
            out.putNextEntry(new ZipEntry("scene/weather_bg_rain.jpg"));
            out.write(1);
        }
        String[] unzipped = {null};
        // unZipFile runs on this thread without start(), and still reports the given md5 through
        // the callback.
        assertTrue(new DownloadZipAndUnZipThread("", savePath, "md5", md5 -> unzipped[0] = md5)
                .unZipFile(zip.getPath(), "md5"));
        assertEquals("md5", unzipped[0]);
        assertTrue(new File(savePath + "scene/weather_bg_rain.jpg").isFile());
    }
}

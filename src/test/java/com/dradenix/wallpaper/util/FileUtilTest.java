/*
 * Checks FileUtil's text writing and reading and its two folder deletions against a JUnit
 * temporary folder, which is removed after each test.
 */
package com.dradenix.wallpaper.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

public class FileUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writtenTextReadsBackWithoutTrailingNewline() {
        String path = tmp.getRoot().getPath() + "/md5.txt";
        // The single trailing newline is gone when the text is read back.
        FileUtil.newFile(path, "0cc175b9c0f1b6a831c399e269772661\n");
        assertEquals("0cc175b9c0f1b6a831c399e269772661", FileUtil.readTxtFile(path));
        FileUtil.newFile(path, "a\nb");
        // A newline between lines survives the read, so only the final one is dropped.
        assertEquals("a\nb", FileUtil.readTxtFile(path));
    }

    @Test
    public void delAllFileEmptiesTheFolderAndDelFolderRemovesIt() throws Exception {
        File pack = tmp.newFolder("WeatherBg7");
        new File(pack, "md5.txt").createNewFile();
        File inner = new File(pack, "inner");
        assertTrue(FileUtil.newFolder(inner.getPath()));
        new File(inner, "weather_bg_rain.jpg").createNewFile();

        // Nested files and subfolders go, but the folder itself stays and is left empty.
        FileUtil.delAllFile(pack.getPath());
        assertTrue(FileUtil.isHaveFile(pack.getPath()));
        assertEquals(0, pack.list().length);

        new File(pack, "weather_bg_fog.jpg").createNewFile();
        // Removes the folder even while it still holds a file.
        FileUtil.delFolder(pack.getPath());
        assertFalse(FileUtil.isHaveFile(pack.getPath()));
    }
}

/*
 * Checks MD5Util's string and file digests against the well-known MD5 of "abc", and its answer for
 * a file that cannot be read.
 */
package com.dradenix.wallpaper.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;

public class MD5UtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void stringDigestIsLowerCaseHex() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.encryptToMD5("abc"));
    }

    @Test
    public void fileDigestMatchesItsContentAndIsNullWhenUnreadable() throws Exception {
        File zip = tmp.newFile("pack.zip");
        FileOutputStream out = new FileOutputStream(zip);
        out.write("abc".getBytes("UTF-8"));
        out.close();
        // The file holds the same three bytes as the string, so both digests must be equal.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.encryptToMD5(zip));
        // A missing file yields null instead of an exception.
        assertNull(MD5Util.encryptToMD5(new File(tmp.getRoot(), "missing.zip")));
    }
}

/*
 * Names each disk-cache file after the MD5 of its image URI, which is 32 lowercase hex characters.
 */
package com.dradenix.wallpaper.util;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

/**
 * 图片磁盘缓存的文件名：图片地址的md5
 */
public class MojiMD5FileName implements FileNameGenerator {

    @Override
    public String generate(String imageUri) {
        return MD5Util.encryptToMD5(imageUri);
    }
}

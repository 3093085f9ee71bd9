/*
 * Response to a picture upload, returning the uploaded picture record with the return code.
 */
package com.dradenix.wallpaper.network.entity;

import com.dradenix.wallpaper.data.PublishPic;

public class PublishPicResp extends MojiBaseResp {

    /**
     * 用户上传的图片
     */
    public PublishPic picture;


}

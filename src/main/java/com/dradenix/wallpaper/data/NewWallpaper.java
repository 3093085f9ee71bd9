/*
 * Ties a picture, an animation, a filter name, a preview path and a weather id together as one
 * wallpaper selection.
 */
package com.dradenix.wallpaper.data;

public class NewWallpaper{
    public long     pictureId;
    public long      animatedId;
    public String   pictureFilter;
    public String previewPath;
    public long weatherId;
    public NewWallpaper(long pictureId,long animatedId,String pictureFilter,String previewPath,long weatherId){
        this.pictureId = pictureId;
        this.animatedId = animatedId;
        this.pictureFilter = pictureFilter;
        this.previewPath = previewPath;
        this.weatherId = weatherId;
    }
    
    /**
     * Produces brace-wrapped key:value text in field order. For example, ids 5 and 7, filter
     * "HDR", path "/p.png" and weather 3 give
     * {pictureId:5,animatedId:7,pictureFilter:HDR,previewPath:/p.png,weatherId:3}. A null string
     * field prints as null.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{pictureId:").append(pictureId)
                .append(",animatedId:").append(animatedId)
                .append(",pictureFilter:").append(pictureFilter)
                .append(",previewPath:").append(previewPath)
                .append(",weatherId:").append(weatherId)
                .append("}");
        return builder.toString();
    }
}

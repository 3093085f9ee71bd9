/*
 * Posts one file to a caller-supplied upload URL and returns the server's body as a plain String,
 * with no parsing.
 */
package com.dradenix.wallpaper.net;

import com.dradenix.wallpaper.net.kernel.BaseUgcupAsyncRequest;
import com.dradenix.wallpaper.net.kernel.HttpMethodEnum;
import com.dradenix.wallpaper.net.kernel.MojiRequestParams;
import com.dradenix.wallpaper.net.kernel.RequestCallback;

import java.io.File;
import java.io.FileNotFoundException;

public class CommUploadRequest extends BaseUgcupAsyncRequest<String> {

    private File mFile;

    public CommUploadRequest(String upUrl, File file , RequestCallback<String> callback) {
        super(upUrl, callback);
        mFile = file;
    }

    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams params = new MojiRequestParams();
        // A FileNotFoundException from putting the file is only printed, so setParams still goes
        // on to add the name and return the params.
        try {
            params.put("Image", mFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // The name sent is always "and.jpg", whatever the file is actually called.
        params.put("Image_name", "and.jpg");
        return params;
    }

    @Override
    protected HttpMethodEnum httpMethodEnum() {
        return HttpMethodEnum.POST;
    }

    @Override
    protected String parseJson(String respInfo) throws Exception {
        // The body is passed through untouched, so interpreting it is left to the callback.
        return respInfo;
    }

}

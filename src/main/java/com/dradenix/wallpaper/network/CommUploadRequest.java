/*
 * Uploads one file as a POST to a URL the caller supplies, and returns the raw response text
 * without parsing it. The file is stored at construction and only put into the parameters when
 * setParams runs.
 */
package com.dradenix.wallpaper.network;

import com.dradenix.wallpaper.network.kernel.BaseUgcupAsyncRequest;
import com.dradenix.wallpaper.network.kernel.HttpMethodEnum;
import com.dradenix.wallpaper.network.kernel.MojiRequestParams;
import com.dradenix.wallpaper.network.kernel.RequestCallback;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 
 * <pre>
 * <b>功能描述：</b>通用文件上传
 * </pre>
 * 
 */
public class CommUploadRequest extends BaseUgcupAsyncRequest<String> {

    private File mFile;

    /**
     * CommUploadRequest
     * 
     * @param URL 上传URL
     * @param file 上传文件
     * @param cb 回调
     */
    public CommUploadRequest(String URL, File file, RequestCallback<String> cb) {
        super(URL, cb);

        this.mFile = file;
    }

    @Override
    protected String parseJson(String jsonStr) throws Exception {
        return jsonStr;
    }

    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams params = new MojiRequestParams();
        // put with a File declares FileNotFoundException; if it is thrown, the stack trace is
        // printed and the parameters are still returned without an Image entry but with
        // Image_name.
        try {
            params.put("Image", mFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // The upload name is always the fixed string and.jpg, whatever the real file is called.
        params.put("Image_name", "and.jpg");
        return params;
    }

    @Override
    protected HttpMethodEnum httpMethodEnum() {
        return HttpMethodEnum.POST;
    }
}

/*
 * Common base of the response entities, holding the return code; ok() delegates to it and throws
 * NullPointerException if rc was never set.
 */
package com.dradenix.wallpaper.network.entity;

import com.dradenix.wallpaper.network.kernel.RespRC;

import java.io.Serializable;

public class MojiBaseResp implements Serializable {
    /**
     * 返回码
     */
    public RespRC rc;


    /**
     * 请求是否成功
     */
    public boolean ok() {
        return rc.ok();
    }

}

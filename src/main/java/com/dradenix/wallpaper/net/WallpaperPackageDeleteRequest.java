/*
 * Sends a JSON POST to delWallPaper listing the wallpaper ids to delete. The constructor copies
 * the given ids into its own list, and setParams returns null. postParams wraps the common
 * parameters and the output of getParamsJson into {"common":..., "params":...}, encoded as a UTF-8
 * string entity. The reply is parsed with Gson into MojiBaseResp.
 */
package com.dradenix.wallpaper.net;

import com.google.gson.Gson;
import com.dradenix.wallpaper.net.entity.MojiBaseResp;
import com.dradenix.wallpaper.net.kernel.BaseWallpaperAsyncRequest;
import com.dradenix.wallpaper.net.kernel.MojiRequestParams;
import com.dradenix.wallpaper.net.kernel.RequestCallback;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class WallpaperPackageDeleteRequest extends BaseWallpaperAsyncRequest<MojiBaseResp>{

    /**
     * Filled by addAll in the constructor, so later changes to the caller's list do not alter what
     * is sent; a null list throws there.
     */
    private List<Long> IDs = new ArrayList<Long>();
    public WallpaperPackageDeleteRequest(List<Long> ids ,RequestCallback<MojiBaseResp> requestCallback) {
        super("/delWallPaper", requestCallback);
        this.IDs.addAll(ids);
    }

    @Override
    protected MojiRequestParams setParams() {
        return null;
    }

    @Override
    protected MojiBaseResp parseJson(String fullJson) throws Exception {
        return new Gson().fromJson(fullJson, MojiBaseResp.class);
    }

    @Override
    protected HttpEntity postParams() {
        // Stays null if building the JSON or the entity throws, because the exception is only
        // printed.
        HttpEntity he = null;

        try {
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("common", MojiRequestParams.getWallpaperCommParam());
            JSONObject paramsObject = this.getParamsJson();

            jsonParam.put("params", paramsObject);

            he = new StringEntity(jsonParam.toString(), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return he;
    }

    private JSONObject getParamsJson() {
        JSONObject jsonObject = new JSONObject();

        try {

            // With an empty id list the params object is {} and wallPaper_ids is omitted; ids 3
            // and 7 give {"wallPaper_ids":[3,7]}.
            if(!this.IDs.isEmpty()){
                JSONArray jsonArray = new JSONArray();
                for(Long id : this.IDs){
                    jsonArray.put(id);
                }
                jsonObject.put("wallPaper_ids",jsonArray);
            }

        } catch (Exception ex) {
            // ignore
        }

        return jsonObject;
    }

}

/*
 * Event object describing a main-screen refresh: the UPDATE_TYPE is always set, and each
 * constructor fills only the extra fields its case uses, leaving position, id, title and picPath
 * at 0, 0L or null otherwise.
 */
package com.dradenix.wallpaper.eventbus;

/**
 * 针对主页特定刷新事件
 */
public class RefreshMainActivityEvent {

    public UPDATE_TYPE update_type;
    public int position;
    public String title;
    public String picPath;
    public long id;

    public RefreshMainActivityEvent(UPDATE_TYPE type) {
        update_type = type;
    }

    public RefreshMainActivityEvent(UPDATE_TYPE type, int position) {
        update_type = type;
        this.position = position;
    }

    public RefreshMainActivityEvent(UPDATE_TYPE type, long id, String title, String path) {
        update_type = type;
        this.id = id;
        this.title = title;
        this.picPath = path;
    }

    public enum UPDATE_TYPE {
        PullToRefresh(0), NoTopRefresh(1), TopRefresh(2), NotifyAdapter(3), EditRefresh(4), NotifyAdapterWithToast(5);
        /**
         * Package-private code, 0 to 5 in declaration order.
         */
        int mCode;

        UPDATE_TYPE(int code) {
            mCode = code;
        }
    }
}

/*
 * Carries share texts, URLs and int settings for several share targets across Android components
 * as a Parcelable. writeToParcel flattens the fields in a fixed order, and CREATOR rebuilds an
 * instance by reading them back in that same order. The fields are all private and have no
 * accessors in this class.
 */
package com.dradenix.mjweather.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareData implements Parcelable {
	/**
	 * Applies only to instances built directly; createFromParcel overwrites it with whatever was
	 * written, including null.
	 */
	private String actionBarTitle = "share";

	private String content;

	private String qq_title;

	private String qq_imageUrl;

	private String qq_targetUrl;

	private String qq_summary;

	private String wx_timeline_title;

	private String wx_timeline_content;

	private int wx_timeline_only_pic;

	private String wx_title;

	private String wx_content;

	private String wx_image_url;

	private String wx_link_url;

	private int wx_only_pic;

	private String blog_pic_url;

	private String blog_content;
	
	private String blog_content_extend;

	private int blog_is_remote_url;

	private int blog_is_url_to_short;

	private String blog_link_url;

	private String mms_content;

	private int share_type;

	private int share_act_type;

	public static final Parcelable.Creator<ShareData> CREATOR = new Creator<ShareData>() {

		@Override
		public ShareData createFromParcel(Parcel source) {
			// Reads 23 values, 17 strings and 6 ints, in exactly the order writeToParcel wrote
			// them. A Parcel carries no field names, so one shifted read would put every later
			// value into the wrong field.
			ShareData shareData = new ShareData();
			shareData.actionBarTitle = source.readString();
			shareData.content = source.readString();

			shareData.qq_title = source.readString();
			shareData.qq_imageUrl = source.readString();
			shareData.qq_targetUrl = source.readString();
			shareData.qq_summary = source.readString();

			shareData.wx_timeline_title = source.readString();
			shareData.wx_timeline_content = source.readString();
			shareData.wx_timeline_only_pic = source.readInt();

			shareData.wx_title = source.readString();
			shareData.wx_content = source.readString();
			shareData.wx_image_url = source.readString();
			shareData.wx_link_url = source.readString();
			shareData.wx_only_pic = source.readInt();

			shareData.blog_pic_url = source.readString();
			shareData.blog_content = source.readString();
			shareData.blog_content_extend = source.readString();
			shareData.blog_is_remote_url = source.readInt();
			shareData.blog_is_url_to_short = source.readInt();
			shareData.blog_link_url = source.readString();
			
			shareData.mms_content = source.readString();
			shareData.share_type = source.readInt();
			shareData.share_act_type = source.readInt();
			return shareData;
		}

		@Override
		public ShareData[] newArray(int size) {
			// The array's elements start as null.
			return new ShareData[size];
		}
	};

	@Override
	public int describeContents() {
		// 0 means the contents hold no file descriptors.
		return 0;
	}

	/**
	 * 这里写的属性要根据读的顺序一一对应,否则取不到设置的值
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Adding a field needs a write here and a read in createFromParcel at the same position
		// and with the same type.
		dest.writeString(actionBarTitle);
		dest.writeString(content);

		dest.writeString(qq_title);
		dest.writeString(qq_imageUrl);
		dest.writeString(qq_targetUrl);
		dest.writeString(qq_summary);

		dest.writeString(wx_timeline_title);
		dest.writeString(wx_timeline_content);
		dest.writeInt(wx_timeline_only_pic);

		dest.writeString(wx_title);
		dest.writeString(wx_content);
		dest.writeString(wx_image_url);
		dest.writeString(wx_link_url);
		dest.writeInt(wx_only_pic);

		dest.writeString(blog_pic_url);
		dest.writeString(blog_content);
		dest.writeString(blog_content_extend);
		dest.writeInt(blog_is_remote_url);
		dest.writeInt(blog_is_url_to_short);
		dest.writeString(blog_link_url);
		
		dest.writeString(mms_content);
		dest.writeInt(share_type);
		dest.writeInt(share_act_type);

	}
}

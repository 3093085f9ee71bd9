/*
 * Data model for picture comments. PicCommentsInfo holds one comment's fields as strings plus a
 * count, a flag and styled text. PicCMInfoList pairs one info object with comment and praise
 * lists, and the two tag classes are empty.
 */
package com.dradenix.mjweather.data;

import android.text.SpannableString;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PictureData {
	public static class PicCommentsInfo implements Serializable {
		private static final long serialVersionUID = 836962664904173200L;
		public String pm;
		public String sface;
		public String face;
		public String lv;
		public String nick;
		public String timestamp;
		public String date;
		public String userId;
		public String commentId;
		public String ispraised;
		public String value;
		public String comment;
		public String totalcount;
		public String count;
		// 点评评分
		public String voteScore;

		public String snsId;
		public String recommentStr;

		public String name;// 用户名

		public String hasnameValue;
		public String nonameValue;

		public int commentcount;
		public boolean isGag = false;

		public SpannableString wholeCommentStr;

		@Override
		public boolean equals(Object o) {
			// Equal when comment, snsId and commentId all match. These three fields must be
			// non-null on the receiver; any argument that is not a PicCommentsInfo, null included,
			// gives false.
			boolean result = false;
			if (o instanceof PicCommentsInfo) {
				PicCommentsInfo temInfo = (PicCommentsInfo) o;
				if (comment.equals(temInfo.comment)
						&& snsId.equals(temInfo.snsId)
						&& commentId.equals(temInfo.commentId)) {
					result = true;
				}
			}
			return result;
		}
	}

	public static class PicCMInfoList {
		/**
		 * Starts with an empty info object and two empty lists, so callers can add to them without
		 * null checks.
		 */
		public PicCommentsInfo picCmInfo = new PicCommentsInfo();
		public List<PicCommentsInfo> commentsList = new ArrayList<PicCommentsInfo>();
		public List<PicCommentsInfo> praiseList = new ArrayList<PicCommentsInfo>();
	}

	public static class PicCmTag {
	}

	public static class AttentionTag {
	}
}

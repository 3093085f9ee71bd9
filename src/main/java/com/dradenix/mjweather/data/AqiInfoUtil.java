/*
 * Groups nested holder types. The comment holder reuses PictureData.PicCommentsInfo and starts
 * with an empty ArrayList.
 */
package com.dradenix.mjweather.data;

import java.util.ArrayList;
import java.util.List;

public class AqiInfoUtil {

	public static class AqiCommentAndPraiseInfo {
		private String praiseCount = "";
		private String browseCount = "";
		private boolean isPraised = false;
	}

	public static class AqiCmAndPraiseInfoUtil {
		public List<PictureData.PicCommentsInfo> commentsList = new ArrayList<PictureData.PicCommentsInfo>();
	}

	public static class AqiCmInfoTag {
	}

}

/*
 * Describes one avatar for the weather view: ordered-by-insertion lists of image layers, text
 * words, animations made of steps, and assist entries, plus one Equip record of clothing codes.
 * Detail.merge and Advertisement each hold an Avatar, and Detail.merge swaps in a new one only
 * when it is not marked empty, so the empty flag must be cleared once an instance is filled. All
 * nested types are inner classes, so each must be created through an Avatar instance and carries a
 * reference to it when serialized. toString leaves out mEquip.
 */
package com.dradenix.weatherprovider.data;

import com.dradenix.wallpaper.util.log.MojiLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Avatar implements Serializable {
    private static final long serialVersionUID = 1L;

    public int mAvatarId;
    public int mType;
    public long mUpdatetime;
    public long mId;

    /**
     * The lists start empty rather than null, so callers can iterate them without null checks on a
     * default instance.
     */
    public List<Layer> mLayer = new ArrayList<Layer>();
    public List<Word> mWord = new ArrayList<Word>();
    public List<Animation> mAnimation = new ArrayList<Animation>();
    public List<Assist> mAssist = new ArrayList<Assist>();
    /**
     * Created with every slot set to an empty string, so an unfilled equip has no null fields.
     */
    public Equip mEquip = new Equip();

    /**
     * Defaults to true; Detail.merge keeps its current avatar while the incoming one reports
     * empty.
     */
    private boolean mIsEmpty = true;

    public boolean isEmpty() {
        return mIsEmpty;
    }

    public void setEmpty(boolean isEmpty) {
        mIsEmpty = isEmpty;
    }

    @Override
    public String toString() {
        if (MojiLog.isDevelopMode()) {
            return "Avatar{" +
                    "mAvatarId=" + mAvatarId +
                    ", mType=" + mType +
                    ", mUpdatetime=" + mUpdatetime +
                    ", mId=" + mId +
                    ", mLayer=" + mLayer +
                    ", mWord=" + mWord +
                    ", mAnimation=" + mAnimation +
                    ", mAssist=" + mAssist +
                    ", mIsEmpty=" + mIsEmpty +
                    '}';
        }
        return super.toString();
    }

    /**
     * One drawable layer: mPosition places it and mCode selects its content, while the two
     * callback strings are carried along as data and never read here.
     */
    public class Layer implements Serializable {
        private static final long serialVersionUID = 1L;

        public int mPosition;
        public String mCode = "";
        public String mCallback = "";
        public String mClickCallback = "";

        @Override
        public String toString() {
            if (MojiLog.isDevelopMode()) {
                return "Layer{" +
                        "mPosition=" + mPosition +
                        ", mCode='" + mCode + '\'' +
                        ", mCallback='" + mCallback + '\'' +
                        ", mClickCallback='" + mClickCallback + '\'' +
                        '}';
            }
            return super.toString();
        }
    }

    /**
     * Nothing in this code sorts by mOrder, so words stay in the order they were added to mWord.
     */
    public class Word implements Serializable {
        private static final long serialVersionUID = 1L;

        public String mDescription = "";
        public String mUrl = "";
        public String mEntry = "";
        public int mOrder;
        public int mType;
        public String mCallback = "";
        public String mWordCallback = "";

        @Override
        public String toString() {
            if (MojiLog.isDevelopMode()) {
                return "Word{" +
                        "mDescription='" + mDescription + '\'' +
                        ", mUrl='" + mUrl + '\'' +
                        ", mEntry='" + mEntry + '\'' +
                        ", mOrder=" + mOrder +
                        ", mType=" + mType +
                        ", mCallback='" + mCallback + '\'' +
                        ", mWordCallback='" + mWordCallback + '\'' +
                        '}';
            }
            return super.toString();
        }
    }

    /**
     * An animation owns its own step list, which starts empty; steps are kept in insertion order
     * and mOrder is not used for sorting here.
     */
    public class Animation implements Serializable {
        private static final long serialVersionUID = 1L;

        public int mPosition;
        public int mDuration;
        public int mInterval;
        public List<AnimaStep> mAnimaStep = new ArrayList<AnimaStep>();

        @Override
        public String toString() {
            if (MojiLog.isDevelopMode()) {
                return "Animation{" +
                        "mPosition=" + mPosition +
                        ", mDuration=" + mDuration +
                        ", mInterval=" + mInterval +
                        ", mAnimaStep=" + mAnimaStep +
                        '}';
            }
            return super.toString();
        }
    }

    /**
     * One frame of an Animation, pairing an order number with a code string.
     */
    public class AnimaStep implements Serializable {
        private static final long serialVersionUID = 1L;

        public int mOrder;
        public String mCode = "";

        @Override
        public String toString() {
            if (MojiLog.isDevelopMode()) {
                return "AnimaStep{" +
                        "mOrder=" + mOrder +
                        ", mCode='" + mCode + '\'' +
                        '}';
            }
            return super.toString();
        }
    }

    /**
     * Assist entries carry image, setting and link strings; all start as empty strings rather than
     * null.
     */
    public class Assist implements Serializable {
        private static final long serialVersionUID = 1L;

        public String mImage = "";
        public String mSetting = "";
        public String mUrl = "";
        public String mCallback = "";
        public String mImgCallback = "";

        public int mType;

        @Override
        public String toString() {
            if (MojiLog.isDevelopMode()) {
                return "Assist{" +
                        "mImage='" + mImage + '\'' +
                        ", mSetting='" + mSetting + '\'' +
                        ", mUrl='" + mUrl + '\'' +
                        ", mCallback='" + mCallback + '\'' +
                        ", mImgCallback='" + mImgCallback + '\'' +
                        ", mType=" + mType +
                        '}';
            }
            return super.toString();
        }
    }

    /**
     * One code string per body slot, each defaulting to an empty string.
     */
    public class Equip implements Serializable {

        private static final long serialVersionUID = 1L;

        public String mHead = "";
        public String mUpper = "";
        public String mHand = "";
        public String mLower = "";
        public String mFoot = "";

        @Override
        public String toString() {
            if (MojiLog.isDevelopMode()) {
                return "Equip{" +
                        "mHead='" + mHead + '\'' +
                        ", mUpper='" + mUpper + '\'' +
                        ", mHand='" + mHand + '\'' +
                        ", mLower='" + mLower + '\'' +
                        ", mFoot='" + mFoot + '\'' +
                        '}';
            }
            return super.toString();
        }
    }

}

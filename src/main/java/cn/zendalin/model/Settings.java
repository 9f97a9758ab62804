/*
 * Push-notification settings held as plain fields: an on switch, a real-time switch, and start and
 * end times as strings. A new instance has both switches on and both times empty. toString lists
 * all four fields for logging.
 */
package cn.zendalin.model;

public class Settings implements BaseType {
    private boolean mPush = true;
    private boolean mPushRealTime = true;
    /**
     * The times are plain strings that are neither checked nor parsed here, so whatever format is
     * set is kept as is.
     */
    private String mPushStartTime = "";
    private String mPushEndTime = "";

    public boolean isPush() {
        return mPush;
    }

    public void setPush(boolean mPush) {
        this.mPush = mPush;
    }

    public boolean isPushRealTime() {
        return mPushRealTime;
    }

    public void setPushRealTime(boolean mPushRealTime) {
        this.mPushRealTime = mPushRealTime;
    }

    public String getPushStartTime() {
        return mPushStartTime;
    }

    public void setPushStartTime(String mPushStartTime) {
        this.mPushStartTime = mPushStartTime;
    }

    public String getPushEndTime() {
        return mPushEndTime;
    }

    public void setPushEndTime(String mPushEndTime) {
        this.mPushEndTime = mPushEndTime;
    }

    @Override
    public String toString() {
        return "[mPush=" + mPush + ", mPushRealTime=" + mPushRealTime + ", mPushStartTime=" + mPushStartTime
                + ", mPushEndTime=" + mPushEndTime + "]";
    }

}

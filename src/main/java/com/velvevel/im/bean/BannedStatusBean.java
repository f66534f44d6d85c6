/*
 * Plain holder for a ban state made of two int flags and a long time value, read and written only
 * through getters and setters.
 */
package com.velvevel.im.bean;

public class BannedStatusBean {
 private int gag;
 /**
  * Kept as a long, unlike the int flags; this class sets no unit for it.
  */
 private long time;
 private int allBanned;

    public int getGag() {
        return gag;
    }

    public void setGag(int gag) {
        this.gag = gag;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
    public int getAllBanned() {
        return allBanned;
    }

    public void setAllBanned(int allBanned) {
        this.allBanned = allBanned;
    }
}

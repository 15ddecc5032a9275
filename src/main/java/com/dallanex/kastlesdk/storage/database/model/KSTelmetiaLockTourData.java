/*
 * Gson model of a touring user record: the seven @Expose fields carry the short JSON keys in their
 * @SerializedName, and readerId sits outside that set. Which fields a Gson instance writes depends
 * on how it is built. One made with excludeFieldsWithoutExposeAnnotation skips readerId. A plain
 * new Gson(), as KSAppDatabase uses when it stores a credential with its touringCommand list,
 * keeps it.
 */
package com.dallanex.kastlesdk.storage.database.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One user record written to a lock while touring. Only the @Expose fields go to the lock, in
 * this order.
 */
public class KSTelmetiaLockTourData {
    /**
     * A long, so a record without usrID reads as 0.
     */
    @Expose
    @SerializedName("usrID")
    private long usrID;
    @Expose
    @SerializedName("adaEn")
    private int adaEn;
    /**
     * String fields stay null when their keys are absent, unlike the numeric fields, which fall
     * back to 0.
     */
    @Expose
    @SerializedName("primeCr")
    private String primeCr;
    @Expose
    @SerializedName("prCrTyp")
    private String prCrTyp;
    /**
     * Both timestamps are plain longs with no range or ordering check here; a missing key leaves
     * 0.
     */
    @Expose
    @SerializedName("actDtTm")
    private long actDtTm;
    @Expose
    @SerializedName("expDtTm")
    private long expDtTm;
    @Expose
    @SerializedName("schedules")
    private int schedules;

    /** Reader the record belongs to (kept on the device only). */
    @SerializedName("readerId")
    private int readerId;

    public long getUsrID() {
        return usrID;
    }

    public void setUsrID(long usrID) {
        this.usrID = usrID;
    }

    public int getAdaEn() {
        return adaEn;
    }

    public void setAdaEn(int adaEn) {
        this.adaEn = adaEn;
    }

    public String getPrimeCr() {
        return primeCr;
    }

    public void setPrimeCr(String primeCr) {
        this.primeCr = primeCr;
    }

    public String getPrCrTyp() {
        return prCrTyp;
    }

    public void setPrCrTyp(String prCrTyp) {
        this.prCrTyp = prCrTyp;
    }

    public long getActDtTm() {
        return actDtTm;
    }

    public void setActDtTm(long actDtTm) {
        this.actDtTm = actDtTm;
    }

    public long getExpDtTm() {
        return expDtTm;
    }

    public void setExpDtTm(long expDtTm) {
        this.expDtTm = expDtTm;
    }

    public int getSchedules() {
        return schedules;
    }

    public void setSchedules(int schedules) {
        this.schedules = schedules;
    }

    public int getReaderId() {
        return readerId;
    }

    public void setReaderId(int readerId) {
        this.readerId = readerId;
    }
}

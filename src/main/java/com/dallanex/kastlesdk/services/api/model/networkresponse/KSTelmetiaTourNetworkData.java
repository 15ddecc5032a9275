/*
 * Gson model of one tour record with its string and numeric fields, each kept exactly as the
 * server sent it. The numeric fields default to 0 and the strings to null when their keys are
 * missing.
 */
package com.dallanex.kastlesdk.services.api.model.networkresponse;

import com.google.gson.annotations.SerializedName;

/**
 * One user record to tour into a lock, as the server sends it. expDtTm is yyyyMMddHHmmss as a
 * number.
 */
public class KSTelmetiaTourNetworkData {
    @SerializedName("primeCr")
    private String primeCr;
    @SerializedName("prCrTyp")
    private String prCrTyp;
    /**
     * A long, so ids beyond the int range of 2147483647 still parse without overflow.
     */
    @SerializedName("usrID")
    private long usrID;
    @SerializedName("actDtTm")
    private long actDtTm;
    /**
     * A 14-digit yyyyMMddHHmmss value reaches about 10^14, which exceeds int's 2147483647 but fits
     * easily in a long.
     */
    @SerializedName("expDtTm")
    private long expDtTm;
    @SerializedName("schedules")
    private int schedules;
    /**
     * Like schedules, a primitive int that parses as 0 when the key is missing.
     */
    @SerializedName("adaEn")
    private int adaEn;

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

    public long getUsrID() {
        return usrID;
    }

    public void setUsrID(long usrID) {
        this.usrID = usrID;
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

    public int getAdaEn() {
        return adaEn;
    }

    public void setAdaEn(int adaEn) {
        this.adaEn = adaEn;
    }
}

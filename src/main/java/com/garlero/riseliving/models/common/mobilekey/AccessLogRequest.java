/*
 * Plain Gson data holder for one access log entry: the caller fills it through the setters, and
 * Gson writes the private fields under their serialized names, with ReaderInfo nested under
 * reader_info. Both classes override toString to print every field, the outer one including the
 * reader's text.
 */
package com.garlero.riseliving.models.common.mobilekey;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the mobile access log: which integration (platformType: 2 HID, 5 Salto, 6 Salto SVN,
 * 9 Blubox, ...) opened or tried to open a door, how (accessType) and whether it worked, with the
 * reader when the SDK names one.
 */
public class AccessLogRequest {
    /**
     * Boxed Integer and Boolean fields stay null until set, and Gson by default leaves null fields
     * out of the JSON it writes.
     */
    @SerializedName("platform_type")
    private Integer platformType;

    @SerializedName("status")
    private Boolean status;

    @SerializedName("access_type")
    private Integer accessType;

    @SerializedName("reader_info")
    private ReaderInfo readerInfo;

    public Integer getPlatformType() { return platformType; }

    public void setPlatformType(Integer platformType) { this.platformType = platformType; }

    public Boolean getStatus() { return status; }

    public void setStatus(Boolean status) { this.status = status; }

    public Integer getAccessType() { return accessType; }

    public void setAccessType(Integer accessType) { this.accessType = accessType; }

    public ReaderInfo getReaderInfo() { return readerInfo; }

    public void setReaderInfo(ReaderInfo readerInfo) { this.readerInfo = readerInfo; }

    /**
     * Serialized as a nested object holding reader_id and reader_name; either field may be null
     * and is then omitted.
     */
    public static class ReaderInfo {
        @SerializedName("reader_id")
        private String readerId;

        @SerializedName("reader_name")
        private String readerName;

        public String getReaderId() { return readerId; }

        public void setReaderId(String readerId) { this.readerId = readerId; }

        public String getReaderName() { return readerName; }

        public void setReaderName(String readerName) { this.readerName = readerName; }

        @Override
        public String toString() {
            return "ReaderInfo{readerId=" + readerId + ", readerName=" + readerName + "}";
        }
    }

    /**
     * String concatenation calls readerInfo's own toString, or prints "null" when no reader was
     * set.
     */
    @Override
    public String toString() {
        return "AccessLogRequest{platformType=" + platformType + ", status=" + status + ", accessType="
                + accessType + ", readerInfo=" + readerInfo + "}";
    }
}

// Stand-in for the HID Origo Mobile Keys SDK (com.selbevia.origo.api.OrigoMobileKey): one mobile key
// (credential) issued to the endpoint.
package com.selbevia.origo.api;

import java.util.Calendar;
import java.util.Date;

public class OrigoMobileKey {
    private final String cardNumber;
    private final String externalId;
    private final String label;
    private final Date beginDate;
    private final Date endDate;

    public OrigoMobileKey(String cardNumber, String externalId, String label, Date beginDate, Date endDate) {
        this.cardNumber = cardNumber;
        this.externalId = externalId;
        this.label = label;
        this.beginDate = beginDate;
        this.endDate = endDate;
    }

    public String getCardNumber() { return cardNumber; }

    public String getExternalId() { return externalId; }

    public String getLabel() { return label; }

    public Calendar getBeginDate() { return calendar(beginDate); }

    public Calendar getEndDate() { return calendar(endDate); }

    private static Calendar calendar(Date date) {
        if (date == null) return null;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    public boolean isActivated() { return endDate == null || endDate.after(new Date()); }

    @Override
    public String toString() { return "OrigoMobileKey{" + cardNumber + ", " + externalId + "}"; }
}

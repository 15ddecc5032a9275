/*
 * Gson model of the card details returned by the card creation request.
 */
package com.dallanex.kastlesdk.services.api.model.networkresponse;

import com.google.gson.annotations.SerializedName;

/**
 * The digital card created for the device (CreateDigitalCard).
 */
public class KSCardDetailsNetworkData {
    /**
     * The ids and the number arrive as strings and are kept as sent; any key missing from the JSON
     * leaves its field null.
     */
    @SerializedName("cardId")
    private String cardId;
    @SerializedName("cardNumber")
    private String cardNumber;
    /**
     * Uses the same JSON key as cardFormatId in KSCreateDigitalCardNetworkRequest.
     */
    @SerializedName("cardFormatId")
    private String cardFormatId;

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCardFormatId() {
        return cardFormatId;
    }

    public void setCardFormatId(String cardFormatId) {
        this.cardFormatId = cardFormatId;
    }
}

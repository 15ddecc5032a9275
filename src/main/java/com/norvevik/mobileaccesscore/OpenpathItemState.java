/*
 * Holds the scheduled state of one item, identified by its id and type, as six boolean flags. It
 * renders that state either as a JSON object or as a readable string.
 */
package com.norvevik.mobileaccesscore;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenpathItemState {
  public int itemId;
  public String itemType;
  public boolean isScheduledUnlocked;
  public boolean isScheduledNoAccess;
  public boolean isScheduledRemoteUnlockAllowed;
  public boolean isScheduledTouchAllowed;
  public boolean isScheduledOverrideAllowed;
  public boolean isScheduledAvailableRevert;

  public OpenpathItemState(
          int itemId,
          String itemType,
          boolean isScheduledUnlocked,
          boolean isScheduledNoAccess,
          boolean isScheduledRemoteUnlockAllowed,
          boolean isScheduledTouchAllowed,
          boolean isScheduledOverrideAllowed,
          boolean isScheduledAvailableRevert) {
    this.itemId = itemId;
    this.itemType = itemType;
    this.isScheduledUnlocked = isScheduledUnlocked;
    this.isScheduledNoAccess = isScheduledNoAccess;
    this.isScheduledRemoteUnlockAllowed = isScheduledRemoteUnlockAllowed;
    this.isScheduledTouchAllowed = isScheduledTouchAllowed;
    this.isScheduledOverrideAllowed = isScheduledOverrideAllowed;
    this.isScheduledAvailableRevert = isScheduledAvailableRevert;
  }

  /**
   * Each value goes under a key equal to its field name. A null itemType leaves that key out,
   * because JSONObject.put with a null value removes the key. JSONException is declared because
   * put can throw it.
   */
  public JSONObject toJson() throws JSONException {
    JSONObject jsonObject = new JSONObject();
    jsonObject.put("itemId", this.itemId);
    jsonObject.put("itemType", this.itemType);
    jsonObject.put("isScheduledUnlocked", this.isScheduledUnlocked);
    jsonObject.put("isScheduledNoAccess", this.isScheduledNoAccess);
    jsonObject.put("isScheduledRemoteUnlockAllowed", this.isScheduledRemoteUnlockAllowed);
    jsonObject.put("isScheduledTouchAllowed", this.isScheduledTouchAllowed);
    jsonObject.put("isScheduledOverrideAllowed", this.isScheduledOverrideAllowed);
    jsonObject.put("isScheduledAvailableRevert", this.isScheduledAvailableRevert);
    return jsonObject;
  }

  @Override
  public String toString() {
    // Lists the id, the quoted type and every flag in declaration order, for example
    // OpenpathItemState{itemId=5, itemType='a', isScheduledUnlocked=false, ...}.
    return "OpenpathItemState{" +
            "itemId=" + itemId +
            ", itemType='" + itemType + '\'' +
            ", isScheduledUnlocked=" + isScheduledUnlocked +
            ", isScheduledNoAccess=" + isScheduledNoAccess +
            ", isScheduledRemoteUnlockAllowed=" + isScheduledRemoteUnlockAllowed +
            ", isScheduledTouchAllowed=" + isScheduledTouchAllowed +
            ", isScheduledOverrideAllowed=" + isScheduledOverrideAllowed +
            ", isScheduledAvailableRevert=" + isScheduledAvailableRevert +
            '}';
  }
}

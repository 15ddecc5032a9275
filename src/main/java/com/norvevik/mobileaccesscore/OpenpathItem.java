/*
 * Holds one item's type, ids, names, color, reader and camera id lists, and flags for range,
 * availability and readiness to unlock.
 */
package com.norvevik.mobileaccesscore;

import java.util.ArrayList;

public class OpenpathItem {
  public String type;
  public int id;
  public int acuId;
  public String name;
  public String orgName;
  public String color;
  public boolean isInRange;
  public boolean isAvailableInRange;
  public boolean isAvailableNearbyNotification;
  public boolean isAvailableOverrideUnlock;
  /**
   * This is the only field that is not a constructor parameter.
   */
  public boolean isReadyToUnlock;
  public ArrayList<Integer> cameraIds;
  public ArrayList<Integer> readerIds;

  /**
   * Every new item starts with isReadyToUnlock true. The passed lists are stored by reference, so
   * later changes by the caller show through.
   */
  public OpenpathItem(
      String type,
      int id,
      int acuId,
      ArrayList<Integer> readerIds,
      String name,
      String orgName,
      boolean isInRange,
      String color,
      boolean isAvailableInRange,
      boolean isAvailableNearbyNotification,
      boolean isAvailableOverrideUnlock,
      ArrayList<Integer> cameraIds) {
    this.type = type;
    this.id = id;
    this.acuId = acuId;
    this.readerIds = readerIds;
    this.name = name;
    this.orgName = orgName;
    this.isInRange = isInRange;
    this.color = color;
    this.isAvailableInRange = isAvailableInRange;
    this.isAvailableNearbyNotification = isAvailableNearbyNotification;
    this.isAvailableOverrideUnlock = isAvailableOverrideUnlock;
    this.cameraIds = cameraIds;
    this.isReadyToUnlock = true;
  }
}

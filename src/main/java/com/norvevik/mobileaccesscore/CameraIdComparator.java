/*
 * Orders OpenpathCamera objects by ascending id, using the difference of the two ids; any other
 * argument type fails the cast.
 */
package com.norvevik.mobileaccesscore;

import java.util.Comparator;

public final class CameraIdComparator implements Comparator {
  public CameraIdComparator() {
  }

  @Override
  public final int compare(Object obj, Object obj2) {
    OpenpathCamera openpathCamera2 = (OpenpathCamera) obj;
    OpenpathCamera openpathCamera3 = (OpenpathCamera) obj2;
    return openpathCamera2.id - openpathCamera3.id;
  }
}

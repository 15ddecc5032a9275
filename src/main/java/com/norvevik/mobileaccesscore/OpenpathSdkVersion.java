/*
 * Carries a fixed SDK version string; the error constructor leaves it null.
 */
package com.norvevik.mobileaccesscore;

public class OpenpathSdkVersion extends OpenpathResponse {
  public String sdkVersion;

  public OpenpathSdkVersion(OpenpathError err) {
    super(err);
  }

  public OpenpathSdkVersion() {
    this.sdkVersion = "0.4.3";
  }
}

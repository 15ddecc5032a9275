/*
 * Defers one signTermsOfUse call on the given service, with the given int, until run is invoked.
 */
package com.norvevik.mobileaccesscore;

public final class SignTermsOfUseTask implements Runnable {
  public final OpenpathForegroundService entryId;

  public final int value1;

  public SignTermsOfUseTask(OpenpathForegroundService context, int i) {
    this.entryId = context;
    this.value1 = i;
  }

  @Override
  public final void run() {
    this.entryId.signTermsOfUse(this.value1);
  }
}

/*
 * Marker interface with no methods, implemented by DeviceStatusChecker.
 */
package com.norvevik.mobileaccesscore;

public interface StatusChecker {
}

package com.norvevik.mobileaccesscore

import java.util.Comparator

class SyntheticLambda5(private val rssiMargin: Int) : Comparator<ReaderInfo> {
    override fun compare(ri1: ReaderInfo, ri2: ReaderInfo): Int {
        // ri2 gets rssiMargin: with margin 5, ri1 at -70 sorts after ri2 at -73.
        var result = java.lang.Double.compare(ri2.averageRssi + rssiMargin, ri1.averageRssi)
        // readers with equal RSSI are ordered by the time they were last seen
        if (result == 0) {
            result = (ri1.lastRssiTime - ri2.lastRssiTime).toInt()
        }
        return result
    }
}

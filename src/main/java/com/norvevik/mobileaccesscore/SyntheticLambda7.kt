/*
 * Orders readers by lastRssi, lowest value first, using Integer.compare.
 */
package com.norvevik.mobileaccesscore

import java.util.Comparator

class SyntheticLambda7 : Comparator<ReaderInfo> {
    override fun compare(ri1: ReaderInfo, ri2: ReaderInfo): Int = java.lang.Integer.compare(ri1.lastRssi, ri2.lastRssi)
}

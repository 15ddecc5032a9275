/*
 * Passes only if every flag is true, and also passes when no flags are given.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.view

val AddValidationCheck =
    { b: Array<out Boolean> ->
        b.all { it }
    }

/*
 * Completion action that passes the captured list to controller.sendImages, with an unchecked cast
 * to a Bitmap list.
 */
package com.garlero.riseliving.ui.resident.helper.coments

import android.graphics.Bitmap
import io.reactivex.functions.Action

class CommentsControllerLambda1(private val controller: CommentsController, private val list: java.util.ArrayList<*>): Action {
    override fun run() {
        controller.sendImages(list as ArrayList<Bitmap>)
    }
}

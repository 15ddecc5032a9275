package com.garlero.riseliving.models.common.marketplace

import com.garlero.riseliving.ui.util.data.DataManager
import java.util.UUID

/**
 * One row of a listing's message thread as the thread screen shows it: viewType 0 is the load-more
 * row, 1 a message from the other side, 2 the user's own. A message composed here starts PENDING
 * with its picked image files until the server answers.
 */
class MarketPlaceMessageData {
    var viewType: Int = 1
    var commentId: String? = null
    var commentMessage: String? = null
    var username: String? = null
    var symbolsName: String? = null
    var profileImage: String? = null
    var userId: String? = null
    var created: String? = null
    var commentImagesList: ArrayList<String>? = null
    var commentPostUniqueId: String? = null
    var commentStatus: String = "SUCCESS"
    private var imagesFilePathsList: ArrayList<String>? = null

    /** Makes this the user's own new message (text and picked image files), waiting to be sent. */
    fun setNewComment(dataManager: DataManager, commentText: String?, filesPathsList: ArrayList<String>?) {
        commentMessage = commentText
        imagesFilePathsList = filesPathsList?.let { ArrayList(it) }
        commentPostUniqueId = UUID.randomUUID().toString()
        userId = dataManager.userId
        username = listOfNotNull(dataManager.firstName, dataManager.lastName).joinToString(" ")
        profileImage = dataManager.avatar
        viewType = 2
        commentStatus = "PENDING"
    }

    fun getImagesFilePathsList(): ArrayList<String>? = imagesFilePathsList
}

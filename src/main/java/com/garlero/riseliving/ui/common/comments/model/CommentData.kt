/*
 * Holds one comment as a Realm-stored, Gson-mapped record, either read from the server or still
 * being posted by the user. Server comments carry commentId. setNewComment fills a new local
 * comment with a random commentPostUniqueId, the current user's details and PENDING status. Two
 * records count as the same comment when either id matches.
 */
package com.garlero.riseliving.ui.common.comments.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.DynamicTranslation
import com.garlero.riseliving.models.common.Image
import com.garlero.riseliving.models.common.ResidentId
import com.garlero.riseliving.models.common.newsfeed.Document
import com.garlero.riseliving.ui.util.data.DataManager
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.UUID

open class CommentData : RealmObject() {
    @PrimaryKey
    @SerializedName(value = "_id")
    @Expose
    var commentId: String? = null

    @SerializedName(value = "user", alternate = ["author"])
    @Expose
    var commentOwnerUser: ResidentId? = null

    @SerializedName(value = "users_id")
    @Expose
    var commentOwnerUserId: String? = null

    @SerializedName(value = "message", alternate = ["comment"])
    @Expose
    var commentMessage: String? = null

    @SerializedName(value = "message_dynamic_chars")
    @Expose
    var messageDynamicChars: RealmList<String>? = null

    @SerializedName(value = "dynamic_chars_translation_keys")
    @Expose
    var messageDynamicTranslationList: RealmList<DynamicTranslation>? = null

    @SerializedName(value = "message_key")
    @Expose
    var messageKey: String? = null

    @SerializedName(value = "images")
    @Expose
    var commentImagesList: RealmList<Image>? = null

    @SerializedName(value = "documents")
    @Expose
    var commentDocumentsList: RealmList<Document>? = null

    @SerializedName(value = "created")
    @Expose
    var created: String? = null

    /**
     * Defaults to true when the reply omits is_background.
     */
    @SerializedName(value = "is_background")
    @Expose
    var isBackground: Boolean = true

    /**
     * Local id for a comment created on the device. It has no serialization annotations, unlike
     * the server-mapped fields above.
     */
    var commentPostUniqueId: String? = null

    var commentImagesFilePathsList: RealmList<String>? = null
    var commentDocumentFilePathsList: RealmList<String>? = null

    var showLoading: Boolean = false

    /**
     * A non-null status is required, so init sets it to SUCCESS; setNewComment changes it to
     * PENDING.
     */
    var commentStatus: String

    init {
        commentStatus = "SUCCESS"
    }

    /**
     * Matches when both commentIds are non-empty and equal, or else when both commentPostUniqueIds
     * are non-empty and equal. For example, records with ids "a" and "a" but different unique ids
     * are equal. A record with both ids null never equals anything, not even itself.
     */
    override fun equals(other: Any?): Boolean {
        if (other != null && other.javaClass == this.javaClass &&
            (commentId != null || commentPostUniqueId != null)
        ) {
            val other1 = other as CommentData

            if (!commentId.isNullOrEmpty() && !other1.commentId.isNullOrEmpty() && commentId == other1.commentId)
                return true
            else if (!commentPostUniqueId.isNullOrEmpty() && !other1.commentPostUniqueId.isNullOrEmpty() && commentPostUniqueId == other1.commentPostUniqueId)
                return true
        }

        return false
    }

    /**
     * Starts at 3 and folds in each non-null id as 7 * hash + idHash. With only commentId set, the
     * result is 21 + commentId.hashCode().
     */
    override fun hashCode(): Int {
        var hash = 3

        hash = if (commentId != null) 7 * hash + commentId.hashCode() else hash
        hash = if (commentPostUniqueId != null) 7 * hash + commentPostUniqueId.hashCode() else hash

        return hash
    }

    /**
     * Builds a pending comment from the user fields in dataManager. Each call creates a new unique
     * id, so calling it twice on one record gives it a different identity.
     */
    fun setNewComment(
        dataManager: DataManager,
        commentText: String?,
        imagesList: ArrayList<String>?,
        documentList: ArrayList<String>?
    ) {
        if (commentText != null)
            this.commentMessage = commentText
        // A null list leaves any earlier path list untouched; a non-null one replaces it with a
        // fresh copy.
        if (imagesList != null) {
            this.commentImagesFilePathsList = RealmList()
            this.commentImagesFilePathsList?.addAll(imagesList)
        }
        if (documentList != null) {
            this.commentDocumentFilePathsList = RealmList()
            this.commentDocumentFilePathsList?.addAll(documentList)
        }

        this.commentPostUniqueId = UUID.randomUUID().toString()
        this.commentOwnerUserId = dataManager.userId
        val commentOwnerUser = ResidentId()
        commentOwnerUser.firstname = dataManager.firstName
        commentOwnerUser.lastname = dataManager.lastName
        commentOwnerUser.profileImg = dataManager.avatar
        this.commentOwnerUser = commentOwnerUser
        this.commentStatus = "PENDING"
    }
}

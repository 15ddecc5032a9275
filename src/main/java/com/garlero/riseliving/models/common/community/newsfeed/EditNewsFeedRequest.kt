/*
 * Gson request body for editing a news feed post, reusing the add-post data shape under "data" and
 * sending images as a separate list.
 */
package com.garlero.riseliving.models.common.community.newsfeed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.Image
import com.garlero.riseliving.models.staff.CreateNewsRequest

class EditNewsFeedRequest {
    /**
     * AddNewsFeedData is an inner class of CreateNewsRequest, so a throwaway outer instance is
     * built to construct it.
     */
    @Expose
    @SerializedName("data")
    var editNewsFeedData: CreateNewsRequest.AddNewsFeedData = CreateNewsRequest().AddNewsFeedData()

    /**
     * Both fields start non-null, so both keys are written even if never set.
     */
    @SerializedName("images")
    @Expose
    var images: ArrayList<Image> = ArrayList()
}

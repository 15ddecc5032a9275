/*
 * Holds one class description parsed from JSON, with every property tied to its capitalized JSON
 * key through @SerializedName so that Gson can fill it by reflection.
 */
package com.garlero.riseliving.ui.resident.concierge.mindbody.classes.domain.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

@Keep
data class ClassDescription(
    @SerializedName("Active")
    val active: Boolean,
    @SerializedName("Category")
    val category: Any,
    @SerializedName("CategoryId")
    val categoryId: Any,
    @SerializedName("Description")
    val description: String,
    @SerializedName("Id")
    val id: Int,
    @SerializedName("ImageURL")
    val imageURL: String,
    @SerializedName("LastUpdated")
    val lastUpdated: String,
    @SerializedName("Level")
    val level: Level,
    @SerializedName("Name")
    val name: String,
    @SerializedName("Notes")
    val notes: String,
    @SerializedName("Prereq")
    val prereq: String,
    @SerializedName("Program")
    val program: Program,
    @SerializedName("SessionType")
    val sessionType: SessionType,
    @SerializedName("Subcategory")
    val subcategory: Any,
    @SerializedName("SubcategoryId")
    val subcategoryId: Any
):Serializable

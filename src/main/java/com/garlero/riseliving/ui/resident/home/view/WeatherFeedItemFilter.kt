/*
 * A predicate that keeps only home feed items flagged as weather items.
 */
package com.garlero.riseliving.ui.resident.home.view

import com.garlero.riseliving.models.resident.home.homeFeed.HomeNewsFeedItem

object WeatherFeedItemFilter : (HomeNewsFeedItem) -> Boolean {
    override fun invoke(weatherFeedItem: HomeNewsFeedItem): Boolean = weatherFeedItem.isWeatherFeedItem
}

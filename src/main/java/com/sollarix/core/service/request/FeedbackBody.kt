/*
 * Pairs a required text with a type that falls back to the file-private default.
 */
package com.sollarix.core.service.request

private const val FEEDBACK_BODY_DEFAULT_TYPE = "feedback"

data class FeedbackBody(
    private val type: String = FEEDBACK_BODY_DEFAULT_TYPE,
    private val text: String
)

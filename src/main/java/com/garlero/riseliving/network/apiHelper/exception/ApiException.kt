package com.garlero.riseliving.network.apiHelper.exception

import com.garlero.riseliving.models.common.error.ErrorModel

/**
 * Carries the server's error model through coroutine failures; the message is the model's msg.
 */
class ApiException(val errorModel: ErrorModel?) : Exception(errorModel?.msg)

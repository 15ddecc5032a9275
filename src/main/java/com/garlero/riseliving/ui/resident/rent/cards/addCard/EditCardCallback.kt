package com.garlero.riseliving.ui.resident.rent.cards.addCard

import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.payments.CardUpdateResponse
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import retrofit2.Call

/** The answer to editing or adding a card: the screen closes once the card is saved (the list loads again), else shows why not. */
class EditCardCallback(
    private val activity: AddCardActivity,
    private val responseCall: Call<CardUpdateResponse>
) : OnCallbackListener<CardUpdateResponse> {

    override fun onResponse(response: CardUpdateResponse?) {
        activity.hideProgress()
        if (response?.code == 200) activity.finish() else activity.displayErrorFromClass(response?.message)
    }

    override fun onFailure(call: Call<CardUpdateResponse>?, model: ErrorModel?, isNetworkError: Boolean) {
        activity.hideProgress()
        activity.displayErrorFromErrorModel(model)
    }
}

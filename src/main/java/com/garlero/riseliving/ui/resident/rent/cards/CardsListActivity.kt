/*
 * Lists the resident's saved cards and turns each row action into a server call. onResume calls
 * onContentLoadStart, which fetches the cards and refills the cards list that the adapter shares.
 * Row callbacks look up the card by position in that same list. Delete and set-default go through
 * updateCard, which loads the list again after a 200 answer. Coming back from AddCardActivity also
 * passes through onResume, so an added or edited card appears without any extra call.
 */
package com.garlero.riseliving.ui.resident.rent.cards

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityCardsListBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.SavedCard
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.payments.CardUpdateResponse
import com.garlero.riseliving.models.resident.payments.GetSavedCardsResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseActivityToolbarWithBackground
import com.garlero.riseliving.ui.resident.rent.cards.addCard.AddCardActivity
import org.jetbrains.anko.alert
import retrofit2.Call

/**
 * The resident's saved cards ("isChoice": the list picks a card, so no set-as-default). Started for
 * a result (the one-time payment's "pay by card"), a tap on a card returns it (EXTRA_CARD_ID) with
 * RESULT_OK; the payment is made by the screen that asked. A card's row sets it as the default
 * one, or (swiped) edits it (AddCardActivity) or deletes it after a confirmation; add opens
 * AddCardActivity for a new card.
 */
class CardsListActivity : BaseActivityToolbarWithBackground() {

    private lateinit var binding: ActivityCardsListBinding

    /**
     * The adapter holds this same list object, so rows change only by clearing and refilling it in
     * place and then notifying; assigning a new list here would leave the adapter showing the old
     * one.
     */
    private val cards = ArrayList<SavedCard>()
    private var adapter: CardsAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCardsListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initUi()
    }

    override fun initUi() {
        setToolbar(binding.toolbar)
        supportActionBar?.title = getString(R.string.rent_cards_title)
        // The third argument comes from the intent's isChoice extra and is false when the starter
        // did not pass it.
        adapter = CardsAdapter(cards, this, intent.getBooleanExtra("isChoice", false))
        adapter?.setListener(object : CardsAdapter.Listener {
            override fun onClickItem(position: Int) {
                // getOrNull ignores a position that a reload has made stale, instead of throwing.
                val card = cards.getOrNull(position) ?: return
                // callingActivity is set only when this screen was started for a result, so on a
                // plain start a tap on a card does nothing.
                if (callingActivity != null) {
                    setResult(RESULT_OK, Intent().putExtra(EXTRA_CARD_ID, card.id))
                    finish()
                }
            }

            override fun onClickEdit(position: Int) {
                val card = cards.getOrNull(position) ?: return
                adapter?.resetViewHolder()
                startActivity(Intent(this@CardsListActivity, AddCardActivity::class.java).putExtra("cardId", card.id))
            }

            override fun onClickDelete(position: Int) {
                val card = cards.getOrNull(position) ?: return
                adapter?.resetViewHolder()
                alert(getString(R.string.rent_delete_card_question, "${card.type} ${card.lastFour}")) {
                    // The server is called only from the positive button; cancel just closes the
                    // dialog.
                    positiveButton(R.string.rent_delete) { updateCard(App.serverResidentAPI.deleteCard(card.id)) }
                    negativeButton(R.string.rent_cancel) { }
                }.show()
            }

            override fun onClickDefault(position: Int) {
                val card = cards.getOrNull(position) ?: return
                updateCard(App.serverResidentAPI.setDefaultCard(card.id))
            }
        })
        binding.btnAddCard.setOnClickListener { startActivity(Intent(this, AddCardActivity::class.java)) }
        binding.rvCards.layoutManager = LinearLayoutManager(this)
        binding.rvCards.adapter = adapter
    }

    /**
     * This also runs after onCreate on first open, so it is the single place the list is first
     * loaded.
     */
    override fun onResume() {
        super.onResume()
        onContentLoadStart()
    }

    override fun onContentLoadStart() {
        super.onContentLoadStart()
        showProgress()
        ApiHelper.enqueueWithRetry(App.serverResidentAPI.getSavedCards(), object : OnCallbackListener<GetSavedCardsResponse> {
            @SuppressLint("NotifyDataSetChanged")
            override fun onResponse(response: GetSavedCardsResponse?) {
                hideProgress()
                // A null answer or any code other than 200 shows a generic error and leaves the
                // previous rows as they were.
                if (response?.code != 200) {
                    displayErrorFromClass(null)
                    return
                }
                cards.clear()
                // Only cards whose isDeleted is exactly true are dropped; null counts as kept. If
                // data is null the list stays empty and the no-results label shows.
                response.data?.filter { it.isDeleted != true }?.let { cards.addAll(it) }
                adapter?.notifyDataSetChanged()
                binding.tvNoResults.setVisible(cards.isEmpty())
            }

            override fun onFailure(call: Call<GetSavedCardsResponse>?, model: ErrorModel?, isNetworkError: Boolean) {
                hideProgress()
                // On a failed load the empty label is hidden even though the old rows may remain.
                binding.tvNoResults.gone()
                displayErrorFromErrorModel(model)
            }
        })
    }

    /** Sends a change of the saved cards; the list is loaded again once it is made. */
    private fun updateCard(call: Call<CardUpdateResponse>) {
        showProgress()
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<CardUpdateResponse> {
            override fun onResponse(response: CardUpdateResponse?) {
                hideProgress()
                // After a successful change the whole list is fetched again rather than patched,
                // so flags such as the default come from the server.
                if (response?.code == 200) onContentLoadStart() else displayErrorFromClass(response?.message)
            }

            override fun onFailure(call: Call<CardUpdateResponse>?, model: ErrorModel?, isNetworkError: Boolean) {
                hideProgress()
                displayErrorFromErrorModel(model)
            }
        })
    }

    companion object {
        /**
         * The key under which a caller reads the chosen card's id from the result intent.
         */
        const val EXTRA_CARD_ID = "card_id"
    }
}

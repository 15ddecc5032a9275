/*
 * Loads the guest list on every resume and on every search, then fills one shared list that the
 * adapter reads in place. Each load captures a generation number, and a callback does nothing
 * unless its load is still the latest one. After onDestroyView clears the binding, late callbacks
 * also do nothing.
 */
package com.garlero.riseliving.ui.resident.visitors.guestList

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garlero.riseliving.App
import com.garlero.riseliving.databinding.FragmentGuestsBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.visitors.Guest
import com.garlero.riseliving.models.resident.visitors.GuestListResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible
import retrofit2.Call

/**
 * The resident's guests, the first page of VisitorsPagerActivity. The list is loaded from the
 * server on every resume (a guest added or changed elsewhere shows on return); search(query)
 * narrows it by name on the server.
 */
class GuestListFragment : BaseFragment() {

    private var binding: FragmentGuestsBinding? = null
    private var guestAdapter: GuestAdapter? = null
    /**
     * The adapter is built over this exact list, so the list is cleared and refilled, never
     * replaced.
     */
    private val guests = ArrayList<Guest>()
    /**
     * An empty query means no filter. loadGuests sends null for it.
     */
    private var searchQuery = ""
    /**
     * Each load increments this counter. Searching "a" (generation 3) and then "ab" (generation 4)
     * means a late answer for "a" is dropped.
     */
    private var loadGeneration = 0

    companion object {
        fun newInstance(args: Bundle = Bundle()): GuestListFragment {
            val fragment = GuestListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentGuestsBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        guestAdapter = GuestAdapter(context, dbHelper, guests) { phoneNo ->
            startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNo")))
        }
        binding?.rvGuests?.layoutManager = WrapContentLinearLayoutManager(context)
        binding?.rvGuests?.adapter = guestAdapter
    }

    override fun onResume() {
        super.onResume()
        loadGuests()
    }

    /** Shows the guests whose name matches query; an empty query shows them all. */
    fun search(query: String) {
        searchQuery = query
        // Before the view exists, the query is only stored, and the load in onResume uses it.
        if (binding != null) {
            loadGuests()
        }
    }

    private fun loadGuests() {
        binding?.progressBar?.visible()
        val generation = ++loadGeneration
        val call = App.serverResidentAPI.getGuests(searchQuery.takeIf { it.isNotEmpty() })
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<GuestListResponse> {
            override fun onResponse(response: GuestListResponse?) {
                if (generation != loadGeneration) return
                // Once the view is destroyed, the answer is ignored.
                val binding = binding ?: return
                binding.progressBar.gone()
                guests.clear()
                // A null response or null results leaves the list empty, so the no-data text is
                // shown.
                response?.results?.let { guests.addAll(it) }
                guestAdapter?.notifyDataSetChanged()
                if (guests.isEmpty()) binding.tvNoData.visible() else binding.tvNoData.gone()
            }

            override fun onFailure(call: Call<GuestListResponse>?, model: ErrorModel?, isNetworkError: Boolean) {
                // A failure from an older load does not hide the progress bar of the current load.
                if (generation != loadGeneration) return
                val binding = binding ?: return
                binding.progressBar.gone()
                displayError(model?.msg)
            }
        })
    }

    override fun onDestroyView() {
        // The adapter is detached before the binding is dropped, so the RecyclerView stops holding
        // it.
        binding?.rvGuests?.adapter = null
        binding = null
        super.onDestroyView()
    }
}

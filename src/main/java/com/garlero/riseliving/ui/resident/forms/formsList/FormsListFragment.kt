/*
 * Fetches the resident's forms, refills formsList and redraws FormsAdapter, showing the
 * empty-state text when none came back. formsList outlives the view, while binding exists only
 * between onCreateView and onDestroyView. For that reason, every callback that may arrive later
 * reads binding through a null check. A tap opens the detail screen through formDetailsLauncher,
 * and a RESULT_OK from it triggers getForms again.
 */
package com.garlero.riseliving.ui.resident.forms.formsList

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentFormsListBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.interfaces.OnItemClickListener
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.forms.FormListItem
import com.garlero.riseliving.models.common.forms.FormsListResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.forms.formDetails.FormDetailsActivity
import com.garlero.riseliving.visible
import retrofit2.Call

/**
 * The forms of the resident's property; a form opens in [FormDetailsActivity] to be filled in and
 * sent, and the list is loaded again when a form comes back sent.
 */
class FormsListFragment : BaseFragment() {

    var binding: FragmentFormsListBinding? = null
    val formsList = ArrayList<FormListItem>()
    var formsAdapter: FormsAdapter? = null

    // PackageHomeFragmentLambda3's forms branch (request code 1) hands this result on; here a
    // sent form reloads the list.
    private val formDetailsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) getForms()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentFormsListBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = context ?: return
        formsAdapter = FormsAdapter(context, formsList, object : OnItemClickListener {
            override fun onClick(position: Int) {
                // getOrNull ignores a position no longer in the list.
                formsList.getOrNull(position)?.let { openForm(it) }
            }
        })
        binding?.rvForms?.layoutManager = LinearLayoutManager(context)
        binding?.rvForms?.adapter = formsAdapter
        getForms()
    }

    fun getForms() {
        // Hidden again by showForms or onFailure; if the view is gone by then, showForms returns
        // early.
        binding?.progressBar?.visible()
        ApiHelper.enqueueWithRetry(App.serverResidentAPI.getForms(), object : OnCallbackListener<FormsListResponse> {
            override fun onResponse(response: FormsListResponse?) {
                showForms(response?.data)
            }

            override fun onFailure(call: Call<FormsListResponse>?, model: ErrorModel?, isNetworkError: Boolean) {
                binding?.progressBar?.gone()
                // A failure after the fragment is detached shows nothing.
                val context = context ?: return
                displayError(model?.msg ?: context.getString(R.string.common_unexpected_error))
            }
        })
    }

    private fun showForms(forms: List<FormListItem>?) {
        val binding = binding ?: return
        binding.progressBar.gone()
        formsList.clear()
        // A null response leaves the list empty, so the empty-state text shows.
        forms?.let { formsList.addAll(it) }
        formsAdapter?.notifyDataSetChanged()
        if (formsList.isEmpty()) binding.tvNoForms.visible() else binding.tvNoForms.gone()
    }

    private fun openForm(form: FormListItem) {
        val context = context ?: return
        formDetailsLauncher.launch(
            Intent(context, FormDetailsActivity::class.java)
                .putExtra("form_id", form.id)
                .putExtra("title", form.title)
        )
    }

    override fun onDestroyView() {
        // Detaches the adapter before dropping the binding so the RecyclerView no longer
        // references it. A recreated view builds a fresh adapter over the same formsList and
        // fetches again.
        binding?.rvForms?.adapter = null
        binding = null
        super.onDestroyView()
    }

    companion object {
        fun newInstance(bundle: Bundle): FormsListFragment = FormsListFragment().apply { arguments = bundle }
    }
}

/*
 * Shows the assignment categories in a searchable list, lets the user pick one, and hands the pick
 * to the next step of adding an assignment. Categories arrive through LiveData on the
 * activity-scoped AssignmentsViewModel. Each emission refills the full list, rebuilds the adapter
 * and reapplies whatever query is in the search box. Typing or voice recognition writes to that
 * box, and its watcher filters the full list into searchResult, which is the list the adapter
 * shows. Tapping a row records its name, id and resident-facing flag. The Next button packs those,
 * plus any custom fields from this fragment's arguments, into a bundle for
 * AddAssignmentActivity.replaceFragment.
 */
package com.garlero.riseliving.ui.resident.assignments.addAssignment.fragments

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.speech.RecognizerIntent
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels

import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentSelectAssignmentCategoryBinding
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.assignments.viewModel.AssignmentsViewModel
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener
import com.garlero.riseliving.ui.resident.assignments.addAssignment.AddAssignmentActivity
import com.garlero.riseliving.ui.resident.assignments.addAssignment.CategoryAssignments
import com.garlero.riseliving.ui.resident.assignments.addAssignment.CategoryAssignmentsAdapter
import com.garlero.riseliving.utils.AppConstants
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

/**
 * The current selection lives in categoryName, categoryId and isResidentFacing. They keep the last
 * tapped row even after a search hides it, and hold empty strings and true until a row is tapped.
 */
class SelectAssignmentCategoryFragment : BaseFragment() {
    lateinit var fragmentSelectAssignmentCategoryBinding: FragmentSelectAssignmentCategoryBinding
    /**
     * Scoped to the host activity, so other fragments of the same activity get the same ViewModel
     * instance and the same category data.
     */
    private val assignmentsViewModel by activityViewModels<AssignmentsViewModel>()
    private var adapter: CategoryAssignmentsAdapter? = null
    /**
     * categoryList is the unfiltered data and searchResult is the filtered subset the adapter
     * draws. Both hold the same item objects, so an isChecked flag set on a filtered item is also
     * set in categoryList.
     */
    private var categoryList: ArrayList<CategoryAssignments> = arrayListOf()
    private var searchResult = arrayListOf<CategoryAssignments>()
    private var customFields = arrayListOf<String>()
    private var categoryName: String = ""
    private var categoryId: String = ""
    private var isResidentFacing: Boolean = true
    lateinit var resultLauncher: ActivityResultLauncher<Intent>
    private lateinit var speechRecognizeResultLauncher: ActivityResultLauncher<Intent>
    companion object {
        fun newInstance(bundle: Bundle) = SelectAssignmentCategoryFragment().apply {
            arguments = bundle
        }
    }
    /**
     * registerForActivityResult must be called before the fragment is created, so both launchers
     * are registered in the initializer rather than in a lifecycle callback.
     */
    init {
        resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                // TODO: On Activity result check implementation
            }
        }
        speechRecognizeResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {

            // A missing Intent or result list yields an empty string. Setting the text fires the
            // TextWatcher added in initUi, so the spoken phrase filters the list just as typed
            // text does.
            val resultList = it.data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
            val recognizedText = resultList?.get(0) ?: ""
            fragmentSelectAssignmentCategoryBinding.etSearchQuery.setText(recognizedText)


        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        fragmentSelectAssignmentCategoryBinding =
            FragmentSelectAssignmentCategoryBinding.inflate(inflater, container, false)
        context ?: return fragmentSelectAssignmentCategoryBinding.root

        return fragmentSelectAssignmentCategoryBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
            // Each emission replaces both lists with the emitted list, rebuilds the adapter
            // through initUi and reapplies the current search query.
            assignmentsViewModel.categoryAssignmentsLiveData.observe(viewLifecycleOwner){
                categoryList = it
                // A list of its own: search() refills searchResult from categoryList.
                searchResult = ArrayList(it)
                initUi()
                search(fragmentSelectAssignmentCategoryBinding.etSearchQuery.text.toString())
            }
        assignmentsViewModel.getCategoryAssignmentFromCache()
        // Binds the toolbar, list and search box right away. The list stays empty until the
        // observer first delivers data.
        initUi()
        // Each launch below asks for free-form speech with the speak_now prompt. The first
        // recognized phrase comes back through speechRecognizeResultLauncher into the search box.
        fragmentSelectAssignmentCategoryBinding.ivVoiceSearch.setOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (
                    ContextCompat.checkSelfPermission(requireActivity(),
                        Manifest.permission.RECORD_AUDIO) !=
                    PackageManager.PERMISSION_GRANTED) { // Permission is not granted
                    if (
                        ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(),
                            Manifest.permission.RECORD_AUDIO)) {
                        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                            RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                            resources.getString(R.string.speak_now))
                        speechRecognizeResultLauncher.launch(intent)
                    } else {
                        requestPermissions(arrayOf(Manifest.permission.RECORD_AUDIO), 1890)
                    }
                } else {
                    val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                        RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                    intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                        resources.getString(R.string.speak_now))
                    speechRecognizeResultLauncher.launch(intent)
                }
            } else {
                if (
                    ContextCompat.checkSelfPermission(requireActivity(),
                        Manifest.permission.RECORD_AUDIO) !=
                    PackageManager.PERMISSION_GRANTED) {
                    // TODO: message in the case permission is not granted
                } else {
                    val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                        RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                    intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                        resources.getString(R.string.speak_now))
                    speechRecognizeResultLauncher.launch(intent)
                }
            }
        }
        // Builds the next screen's arguments from the current selection. If no row has been tapped
        // yet, the defaults are sent: empty name and id, and resident-facing true.
        fragmentSelectAssignmentCategoryBinding.toolbar.btnNext.setOnClickListener {
            val bundle = AssigneeListFragment.newInstance()
            // Inside apply, unqualified names resolve to the receiver's members before this
            // fragment's, which is why every right-hand side is qualified with
            // this@SelectAssignmentCategoryFragment.
            bundle.apply {
                categoryName = this@SelectAssignmentCategoryFragment.categoryName
                val bundleData = this@SelectAssignmentCategoryFragment.arguments
                    categoryId = this@SelectAssignmentCategoryFragment.categoryId
                    isResidentFacing = this@SelectAssignmentCategoryFragment.isResidentFacing
                    arguments =
                        Bundle().also {
                            it.putString(AppConstants.BundleArgs.CATEGORY_NAME,
                                categoryName)
                            it.putString(AppConstants.BundleArgs.CATEGORY_ID,
                                categoryId)
                            it.putBoolean(AppConstants.BundleArgs.isResidentFacing,
                                isResidentFacing)
                            // Custom fields are forwarded only when this fragment's own arguments
                            // carry them; otherwise the key is left out of the new bundle.
                            bundleData?.getParcelableArrayList<Parcelable>(AppConstants.BundleArgs.CUSTOM_FIELD)
                                ?.let { customFieldList ->
                                    it.putParcelableArrayList(AppConstants.BundleArgs.CUSTOM_FIELD,
                                        customFieldList)
                                }
                        }
                    // Runs after the new Bundle is assigned, so the flag lands in the same bundle
                    // that is passed on below.
                    arguments?.putBoolean(AppConstants.BundleArgs.assignee_list_from_CA,true)
                    // activity here would be the new fragment's (not attached yet): this screen's is meant.
                   (this@SelectAssignmentCategoryFragment.activity as AddAssignmentActivity).replaceFragment(bundle.arguments)
            }
        }

    }

    override fun onResume() {
        super.onResume()
        // Logs a screen view on every resume, not only the first display.
        sendFirebaseAnalyticsScreenView(analyticsNames.staffAssignmentsCategorySelect)
    }
    /**
     * Resets the toolbar title and sets back to finish the whole activity. It then creates a fresh
     * adapter over searchResult, attaches it with its layout manager, and routes every change in
     * the search box to search().
     */
    fun initUi() {
        fragmentSelectAssignmentCategoryBinding.toolbar.tvTitle.setOnClickListener(null)
        fragmentSelectAssignmentCategoryBinding.toolbar.tvTitle.text = resources.getString(R.string.assignment_categories)
        fragmentSelectAssignmentCategoryBinding.toolbar.ivBack.setOnClickListener {
            requireActivity().finish()
        }
        adapter = CategoryAssignmentsAdapter(
            searchResult, object : OnRecyclerItemClickListener {
                override fun onItemClick(position: Int) {
                    customFields.clear()
                    // All rows in searchResult are unchecked first, so the toggle below always
                    // leaves the tapped row as the only checked one. For example, tapping row 2
                    // after row 4 was checked unchecks 4 and checks 2.
                    searchResult.map { it.isChecked = false }
                    // A position outside searchResult, such as -1, leaves the selection fields
                    // unchanged, though the checks have already been cleared.
                    if (position>=0 && position< searchResult.size) {
                        searchResult[position].isChecked = !searchResult[position].isChecked
                        adapter?.notifyDataSetChanged()
                        categoryName = searchResult[position].name
                        categoryId = searchResult[position].id
                        isResidentFacing=searchResult[position].isResidentFacing
                    }
                }
            })
        val manager = WrapContentLinearLayoutManager(context)
        fragmentSelectAssignmentCategoryBinding.rvData.adapter = adapter
        fragmentSelectAssignmentCategoryBinding.rvData.layoutManager = manager
        fragmentSelectAssignmentCategoryBinding.etSearchQuery.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(query: CharSequence?, start: Int, before: Int, count: Int) {
                search(query.toString())
            }
            override fun afterTextChanged(editable: Editable?) {}
        })
    }

    /**
     * Filters by case-insensitive substring, with both sides lowercased using LocaleHelper's
     * locale. So "plu" matches "Plumbing", an empty query matches every category, and
     * categoryList's order is kept.
     */
    fun search(query: String) {
        searchResult.clear()
        categoryList.forEach { data ->
            if (data.name.lowercase(LocaleHelper.getLocale())
                    .contains(query.lowercase(LocaleHelper.getLocale()))
            ) {
                searchResult.add(data)
            }
        }
        // The old adapter is told to redraw, then replaced by a new one over the same list, with a
        // click listener that does the same as the one in initUi.
        adapter?.notifyDataSetChanged()
        adapter = CategoryAssignmentsAdapter(searchResult, object : OnRecyclerItemClickListener {
            override fun onItemClick(position: Int) {
                customFields.clear()
                searchResult.map { it.isChecked = false }
                if (position>=0 &&position< searchResult.size) {
                    searchResult[position].isChecked = !searchResult[position].isChecked
                    adapter?.notifyDataSetChanged()
                    categoryName = searchResult[position].name
                    categoryId = searchResult[position].id
                    isResidentFacing=searchResult[position].isResidentFacing
                }
            }
        })
        fragmentSelectAssignmentCategoryBinding.rvData.adapter = adapter
    }

}

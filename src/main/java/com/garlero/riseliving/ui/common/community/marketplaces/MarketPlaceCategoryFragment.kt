/*
 * Lets the user pick one marketplace category from a list handed in through newInstance. The
 * adapter renders that list, and a tap marks the choice in place on the caller's own item objects.
 * It then calls onCategorySelect and dismisses. The onDismiss override reports every close, so
 * after a tap the caller hears onCategorySelect first and then onDismissFragment.
 */
package com.garlero.riseliving.ui.common.community.marketplaces

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlero.riseliving.databinding.FragmentMarketPlaceCategoryListBinding
import com.garlero.riseliving.interfaces.OnItemClickListener
import com.garlero.riseliving.models.common.community.marketplace.MarketPlaceCategoryResult
import com.garlero.riseliving.ui.common.community.marketplaces.adapter.MarketPlaceCategoryAdapter

/**
 * The category picker of the add/edit listing screen: the property's marketplace categories, one
 * of which is chosen (isSelected). Choosing one tells the listener (onCategorySelect) and closes;
 * closing in any way tells it onDismissFragment.
 */
class MarketPlaceCategoryFragment : DialogFragment() {

    interface Listener {
        fun onDismissFragment()
        fun onCategorySelect()
    }

    /**
     * These are the caller's objects, and the tap writes isSelected onto them. onCategorySelect
     * carries no value, so these flags are the only way the choice gets back to the caller.
     */
    var categoryList: List<MarketPlaceCategoryResult> = emptyList()
    var listener: Listener? = null
    private lateinit var binding: FragmentMarketPlaceCategoryListBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentMarketPlaceCategoryListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.ivClose.setOnClickListener { dismiss() }
        binding.rvCategory.layoutManager = LinearLayoutManager(context)
        binding.rvCategory.adapter = MarketPlaceCategoryAdapter(requireContext(), categoryList, object : OnItemClickListener {
            override fun onClick(position: Int) {
                // A position outside the list, such as -1, is ignored: no flag changes and the
                // dialog stays open.
                if (position in categoryList.indices) {
                    // Exactly one item ends up selected. For example, with three items and a tap
                    // on position 1, the flags become false, true, false, which clears any earlier
                    // choice.
                    categoryList.forEachIndexed { index, item -> item.isSelected = index == position }
                    listener?.onCategorySelect()
                    // The listener runs before dismiss(), so it reads the new flags before
                    // onDismiss sends onDismissFragment.
                    dismiss()
                }
            }
        })
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.onDismissFragment()
    }

    companion object {
        const val TAG = "MarketPlaceCategoryFragment"

        /**
         * Both values are set as plain fields, not as fragment arguments.
         */
        fun newInstance(categoryList: List<MarketPlaceCategoryResult>, listener: Listener) =
            MarketPlaceCategoryFragment().apply {
                this.categoryList = categoryList
                this.listener = listener
            }
    }
}

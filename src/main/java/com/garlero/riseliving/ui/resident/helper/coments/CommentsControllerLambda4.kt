/*
 * Handles clicks for several unrelated screens through one listener. The id picks the branch and
 * decides how the two captured Any values are cast. Id 0 focuses an edit text and toggles the
 * keyboard. Id 1 retries an incoming seller comment, 2 routes a profile menu option, 3 opens a
 * message's PDF, and any other id reports a photo click. If the id and the captured values don't
 * match, the click fails with a ClassCastException, so callers must pass the types each branch
 * expects.
 */
package com.garlero.riseliving.ui.resident.helper.coments

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.common.aboutApp.AboutAppFragment
import com.garlero.riseliving.ui.common.comments.view.adapter.SellerCommentAdapter
import com.garlero.riseliving.ui.common.settings.SettingsFragment
import com.garlero.riseliving.ui.common.support.SupportFragment
import com.garlero.riseliving.ui.common.userProfile.UserProfileRVAdapter
import com.garlero.riseliving.ui.resident.community.marketplaceDetails.CommentAdapter
import com.garlero.riseliving.ui.resident.community.marketplaceDetails.Message
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.staff.reservations.pdfView.PdfViewActivity
import com.garlero.riseliving.ui.staff.visitorsManualEnrty.PhotoListAdapter
import com.garlero.riseliving.utils.BaseUtil

// Shared click listener; the id selects which handler runs and how the two captured values are read.
class CommentsControllerLambda4(private val classId: Int, private val view: Any, private val context: Any): View.OnClickListener {
    override fun onClick(v: View?) {
        when (classId) {
            0 -> (view as EditText).let { editText ->
        editText.requestFocus()
        val imm = (context as Context).getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // toggleSoftInput toggles, so if the keyboard is already showing, this click hides it
        // instead.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
    }
            1 -> {
                val incoming = view as SellerCommentAdapter.ViewHolderIncoming
                val holder = context as SellerCommentAdapter.ViewHolderIncoming
                // Both captured values are read as the same holder type. The retry is reported
                // with the holder's adapter position as read at click time, not at bind time.
                incoming.commentClickListener.onRetryClick(holder.adapterPosition)
            }
            2 -> {
                val option = view as String
                val adapter = context as UserProfileRVAdapter
                // The option must equal the resolved localized string exactly. Any option that
                // matches none of these strings falls through to openScreen(1).
                if (option == adapter.context.resources.getString(R.string.user_my_orders)) {
                    adapter.viewModel.startActivity(adapter.context.resources.getString(R.string.user_my_orders))
                } else if (option == adapter.context.resources.getString(R.string.common_manage_payment_methods)) {
                    adapter.viewModel.startActivity(adapter.context.resources.getString(R.string.common_manage_payment_methods))
                } else if (option == adapter.context.resources.getString(R.string.common_settings)) {
                    // The Settings, About and Support branches each enable screenshots. Each then
                    // pushes its fragment onto the active menu's back stack with a back-icon
                    // toolbar and with the default toolbar and bottom tabs hidden.
                    adapter.viewModel.enableScreenshot()
                    val bundle = Bundle()
                    bundle.putString("toolbarType", "toolbarWithBackIcon")
                    bundle.putBoolean("isDefaultToolbarVisible", false)
                    bundle.putBoolean("isVisibleBottomTabs", false)
                    HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, SettingsFragment.newInstance(bundle))
                } else if (option == adapter.context.resources.getString(R.string.common_about_the_app)) {
                    adapter.viewModel.enableScreenshot()
                    val bundle = Bundle()
                    bundle.putString("toolbarType", "toolbarWithBackIcon")
                    bundle.putBoolean("isDefaultToolbarVisible", false)
                    bundle.putBoolean("isVisibleBottomTabs", false)
                    HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, AboutAppFragment.newInstance(bundle))
                } else if (option == adapter.context.resources.getString(R.string.common_support)) {
                    adapter.viewModel.enableScreenshot()
                    val bundle = Bundle()
                    bundle.putString("toolbarType", "toolbarWithBackIcon")
                    bundle.putBoolean("isDefaultToolbarVisible", false)
                    bundle.putBoolean("isVisibleBottomTabs", false)
                    HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, SupportFragment.newInstance(bundle))
                } else if (option == adapter.context.resources.getString(R.string.common_signout)) {
                    // Sign-out also enables screenshots before logging out.
                    adapter.viewModel.enableScreenshot()
                    adapter.viewModel.logout()
                } else {
                    adapter.viewModel.openScreen(1)
                }
            }
            3 -> {
                val message = view as Message
                val adapter = context as CommentAdapter
                val bundle = Bundle()
                // A local document URI takes priority over the remote URL, and only one of the two
                // keys is put in the bundle.
                if (message.documentUri != null) {
                    bundle.putString("PDF_CONTENT_URI", message.documentUri?.toString())
                } else {
                    bundle.putString("pdf_url", message.documentUrl)
                }
                BaseUtil.startActivityWhithoutHistory(adapter.context, PdfViewActivity::class.java, bundle)
            }
            else -> {
                val adapter = view as PhotoListAdapter
                val holder = context as PhotoListAdapter.ViewHolder
                // The listener is optional; with none set, the click is ignored.
                adapter.photoListListener?.onImageClick(holder.adapterPosition)
            }
        }
    }
}

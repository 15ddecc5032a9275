/*
 * Shows a list of guests in a RecyclerView, with each row filled by GuestHolder from the Guest at
 * its position. Rows hide the email, phone and host label and value pairs when the value is null
 * or empty. A phone tap hands the number to the caller's callback. An email tap, wired only for
 * properties that are not Blubox, sends an invite built from the first visit's smsData. The
 * adapter is also the OnAssetsReloadListener given to each holder, so a successful avatar reload
 * redraws the whole list.
 */
package com.garlero.riseliving.ui.resident.visitors.guestList

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ItemReachableBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.interfaces.OnAssetsReloadListener
import com.garlero.riseliving.models.resident.visitors.Guest
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.visible

/**
 * Row count and binding both read data when they run, so rows index into whatever list data holds
 * at that moment.
 */
class GuestAdapter(
    var context           :   Context?,
    val dbHelper          :   DBHelper,
    var data              :   List<Guest>,
    private val onClickPhone:   (phoneNo: String) -> Unit
) : RecyclerView.Adapter<GuestAdapter.GuestHolder>(), OnAssetsReloadListener {

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Avatar loading reports here through each holder. A true result redraws every row, and a
     * false result changes nothing.
     */
    override fun onSuccessListener(success: Boolean) {
        if (success) {
            notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(holder: GuestHolder, position: Int) {
        val item = data[position]
        holder.bindGuest(context,item,data, onClickPhone)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GuestHolder {
        val binding = ItemReachableBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // The adapter passes itself as the holder's reload listener, which links avatar loads back
        // to onSuccessListener.
        return GuestHolder(binding, dbHelper, this)
    }

    class GuestHolder(
        private val binding: ItemReachableBinding,
        val dbHelper:DBHelper,
        private val onAssetsReloadListener: OnAssetsReloadListener
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * The data list and phone callback are passed in on each bind rather than kept in the
         * holder.
         */
        fun bindGuest(
            context              :Context?,
            item                :Guest,
            data                :List<Guest>,
            onClickPhone         :   (phoneNo: String) -> Unit
        ) {
            binding.tvUserName.text = item.userDisplayName
            binding.tvUnitNumber.text=item.unitNumber.toString()
            binding.tvEmail.text = item.email
            // The date is cleared when created is absent, because holders are reused between guests.
            binding.tvDate.text = item.created?.let { TimeUtil.getDateFromLists(it) } ?: ""

            binding.tvPhone.setOnClickListener {
                item.phoneNo?.let(onClickPhone)
            }
            binding.tvPhoneView.setOnClickListener {
                item.phoneNo?.let(onClickPhone)
            }
            // For Blubox properties this bind sets no email click listener.
            if(!dbHelper.isBluboxProperty()) {
                binding.tvEmail.setOnClickListener {
                    // adapterPosition is read at tap time, so the guest is looked up at the row's
                    // current position. It can be -1 (NO_POSITION), which is why sendInviteEmail
                    // checks the range.
                    sendInviteEmail(itemView.context, adapterPosition, data)
                }
                binding.tvEmailView.setOnClickListener {
                    sendInviteEmail(itemView.context, adapterPosition, data)
                }
            }
            // Both branches set visibility because a reused holder may still show views from the
            // previous guest.
            if(item.email.isNullOrEmpty()){
                binding.tvEmailView.gone()
                binding.tvEmail.gone()
            } else {
                binding.tvEmailView.visible()
                binding.tvEmail.visible()
                binding.tvEmailView.text = Utils.getStringLabelWithColon(context, R.string.visitor_email)
            }
            if(item.phoneNo.isNullOrEmpty()){
                binding.tvPhoneView.gone()
                binding.tvPhone.gone()
            } else {
                binding.tvPhoneView.visible()
                binding.tvPhone.visible()
                // The phone label is set only when context is non-null and the string resolves.
                context?.resources?.getString(R.string.visitor)?.let { binding.tvPhoneView.text = Utils.getStringLabelWithColon(context, R.string.common_resident_phone_number, it) }
                try {
                    binding.tvPhone.text = item.phoneNo
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            if(item.invitedBy.isNullOrEmpty()){
                binding.tvAddedBy.gone()
                binding.tvAddedByView.gone()
            } else {
                binding.tvAddedByView.text = Utils.getStringLabelWithColon(context, R.string.visitor_host)
                binding.tvAddedBy.visible()
                binding.tvAddedByView.visible()
                binding.tvAddedBy.text = if (item.invitedBy == null) {
                    ""
                }else{
                    item.invitedBy
                }
            }
            val profileImg  = item.profileImg
            val symbolName  = item.symbolName
            val imageView   = binding.ivAvatar
            // This shadows the context parameter with the image view's own context, so the avatar
            // call does not depend on the adapter's nullable context.
            val context     = imageView.context
            // The reload listener passed here is the adapter, so a successful asset reload
            // triggers notifyDataSetChanged.
            ViewUtil.loadAvatarImage(profileImg,
                symbolName,
                imageView,
                context,
                binding.progressBarAvatar,null,false,0,0,
                true,
                onAssetsReloadListener)
        }

        companion object {
            fun sendInviteEmail(context: Context?, adapterPosition: Int, data: List<Guest>) {
                // With 3 guests, positions 0 to 2 go ahead, while -1 or 3 send nothing.
                if (adapterPosition in 0 until data.size) {
                    val item = data[adapterPosition]
                    // Only the first visit's smsData is used, and the full visits list is still
                    // passed along. When visits is null or empty, or smsData is null, no mail is
                    // sent.
                    val visitinfo = item.visits?.firstOrNull()
                    val smsData = visitinfo?.smsData
                    if (smsData != null) {
                        BaseUtil.sendVisitorInviteMail(
                            context,
                            smsData.guestEmail,smsData.guestFirstName,
                            smsData.profileLink,
                            item.propertyVisitorPassMessage,item.unitVisitorPassMessage,
                            item.visits
                        )
                    }
                }
            }
        }
    }
}

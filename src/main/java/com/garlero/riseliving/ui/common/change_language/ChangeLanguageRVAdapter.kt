package com.garlero.riseliving.ui.common.change_language

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.databinding.ViewChangeLanguageBinding
import com.garlero.riseliving.models.common.LanguageMaster
import com.garlero.riseliving.ui.common.shared.SharedViewModel
import com.garlero.riseliving.ui.util.data.DataManager

/**
 * The app's languages with a mark on the current one. A tap on another language stores it as the
 * shared selection (before the request, so the result observer can apply it) and asks the server.
 */
class ChangeLanguageRVAdapter(
    val languageList: ArrayList<LanguageMaster>,
    val viewModel: ChangeLanguageViewModel,
    val sharedViewModel: SharedViewModel,
    val dataManager: DataManager,
) : RecyclerView.Adapter<ChangeLanguageRVAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ViewChangeLanguageBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = languageList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val language = languageList[position]
        holder.binding.tvLanguageName.text = language.languageName
        holder.binding.ivSelected.visibility = if (language.isSelected == true) View.VISIBLE else View.INVISIBLE
        holder.binding.root.setOnClickListener {
            if (language.isSelected != true) {
                sharedViewModel.userSelectedLocale = language
                viewModel.updateLanguage(language)
            }
        }
    }

    class ViewHolder(val binding: ViewChangeLanguageBinding) : RecyclerView.ViewHolder(binding.root)
}

package com.garlero.riseliving.ui.common.welcome.selectBaseUrl

import android.os.Bundle
import android.view.View
import android.webkit.URLUtil
import android.widget.RadioButton
import androidx.databinding.DataBindingUtil
import com.garlero.riseliving.BuildConfig
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivitySelectServerUrlBinding
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.welcome.selectBaseUrl.model.UrlItem

/**
 * Chooses the server the app talks to (DataManager base URL): the build's server, the one in
 * use, or another address typed in. Only offered while signed out (from the welcome screen).
 */
class SelectServerUrlActivity : BaseActivity() {

    private lateinit var binding: ActivitySelectServerUrlBinding
    private val urlItems = ArrayList<UrlItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_select_server_url)

        val current = dataManager.getBaseUrl()
        listOf(BuildConfig.BASE_URL, current).distinct().forEach { url ->
            urlItems.add(UrlItem(url, url == current))
        }
        urlItems.forEachIndexed { index, item ->
            val button = RadioButton(this)
            button.id = View.generateViewId()
            button.tag = index
            button.text = item.baseUrl
            binding.rgUrls.addView(button)
            if (item.selected) binding.rgUrls.check(button.id)
        }
        binding.rgUrls.setOnCheckedChangeListener { group, checkedId ->
            val index = group.findViewById<RadioButton>(checkedId)?.tag as? Int
            urlItems.forEachIndexed { i, item -> item.selected = i == index }
        }
        binding.btnSave.setOnClickListener { save() }
    }

    /** A typed address wins over the list; it must be an http(s) URL and ends with "/". */
    private fun save() {
        val typed = binding.etUrl.text.toString().trim()
        val url = if (typed.isNotEmpty()) {
            if (!URLUtil.isHttpUrl(typed) && !URLUtil.isHttpsUrl(typed)) {
                binding.etUrl.error = getString(R.string.start_invalid_url)
                return
            }
            if (typed.endsWith("/")) typed else "$typed/"
        } else {
            urlItems.firstOrNull { it.selected }?.baseUrl
        }
        url?.let { dataManager.setBaseUrl(it) }
        finish()
    }
}

/*
 * Updates the password field's status display for a validity result: a green underline, a hidden
 * error and a white check icon when valid, or the fragment's own error display otherwise.
 */
package com.garlero.riseliving.ui.common.login.view

import androidx.core.content.ContextCompat
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentLoginBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.visible

class PassValidSubHandler(private val fragment: LoginFragment, private val binding: FragmentLoginBinding) : (Boolean) -> Unit{
  override fun invoke(isValid: Boolean) {
    // Without a context, the status update is skipped, because the color lookups need one.
    fragment.context?.let {
      binding.ivPasswordStatusIcon.visible()
      if (isValid) {
        binding.vPasswordLine.setBackgroundColor(ContextCompat.getColor(it, android.R.color.holo_green_dark))
        binding.tvPasswordError.gone()
        binding.ivPasswordStatusIcon.setImageResource(R.drawable.vector_ic_done)
        binding.ivPasswordStatusIcon.setColorFilter(ContextCompat.getColor(it, android.R.color.white))
      } else {
        fragment.showPasswordValidError(it)
      }
    }
  }
}

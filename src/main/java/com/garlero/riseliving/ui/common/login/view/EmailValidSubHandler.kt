/*
 * Updates the email field's status display for a validity result: a green underline, a hidden
 * error and a white check icon when valid, or the fragment's own error display otherwise.
 */
package com.garlero.riseliving.ui.common.login.view

import androidx.core.content.ContextCompat
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentLoginBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.visible

class EmailValidSubHandler(private val fragment: LoginFragment, private val binding: FragmentLoginBinding) : (Boolean) -> Unit{
  override fun invoke(isValid: Boolean) {
    // Without a context, the whole update is skipped, including the service email message, because
    // every color lookup needs one.
    fragment.context?.let {
      binding.ivEmailStatusIcon.visible()
      if (isValid) {
        binding.vEmailLine.setBackgroundColor(ContextCompat.getColor(it, android.R.color.holo_green_dark))
        binding.tvEmailError.gone()
        binding.ivEmailStatusIcon.setImageResource(R.drawable.vector_ic_done)
        binding.ivEmailStatusIcon.setColorFilter(ContextCompat.getColor(it, android.R.color.white))
      } else {
        fragment.showEmailValidError(it)
      }
      fragment.showCWServiceEmailMessage()
    }
  }
}

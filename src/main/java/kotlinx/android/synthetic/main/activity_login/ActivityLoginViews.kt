/*
 * Extension properties on Activity that find each login-screen view by its id. Each read calls
 * findViewById again without caching. Each property type must match the view declared in the
 * layout, because a mismatch, or a missing view, fails only when the property is read.
 */
package kotlinx.android.synthetic.main.activity_login

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.garlero.riseliving.R
import com.google.android.material.button.MaterialButton

/** The views of layout activity_login (LoginActivity), looked up by id. */

val Activity.mainLayout: LinearLayout get() = findViewById(R.id.mainLayout)
val Activity.ivBack: ImageView get() = findViewById(R.id.ivBack)
val Activity.tvTitle: TextView get() = findViewById(R.id.tvTitle)
val Activity.etEmail: EditText get() = findViewById(R.id.etEmail)
val Activity.ivEmailStatusIcon: ImageView get() = findViewById(R.id.ivEmailStatusIcon)
val Activity.vEmailLine: View get() = findViewById(R.id.vEmailLine)
val Activity.tvEmailError: TextView get() = findViewById(R.id.tvEmailError)
/**
 * Typed LinearLayout, so the layout must declare this id as a LinearLayout or a subclass of it.
 */
val Activity.clPassword: LinearLayout get() = findViewById(R.id.clPassword)
val Activity.etPassword: EditText get() = findViewById(R.id.etPassword)
val Activity.ivPasswordStatusIcon: ImageView get() = findViewById(R.id.ivPasswordStatusIcon)
val Activity.vPasswordLine: View get() = findViewById(R.id.vPasswordLine)
val Activity.tvPasswordError: TextView get() = findViewById(R.id.tvPasswordError)
val Activity.tvForgotPassword: TextView get() = findViewById(R.id.tvForgotPassword)
val Activity.btnLogin: MaterialButton get() = findViewById(R.id.btnLogin)

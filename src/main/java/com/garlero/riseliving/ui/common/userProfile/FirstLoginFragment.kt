package com.garlero.riseliving.ui.common.userProfile

import androidx.fragment.app.Fragment
import java.io.Serializable

/**
 * Names the first sign-in step (the welcome screen with Sign in / Sign up) as the screen
 * [ProtectedActivity] opens after sign out; passed as its "openFragment" extra.
 */
class FirstLoginFragment : Fragment(), Serializable

package com.garlero.riseliving

import android.view.View

/** True while the view is VISIBLE (read as a property: `layout.isVisible`). */
val View.isVisible: Boolean
    get() = visibility == View.VISIBLE

// Stand-in for com.google.android.flexbox:flexbox's FlexboxLayoutManager (Google's FlexboxLayout
// library, not available to this offline build). Written for this project: it lays the chips
// out one under another instead of wrapping them in rows.
package com.google.android.flexbox

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

open class FlexboxLayoutManager(context: Context) : LinearLayoutManager(context)

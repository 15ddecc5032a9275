/*
 * Sets a view's transition alpha, the alpha applied during view transitions.
 */
package com.norvevik.mobileaccesscore;

import android.view.View;

public final class ViewTransitionHelper {

    public static void setTransitionAlpha(float alpha, View view) {

        view.setTransitionAlpha(alpha);

    }
}

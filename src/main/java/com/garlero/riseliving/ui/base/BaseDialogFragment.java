/*
 * Gives each dialog fragment lazily opened storage and a single wait dialog. getMRealm opens the
 * default Realm on first use, and getDbHelper wraps that same instance, so both share one
 * lifetime. onDestroy dismisses the wait dialog, closes the Realm if it is still open and clears
 * both fields. showDialog and hideDialog track at most one non-cancelable dialog in
 * progressDialog.
 */
package com.garlero.riseliving.ui.base;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.garlero.riseliving.AnalyticsApplication;
import com.garlero.riseliving.App;
import com.garlero.riseliving.network.constants.AnalyticsNames;
import com.garlero.riseliving.ui.util.data.DBHelper;
import com.garlero.riseliving.ui.util.data.DataManager;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.realm.Realm;
import timber.log.Timber;

/**
 * Base of the app's dialog fragments: the stored session, a Realm and DBHelper for this dialog,
 * analytics screen names and a wait dialog (showDialog / hideDialog).
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected final AnalyticsNames fbAnalyticsName = new AnalyticsNames();
    private Realm mRealm;
    private DBHelper dbHelper;
    private Dialog progressDialog;

    public DataManager getDataManager() {
        return App.dataManager;
    }

    public AnalyticsNames getAnalyticsNames() {
        return fbAnalyticsName;
    }

    public Realm getMRealm() {
        if (mRealm == null) {
            // Realm instances are bound to the thread that opened them, so only the thread of the
            // first caller may use this one.
            mRealm = Realm.getDefaultInstance();
        }
        return mRealm;
    }

    public DBHelper getDbHelper() {
        if (dbHelper == null) {
            dbHelper = new DBHelper(getMRealm());
        }
        return dbHelper;
    }

    @Override
    public void onDestroy() {
        hideDialog();
        if (mRealm != null && !mRealm.isClosed()) {
            mRealm.close();
        }
        // Clearing both fields means a later getMRealm or getDbHelper opens a new Realm rather
        // than handing back the closed one.
        mRealm = null;
        dbHelper = null;
        super.onDestroy();
    }

    public void sendFirebaseAnalyticsScreenNameView(String screenName) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
            // Any exception while logging is written to Timber at debug level and dropped, so an
            // analytics failure never reaches the dialog.
            AnalyticsApplication.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
        } catch (Exception e) {
            Timber.d("sendFirebaseAnalyticsScreenNameView %s", e.getMessage());
        }
    }

    /** Shows a modal wait dialog over this one; a second call while it shows does nothing. */
    public void showDialog() {
        if (getContext() == null || (progressDialog != null && progressDialog.isShowing())) return;
        progressDialog = new AlertDialog.Builder(getContext())
                .setView(new ProgressBar(getContext()))
                .setCancelable(false)
                .show();
    }

    public void hideDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the field lets the next showDialog build a fresh dialog, and a repeated
            // hideDialog then does nothing.
            progressDialog = null;
        }
    }

    public void hideProgress() {
        hideDialog();
    }
}

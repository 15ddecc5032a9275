package com.garlero.riseliving.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.garlero.riseliving.AnalyticsApplication;
import com.garlero.riseliving.App;
import com.garlero.riseliving.R;
import com.garlero.riseliving.di.AssistedViewModelFactory;
import com.garlero.riseliving.network.constants.AnalyticsNames;
import com.garlero.riseliving.ui.common.beacon.BeaconHelper;
import com.garlero.riseliving.ui.util.data.BaseDataManager;
import com.garlero.riseliving.ui.util.data.DBHelper;
import com.garlero.riseliving.ui.util.data.DataManager;
import com.garlero.riseliving.ui.util.data.PreferenceHelper;
import com.garlero.riseliving.utils.BaseUtil;
import com.garlero.riseliving.utils.views.SnackbarUtil;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.realm.Realm;
import timber.log.Timber;

/**
 * Base of the app's fragments: the stored session, a Realm and DBHelper for this fragment,
 * analytics screen names, progress, messages, feature access and permission checks.
 */
public abstract class BaseFragment extends Fragment {

    /** onBackPressedAction reason: the screen's own back button was tapped. */
    public static final int ON_BACK_PRESSED_BUTTON_CLICK = 1;

    private final AnalyticsNames analyticsNames = new AnalyticsNames();
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private Realm mRealm;
    private DBHelper dbHelper;
    private Dialog progressDialog;

    /** View models with a factory of their own (the *_AssistedFactory classes) are made by it. */
    @NonNull
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return new AssistedViewModelFactory(requireContext(), super.getDefaultViewModelProviderFactory());
    }

    public DataManager getDataManager() {
        return App.dataManager;
    }

    /** True once the fragment's session data is at hand (it always is: App holds it). */
    public boolean isDataManagerInitialized() {
        return getDataManager() != null;
    }

    /** The server's base URL (settings), which relative image paths are joined to. */
    public String getBaseUrl() {
        return getDataManager().getBaseUrl();
    }

    /** True when every one of the permissions is granted. */
    public boolean checkPermissionGrantStatus(java.util.List<String> permissions) {
        Context context = getContext();
        if (context == null) return false;
        for (String permission : permissions) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(context, permission)
                    != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Tells the user a permission the action needs was refused. */
    public void showPermissionDeniedSnackBar() {
        showErrorSnackBarWithAction(getString(com.garlero.riseliving.R.string.market_permission_denied));
    }

    public AnalyticsNames getAnalyticsNames() {
        return analyticsNames;
    }

    /** Opened on first use on the main thread and closed with the fragment. */
    public Realm getMRealm() {
        if (mRealm == null) {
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
        compositeDisposable.clear();
        hideProgress();
        if (mRealm != null && !mRealm.isClosed()) {
            mRealm.close();
        }
        mRealm = null;
        dbHelper = null;
        super.onDestroy();
    }

    public void rxAddSubscription(Disposable disposable) {
        compositeDisposable.add(disposable);
    }

    public void sendFirebaseAnalyticsScreenView(String screenName) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
            AnalyticsApplication.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
        } catch (Exception e) {
            Timber.d("sendFirebaseAnalyticsScreenView %s", e.getMessage());
        }
    }

    public boolean checkConnection(@Nullable Context context) {
        return context != null && BaseUtil.checkConnection(context);
    }

    /**
     * Whether the signed-in user's property has the feature (service category) with this slug.
     * Without it, a message says so unless showMessage is false.
     */
    public boolean isServiceCategoryAccess(String slug, boolean showMessage) {
        boolean hasAccess = getDbHelper().getFeatureBySlugFromDB(slug) != null;
        if (!hasAccess && showMessage && isAdded()) {
            displayError(getString(R.string.common_no_service_access_permission));
        }
        return hasAccess;
    }

    public boolean isServiceCategoryAccess(String slug) {
        return isServiceCategoryAccess(slug, true);
    }

    /** True when every field of a form's list is valid (non-empty); the form then submits. */
    public boolean check(@Nullable java.util.List<com.garlero.riseliving.ui.resident.workorders.ValidationFieldItem> fields) {
        if (fields == null) return true;
        for (com.garlero.riseliving.ui.resident.workorders.ValidationFieldItem field : fields) {
            if (!field.isValid()) return false;
        }
        return true;
    }

    public void displayError(@Nullable String message) {
        if (getActivity() == null) return;
        SnackbarUtil.INSTANCE.displaySnackbar(getActivity().findViewById(android.R.id.content),
                message != null ? message : getString(R.string.common_something_went_wrong));
    }

    public void displayMessage(@Nullable String message) {
        if (getActivity() == null || message == null) return;
        SnackbarUtil.INSTANCE.displaySnackbar(getActivity().findViewById(android.R.id.content), message);
    }

    public void showToast(@Nullable String message) {
        if (getContext() != null && message != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    public void toast(@Nullable String message) {
        showToast(message);
    }

    /**
     * The error snack bar last shown with an action (the lists' refresh one too); a screen dismisses it
     * when it loads again.
     */
    @Nullable
    protected Snackbar snackbar;

    /** An error snack bar that stays until its action is tapped, which dismisses it. */
    public void showErrorSnackBarWithAction(@Nullable String message) {
        if (getActivity() == null) return;
        final Snackbar[] shown = new Snackbar[1];
        shown[0] = SnackbarUtil.displaySnackbarWithAction(getActivity(), getActivity().findViewById(android.R.id.content),
                message != null ? message : getString(R.string.common_something_went_wrong),
                () -> {
                    if (shown[0] != null) shown[0].dismiss();
                });
        snackbar = shown[0];
    }

    public void showDialogAlert(@Nullable String message, @Nullable String title) {
        if (getContext() == null) return;
        new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.common_ok, (dialog, which) -> dialog.dismiss())
                .show();
    }

    public void showDialogAlert(@Nullable String message) {
        showDialogAlert(message, getString(R.string.common_alert));
    }

    /** A modal wait dialog with an optional message; a second call while one shows does nothing. */
    public void showProgress(@Nullable String message) {
        if (getContext() == null || (progressDialog != null && progressDialog.isShowing())) return;
        progressDialog = new AlertDialog.Builder(getContext())
                .setMessage(message)
                .setView(new ProgressBar(getContext()))
                .setCancelable(false)
                .show();
    }

    public void showProgress() {
        showProgress((String) null);
    }

    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /** The wait dialog of showProgress while it is up; null otherwise. */
    @Nullable
    public Dialog getLoadingProgressDialog() {
        return progressDialog;
    }

    public void hideKeyboard(@Nullable View view) {
        if (view == null || getContext() == null) return;
        InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void hideKeyboard() {
        if (getActivity() != null) {
            hideKeyboard(getActivity().getCurrentFocus());
        }
    }

    /**
     * The signed-in property's colour (stored "colour") as the view's background; without one,
     * the splash background. The same rule as BaseActivityWithBackground.changeBackground.
     */
    public void changeBackground(@Nullable View view) {
        if (view == null || getContext() == null) return;
        String colour = getContext().getSharedPreferences(BaseDataManager.PREF_NAME, Context.MODE_PRIVATE).getString("colour", null);
        if (colour != null) {
            try {
                view.setBackgroundColor(Color.parseColor(colour.startsWith("#") ? colour : "#" + colour));
                return;
            } catch (IllegalArgumentException e) {
                Timber.d("changeBackground %s", e.getMessage());
            }
        }
        view.setBackgroundResource(R.drawable.start_bg_splash);
    }

    /** The location permission the app asks for (door access, beacons). */
    public String getLocationPermission() {
        return BaseUtil.getLocationPermission();
    }

    /** Starts (or stops) the beacon scan as the stored settings and the granted permissions allow. */
    public void startBeaconService() {
        if (getContext() == null) return;
        BeaconHelper.Companion.getInstance(getContext()).checkBeaconService(getDataManager());
    }

    /**
     * Called when the user leaves this screen; subclasses publish their results here. A tap on the
     * screen's back button ({@link #ON_BACK_PRESSED_BUTTON_CLICK}) then goes back. Returns whether
     * the back press was consumed.
     */
    public boolean onBackPressedAction(Fragment fragment, int whatToDoFurther) {
        if (whatToDoFurther == ON_BACK_PRESSED_BUTTON_CLICK && getActivity() != null) {
            getActivity().onBackPressed();
        }
        return false;
    }

    /** Whether the fragment has built its content once; hosts read it when a tab is shown again. */
    private boolean isFragmentInitialized = false;

    public boolean isFragmentInitialized() {
        return isFragmentInitialized;
    }

    public void setFragmentInitialized(boolean fragmentInitialized) {
        isFragmentInitialized = fragmentInitialized;
    }

    /** Called by the home navigation when the bottom tab that shows this fragment is selected again. */
    /** Clears what the user chose on this screen (a step of a booking); nothing here. */
    public void resetValues() {
    }

    public void onBottomNavigationTabSwitch() {
    }

    /** Called by the host before content loads (shimmer on) and after (shimmer off). */
    public void onContentLoadStart() {
    }

    public void onContentLoadEnd() {
    }

    /** Called when the tab that shows this fragment is selected again. */
    public void onTabReselected() {
    }

    /** Called by the host when the send icon of its title bar is tapped. */
    public void toolbarSendIconClickEvent() {
    }

    /** Called by the host when the close text of its title bar (toolbarCloseText, e.g. "Next") is tapped. */
    public void toolbarCloseTextClickEvent() {
    }

    // ---- Used by the package screens (and others written the same way).

    /** The wait dialog of showProgress, shown over the fragment's screen. */
    public void showProgress(@Nullable Fragment fragment) {
        showProgress((String) null);
    }

    public void hideProgressDialog() {
        hideProgress();
    }

    /** Puts up the wait dialog with the message; null takes any wait dialog down. */
    public void setLoadingProgressDialog(@Nullable String message) {
        if (message == null) {
            hideProgress();
        } else {
            showProgress(message);
        }
    }

    public void showToastWithMessage(@Nullable String message) {
        showToast(message);
    }

    /**
     * Asks to confirm message: Yes answers true to observer; negativeText and cancelText (the
     * labels of the other two buttons) answer false.
     */
    public void showDialogConfirmation(@Nullable String message, @Nullable String negativeText, @Nullable String cancelText,
                                       @NonNull androidx.lifecycle.Observer<Object> observer) {
        if (getContext() == null) return;
        new AlertDialog.Builder(getContext())
                .setMessage(message)
                .setPositiveButton(R.string.common_yes, (dialog, which) -> observer.onChanged(true))
                .setNegativeButton(negativeText, (dialog, which) -> observer.onChanged(false))
                .setNeutralButton(cancelText, (dialog, which) -> observer.onChanged(false))
                .show();
    }

    /** The session has expired: the stored session is dropped and the welcome screen opens. */
    public void forceToLogout(@NonNull android.app.Activity activity) {
        com.garlero.riseliving.network.TokenHelper.INSTANCE.removeKeys();
        getDataManager().setActive(false);
        android.content.Intent intent = new android.content.Intent(activity, com.garlero.riseliving.ui.common.welcome.WelcomeActivity.class);
        intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK | android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /** The account is blocked: the user is told, then signed out (at once when isFinish). */
    public void blockedUser(@NonNull android.app.Activity activity, boolean isFinish) {
        if (isFinish) {
            forceToLogout(activity);
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.package_blocked_user)
                .setCancelable(false)
                .setPositiveButton(R.string.common_ok, (dialog, which) -> forceToLogout(activity))
                .show();
    }

    /** Leaves the screen as the system back does. */
    public void onBackPressed() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /** The screen's back arrow: leaves the screen as the system back does. */
    public void backButtonClick() {
        onBackPressed();
    }

    /** Goes back to the screen that opened this one. */
    public void navigateBack() {
        onBackPressed();
    }

    /** The booking steps' stored values (the app's preferences). */
    public PreferenceHelper getPreferenceHelper() {
        return new PreferenceHelper(requireContext().getSharedPreferences(PreferenceHelper.PREFERENCES_NAME, Context.MODE_PRIVATE));
    }

    /** Whether the database helper is open (it opens on first use of getDbHelper). */
    public boolean isDbHelperInitialized() {
        return getDbHelper() != null;
    }

    public boolean isNetworkAvailable() {
        return checkConnection(getContext());
    }

    /** The NavController of the navigation host this screen is shown in, or null outside one. */
    @Nullable
    public NavController findNavHostController() {
        try {
            return NavHostFragment.findNavController(this);
        } catch (IllegalStateException e) {
            return null;
        }
    }
}

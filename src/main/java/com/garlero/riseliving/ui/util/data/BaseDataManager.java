package com.garlero.riseliving.ui.util.data;

import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.garlero.riseliving.BuildConfig;
import com.garlero.riseliving.network.TokenHelper;

import java.util.Map;

/**
 * The stored session, user, property and flags, kept in the "loginData" SharedPreferences so
 * that a signed-in session survives an app restart. The login and home-check code writes part of
 * these keys straight into the same preferences (property_id, users_id, token, firstname, ...),
 * so the getters read those keys.
 *
 * Written in Java so that Kotlin callers can use each value both as a property
 * ({@code dataManager.userId}) and through its accessor ({@code dataManager.getUserId()}).
 * {@link DataManager} adds the Kotlin-only members.
 */
public abstract class BaseDataManager {

    public static final String PREF_NAME = "loginData";

    protected final SharedPreferences prefs;

    protected BaseDataManager(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    // ---- plain access ---------------------------------------------------------------------

    protected String str(String key) {
        return prefs.getString(key, null);
    }

    protected void putStr(String key, @Nullable String value) {
        if (value == null) prefs.edit().remove(key).apply();
        else prefs.edit().putString(key, value).apply();
    }

    protected boolean bool(String key) {
        return prefs.getBoolean(key, false);
    }

    protected boolean bool(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    protected void putBool(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    @Nullable
    protected Integer integer(String key) {
        return prefs.contains(key) ? prefs.getInt(key, 0) : null;
    }

    protected void putInteger(String key, @Nullable Integer value) {
        if (value == null) prefs.edit().remove(key).apply();
        else prefs.edit().putInt(key, value).apply();
    }

    protected long lng(String key) {
        return prefs.getLong(key, 0L);
    }

    protected void putLng(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    /** The stored value of any key, as text, or null when absent. */
    @Nullable
    public String getPreferenceValueByKey(String key) {
        Map<String, ?> all = prefs.getAll();
        Object value = all.get(key);
        return value == null ? null : value.toString();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    // ---- session ----------------------------------------------------------------------------

    public boolean isActive() { return bool("isActive"); }

    public void setActive(boolean active) { putBool("isActive", active); }

    /** The bearer token, kept sealed by TokenHelper. */
    public String getAuthToken() { return TokenHelper.decryptData(); }

    public String getEncryptedAuthToken() { return str("encrypted_auth_token"); }

    public void setEncryptedAuthToken(@Nullable String value) { putStr("encrypted_auth_token", value); }

    public String getEncryptedRefreshToken() { return str("encrypted_refresh_token"); }

    public void setEncryptedRefreshToken(@Nullable String value) { putStr("encrypted_refresh_token", value); }

    public String getEncryptedXsrfToken() { return str("encrypted_xsrf_token"); }

    public void setEncryptedXsrfToken(@Nullable String value) { putStr("encrypted_xsrf_token", value); }

    /** The key TokenHelper seals the values above with (its own encoding). */
    public String getTokenCipherKey() { return str("token_cipher_key"); }

    public void setTokenCipherKey(@Nullable String value) { putStr("token_cipher_key", value); }

    /** The server's base URL: the stored setting, else BuildConfig.BASE_URL. */
    public String getBaseUrl() {
        String url = str("base_url");
        return url == null || url.isEmpty() ? BuildConfig.BASE_URL : url;
    }

    /** Stores the server's base URL; null goes back to BuildConfig.BASE_URL. */
    public void setBaseUrl(@Nullable String url) { putStr("base_url", url); }

    public long getAuthBearerTokenExpirationTime() { return lng("auth_token_expires_at"); }

    public void setAuthBearerTokenExpirationTime(long time) { putLng("auth_token_expires_at", time); }

    /** The session cookies, sealed by TokenHelper. */
    public String getCookies() { return str("cookies"); }

    public void setCookies(@Nullable String cookies) { putStr("cookies", cookies); }

    public String getLoginLifeStart() { return str("login_lifestart"); }

    public String getEndPointID() { return str("endPointID"); }

    public String getAppType() { return str("app_type_string"); }

    public String getDeviceUUID() { return str("uuid"); }

    public String getFirebaseToken() { return str("firebase_token"); }

    /** Stores the FCM token that the server was last told about. */
    public void updateFcmToken(@Nullable String token) { putStr("firebase_token", token); }

    public boolean isLoggedInViaAuth0() { return bool("logged_in_via_auth0"); }

    public boolean getLoggedInViaAuth0() { return isLoggedInViaAuth0(); }

    public void setLoggedInViaAuth0(boolean value) { putBool("logged_in_via_auth0", value); }

    /** The Auth0 client id of the sign-in, "" when the session did not come from Auth0 (callers keep it non-null). */
    public String getAuth0ClientId() {
        String clientId = str("auth0_client_id");
        return clientId == null ? "" : clientId;
    }

    public void setAuth0ClientId(String value) { putStr("auth0_client_id", value); }

    public String getAuth0Audience() { return str("auth0_audience"); }

    public void setAuth0Audience(String value) { putStr("auth0_audience", value); }

    public String getPreviousUser() { return str("previous_user"); }

    public void setPreviousUser(String value) { putStr("previous_user", value); }

    public String getPreviousUserId() { return str("previous_user_id"); }

    public void setPreviousUserId(String value) { putStr("previous_user_id", value); }

    public String getValidateSettingLastValidateTimeStamp() { return str("validateApiLastTimeStamp"); }

    public void setValidateSettingLastValidateTimeStamp(String value) { putStr("validateApiLastTimeStamp", value); }

    public Integer getCountError500() { return integer("count_error_500"); }

    public void setCountError500(Integer value) { putInteger("count_error_500", value); }

    public void setFirstTimeLaunch(boolean value) { putBool("is_first_time_launch", value); }

    public boolean isFirstTimeLaunch() { return bool("is_first_time_launch", true); }

    // ---- app upgrade --------------------------------------------------------------------------

    public void setPlayStoreUrl(String url) { putStr("play_store_url", url); }

    public String getPlayStoreUrl() { return str("play_store_url"); }

    public void setForceUpgrade(boolean value) { putBool("force_upgrade", value); }

    public boolean isForceUpgrade() { return bool("force_upgrade"); }

    public void setAppUpdateMessage(String message) { putStr("app_update_message", message); }

    public String getAppUpdateMessage() { return str("app_update_message"); }

    /** Forgets the upgrade prompt (url, message, force flag and when it was last shown). */
    public void clearAppUpgradePreferences() {
        prefs.edit().remove("play_store_url").remove("app_update_message").remove("force_upgrade")
                .remove("app_upgrade_time_stamp").apply();
    }

    // ---- user -------------------------------------------------------------------------------

    public String getUserId() { return str("users_id"); }

    public boolean userIdEqualsCurrentUser(@Nullable String id) {
        return id != null && id.equals(getUserId());
    }

    public String getUserType() { return str("user_type_id"); }

    /** User type 4 is a resident; staff are type 3. */
    public boolean isResident() { return "4".equals(getUserType()); }

    public boolean isSuperStaff() { return bool("super_staff_type"); }

    public String getFirstName() { return str("firstname"); }

    public String getLastName() { return str("lastname"); }

    public String getUserNickName() { return str("nickname"); }

    /** First and last name, as shown in the app. */
    public String getUserName() {
        String first = getFirstName();
        String last = getLastName();
        StringBuilder sb = new StringBuilder();
        if (first != null) sb.append(first.trim());
        if (last != null && !last.trim().isEmpty()) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(last.trim());
        }
        return sb.toString();
    }

    /** The initials shown in place of a missing avatar, e.g. "JD" for John Doe. */
    public String getSymbolName() {
        String first = getFirstName();
        String last = getLastName();
        StringBuilder sb = new StringBuilder();
        if (first != null && !first.trim().isEmpty()) sb.append(Character.toUpperCase(first.trim().charAt(0)));
        if (last != null && !last.trim().isEmpty()) sb.append(Character.toUpperCase(last.trim().charAt(0)));
        return sb.toString();
    }

    /** The user's picture ("avatar", or the login's "profile_img"). */
    public String getAvatar() {
        String avatar = str("avatar");
        return avatar != null ? avatar : str("profile_img");
    }

    /** The user's colour ("#RRGGBB"), the background of the initials when there is no picture. */
    public String getColour() { return str("colour"); }

    public String getUserEmail() { return str("email"); }

    public String getUnitsId() { return str("units_id"); }

    public String getResidentRoleId() { return str("resident_roles_id"); }

    public String getPositionId() { return str("staff_roles_id"); }

    public boolean isTenantAdmin() { return bool("is_tenant_admin"); }

    public boolean getTenantAdmin() { return isTenantAdmin(); }

    public void setTenantAdmin(boolean value) { putBool("is_tenant_admin", value); }

    public String getUserLocale() { return str("user_locale"); }

    public void setUserLocale(String value) { putStr("user_locale", value); }

    /** The language the user picked for the app (a language tag such as "es"), or null. */
    public String getAppLanguage() { return str("app_language"); }

    public void setAppLanguage(@Nullable String value) { putStr("app_language", value); }

    public String getPropertyManagerLocale() { return str("property_manager_locale"); }

    public void setPropertyManagerLocale(String value) { putStr("property_manager_locale", value); }

    public void setDwollaCustomerId(String value) { putStr("dwolla_customer_id", value); }

    public String getDwollaCustomerId() { return str("dwolla_customer_id"); }

    public Boolean isPaymentTermsAndConditionsAccepted() { return bool("payment_terms_accepted"); }

    public void setIsPaymentTermsAndConditionsAccepted(boolean value) { putBool("payment_terms_accepted", value); }

    public void setLadgerBalance(String value) { putStr("ledger_balance", value); }

    public String getLadgerBalance() { return str("ledger_balance"); }

    public Integer getAchPaymentSource() { return integer("ach_payment_source"); }

    public void setAchPaymentSource(Integer value) { putInteger("ach_payment_source", value); }

    public Integer getCardPaymentSource() { return integer("card_payment_source"); }

    public void setCardPaymentSource(Integer value) { putInteger("card_payment_source", value); }

    public String getMindbodyUserId() { return str("mindbody_user_id"); }

    public void setMindbodyUserId(String value) { putStr("mindbody_user_id", value); }

    public String getLastServiceSelection() { return str("last_service_selection"); }

    public void setLastServiceSelection(String value) { putStr("last_service_selection", value); }

    public String getCallNotificationRoom() { return str("call_notification_room"); }

    public void setCallNotificationRoom(String value) { putStr("call_notification_room", value); }

    public boolean getAskedAboutBluetooth() { return bool("asked_about_bluetooth"); }

    public void setAskedAboutBluetooth(boolean value) { putBool("asked_about_bluetooth", value); }

    public boolean getAskedAboutLocation() { return bool("asked_about_location"); }

    public void setAskedAboutLocation(boolean value) { putBool("asked_about_location", value); }

    public boolean isLocationBackgroundPermissionAsked() { return bool("location_background_asked"); }

    public void setLocationBackgroundPermissionAsked(boolean value) { putBool("location_background_asked", value); }

    public int getGetSelectedThemeMode() { return prefs.getInt("selected_theme_mode", -1); }

    public void setSelectedThemeMode(int mode) { prefs.edit().putInt("selected_theme_mode", mode).apply(); }

    // ---- property ---------------------------------------------------------------------------

    public String getPropertyId() { return str("property_id"); }

    public String getPropertyName() { return str("property_name"); }

    public String getPropertyTimezone() { return str("property_timezone"); }

    public Integer getMarketplaceKeepalive() { return integer("marketplace_keepalive"); }

    public boolean isRiseRecivePropertySetting() { return bool("isReceiveProperty"); }

    public boolean isBeaconEnable() { return bool("IS_BEACON_ENABLED"); }

    /** Beacon automation runs when the property has beacons enabled and the user allows it. */
    public boolean isBeaconAutomationEnabled() {
        return isBeaconEnable() && bool("beacon_scanning_required_preference", true);
    }

    public boolean isCompleteWorkOrderEnable() { return bool("isCompleteWorkOrderEnabled"); }

    public boolean isInUnitPackageEnable() { return bool("isInUnitPackageEnable"); }

    public String getValetAssignmentCategoryId() { return str("valet_assignment_category_id"); }

    /** Valet requests name one of the resident's cars (assignments of the valet category). */
    public boolean isEnableAssignmentValetAssociation() { return bool("enable_assignment_valet_association"); }

    /** The package pin code, sealed by TokenHelper. */
    public String getPackagePinCodeValue() { return str("package_pin_code_value"); }

    public void setPackagePinCodeValue(@Nullable String value) { putStr("package_pin_code_value", value); }

    public String getReservationTitle() { return str("reservation_title"); }

    public void setReservationTitle(String value) { putStr("reservation_title", value); }

    public boolean isShowBottomNavigation() { return bool("isVisibleBottomTabs", true); }

    // ---- screen state flags -----------------------------------------------------------------

    public boolean isReservationListUpdateNeeded() { return bool("reservation_list_update_needed"); }

    public void setReservationListUpdateNeeded(boolean value) { putBool("reservation_list_update_needed", value); }

    public boolean isReservationListCloseNeeded() { return bool("reservation_list_close_needed"); }

    public boolean getReservationListCloseNeeded() { return isReservationListCloseNeeded(); }

    public void setReservationListCloseNeeded(boolean value) { putBool("reservation_list_close_needed", value); }

    public boolean isFeatureListUpdateNeeded() { return bool("feature_list_update_needed"); }

    public void setFeatureListUpdateNeeded(boolean value) { putBool("feature_list_update_needed", value); }

    public boolean isAssignmentApiCalled() { return bool("assignment_api_called"); }

    public void setAssignmentApiCalled(boolean value) { putBool("assignment_api_called", value); }

    // ---- contact and unit list loading --------------------------------------------------------

    public String getPmApiTimestamp() { return str("pm_api_timestamp"); }

    public void setPmAPITimestamp(@Nullable String value) { putStr("pm_api_timestamp", value); }

    public String getResidentAPITimestamp() { return str("resident_api_timestamp"); }

    public void setResidentAPITimestamp(@Nullable String value) { putStr("resident_api_timestamp", value); }

    public String getStaffAPITimestamp() { return str("staff_api_timestamp"); }

    public void setStaffAPITimestamp(@Nullable String value) { putStr("staff_api_timestamp", value); }

    public String getWOStaffAPITimestamp() { return str("wo_staff_api_timestamp"); }

    public void setWOStaffAPITimestamp(@Nullable String value) { putStr("wo_staff_api_timestamp", value); }

    public String getUnitListApiTimeStamp() { return str("unit_list_api_timestamp"); }

    public void setUnitListApiTimeStamp(@Nullable String value) { putStr("unit_list_api_timestamp", value); }

    public boolean isResidentUsersLoading() { return bool("resident_users_loading"); }

    public void setResidentUsersLoading(boolean value) { putBool("resident_users_loading", value); }

    public boolean isResidentUsersLoaded() { return bool("resident_users_loaded"); }

    public void setResidentUsersLoaded(boolean value) { putBool("resident_users_loaded", value); }

    public boolean isStaffUsersLoading() { return bool("staff_users_loading"); }

    public void setStaffUsersLoading(boolean value) { putBool("staff_users_loading", value); }

    public boolean isStaffUsersLoaded() { return bool("staff_users_loaded"); }

    public void setStaffUsersLoaded(boolean value) { putBool("staff_users_loaded", value); }

    public boolean isWOStaffUsersLoading() { return bool("wo_staff_users_loading"); }

    public void setWOStaffUsersLoading(boolean value) { putBool("wo_staff_users_loading", value); }

    public boolean isWOStaffUsersLoaded() { return bool("wo_staff_users_loaded"); }

    public void setWOStaffUsersLoaded(boolean value) { putBool("wo_staff_users_loaded", value); }

    public boolean isUnitListLoading() { return bool("unit_list_loading"); }

    public boolean getUnitListLoading() { return isUnitListLoading(); }

    public void setUnitListLoading(boolean value) { putBool("unit_list_loading", value); }

    public boolean getUnitListLoaded() { return bool("unit_list_loaded"); }

    public void setUnitListLoaded(boolean value) { putBool("unit_list_loaded", value); }

    public int getResidentLoadingCurrentPage() { return prefs.getInt("CURRENT_PAGE_RESIDENT", 1); }

    public void setResidentLoadingCurrentPage(int page) { setCurrentLoadedPage(page, "CURRENT_PAGE_RESIDENT"); }

    public int getStaffLoadingCurrentPage() { return prefs.getInt("CURRENT_PAGE_STAFF", 1); }

    public void setStaffLoadingCurrentPage(int page) { setCurrentLoadedPage(page, "CURRENT_PAGE_STAFF"); }

    public int getWOSStaffLoadingCurrentPage() { return prefs.getInt("CURRENT_PAGE_WO_STAFF", 1); }

    public void setWOStaffLoadingCurrentPage(int page) { setCurrentLoadedPage(page, "CURRENT_PAGE_WO_STAFF"); }

    public int getCurrentUnitListPage() { return prefs.getInt("CURRENT_PAGE_UNIT_LIST", 1); }

    public void setCurrentUnitListPage(int page) { setCurrentLoadedPage(page, "CURRENT_PAGE_UNIT_LIST"); }

    /** Stores the last page loaded of a paged list under the list's key. */
    public void setCurrentLoadedPage(int page, String key) { prefs.edit().putInt(key, page).apply(); }

    /**
     * Resets the loading state of the contact and unit lists before a fresh load: no list is
     * loading or loaded, and each restarts at page 1. The timestamps stay, so that a list still
     * stored is only asked for its changes.
     */
    public void resetData() {
        prefs.edit()
                .putBoolean("resident_users_loading", false).putBoolean("resident_users_loaded", false)
                .putBoolean("staff_users_loading", false).putBoolean("staff_users_loaded", false)
                .putBoolean("wo_staff_users_loading", false).putBoolean("wo_staff_users_loaded", false)
                .putBoolean("unit_list_loading", false).putBoolean("unit_list_loaded", false)
                .putInt("CURRENT_PAGE_RESIDENT", 1).putInt("CURRENT_PAGE_STAFF", 1)
                .putInt("CURRENT_PAGE_WO_STAFF", 1).putInt("CURRENT_PAGE_UNIT_LIST", 1)
                .apply();
    }

    // ---- mobile access: general ---------------------------------------------------------------

    public boolean isUserWantsUseMobileAccess() { return bool("user_wants_mobile_access"); }

    public void setUserWantsUseMobileAcess(boolean value) { putBool("user_wants_mobile_access", value); }

    public boolean isUserDoNotWantsUseMobileAccess() { return bool("user_does_not_want_mobile_access"); }

    public void setDoNotUserWantsUseMobileAcess(boolean value) { putBool("user_does_not_want_mobile_access", value); }

    public void setUserAllowsMobileAccess(boolean value) { putBool("user_allows_mobile_access", value); }

    public boolean isUserAllowsMobileAccess() { return bool("user_allows_mobile_access"); }

    // ---- HID ------------------------------------------------------------------------------------

    public boolean isHidEndPointSetup() { return bool("hid_endpoint_setup"); }

    public void setHidEndPointSetup(boolean value) { putBool("hid_endpoint_setup", value); }

    public boolean isEndpointHIDUpdated() { return bool("hid_endpoint_updated"); }

    public String getHidInvitationCode() { return str("hid_invitation_code"); }

    public void setHIDInvitationCode(String code) { putStr("hid_invitation_code", code); }

    public void saveHidInvitationCode(@Nullable String code) { putStr("hid_invitation_code", code); }

    public void saveEdgeAddress(@Nullable String address) { putStr("hid_edge_address", address); }

    public void saveCloudAddress(@Nullable String address) { putStr("hid_cloud_address", address); }

    public boolean isHidCardSaved() { return bool("hid_card_saved"); }

    /** Whether the HID card is saved; {@code def} is the answer when nothing is stored yet. */
    public boolean isHidCardSaved(boolean def) { return bool("hid_card_saved", def); }

    public void setHidCardSaved(boolean value) { putBool("hid_card_saved", value); }

    public boolean isHidCardCodeExist() { return bool("hid_card_code_exist"); }

    public boolean getHidCardCodeExist() { return isHidCardCodeExist(); }

    public void setHidCardCodeExist(boolean value) { putBool("hid_card_code_exist", value); }

    public boolean isHidCardRevoked() { return bool("hid_card_revoked"); }

    public void setIsHidCardRevoked(boolean value) { putBool("hid_card_revoked", value); }

    /**
     * Marks an endpoint set up by an earlier app version as set up: an invitation code already
     * stored means the HID endpoint exists.
     */
    public void setHidDataFromOldSetup() {
        String code = getHidInvitationCode();
        if (code != null && !code.isEmpty()) {
            prefs.edit().putBoolean("hid_endpoint_setup", true).putBoolean("hid_endpoint_updated", true).apply();
        }
    }

    public void resetHidData() {
        prefs.edit().remove("hid_endpoint_setup").remove("hid_endpoint_updated").remove("hid_invitation_code")
                .remove("hid_edge_address").remove("hid_cloud_address").remove("hid_card_saved")
                .remove("hid_card_code_exist").remove("hid_card_revoked").apply();
    }

    // ---- VingCard -------------------------------------------------------------------------------

    public boolean isVingCardEndPointSetup() { return bool("vingcard_endpoint_setup"); }

    public void setVingCardEndPointSetup(boolean value) { putBool("vingcard_endpoint_setup", value); }

    public boolean isVingCardCredentialsSaved() { return bool("vingcard_credentials_saved"); }

    public boolean getVingCardCredentialsSaved() { return isVingCardCredentialsSaved(); }

    public void setVingCardCredentialsSaved(boolean value) { putBool("vingcard_credentials_saved", value); }

    public boolean isVingCardKeyWasRevoked() { return bool("vingcard_key_revoked"); }

    public void setIsVingCardKeyWasRevoked(boolean value) { putBool("vingcard_key_revoked", value); }

    public String getVingCardInvitationCode() { return str("vingcard_invitation_code"); }

    public void setVingCardInvitationCode(String value) { putStr("vingcard_invitation_code", value); }

    public boolean getShowVingCardKeyRevokedMessage() { return bool("vingcard_show_revoked_message"); }

    public void setShowVingCardKeyRevokedMessage(boolean value) { putBool("vingcard_show_revoked_message", value); }

    public void resetVingCardData() {
        prefs.edit().remove("vingcard_endpoint_setup").remove("vingcard_credentials_saved")
                .remove("vingcard_key_revoked").remove("vingcard_invitation_code")
                .remove("vingcard_show_revoked_message").apply();
    }

    // ---- OpenPath -------------------------------------------------------------------------------

    public boolean isOpenPathUserRegistered() { return bool("IS_OPEN_PATH_USER_REGISTERED"); }

    public boolean getOpenPathUserRegister() { return isOpenPathUserRegistered(); }

    public void setOpenPathUserRegister(boolean value) { putBool("IS_OPEN_PATH_USER_REGISTERED", value); }

    public boolean isOpenPathProvisionSet() { return bool("open_path_provision"); }

    public boolean getOpenPathProvision() { return isOpenPathProvisionSet(); }

    public void setOpenPathProvision(boolean value) { putBool("open_path_provision", value); }

    public String getOpenPathMobileAccessToken() { return str("open_path_token"); }

    public void setOpenPathMobileAccessToken(@Nullable String value) { putStr("open_path_token", value); }

    public long getOpenPathTokenCreatedTime() { return lng("open_path_token_created_time"); }

    public void setOpenPathTokenCreatedTime(long value) { putLng("open_path_token_created_time", value); }

    public Integer getOpenPathUserId() { return integer("open_path_user_id"); }

    public void setOpenPathUserId(@Nullable Integer value) { putInteger("open_path_user_id", value); }

    public boolean isShowOpenPathSwipeEffectDemo() { return bool("open_path_swipe_demo", true); }

    public void showOpenPathSwipeEffectDemo(boolean value) { putBool("open_path_swipe_demo", value); }

    // ---- Salto ----------------------------------------------------------------------------------

    public boolean isSaltoUser() { return bool("salto_user_registered"); }

    public boolean isSaltoUserRegistered() { return isSaltoUser(); }

    public boolean getSaltoUserRegistered() { return isSaltoUser(); }

    public void setSaltoUserRegistered(boolean value) { putBool("salto_user_registered", value); }

    public boolean isSaltoUserLoggedIn() { return bool("salto_user_logged_in"); }

    public boolean getSaltoUserLoggedIn() { return isSaltoUserLoggedIn(); }

    public void setSaltoUserLoggedIn(boolean value) { putBool("salto_user_logged_in", value); }

    public boolean isSaltoLoginRequired() { return bool("salto_login_required"); }

    public boolean getSaltoLoginRequired() { return isSaltoLoginRequired(); }

    public void setSaltoLoginRequired(boolean value) { putBool("salto_login_required", value); }

    public boolean isSaltoEmailExist() { return bool("salto_email_exist"); }

    public boolean isSaltoUserEmailExist() { return isSaltoEmailExist(); }

    public void setSaltoUserEmailExist(boolean value) { putBool("salto_email_exist", value); }

    public String getSaltoUserEmailId() { return str("salto_user_email"); }

    public void setSaltoUserEmailId(String value) { putStr("salto_user_email", value); }

    public String getSaltoSdkApiKey() { return str("salto_sdk_api_key"); }

    public String getSaltoMKeyData() { return str("salto_mkey_data"); }

    public void setSaltoMKeyData(@Nullable String value) { putStr("salto_mkey_data", value); }

    public void resetSaltoMkeyData() { remove("salto_mkey_data"); }

    public void resetSalto() {
        prefs.edit().remove("salto_user_registered").remove("salto_user_logged_in").remove("salto_login_required")
                .remove("salto_email_exist").remove("salto_user_email").remove("salto_sdk_api_key")
                .remove("salto_mkey_data").apply();
    }

    public boolean isSaltoSvnUser() { return bool("salto_svn_user"); }

    public boolean getSaltoSvnUser() { return isSaltoSvnUser(); }

    public void setSaltoSvnUser(boolean value) { putBool("salto_svn_user", value); }

    public String getSaltoSvnMKeyData() { return str("salto_svn_mkey_data"); }

    public void setSaltoSvnMKeyData(@Nullable String value) { putStr("salto_svn_mkey_data", value); }

    public long getSaltoSvnMkeyExpiration() { return lng("salto_svn_mkey_expiration"); }

    public void setSaltoSvnMkeyExpiration(long value) { putLng("salto_svn_mkey_expiration", value); }

    public String getSaltoSvnMkeySavedDate() { return str("salto_svn_mkey_saved_date"); }

    public void setSaltoSvnMkeySavedDate(String value) { putStr("salto_svn_mkey_saved_date", value); }

    public void resetSaltoSvn() {
        prefs.edit().remove("salto_svn_user").remove("salto_svn_mkey_data").remove("salto_svn_mkey_expiration")
                .remove("salto_svn_mkey_saved_date").apply();
    }

    // ---- Schlage, Dallanex, Blubox, Sollarix ---------------------------------------------------

    public boolean isUserRegisteredOnSchlage() { return bool("schlage_user_registered"); }

    public void setUserRegisteredOnSchlage(boolean value) { putBool("schlage_user_registered", value); }

    public boolean isSchlageCredentialsRevoked() { return bool("schlage_credentials_revoked"); }

    public void setIsSchlageCredentialsRevoked(boolean value) { putBool("schlage_credentials_revoked", value); }

    public long getGetSchlageCredentialsExpiryTime() { return lng("schlage_credentials_expiry_time"); }

    public void setSchlageCredentialsExpiryTime(long value) { putLng("schlage_credentials_expiry_time", value); }

    public String getDallanexUserGUID() { return str("dallanex_user_guid"); }

    public void setDallanexUserGUID(String value) { putStr("dallanex_user_guid", value); }

    public boolean getHasDallanexAccessProfile() { return bool("dallanex_has_access_profile"); }

    public void setHasDallanexAccessProfile(boolean value) { putBool("dallanex_has_access_profile", value); }

    public void setIsDallanexRevoked(boolean value) { putBool("dallanex_revoked", value); }

    public boolean isDallanexRevoked() { return bool("dallanex_revoked"); }

    public void setDallanexVirtualKeyOffline(boolean value) { putBool("dallanex_virtual_key_offline", value); }

    public boolean isDallanexVirtualKeyOffline() { return bool("dallanex_virtual_key_offline"); }

    public void setDallanexVirtualKeyResetting(boolean value) { putBool("dallanex_virtual_key_resetting", value); }

    public boolean isDallanexVirtualKeyResetting() { return bool("dallanex_virtual_key_resetting"); }

    public boolean isBluboxCredentialReceived() { return bool("blubox_credential_received"); }

    public void setBluboxCredentialReceived(boolean value) { putBool("blubox_credential_received", value); }

    public void setBluboxUserLoggedIn(boolean value) { putBool("blubox_user_logged_in", value); }

    public boolean isBluboxUserLoggedIn() { return bool("blubox_user_logged_in"); }

    public boolean isUserAuthorizedOnSollarix() { return bool("sollarix_user_authorized"); }

    public void setUserAuthorizedOnSollarix(boolean value) { putBool("sollarix_user_authorized", value); }
}

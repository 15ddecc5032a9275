/*
 * Answers the Origo SDK's facade queries by reading state from the shared HidHelper. Each getter
 * logs the call and returns null or false when origoMobileKeysFactory reports that it is not
 * initialized. Otherwise the getter reads from mobileKeysApiFactory or mobileKeys. Because the
 * check compares with false, a null factory does not short-circuit; the safe calls then yield
 * null. The two endpoint notifications only log.
 */
package com.garlero.riseliving.ui.resident.automation.hid

import com.selbevia.origo.OrigoKeysApiFacade
import com.selbevia.origo.api.OrigoMobileKeys
import com.selbevia.origo.api.OrigoMobileKeysException
import com.selbevia.origo.api.OrigoReaderConnectionController
import com.selbevia.origo.api.ble.OrigoScanConfiguration

class HidHelperOrigoKeysApiFacadeCallback(private val helper: HidHelper): OrigoKeysApiFacade {
    override fun getMobileKeys(): OrigoMobileKeys? = helper.run {
        logHidInfo("origoKeysApiFacadeCallBack - scan config, getMobileKeys called")
        // Only an explicit false stops here, and a null factory falls through to the safe call
        // below.
        if (origoMobileKeysFactory?.isInitialized == false) return null
        logHidInfo("origoKeysApiFacadeCallBack - scan config, getMobileKeys called, SDK is Initialized")
        mobileKeysApiFactory?.mobileKeys
    }

    override fun getOrigoScanConfiguration(): OrigoScanConfiguration? = helper.run {
        logHidInfo("origoKeysApiFacadeCallBack - scan config, getOrigoScanConfiguration")
        if (origoMobileKeysFactory?.isInitialized == false) return null
        logHidInfo("origoKeysApiFacadeCallBack - scan config, getOrigoScanConfiguration called, SDK is Initialized")
        mobileKeysApiFactory?.origoScanConfiguration
    }

    override fun getReaderConnectionController(): OrigoReaderConnectionController? = helper.run {
        logHidInfo("origoKeysApiFacadeCallBack - scan config, getReaderConnectionController")
        if (origoMobileKeysFactory?.isInitialized == false) return null
        logHidInfo("origoKeysApiFacadeCallBack - scan config, getReaderConnectionController called, SDK is Initialized")
        mobileKeysApiFactory?.readerConnectionController
    }

    override fun endpointNotPersonalized() = helper.run {
        logHidInfo("origoKeysApiFacadeCallBack - scan config, endpointNotPersonalized")
    }

    override fun isEndpointSetUpComplete(): Boolean = helper.run {
        logHidInfo("origoKeysApiFacadeCallBack - scan config, isEndpointSetUpComplete")
        if (origoMobileKeysFactory?.isInitialized == false) return false
        logHidInfo("origoKeysApiFacadeCallBack - scan config, isEndpointSetUpComplete called, SDK is Initialized")
        // A null mobileKeys counts as not set up.
        mobileKeys?.isEndpointSetupComplete ?: false
    }

    override fun onEndpointSetUpComplete() = helper.run {
        logHidInfo("origoKeysApiFacadeCallBack - scan config, onEndpointSetUpComplete")
    }

    @Throws(OrigoMobileKeysException::class)
    override fun onStartUpComplete(): Unit = helper.run {
        logHidInfo("origoKeysApiFacadeCallBack - scan config, onStartUpComplete")
        if (origoMobileKeysFactory?.isInitialized == false) return
        logHidInfo("origoKeysApiFacadeCallBack - scan config, onStartUpComplete called, SDK is Initialized")
        // After startup, an endpoint that is already set up triggers the completion notification.
        if (mobileKeys?.isEndpointSetupComplete == true) {
            // The qualified this is needed because inside run the receiver is the HidHelper, not
            // this facade.
            this@HidHelperOrigoKeysApiFacadeCallback.onEndpointSetUpComplete()
        }
    }
}

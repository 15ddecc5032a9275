package com.mixpanel.android.viewcrawler

import android.os.Looper

import com.google.android.gms.common.api.internal.zabe
import com.google.android.gms.common.internal.zaj
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.selbevia.origo.api.OrigoMobileKeysApiErrorCode
import com.selbevia.origo.network.provider.OrigoDataProvider
import com.selbevia.origo.network.provider.OrigoDataProvider.values.valueOf
import com.selbevia.origo.network.verifiedBleOpeningTypes

import java.util.Collections
import java.util.HashSet

import kotlin.reflect.jvm.internal.impl.builtins.jvm.JvmBuiltInsCustomizer
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.utils.DFS

import okhttp3.Response
import okhttp3.ResponseBody

/**
 * Holds a single object and exposes it through several callback interfaces.
 */
open class UIThreadSet : verifiedBleOpeningTypes.OrigoDeviceEligibilityCallback, DFS.Neighbors<Any>, zaj {
    @JvmField
    var mSet: Any?

    constructor() {
        mSet = HashSet<Any?>()
    }

    constructor(o: Any?) {
        mSet = o
    }

    fun getAll(): Set<Any?> {
        if (Thread.currentThread() !== Looper.getMainLooper().thread) {
            throw RuntimeException("")
        }
        return Collections.unmodifiableSet(mSet as Set<Any?>)
    }

    override fun OrigoDeviceEligibilityCallback(statusCode: Int, response: Response?, message: String) {
        val set = mSet as OrigoDataProvider.values
        // Advances the provider's shared counters
        val counter = OrigoDataProvider.OrigoDeviceEligibilityCallback
        OrigoDataProvider.values = (counter + 53) % 128
        OrigoDataProvider.values = (counter + 27) % 128
        if (response != null) {
            val gson: Gson = GsonBuilder().serializeNulls().create()
            val body: ResponseBody = response.body!!
            val types = gson.fromJson(body.string(), com.selbevia.origo.network.b.verifiedBleOpeningTypes::class.java)
            val code: OrigoMobileKeysApiErrorCode = OrigoMobileKeysApiErrorCode.origoApiErrorCode(statusCode)
            with(valueOf) {
                set.verifiedBleOpeningTypes(code, types)
            }
        } else {
            val code: OrigoMobileKeysApiErrorCode = OrigoMobileKeysApiErrorCode.origoApiErrorCode(statusCode)
            with(valueOf) {
                set.verifiedBleOpeningTypes(code, null, message)
            }
            OrigoDataProvider.OrigoDeviceEligibilityCallback = (OrigoDataProvider.values + 11) % 128
        }
        OrigoDataProvider.values = (OrigoDataProvider.OrigoDeviceEligibilityCallback + 103) % 128
    }

    override fun getNeighbors(current: Any): Iterable<Any> {
        return (mSet as JvmBuiltInsCustomizer)
            .run {
                val classDescriptor = current as ClassDescriptor

                // Supertypes mapped to their Java analogue where one exists
                classDescriptor.typeConstructor.supertypes.mapNotNull {
                    val descriptor =
                        it.constructor.declarationDescriptor?.original as? ClassDescriptor

                    descriptor?.let {
                        getJavaAnalogue(descriptor) ?: descriptor
                    }
                }
            }
    }

    override fun isConnected(): Boolean {
        return (mSet as zabe).isConnected()
    }
}

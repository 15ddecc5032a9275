/*
 * Gathers seven unrelated callback interfaces in one stateless class, plus a static LiveData
 * helper. Two methods do real work. One maps a custom question's type id to the binder class that
 * renders it. The other turns a serialized AES-CMAC key into a Tink key after checking its type
 * URL and version. The remaining methods run an SQL update, delegate JSON parsing, or return and
 * log fixed values.
 */
package com.norvevik.mobileaccesscore

import android.bluetooth.BluetoothDevice
import android.util.JsonReader
import androidx.arch.core.util.Function
import androidx.lifecycle.MutableLiveData
import androidx.sqlite.db.SupportSQLiteStatement
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.crypto.tink.Key
import com.google.crypto.tink.SecretKeyAccess
import com.google.crypto.tink.internal.KeyParser
import com.google.crypto.tink.internal.ParametersSerializer
import com.google.crypto.tink.internal.ProtoKeySerialization
import com.google.crypto.tink.internal.ProtoParametersSerialization
import com.google.crypto.tink.internal.Serialization
import com.google.crypto.tink.mac.AesCmacParameters
import com.google.crypto.tink.mac.AesCmacProtoSerialization
import com.google.crypto.tink.proto.AesCmacKey
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException
import com.google.crypto.tink.util.SecretBytes
import com.google.firebase.crashlytics.internal.model.serialization.CrashlyticsReportJsonTransform
import com.google.firebase.messaging.FcmBroadcastProcessor
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.forms.Question
import com.garlero.riseliving.ui.common.reservation.createreservation.CustomQuestionFragment
import com.garlero.riseliving.ui.common.reservation.createreservation.ReservationMultiChoiceBinder
import com.garlero.riseliving.ui.common.reservation.createreservation.ReservationsCheckBoxBinder
import com.garlero.riseliving.ui.common.reservation.createreservation.ReservationsParagraphAnswerBinder
import com.garlero.riseliving.ui.common.reservation.createreservation.ReservationsShortAnswerBinder
import com.garlero.riseliving.ui.resident.forms.questionsBinders.EmptyBinder
import java.security.GeneralSecurityException
import me.drakeet.multitype.ClassLinker
import me.drakeet.multitype.ItemViewBinder
import no.nordicsemi.android.ble.BleManagerHandler
import no.nordicsemi.android.ble.`BleManagerHandler$2`
import no.nordicsemi.android.ble.callback.FailCallback

class ExternalSyntheticHelper2 : KeyParser.KeyParsingFunction<Serialization>, CrashlyticsReportJsonTransform.ObjectParser<Any>, Continuation<Any, Any>, FailCallback, ClassLinker<Question>, Function<Any, Any>, BleManagerHandler.Loggable {
    override fun apply(o: Any): Any {
        val statement = o as SupportSQLiteStatement
        // Returns the number of rows the statement changed, as executeUpdateDelete reports it.
        return statement.executeUpdateDelete()
    }

    // Picks the binder for a custom question by its type id.
    override fun index(position: Int, data: Question): Class<out ItemViewBinder<Question, *>> {
        CustomQuestionFragment.Companion
        val type = data.type
        // Only four fixed type ids get a dedicated binder; any other value falls to EmptyBinder,
        // and position is never used.
        return when (type) {
            "5bd007fdb4a34fbfed9d3777" -> {
                ReservationMultiChoiceBinder::class.java
            }
            "5bd007fdb4a34fbfed9d3778" -> {
                ReservationsCheckBoxBinder::class.java
            }
            "5bd007fdb4a34fbfed9d377a" -> {
                ReservationsShortAnswerBinder::class.java
            }
            "5bd007fdb4a34fbfed9d377b" -> {
                ReservationsParagraphAnswerBinder::class.java
            }
            else -> {
                EmptyBinder::class.java
            }
        }
    }

    override fun log(): String {
        `BleManagerHandler$2`.`$r8$clinit`
        // Returns a fixed message; nothing is computed.
        return "Discovering services..."
    }

    override fun then(task: Task<Any>): Any {
        FcmBroadcastProcessor.lock
        // Returns -1 whatever the task's result or failure, and the task is never read.
        return -1
    }

    override fun onRequestFailed(device: BluetoothDevice, status: Int) {
        // Logs one fixed message for any device and status.
        OpenpathLogging.v("enable notifications failed")
    }

    constructor() : super()
    /**
     * The variant argument is not used, so both constructors build the same stateless object.
     */
    constructor(variant: Int) : this() {
    }

    companion object {
        @JvmStatic
        fun postFailure(e: Exception, data: MutableLiveData<Any>) {
            // The exception is wrapped in Result.Failure before it is set, and setting value on
            // LiveData must happen on the main thread.
            data.value = Result.Failure(e)
        }
    }

    @Throws(GeneralSecurityException::class)
    override fun parseKey(serialization: Serialization, access: SecretKeyAccess?): Key {
        val protoSerialization = serialization as ProtoKeySerialization
        val serializer: ParametersSerializer<AesCmacParameters, ProtoParametersSerialization> = AesCmacProtoSerialization.PARAMETERS_SERIALIZER
        // This check sits outside the try block, so a wrong type URL reaches the caller as
        // IllegalArgumentException rather than GeneralSecurityException.
        if (protoSerialization.typeUrl != "type.googleapis.com/google.crypto.tink.AesCmacKey") {
            throw IllegalArgumentException("Wrong type URL in call to AesCmacParameters.parseParameters")
        }
        try {
            val key = AesCmacKey.parseFrom(protoSerialization.value, ExtensionRegistryLite.getEmptyRegistry())
            // Only version 0 is accepted, and any other version is rejected before the key bytes
            // are touched.
            if (key.version != 0) {
                throw GeneralSecurityException("Only version 0 keys are accepted")
            }
            // The key is built from parameters parsed from the proto params and the output prefix
            // type, a copy of the key bytes that needs the caller's access token, and the
            // serialization's ID requirement, which may be null.
            return com.google.crypto.tink.mac.AesCmacKey.createForKeyset(
                AesCmacProtoSerialization.parseParams(key.params, protoSerialization.outputPrefixType),
                SecretBytes.copyFrom(key.keyValue.toByteArray(), SecretKeyAccess.requireAccess(access)),
                protoSerialization.idRequirementOrNull
            )
        } catch (e: InvalidProtocolBufferException) {
            throw GeneralSecurityException("Parsing AesCmacKey failed")
        } catch (e: IllegalArgumentException) {
            throw GeneralSecurityException("Parsing AesCmacKey failed")
        }
    }

    override fun parse(reader: JsonReader): Any {
        // Delegates the whole object to the CrashlyticsReportJsonTransform parser function that
        // ExternalSyntheticHelper0 uses for each frame.
        return CrashlyticsReportJsonTransform.`$r8$lambda$4s8CoJuYX6GniCnSQ9blv_x0UAE`(reader)
    }
}

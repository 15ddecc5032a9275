/*
 * Runs a BLE link to a reader over one service that has a write characteristic and a notify
 * characteristic, and carries a TLS client session over that link. GattCallbacks finds the two
 * characteristics and subscribes to notifications. It then dispatches each notification by its
 * first byte. An MTU reply leads to a connect request. The handshake reply sets the source port
 * and starts TLS. Data messages are fed to the SSLEngine until the handshake ends, after which
 * they are read as HTTP responses for the pending API request. Outgoing bytes go through sendData,
 * which ChunkSplitter cuts into headed chunks. Per-reader state lives in the ReaderInfo reached
 * through readerCallbacks.
 */
package com.norvevik.mobileaccesscore;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Random;
import java.util.UUID;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLPeerUnverifiedException;

import no.nordicsemi.android.ble.BleManager;
import no.nordicsemi.android.ble.BleManagerCallbacks;
import no.nordicsemi.android.ble.callback.DataReceivedCallback;
import no.nordicsemi.android.ble.callback.FailCallback;
import no.nordicsemi.android.ble.callback.SuccessCallback;
import no.nordicsemi.android.ble.callback.WriteProgressCallback;
import no.nordicsemi.android.ble.data.Data;
import no.nordicsemi.android.ble.data.DataSplitter;

public final class UartBleManager extends BleManager {
    /**
     * Assigned in the static initializer rather than inline. Like the other two IDs, it is looked
     * up in isRequiredServiceSupported.
     */
    public static final UUID WRITE_UUID;
    /**
     * Found during service discovery and set back to null on disconnect. initialize subscribes on
     * it and onDeviceDisconnected unsubscribes.
     */
    public BluetoothGattCharacteristic notifyChar;
    /**
     * Optional sink for raw traffic, used only while the UDP_DEBUG flag is on. Incoming
     * notifications go to it labelled TX and outgoing chunks labelled RX. If it is null, mirroring
     * is skipped.
     */
    public NetworkTransport debugListener;
    /**
     * Every handler that needs reader state casts this to ReaderInfo.ReaderCallbacksImpl and reads
     * its connection. So it must hold that type and be set before notifications or a disconnect
     * arrive.
     */
    public ReaderCallbacks readerCallbacks;
    public static final UUID NOTIFY_UUID = UUID.fromString("6E400003-B5A3-F393-E0A9-E50E24DCCA9E");
    public static final UUID SERVICE_UUID = UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E");
    /**
     * Target of every write from sendConnectRequest and sendData. Its write type is set to
     * with-response when the characteristic offers plain writes.
     */
    public BluetoothGattCharacteristic writeChar;

    public interface ReaderCallbacks extends BleManagerCallbacks {
        /** A touch reported by the reader: the id of the touched reader and whether it was direct. */
        void onReaderTouched(int touchedReader, boolean directTouch);
    }

    /**
     * An inner class, so each instance reads and writes the outer manager's characteristic fields
     * and readerCallbacks.
     */
    public final class GattCallbacks extends BleManager.BleManagerGattCallback {
        public GattCallbacks() {
        }

        @Override // no.nordicsemi.android.ble.BleManager.BleManagerGattCallback
        public final void initialize() {
            super.initialize();
            // The handler is registered here, before the enable request is queued below, so it is
            // already in place when that request completes.
            setNotificationCallback(UartBleManager.this.notifyChar).with(new DataReceivedCallback() {
                @Override // no.nordicsemi.android.ble.callback.DataReceivedCallback
                public final void onDataReceived(@NonNull BluetoothDevice bluetoothDevice, @NonNull Data data) {
                    // Mirrors every notification, malformed ones included, before any length
                    // check.
                    if (FeatureFlag.UDP_DEBUG.isEnabled() && UartBleManager.this.debugListener != null) {
                        UartBleManager.this.debugListener.send("TX", data.getValue());
                    }
                    if (data.size() < 1) {
                        OpenpathLogging.e("received empty bluetooth message");
                        return;
                    }
                    // the first byte selects the message type
                    int messageType = data.getByte(0).byteValue();
                    // Nested checks route type 2 (MTU reply), 4 (handshake reply), 5 (disconnect),
                    // 10 (connect request) and 20 (data). Any other type reaches the bare return
                    // further down and is ignored.
                    if (messageType != 2) {
                        if (messageType != 4) {
                            if (messageType != 5) {
                                if (messageType != 10) {
                                    if (messageType == 20) {
                                        // A data message needs the type byte plus a two-byte port.
                                        // A message of exactly 3 bytes passes with an empty
                                        // payload.
                                        if (data.size() < 3) {
                                            OpenpathLogging.e("received truncated data message of " + data.size() + " bytes");
                                            return;
                                        }
                                        // Format 18 is the library's unsigned 16-bit little-endian
                                        // read, so bytes 1 and 2 give the port. For example, 0x34
                                        // then 0x12 gives 0x1234. This is the same header layout
                                        // ChunkSplitter writes.
                                        int port = data.getIntValue(18, 1).intValue();
                                        int size = data.size() - 3;
                                        byte[] payload = new byte[size];
                                        for (int i = 0; i < size; i++) {
                                            payload[i] = data.getByte(i + 3).byteValue();
                                        }
                                        ReaderInfo connection = ((ReaderInfo.ReaderCallbacksImpl) UartBleManager.this.readerCallbacks).connection;
                                        if (!connection.isConnected()) {
                                            OpenpathLogging.e("reader " + connection.readerId + " got tls data but is disconnected");
                                            return;
                                        }
                                        // A chunk for any port other than the one set by the last
                                        // handshake reply is dropped before it touches the buffer.
                                        if (port != connection.sourcePort) {
                                            OpenpathLogging.v("reader " + connection.readerId
                                                    + " received data with mismatched source port " + port
                                                    + " expected " + connection.sourcePort);
                                            return;
                                        }
                                        OpenpathLogging.v("reader " + connection.readerId + " received partial data " + size);
                                        for (int i = 0; i < size; i++) {
                                            // Appended to the per-connection buffer because a TLS
                                            // record can span several notifications. Bytes left
                                            // over from earlier chunks stay in front of the new
                                            // ones.
                                            connection.receivedBytes.add(payload[i]);
                                        }
                                        connection.lastReceivedTime = System.currentTimeMillis();
                                        SSLEngine engine = connection.sslEngine;
                                        // Data that arrives before a handshake reply has created
                                        // an engine counts as a failure and tears the link down.
                                        if (engine == null) {
                                            OpenpathLogging.e("reader " + connection.readerId + " ssl engine is null");
                                            connection.reportFailure();
                                            connection.scheduleDisconnect();
                                            return;
                                        }
                                        try {
                                            ByteBuffer.allocate(engine.getSession().getApplicationBufferSize());
                                            // Created fresh for each notification and never
                                            // cleared inside the loop, so its final position is
                                            // the total plaintext decrypted from this
                                            // notification.
                                            ByteBuffer appData = ByteBuffer.allocate(connection.sslEngine.getSession().getPacketBufferSize());
                                            SSLEngineResult result;
                                            // feed the buffered bytes to the engine until it stops consuming
                                            do {
                                                // Each pass copies the whole buffer into an array.
                                                // unwrap consumes at most one TLS record per call,
                                                // and the consumed prefix is then removed from the
                                                // front of the list.
                                                byte[] pending = new byte[connection.receivedBytes.size()];
                                                for (int i = 0; i < connection.receivedBytes.size(); i++) {
                                                    pending[i] = connection.receivedBytes.get(i).byteValue();
                                                }
                                                result = connection.sslEngine.unwrap(ByteBuffer.wrap(pending), appData);
                                                OpenpathLogging.v("reader " + connection.readerId + " consumed "
                                                        + result.bytesConsumed() + " bytes");
                                                int bytesConsumed = result.bytesConsumed();
                                                for (int i = 0; i < bytesConsumed; i++) {
                                                    connection.receivedBytes.remove(0);
                                                }
                                            } while (connection.receivedBytes.size() > 0 && result.bytesConsumed() != 0);
                                            // Once the handshake is over, decrypted bytes are read
                                            // as an HTTP response. While the handshake is still
                                            // running, the engine is asked instead for the
                                            // handshake messages it needs to send.
                                            if (connection.sslEngine.getHandshakeStatus() == SSLEngineResult.HandshakeStatus.NOT_HANDSHAKING) {
                                                if (appData.position() > 0) {
                                                    // Decodes the backing array with the platform
                                                    // charset and keeps only as much as position says
                                                    // was written.
                                                    String response = new String(appData.array()).substring(0, appData.position());
                                                    int responseRequestId = -1;
                                                    // Scans the CRLF-separated lines for the request id
                                                    // header. If the header appears more than once, the
                                                    // last one wins; if it is absent, the id stays -1.
                                                    for (String header : response.split("\r\n")) {
                                                        if (header.startsWith("X-OP-Request-Id: ")) {
                                                            responseRequestId = (int) Long.parseLong(header.replace("X-OP-Request-Id: ", ""));
                                                        }
                                                    }
                                                    OpenpathLogging.v("reader " + connection.readerId
                                                            + " received http response for request " + connection.apiRequestId + ":");
                                                    for (String line : response.split("\n")) {
                                                        OpenpathLogging.v(line);
                                                    }
                                                    // Only a pending request completes, and only once. A
                                                    // response with no id header, or with the current
                                                    // request's id, clears the pending flag, cancels the
                                                    // timeout task and passes on the full text. A
                                                    // response carrying any other id is logged and
                                                    // dropped.
                                                    if (connection.apiRequestPending
                                                            && (responseRequestId == -1 || responseRequestId == connection.apiRequestId)) {
                                                        connection.apiRequestPending = false;
                                                        connection.handler.removeCallbacks(connection.apiTimeoutTask);
                                                        connection.eventSink.onReaderApiCallFinished(connection, connection.apiRequestId, response);
                                                    }
                                                }
                                            } else {
                                                // Drains every handshake message the engine wants to
                                                // send now. An empty source buffer is enough because
                                                // handshake wraps carry no application data. Each
                                                // message produced goes out on the source port.
                                                while (connection.sslEngine.getHandshakeStatus() == SSLEngineResult.HandshakeStatus.NEED_WRAP) {
                                                    ByteBuffer empty = ByteBuffer.allocate(0);
                                                    ByteBuffer outgoing = ByteBuffer.allocate(connection.sslEngine.getSession().getPacketBufferSize());
                                                    SSLEngineResult wrapResult = connection.sslEngine.wrap(empty, outgoing);
                                                    OpenpathLogging.v("reader " + connection.readerId + " produced "
                                                            + wrapResult.bytesProduced() + " bytes");
                                                    if (wrapResult.bytesProduced() > 0) {
                                                        byte[] handshake = new byte[wrapResult.bytesProduced()];
                                                        for (int i = 0; i < wrapResult.bytesProduced(); i++) {
                                                            handshake[i] = outgoing.get(i);
                                                        }
                                                        connection.bleManager.sendData(connection.sourcePort, handshake,
                                                                (device, packet, index) -> OpenpathLogging.v("reader "
                                                                        + connection.readerId + " sent packet " + index));
                                                    }
                                                }
                                            }
                                            // Runs once per TLS session. The first time the engine
                                            // reports the handshake finished, the peer certificate
                                            // is checked before the connection is marked
                                            // established.
                                            if (connection.sslEngine.getHandshakeStatus() == SSLEngineResult.HandshakeStatus.NOT_HANDSHAKING
                                                    && !connection.tlsEstablished) {
                                                // compare the certificate's common name with the expected host
                                                String commonName = "";
                                                // Splits the subject of the first certificate in the
                                                // chain on commas and keeps the value from the last
                                                // part that starts with cn=. For a subject of
                                                // CN=reader1,O=Org, the name is reader1.
                                                String[] parts = connection.sslEngine.getSession().getPeerCertificateChain()[0]
                                                        .getSubjectDN().getName().split(",");
                                                for (String part : parts) {
                                                    if (part.toLowerCase().startsWith("cn=")) {
                                                        commonName = part.split("=")[1];
                                                    }
                                                }
                                                // The peer host is the name passed to
                                                // createSSLEngine when the handshake started. A
                                                // mismatch throws SSLPeerUnverifiedException, a
                                                // subclass of SSLException, so the catch below
                                                // reports the failure and schedules a disconnect.
                                                if (!commonName.equals(connection.sslEngine.getPeerHost())) {
                                                    OpenpathLogging.e("reader " + connection.readerId
                                                            + " hostname verification failed got \"" + commonName
                                                            + "\" expected \"" + connection.sslEngine.getPeerHost() + "\"");
                                                    throw new SSLPeerUnverifiedException("Hostname Verification Failed");
                                                }
                                                OpenpathLogging.d("reader " + connection.readerId + " tls handshake complete");
                                                // Setting this flag also lets a later handshake
                                                // reply that has the new-session byte clear reuse
                                                // this session instead of starting a new handshake.
                                                connection.tlsEstablished = true;
                                                connection.eventSink.onReaderTlsConnected(connection);
                                            }
                                        } catch (SSLException e) {
                                            // Any SSLException from unwrap, wrap or the name check
                                            // ends the connection the same way.
                                            OpenpathLogging.e("reader " + connection.readerId + " ssl exception", e);
                                            connection.reportFailure();
                                            connection.scheduleDisconnect();
                                        }
                                        return;
                                    }
                                    return;
                                }
                                // The fallback is a random non-negative id. Masking with
                                // Integer.MAX_VALUE clears the sign bit, so -5 (0xFFFFFFFB)
                                // becomes 2147483643.
                                int connectId = new Random().nextInt() & Integer.MAX_VALUE;
                                if (data.size() >= 5) {
                                    // With at least 5 bytes, format 20 reads bytes 1 to 4 as an
                                    // unsigned 32-bit little-endian value. sendConnectRequest, by
                                    // contrast, writes its id big-endian.
                                    connectId = data.getIntValue(20, 1).intValue();
                                }
                                ((ReaderInfo.ReaderCallbacksImpl) UartBleManager.this.readerCallbacks).handleConnectRequest(connectId, true);
                                return;
                            }
                            ReaderInfo connection = ((ReaderInfo.ReaderCallbacksImpl) UartBleManager.this.readerCallbacks).connection;
                            OpenpathLogging.d("reader " + connection.readerId + " requested disconnect");
                            // Records that the reader asked for the disconnect, then schedules it.
                            // Unlike the failure paths, this path does not call reportFailure.
                            connection.disconnectRequested = true;
                            connection.scheduleDisconnect();
                            return;
                        }
                        // Needs the type byte, the two-byte port and the new-session flag at byte
                        // 3.
                        if (data.size() < 4) {
                            OpenpathLogging.e("received truncated handshake response of " + data.size() + " bytes");
                            return;
                        }
                        int sourcePort = data.getIntValue(18, 1).intValue();
                        // Only a value of exactly 1 means a new session. Any other byte lets an
                        // established session be reused.
                        boolean newSession = data.getByte(3).byteValue() == 1;
                        ReaderInfo connection = ((ReaderInfo.ReaderCallbacksImpl) UartBleManager.this.readerCallbacks).connection;
                        if (!connection.isConnected()) {
                            OpenpathLogging.e("reader " + connection.readerId + " got handshake response but is disconnected");
                            return;
                        }
                        OpenpathLogging.v("reader " + connection.readerId + " received source port " + sourcePort);
                        // Stored even when the session is reused, so later data chunks must carry
                        // this port. sourcePortReceived also stops later MTU replies from sending
                        // another connect request.
                        connection.sourcePort = sourcePort;
                        connection.sourcePortReceived = true;
                        if (connection.tlsEstablished && !newSession) {
                            connection.eventSink.onReaderTlsConnected(connection);
                            return;
                        }
                        connection.tlsEstablished = false;
                        OpenpathLogging.d("reader " + connection.readerId + " starting tls handshake");
                        // Counted once for each fresh handshake. The reuse path above returns
                        // before this point.
                        connection.stateMachine.setBleReaderTlsCount(connection.stateMachine.getBleReaderTlsCount() + 1);
                        try {
                            connection.tlsEstablished = false;
                            // A new buffer discards any bytes left over from an earlier session.
                            connection.receivedBytes = new ArrayList<>();
                            SSLContext sslContext = connection.listener.createSslContext();
                            if (sslContext != null) {
                                // Client sessions cached by this context stay valid for 86400
                                // seconds, which is one day.
                                sslContext.getClientSessionContext().setSessionTimeout(86400);
                                String host = connection.listener.getHostName(connection.readerId);
                                // This host is what the certificate's common name is compared with
                                // once the handshake finishes.
                                connection.sslEngine = sslContext.createSSLEngine(host, 443);
                                connection.sslEngine.setEnabledProtocols(new String[]{"TLSv1.2"});
                                connection.sslEngine.setUseClientMode(true);
                                connection.sslEngine.beginHandshake();
                                ByteBuffer appBuffer = ByteBuffer.allocate(connection.sslEngine.getSession().getApplicationBufferSize());
                                ByteBuffer packetBuffer = ByteBuffer.allocate(connection.sslEngine.getSession().getPacketBufferSize());
                                // While handshaking, wrap emits the opening handshake message and
                                // consumes none of the source buffer. The reader's replies come
                                // back in type 20 messages and go through the unwrap loop above.
                                SSLEngineResult result = connection.sslEngine.wrap(appBuffer, packetBuffer);
                                byte[] handshake = new byte[result.bytesProduced()];
                                for (int i = 0; i < result.bytesProduced(); i++) {
                                    handshake[i] = packetBuffer.get(i);
                                }
                                connection.bleManager.sendData(connection.sourcePort, handshake,
                                        (device, packet, index) -> OpenpathLogging.v("reader "
                                                + connection.readerId + " sent packet " + index));
                            } else {
                                OpenpathLogging.e("ssl context is null");
                                connection.reportFailure();
                                connection.scheduleDisconnect();
                            }
                        } catch (Exception e) {
                            OpenpathLogging.e("tls handshake exception", e);
                            connection.reportFailure();
                            connection.scheduleDisconnect();
                        }
                        return;
                    }
                    // An MTU reply needs the type byte and one size byte.
                    if (data.size() < 2) {
                        OpenpathLogging.e("received truncated mtu response of " + data.size() + " bytes");
                        return;
                    }
                    // Format 17 reads byte 1 as an unsigned 8-bit value, so the reported size
                    // ranges from 0 to 255.
                    int mtu = data.getIntValue(17, 1).intValue();
                    UartBleManager uartBleManager = UartBleManager.this;
                    // Adds back the 3 bytes the library subtracts for the ATT header when
                    // splitting, and runs even if the reader is disconnected. For example, a
                    // reported 244 sets the MTU to 247, so ChunkSplitter gets a maxLength of 244
                    // and carries 241 payload bytes.
                    uartBleManager.overrideMtu(mtu + 3);
                    ReaderInfo connection = ((ReaderInfo.ReaderCallbacksImpl) UartBleManager.this.readerCallbacks).connection;
                    if (!connection.isConnected()) {
                        OpenpathLogging.e("reader " + connection.readerId + " got mtu response but is disconnected");
                        return;
                    }
                    // Only replies that arrive before a source port is known send a connect
                    // request. After a handshake reply has set the port, MTU replies only change
                    // the MTU.
                    if (!connection.sourcePortReceived) {
                        OpenpathLogging.v("reader " + connection.readerId + " received mtu size " + mtu);
                        connection.handleMtuReceived();
                        // The listener must be an OpenpathForegroundService.ServiceHost; its
                        // service's credentialId becomes the connect id. The TLS flag goes into
                        // byte 1 of the request.
                        connection.bleManager.sendConnectRequest(
                                ((OpenpathForegroundService.ServiceHost) connection.listener).service.credentialId,
                                connection.tlsEstablished);
                    }
                }
            });
            UartBleManager uartBleManager = UartBleManager.this;
            // The result of the enable request is only logged. A failure does not stop the
            // connection.
            uartBleManager.enableNotifications(uartBleManager.notifyChar).done(new SuccessCallback() {
                @Override // no.nordicsemi.android.ble.callback.SuccessCallback
                public final void onRequestCompleted(@NonNull BluetoothDevice bluetoothDevice) {
                    OpenpathLogging.d("notifications enabled");
                }
            }).fail(new FailCallback() {
                @Override // no.nordicsemi.android.ble.callback.FailCallback
                public final void onRequestFailed(@NonNull BluetoothDevice bluetoothDevice, int status) {
                    OpenpathLogging.e("failed to enable notifications");
                }
            }).enqueue();
        }

        @Override // no.nordicsemi.android.ble.BleManager.BleManagerGattCallback
        public final boolean isRequiredServiceSupported(@NonNull BluetoothGatt bluetoothGatt) {
            boolean supported = false;
            BluetoothGattService service = bluetoothGatt.getService(UartBleManager.SERVICE_UUID);
            if (service != null) {
                // If the service is missing, both fields keep their current values and the checks
                // below decide.
                UartBleManager.this.writeChar = service.getCharacteristic(UartBleManager.WRITE_UUID);
                UartBleManager.this.notifyChar = service.getCharacteristic(UartBleManager.NOTIFY_UUID);
            }
            BluetoothGattCharacteristic bluetoothGattCharacteristic = UartBleManager.this.writeChar;
            // These are Android property bits: 8 is PROPERTY_WRITE and 4 is
            // PROPERTY_WRITE_NO_RESPONSE. A missing write characteristic counts as having neither.
            int properties = bluetoothGattCharacteristic != null ? bluetoothGattCharacteristic.getProperties() : 0;
            boolean canWrite = (properties & 8) > 0;
            boolean canWriteNoResponse = (properties & 4) > 0;
            if (canWrite) {
                // Type 2 is WRITE_TYPE_DEFAULT, a write with response. It is chosen whenever plain
                // writes are offered, even when writes without response are offered too.
                UartBleManager.this.writeChar.setWriteType(2);
            }
            // The device is accepted only when both characteristics exist and at least one kind of
            // write is allowed.
            if (UartBleManager.this.writeChar != null && UartBleManager.this.notifyChar != null && (canWrite || canWriteNoResponse)) {
                supported = true;
            }
            return supported;
        }

        @Override // no.nordicsemi.android.ble.BleManager.BleManagerGattCallback
        public final void onServicesInvalidated() {
            OpenpathLogging.d("services invalidated");
        }

        @Override // no.nordicsemi.android.ble.BleManager.BleManagerGattCallback
        public final void onDeviceDisconnected() {
            OpenpathLogging.d("device disconnected");
            ReaderInfo connection = ((ReaderInfo.ReaderCallbacksImpl) UartBleManager.this.readerCallbacks).connection;
            OpenpathLogging.d("reader " + connection.readerId + " disconnected");
            // Reader state is updated only while the connection still has a manager. If bleManager
            // is null, this step is skipped.
            if (connection.bleManager != null) {
                connection.stateMachine.processDeviceDisconnection();
                connection.handleDisconnection();
            }
            UartBleManager uartBleManager = UartBleManager.this;
            // Removes the handler and queues a disable request for the notify characteristic. A
            // failure of that request is only logged.
            uartBleManager.removeNotificationCallback(uartBleManager.notifyChar);
            UartBleManager uartBleManager2 = UartBleManager.this;
            uartBleManager2.disableNotifications(uartBleManager2.notifyChar).fail(new FailCallback() {
                @Override // no.nordicsemi.android.ble.callback.FailCallback
                public final void onRequestFailed(@NonNull BluetoothDevice bluetoothDevice, int status) {
                    OpenpathLogging.e("failed to disable notifications");
                }
            }).enqueue();
            // With both set to null, isRequiredServiceSupported must find them again on the next
            // connection.
            UartBleManager.this.writeChar = null;
            UartBleManager.this.notifyChar = null;
        }
    }

    /**
     * Each chunk repeats the 3-byte data header, type 20 and the value given to the constructor,
     * in front of up to maxLength - 3 payload bytes.
     */
    public final class ChunkSplitter implements DataSplitter {
        public int requestId;

        public ChunkSplitter(int i) {
            this.requestId = i;
        }

        @Override // no.nordicsemi.android.ble.data.DataSplitter
        @Nullable
        public final byte[] chunk(@NonNull byte[] message, int index, int maxLength) {
            // Each call slices the chunk at position index. For example, a 50-byte message with
            // maxLength 20 gives slices of 17, 17 and 16 bytes. At index 3 the offset is 51, and
            // null ends the split.
            int offset = index * (maxLength - 3);
            int length = Math.min(maxLength - 3, message.length - offset);
            if (length <= 0) {
                return null;
            }
            // The chunk written, header included, is at most maxLength bytes.
            int chunkSize = length + 3;
            byte[] chunk = new byte[chunkSize];
            chunk[0] = 20;
            // Bytes 1 and 2 hold the low and high byte of the value, the little-endian order the
            // receive side reads its port in. Higher bits are dropped, so 0x12345 is written as
            // 0x45 then 0x23.
            chunk[1] = (byte) this.requestId;
            chunk[2] = (byte) (this.requestId >>> 8);
            System.arraycopy(message, offset, chunk, 3, length);
            if (FeatureFlag.UDP_DEBUG.isEnabled() && UartBleManager.this.debugListener != null) {
                UartBleManager.this.debugListener.send("RX", chunk);
            }
            return chunk;
        }
    }

    @Override // no.nordicsemi.android.ble.BleManager
    @NonNull
    public final BleManager.BleManagerGattCallback getGattCallback() {
        // Returns a new instance on each call. Every instance shares this manager's fields.
        return new GattCallbacks();
    }

    @Override // no.nordicsemi.android.ble.BleManager
    public final boolean shouldClearCacheWhenDisconnected() {
        // Returning true has the library refresh the device's service cache on disconnect, so
        // services are discovered afresh on the next connection.
        return true;
    }

    public UartBleManager(@NonNull Context context, Handler handler, NetworkTransport udpLogSink) {
        super(context, handler);
        // The handler is passed straight to BleManager. The sink may be null, which turns off
        // traffic mirroring.
        this.debugListener = udpLogSink;
    }

    static {
        WRITE_UUID = UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E");
    }

    public final void sendConnectRequest(int connectId, boolean sessionEstablished) {
        // Builds an 8-byte type 3 request. Byte 1 is 1 when a session is established, bytes 2 and
        // 3 are fixed, and bytes 4 to 7 hold connectId big-endian, which is ByteBuffer's default
        // order. For id 258, those bytes are 00 00 01 02.
        byte[] request = new byte[8];
        request[0] = 3;
        request[1] = sessionEstablished ? (byte) 1 : (byte) 0;
        request[2] = 1;
        request[3] = 112;
        System.arraycopy(ByteBuffer.allocate(4).putInt(connectId).array(), 0, request, 4, 4);
        // Written as a single value with no split and no completion callbacks.
        writeCharacteristic(this.writeChar, new Data(request)).enqueue();
    }

    public final void sendData(int i, byte[] payload, WriteProgressCallback writeProgressCallback) {
        // The value i goes into the header of every chunk through ChunkSplitter; in this class it
        // is always the connection's source port. The progress callback runs once per chunk with
        // that chunk's index, and a failure is only logged.
        writeCharacteristic(this.writeChar, new Data(payload)).split(new ChunkSplitter(i), writeProgressCallback).fail(new FailCallback() {
            @Override // no.nordicsemi.android.ble.callback.FailCallback
            public final void onRequestFailed(@NonNull BluetoothDevice bluetoothDevice, int status) {
                OpenpathLogging.e("failed to send bluetooth data");
            }
        }).enqueue();
    }

    @Override // no.nordicsemi.android.ble.BleManager
    public final void log(int i, @NonNull String str) {
        // Uses Android log priorities: 5 is WARN, 6 is ERROR and 7 is ASSERT. Lower levels are
        // dropped, anything above 7 gets an empty label, and everything kept is forwarded at
        // verbose level.
        if (i >= 5) {
            OpenpathLogging.v("Ble Manager(" + (i != 5 ? i != 6 ? i != 7 ? "" : "ASSERT" : "ERROR" : "WARN") + "): " + str);
        }
    }
}

/*
 * Holds the link, proximity and request state of one BLE reader and reports changes to eventSink.
 * ReaderCallbacksImpl receives connection, error and touch events from UartBleManager and updates
 * the shared flags. The Runnables for handshake, disconnect, discovery timeout and API timeout are
 * posted to and removed from handler as the link moves on. The constructor leaves handler and
 * bleManager unset, and every method that calls handler without a null check needs handler
 * assigned first. RSSI samples feed a smoothed average and a streak counter that switch auto
 * unlock on and off.
 */
package com.norvevik.mobileaccesscore;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Random;

import javax.net.ssl.SSLEngine;

import no.nordicsemi.android.ble.callback.FailCallback;

public final class ReaderInfo {
	public Context context;
	public LocationUpdater stateMachine;
	public ReaderWorkerBase eventSink;
	public BleReaderManager.ForegroundServiceHost listener;
	public NetworkTransport queue;
	
	public UartBleManager bleManager;
	
	public FailCallback failCallback;

	public SSLEngine sslEngine;
	public ArrayList<Byte> receivedBytes;
	public Handler handler;

	public int readerId;
	/**
	 * -1 means no MTU is known; reset() puts it back to -1.
	 */
	public int mtuSize = -1;
	/**
	 * onReaderTouched reports only a value that differs from this one, so any first touch other
	 * than -1 gets through.
	 */
	public int lastTouchedReader = -1;
	public boolean pendingUnlock = false;

	/**
	 * 0 means no sample yet; the first nonzero sample seeds averageRssi directly.
	 */
	public int lastRssi = 0;
	public double averageRssi = 0;
	public int lastResult = -1;
	public long seenTime = -1;

	public boolean scanning = false;
	public boolean inRange = false;

	public long lastRssiTime = 0;
	public boolean autoUnlockEnabled = false;
	public int unlockRssiThreshold = 0;
	public boolean autoUnlocked = false;
	/**
	 * Counts consecutive samples past the current auto unlock limit; a change of range resets it.
	 */
	public int rssiStreak = 0;

	public int pendingCount = 0;
	public boolean servicesDiscovered = false;
	public boolean ready = false;
	public boolean tlsEstablished = false;

	// The reader's rotating code from its advertisement (-1 until one is seen) and when it came.
	public int otpCode = -1;
	public long otpReceivedTime = 0;
	// Set from the advertisement flag: the reader takes proximity data with BLE requests.
	public boolean proximityEnabled = false;

	public boolean apiRequestPending = false;
	public int apiRequestId = -1;

	public boolean mtuNegotiated = false;
	public int errorCount = 0;

	public boolean connected = false;
	public boolean connecting = false;

	/** Port assigned by the reader's last handshake response; data for other ports is dropped. */
	public int sourcePort = 0;
	public boolean sourcePortReceived = false;
	/** Set when the reader itself asked to disconnect. */
	public boolean disconnectRequested = false;
	public long lastReceivedTime = 0;
	/** Set when a "/tokens/addOne" request was sent on this connection. */
	public boolean addOneRequested = false;

	public ReaderInfo(Context context, ReaderWorkerBase eventSink, BleReaderManager.ForegroundServiceHost listener, int readerId, NetworkTransport queue) {
		this.context = context;
		this.readerId = readerId;
		this.eventSink = eventSink;
		this.listener = listener;
		this.queue = queue;

		stateMachine = LocationUpdater.instance;
	}

	/**
	 * Returns true only when the value changed, and only then fires a range event. Leaving range
	 * also drops any pendingUnlock.
	 */
	public boolean setInRange(boolean inRange) {
		if (this.inRange == inRange) {
			return false;
		}

		OpenpathLogging.d("reader " + readerId + (inRange ? " came into " : " went out of ") + "range");
		rssiStreak = 0;
		this.inRange = inRange;

		if (inRange) {
			eventSink.onReaderInRange(this);
		}
		else {
			pendingUnlock = false;
			eventSink.onReaderOutOfRange(this);
		}

		return true;
	}
	
	/**
	 * Usable only when connected, ready, tlsEstablished set and no API request outstanding.
	 */
	public boolean isAvailable() {
		OpenpathLogging.v("reader " + readerId + " isAvailable = " + isConnected() + " && " + ready + " && " + tlsEstablished + " && !" + apiRequestPending);
		return isConnected() && ready && tlsEstablished && !apiRequestPending;
	}

	public boolean isConnected() {
		// The expression gives connected in both branches, so bleManager does not affect the
		// result.
		return connected && bleManager != null ? true : connected;
	}
	
	/**
	 * Clears only the TLS session and MTU, so the next handshake starts a new session; connection
	 * flags stay as they are.
	 */
	public void reset() {
		sslEngine = null;
		mtuSize = -1;
		tlsEstablished = false;
	}

	/**
	 * The MTU response arrived, so the connect request is sent at once and the queued one is
	 * dropped.
	 */
	public void handleMtuReceived() {
		mtuNegotiated = true;
		cancelMtuRequest();
	}

	/**
	 * A TLS failure on this link: an outstanding API request fails with it (its timeout is
	 * removed), otherwise it counts as a connect error.
	 */
	public void reportFailure() {
		if (apiRequestPending) {
			// The id is read before it is cleared so that the error carries the request's own id.
			int requestId = apiRequestId;
			apiRequestPending = false;
			apiRequestId = -1;
			// Without this removal, ApiTimeoutTask would later report a second error with id -1.
			handler.removeCallbacks(apiTimeoutTask);
			eventSink.onReaderApiCallError(this, requestId, "tls failure");
		}
		else {
			eventSink.onReaderConnectError(this);
		}
	}

	/**
	 * Drops the outstanding API request and its timeout, so a later request to this reader is
	 * not blocked.
	 */
	public void clearRequest() {
		apiRequestPending = false;
		apiRequestId = -1;
		handler.removeCallbacks(apiTimeoutTask);
	}

	public void cancelMtuRequest() {
		// Unlike the other methods here, this one tolerates an unset handler.
		if (handler != null) {
			OpenpathLogging.d("de-queueing mtu size request for reader " + readerId);
			handler.removeCallbacks(handshakeTask);
		}
	}

	public Runnable handshakeTask = new Runnable() {
		@Override
		public void run() {
			if (bleManager != null) {
				OpenpathLogging.d("sending handshake from the queue for reader " + readerId);
				// The cast needs listener to be an OpenpathForegroundService.ServiceHost, or it
				// throws ClassCastException.
				bleManager.sendConnectRequest(((OpenpathForegroundService.ServiceHost) listener).service.credentialId, tlsEstablished);
			}
		}
	};

	public void scheduleDisconnect() {
		// Removing before posting keeps at most one disconnect queued, however often this is
		// called.
		handler.removeCallbacks(disconnectTask);
		handler.post(disconnectTask);
	}

	public void onRssiReceived(int rssi) {
		// The time is stored even for a zero sample, which is then ignored.
		lastRssiTime = System.currentTimeMillis();

		if (rssi == 0) {
			return;
		}

		if (lastRssi == 0) {
			averageRssi = rssi;
		}
		else {
			// A new sample weighs 0.9. For example, an average of -70 and a sample of -60 give -54
			// + -7 = -61.
			averageRssi = rssi * 0.9 + averageRssi * 0.1;
		}

		lastRssi = rssi;

		if (autoUnlockEnabled) {

			if (!autoUnlocked) {

				// Unlock needs four samples in a row above the threshold. With a threshold of -65,
				// the samples -60, -62, -61, -63 fire on the fourth, and any sample at or below
				// -65 restarts the count.
				if (rssi > unlockRssiThreshold) {
					++rssiStreak;

					if (rssiStreak > 3) {
						OpenpathLogging.d("reader " + readerId + " auto unlock rssi " + lastRssi);
						rssiStreak = 0;
						autoUnlocked = true;
						// Masking the sign bit keeps the id in 0..Integer.MAX_VALUE, so it is
						// never the -1 sentinel.
						int requestId = new Random().nextInt() & 0x7fffffff;
						eventSink.onReaderAutoUnlock(this, requestId);
					}
				}
				else {
					rssiStreak = 0;
				}

			}
			else {
				// Re-arming needs four samples in a row more than 15 below the threshold, for
				// example below -80 for a threshold of -65. Samples in between keep autoUnlocked
				// set.
				if (rssi < (unlockRssiThreshold - 15)) {
					++rssiStreak;

					if (rssiStreak > 3) {
						OpenpathLogging.d("reader " + readerId + " left auto unlock range rssi " + lastRssi);
						rssiStreak = 0;
						autoUnlocked = false;
					}
				}
				else {
					rssiStreak = 0;
				}
			}
		}
	}
	
	public Runnable disconnectTask = new Runnable() {
		@Override
		public void run() {
			if (bleManager != null) {
				// The disconnect runs through the manager's queue. connected is cleared at once,
				// so isAvailable is false before the link actually drops.
				bleManager.disconnect().enqueue();
				connected = false;
				OpenpathLogging.d("trying to disconnect [isConnected] = " + connected);
			}
		}
	};

	/**
	 * Fail callback of the connect request (after its retries): the reader is no longer
	 * connecting, and failCallback (set by BleReaderManager) flushes pending scan results.
	 */
	public void onConnectFailed(@NonNull BluetoothDevice device, int status) {
		OpenpathLogging.d("reader " + readerId + " connect failed [status] = " + status);
		connecting = false;
		connected = false;
		if (failCallback != null) {
			failCallback.onRequestFailed(device, status);
		}
	}

	public long timeSinceSeen() {
		
		// Gives the milliseconds since seenTime, or -1 when the reader was never seen.
		if (seenTime != -1) {
			return System.currentTimeMillis() - seenTime;
		}

		return -1;
	}

	public void handleDisconnection() {
		OpenpathLogging.d("processing device disconnection manager is available = " + (bleManager != null));

		// Only the first call after a connection tears down state. Later calls with bleManager
		// already null do nothing.
		if (bleManager != null) {
			try {
				// A failing close is only logged, so the state below is still reset.
				bleManager.close();
			}
			catch (Exception e) {
				OpenpathLogging.e("error while closing reader manager: " + e.getMessage());
			}

			bleManager = null;
			connected = false;
			connecting = false;
			apiRequestPending = false;
			apiRequestId = -1;
			// A pending API request is dropped here without any error callback to eventSink.
			handler.removeCallbacks(apiTimeoutTask);
			cancelMtuRequest();
			servicesDiscovered = false;
			ready = false;
			autoUnlocked = false;
			mtuNegotiated = false;
		}
	}

	public ReaderCallbacksImpl bleCallback = new ReaderCallbacksImpl();

	/**
	 * The BLE callbacks of this reader; UartBleManager reaches the reader through connection.
	 */
	public final class ReaderCallbacksImpl implements UartBleManager.ReaderCallbacks {
		public final ReaderInfo connection = ReaderInfo.this;

		/**
		 * The reader asked (message type 10) for a connect request with this id: it is answered
		 * at once, keeping the current TLS session when one is established.
		 */
		public void handleConnectRequest(int connectId, boolean requestedByReader) {
			OpenpathLogging.v("reader " + readerId + " connect request " + connectId + (requestedByReader ? " from reader" : ""));
			if (bleManager != null) {
				bleManager.sendConnectRequest(connectId, tlsEstablished);
			}
		}

		@Override
		public void onDeviceConnecting(@NonNull BluetoothDevice device) {
			OpenpathLogging.v("reader " + readerId + " connecting");
			connecting = true;
		}

		@Override
		public void onDeviceConnected(@NonNull BluetoothDevice device) {
			OpenpathLogging.v("reader " + readerId + " connected");
			// If services are not discovered within 10 s, discoveryTimeout schedules a disconnect.
			handler.postDelayed(discoveryTimeout, 10000);
		}

		@Override
		public void onDeviceDisconnecting(@NonNull BluetoothDevice device) {
		}

		@Override
		public void onDeviceDisconnected(@NonNull BluetoothDevice device) {
			OpenpathLogging.d("reader " + readerId + " disconnected [name] = " + device.getName());

			// stateMachine is told only while a manager exists, matching the guard in
			// handleDisconnection.
			if (bleManager != null) {
				stateMachine.processDeviceDisconnection();
				handleDisconnection();
			}
		}

		@Override
		public void onLinkLossOccurred(@NonNull BluetoothDevice device) {
		}
		
		@Override
		public void onServicesDiscovered(@NonNull BluetoothDevice device, boolean optionalServicesFound) {
			OpenpathLogging.v("reader " + readerId + " services discovered");
			// Cancels the 10 s discovery timeout and restarts error counting for the new link.
			handler.removeCallbacks(discoveryTimeout);
			servicesDiscovered = true;
			errorCount = 0;
		}

		@Override
		public void onDeviceReady(@NonNull BluetoothDevice device) {
		}

		@Override
		public void onBondingRequired(@NonNull BluetoothDevice device) {
		}

		@Override
		public void onBonded(@NonNull BluetoothDevice device) {
		}

		@Override
		public void onBondingFailed(@NonNull BluetoothDevice device) {
		}

		@Override
		public void onError(@NonNull BluetoothDevice device, @NonNull String message, int errorCode) {
			OpenpathLogging.v("reader " + readerId + " error " + errorCode + " " + message);

			// Only code 0x101 is counted. The third such error since the last service discovery
			// reports a connect error, and each later one reports again because the count is not
			// reset here.
			if (errorCode == 0x101) {
				++errorCount;

				if (errorCount > 2) {
					eventSink.onReaderConnectError(ReaderInfo.this);
				}
			}
		}

		@Override
		public void onDeviceNotSupported(@NonNull BluetoothDevice device) {
		}

		@Override
		public void onReaderTouched(int touchedReader, boolean directTouch) {
			// Repeated reports of the same touched value are ignored until a different one
			// arrives.
			if (touchedReader != lastTouchedReader) {
				OpenpathLogging.d("reader " + readerId + " touched " + (directTouch ? "direct" : "indirect"));
				lastTouchedReader = touchedReader;
				eventSink.onReaderTouch(ReaderInfo.this, lastTouchedReader);
			}
		}
	}

	public Runnable discoveryTimeout = new Runnable() {
		@Override
		public void run() {
			OpenpathLogging.d("reader " + readerId + " service discovery timed out");
			scheduleDisconnect();
		}
	};

	/**
	 * Each reader has one timeout task, so removeCallbacks with it cancels exactly this reader's
	 * pending timeout.
	 */
	public ApiTimeoutTask apiTimeoutTask = new ApiTimeoutTask(this);

	public long getOtpAgeMillis() {
		// otpReceivedTime is 0 until a code is received, so the age before that is the full
		// current epoch time.
		return System.currentTimeMillis() - otpReceivedTime;
	}
}

// Stands in for TrueTime (com.instacart.library.truetime, truetime-android), which no registry
// the build uses serves: network time by SNTP. build() gives the configurable instance,
// initialize() asks the NTP server once and keeps the clock offset, now() is the device clock
// corrected by that offset.
package com.instacart.library.truetime;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Date;

public class TrueTime {

    private static final TrueTime INSTANCE = new TrueTime();
    private static final String NTP_HOST = "1.us.pool.ntp.org";
    private static final int NTP_PORT = 123;
    /** Seconds between the NTP epoch (1900) and the Unix epoch (1970). */
    private static final long NTP_EPOCH_OFFSET_SECONDS = 2208988800L;

    private static volatile boolean initialized;
    private static volatile long clockOffsetMillis;

    private int serverResponseDelayMax = 750;

    public static TrueTime build() {
        return INSTANCE;
    }

    public synchronized TrueTime withServerResponseDelayMax(int millis) {
        serverResponseDelayMax = millis;
        return this;
    }

    public void initialize() throws IOException {
        byte[] buffer = new byte[48];
        // LI 0, version 3, mode 3 (client)
        buffer[0] = 0x1B;
        DatagramSocket socket = new DatagramSocket();
        try {
            socket.setSoTimeout(serverResponseDelayMax);
            InetAddress address = InetAddress.getByName(NTP_HOST);
            long requestTime = System.currentTimeMillis();
            writeTimestamp(buffer, 40, requestTime);
            socket.send(new DatagramPacket(buffer, buffer.length, address, NTP_PORT));
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            long responseTime = System.currentTimeMillis();

            long originateTime = readTimestamp(buffer, 24);
            long receiveTime = readTimestamp(buffer, 32);
            long transmitTime = readTimestamp(buffer, 40);
            long roundTripDelay = (responseTime - requestTime) - (transmitTime - receiveTime);
            if (roundTripDelay > serverResponseDelayMax) {
                throw new IOException("Server response delay too large for comfort " + roundTripDelay);
            }
            clockOffsetMillis = ((receiveTime - originateTime) + (transmitTime - responseTime)) / 2;
            initialized = true;
        } finally {
            socket.close();
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static Date now() {
        if (!initialized) {
            throw new IllegalStateException("You need to call init() on TrueTime at least once.");
        }
        // Returns the device clock plus the offset measured at initialize(), so changing the
        // device clock afterwards moves this result; the real TrueTime keeps the network time
        // against the time elapsed since boot, which such a change does not affect.
        return new Date(System.currentTimeMillis() + clockOffsetMillis);
    }

    private static long readTimestamp(byte[] buffer, int offset) {
        long seconds = readUnsigned32(buffer, offset);
        long fraction = readUnsigned32(buffer, offset + 4);
        return (seconds - NTP_EPOCH_OFFSET_SECONDS) * 1000L + (fraction * 1000L) / 0x100000000L;
    }

    private static long readUnsigned32(byte[] buffer, int offset) {
        return ((buffer[offset] & 0xFFL) << 24) | ((buffer[offset + 1] & 0xFFL) << 16)
                | ((buffer[offset + 2] & 0xFFL) << 8) | (buffer[offset + 3] & 0xFFL);
    }

    private static void writeTimestamp(byte[] buffer, int offset, long timeMillis) {
        long seconds = timeMillis / 1000L + NTP_EPOCH_OFFSET_SECONDS;
        long fraction = (timeMillis % 1000L) * 0x100000000L / 1000L;
        for (int i = 3; i >= 0; i--) {
            buffer[offset + i] = (byte) (seconds & 0xFF);
            seconds >>= 8;
            buffer[offset + 4 + i] = (byte) (fraction & 0xFF);
            fraction >>= 8;
        }
    }
}

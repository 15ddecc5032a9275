/*
 * Sends byte payloads over UDP on its own maximum-priority HandlerThread, when the UDP_DEBUG flag
 * is on and the socket is connected. start creates the thread and handler, then UdpSocketStarter
 * opens and connects the socket and sets connected. send posts each packet to the handler, and
 * close tears all of this down under lock.
 */
package com.norvevik.mobileaccesscore;

import android.os.Handler;
import android.os.HandlerThread;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public final class UdpServer implements NetworkTransport {

    public DatagramSocket socket;
    public InetAddress address;
    public int port;
    public final Object lock = new Object();
    public HandlerThread handlerThread;
    public Handler handler;
    public boolean connected;

    @Override
    public void send(String name, byte[] bytes) {

        // UDP_DEBUG is declared false in FeatureFlag, so with that setting send returns at once.
        if (!FeatureFlag.UDP_DEBUG.isEnabled() || ! connected) {
            return;
        }

        // handler must exist, so start has to run before send. The packet carries no address and
        // goes to the address the socket is connected to.
        handler.post(() -> {
            try {
                DatagramPacket p = new DatagramPacket(bytes, bytes.length);

                socket.send(p);

            } catch (Exception e) {
                OpenpathLogging.e("error sending UDP " + name, e);
            }
        });

    }

    @Override
    public void close() {
        boolean b = false;

        synchronized (lock) {

            if (socket == null) {
                OpenpathLogging.d("object is null");
            } else {
                socket.close();
                socket = null;
            }

            if (handler != null) {
                // Pending sends are dropped before the thread quits, so queued packets are not
                // sent after the socket is closed.
                handler.removeCallbacksAndMessages(null);
            }

            if (handlerThread != null) {
                // b records whether quitSafely accepted the request, and it is only logged.
                b = handlerThread.quitSafely();
                handlerThread.interrupt();
            }

            handler = null;
            handlerThread = null;
            connected = false;
        }

        OpenpathLogging.d("closed " + b);
    }

    @Override
    public void start() {
        synchronized (lock) {
            handlerThread = new HandlerThread("udp_server", Thread.MAX_PRIORITY);
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
    }
}

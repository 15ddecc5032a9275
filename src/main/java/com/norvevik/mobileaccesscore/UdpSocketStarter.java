/*
 * Opens the UdpServer's socket by resolving host, binding a local socket to the same port number
 * as the remote one, and connecting to host and port. Only then does it mark the server connected.
 * A failure at any step is logged and leaves connected unset.
 */
package com.norvevik.mobileaccesscore;

import java.net.DatagramSocket;
import java.net.InetAddress;

public final class UdpSocketStarter implements Runnable {

    public final UdpServer server;
    public final String host;
    public final int port;

    public UdpSocketStarter(UdpServer server, String host, int port) {

        this.server = server;
        this.host = host;
        this.port = port;
    }

    @Override
    public void run() {
        try {
            server.address = InetAddress.getByName(host);
            server.port = port;
            server.socket = new DatagramSocket(server.port);
            server.socket.connect(server.address, port);
            server.connected = true;
        } catch (Exception e) {
            OpenpathLogging.e("create socket exception", e);
        }
    }
}

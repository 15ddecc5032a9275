package com.norvevik.mobileaccesscore;

/**
 * A sink for debug packets of the BLE layer (UdpServer sends them over UDP).
 */
public interface NetworkTransport {
    void send(String name, byte[] bytes);

    void close();

    void start();
}

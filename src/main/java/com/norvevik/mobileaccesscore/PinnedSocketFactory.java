/*
 * Wraps another SSLSocketFactory so that each socket it creates is limited to TLSv1.2 and, when
 * the socket is Conscrypt-backed, advertises the ALPN protocols in alpnProtocols. Every
 * createSocket overload delegates creation and then passes the result through applyTlsSettings;
 * cipher suite queries go straight to the delegate.
 */
package com.norvevik.mobileaccesscore;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.conscrypt.Conscrypt;

public final class PinnedSocketFactory extends SSLSocketFactory {
    public final javax.net.ssl.SSLSocketFactory delegate;
    public final String[] alpnProtocols = { "x-amzn-mqtt-ca" };

    public PinnedSocketFactory(javax.net.ssl.SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    /**
     * Sockets that are not SSLSocket are returned untouched, and non-Conscrypt SSL sockets get
     * only the protocol restriction.
     */
    public final void applyTlsSettings(Socket socket) {
        if (socket != null && socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;

            sslSocket.setEnabledProtocols(new String[] { "TLSv1.2" });
            if (Conscrypt.isConscrypt(sslSocket)) {
                Conscrypt.setApplicationProtocols(sslSocket, alpnProtocols);
            }
        }
    }

    @Override
    public final Socket createSocket() throws IOException {
        Socket socket = delegate.createSocket();
        applyTlsSettings(socket);
        return socket;
    }

    @Override
    public final String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public final String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        Socket result = delegate.createSocket(socket, host, port, autoClose);
        applyTlsSettings(result);
        return result;
    }

    @Override
    public final Socket createSocket(String host, int port) throws IOException {
        Socket socket = delegate.createSocket(host, port);
        applyTlsSettings(socket);
        return socket;
    }

    @Override
    public final Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        Socket socket = delegate.createSocket(host, port, localHost, localPort);
        applyTlsSettings(socket);
        return socket;
    }

    @Override
    public final Socket createSocket(InetAddress host, int port) throws IOException {
        Socket socket = delegate.createSocket(host, port);
        applyTlsSettings(socket);
        return socket;
    }

    @Override
    public final Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        Socket socket = delegate.createSocket(address, port, localAddress, localPort);
        applyTlsSettings(socket);
        return socket;
    }
}

/*
 * The constructor builds a TLS context and keeps its factory as the delegate. Cipher-suite queries
 * pass straight through. Each createSocket variant lets the delegate build the socket, then passes
 * it to enableTLS before returning it, so every socket leaves the factory with both newer versions
 * switched on where supported.
 */
package com.velridex.bupa.restclient;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Socket factory for devices before Lollipop, where TLS 1.1 and 1.2 are supported but not enabled
 * by default. It wraps the default TLS context's factory and turns both versions on for every
 * socket it makes.
 */
public class TLSSocketFactory extends SSLSocketFactory {

    /**
     * Added in this order, and each only if the socket lists it as supported.
     */
    private static final String[] TLS_PROTOCOLS = {"TLSv1.1", "TLSv1.2"};

    private final SSLSocketFactory delegate;

    public TLSSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext context = SSLContext.getInstance("TLS");
        // Null arguments select the default key managers, trust managers and random source.
        context.init(null, null, null);
        delegate = context.getSocketFactory();
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket() throws IOException {
        return enableTLS(delegate.createSocket());
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // This variant layers TLS over an already connected socket, and it gets the same protocol
        // change.
        return enableTLS(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTLS(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTLS(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTLS(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTLS(delegate.createSocket(address, port, localAddress, localPort));
    }

    /**
     * Adds TLS 1.1 and 1.2 to the protocols already enabled, keeping only those the socket supports.
     */
    private Socket enableTLS(Socket socket) {
        // Sockets that are not SSLSocket are returned unchanged.
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            // The LinkedHashSet keeps the existing order and drops repeats. With only TLSv1
            // enabled and both versions supported, the result is TLSv1, TLSv1.1, TLSv1.2.
            Set<String> protocols = new LinkedHashSet<>(Arrays.asList(sslSocket.getEnabledProtocols()));
            List<String> supported = Arrays.asList(sslSocket.getSupportedProtocols());
            for (String protocol : TLS_PROTOCOLS) {
                if (supported.contains(protocol)) {
                    protocols.add(protocol);
                }
            }
            // Protocols are only ever added here, never removed.
            sslSocket.setEnabledProtocols(protocols.toArray(new String[protocols.size()]));
        }
        return socket;
    }
}

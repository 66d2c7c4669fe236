/*
 * Builds one XML body per getTicket call, then calls post on each authority in order, up to
 * retries+1 times each, and returns the first ticket. post takes an idle socket for the authority
 * or opens one, writes an HTTP/1.1 POST, reads the status line, headers and body, and returns the
 * trimmed text between Ticket tags. The idle map, guarded by this object's lock, holds at most one
 * socket per host:port key, and dispose closes them.
 */
package com.pelvaro.wing.core.xmlclient;

import com.pelvaro.wing.SourceIOException;
import com.pelvaro.wing.StaticEnvironmentAdaptor;
import com.pelvaro.wing.types.Address;
import com.pelvaro.wing.types.ServiceAddress;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Sends an XML ticket request in an HTTP/1.1 POST to each ticket authority in turn; with socket
 * pooling, the socket is kept for the next request to the same authority.
 */
public class STAClientImpl implements STAClient {

    private IOConfig config;
    /**
     * A socket taken out of this map belongs to one post call until put back, so two calls never
     * write to the same socket.
     */
    private HashMap idle = new HashMap();

    public STAClientImpl(IOConfig config, StaticEnvironmentAdaptor adaptor) {
        this.config = config;
    }

    public Address getTicket(String[] ticketAuthorities, ServiceAddress server,
                             ServiceAddress relayRemote, ServiceAddress relayLocal, ServiceAddress originalSSL,
                             String accessToken, String internalName, boolean useSessionReliability)
            throws SourceIOException {
        // Built once and reused for every try; null arguments leave their element out, and the
        // boolean is written as true or false.
        byte[] request = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<TicketRequest>"
                + element("Server", server) + element("RelayRemote", relayRemote)
                + element("RelayLocal", relayLocal) + element("OriginalSSL", originalSSL)
                + element("AccessToken", accessToken) + element("InternalName", internalName)
                + element("SessionReliability", String.valueOf(useSessionReliability))
                + "</TicketRequest>\n").getBytes(StandardCharsets.UTF_8);
        // Keeps the last IOException as the cause; an empty authority list skips the loops and
        // throws with a null cause.
        IOException failure = null;
        for (int i = 0; i < ticketAuthorities.length; i++) {
            // tries runs 0 to retries inclusive, so retries 0 means one try per authority.
            for (int tries = 0; tries <= config.getRetries(); tries++) {
                try {
                    // The ticket text becomes the host of the returned Address.
                    return new Address(post(URI.create(ticketAuthorities[i]), request));
                } catch (IOException e) {
                    failure = e;
                }
            }
        }
        throw new SourceIOException("No ticket authority gave a ticket", failure);
    }

    public synchronized void dispose() {
        // A failing close is ignored so every other socket still gets its close.
        for (Object socket : idle.values()) {
            try {
                ((Socket) socket).close();
            } catch (IOException e) {
            }
        }
        idle.clear();
    }

    /**
     * Escapes & first so the entities it adds are not escaped again; e.g. a<&> becomes
     * a&lt;&amp;&gt;, and a ServiceAddress becomes host:port.
     */
    private static String element(String name, Object value) {
        if (value == null) {
            return "";
        }
        String text = value instanceof ServiceAddress
                ? ((ServiceAddress) value).getHost() + ":" + ((ServiceAddress) value).getPort()
                : value.toString();
        return "<" + name + ">" + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                + "</" + name + ">";
    }

    private String post(URI authority, byte[] request) throws IOException {
        // A URI without a port reports -1 and gets 80.
        int port = authority.getPort() < 0 ? 80 : authority.getPort();
        // Serves as the pool key and as the Host header.
        String key = authority.getHost() + ":" + port;
        Socket socket;
        synchronized (this) {
            socket = (Socket) idle.remove(key);
        }
        if (socket == null) {
            // A new socket gets the same timeout for connecting and for each read.
            socket = new Socket();
            socket.connect(new InetSocketAddress(authority.getHost(), port), config.getTimeoutMillis());
            socket.setSoTimeout(config.getTimeoutMillis());
        }
        // Stays false unless a full answer was read, so any exception closes the socket in the
        // finally block.
        boolean keep = false;
        try {
            String path = authority.getRawPath();
            // Only the raw path is sent, with / for an empty one; a query part of the URI is
            // dropped.
            socket.getOutputStream().write(("POST " + (path == null || path.isEmpty() ? "/" : path)
                    + " HTTP/1.1\r\nHost: " + key + "\r\nContent-Type: text/xml; charset=utf-8"
                    + "\r\nContent-Length: " + request.length + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            socket.getOutputStream().write(request);
            DataInputStream in = new DataInputStream(socket.getInputStream());
            // At end of stream readLine gives null, which becomes the text null and then fails the
            // status check.
            String status = String.valueOf(in.readLine());
            int length = -1;
            // Headers end at a blank line; substring(15) skips the 15 characters of
            // content-length:, matched in any case.
            for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
                if (header.toLowerCase().startsWith("content-length:")) {
                    length = Integer.parseInt(header.substring(15).trim());
                }
            }
            // With a known length exactly that many bytes are read, leaving the socket at the
            // start of the next answer; without one the body runs to end of stream.
            String answer = new String(length < 0 ? in.readAllBytes() : in.readNBytes(length),
                    StandardCharsets.UTF_8);
            int start = answer.indexOf("<Ticket>");
            int end = answer.indexOf("</Ticket>");
            // Needs an HTTP/1.x 200 status: HTTP/1.1 200 OK passes, while HTTP/1.1 2000 fails on
            // the word boundary; a missing or misordered Ticket tag fails too.
            if (!status.matches("HTTP/1\\.\\d 200\\b.*") || start < 0 || end < start) {
                throw new IOException("No ticket from " + authority + ": " + status);
            }
            // A body read to end of stream means the server closed, so only a length-delimited
            // answer may be pooled.
            keep = length >= 0;
            return answer.substring(start + "<Ticket>".length(), end).trim();
        } finally {
            synchronized (this) {
                // Pools only when pooling is on, no socket is already idle for this key and the
                // pool is below its cap; otherwise the socket is closed.
                if (keep && config.getSocketPooling() && !idle.containsKey(key)
                        && idle.size() < config.getPooledSockets()) {
                    idle.put(key, socket);
                } else {
                    socket.close();
                }
            }
        }
    }
}

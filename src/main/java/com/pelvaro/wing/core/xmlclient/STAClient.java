/*
 * getTicket takes the authority URLs, the server and relay ends, the token, the name and the
 * reliability flag, and returns the ticket as an Address or throws SourceIOException.
 */
package com.pelvaro.wing.core.xmlclient;

import com.pelvaro.wing.SourceIOException;
import com.pelvaro.wing.types.Address;
import com.pelvaro.wing.types.ServiceAddress;

/**
 * Fetches gateway tickets from ticket authorities, each given by its URL.
 */
public interface STAClient {

    Address getTicket(String[] ticketAuthorities, ServiceAddress server,
                      ServiceAddress relayRemote, ServiceAddress relayLocal, ServiceAddress originalSSL,
                      String accessToken, String internalName, boolean useSessionReliability)
            throws SourceIOException;

    /**
     * Releases what the client holds; STAClientImpl closes its idle sockets.
     */
    void dispose();
}

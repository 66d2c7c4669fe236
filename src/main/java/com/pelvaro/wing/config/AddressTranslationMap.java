package com.pelvaro.wing.config;

import com.pelvaro.wing.types.ServiceAddress;

import java.util.HashMap;

/**
 * A route that translates each address inside to the one that the client is to use.
 */
public class AddressTranslationMap implements ConnectionRoute {

    private HashMap translations = new HashMap();

    public void addTranslation(ServiceAddress from, ServiceAddress to) {
        translations.put(from.getHost() + ":" + from.getPort(), to);
    }

    /**
     * @return the translation, looked up at defaultPort where the address has no port, else the address
     */
    public ServiceAddress evaluate(ServiceAddress address, int defaultPort) {
        int port = address.getPort() == 0 ? defaultPort : address.getPort();
        ServiceAddress to = (ServiceAddress) translations.get(address.getHost() + ":" + port);
        return to == null ? address : to;
    }
}

package com.pelvaro.wing.core;

import com.pelvaro.wing.types.Address;

/**
 * The address a client's request came from and the one the client supplied, if any.
 */
public class ClientDeviceInfo {

    private Address connectionAddress;
    private Address clientSuppliedAddress;

    public ClientDeviceInfo(Address connectionAddress, Address clientSuppliedAddress) {
        this.connectionAddress = connectionAddress;
        this.clientSuppliedAddress = clientSuppliedAddress;
    }

    /**
     * @return the client-supplied address where trusted and given, else the connection's
     */
    public Address getAddress(boolean trustClientSupplied) {
        if (trustClientSupplied && clientSuppliedAddress != null) {
            return clientSuppliedAddress;
        }
        return connectionAddress;
    }
}

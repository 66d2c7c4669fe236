package com.pelvaro.wing.config;

/**
 * A route through a gateway, which the client passes with a ticket from a ticket authority.
 * The internal route, from the gateway to the server, may be null.
 */
public class SGConnectionRoute implements ConnectionRoute {

    private ConnectionRoute internalRoute;
    private String gatewayAddress;
    private int gatewayPort;
    private String[] ticketAuthorities;
    private boolean useSessionReliability;

    public SGConnectionRoute(ConnectionRoute internalRoute, String gatewayAddress, int gatewayPort,
                             String[] ticketAuthorities, boolean useSessionReliability) {
        this.internalRoute = internalRoute;
        this.gatewayAddress = gatewayAddress;
        this.gatewayPort = gatewayPort;
        this.ticketAuthorities = ticketAuthorities;
        this.useSessionReliability = useSessionReliability;
    }

    public ConnectionRoute getInternalRoute() {
        return internalRoute;
    }

    public String getGatewayAddress() {
        return gatewayAddress;
    }

    public int getGatewayPort() {
        return gatewayPort;
    }

    public String[] getTicketAuthorities() {
        return ticketAuthorities;
    }

    public boolean getUseSessionReliability() {
        return useSessionReliability;
    }
}

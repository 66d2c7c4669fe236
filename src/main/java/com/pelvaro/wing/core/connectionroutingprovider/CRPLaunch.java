package com.pelvaro.wing.core.connectionroutingprovider;

import com.pelvaro.wing.AccessTokenException;
import com.pelvaro.wing.AppLaunchInfo;
import com.pelvaro.wing.AppLaunchParams;
import com.pelvaro.wing.CommonAppLaunchInfo;
import com.pelvaro.wing.ResourceUseException;
import com.pelvaro.wing.SourceIOException;
import com.pelvaro.wing.config.AddressTranslationMap;
import com.pelvaro.wing.config.ConnectionRoute;
import com.pelvaro.wing.config.ConnectionRoutingPolicy;
import com.pelvaro.wing.config.GlobalConfiguration;
import com.pelvaro.wing.config.SGConnectionRoute;
import com.pelvaro.wing.config.SimpleConnectionRoute;
import com.pelvaro.wing.core.Context;
import com.pelvaro.wing.core.mpssource.MPSLaunch;
import com.pelvaro.wing.core.xmlclient.STAClient;
import com.pelvaro.wing.types.Address;
import com.pelvaro.wing.types.AppAccessMethod;
import com.pelvaro.wing.types.ServiceAddress;
import com.pelvaro.wing.util.Strings;

import java.util.HashMap;

/**
 * Launch behaviour that wraps another MPSLaunch and, for remote launches, rewrites the result
 * according to the connection route the policy picks for the client's address. Every branch leaves
 * the actual launch to the wrapped instance.
 */
public class CRPLaunch implements MPSLaunch {

    /**
     * default port for ICA connection
     */
    private final static int DEFAULT_ICA_PORT = 1494;
    /**
     * default port for CGP connection
     */
    private final static int DEFAULT_CGP_PORT = 2598;
    private final static String LOCALHOST = "localhost";

    private MPSLaunch mpslaunch;
    private ConnectionRoutingPolicy policy;
    private GlobalConfiguration globalConf;
    private STAClient staclient;

    public CRPLaunch(MPSLaunch mpslaunch, ConnectionRoutingPolicy policy,
                     GlobalConfiguration globalConf, STAClient client) {

        // All four collaborators are required, so a missing one fails at construction rather than
        // during a later launch.
        if (mpslaunch == null || policy == null || globalConf == null
                || client == null) {
            throw new IllegalArgumentException("CRPLaunch: constructor cannot have null argument");
        }
        this.mpslaunch = mpslaunch;
        this.policy = policy;
        this.globalConf = globalConf;
        this.staclient = client;
    }

    /**
     * launch the application, applying the connection route selected by the
     * policy for remote launches.
     *
     * @param props the props
     * @param info the info
     * @param params the params
     *
     * @return the launch info
     *
     * @throws SourceIOException the source IO exception
     * @throws AccessTokenException the access token exception
     * @throws ResourceUseException the resource use exception
     */
    public CommonAppLaunchInfo launch(HashMap props, Context info,
                                      AppLaunchParams params) throws SourceIOException,
            AccessTokenException, ResourceUseException {

        if (info == null) {
            throw new IllegalArgumentException("CRPLaunch: attempting to launch with null user context");
        }

        // Non-remote access methods skip routing entirely and get the wrapped launch result
        // unchanged.
        if (params.getLaunchClientType().getAppAccessMethod() != AppAccessMethod.REMOTE) {
            return mpslaunch.launch(props, info, params);
        }

        Address userAddress;

        /*
         * first get an address associated with the connection
         */
        userAddress = info.getClientDeviceInfo().getAddress(globalConf.getTrustClientSuppliedAddresses());

        ConnectionRoute route;

        //A missing address is passed to the policy as null
        String uaddress = null;
        if (userAddress != null) {
            uaddress = userAddress.toString();
        }

        route = policy.evaluate(uaddress);

        if (route instanceof SimpleConnectionRoute) {
            return launchSimpleRoute((SimpleConnectionRoute) route, props, info, params);

        } else if (route instanceof AddressTranslationMap) {
            return launchTranslatedRoute((AddressTranslationMap) route, props, info, params);

        } else if (route instanceof SGConnectionRoute) {
            return launchSGRoute((SGConnectionRoute) route, props, info, params);
        } else {
            // Any other route type, and a null route, falls back to the plain launch with no
            // rewriting.
            return mpslaunch.launch(props, info, params);
        }

    }

    /**
     * launch a route with simple routing info
     *
     * @param theRoute the route
     * @param props the props
     * @param info the info
     * @param params the params
     *
     * @return the app launch info
     *
     * @throws SourceIOException the source IO exception
     * @throws AccessTokenException the access token exception
     * @throws ResourceUseException the resource use exception
     */
    private AppLaunchInfo launchSimpleRoute(SimpleConnectionRoute theRoute,
                                            HashMap props, Context info, AppLaunchParams params)
            throws SourceIOException, AccessTokenException,
            ResourceUseException {

        if (props == null) {
            throw new IllegalArgumentException("CRPLaunch: Null launch parameters are not allowed.");
        }
        // The caller's props map is changed: "UseAlternate" is always written, replacing any
        // earlier value, before the map goes to the wrapped launch.
        if (theRoute.getUseAlternateAddress()) {
            props.put("UseAlternate", Boolean.TRUE);
        } else {
            props.put("UseAlternate", Boolean.FALSE);
        }

        return (AppLaunchInfo) mpslaunch.launch(props, info, params);
    }

    /**
     * modify app launch info according to translation rules
     *
     * @param theMap the map
     * @param props the props
     * @param info the info
     * @param params the params
     *
     * @return the app launch info
     *
     * @throws SourceIOException the source IO exception
     * @throws AccessTokenException the access token exception
     * @throws ResourceUseException the resource use exception
     */
    private AppLaunchInfo launchTranslatedRoute(AddressTranslationMap theMap,
                                                HashMap props, Context info, AppLaunchParams params)
            throws SourceIOException, AccessTokenException,
            ResourceUseException {

        if (theMap == null) {
            throw new IllegalArgumentException("CRPLaunch: cannot have null translation map");
        }
        ServiceAddress tserver;
        ServiceAddress tcgp;
        // The wrapped launch runs first, and translation then rewrites the addresses it returned.
        // Port 1494 is the default for the server address and 2598 for CGP.
        AppLaunchInfo launchinfo = (AppLaunchInfo) mpslaunch.launch(props,
                info, params);
        ServiceAddress server = (ServiceAddress) launchinfo.getServerAddress();
        tserver = theMap.evaluate(server,
                    DEFAULT_ICA_PORT);
        launchinfo.setServerAddress(tserver);

        if (launchinfo.getCGPEnabled() && launchinfo.getCGPAddress() != null) {
            ServiceAddress cgp = launchinfo.getCGPAddress();
            //Session sharing case
            if (Strings.equals(cgp.getHost(),ServiceAddress.HOST_UNSPECIFIED)) {
                // A CGP address with an unspecified host shares the server's host. The
                // untranslated server host is filled in so the map sees a complete address.
                cgp = new ServiceAddress(server.getHost(), cgp.getPort());
            }
            tcgp = theMap.evaluate(cgp, DEFAULT_CGP_PORT);
            // When both addresses translate to the same host, CGP is reduced to a port-only
            // address so that it again shares the server's host.
            if (tcgp.getHost().equals(tserver.getHost())) {
                tcgp = new ServiceAddress(tcgp.getPort());
            }
            launchinfo.setCGPAddress(tcgp);
        }
        return launchinfo;
    }

    /**
     * process the SG route
     *
     * @param theSG the sg
     * @param props the props
     * @param info the info
     * @param params the params
     *
     * @return the app launch info
     *
     * @throws SourceIOException the source IO exception
     * @throws AccessTokenException the access token exception
     * @throws ResourceUseException the resource use exception
     */
    private AppLaunchInfo launchSGRoute(SGConnectionRoute theSG, HashMap props,
                                        Context info, AppLaunchParams params) throws SourceIOException,
            AccessTokenException, ResourceUseException {

        // The internal route is applied first. The CGP address is then taken out of the launch and
        // handed to the STA as relay endpoints, and the client is pointed at the gateway over SSL.
        AppLaunchInfo launchinfo = null;
        ServiceAddress connectedServerAddress;
        if (theSG == null) {
            throw new IllegalArgumentException("CRPLaunch cannot have null SG route");
        }

        ConnectionRoute route = theSG.getInternalRoute();
        ServiceAddress relayRemoteAddress = null;
        ServiceAddress relayLocalAddress = null;

        if (route instanceof SimpleConnectionRoute) {
            launchinfo = launchSimpleRoute((SimpleConnectionRoute) route, props, info, params);
            ServiceAddress server = (ServiceAddress) launchinfo.getServerAddress();
            connectedServerAddress = server;

            if (launchinfo.getCGPEnabled() && launchinfo.getCGPAddress() != null) {
                // Remote relay end is the server host at the CGP port. Local end is localhost at
                // the server's ICA port.
                relayRemoteAddress = new ServiceAddress(server.getHost(), launchinfo.getCGPAddress().getPort());
                relayLocalAddress = new ServiceAddress(LOCALHOST, server.getPort());
                launchinfo.setCGPAddress(null);
            }
        } else if (route instanceof AddressTranslationMap) {
            AddressTranslationMap theMap = (AddressTranslationMap) route;
            ServiceAddress tserver;
            ServiceAddress tcgp;
            launchinfo = (AppLaunchInfo) mpslaunch.launch(props, info, params);
            ServiceAddress server = (ServiceAddress) launchinfo.getServerAddress();
            tserver = theMap.evaluate(server,
                    DEFAULT_ICA_PORT);
            launchinfo.setServerAddress(tserver);
            connectedServerAddress = tserver;

            if (launchinfo.getCGPEnabled() && launchinfo.getCGPAddress() != null) {
                ServiceAddress cgp = launchinfo.getCGPAddress();

                //session sharing case
                if (Strings.equals(cgp.getHost(), ServiceAddress.HOST_UNSPECIFIED)) {
                    cgp = new ServiceAddress(server.getHost(), cgp.getPort());
                }

                tcgp = theMap.evaluate(cgp, DEFAULT_CGP_PORT);
                relayRemoteAddress = tcgp;
                // The local relay end uses the untranslated server port, while the remote end uses
                // the translated CGP address.
                relayLocalAddress = new ServiceAddress(LOCALHOST, server.getPort());
                launchinfo.setCGPAddress(null);
            }

        } else {
            launchinfo = (AppLaunchInfo) mpslaunch.launch(props, info, params);
            ServiceAddress server = (ServiceAddress) launchinfo.getServerAddress();
            connectedServerAddress = server;

            if (launchinfo.getCGPEnabled() && launchinfo.getCGPAddress() != null) {
                relayRemoteAddress = new ServiceAddress(server.getHost(), launchinfo.getCGPAddress().getPort());
                relayLocalAddress = new ServiceAddress(LOCALHOST, server.getPort());
                launchinfo.setCGPAddress(null);
            }
        }

        // keep any SSL address the launch already had before routing through the gateway
        ServiceAddress originalSSLAddress = null;
        // This must be read before the SSL address is replaced by the gateway address below. It
        // reaches the STA only if SSL was already enabled, otherwise null is passed.
        if (launchinfo.getSSLEnabled()) {
            originalSSLAddress = launchinfo.getSSLAddress();
        }
        launchinfo.setSSLEnabled(true);
        launchinfo.setSSLAddress(new ServiceAddress(theSG.getGatewayAddress(), theSG.getGatewayPort()));
        launchinfo.setSSLConnectionMode(globalConf.getRequestClientSSLMode());
        // Without session reliability the CGP settings are dropped, and the same flag goes with
        // the ticket request.
        if (!theSG.getUseSessionReliability()) {
            launchinfo.setCGPEnabled(false);
            launchinfo.setCGPAddress(null);
        }

        // The client is given whatever the STA returns as its server address. The STA receives the
        // real target: the translated server address on the translation route, otherwise the
        // launched one.
        launchinfo.setServerAddress(staclient.getTicket(theSG.getTicketAuthorities(),
                connectedServerAddress, relayRemoteAddress,
                relayLocalAddress, originalSSLAddress,
                launchinfo.getAccessToken(), launchinfo.getInternalName(), theSG.getUseSessionReliability()));

        return launchinfo;
    }

    /**
     * Set the STA client.
     *
     * @param newclient the new STA client to use
     */
    void setSTAClient(STAClient newclient) {
        // Package-private, so only classes in this package can replace the client used for gateway
        // tickets.
        this.staclient = newclient;
    }

}

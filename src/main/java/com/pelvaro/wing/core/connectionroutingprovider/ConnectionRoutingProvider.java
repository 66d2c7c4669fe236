/*
 * Wraps another provider so that remote launches of the resources it returns go through the
 * connection routing policy. findResources passes each query to the wrapped provider, then
 * replaces every launch behaviour found on the results with a CRPLaunch holding that behaviour,
 * the policy, the global configuration and one STA client. The STA client is built in the
 * constructor from the configuration's network settings and shared by all those wrappers until
 * dispose releases it.
 */
package com.pelvaro.wing.core.connectionroutingprovider;

import com.pelvaro.wing.AccessTokenException;
import com.pelvaro.wing.Component;
import com.pelvaro.wing.SourceIOException;
import com.pelvaro.wing.StaticEnvironmentAdaptor;
import com.pelvaro.wing.config.ConnectionRoutingPolicy;
import com.pelvaro.wing.config.GlobalConfiguration;
import com.pelvaro.wing.core.Context;
import com.pelvaro.wing.core.Provider;
import com.pelvaro.wing.core.Query;
import com.pelvaro.wing.core.QueryResult;
import com.pelvaro.wing.core.Resource;
import com.pelvaro.wing.core.Transformer;
import com.pelvaro.wing.core.mpssource.MPSLaunch;
import com.pelvaro.wing.core.xmlclient.IOConfig;
import com.pelvaro.wing.core.xmlclient.STAClient;
import com.pelvaro.wing.core.xmlclient.STAClientImpl;

public class ConnectionRoutingProvider implements Transformer {

    private static final String DESCRIPTION = "Connection Routing Transformer";
    /**
     * name of the launch behaviour that is wrapped
     */
    public static final String LAUNCH_BEHAVIOR = "Citrix.MPS.Launch";
    private Provider provider;
    private ConnectionRoutingPolicy policy;
    private GlobalConfiguration globalConf;
    /**
     * Shared by every CRPLaunch this provider creates; null once dispose has run, after which
     * wrapping a launch behaviour makes the CRPLaunch constructor throw IllegalArgumentException.
     */
    private STAClient staclient;

    public ConnectionRoutingProvider(Provider provider,
                                     ConnectionRoutingPolicy policy, GlobalConfiguration config,
                                     StaticEnvironmentAdaptor adaptor) {

        if (provider == null || policy == null || config == null) {
            throw new IllegalArgumentException("ConnectionRoutingProvider: Argument cannot be null");
        }
        this.provider = provider;
        this.policy = policy;
        this.globalConf = config;
        // Timeout, retries and socket pooling come from the global configuration; the adaptor is
        // passed on without a null check.
        IOConfig ioconfig = new IOConfig(
                config.getNetworkTimeoutMillis(), config.getNetworkRetries(),
                config.getSocketPooling(), config.getNumberOfPooledSockets(), adaptor);
        this.staclient = new STAClientImpl(ioconfig, adaptor);
    }

    public QueryResult findResources(Query query, Context info)
            throws AccessTokenException, SourceIOException {
        QueryResult results = provider.findResources(query, info);

        // Resources are changed in place, so the same QueryResult the wrapped provider gave is
        // returned.
        for (int i = 0; i < results.getResources().length; i++) {

            Resource resource = results.getResources()[i];
            MPSLaunch launch = (MPSLaunch) resource.getBehavior(LAUNCH_BEHAVIOR);

            // Resources without this behaviour are left as they are.
            if (launch != null) {
                CRPLaunch crplaunch = new CRPLaunch(launch, policy, globalConf,
                        this.staclient);
                resource.setBehavior(LAUNCH_BEHAVIOR, crplaunch);
            }
        }
        return results;
    }

    public Provider getSource() {
        return provider;
    }

    /**
     * getSource and getChildComponents report whichever provider was set last.
     */
    public void setSource(Provider source) {
        if (source == null) {
            throw new IllegalArgumentException("Source provider must be non-null");
        }
        this.provider = source;
    }

    public String getComponentDescription() {
        return DESCRIPTION;
    }

    public int getComponentVersionMajor() {
        return 3;
    }

    public int getComponentVersionMinor() {
        return 0;
    }

    public long getComponentRevision() {
        return 79110;
    }

    public String getComponentVendor() {
        return "Citrix Systems Inc.";
    }

    public Component[] getChildComponents() {
        return new Component[]{provider};
    }

    /**
     * Clearing the field makes a second call do nothing.
     */
    public void dispose() {
        if (staclient != null) {
            staclient.dispose();
            staclient = null;
        }
    }
}

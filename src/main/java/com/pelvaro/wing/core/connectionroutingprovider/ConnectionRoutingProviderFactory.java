/*
 * Builds a ConnectionRoutingProvider around the configured provider, taking the routing policy
 * from the transformer spec.
 */
package com.pelvaro.wing.core.connectionroutingprovider;

import com.pelvaro.wing.StaticEnvironmentAdaptor;
import com.pelvaro.wing.config.ConnectionRoutingPolicy;
import com.pelvaro.wing.config.GlobalConfiguration;
import com.pelvaro.wing.core.Provider;
import com.pelvaro.wing.core.Transformer;
import com.pelvaro.wing.core.TransformerFactory;

import java.util.Map;

public class ConnectionRoutingProviderFactory implements TransformerFactory {

    public Transformer createTransformer(StaticEnvironmentAdaptor adaptor,
                                         Provider configuredProvider, GlobalConfiguration globalConfiguration,
                                         Map transformerSpec) {

        // A missing entry gives null and the provider constructor then throws
        // IllegalArgumentException; an entry of another type fails the cast with
        // ClassCastException.
        ConnectionRoutingPolicy policy = (ConnectionRoutingPolicy) transformerSpec.get("ConnectionRoutingPolicy");

        return new ConnectionRoutingProvider(configuredProvider, policy,
                globalConfiguration, adaptor);
    }

}

/*
 * Checks that evaluate returns the first added subnet holding the address, compares IPv6 addresses
 * as well, falls back to the default route for no match or a null address, and that addRoute
 * rejects text without a prefix.
 */
package com.pelvaro.wing.config;

import org.junit.Test;

import static org.junit.Assert.*;

public class ConnectionRoutingPolicyTest {

    @Test
    public void firstSubnetHoldingTheAddressWinsElseTheDefault() {
        ConnectionRoute fallback = new SimpleConnectionRoute(false);
        ConnectionRoute narrow = new SimpleConnectionRoute(true);
        ConnectionRoute wide = new AddressTranslationMap();
        ConnectionRoutingPolicy policy = new ConnectionRoutingPolicy(fallback);
        // The /25 is added before the /8 that contains it, so first-match order decides.
        policy.addRoute("10.1.2.128/25", narrow);
        policy.addRoute("10.0.0.0/8", wide);
        policy.addRoute("2001:db8::/32", narrow);
        assertSame(narrow, policy.evaluate("10.1.2.200"));
        assertSame(wide, policy.evaluate("10.1.2.100"));
        assertSame(narrow, policy.evaluate("2001:db8::1"));
        assertSame(fallback, policy.evaluate("11.0.0.1"));
        assertSame(fallback, policy.evaluate(null));
        // No slash means no prefix, which addRoute refuses.
        assertThrows(IllegalArgumentException.class, () -> policy.addRoute("10.0.0.0", wide));
    }
}

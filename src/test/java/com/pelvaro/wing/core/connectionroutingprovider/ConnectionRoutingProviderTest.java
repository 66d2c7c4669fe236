/*
 * Starts an external ticket authority stub once per class and reads its port from its first output
 * line. Before each test a fresh launch result is built; wrap puts it behind a factory-built
 * transformer whose policy default is the route under test, and each test checks how the wrapped
 * launch changes that same result object, the props map or the recorded ticket request.
 */
package com.pelvaro.wing.core.connectionroutingprovider;

import com.pelvaro.wing.*;
import com.pelvaro.wing.config.*;
import com.pelvaro.wing.core.*;
import com.pelvaro.wing.core.mpssource.MPSLaunch;
import com.pelvaro.wing.core.xmlclient.STAClient;
import com.pelvaro.wing.types.*;
import org.junit.*;

import java.io.*;
import java.lang.reflect.*;
import java.util.HashMap;

import static org.junit.Assert.*;

public class ConnectionRoutingProviderTest {

    static final Context CLIENT = new Context(new ClientDeviceInfo(new Address("192.0.2.7"), new Address("10.9.9.9")));
    static final AppLaunchParams REMOTE = new AppLaunchParams(new ClientType(AppAccessMethod.REMOTE));
    static final String LAUNCH = ConnectionRoutingProvider.LAUNCH_BEHAVIOR;
    static Process stub;
    static BufferedReader stubOutput;
    static String live;
    GlobalConfiguration config = new GlobalConfiguration();
    Transformer transformer;
    AppLaunchInfo launched;
    Object[] ticketRequest;

    @BeforeClass
    public static void startStub() throws Exception {
        // inheritIO keeps the stub's error output on the console while its standard output is
        // piped here.
        stub = new ProcessBuilder("java", "stubs/StaStub.java", "0").inheritIO()
                .redirectOutput(ProcessBuilder.Redirect.PIPE).start();
        stubOutput = new BufferedReader(new InputStreamReader(stub.getInputStream()));
        // The stub's first output line is taken as its port.
        live = "http://localhost:" + stubOutput.readLine() + "/";
    }

    @AfterClass
    public static void stopStub() {
        stub.destroy();
    }

    /** What the host's launch returns: a server at 10.0.0.5:1494 with a port-only CGP address. */
    @Before
    public void launchHost() {
        // Rebuilt before each test, and called again inside tests, because wrapped launches
        // rewrite this object in place.
        launched = new AppLaunchInfo();
        launched.setServerAddress(new ServiceAddress("10.0.0.5", 1494));
        launched.setCGPEnabled(true);
        launched.setCGPAddress(new ServiceAddress(2598));
        launched.setAccessToken("a<&>");
    }

    /** Wraps the host's launch and a resource without one; the client-supplied address has no route. */
    CRPLaunch wrap(ConnectionRoute route) throws Exception {
        ConnectionRoutingPolicy policy = new ConnectionRoutingPolicy(route);
        // A null route for the subnet that holds CLIENT's supplied address.
        policy.addRoute("10.9.0.0/16", null);
        HashMap spec = new HashMap();
        spec.put("ConnectionRoutingPolicy", policy);
        Resource[] resources = {new Resource(), new Resource()};
        // Returns the same object every time, so assertions can read what the wrapper changed in
        // it.
        resources[0].setBehavior(LAUNCH, (MPSLaunch) (props, info, params) -> launched);
        Provider provider = proxy(Provider.class, (proxy, method, args) -> new QueryResult(resources));
        // The gateway test expects this mode on the result's SSL connection mode.
        config.setRequestClientSSLMode("Normal");
        transformer = new ConnectionRoutingProviderFactory().createTransformer(null, provider, config, spec);
        // The resource without a launch behaviour is expected to stay without one after wrapping.
        assertNull(transformer.findResources(new Query(), CLIENT).getResources()[1].getBehavior(LAUNCH));
        // The cast fails unless the first resource's behaviour has been replaced by a CRPLaunch.
        return (CRPLaunch) resources[0].getBehavior(LAUNCH);
    }

    /** Launches through a gateway route; with no authority given, the ticket request is recorded. */
    AppLaunchInfo launchSG(ConnectionRoute internal, boolean reliable, String... authorities) throws Exception {
        CRPLaunch launch = wrap(new SGConnectionRoute(internal, "sg", 443, authorities, reliable));
        // With no authorities, a proxy records the getTicket arguments in STAClient order:
        // authorities, server, relay remote, relay local, original SSL, token, internal name,
        // reliability flag.
        if (authorities.length == 0) {
            launch.setSTAClient(proxy(STAClient.class, (proxy, method, args) -> {
                ticketRequest = args;
                return new Address("TICKET");
            }));
        }
        return (AppLaunchInfo) launch.launch(new HashMap(), CLIENT, REMOTE);
    }

    static <T> T proxy(Class<T> type, InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, handler);
    }

    static void assertAddress(String expected, Object address) {
        // Prints host:port, so a port-only address shows as null:2598.
        assertEquals(expected, ((Address) address).getHost() + ":" + ((ServiceAddress) address).getPort());
    }

    static AddressTranslationMap map(String server, String cgp) {
        AddressTranslationMap map = new AddressTranslationMap();
        map.addTranslation(new ServiceAddress("10.0.0.5", 1494), new ServiceAddress(server, 1494));
        if (cgp != null) {
            map.addTranslation(new ServiceAddress("10.0.0.5", 2598), new ServiceAddress(cgp, 2598));
        }
        return map;
    }

    @Test
    public void factoryWrapsLaunchesInTheSpecPolicyUntilDisposed() throws Exception {
        HashMap props = new HashMap();
        wrap(new SimpleConnectionRoute(true)).launch(props, CLIENT, REMOTE);
        // A route using the alternate address is expected to set UseAlternate to true in props.
        assertEquals(Boolean.TRUE, props.get("UseAlternate"));
        transformer.dispose();
        // After dispose, queries through the transformer are expected to throw
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> transformer.findResources(new Query(), CLIENT));
        // Building a transformer around the disposed one with a spec lacking a policy is expected
        // to be refused.
        assertThrows(IllegalArgumentException.class, () -> new ConnectionRoutingProviderFactory()
                .createTransformer(null, transformer, new GlobalConfiguration(), new HashMap()));
    }

    @Test
    public void nonRemoteAndUnroutedLaunchesPassThrough() throws Exception {
        AppLaunchParams streamed = new AppLaunchParams(new ClientType(AppAccessMethod.STREAMED));
        // A streamed launch is expected to return the host's result untouched, even with null
        // props.
        assertSame(launched, wrap(new SimpleConnectionRoute(true)).launch(null, CLIENT, streamed));
        HashMap props = new HashMap();
        config.setTrustClientSuppliedAddresses(true);
        assertSame(launched, wrap(new SimpleConnectionRoute(true)).launch(props, CLIENT, REMOTE));
        assertTrue(props.isEmpty());
    }

    @Test
    public void simpleRouteReplacesUseAlternateAndRefusesNullProps() throws Exception {
        HashMap props = new HashMap();
        props.put("UseAlternate", Boolean.TRUE);
        CRPLaunch launch = wrap(new SimpleConnectionRoute(false));
        // An existing UseAlternate of true is expected to be replaced by false, and null props
        // refused.
        launch.launch(props, CLIENT, REMOTE);
        assertEquals(Boolean.FALSE, props.get("UseAlternate"));
        assertThrows(IllegalArgumentException.class, () -> launch.launch(null, CLIENT, REMOTE));
    }

    @Test
    public void translationRouteRewritesServerAndCGP() throws Exception {
        launched.setServerAddress(new ServiceAddress("10.0.0.5", 0));
        wrap(map("out", null)).launch(null, CLIENT, REMOTE);
        assertAddress("out:1494", launched.getServerAddress());
        // With no CGP translation, the port-only CGP address is expected to take the server's
        // original host.
        assertAddress("10.0.0.5:2598", launched.getCGPAddress());
        launchHost();
        wrap(map("out", "out")).launch(null, CLIENT, REMOTE);
        // With a CGP translation too, the CGP address is expected to stay port-only.
        assertAddress("null:2598", launched.getCGPAddress());
    }

    @Test
    public void gatewayRouteHandsRelayEndsToSTAForEachInternalRoute() throws Exception {
        // Each case holds the internal route and the expected server and relay remote hosts; a
        // null internal route is expected to act like no translation.
        Object[][] cases = {{new SimpleConnectionRoute(false), "10.0.0.5", "10.0.0.5"}, {map("in", "cgp"), "in", "cgp"},
                {null, "10.0.0.5", "10.0.0.5"}};
        for (Object[] c : cases) {
            launchHost();
            AppLaunchInfo info = launchSG((ConnectionRoute) c[0], true);
            // The expected result reaches the server through the ticket, with SSL to the gateway
            // sg:443 and CGP on but with no address.
            assertEquals("TICKET", info.getServerAddress().getHost());
            assertAddress("sg:443", info.getSSLAddress());
            assertTrue(info.getSSLEnabled() && info.getCGPEnabled() && info.getCGPAddress() == null);
            assertEquals("Normal", info.getSSLConnectionMode());
            assertAddress(c[1] + ":1494", ticketRequest[1]);
            assertAddress(c[2] + ":2598", ticketRequest[2]);
            // The relay local end is expected to be localhost at the server's port, and original
            // SSL null since the launch had no SSL.
            assertAddress("localhost:1494", ticketRequest[3]);
            assertNull(ticketRequest[4]);
        }
    }

    @Test
    public void gatewayRouteWithoutSessionReliabilityDropsCGPAndKeepsOriginalSSL() throws Exception {
        launched.setSSLEnabled(true);
        launched.setSSLAddress(new ServiceAddress("ssl", 443));
        // Without session reliability, CGP is expected to be switched off and the flag sent to the
        // authority is false.
        assertFalse(launchSG(null, false).getCGPEnabled());
        // The launch's own SSL address is expected to be passed on as original SSL.
        assertAddress("ssl:443", ticketRequest[4]);
        assertEquals(false, ticketRequest[7]);
    }

    @Test
    public void gatewayLaunchGetsTicketThatAuthorityHolds() throws Exception {
        // Goes to the live stub; the test expects a ticket of 32 uppercase hex characters.
        Address ticket = launchSG(null, true, live).getServerAddress();
        assertTrue(ticket.getHost().matches("[0-9A-F]{32}"));
        String line;
        do {
            line = stubOutput.readLine();
        } while (!line.startsWith("ticket " + ticket + " "));
        assertTrue(line.contains("<Server>10.0.0.5:1494</Server><RelayRemote>10.0.0.5:2598</RelayRemote>"));
        // The access token a<&> is expected escaped in the request body.
        assertTrue(line.contains("<AccessToken>a&lt;&amp;&gt;</AccessToken>"));
    }

    @Test
    public void deadAuthorityIsPassedOverAndNoneAnsweringFails() throws Exception {
        String dead = "http://localhost:1/";
        // Port 1 is expected to refuse connections, so with only dead authorities getTicket throws
        // SourceIOException.
        assertThrows(SourceIOException.class, () -> launchSG(null, true, dead, dead));
        // A dead authority first is passed over, and the live one after it gives the ticket.
        launchSG(null, true, dead, live);
    }
}

// The host's part: builds the transformer and launches through the route picked for a client.

import com.pelvaro.wing.*;
import com.pelvaro.wing.config.*;
import com.pelvaro.wing.core.*;
import com.pelvaro.wing.core.connectionroutingprovider.*;
import com.pelvaro.wing.core.mpssource.MPSLaunch;
import com.pelvaro.wing.types.*;

import java.lang.reflect.Proxy;
import java.util.HashMap;

/**
 * Runs one query and launch from the command line: args[0] is the client address, args[1] streamed
 * picks streamed access, args[2] replaces the ticket authority URL.
 */
public class HostExample {

    public static void main(String[] args) throws Exception {
        // Translates the server's ports 1494 and 2598 to the same ports on apps.example; other
        // addresses pass through unchanged.
        AddressTranslationMap map = new AddressTranslationMap();
        map.addTranslation(new ServiceAddress("10.0.0.5", 1494), new ServiceAddress("apps.example", 1494));
        map.addTranslation(new ServiceAddress("10.0.0.5", 2598), new ServiceAddress("apps.example", 2598));
        // Clients in none of the subnets added below get this route, without the alternate
        // address.
        ConnectionRoutingPolicy policy = new ConnectionRoutingPolicy(new SimpleConnectionRoute(false));
        policy.addRoute("10.0.0.0/8", new SimpleConnectionRoute(true));
        policy.addRoute("172.16.0.0/12", map);
        // A gateway route with no internal route; the ticket authority is args[2] when three or
        // more arguments are given.
        policy.addRoute("192.0.2.0/24", new SGConnectionRoute(null, "gateway.example", 443,
                new String[]{args.length > 2 ? args[2] : "http://localhost:8099/"}, true));
        // The factory is handed the policy under the key ConnectionRoutingPolicy.
        HashMap spec = new HashMap();
        spec.put("ConnectionRoutingPolicy", policy);

        // The host's provider: a resource that launches on 10.0.0.5, and one without a launch.
        Provider provider = (Provider) Proxy.newProxyInstance(Provider.class.getClassLoader(),
                new Class[]{Provider.class}, (proxy, method, arguments) -> {
                    // Each call on the proxy builds new resources, so nothing carries over from
                    // one query to the next.
                    Resource launchable = new Resource();
                    launchable.setBehavior(ConnectionRoutingProvider.LAUNCH_BEHAVIOR, (MPSLaunch) (props, context, params) -> {
                        AppLaunchInfo launched = new AppLaunchInfo();
                        launched.setServerAddress(new ServiceAddress("10.0.0.5", 1494));
                        launched.setCGPEnabled(true);
                        launched.setCGPAddress(new ServiceAddress(2598));
                        return launched;
                    });
                    // The second resource has no launch behaviour, so the loop below skips it.
                    return new QueryResult(new Resource[]{launchable, new Resource()});
                });
        Transformer transformer = new ConnectionRoutingProviderFactory().createTransformer(null,
                provider, new GlobalConfiguration(), spec);

        // No client-supplied address is given, so getAddress yields args[0] whether or not
        // supplied addresses are trusted.
        Context context = new Context(new ClientDeviceInfo(new Address(args[0]), null));
        AppLaunchParams params = new AppLaunchParams(new ClientType(args.length > 1
                && args[1].equals("streamed") ? AppAccessMethod.STREAMED : AppAccessMethod.REMOTE));
        for (Resource resource : transformer.findResources(new Query(), context).getResources()) {
            MPSLaunch launch = (MPSLaunch) resource.getBehavior(ConnectionRoutingProvider.LAUNCH_BEHAVIOR);
            if (launch != null) {
                // The launch may add settings to props, which are printed after the addresses.
                HashMap props = new HashMap();
                AppLaunchInfo info = (AppLaunchInfo) launch.launch(props, context, params);
                System.out.println("server " + text(info.getServerAddress()) + ", SSL " + text(info.getSSLAddress())
                        + ", CGP " + text(info.getCGPAddress()) + ", props " + props);
            }
        }
        transformer.dispose();
    }

    /**
     * Prints a ServiceAddress as host:port, so a port-only CGP address shows as null:2598; any
     * other address, or null, prints as its text.
     */
    static String text(Address address) {
        return address instanceof ServiceAddress ? address + ":" + ((ServiceAddress) address).getPort() : "" + address;
    }
}

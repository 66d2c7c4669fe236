// Stand-in ticket authority, not the real server: java stubs/StaStub.java PORT (0: any free port).
// Listens on loopback; prints the port, then a line for each ticket it makes.

import com.sun.net.httpserver.HttpServer;

import java.math.BigInteger;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Answers every request with an XML TicketResponse carrying a fresh random 128-bit ticket as 32
 * hex digits, storing the request body under it.
 */
public class StaStub {

    public static void main(String[] args) throws Exception {
        Map<String, String> tickets = new ConcurrentHashMap<>();
        SecureRandom random = new SecureRandom();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String ticket = String.format("%032X", new BigInteger(128, random));
            tickets.put(ticket, request);
            System.out.println("ticket " + ticket + " for " + request.replace("\n", ""));
            byte[] answer = ("<?xml version=\"1.0\"?>\n<TicketResponse><Ticket>" + ticket
                    + "</Ticket></TicketResponse>\n").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        System.out.println(server.getAddress().getPort());
    }
}

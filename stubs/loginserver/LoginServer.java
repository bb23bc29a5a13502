// Stand-in for the SDK maker's login server (a sign-in service): answers a POST of the form field
// sid with JSON, {"code":0,"uid":...,"token":...} for a non-empty sid (uid derived from the sid,
// a fresh token), or {"code":1,"msg":...} for an empty one. Started by the example and the tests.
package loginserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.Scanner;
import java.util.UUID;

public class LoginServer {

    /** Starts the server at the host, port and path of the url. */
    public static HttpServer start(String url) throws IOException {
        URI uri = URI.create(url);
        HttpServer server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext(uri.getPath(), exchange -> {
            String sid = "";
            String form = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
            for (String pair : form.split("&")) {
                if (pair.startsWith("sid=")) {
                    sid = URLDecoder.decode(pair.substring(4), "UTF-8");
                }
            }
            String answer = sid.isEmpty() ? "{\"code\":1,\"msg\":\"sid is empty\"}"
                    : "{\"code\":0,\"uid\":\"" + Integer.toHexString(sid.hashCode())
                    + "\",\"token\":\"" + UUID.randomUUID() + "\"}";
            byte[] body = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }
}

/* Stand-in for the backend at app.webapp.example (a server that can't be had here):
   listens on 127.0.0.1 port 80, prints each request's method, path and query on one line and answers 200.
   Run it with: java stubs/api/ApiServer.java */
package api;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

public class ApiServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", exchange -> {
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + exchange.getRequestURI().getRawQuery());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        System.out.println("ApiServer listening on 127.0.0.1:80");
    }
}

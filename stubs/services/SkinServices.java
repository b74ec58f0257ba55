// Stand-in for the skin services (DalsaTra's avatar host, Mojang's, MineCrack's) and the update server, which cannot be
// reached here: an HTTP server on 127.0.0.1 that Java uses as its HTTP proxy, so each request reaches it with its whole URL.
// It answers with the file <folder>/<host>/<path>, with ?<query> added to the name when the URL has one; 404 when there is none.
package services;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

public class SkinServices
{
    // Usage: SkinServices <folder> <port>
    public static void main(String[] args) throws IOException
    {
        start(new File(args[0]), Integer.parseInt(args[1]));
    }

    public static HttpServer start(File folder, int port) throws IOException
    {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> answer(folder, exchange));
        server.start();
        return server;
    }

    private static void answer(File folder, HttpExchange exchange) throws IOException
    {
        URI uri = exchange.getRequestURI();
        File file = new File(folder, uri.getHost() + uri.getPath() + (uri.getQuery() == null ? "" : "?" + uri.getQuery()));
        byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
        exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(body);
        }
    }
}

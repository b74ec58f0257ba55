// Stand-in for the skin services (DalsaTra's avatar host, Mojang's, MineCrack's) and the update server, which cannot be
// reached here: an HTTP server on 127.0.0.1 that Java uses as its HTTP proxy, so each request reaches it with its whole URL.
// It answers with the file <folder>/<host>/<path>, with ?<query> added to the name when the URL has one; 404 when there is none.
// A second port does the same for HTTPS as Java's https.proxyPort, with the self-signed certificate for www.avatar-host.example
// in avatar-host.p12 (password changeit).
package services;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class SkinServices
{
    // Usage: SkinServices <folder> <port> <https port>
    public static void main(String[] args) throws IOException
    {
        start(new File(args[0]), Integer.parseInt(args[1]));
        startTunnel(new File(args[0]), Integer.parseInt(args[2]));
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

    // The proxy for https.proxyPort: it answers each CONNECT with 200 and serves one HTTPS request in the tunnel from
    // the same files, with the key and certificate of javax.net.ssl.keyStore
    public static ServerSocket startTunnel(File folder, int port) throws IOException
    {
        ServerSocket proxy = new ServerSocket(port, 0, InetAddress.getByName("127.0.0.1"));
        new Thread(() ->
        {
            while (!proxy.isClosed())
            {
                try (Socket socket = proxy.accept())
                {
                    BufferedReader connect = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
                    String host = connect.readLine().split("[ :]")[1];
                    while (!connect.readLine().isEmpty());
                    socket.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("ISO-8859-1"));
                    SSLSocket tls = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, null, port, true);
                    tls.setUseClientMode(false);
                    BufferedReader request = new BufferedReader(new InputStreamReader(tls.getInputStream(), "ISO-8859-1"));
                    File file = new File(folder, host + request.readLine().split(" ")[1]);
                    while (!request.readLine().isEmpty());
                    byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
                    OutputStream out = tls.getOutputStream();
                    out.write(((file.isFile() ? "HTTP/1.1 200 OK" : "HTTP/1.1 404 Not Found") + "\r\nContent-Length: " + body.length
                        + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
                    out.write(body);
                    out.flush();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }).start();
        return proxy;
    }
}

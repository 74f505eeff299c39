/*
 * Stand-in for the app's start-up server, which can't be had here: a small working server on the
 * JDK's com.sun.net.httpserver, on a loopback port. It looks the appid of the request up in a data
 * file (apps.txt beside this file) and answers appversion~tapdaq~links~variables, with links as
 * play@whatsapp@search@status@miles@manage@contact@redirect and variables as
 * platform@country@launcher. An unknown appid gets 404.
 */
package startup;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

public class StartupServer {

    private final HttpServer server;

    /** Starts serving the entries of the data file: one app a line, its 14 fields apart by spaces. */
    public StartupServer(Path apps) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            String query = exchange.getRequestURI().getQuery();
            String answer = answer(apps, query == null ? "" : query.replaceFirst("^(.*&)?appid=", ""));
            byte[] body = ((answer == null ? "unknown app" : answer) + "\n").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    private static String answer(Path apps, String appid) throws IOException {
        for (String line : Files.readAllLines(apps)) {
            String[] f = line.trim().split("\\s+");
            if (f.length == 14 && f[0].equals(appid)) {
                return f[1] + "~" + f[2] + "~" + String.join("@", Arrays.copyOfRange(f, 3, 11))
                        + "~" + String.join("@", Arrays.copyOfRange(f, 11, 14));
            }
        }
        return null;
    }

    /** The address that the app's appstartupURL takes: the appid follows it. */
    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort()
                + "/_start.php?appid=";
    }

    public void stop() {
        server.stop(0);
    }
}

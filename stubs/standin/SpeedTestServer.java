/*
 * Stand-in for the speed test server: GET /<name>.zip sends the given number of bytes, POST
 * /upload.php takes any body.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

public class SpeedTestServer extends StandInServer {

    private final int downloadBytes;
    public volatile long lastUploadBytes;

    public SpeedTestServer(int downloadBytes) throws IOException {
        this.downloadBytes = downloadBytes;
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("POST".equals(exchange.getRequestMethod()) && path.equals("/upload.php")) {
            lastUploadBytes = readBody(exchange).length;
            reply(exchange, 200, "OK".getBytes());
        } else if (path.endsWith(".zip")) {
            reply(exchange, 200, new byte[downloadBytes]);
        } else {
            reply(exchange, 404, new byte[0]);
        }
    }
}

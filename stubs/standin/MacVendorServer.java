/*
 * Stand-in for the MAC vendor lookup: GET /<mac> answers the vendor of the MAC's first three
 * bytes from the table it is given, or 404 when it has none.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;

public class MacVendorServer extends StandInServer {

    private final Map<String, String> vendorsByPrefix;

    /** Prefixes as "AA:BB:CC". */
    public MacVendorServer(Map<String, String> vendorsByPrefix) throws IOException {
        this.vendorsByPrefix = vendorsByPrefix;
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        String mac = exchange.getRequestURI().getPath().substring(1).toUpperCase(Locale.US).replace('-', ':');
        String vendor = mac.length() >= 8 ? vendorsByPrefix.get(mac.substring(0, 8)) : null;
        if (vendor == null) {
            reply(exchange, 404, "{\"errors\":{\"detail\":\"Not Found\"}}".getBytes(StandardCharsets.UTF_8));
        } else {
            reply(exchange, 200, vendor.getBytes(StandardCharsets.UTF_8));
        }
    }
}

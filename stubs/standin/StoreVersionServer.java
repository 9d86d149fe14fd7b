/*
 * Stand-in for the store's version lookup: POST a JSON array of package names, get back a JSON
 * array of {"packageName", "version"} in the same order, "Varies with device" for unknown apps.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StoreVersionServer extends StandInServer {

    private final Map<String, String> latestVersions;

    public StoreVersionServer(Map<String, String> latestVersions) throws IOException {
        this.latestVersions = latestVersions;
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        Matcher names = Pattern.compile("\"([^\"]*)\"").matcher(new String(readBody(exchange), StandardCharsets.UTF_8));
        StringBuilder answer = new StringBuilder("[");
        while (names.find()) {
            String name = names.group(1);
            answer.append(answer.length() > 1 ? "," : "")
                    .append("{\"packageName\":\"").append(name).append("\",\"version\":\"")
                    .append(latestVersions.getOrDefault(name, "Varies with device")).append("\"}");
        }
        reply(exchange, 200, answer.append("]").toString().getBytes(StandardCharsets.UTF_8));
    }
}

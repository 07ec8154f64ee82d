/*
 * Stand-in for the act server, which can't be had here: a small HTTP server on the JDK alone,
 * written from the app's calls (info.veltavio.inspector.base.data.ActServerClient). It takes an
 * act as a form post to /acts and refuses one whose act number it already holds; it takes the
 * pictures of an act it holds one by one at /acts/{act number}/attachments?type={type id}. It
 * keeps what it took in memory and prints a line for each.
 *
 * Start: java stubs/act-server/ActServer.java [port]   (port 18080 is the app's act_server_url)
 */
package actserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ActServer {

    /** A picture of an act, with the id of its attachment type. */
    public record Attachment(String type, byte[] picture) {
    }

    private final HttpServer server;
    private final Map<String, Map<String, List<String>>> acts = new ConcurrentHashMap<>();
    private final Map<String, List<Attachment>> attachments = new ConcurrentHashMap<>();

    public ActServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/acts", this::handle);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        new ActServer(port).start();
        System.out.println("Act server listening on http://localhost:" + port + "/");
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The acts taken, by act number: each form field with its values. */
    public Map<String, Map<String, List<String>>> getActs() {
        return acts;
    }

    /** The pictures taken for the act with this number, in the order they came. */
    public List<Attachment> getAttachments(String actNumber) {
        return attachments.getOrDefault(actNumber, List.of());
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        // "/acts" splits into 2 parts, "/acts/{number}/attachments" into 4.
        String[] path = exchange.getRequestURI().getRawPath().split("/");
        if (!exchange.getRequestMethod().equals("POST")) {
            reply(exchange, 405, "Only POST is taken");
        } else if (path.length == 2) {
            Map<String, List<String>> form = parse(new String(body, StandardCharsets.UTF_8));
            String number = form.getOrDefault("act_number", List.of("")).get(0);
            if (acts.putIfAbsent(number, form) != null) {
                reply(exchange, 409, "An act with number " + number + " is already held");
            } else {
                reply(exchange, 201, "Act " + number + " taken: " + form);
            }
        } else if (path.length == 4 && path[3].equals("attachments")) {
            String number = URLDecoder.decode(path[2], StandardCharsets.UTF_8);
            String type = parse(exchange.getRequestURI().getRawQuery()).getOrDefault("type", List.of("")).get(0);
            if (!acts.containsKey(number)) {
                reply(exchange, 404, "No act with number " + number + " is held");
            } else {
                attachments.computeIfAbsent(number, key -> Collections.synchronizedList(new ArrayList<>())).add(new Attachment(type, body));
                reply(exchange, 201, "Picture " + getAttachments(number).size() + " of act " + number + " taken (" + body.length + " bytes)");
            }
        } else {
            reply(exchange, 404, "Not found");
        }
    }

    private static Map<String, List<String>> parse(String form) {
        Map<String, List<String>> fields = new ConcurrentHashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                String[] parts = pair.split("=", 2);
                String value = parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "";
                fields.computeIfAbsent(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), key -> new ArrayList<>()).add(value);
            }
        }
        return fields;
    }

    private static void reply(HttpExchange exchange, int status, String message) throws IOException {
        System.out.println(status + " " + exchange.getRequestURI() + ": " + message);
        byte[] bytes = message.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

package newsapi;

import com.google.protobuf.Message;
import com.google.protobuf.TextFormat;
import com.ralreza.prototype.data.proto.UserProto.ChannelData;
import com.ralreza.prototype.data.proto.model.AdEvent;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

/**
 * Stand-in for the news API server: serves the paths that the app calls, on loopback, from the
 * data set under resources/newsapi. Requests and answers are protobuf bytes; a failure answers 500
 * with its message. Tests start it in-process and may change its data while it runs.
 */
public class NewsServer {

    private final HttpServer http;
    private final String baseUrl;

    public volatile ChannelData config;
    public volatile AdEvent ad;

    public NewsServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        baseUrl = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
                + http.getAddress().getPort() + "/";
        config = load("config", ChannelData.newBuilder());
        ad = load("ad", AdEvent.newBuilder());
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
    }

    @SuppressWarnings("unchecked")
    private <T extends Message> T load(String name, Message.Builder builder) throws IOException {
        String text = new String(read(resource(name + ".txtpb")), StandardCharsets.UTF_8);
        TextFormat.merge(text.replace("{base}", baseUrl), builder);
        return (T) builder.build();
    }

    private static InputStream resource(String name) throws IOException {
        InputStream in = NewsServer.class.getResourceAsStream(name);
        if (in == null) {
            throw new IOException("no such resource: " + name);
        }
        return in;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] request = read(exchange.getRequestBody());
        int status = 200;
        byte[] answer;
        try {
            answer = answer(path, request);
        } catch (Exception e) {
            status = e instanceof IOException ? 404 : 500;
            answer = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private byte[] answer(String path, byte[] request) throws Exception {
        if (path.startsWith("static/")) {
            return read(resource(path));
        }
        switch (path) {
            case "global/getConfig":
                return config.toByteArray();
            case "global/getADConfig":
                return ad.toByteArray();
            default:
                throw new IOException("no such path: " + path);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}

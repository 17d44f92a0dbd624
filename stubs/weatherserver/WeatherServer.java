package weatherserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the weather server that WeatherApi (API.OPEN) asks for the current weather. Serves on 127.0.0.1:
 * GET /weather?lat=LAT&lon=LON answers the weather of the nearest place of the data file as JSON
 * {"name", "condition", "description", "temp" (degrees Fahrenheit), "humidity" (percent)}.
 * Data file: one place a line, "name;lat;lon;tempF;condition;humidity;description" (condition: clear, clouds,
 * rain, snow, thunder or mist); lines starting with # are skipped.
 * Usage: java -cp target/classes weatherserver.WeatherServer PORT DATAFILE
 */
public class WeatherServer implements HttpHandler {

    private final List<String[]> mPlaces = new ArrayList<String[]>();

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args[1]);
        System.out.println("weather server on http://127.0.0.1:" + args[0] + "/");
    }

    public static HttpServer start(int port, String dataFile) throws IOException {
        WeatherServer handler = new WeatherServer();
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                handler.mPlaces.add(line.split(";", 7));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/weather", handler);
        server.start();
        return server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        double lat = Double.NaN, lon = Double.NaN;
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            try {
                if (pair.startsWith("lat=")) {
                    lat = Double.parseDouble(pair.substring(4));
                } else if (pair.startsWith("lon=")) {
                    lon = Double.parseDouble(pair.substring(4));
                }
            } catch (NumberFormatException e) {
            }
        }
        String[] nearest = null;
        double best = Double.MAX_VALUE;
        for (String[] place : mPlaces) {
            double d = distance(lat, lon, Double.parseDouble(place[1]), Double.parseDouble(place[2]));
            if (d < best) {
                best = d;
                nearest = place;
            }
        }
        int status = 200;
        String body;
        if (nearest == null) {
            status = 400;
            body = "{\"error\":\"lat and lon needed\"}";
        } else {
            body = String.format(Locale.US, "{\"name\":%s,\"condition\":%s,\"description\":%s,\"temp\":%s,\"humidity\":%s}",
                    quote(nearest[0]), quote(nearest[4]), quote(nearest[6]), Double.parseDouble(nearest[3]), Integer.parseInt(nearest[5]));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Great-circle angle between two points in degrees (haversine); NaN for a missing coordinate. */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}

// Stand-in for the app's servers (its own API, the rashifal and news APIs, the rate and forex
// APIs, the payment page and the images), which can't be had here. It serves from the data files
// in stubs/server/data on 127.0.0.1, ports 80 and 443; stubs/hosts, the JVM hosts file of the run,
// points the app's host names here, and target/trust.p12 (made by build/aapt.sh) trusts its https
// certificate, stubs/server/server.p12.
package stub;

import com.rentevan.jokhana.Calendar.DateConverter;
import com.rentevan.jokhana.Calendar.DateHolder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiServer {
    static final String DATA = System.getProperty("stub.data", "stubs/server/data");
    private static ApiServer instance;

    /** The forms posted to appointment and ask_astrologer/, oldest first. */
    public final List<Map<String, String>> appointments = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> questions = new CopyOnWriteArrayList<>();
    /** The paths asked for, oldest first, and their methods in the same order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    public final List<String> methods = new CopyOnWriteArrayList<>();
    /** When not 0, every request is answered with this status and a plain-text body, as a failing server would. */
    public volatile int failing;

    /** Starts the server once per process; a second call, or a port already served, is a no-op. */
    public static synchronized ApiServer start() throws Exception {
        if (instance == null) {
            instance = new ApiServer();
            InetAddress local = InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
            try {
                HttpServer http = HttpServer.create(new InetSocketAddress(local, 80), 0);
                http.createContext("/", instance::handle);
                http.start();
                HttpsServer https = HttpsServer.create(new InetSocketAddress(local, 443), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
                https.createContext("/", instance::handle);
                https.start();
            } catch (BindException e) {
                System.err.println("ApiServer: ports already served: " + e.getMessage());
            }
        }
        return instance;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("ApiServer serving on 127.0.0.1:80 and :443");
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(DATA + "/../server.p12")) {
            ks.load(in, "stubpass".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "stubpass".toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    static String read(String name) throws IOException {
        return new String(Files.readAllBytes(Paths.get(DATA, name)), StandardCharsets.UTF_8);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
            String path = ex.getRequestURI().getPath();
            requests.add(path);
            methods.add(ex.getRequestMethod());
            if (failing != 0) {
                send(ex, failing, "text/plain", "server error".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> form = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
            if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", Files.readAllBytes(Paths.get(DATA, "placeholder.png")));
            } else if (host.equals("news-api.example")) {
                news(ex, form);
            } else if (host.equals("api.fixer.io")) {
                // Only the base query parameter is read. Fixer's symbols filter is ignored here,
                // so every currency in rates.json except the base comes back whatever was asked.
                json(ex, rates(query.getOrDefault("base", "EUR")).toString());
            } else if (host.equals("api.import.io")) {
                json(ex, new JSONObject().put("results", new JSONArray(read("forex.json"))).toString());
            } else if (path.startsWith("/payment")) {
                // A billing stand-in: the page takes the form but never reports a paid result.
                send(ex, 200, "text/html", ("<html><body><h3>Payment</h3><form action=\"/payment/submit\" method=\"post\">"
                        + "<input name=\"card\"/><input type=\"submit\" value=\"Pay\"/></form>"
                        + (path.endsWith("submit") ? "<p>Payment not completed.</p>" : "") + "</body></html>").getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/apis/")) {
                api(ex, path.substring("/apis/".length()).split("/"), form);
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void api(HttpExchange ex, String[] p, Map<String, String> form) throws Exception {
        switch (p[0]) {
            case "getJokhana": json(ex, page(new JSONArray(read("jokhana.json")), p).toString()); return;
            case "getFestivals": json(ex, page(new JSONArray(read("festival.json")), p).toString()); return;
            case "getRashiMatchings": json(ex, page(new JSONArray(read("rashifalmatching.json")), p).toString()); return;
            case "getSaait": json(ex, page(new JSONArray(read("sait.json")), p).toString()); return;
            case "getMuharats": json(ex, page(new JSONArray(read("muhurat.json")), p).toString()); return;
            case "getAllRashifals": json(ex, page(Rashifals.rows(p), p).toString()); return;
            case "getCity": {
                JSONObject city = new JSONObject(read("city.json"));
                String[] sun = Sun.riseAndSet(city.getDouble("latitude"), city.getDouble("longitude"));
                json(ex, city.put("sunrise", sun[0]).put("sunset", sun[1]).toString());
                return;
            }
            case "getSunriseSunsetAPI": {
                String[] sun = Sun.riseAndSet(Double.parseDouble(p[1]), Double.parseDouble(p[2]));
                json(ex, new JSONObject().put("sunrise", sun[0]).put("sunset", sun[1]).toString());
                return;
            }
            case "appointment":
                appointments.add(form);
                json(ex, reply("Thank you " + form.get("name") + ", your appointment on " + form.get("date") + " is booked."));
                return;
            case "ask_astrologer":
                questions.add(form);
                json(ex, reply("Thank you " + form.get("name") + ", your question has reached the astrologer and the answer will be sent to " + form.get("email") + "."));
                return;
            default:
                send(ex, 404, "text/plain", "no such action".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String reply(String message) throws Exception {
        return new JSONObject().put("status_code", "200").put("message", message).toString();
    }

    /** The rows from {start} to {start}+{limit}, as named by p[1] and p[2]. */
    static JSONArray page(JSONArray rows, String[] p) throws Exception {
        int start = p.length > 1 ? Integer.parseInt(p[1]) : 0;
        int limit = p.length > 2 ? Integer.parseInt(p[2]) : rows.length();
        JSONArray out = new JSONArray();
        for (int i = start; i < Math.min(rows.length(), start + limit); i++) {
            out.put(rows.get(i));
        }
        return out;
    }

    private void news(HttpExchange ex, Map<String, String> form) throws Exception {
        String start = form.get("start"), limit = form.get("limit");
        if (!sha1("news-" + start + "-" + limit).equals(form.get("signature"))) {
            send(ex, 403, "application/json", "{\"status\":\"error\",\"message\":\"bad signature\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JSONArray all = new JSONArray(read("news.json")), river = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optString("river").equals(form.get("river"))) {
                river.put(all.getJSONObject(i));
            }
        }
        json(ex, new JSONObject().put("status", "ok").put("articles", page(river, new String[]{"", start, limit})).toString());
    }

    private static JSONObject rates(String base) throws Exception {
        JSONObject perEuro = new JSONObject(read("rates.json")), rates = new JSONObject();
        double baseRate = perEuro.getDouble(base);
        for (java.util.Iterator<String> it = perEuro.keys(); it.hasNext(); ) {
            String code = it.next();
            if (!code.equals(base)) {
                rates.put(code, perEuro.getDouble(code) / baseRate);
            }
        }
        // The date is always the server's today, whatever day the rates in rates.json belong to.
        // Fixer instead reports the date its published rates apply to.
        return new JSONObject().put("base", base).put("date", LocalDate.now().toString()).put("rates", rates);
    }

    static String sha1(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (body == null || body.isEmpty()) return map;
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return map;
    }

    private static void json(HttpExchange ex, String body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Rashifal rows made for any day from the phrases in rashifal_texts.json, oldest first as a
     * paged API lists them: the month's rows, then the day's.
     */
    static class Rashifals {
        static JSONArray rows(String[] p) throws Exception {
            String lang = p.length > 3 ? p[3] : "np";
            LocalDate day = p.length > 5 && p[4].equals("daily") ? LocalDate.parse(p[5]) : LocalDate.now();
            String type = p.length > 4 ? (p[4].equals("daily") ? "1" : p[4]) : "";
            JSONArray texts = new JSONObject(read("rashifal_texts.json")).getJSONArray(lang), rows = new JSONArray();
            DateHolder bs = new DateConverter().convertADToBS(day.toString(), "-");
            for (int r = 1; r <= 12 && (type.isEmpty() || type.equals("3")); r++) {
                rows.put(row(50000000L + (bs.year * 12L + bs.month) * 100 + r, r, bsToAd(bs.year, bs.month + 1), bs.year, bs.month + 1, 1, "3", texts, bs.month));
            }
            for (int r = 1; r <= 12 && (type.isEmpty() || type.equals("1")); r++) {
                rows.put(row(day.toEpochDay() * 100 + r, r, day.toString(), bs.year, bs.month + 1, bs.dayOfMonth, "1", texts, day.toEpochDay()));
            }
            for (int r = 1; r <= 12 && type.equals("4"); r++) {
                rows.put(row(90000000L + bs.year * 100L + r, r, bsToAd(bs.year, 1), bs.year, 1, 1, "4", texts, bs.year));
            }
            return rows;
        }

        private static String bsToAd(int year, int month) {
            return new DateConverter().convertBSToAD(year + "-" + month + "-1", "-");
        }

        private static JSONObject row(long id, int rashi, String date, int y, int m, int d, String type, JSONArray texts, long seed) throws Exception {
            int n = texts.length();
            return new JSONObject().put("id", String.valueOf(id)).put("rashi_id", String.valueOf(rashi)).put("date", date)
                    .put("date_np", String.format("%04d-%02d-%02d", y, m, d)).put("type", type)
                    .put("description", texts.getString((int) ((seed + rashi) % n)) + " " + texts.getString((int) ((seed + 3L * rashi + 1) % n)));
        }
    }

    /** Sunrise and sunset of today at a place, in this machine's time zone, as "hh:mm AM". */
    static class Sun {
        static String[] riseAndSet(double lat, double lng) {
            return new String[]{time(lat, lng, true), time(lat, lng, false)};
        }

        // The almanac method for a zenith of 90.833 degrees (the sun's upper edge, with refraction).
        private static String time(double lat, double lng, boolean rise) {
            Calendar now = Calendar.getInstance();
            double lngHour = lng / 15, t = now.get(Calendar.DAY_OF_YEAR) + ((rise ? 6 : 18) - lngHour) / 24;
            double m = 0.9856 * t - 3.289;
            double l = mod(m + 1.916 * sin(m) + 0.020 * sin(2 * m) + 282.634, 360);
            double ra = mod(Math.toDegrees(Math.atan(0.91764 * Math.tan(Math.toRadians(l)))), 360);
            ra = (ra + Math.floor(l / 90) * 90 - Math.floor(ra / 90) * 90) / 15;
            double sinDec = 0.39782 * sin(l), cosDec = Math.cos(Math.asin(sinDec));
            double cosH = (Math.cos(Math.toRadians(90.833)) - sinDec * sin(lat)) / (cosDec * Math.cos(Math.toRadians(lat)));
            double h = Math.toDegrees(Math.acos(cosH));
            h = (rise ? 360 - h : h) / 15;
            double ut = mod(h + ra - 0.06571 * t - 6.622 - lngHour, 24);
            TimeZone tz = TimeZone.getDefault();
            double local = mod(ut + tz.getOffset(now.getTimeInMillis()) / 3600000.0, 24);
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, (int) local);
            c.set(Calendar.MINUTE, (int) Math.round((local - (int) local) * 60) % 60);
            return new SimpleDateFormat("hh:mm aa", Locale.US).format(c.getTime());
        }

        private static double sin(double degrees) {
            return Math.sin(Math.toRadians(degrees));
        }

        private static double mod(double x, double m) {
            return ((x % m) + m) % m;
        }
    }
}

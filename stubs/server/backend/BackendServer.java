// Stand-in for the app's backend (the server at ports 8010 and 8020 of the address the code
// names), which can't be had here. It listens on 127.0.0.1 at both ports, answers the five calls
// of ApiService from stubs/server/data/data.json, and serves the files beside it with Range
// support. Anything else is 404.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    public static final String HOST = "127.0.0.1";
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private final File root;
    private final JSONObject data;
    private final HttpServer[] servers = new HttpServer[2];
    /** Headers and form body of the latest request, for a look at what the app sent. */
    public volatile Headers lastHeaders;
    public volatile String lastBody;

    public BackendServer(File root) throws IOException {
        this.root = root;
        this.data = JSON.parseObject(new String(Files.readAllBytes(new File(root, "data.json").toPath()), StandardCharsets.UTF_8));
    }

    public static BackendServer start() throws IOException {
        BackendServer server = new BackendServer(new File("stubs/server/data"));
        int[] ports = {8010, 8020};
        for (int i = 0; i < ports.length; i++) {
            server.servers[i] = HttpServer.create(new InetSocketAddress(HOST, ports[i]), 0);
            server.servers[i].createContext("/", server::handle);
            server.servers[i].start();
        }
        return server;
    }

    public void stop() {
        for (HttpServer server : servers) {
            if (server != null) {
                server.stop(0);
            }
        }
    }

    public JSONObject data() {
        return data;
    }

    /** A file name from the data as a url on this server; an empty or missing name stays so. */
    public static String fileUrl(String name) {
        return name == null || name.isEmpty() ? name : "http://" + HOST + ":8010/files/" + name;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            lastHeaders = ex.getRequestHeaders();
            lastBody = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            Map<String, String> params = params(ex.getRequestURI().getRawQuery());
            params.putAll(params(lastBody));
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (path.startsWith("/files/") && method.equals("GET")) {
                sendFile(ex, new File(root, path.substring("/files/".length())));
                return;
            }
            Object answer = answer(method + " " + path, params);
            if (answer == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=UTF-8", JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private Object answer(String call, Map<String, String> params) {
        JSONObject result = new JSONObject();
        result.put("base", "ok");
        switch (call) {
            case "POST /movie/businessapk/getBusinessApk":
                JSONObject apk = data.getJSONObject("apk");
                result.put("apk", apk.getIntValue("version"));
                result.put("url", fileUrl(apk.getString("file")));
                return result;
            case "GET /movie/businesscate/getBusinessCateList":
                JSONArray cates = new JSONArray();
                for (Object o : data.getJSONArray("categories")) {
                    JSONObject cate = new JSONObject();
                    cate.put("cateid", ((JSONObject) o).getString("cateid"));
                    cate.put("catename", ((JSONObject) o).getString("catename"));
                    cates.add(cate);
                }
                result.put("data", cates);
                return result;
            case "POST /movie/businessinfo/getBusinessInfoList":
                JSONArray offers = filter("offers", "cateid", params.get("type"), "imgurl", "playurl");
                int size = data.getIntValue("pageSize");
                int pageNo = parsePage(params.get("pageNo"));
                int from = Math.min((pageNo - 1) * size, offers.size());
                result.put("data", new JSONArray(offers.subList(from, Math.min(from + size, offers.size()))));
                return result;
            case "GET /carmsg/adver/getAdver":
                result.put("data", filter("banners", "cateid", params.get("cateid"), "imgurl", "adverurl"));
                return result;
            case "POST /carmsg/adversplash/getAdver":
                JSONObject splash = (JSONObject) data.getJSONObject("splash").clone();
                splash.put("splashimgurl", fileUrl(splash.getString("splashimgurl")));
                splash.put("splashplayurl", fileUrl(splash.getString("splashplayurl")));
                result.put("data", splash);
                return result;
            default:
                return null;
        }
    }

    /** The entries of a list whose key equals value, with their file names made urls. */
    private JSONArray filter(String list, String key, String value, String urlKey, String otherUrlKey) {
        JSONArray out = new JSONArray();
        for (Object o : data.getJSONArray(list)) {
            JSONObject entry = (JSONObject) o;
            if (entry.getString(key).equals(value)) {
                JSONObject copy = (JSONObject) entry.clone();
                copy.put(urlKey, fileUrl(entry.getString(urlKey)));
                copy.put(otherUrlKey, fileUrl(entry.getString(otherUrlKey)));
                out.add(copy);
            }
        }
        return out;
    }

    private static int parsePage(String pageNo) {
        try {
            return Math.max(1, Integer.parseInt(pageNo));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private void sendFile(HttpExchange ex, File file) throws IOException {
        if (!file.isFile() || file.getName().equals("data.json")) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        long length = file.length();
        long start = 0;
        long end = length - 1;
        int status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range);
        if (m != null && m.matches()) {
            start = Long.parseLong(m.group(1));
            if (!m.group(2).isEmpty()) {
                end = Math.min(end, Long.parseLong(m.group(2)));
            }
            if (start > end) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                send(ex, 416, "text/plain", new byte[0]);
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
        }
        byte[] body = new byte[(int) (end - start + 1)];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(start);
            in.readFully(body);
        }
        String type = file.getName().endsWith(".png") ? "image/png"
                : file.getName().endsWith(".apk") ? "application/vnd.android.package-archive" : "text/html; charset=UTF-8";
        send(ex, status, type, body);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static Map<String, String> params(String query) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}

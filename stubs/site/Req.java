// Part of the site's stand-in server (not the real site): one request (query, urlencoded or multipart body, cookies) and
// its reply (a JSON object with "error" and "loginned", or bytes).
package site;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Req {
    public final String method, path;
    public final Map<String, List<String>> params = new LinkedHashMap<>();
    public final Map<String, Part> files = new LinkedHashMap<>();
    public final Map<String, List<String>> cookies = new LinkedHashMap<>();
    /** The logged-in user, or null. */
    public User user;
    private final HttpExchange x;
    private final List<String> setCookies = new ArrayList<>();
    private int status = 200;
    private String type;
    private byte[] body;

    /** An uploaded file of a multipart body. */
    public static final class Part {
        public final String filename, type;
        public final byte[] data;

        Part(String filename, String type, byte[] data) {
            this.filename = filename;
            this.type = type;
            this.data = data;
        }
    }

    Req(HttpExchange x) throws IOException {
        this.x = x;
        method = x.getRequestMethod();
        path = x.getRequestURI().getPath();
        form(x.getRequestURI().getRawQuery(), null);
        byte[] in = readAll(x.getRequestBody());
        String ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
        String cs = attribute(ct, "charset");
        if (ct.startsWith("multipart/form-data")) multipart(in, attribute(ct, "boundary"));
        else if (in.length > 0) form(new String(in, StandardCharsets.ISO_8859_1), cs);
        List<String> hs = x.getRequestHeaders().get("Cookie");
        for (String h : hs == null ? Collections.<String>emptyList() : hs) {
            for (String c : h.split(";")) {
                int eq = c.indexOf('=');
                if (c.trim().isEmpty()) continue;
                // A pair without "=" is taken as a bare session token (key "").
                add(cookies, eq < 0 ? "" : c.substring(0, eq).trim(), (eq < 0 ? c : c.substring(eq + 1)).trim());
            }
        }
    }

    // ---- reading

    /** The first value of a parameter, or "". */
    public String p(String name) {
        List<String> v = params.get(name);
        return v == null ? "" : v.get(0);
    }

    public int i(String name, int def) {
        try {
            return Integer.parseInt(p(name).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public boolean has(String name) {
        return params.containsKey(name);
    }

    /** Every value of a repeated key, such as "files[]". */
    public List<String> all(String name) {
        List<String> v = params.get(name);
        return v == null ? Collections.<String>emptyList() : v;
    }

    public List<String> cookie(String name) {
        List<String> v = cookies.get(name);
        return v == null ? Collections.<String>emptyList() : v;
    }

    // ---- replying

    /** A reply object with "error" and "loginned" (a JSON boolean). */
    public JsonObject reply(int error) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("loginned", user != null);
        return o;
    }

    public JsonObject ok() {
        return reply(0);
    }

    public void json(JsonObject o) {
        bytes("application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    public void bytes(String contentType, byte[] data) {
        type = contentType;
        body = data;
    }

    public void notFound() {
        JsonObject o = reply(404);
        json(o);
        status = 404;
    }

    /** No Domain attribute: the cookie belongs to the host asked, which every client accepts. */
    public void setCookie(String name, String value) {
        setCookies.add(name + "=" + value + "; Path=/");
    }

    void send() throws IOException {
        if (body == null) json(ok());
        for (String c : setCookies) x.getResponseHeaders().add("Set-Cookie", c);
        x.getResponseHeaders().set("Content-Type", type);
        boolean none = body.length == 0 || method.equals("HEAD");
        x.sendResponseHeaders(status, none ? -1 : body.length);
        if (!none) x.getResponseBody().write(body);
    }

    // ---- parsing

    private static void add(Map<String, List<String>> m, String k, String v) {
        List<String> l = m.get(k);
        if (l == null) m.put(k, l = new ArrayList<>());
        l.add(v);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String attribute(String header, String name) {
        for (String a : header.split(";")) {
            a = a.trim();
            if (a.toLowerCase().startsWith(name + "=")) return a.substring(name.length() + 1).replace("\"", "");
        }
        return null;
    }

    /** key=value pairs split before decoding, so an encoded "&" stays in its value; "&flag" gives "". */
    private void form(String raw, String charset) {
        if (raw == null) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            add(params, text(unescape(eq < 0 ? pair : pair.substring(0, eq)), charset),
                    eq < 0 ? "" : text(unescape(pair.substring(eq + 1)), charset));
        }
    }

    private static byte[] unescape(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '+') out.write(' ');
            else if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0
                    && Character.digit(s.charAt(i + 2), 16) >= 0) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else out.write(c);
        }
        return out.toByteArray();
    }

    /** The named charset; without one UTF-8, or ISO-8859-1 when the bytes are not UTF-8 (Requests.LogIn sends Latin-1). */
    private static String text(byte[] b, String charset) {
        if (charset != null) return new String(b, Charset.forName(charset));
        try {
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(b)).toString();
        } catch (CharacterCodingException e) {
            return new String(b, StandardCharsets.ISO_8859_1);
        }
    }

    private void multipart(byte[] in, String boundary) {
        if (boundary == null) return;
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] all = new byte[in.length + 2];
        all[0] = '\r';
        all[1] = '\n';
        System.arraycopy(in, 0, all, 2, in.length);
        int at = indexOf(all, delim, 0);
        while (at >= 0) {
            int start = at + delim.length;
            int next = indexOf(all, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(all, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd > 0 && headEnd < next) {
                String head = new String(all, start, headEnd - start, StandardCharsets.UTF_8);
                String name = null, filename = null, ctype = "application/octet-stream";
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-disposition:")) {
                        name = attribute(line, "name");
                        filename = attribute(line, "filename");
                    } else if (line.toLowerCase().startsWith("content-type:")) {
                        ctype = line.substring(13).trim();
                    }
                }
                byte[] data = new byte[next - headEnd - 4];
                System.arraycopy(all, headEnd + 4, data, 0, data.length);
                if (name != null && filename != null) files.put(name, new Part(filename, ctype, data));
                else if (name != null) add(params, name, new String(data, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}

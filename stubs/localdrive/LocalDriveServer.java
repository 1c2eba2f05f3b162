/*
 * A small replacement for the Google Drive v3 REST service, written for this app's build and its
 * tests: a loopback HTTP server (JDK com.sun.net.httpserver) answering the requests that the
 * Drive client (google-api-services-drive v3) sends for BackupActivity's calls. Point a client at
 * it with Drive.Builder.setRootUrl(getRootUrl()).
 *   GET   drive/v3/files                       files.list (all files in one page; fields honoured)
 *   POST  drive/v3/files                       files.create, metadata only
 *   PATCH upload/drive/v3/files/{id}?uploadType=resumable    files.update with content: starts an
 *         upload session (also POST with X-HTTP-Method-Override: PATCH) and answers its Location
 *   PUT   <Location>                           the content, whole or in chunks (Content-Range)
 *   GET   drive/v3/files/{id}?alt=media        the content (a Range header gives 206)
 * Files live in the given folder: <id>.json holds the metadata (id, name, mimeType, parents,
 * createdTime, modifiedTime, modifiedByMeTime, size; times in RFC 3339 UTC) and <id>.data the
 * content. They survive a restart. Authorization headers are not checked.
 * From a command line: java localdrive.LocalDriveServer <folder> [port] prints the root URL.
 */
package localdrive;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public final class LocalDriveServer {
    private static final String FILES_PATH = "/drive/v3/files";
    private static final String UPLOAD_PATH = "/upload/drive/v3/files";
    // What Drive returns when the request names no fields.
    private static final String DEFAULT_FILE_FIELDS = "kind,id,name,mimeType";
    private static final String DEFAULT_LIST_FIELDS =
            "kind,incompleteSearch,nextPageToken,files(" + DEFAULT_FILE_FIELDS + ")";
    private static final DateTimeFormatter RFC3339 =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    private final HttpServer mServer;
    private final File mDir;
    private final Gson mGson = new Gson();
    private final SecureRandom mRandom = new SecureRandom();
    private final Map<String, JsonObject> mFiles = new HashMap<>();
    private final Map<String, Upload> mUploads = new HashMap<>();

    // An upload session: the file it updates, the metadata sent with it, and the bytes so far.
    private static final class Upload {
        String fileId;
        JsonObject metadata;
        String fields;
        final ByteArrayOutputStream content = new ByteArrayOutputStream();
    }

    private LocalDriveServer(int port, File dir) throws IOException {
        mDir = dir;
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("Cannot create " + dir);
        File[] list = dir.listFiles((d, name) -> name.endsWith(".json"));
        if (list != null) {
            for (File f : list) {
                JsonObject meta = JsonParser.parseString(
                        new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                mFiles.put(meta.get("id").getAsString(), meta);
            }
        }
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
    }

    // port 0 picks a free port. The folder is created if missing.
    public static LocalDriveServer start(int port, File dir) throws IOException {
        LocalDriveServer server = new LocalDriveServer(port, dir);
        server.mServer.start();
        return server;
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    // "http://<loopback address>:<port>/", the value for Drive.Builder.setRootUrl.
    public String getRootUrl() {
        InetAddress addr = mServer.getAddress().getAddress();
        String host = (addr instanceof Inet6Address) ? "[" + addr.getHostAddress() + "]" : addr.getHostAddress();
        return "http://" + host + ":" + getPort() + "/";
    }

    public void stop() {
        mServer.stop(0);
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: LocalDriveServer <folder> [port]");
            System.exit(2);
        }
        int port = (args.length > 1) ? Integer.parseInt(args[1]) : 0;
        LocalDriveServer server = start(port, new File(args[0]));
        System.out.println(server.getRootUrl());
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            String method = ex.getRequestMethod();
            String override = ex.getRequestHeaders().getFirst("X-HTTP-Method-Override");
            if (override != null) method = override;

            if (path.equals(FILES_PATH) && method.equals("GET")) {
                listFiles(ex, query);
            } else if (path.equals(FILES_PATH) && method.equals("POST")) {
                createFile(ex, query);
            } else if (path.startsWith(FILES_PATH + "/") && method.equals("GET") && "media".equals(query.get("alt"))) {
                download(ex, path.substring(FILES_PATH.length() + 1));
            } else if (path.startsWith(UPLOAD_PATH + "/") && method.equals("PATCH")
                    && "resumable".equals(query.get("uploadType")) && query.get("upload_id") == null) {
                startUpload(ex, path.substring(UPLOAD_PATH.length() + 1), query);
            } else if (path.startsWith(UPLOAD_PATH + "/") && method.equals("PUT") && query.get("upload_id") != null) {
                putUpload(ex, query.get("upload_id"));
            } else {
                // A GET on drive/v3/files/{id} without alt=media, which Drive answers as files.get
                // with the metadata, ends here with 404, and so do delete and copy requests.
                sendError(ex, 404, "No handler for " + method + " " + path);
            }
        } catch (Exception e) {
            sendError(ex, 500, String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private void listFiles(HttpExchange ex, Map<String, String> query) throws IOException {
        // The q, orderBy, pageSize and pageToken parameters are ignored, so every stored file
        // comes back in one page with no nextPageToken, whereas Drive filters by q and pages the
        // results.
        List<JsonObject> files = new ArrayList<>(mFiles.values());
        files.sort((a, b) -> a.get("createdTime").getAsString().compareTo(b.get("createdTime").getAsString()));
        JsonArray array = new JsonArray();
        for (JsonObject f : files) array.add(f);
        JsonObject result = new JsonObject();
        result.addProperty("kind", "drive#fileList");
        result.addProperty("incompleteSearch", false);
        result.add("files", array);
        sendJson(ex, 200, select(result, parseFields(query.getOrDefault("fields", DEFAULT_LIST_FIELDS))));
    }

    private void createFile(HttpExchange ex, Map<String, String> query) throws IOException {
        JsonObject body = readJson(ex);
        String now = RFC3339.format(Instant.now());
        JsonObject meta = new JsonObject();
        meta.addProperty("kind", "drive#file");
        meta.addProperty("id", newId());
        meta.addProperty("name", body.has("name") ? body.get("name").getAsString() : "Untitled");
        meta.addProperty("mimeType", body.has("mimeType") ? body.get("mimeType").getAsString() : "application/octet-stream");
        JsonArray parents = new JsonArray();
        if (body.has("parents")) parents = body.getAsJsonArray("parents");
        else parents.add("root");
        meta.add("parents", parents);
        meta.addProperty("createdTime", now);
        String modified = body.has("modifiedTime") ? normalizeTime(body.get("modifiedTime").getAsString()) : now;
        meta.addProperty("modifiedTime", modified);
        meta.addProperty("modifiedByMeTime", modified);
        save(meta, new byte[0]);
        sendJson(ex, 200, select(meta, parseFields(query.getOrDefault("fields", DEFAULT_FILE_FIELDS))));
    }

    private void startUpload(HttpExchange ex, String fileId, Map<String, String> query) throws IOException {
        JsonObject body = readJson(ex);
        if (!mFiles.containsKey(fileId)) {
            sendError(ex, 404, "File not found: " + fileId + ".");
            return;
        }
        Upload upload = new Upload();
        upload.fileId = fileId;
        upload.metadata = body;
        upload.fields = query.getOrDefault("fields", DEFAULT_FILE_FIELDS);
        String uploadId = newId();
        // Sessions live only in memory, so after a restart a PUT to an old Location gets 404,
        // while Drive's resumable sessions stay valid for a week.
        mUploads.put(uploadId, upload);
        // The Host header keeps the Location reachable the way the client reached this server.
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = (host != null) ? "http://" + host + "/" : getRootUrl();
        ex.getResponseHeaders().set("Location",
                base + UPLOAD_PATH.substring(1) + "/" + fileId + "?uploadType=resumable&upload_id=" + uploadId);
        ex.sendResponseHeaders(200, -1);
    }

    private void putUpload(HttpExchange ex, String uploadId) throws IOException {
        byte[] bytes = readBody(ex);
        Upload upload = mUploads.get(uploadId);
        if (upload == null) {
            sendError(ex, 404, "Upload session not found.");
            return;
        }
        // Content-Range: "bytes first-last/total", "bytes */total" (a status query) or
        // "bytes first-last/*" (total not known yet). Without it the body is the whole content.
        long total = bytes.length;
        String range = ex.getRequestHeaders().getFirst("Content-Range");
        if (range != null && range.startsWith("bytes ")) {
            String[] parts = range.substring(6).split("/");
            total = parts[1].equals("*") ? -1 : Long.parseLong(parts[1]);
            if (!parts[0].equals("*")) {
                long first = Long.parseLong(parts[0].substring(0, parts[0].indexOf('-')));
                long have = upload.content.size();
                // Bytes already held (a resent chunk) are skipped; a gap is not accepted.
                if (first <= have && first + bytes.length > have) {
                    int skip = (int) (have - first);
                    upload.content.write(bytes, skip, bytes.length - skip);
                }
            }
        } else {
            upload.content.write(bytes);
        }
        long have = upload.content.size();
        if (total < 0 || have < total) {
            if (have > 0) ex.getResponseHeaders().set("Range", "bytes=0-" + (have - 1));
            ex.sendResponseHeaders(308, -1);
            return;
        }
        mUploads.remove(uploadId);
        JsonObject meta = mFiles.get(upload.fileId);
        if (meta == null) {
            sendError(ex, 404, "File not found: " + upload.fileId + ".");
            return;
        }
        // Only name, mimeType and modifiedTime from the session's metadata are applied, while
        // Drive would apply any writable field sent, such as description.
        if (upload.metadata.has("name")) meta.addProperty("name", upload.metadata.get("name").getAsString());
        if (upload.metadata.has("mimeType")) meta.addProperty("mimeType", upload.metadata.get("mimeType").getAsString());
        String modified = upload.metadata.has("modifiedTime")
                ? normalizeTime(upload.metadata.get("modifiedTime").getAsString()) : RFC3339.format(Instant.now());
        meta.addProperty("modifiedTime", modified);
        meta.addProperty("modifiedByMeTime", modified);
        save(meta, upload.content.toByteArray());
        sendJson(ex, 200, select(meta, parseFields(upload.fields)));
    }

    private void download(HttpExchange ex, String fileId) throws IOException {
        JsonObject meta = mFiles.get(fileId);
        if (meta == null) {
            sendError(ex, 404, "File not found: " + fileId + ".");
            return;
        }
        byte[] content = Files.readAllBytes(new File(mDir, fileId + ".data").toPath());
        ex.getResponseHeaders().set("Content-Type", meta.get("mimeType").getAsString());
        // Range: "bytes=first-last" or "bytes=first-". An empty file has no byte to range over.
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range == null || !range.startsWith("bytes=") || content.length == 0) {
            sendBytes(ex, 200, content);
            return;
        }
        String[] parts = range.substring(6).split("-", -1);
        long first = Long.parseLong(parts[0]);
        long last = parts[1].isEmpty() ? content.length - 1 : Math.min(Long.parseLong(parts[1]), content.length - 1);
        if (first >= content.length || first > last) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + content.length);
            ex.sendResponseHeaders(416, -1);
            return;
        }
        byte[] slice = new byte[(int) (last - first + 1)];
        System.arraycopy(content, (int) first, slice, 0, slice.length);
        ex.getResponseHeaders().set("Content-Range", "bytes " + first + "-" + last + "/" + content.length);
        sendBytes(ex, 206, slice);
    }

    // Writes <id>.data and <id>.json, keeping size in step with the content.
    private void save(JsonObject meta, byte[] content) throws IOException {
        String id = meta.get("id").getAsString();
        meta.addProperty("size", String.valueOf(content.length));
        Files.write(new File(mDir, id + ".data").toPath(), content);
        Files.write(new File(mDir, id + ".json").toPath(), mGson.toJson(meta).getBytes(StandardCharsets.UTF_8));
        mFiles.put(id, meta);
    }

    private String newId() {
        byte[] bytes = new byte[18];
        mRandom.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    // Any RFC 3339 time (with an offset or Z) is kept as UTC with milliseconds, as Drive answers.
    private static String normalizeTime(String time) {
        return RFC3339.format(OffsetDateTime.parse(time).toInstant());
    }

    // Partial-response field selection: "a,b,files(c,d)" gives {a, b, files: {c, d}}.
    private static Map<String, Object> parseFields(String fields) {
        return parseFieldList(fields, new int[] {0});
    }

    private static Map<String, Object> parseFieldList(String s, int[] pos) {
        Map<String, Object> result = new LinkedHashMap<>();
        StringBuilder name = new StringBuilder();
        while (pos[0] < s.length()) {
            char c = s.charAt(pos[0]++);
            if (c == '(') {
                result.put(name.toString().trim(), parseFieldList(s, pos));
                name.setLength(0);
            } else if (c == ')') {
                break;
            } else if (c == ',') {
                addField(result, name);
            } else {
                name.append(c);
            }
        }
        addField(result, name);
        return result;
    }

    private static void addField(Map<String, Object> result, StringBuilder name) {
        String key = name.toString().trim();
        if (!key.isEmpty() && !result.containsKey(key)) result.put(key, null);
        name.setLength(0);
    }

    @SuppressWarnings("unchecked")
    private static JsonObject select(JsonObject obj, Map<String, Object> fields) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            JsonElement value = obj.get(field.getKey());
            if (value == null) continue;
            Map<String, Object> sub = (Map<String, Object>) field.getValue();
            if (sub != null && value.isJsonArray()) {
                JsonArray array = new JsonArray();
                for (JsonElement e : value.getAsJsonArray()) {
                    array.add(e.isJsonObject() ? select(e.getAsJsonObject(), sub) : e);
                }
                out.add(field.getKey(), array);
            } else if (sub != null && value.isJsonObject()) {
                out.add(field.getKey(), select(value.getAsJsonObject(), sub));
            } else {
                out.add(field.getKey(), value);
            }
        }
        return out;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> result = new HashMap<>();
        if (rawQuery == null) return result;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = (eq < 0) ? pair : pair.substring(0, eq);
            String value = (eq < 0) ? "" : pair.substring(eq + 1);
            result.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return result;
    }

    // The client gzips JSON bodies (Content-Encoding: gzip) unless told not to.
    private static byte[] readBody(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) in = new GZIPInputStream(in);
        try (InputStream body = in) {
            return body.readAllBytes();
        }
    }

    private static JsonObject readJson(HttpExchange ex) throws IOException {
        String text = new String(readBody(ex), StandardCharsets.UTF_8).trim();
        return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    private void sendJson(HttpExchange ex, int code, JsonObject json) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        sendBytes(ex, code, mGson.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private void sendError(HttpExchange ex, int code, String message) throws IOException {
        // Drive's error body also carries an errors array with reason and domain; only code and
        // message are sent here, so a client reading the reason finds none.
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject json = new JsonObject();
        json.add("error", error);
        sendJson(ex, code, json);
    }

    private static void sendBytes(HttpExchange ex, int code, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}

/*
 * Stand-in for the app's backend server, which can't be had here: a small working replacement
 * that answers the requests of com.renleria.network (host + "?method=NAME&key=value...", and
 * host + "version.php") by computing every answer from the data file it ships (data.json, beside
 * this class on the class path), and serves any "images/..." path with a plain placeholder PNG.
 * Plain JDK (com.sun.net.httpserver) and Gson, so it also runs inside Robolectric's sandbox.
 */
package com.renleria.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * The data file holds: "categories" [{slug, title}], "authors" [{id, display_name, email, date,
 * description, background, avatars {32, 96, 105, 125, full}}], "posts" [{id, title, category,
 * image, author, author_id, date, views, shares}], "detailTemplates" [{widescreen, introduction,
 * introduction_html, share_message, web_link, meta [...], conclusion {...}}], "featured"
 * {featured_post, featured_subposts, viral_home} (post ids) and "config". A post's details are its
 * post entry plus the template picked by its id, with "{id}" and "{title}" filled in. Every string
 * that starts with "images/" or "posts/" is answered as an absolute url on the host.
 */
public class Backend {

    private static final String JSON = "application/json; charset=utf-8";
    private static final int IMAGE_WIDTH = 320;
    private static final int IMAGE_HEIGHT = 200;

    private final HttpServer mServer;
    private final ExecutorService mExecutor;
    private final String mHostUrl;
    private final String mBasePath;
    private final JsonObject mData;
    /** All posts, newest first. */
    private final List<JsonObject> mPosts = new ArrayList<>();
    private final Map<String, JsonObject> mPostsById = new HashMap<>();
    private final Map<Long, JsonObject> mAuthors = new HashMap<>();
    private final Map<String, byte[]> mImages = new ConcurrentHashMap<>();

    /**
     * Parses data.json from the class path (com/renleria/backend/data.json).
     */
    public static JsonObject defaultData() {
        try (InputStream in = Backend.class.getResourceAsStream("data.json")) {
            if (in == null) {
                throw new IllegalStateException("com/renleria/backend/data.json is not on the class path");
            }
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Serves data on the loopback address, on the port of hostUrl (e.g. "http://localhost:8089/"),
     * until stop().
     */
    public static Backend start(String hostUrl, JsonObject data) {
        try {
            return new Backend(hostUrl, data);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Stops serving at once.
     */
    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    private Backend(String hostUrl, JsonObject data) throws IOException {
        mHostUrl = hostUrl;
        mData = data;
        URI uri = URI.create(hostUrl);
        String path = uri.getPath();
        mBasePath = path == null || path.isEmpty() ? "/" : path;
        int port = uri.getPort() == -1 ? 80 : uri.getPort();

        for (JsonElement author : data.getAsJsonArray("authors")) {
            mAuthors.put(author.getAsJsonObject().get("id").getAsLong(), author.getAsJsonObject());
        }
        for (JsonElement post : data.getAsJsonArray("posts")) {
            mPosts.add(post.getAsJsonObject());
            mPostsById.put(str(post.getAsJsonObject(), "id"), post.getAsJsonObject());
        }
        // Newest first; the dates are "yyyy-MM-dd HH:mm:ss", so they sort as text.
        mPosts.sort((a, b) -> {
            int byDate = str(b, "date").compareTo(str(a, "date"));
            return byDate != 0 ? byDate : str(b, "id").compareTo(str(a, "id"));
        });

        mExecutor = Executors.newFixedThreadPool(4, r -> {
            Thread thread = new Thread(r, "backend-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.setExecutor(mExecutor);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    // ---------------------------------------------------------------- HTTP

    /** An answer with an HTTP error code. */
    private static class HttpError extends RuntimeException {
        final int code;

        HttpError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (!path.startsWith(mBasePath)) {
                throw new HttpError(404, "unknown path " + path);
            }
            String relative = path.substring(mBasePath.length());
            if (relative.isEmpty()) {
                send(exchange, 200, JSON, api(query(exchange.getRequestURI().getRawQuery())).toString());
            } else if (relative.equals("version.php")) {
                send(exchange, 200, JSON, mData.get("config").toString());
            } else if (relative.startsWith("images/") && relative.length() > "images/".length()) {
                send(exchange, 200, "image/png", mImages.computeIfAbsent(relative, Backend::placeholderPng));
            } else {
                throw new HttpError(404, "unknown path " + path);
            }
        } catch (HttpError e) {
            send(exchange, e.code, JSON, error(e.getMessage()));
        } catch (RuntimeException e) {
            send(exchange, 500, JSON, error(String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    private static String error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return error.toString();
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        send(exchange, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> args = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                try {
                    args.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
                } catch (IllegalArgumentException | IOException e) {
                    throw new HttpError(400, "bad query " + pair);
                }
            }
        }
        return args;
    }

    // ---------------------------------------------------------------- methods

    private JsonElement api(Map<String, String> args) {
        String method = args.get("method");
        if (method == null || method.isEmpty()) {
            throw new HttpError(400, "no method");
        }
        switch (method) {
            case "getPosts":
                return getPosts(args);
            case "search":
                return search(args);
            case "getFeaturedPosts":
                return getFeaturedPosts();
            case "getPostsCounts":
                return getPostsCounts(args);
            case "getPost":
                return getPost(args);
            case "getAuthor":
                return absolute(author(longArg(args, "authorId")));
            case "getCategories":
                return getCategories();
            default:
                throw new HttpError(404, "unknown method " + method);
        }
    }

    /**
     * An author's posts (authorId), a category's (category) or all of them, newest first, one
     * page: perPage posts from page × perPage on.
     */
    private JsonArray getPosts(Map<String, String> args) {
        List<JsonObject> posts = new ArrayList<>();
        if (args.containsKey("authorId")) {
            long authorId = author(longArg(args, "authorId")).get("id").getAsLong();
            for (JsonObject post : mPosts) {
                if (post.get("author_id").getAsLong() == authorId) {
                    posts.add(post);
                }
            }
        } else if ("featured_post".equals(args.get("category"))) {
            // The featured post alone, as the app refreshes it.
            posts.add(dataPost(mData.getAsJsonObject("featured").get("featured_post").getAsString()));
        } else if (args.containsKey("category")) {
            String slug = category(args.get("category"));
            for (JsonObject post : mPosts) {
                if (slug.equals(str(post, "category"))) {
                    posts.add(post);
                }
            }
        } else {
            posts.addAll(mPosts);
        }
        return page(posts, args);
    }

    /**
     * {"posts": [...]}: the posts whose title holds every word of the query (words joined by "^"
     * or spaces, any case), newest first, one page.
     */
    private JsonObject search(Map<String, String> args) {
        String query = args.get("query");
        if (query == null || query.replace('^', ' ').trim().isEmpty()) {
            throw new HttpError(400, "no query");
        }
        String[] words = query.toLowerCase(Locale.ROOT).replace('^', ' ').trim().split("\\s+");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject post : mPosts) {
            String title = str(post, "title").toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String word : words) {
                all &= title.contains(word);
            }
            if (all) {
                found.add(post);
            }
        }
        JsonObject result = new JsonObject();
        result.add("posts", page(found, args));
        return result;
    }

    /**
     * {"featured_post": {...}, "featured_subposts": [...], "viral_home": [...]}, the posts named by
     * id in the data's "featured".
     */
    private JsonObject getFeaturedPosts() {
        JsonObject featured = mData.getAsJsonObject("featured");
        JsonObject result = new JsonObject();
        result.add("featured_post", absolute(dataPost(featured.get("featured_post").getAsString())));
        for (String key : Arrays.asList("featured_subposts", "viral_home")) {
            JsonArray posts = new JsonArray();
            for (JsonElement id : featured.getAsJsonArray(key)) {
                posts.add(absolute(dataPost(id.getAsString())));
            }
            result.add(key, posts);
        }
        return result;
    }

    /**
     * [{"date": "yyyy-MM-dd", "count": n}]: how many posts each day has, newest day first, for at
     * most "days" days.
     */
    private JsonArray getPostsCounts(Map<String, String> args) {
        long days = longArg(args, "days");
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonObject post : mPosts) {
            String day = str(post, "date").substring(0, "yyyy-MM-dd".length());
            counts.merge(day, 1, Integer::sum);
        }
        JsonArray result = new JsonArray();
        for (Map.Entry<String, Integer> day : counts.entrySet()) {
            if (result.size() >= days) {
                break;
            }
            JsonObject count = new JsonObject();
            count.addProperty("date", day.getKey());
            count.addProperty("count", day.getValue());
            result.add(count);
        }
        return result;
    }

    /**
     * A post's details: its id, title, date, author, author_id and the author's avatars, then the
     * template picked by its id (id modulo the number of templates), "{id}" and "{title}" filled
     * in.
     */
    private JsonObject getPost(Map<String, String> args) {
        String id = args.get("postId");
        if (id == null || id.isEmpty()) {
            throw new HttpError(400, "no postId");
        }
        JsonObject post = mPostsById.get(id);
        if (post == null) {
            throw new HttpError(404, "unknown post " + id);
        }
        JsonArray templates = mData.getAsJsonArray("detailTemplates");
        int index;
        try {
            index = (int) (Long.parseLong(id) % templates.size());
        } catch (NumberFormatException e) {
            index = Math.abs(id.hashCode() % templates.size());
        }
        JsonObject details = new JsonObject();
        details.addProperty("id", id);
        details.add("title", post.get("title"));
        details.add("date", post.get("date"));
        details.add("author", post.get("author"));
        details.add("author_id", post.get("author_id"));
        JsonObject author = mAuthors.get(post.get("author_id").getAsLong());
        if (author != null) {
            details.add("avatars", author.get("avatars"));
        }
        JsonObject template = fill(templates.get(index), id, str(post, "title")).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : template.entrySet()) {
            details.add(entry.getKey(), entry.getValue());
        }
        return absolute(details).getAsJsonObject();
    }

    /**
     * [{"title", "slug", "post_count"}] for the data's categories.
     */
    private JsonArray getCategories() {
        JsonArray result = new JsonArray();
        for (JsonElement element : mData.getAsJsonArray("categories")) {
            String slug = str(element.getAsJsonObject(), "slug");
            int count = 0;
            for (JsonObject post : mPosts) {
                if (slug.equals(str(post, "category"))) {
                    count++;
                }
            }
            JsonObject category = new JsonObject();
            category.add("title", element.getAsJsonObject().get("title"));
            category.addProperty("slug", slug);
            category.addProperty("post_count", count);
            result.add(category);
        }
        return result;
    }

    // ---------------------------------------------------------------- helpers

    private JsonArray page(List<JsonObject> posts, Map<String, String> args) {
        long perPage = longArg(args, "perPage");
        long page = longArg(args, "page");
        JsonArray result = new JsonArray();
        for (long i = page * perPage; i < posts.size() && i < (page + 1) * perPage; i++) {
            result.add(absolute(posts.get((int) i)));
        }
        return result;
    }

    private static long longArg(Map<String, String> args, String name) {
        String value = args.get(name);
        try {
            long number = Long.parseLong(value);
            if (number < 0) {
                throw new HttpError(400, "bad " + name + " " + value);
            }
            return number;
        } catch (NumberFormatException e) {
            throw new HttpError(400, "bad " + name + " " + value);
        }
    }

    private JsonObject author(long id) {
        JsonObject author = mAuthors.get(id);
        if (author == null) {
            throw new HttpError(404, "unknown author " + id);
        }
        return author;
    }

    private String category(String name) {
        for (JsonElement category : mData.getAsJsonArray("categories")) {
            String slug = str(category.getAsJsonObject(), "slug");
            if (slug.equalsIgnoreCase(name)) {
                return slug;
            }
        }
        throw new HttpError(404, "unknown category " + name);
    }

    private JsonObject dataPost(String id) {
        JsonObject post = mPostsById.get(id);
        if (post == null) {
            throw new IllegalStateException("data.json names an unknown post " + id);
        }
        return post;
    }

    private static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** A deep copy with "{id}" and "{title}" filled in every string. */
    private static JsonElement fill(JsonElement element, String id, String title) {
        return map(element, s -> s.replace("{id}", id).replace("{title}", title));
    }

    /** A deep copy with the host's paths ("images/...", "posts/...") made absolute urls. */
    private JsonElement absolute(JsonElement element) {
        return map(element, s -> s.startsWith("images/") || s.startsWith("posts/") ? mHostUrl + s : s);
    }

    private interface StringMap {
        String apply(String s);
    }

    private static JsonElement map(JsonElement element, StringMap f) {
        if (element.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                copy.add(entry.getKey(), map(entry.getValue(), f));
            }
            return copy;
        } else if (element.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : element.getAsJsonArray()) {
                copy.add(map(item, f));
            }
            return copy;
        } else if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            return new JsonPrimitive(f.apply(element.getAsString()));
        }
        return element;
    }

    /** A solid IMAGE_WIDTH × IMAGE_HEIGHT PNG in a colour picked from the name's hash. */
    private static byte[] placeholderPng(String name) {
        int hash = name.hashCode();
        // Keep the colours light-to-mid, so text over an image stays readable.
        int rgb = 0x404040 | (hash & 0xBFBFBF);
        int[] pixels = new int[IMAGE_WIDTH * IMAGE_HEIGHT];
        Arrays.fill(pixels, 0xFF000000 | rgb);
        BufferedImage image = new BufferedImage(IMAGE_WIDTH, IMAGE_HEIGHT, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, IMAGE_WIDTH, IMAGE_HEIGHT, pixels, 0, IMAGE_WIDTH);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}

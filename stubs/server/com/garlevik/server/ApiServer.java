/*
 * Stand-in for the app's API server, which can't be had here: a small working server on this
 * machine's loopback, written from AuthenticationAPI, DataAPI and the models alone. Its catalogue
 * and first user come from catalog.json beside it; new users, tokens, watch lists and histories
 * live in memory for the life of the server. Tests and the launcher start it on a free port and
 * point the app at it with APIService's setting:
 *     System.setProperty(APIService.SERVER, ApiServer.start().url());
 */
package com.garlevik.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;
import java.util.regex.Pattern;

public class ApiServer implements HttpHandler {

    /** Videos in one page of a genre, a search, the watch list or the history. */
    public static final int PAGE_SIZE = 6;
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    static class Catalog {
        List<Genre> genres;
        List<Video> videos;
        List<Account> users;
    }

    static class Genre {
        String id, name;
    }

    static class Video {
        String id, title, category, rated, description, release_year, duration, language_name, url, trailer_url;
        boolean featured;
        List<String> tabs, genres;
        List<Season> seasons;
    }

    static class Season {
        String season;
        List<Map<String, String>> episodes;
    }

    static class Account {
        String id, name, email, password, phone, login_type, fcm_id, device_id;
        List<String> watchList = new ArrayList<>(), history = new ArrayList<>();
    }

    /** An answer other than 200: its status, code and message. */
    static class Refusal extends Exception {
        final int status;
        final String code;

        Refusal(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private final Gson gson = new Gson();
    private final Catalog catalog;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final HttpServer http;

    private ApiServer() throws IOException {
        catalog = gson.fromJson(new InputStreamReader(ApiServer.class.getResourceAsStream("/catalog.json"), StandardCharsets.UTF_8), Catalog.class);
        for (Account account : catalog.users) {
            accounts.put(account.email, account);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this);
    }

    public static ApiServer start() throws IOException {
        ApiServer server = new ApiServer();
        server.http.start();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/api/", "");
        Map<String, String> form = new HashMap<>();
        Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
        String body = scanner.hasNext() ? scanner.next() : "";
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        int status = 200;
        Object answer;
        try {
            answer = answer(path, form, exchange.getRequestHeaders().getFirst("Authorization"));
        } catch (Refusal refusal) {
            status = refusal.status;
            Map<String, Object> error = new LinkedHashMap<>();
            error.put("success", false);
            error.put("message", refusal.getMessage());
            error.put("data", map("code", refusal.code));
            answer = error;
        }
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object answer(String path, Map<String, String> form, String authorization) throws Refusal {
        String email = form.containsKey("email") ? form.get("email").trim().toLowerCase() : "";
        switch (path) {
            case "user/login": {
                Account account = known(email);
                if (!account.password.equals(form.get("password"))) {
                    throw new Refusal(401, "wrong_password", "Wrong password");
                }
                return signedIn(account);
            }
            case "user/register": {
                if (!EMAIL.matcher(email).matches()) {
                    throw new Refusal(422, "invalid_mail", "Invalid email");
                }
                if (accounts.containsKey(email)) {
                    throw new Refusal(409, "email_exists", "Email already registered");
                }
                Account account = new Account();
                account.id = String.valueOf(accounts.size() + 1);
                account.name = form.get("name");
                account.email = email;
                account.password = form.get("password");
                account.phone = form.get("phone");
                account.login_type = form.get("login_type");
                accounts.put(email, account);
                return signedIn(account);
            }
            case "forgot_pwd.php":
                return success("Password reset instructions were sent to " + known(email).email);
        }
        Account user = authorization == null ? null : tokens.get(authorization.replaceFirst("^Bearer ", ""));
        if (user == null) {
            throw new Refusal(401, "unauthenticated", "Unauthenticated");
        }
        String tab = form.get("tab");
        switch (path) {
            case "user/":
                return userAnswer(user, null);
            case "user/edit":
                user.name = form.get("name");
                user.phone = form.get("phone");
                return userAnswer(user, null);
            case "user/update/password":
                if (!user.password.equals(form.get("current_pwd"))) {
                    throw new Refusal(422, "wrong_password", "The current password is wrong");
                }
                user.password = form.get("new_pwd");
                return success("Password changed");
            case "user/update/fcm":
                user.fcm_id = form.get("fcm_id");
                user.device_id = form.get("device_id");
                return success("Push token saved");
            case "user/videos/featured": {
                List<Object> featured = new ArrayList<>();
                for (Video video : catalog.videos) {
                    if (video.featured && video.tabs.contains(tab)) {
                        featured.add(item(video));
                    }
                }
                return featured;
            }
            case "user/videos/genres": {
                List<Object> rows = new ArrayList<>();
                for (Genre genre : catalog.genres) {
                    List<Object> videos = inGenre(tab, genre.id);
                    if (!videos.isEmpty()) {
                        Map<String, Object> row = map("id", genre.id);
                        row.put("name", genre.name);
                        row.put("videos", page(videos, 1));
                        rows.add(row);
                    }
                }
                return rows;
            }
            case "user/videos/genre":
                return page(inGenre(tab, form.get("genres_id")), pageNo(form));
            case "user/videos/search": {
                String words = String.valueOf(form.get("search_keywords")).trim().toLowerCase();
                List<Object> found = new ArrayList<>();
                for (Video video : catalog.videos) {
                    if (words.length() > 0 && video.title.toLowerCase().contains(words)) {
                        found.add(item(video));
                    }
                }
                return page(found, pageNo(form));
            }
            case "user/videos/info":
                return details(video(form.get("video_id")), user);
            case "get_episodes.php": {
                Video video = video(form.get("video_id"));
                List<Object> episodes = new ArrayList<>();
                for (Season season : video.seasons == null ? new ArrayList<Season>() : video.seasons) {
                    if (season.season.equals(form.get("season"))) {
                        for (Map<String, String> episode : season.episodes) {
                            Map<String, Object> row = new LinkedHashMap<String, Object>(episode);
                            row.put("video_id", video.id);
                            row.put("season", season.season);
                            episodes.add(row);
                        }
                    }
                }
                return episodes;
            }
            case "user/watchlater/":
                return page(items(user.watchList), pageNo(form));
            case "user/watchlater/check": {
                String id = video(form.get("video_id")).id;
                if (user.watchList.remove(id)) {
                    return success("Removed from the watch list");
                }
                user.watchList.add(0, id);
                return success("Added to the watch list");
            }
            case "user/history/":
                return page(items(user.history), pageNo(form));
            case "user/history/add": {
                String id = video(form.get("video_id")).id;
                user.history.remove(id);
                user.history.add(0, id);
                return success("Added to the history");
            }
            case "user/history/remove":
                user.history.clear();
                return success("History cleared");
            default:
                throw new Refusal(404, "not_found", "No such call: " + path);
        }
    }

    private Account known(String email) throws Refusal {
        if (!EMAIL.matcher(email).matches()) {
            throw new Refusal(422, "invalid_mail", "Invalid email");
        }
        if (!accounts.containsKey(email)) {
            throw new Refusal(404, "email_not_found", "Email not found");
        }
        return accounts.get(email);
    }

    /** Each log in or sign up gets a new token. */
    private Object signedIn(Account account) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, account);
        return userAnswer(account, token);
    }

    private Map<String, Object> userAnswer(Account account, String token) {
        Map<String, Object> user = map("id", account.id);
        user.put("name", account.name);
        user.put("email", account.email);
        user.put("phone", account.phone);
        user.put("login_type", account.login_type);
        Map<String, Object> data = map("user", user);
        if (token != null) {
            data.put("token", token);
        }
        Map<String, Object> answer = map("success", true);
        answer.put("data", data);
        return answer;
    }

    private Map<String, Object> success(String message) {
        Map<String, Object> answer = map("success", true);
        answer.put("message", message);
        return answer;
    }

    private Video video(String id) throws Refusal {
        for (Video video : catalog.videos) {
            if (video.id.equals(id)) {
                return video;
            }
        }
        throw new Refusal(404, "video_not_found", "No video " + id);
    }

    private List<Object> inGenre(String tab, String genreId) {
        List<Object> videos = new ArrayList<>();
        for (Video video : catalog.videos) {
            if (video.tabs.contains(tab) && video.genres.contains(genreId)) {
                videos.add(item(video));
            }
        }
        return videos;
    }

    private List<Object> items(List<String> ids) throws Refusal {
        List<Object> items = new ArrayList<>();
        for (String id : ids) {
            items.add(item(video(id)));
        }
        return items;
    }

    private int pageNo(Map<String, String> form) throws Refusal {
        try {
            return Math.max(1, Integer.parseInt(form.get("page_no")));
        } catch (NumberFormatException e) {
            throw new Refusal(422, "invalid_page", "page_no must be a number");
        }
    }

    private List<Object> page(List<Object> all, int page) {
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    private String genreNames(Video video) {
        List<String> names = new ArrayList<>();
        for (Genre genre : catalog.genres) {
            if (video.genres.contains(genre.id)) {
                names.add(genre.name);
            }
        }
        return String.join(", ", names);
    }

    /** A video as the lists carry it (FeaturedPojo); the catalogue has no art, so no cover or banner. */
    private Map<String, Object> item(Video video) {
        Map<String, Object> item = map("id", video.id);
        item.put("title", video.title);
        item.put("cover", "");
        item.put("banner", "");
        item.put("category", video.category);
        item.put("genres_names", genreNames(video));
        item.put("language_name", video.language_name);
        return item;
    }

    private Map<String, Object> details(Video video, Account user) {
        Map<String, Object> details = map("title", video.title);
        details.put("rated", video.rated);
        details.put("cover", "");
        details.put("in_watch_list", String.valueOf(user.watchList.contains(video.id)));
        details.put("description", video.description);
        details.put("release_year", video.release_year);
        details.put("duration", video.duration);
        details.put("genres_name", genreNames(video));
        details.put("language_name", video.language_name);
        details.put("url", video.url);
        details.put("trailer_url", video.trailer_url);
        if (video.seasons != null) {
            List<Object> seasons = new ArrayList<>();
            for (Season season : video.seasons) {
                Map<String, Object> row = map("season", season.season);
                row.put("episode_count", String.valueOf(season.episodes.size()));
                seasons.add(row);
            }
            details.put("season", seasons);
        }
        return details;
    }

    private static Map<String, Object> map(String key, Object value) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(key, value);
        return map;
    }
}

// Stand-in for the media and content services (their REST API), which are not served: the answers, computed from stubs/data and what clients sent.
package cr.legend.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;

/**
 * The endpoints the app's DAOs call. Lists page 0-based; the schedule and what is on air follow the
 * clock in Lisbon; notifications become read once listed; subscriptions, consents and contact
 * data are kept per user id while the server runs.
 */
final class ContentRoutes {

    private static final ZoneId LISBON = ZoneId.of("Europe/Lisbon");
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
    private static final DateTimeFormatter SHOW_TIME = DateTimeFormatter.ofPattern("HH:mm:ss.000'Z'");
    private static final int PAGE_SIZE = 10;
    private static final int SCHEDULE_PAGE_SIZE = 6;
    private static final int SHORT_SEARCH_SIZE = 3;

    private final ContentServer server;
    private final Set<String> readNotifications = new HashSet<>();
    private final Map<String, Set<Integer>> subscriptions = new HashMap<>();
    private final Map<String, JsonObject> additionalData = new HashMap<>();
    private final Map<String, JsonObject> permissions = new HashMap<>();

    ContentRoutes(ContentServer server) {
        this.server = server;
    }

    void register() {
        server.route("GET", "radios", r -> media().getAsJsonArray("radios"))
                .route("GET", "radios/{number}/metadata", r -> radioMetadata(radio(r.path.get("number")), true))
                .route("GET", "radios/{number}/songs", r -> songs(radio(r.path.get("number")),
                        millis(r.query("start")), millis(r.query("end"))))
                .route("GET", "auto/radios", r -> map(media().getAsJsonArray("radios"),
                        radio -> autoRadio(radio, "true".equals(r.query("night_mode")))))
                .route("GET", "auto/radios/{id}/livestreams", r -> liveStreams(radio(r.path.get("id")),
                        "true".equals(r.query("night_mode"))))
                .route("GET", "auto/radios/{id}/metadata", r -> radioMetadata(radio(r.path.get("id")), false))
                .route("GET", "auto/radios/{id}/podcasts/categories", r -> autoPodcastCategories(r.path.get("id")))
                .route("GET", "auto/radios/{id}/podcasts", r -> filter(podcasts().getAsJsonArray("podcasts"),
                        p -> r.path.get("id").equals(str(p, "radio"))
                                && (r.query("category") == null || r.query("category").equals(str(p, "category")))))
                .route("GET", "auto/radios/{id}/podcasts/episodes", r -> episodes(r.query("podcast")))
                .route("GET", "feed/categories", r -> feed().getAsJsonArray("categories"))
                .route("GET", "feed/categories/{id}", r -> page(map(newsOf(find(feed().getAsJsonArray("categories"),
                        r.path.get("id"))), this::newsListItem), r.intQuery("page", 0), PAGE_SIZE))
                .route("GET", "feed/items/{id}", r -> newsItem(find(feed().getAsJsonArray("items"), r.path.get("id"))))
                .route("GET", "authors/{id}", r -> author(r.path.get("id")))
                .route("GET", "podcasts/categories", r -> podcasts().getAsJsonArray("categories"))
                .route("GET", "podcasts/categories/{id}", r -> page(podcastsOf(r.path.get("id")), r.intQuery("page", 0), PAGE_SIZE))
                .route("GET", "podcasts/{id}", r -> found(find(podcasts().getAsJsonArray("podcasts"), r.path.get("id")), "podcast"))
                .route("GET", "podcasts/{id}/episodes", r -> page(episodes(found(find(podcasts().getAsJsonArray("podcasts"),
                        r.path.get("id")), "podcast").get("id").getAsString()), r.intQuery("page", 0), r.intQuery("limit", PAGE_SIZE)))
                .route("GET", "schedule/categories", r -> scheduleDays())
                .route("GET", "schedule/categories/{id}", r -> page(scheduleSlots(day(r.path.get("id"))),
                        r.intQuery("page", 0), SCHEDULE_PAGE_SIZE))
                .route("GET", "schedule/programmes/{id}", r -> programme(find(schedule().getAsJsonArray("programmes"),
                        r.path.get("id"))))
                .route("GET", "search", r -> shortSearch(r.query("q")))
                .route("GET", "search/{area}", r -> page(search(r.path.get("area"), r.query("q")), r.intQuery("page", 0), PAGE_SIZE))
                .route("GET", "notifications", r -> notificationsPage(r.intQuery("page", 0)))
                .route("GET", "notifications/unread", r -> hasUnread())
                .route("GET", "notifications/settings", r -> notificationSettings(r.query("uid")))
                .route("POST", "notifications/subscriptions", this::subscribe)
                .route("GET", "users/additional-data", r -> getAdditionalData(required(r.query("uid")), r.query("email")))
                .route("POST", "users/additional-data", r -> store(additionalData, r.bodyObject()))
                .route("POST", "users/permissions", r -> store(permissions, r.bodyObject()))
                .route("GET", "contents/settings", r -> server.data("settings.json"));
    }

    // --- data files, read on every request so edits show at once

    private JsonObject media() throws IOException {
        return server.data("media.json");
    }

    private JsonObject feed() throws IOException {
        return server.data("feed.json");
    }

    private JsonObject podcasts() throws IOException {
        return server.data("podcasts.json");
    }

    private JsonObject schedule() throws IOException {
        return server.data("schedule.json");
    }

    private JsonObject notifications() throws IOException {
        return server.data("notifications.json");
    }

    // --- radios and what they play

    private JsonObject radio(String number) throws IOException {
        for (JsonElement radio : media().getAsJsonArray("radios")) {
            if (number.equals(str(radio.getAsJsonObject(), "Number"))) return radio.getAsJsonObject();
        }
        throw new ContentServer.HttpError(404, "No radio " + number);
    }

    private JsonObject radioMetadata(JsonObject radio, boolean withProgram) throws IOException {
        String number = str(radio, "Number");
        long now = System.currentTimeMillis();
        JsonObject metadata = new JsonObject();
        if (withProgram) metadata.addProperty("id", Integer.parseInt(number));
        else metadata.addProperty("id", number);
        JsonArray songs = songs(radio, now, now);
        metadata.add("live", songs.size() > 0 ? songs.get(0) : null);
        if (withProgram) metadata.add("program", programOnAir(radio, ZonedDateTime.now(LISBON)));
        return metadata;
    }

    /**
     * The radio plays its songs in a loop that began at the epoch: the songs heard between start
     * and end, the latest first.
     */
    private JsonArray songs(JsonObject radio, long start, long end) throws IOException {
        JsonArray playlist = media().getAsJsonObject("songs").getAsJsonArray(str(radio, "Number"));
        long loop = 0;
        for (JsonElement song : playlist) loop += song.getAsJsonObject().get("duration").getAsLong();
        List<JsonObject> heard = new ArrayList<>();
        for (long loopStart = start - Math.floorMod(start, loop); loopStart <= end && heard.size() < 100; loopStart += loop) {
            long songStart = loopStart;
            for (int i = 0; i < playlist.size(); i++) {
                JsonObject song = playlist.get(i).getAsJsonObject();
                long duration = song.get("duration").getAsLong();
                if (songStart <= end && songStart + duration > start) {
                    JsonObject live = new JsonObject();
                    live.addProperty("id", str(radio, "Number") + "-" + loopStart / loop + "-" + i);
                    live.addProperty("title", str(song, "title"));
                    live.addProperty("subtitle", str(song, "subtitle"));
                    live.addProperty("cover", str(song, "cover"));
                    live.addProperty("url", "{base}/audio/song-" + str(radio, "Number") + "-" + i + ".wav");
                    live.addProperty("date", ISO.format(ZonedDateTime.ofInstant(java.time.Instant.ofEpochMilli(songStart), LISBON)));
                    live.addProperty("duration", duration);
                    heard.add(0, live);
                }
                songStart += duration;
            }
        }
        JsonArray result = new JsonArray();
        heard.forEach(result::add);
        return result;
    }

    private JsonObject programOnAir(JsonObject radio, ZonedDateTime now) throws IOException {
        for (JsonElement element : schedule().getAsJsonArray("programmes")) {
            JsonObject p = element.getAsJsonObject();
            if (str(radio, "Number").equals(str(p, "radio")) && airs(p, now)) {
                JsonObject program = new JsonObject();
                program.addProperty("id", str(p, "id"));
                program.addProperty("title", str(p, "title"));
                program.addProperty("cover", str(p, "cover"));
                program.addProperty("start_time", SHOW_TIME.format(time(str(p, "start"))));
                program.addProperty("end_time", SHOW_TIME.format(end(p)));
                return program;
            }
        }
        throw new ContentServer.HttpError(404, "Nothing on air on radio " + str(radio, "Number"));
    }

    private JsonObject autoRadio(JsonObject radio, boolean nightMode) {
        JsonObject auto = new JsonObject();
        auto.addProperty("id", str(radio, "Number"));
        auto.addProperty("name", str(radio, "Name"));
        auto.addProperty("logo", str(radio, nightMode ? "NightLogo" : "Logo"));
        auto.addProperty("default", radio.get("Default").getAsBoolean());
        return auto;
    }

    private JsonArray liveStreams(JsonObject radio, boolean nightMode) {
        JsonObject stream = autoRadio(radio, nightMode);
        stream.remove("default");
        stream.addProperty("stream_url", str(radio, "StreamUrl"));
        stream.add("type", radio.get("Type"));
        JsonArray streams = new JsonArray();
        streams.add(stream);
        return streams;
    }

    private JsonArray autoPodcastCategories(String radio) throws IOException {
        Set<String> used = new HashSet<>();
        for (JsonElement p : podcasts().getAsJsonArray("podcasts")) {
            if (radio.equals(str(p.getAsJsonObject(), "radio"))) used.add(str(p.getAsJsonObject(), "category"));
        }
        return filter(podcasts().getAsJsonArray("categories"), c -> used.contains(str(c, "id")));
    }

    // --- news

    private JsonArray newsOf(JsonObject category) throws IOException {
        if (category == null) throw new ContentServer.HttpError(404, "No such category");
        JsonArray items = filter(feed().getAsJsonArray("items"), i -> contains(i.getAsJsonArray("categories"), str(category, "id")));
        return sortByDate(items);
    }

    private JsonObject newsListItem(JsonObject item) {
        JsonObject listItem = item.deepCopy();
        for (String detail : new String[]{"categories", "intro", "authors", "body"}) listItem.remove(detail);
        return listItem;
    }

    private JsonObject newsItem(JsonObject item) throws IOException {
        if (item == null) throw new ContentServer.HttpError(404, "No such news item");
        JsonObject detail = item.deepCopy();
        detail.remove("categories");
        detail.add("authors", authors(item.getAsJsonArray("authors")));
        JsonArray related = filter(feed().getAsJsonArray("items"), other -> !str(other, "id").equals(str(item, "id"))
                && shareAny(other.getAsJsonArray("categories"), item.getAsJsonArray("categories")));
        JsonArray firstRelated = new JsonArray();
        for (int i = 0; i < Math.min(3, related.size()); i++) firstRelated.add(newsListItem(related.get(i).getAsJsonObject()));
        detail.add("related_items", firstRelated);
        return detail;
    }

    private JsonArray authors(JsonArray ids) throws IOException {
        JsonArray authors = new JsonArray();
        if (ids == null) return authors;
        for (JsonElement id : ids) {
            JsonObject author = find(feed().getAsJsonArray("authors"), id.getAsString());
            if (author == null) continue;
            JsonObject model = new JsonObject();
            model.addProperty("id", str(author, "id"));
            model.addProperty("name", str(author, "name"));
            model.addProperty("cover", str(author, "cover"));
            model.addProperty("has_details", !str(author, "bio").isEmpty());
            authors.add(model);
        }
        return authors;
    }

    private JsonObject author(String id) throws IOException {
        JsonObject author = find(feed().getAsJsonArray("authors"), id);
        if (author == null) throw new ContentServer.HttpError(404, "No author " + id);
        JsonObject details = new JsonObject();
        details.addProperty("id", id);
        details.addProperty("title", str(author, "name"));
        details.addProperty("cover", str(author, "cover"));
        details.addProperty("bio", str(author, "bio"));
        details.addProperty("url", str(author, "url"));
        LocalDate today = LocalDate.now(LISBON);
        details.add("programs", map(filter(schedule().getAsJsonArray("programmes"), p -> contains(p.getAsJsonArray("authors"), id)),
                p -> show(p, today)));
        details.add("podcasts", filter(podcasts().getAsJsonArray("podcasts"), p -> contains(p.getAsJsonArray("authors"), id)));
        details.add("articles", map(sortByDate(filter(feed().getAsJsonArray("items"), i -> contains(i.getAsJsonArray("authors"), id))),
                this::newsListItem));
        return details;
    }

    // --- podcasts

    private JsonArray episodes(String podcast) throws IOException {
        return sortByDate(filter(podcasts().getAsJsonArray("episodes"), e -> str(e, "podcast_id").equals(podcast)));
    }

    private JsonArray podcastsOf(String category) throws IOException {
        JsonObject data = podcasts();
        found(find(data.getAsJsonArray("categories"), category), "category");
        return filter(data.getAsJsonArray("podcasts"), p -> category.equals(str(p, "category")));
    }

    private JsonArray podcastsByIds(JsonArray ids) throws IOException {
        return filter(podcasts().getAsJsonArray("podcasts"), p -> contains(ids, str(p, "id")));
    }

    // --- schedule: one category a day, from yesterday to five days on, today selected

    private JsonArray scheduleDays() {
        LocalDate today = LocalDate.now(LISBON);
        JsonArray days = new JsonArray();
        for (int offset = -1; offset <= 5; offset++) {
            LocalDate date = today.plusDays(offset);
            JsonObject day = new JsonObject();
            day.addProperty("id", date.toString());
            day.addProperty("name", offset == 0 ? "Today" : date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH));
            day.add("icon", null);
            day.addProperty("selected", offset == 0);
            days.add(day);
        }
        return days;
    }

    private LocalDate day(String id) {
        try {
            return LocalDate.parse(id);
        } catch (RuntimeException e) {
            throw new ContentServer.HttpError(404, "No schedule day " + id);
        }
    }

    /** The default radio's programmes of the day, one slot per start time. */
    private JsonArray scheduleSlots(LocalDate date) throws IOException {
        String radio = null;
        for (JsonElement r : media().getAsJsonArray("radios")) {
            if (r.getAsJsonObject().get("Default").getAsBoolean()) radio = str(r.getAsJsonObject(), "Number");
        }
        String defaultRadio = radio;
        List<JsonObject> programmes = new ArrayList<>();
        filter(schedule().getAsJsonArray("programmes"), p -> str(p, "radio").equals(defaultRadio) && airsOn(p, date.getDayOfWeek()))
                .forEach(p -> programmes.add(p.getAsJsonObject()));
        programmes.sort(Comparator.comparing(p -> time(str(p, "start"))));
        JsonArray slots = new JsonArray();
        JsonObject slot = null;
        for (JsonObject p : programmes) {
            String interval = ISO.format(date.atTime(time(str(p, "start"))).atZone(LISBON));
            if (slot == null || !interval.equals(str(slot, "interval"))) {
                slot = new JsonObject();
                slot.addProperty("interval", interval);
                slot.add("programs", new JsonArray());
                slots.add(slot);
            }
            slot.getAsJsonArray("programs").add(show(p, date));
        }
        return slots;
    }

    private JsonObject show(JsonObject p, LocalDate date) throws IOException {
        JsonObject show = programmeFields(p);
        show.addProperty("start_time", ISO.format(date.atTime(time(str(p, "start"))).atZone(LISBON)));
        LocalTime end = end(p);
        show.addProperty("end_time", ISO.format((end.equals(LocalTime.MAX) ? date.plusDays(1).atStartOfDay()
                : date.atTime(end)).atZone(LISBON)));
        return show;
    }

    private JsonObject programme(JsonObject p) throws IOException {
        if (p == null) throw new ContentServer.HttpError(404, "No such programme");
        JsonObject programme = programmeFields(p);
        programme.addProperty("time", str(p, "start"));
        programme.addProperty("isOnAir", airs(p, ZonedDateTime.now(LISBON)));
        return programme;
    }

    private JsonObject programmeFields(JsonObject p) throws IOException {
        JsonObject programme = new JsonObject();
        for (String field : new String[]{"id", "title", "subtitle", "description", "url", "apply_label", "cover"}) {
            programme.add(field, p.get(field));
        }
        programme.add("authors", authors(p.getAsJsonArray("authors")));
        programme.add("podcasts", podcastsByIds(p.getAsJsonArray("podcasts")));
        return programme;
    }

    private static boolean airs(JsonObject p, ZonedDateTime now) {
        LocalTime time = now.toLocalTime();
        return airsOn(p, now.getDayOfWeek()) && !time.isBefore(time(str(p, "start"))) && time.isBefore(end(p));
    }

    private static boolean airsOn(JsonObject p, DayOfWeek day) {
        for (JsonElement d : p.getAsJsonArray("days")) if (d.getAsInt() == day.getValue()) return true;
        return false;
    }

    private static LocalTime time(String hhmm) {
        return "24:00".equals(hhmm) ? LocalTime.MAX : LocalTime.parse(hhmm);
    }

    private static LocalTime end(JsonObject p) {
        return time(str(p, "end"));
    }

    // --- search over news (title, tag, intro, body text) and podcast episodes (title, podcast)

    private JsonArray shortSearch(String q) throws IOException {
        JsonArray groups = new JsonArray();
        for (String area : new String[]{"best_results", "feeds", "podcasts"}) {
            JsonObject group = page(search(area, q), 0, SHORT_SEARCH_SIZE);
            group.add("items", group.remove("data"));
            group.addProperty("id", area);
            groups.add(group);
        }
        return groups;
    }

    private JsonArray search(String area, String q) throws IOException {
        if (!"best_results".equals(area) && !"feeds".equals(area) && !"podcasts".equals(area)) {
            throw new ContentServer.HttpError(404, "No search area " + area);
        }
        String text = q == null ? "" : q.trim().toLowerCase(Locale.ROOT);
        JsonArray results = new JsonArray();
        if (text.isEmpty()) return results;
        if (!"podcasts".equals(area)) {
            for (JsonElement element : feed().getAsJsonArray("items")) {
                JsonObject item = element.getAsJsonObject();
                StringBuilder words = new StringBuilder().append(str(item, "title")).append(' ')
                        .append(Objects.toString(str(item, "tag"), "")).append(' ').append(Objects.toString(str(item, "intro"), ""));
                for (JsonElement block : item.getAsJsonArray("body")) words.append(' ').append(str(block.getAsJsonObject(), "text"));
                if (words.toString().replaceAll("<[^>]*>", " ").toLowerCase(Locale.ROOT).contains(text)) {
                    results.add(searchItem(item, "1", str(item, "tag"), str(item, "url"), true));
                }
            }
        }
        if (!"feeds".equals(area)) {
            for (JsonElement element : podcasts().getAsJsonArray("episodes")) {
                JsonObject episode = element.getAsJsonObject();
                JsonObject podcast = find(podcasts().getAsJsonArray("podcasts"), str(episode, "podcast_id"));
                if ((str(episode, "title") + " " + str(podcast, "title")).toLowerCase(Locale.ROOT).contains(text)) {
                    results.add(searchItem(episode, "2", str(podcast, "title"), str(episode, "url"),
                            podcast.get("apply_label").getAsBoolean()));
                }
            }
        }
        return sortByDate(results);
    }

    private static JsonObject searchItem(JsonObject source, String type, String subtitle, String url, boolean applyLabel) {
        JsonObject item = new JsonObject();
        item.addProperty("id", str(source, "id"));
        JsonObject typeModel = new JsonObject();
        typeModel.addProperty("id", type);
        typeModel.addProperty("name", "1".equals(type) ? "News" : "Podcast");
        item.add("type", typeModel);
        item.addProperty("title", str(source, "title"));
        item.addProperty("subtitle", subtitle == null ? "" : subtitle);
        item.addProperty("cover", str(source, "cover"));
        item.addProperty("url", url);
        item.addProperty("date", str(source, "date"));
        item.addProperty("apply_label", applyLabel);
        return item;
    }

    // --- notifications and the user's data

    private synchronized JsonObject notificationsPage(int page) throws IOException {
        JsonObject result = page(sortByDate(notifications().getAsJsonArray("notifications")), page, PAGE_SIZE);
        for (JsonElement element : result.getAsJsonArray("data")) {
            JsonObject notification = element.getAsJsonObject();
            notification.addProperty("read", !readNotifications.add(str(notification, "id")));
        }
        return result;
    }

    private synchronized boolean hasUnread() throws IOException {
        for (JsonElement n : notifications().getAsJsonArray("notifications")) {
            if (!readNotifications.contains(str(n.getAsJsonObject(), "id"))) return true;
        }
        return false;
    }

    private synchronized JsonArray notificationSettings(String uid) throws IOException {
        JsonArray categories = notifications().getAsJsonArray("categories");
        Set<Integer> chosen = uid == null ? null : subscriptions.get(uid);
        if (chosen != null) {
            for (JsonElement category : categories) {
                for (JsonElement channel : category.getAsJsonObject().getAsJsonArray("channels")) {
                    JsonObject c = channel.getAsJsonObject();
                    c.addProperty("subscribed", chosen.contains(c.get("id").getAsInt()));
                }
            }
        }
        return categories;
    }

    private synchronized JsonObject subscribe(ContentServer.Request request) {
        JsonObject body = request.bodyObject();
        Set<Integer> channels = new HashSet<>();
        for (String id : str(body, "channels").split(",")) {
            if (!id.trim().isEmpty()) channels.add(Integer.parseInt(id.trim()));
        }
        subscriptions.put(required(str(body, "uid")), channels);
        return body;
    }

    private synchronized JsonObject getAdditionalData(String uid, String email) {
        JsonObject data = additionalData.get(uid);
        if (data != null) return data;
        data = new JsonObject();
        data.addProperty("uid", uid);
        data.addProperty("email", email);
        for (String field : new String[]{"phone", "country", "address", "city", "postal_code"}) data.addProperty(field, "");
        return data;
    }

    private synchronized JsonObject store(Map<String, JsonObject> store, JsonObject body) {
        store.put(required(str(body, "uid")), body);
        return body;
    }

    private static String required(String uid) {
        if (uid == null || uid.isEmpty()) throw new ContentServer.HttpError(400, "uid is required");
        return uid;
    }

    // --- helpers

    /** The page of the list, 0-based, as {"data": [...], "paging": {...}}. */
    private static JsonObject page(JsonArray all, int page, int limit) {
        JsonArray data = new JsonArray();
        for (int i = page * limit; i < Math.min(all.size(), (page + 1) * limit); i++) data.add(all.get(i));
        JsonObject paging = new JsonObject();
        paging.addProperty("current_page", page);
        paging.addProperty("limit_per_page", limit);
        paging.addProperty("total_pages", (all.size() + limit - 1) / limit);
        paging.addProperty("total_items", all.size());
        JsonObject result = new JsonObject();
        result.add("data", data);
        result.add("paging", paging);
        return result;
    }

    private static JsonObject find(JsonArray list, String id) {
        for (JsonElement element : list) {
            if (id.equals(str(element.getAsJsonObject(), "id"))) return element.getAsJsonObject().deepCopy();
        }
        return null;
    }

    private static JsonObject found(JsonObject item, String what) {
        if (item == null) throw new ContentServer.HttpError(404, "No such " + what);
        return item;
    }

    private static JsonArray filter(JsonArray list, Predicate<JsonObject> keep) {
        JsonArray kept = new JsonArray();
        for (JsonElement element : list) {
            if (keep.test(element.getAsJsonObject())) kept.add(element.getAsJsonObject().deepCopy());
        }
        return kept;
    }

    private interface Mapper {
        JsonObject apply(JsonObject item) throws IOException;
    }

    private static JsonArray map(JsonArray list, Mapper mapper) throws IOException {
        JsonArray mapped = new JsonArray();
        for (JsonElement element : list) mapped.add(mapper.apply(element.getAsJsonObject()));
        return mapped;
    }

    private static JsonArray sortByDate(JsonArray list) {
        List<JsonObject> items = new ArrayList<>();
        list.forEach(e -> items.add(e.getAsJsonObject()));
        items.sort(Comparator.comparing((JsonObject i) -> OffsetDateTime.parse(str(i, "date"), ISO)).reversed());
        JsonArray sorted = new JsonArray();
        items.forEach(sorted::add);
        return sorted;
    }

    private static boolean contains(JsonArray ids, String id) {
        if (ids == null) return false;
        for (JsonElement element : ids) if (element.getAsString().equals(id)) return true;
        return false;
    }

    private static boolean shareAny(JsonArray a, JsonArray b) {
        for (JsonElement element : a) if (contains(b, element.getAsString())) return true;
        return false;
    }

    private static long millis(String iso) {
        try {
            return OffsetDateTime.parse(iso).toInstant().toEpochMilli();
        } catch (RuntimeException e) {
            throw new ContentServer.HttpError(400, "start and end must be ISO date-times, e.g. 2026-12-17T10:00:00.000Z");
        }
    }

    private static String str(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}

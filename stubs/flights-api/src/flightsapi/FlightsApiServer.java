/*
 * Stand-in for the timetable API server that the app calls, which can't be had here. A small
 * working replacement: every answer is computed from its own data file (flights-api-data.json)
 * and the request. It listens on 127.0.0.1:80; stubs/hosts points the app's API hosts there.
 */
package flightsapi;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FlightsApiServer {

    static class City {
        String iata, ru, en, country_ru, country_en, iso;
        double lat, lng;
        boolean popular;
        List<String> airports;
    }

    static class Name {
        String ru, en;
    }

    static class Transfer {
        String airport;
        int wait;
    }

    static class Flight {
        String airline, from, to, departure, days, effective, discontinue, equipment;
        int number, price;
        int[] legs;
        Transfer[] transfers = new Transfer[0];
    }

    static class Data {
        List<City> cities;
        Map<String, Name> airports;
        Map<String, String> airlines;
        List<Flight> flights;
    }

    private static final String[] WEEK = {"mon", "tue", "wed", "thu", "fri", "sat", "sun"};
    private static final Pattern FLIGHT_PATH = Pattern.compile("/api/v2/air/flights/([A-Z0-9]{2})-(\\d+)(/price)?");
    private static HttpServer running;

    private final Data data;
    private final Gson gson = new Gson();

    public FlightsApiServer(Data data) {
        this.data = data;
    }

    public static Data loadData() throws IOException {
        try (InputStreamReader reader = new InputStreamReader(
                FlightsApiServer.class.getResourceAsStream("/flights-api-data.json"), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, Data.class);
        }
    }

    /** Starts the server on 127.0.0.1:80 once for this JVM. */
    public static synchronized void startOnce() throws IOException {
        if (running == null) {
            running = new FlightsApiServer(loadData()).start(80);
        }
    }

    public HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        startOnce();
        System.out.println("flights API replacement on http://127.0.0.1:80");
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String path = exchange.getRequestURI().getPath();
        JsonObject answer;
        try {
            answer = answer(path, query);
        } catch (RuntimeException e) {
            answer = status("error");
        }
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    JsonObject answer(String path, Map<String, String> query) {
        String lang = query.getOrDefault("lang", "en");
        switch (path) {
            case "/api/v1/getpopularplace":
                return ok(cityList(null, lang));
            case "/api/v1/getgeoplace":
                return ok(cityList(query.getOrDefault("term", "").toLowerCase(Locale.ROOT), lang));
            case "/api/v2/geo/places/nearest_city":
                return ok(place(nearestCity(Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lng")))));
            case "/api/v2/air/time_tables":
                return timeTables(query.get("from"), query.get("to"), query.get("start_dt"));
        }
        Matcher m = FLIGHT_PATH.matcher(path);
        if (m.matches()) {
            Flight flight = findFlight(m.group(1), Integer.parseInt(m.group(2)));
            if (flight == null) {
                return status("not_found");
            }
            if (m.group(3) != null) {
                JsonObject price = new JsonObject();
                price.addProperty("price", flight.price);
                return ok(price);
            }
            return ok(flightData(flight, lang));
        }
        return status("not_found");
    }

    // Cities: all popular ones without a term, else every city whose code or name in either
    // language contains the term.
    private JsonArray cityList(String term, String lang) {
        JsonArray list = new JsonArray();
        for (City city : data.cities) {
            boolean take = term == null ? city.popular
                    : city.iata.toLowerCase(Locale.ROOT).contains(term)
                    || city.ru.toLowerCase(Locale.ROOT).contains(term)
                    || city.en.toLowerCase(Locale.ROOT).contains(term);
            if (take) {
                list.add(place(city));
            }
        }
        return list;
    }

    private JsonObject place(City city) {
        JsonObject place = new JsonObject();
        place.addProperty("iata", city.iata);
        place.add("name", name(city.ru, city.en));
        place.add("country_name", name(city.country_ru, city.country_en));
        return place;
    }

    City nearestCity(double lat, double lng) {
        City nearest = null;
        double best = Double.MAX_VALUE;
        for (City city : data.cities) {
            double distance = distanceKm(lat, lng, city.lat, city.lng);
            if (distance < best) {
                best = distance;
                nearest = city;
            }
        }
        return nearest;
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // The flights between two places (city or airport codes) in service on the date, whatever
    // their week days, each with its times on that date. A route without such flights has no
    // flights array; an unknown place is an error.
    private JsonObject timeTables(String from, String to, String monthDay) {
        Set<String> fromAirports = airportsOf(from);
        Set<String> toAirports = airportsOf(to);
        if (fromAirports.isEmpty() || toAirports.isEmpty() || monthDay == null) {
            return status("error");
        }
        Calendar date = nextDate(monthDay);
        String day = format("yyyy-MM-dd", date.getTime());
        Directories directories = new Directories();
        directories.addPlace(from);
        directories.addPlace(to);
        JsonArray flights = new JsonArray();
        for (Flight flight : data.flights) {
            if (fromAirports.contains(flight.from) && toAirports.contains(flight.to)
                    && flight.effective.compareTo(day) <= 0 && flight.discontinue.compareTo(day) >= 0) {
                // A connecting flight's fare is not in the time table; the app asks for it.
                int price = flight.transfers.length == 0 ? flight.price : 0;
                flights.add(flightJson(flight, date, price, directories));
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("origin", from);
        result.addProperty("destination", to);
        result.addProperty("start_dt", day);
        if (flights.size() > 0) {
            result.add("flights", flights);
        }
        result.add("directories", directories.json);
        return ok(result);
    }

    private JsonObject flightJson(Flight flight, Calendar date, int price, Directories directories) {
        Calendar time = at(date, flight.departure);
        JsonObject json = new JsonObject();
        json.addProperty("id", flight.number);
        json.addProperty("marketing_airline", flight.airline);
        json.addProperty("operating_airline", flight.airline);
        json.addProperty("flight_number", flight.number);
        json.addProperty("origin", flight.from);
        json.addProperty("destination", flight.to);
        json.addProperty("equipment", flight.equipment);
        json.addProperty("days", days(flight.days));
        json.addProperty("effective_dt", flight.effective + "T00:00:00Z");
        json.addProperty("discontinue_dt", flight.discontinue + "T00:00:00Z");
        json.addProperty("price", price);
        json.addProperty("start_dt", timestamp(time));
        JsonArray transfers = new JsonArray();
        int duration = 0;
        for (int i = 0; i < flight.legs.length; i++) {
            time.add(Calendar.MINUTE, flight.legs[i]);
            duration += flight.legs[i];
            if (i < flight.transfers.length) {
                Transfer transfer = flight.transfers[i];
                JsonObject t = new JsonObject();
                t.addProperty("iata_from", transfer.airport);
                t.addProperty("iata_to", transfer.airport);
                t.addProperty("wait_time", transfer.wait);
                t.addProperty("start_dt", timestamp(time));
                time.add(Calendar.MINUTE, transfer.wait);
                duration += transfer.wait;
                t.addProperty("end_dt", timestamp(time));
                transfers.add(t);
                directories.addPlace(transfer.airport);
            }
        }
        json.addProperty("end_dt", timestamp(time));
        json.addProperty("duration", duration);
        json.add("transfers", transfers);
        directories.addPlace(flight.from);
        directories.addPlace(flight.to);
        directories.addAirline(flight.airline);
        return json;
    }

    // One flight with its times today (the app finds its next day in service from its days), with
    // both ends named in the language.
    private JsonObject flightData(Flight flight, String lang) {
        JsonObject flightJson = flightJson(flight, Calendar.getInstance(), flight.price, new Directories());
        JsonObject result = new JsonObject();
        result.add("flight", flightJson);
        result.add("origin", pointDescription(flight.from, lang));
        result.add("destination", pointDescription(flight.to, lang));
        return result;
    }

    private JsonObject pointDescription(String airport, String lang) {
        City city = cityOfAirport(airport);
        boolean ru = "ru".equals(lang);
        JsonObject point = new JsonObject();
        point.add("airport", named(airport, lang, ru ? data.airports.get(airport).ru : data.airports.get(airport).en));
        point.add("city", named(city.iata, lang, ru ? city.ru : city.en));
        JsonObject country = named(null, lang, ru ? city.country_ru : city.country_en);
        country.addProperty("iso", city.iso);
        point.add("country", country);
        return point;
    }

    private static JsonObject named(String iata, String lang, String name) {
        JsonObject json = new JsonObject();
        if (iata != null) {
            json.addProperty("iata", iata);
        }
        json.addProperty("locale", lang);
        json.addProperty("name", name);
        return json;
    }

    private Flight findFlight(String airline, int number) {
        for (Flight flight : data.flights) {
            if (flight.airline.equals(airline) && flight.number == number) {
                return flight;
            }
        }
        return null;
    }

    private Set<String> airportsOf(String code) {
        Set<String> airports = new LinkedHashSet<>();
        for (City city : data.cities) {
            if (city.iata.equals(code)) {
                airports.addAll(city.airports);
            }
        }
        if (code != null && data.airports.containsKey(code)) {
            airports.add(code);
        }
        return airports;
    }

    private City cityOfAirport(String airport) {
        for (City city : data.cities) {
            if (city.airports.contains(airport)) {
                return city;
            }
        }
        return null;
    }

    private City city(String code) {
        for (City city : data.cities) {
            if (city.iata.equals(code)) {
                return city;
            }
        }
        return cityOfAirport(code);
    }

    /** The directories of a time table: each place (city or airport) and airline it names. */
    private class Directories {
        final JsonObject json = new JsonObject();

        Directories() {
            json.add("places", new JsonObject());
            json.add("airlines", new JsonObject());
        }

        void addPlace(String code) {
            City city = city(code);
            Name airport = data.airports.get(code);
            JsonObject place = new JsonObject();
            place.add("nom", airport != null ? name(airport.ru, airport.en) : name(city.ru, city.en));
            place.add("city", name(city.ru, city.en));
            place.add("country", name(city.country_ru, city.country_en));
            json.getAsJsonObject("places").add(code, place);
        }

        void addAirline(String code) {
            JsonObject airline = new JsonObject();
            airline.addProperty("name", data.airlines.get(code));
            json.getAsJsonObject("airlines").add(code, airline);
        }
    }

    // "1111100" (Monday first) as "mon=>true,...,sun=>false".
    static String days(String flags) {
        StringBuilder days = new StringBuilder();
        for (int i = 0; i < WEEK.length; i++) {
            days.append(i == 0 ? "" : ",").append(WEEK[i]).append("=>").append(flags.charAt(i) == '1');
        }
        return days.toString();
    }

    // The next date, from today on, that falls on the given "MM-dd".
    static Calendar nextDate(String monthDay) {
        Calendar today = Calendar.getInstance();
        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(today.get(Calendar.YEAR), Integer.parseInt(monthDay.substring(0, 2)) - 1,
                Integer.parseInt(monthDay.substring(3, 5)));
        Calendar todayStart = Calendar.getInstance();
        todayStart.clear();
        todayStart.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        if (date.before(todayStart)) {
            date.add(Calendar.YEAR, 1);
        }
        return date;
    }

    private static Calendar at(Calendar date, String hoursMinutes) {
        Calendar time = Calendar.getInstance();
        time.clear();
        time.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH),
                Integer.parseInt(hoursMinutes.substring(0, 2)), Integer.parseInt(hoursMinutes.substring(3, 5)));
        return time;
    }

    private static String timestamp(Calendar time) {
        return format("yyyy-MM-dd'T'HH:mm:ss'Z'", time.getTime());
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.ROOT).format(date);
    }

    private static JsonObject name(String ru, String en) {
        JsonObject name = new JsonObject();
        name.addProperty("ru", ru);
        name.addProperty("en", en);
        return name;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject answer = status("ok");
        answer.add("data", data);
        return answer;
    }

    private static JsonObject status(String code) {
        JsonObject status = new JsonObject();
        status.addProperty("code", code);
        JsonObject answer = new JsonObject();
        answer.add("status", status);
        return answer;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }
}

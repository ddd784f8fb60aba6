// Stand-in for the app's HTTPS server (not available here); see the class comment.
package com.welvarex.victoglobal.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's HTTPS server (not available here): an HttpsServer on 127.0.0.1 (ephemeral
 * port; key store stub-server.jks, CN localhost, from the folder of javax.net.ssl.trustStore, else
 * target/) answering the four pages
 * RequestHttpsURLConnection calls under {@link #url()}:
 * <ul>
 * <li>GameList_Json_EN.jsp?start_date=yyMMddHHmm&amp;end_date=yyMMddHHmm: {"GameList":[game...]}
 * with the listed games whose Seoul kick-off lies in the range (both ends included); with no query,
 * every listed game.</li>
 * <li>OverseasDividendCompany_Json.jsp?GameNumber=&amp;GameYear=&amp;GameRound=:
 * {"OverseasDividend":[average, company...]}; an empty list when the game is unknown or its
 * markets are not open yet (kick-off three or more days ahead).</li>
 * <li>Record_Json_EN.jsp?gamekey=: the teams' recent, home/away and league lists, the last five
 * meetings and their statistics, from games played before that game; {} for an unknown key.</li>
 * <li>POST Verify.jsp (form uuid, google_json, signature, cost): {"Result":n} from
 * {@link #verify}.</li>
 * </ul>
 * The data are made when the server starts, relative to that day in Seoul: four leagues play one
 * game a day from three days ago to three days ahead (the listed games), and 26 weeks of weekly
 * league games plus a fortnightly cross-league "UCL" game make the history. A game counts as played
 * two hours after kick-off; its score, the AI numbers and the odds all come from the teams'
 * strengths and a random generator seeded by the game key.
 */
public class StubServer {

    static final ZoneId SEOUL = ZoneId.of("Asia/Seoul");
    static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyMMddHHmm");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyMMdd");

    static final String[] LEAGUES = {"EPL", "LaLiga", "Bundesliga", "SerieA"};
    /** Seoul kick-off time (HHmm) of each league's games. */
    static final int[] KICK_OFF = {2100, 430, 2330, 245};
    static final String CUP = "UCL";
    static final int CUP_KICK_OFF = 400;
    static final int LISTED_DAYS = 3;
    static final int HISTORY_WEEKS = 26;

    /** Names VictoImageFactory maps to logos, with each one's bookmaker margin. */
    static final String[] COMPANIES = {"Bet 365(England)", "William Hill", "sbobet", "bwin", "12bet.com"};
    static final double[] MARGINS = {1.05, 1.06, 1.07, 1.05, 1.08};

    /** Team name, league index, stadium and strength. VictoImageFactory knows all but Nottingham Forest. */
    static final Team[] TEAMS = {
            new Team("Arsenal", 0, "Emirates Stadium", 84),
            new Team("Chelsea FC", 0, "Stamford Bridge", 80),
            new Team("Tottenham Hotspur", 0, "Tottenham Hotspur Stadium", 78),
            new Team("Nottingham Forest", 0, "City Ground", 70),
            new Team("Real Madrid", 1, "Santiago Bernabeu", 88),
            new Team("Barcelona", 1, "Camp Nou", 86),
            new Team("Sevilla", 1, "Ramon Sanchez Pizjuan", 74),
            new Team("Bayern Munich", 2, "Allianz Arena", 89),
            new Team("Borussia Dortmund", 2, "Signal Iduna Park", 80),
            new Team("RB Leipzig", 2, "Red Bull Arena", 77),
            new Team("Juventus", 3, "Allianz Stadium", 82),
            new Team("AC Milan", 3, "San Siro", 79),
            new Team("Napoli", 3, "Stadio Diego Armando Maradona", 78),
    };

    /** While true, the game-list page answers HTTP 503 with no body, so the app's request gives null. */
    public volatile boolean gameListDown;

    private final List<Match> matches = new ArrayList<>();
    private HttpsServer server;

    public static StubServer start() throws Exception {
        return new StubServer().listen();
    }

    /** Makes the data relative to {@link #now()}'s day and starts serving; returns this. */
    public StubServer listen() throws Exception {
        makeMatches(now().toLocalDate());

        String trustStore = System.getProperty("javax.net.ssl.trustStore");
        File dir = trustStore != null ? new File(trustStore).getAbsoluteFile().getParentFile() : new File("target");
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(new File(dir, "stub-server.jks"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/VicTo_Global/", this::answer);
        server.start();
        return this;
    }

    /** The base URL to put in RequestHttpsURLConnection.strDomain. */
    public String url() {
        return "https://localhost:" + server.getAddress().getPort() + "/VicTo_Global";
    }

    public void stop() {
        server.stop(0);
    }

    /** The current time in Seoul; the data are made around its day and games count as played from it. */
    protected LocalDateTime now() {
        return LocalDateTime.now(SEOUL);
    }

    /**
     * The Verify.jsp result for a purchase; 0 means paid. This stand-in cannot check Google's
     * signature, so it answers 1 (not verified). Only a test subclass can answer 0.
     */
    protected int verify(String uid, String json, String signature, String cost) {
        return 1;
    }

    // ---- HTTP ----------------------------------------------------------------------------------

    private void answer(HttpExchange exchange) throws IOException {
        String page = exchange.getRequestURI().getPath().substring("/VicTo_Global/".length());
        int status = 200;
        String body;
        try {
            if (page.equals("Verify.jsp")) {
                if (!exchange.getRequestMethod().equals("POST")) {
                    throw new IllegalArgumentException("POST only");
                }
                byte[] form = exchange.getRequestBody().readAllBytes();
                Map<String, String> f = parse(new String(form, StandardCharsets.UTF_8));
                JsonObject result = new JsonObject();
                result.addProperty("Result", verify(f.get("uuid"), f.get("google_json"), f.get("signature"), f.get("cost")));
                body = result.toString();
            } else {
                Map<String, String> q = parse(exchange.getRequestURI().getRawQuery());
                if (page.equals("GameList_Json_EN.jsp")) {
                    if (gameListDown) {
                        status = 503;
                        body = "";
                    } else {
                        body = gameList(q.get("start_date"), q.get("end_date")).toString();
                    }
                } else if (page.equals("OverseasDividendCompany_Json.jsp")) {
                    body = odds(Integer.parseInt(q.get("GameYear")), Integer.parseInt(q.get("GameRound")),
                            Integer.parseInt(q.get("GameNumber"))).toString();
                } else if (page.equals("Record_Json_EN.jsp")) {
                    body = record(Integer.parseInt(q.get("gamekey"))).toString();
                } else {
                    status = 404;
                    body = "";
                }
            }
        } catch (RuntimeException e) {
            // a missing or malformed parameter
            status = 400;
            body = "";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Splits "a=1&b=2" (URL-encoded values) into a map; null or "" gives an empty map. */
    private static Map<String, String> parse(String query) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    // ---- answers -------------------------------------------------------------------------------

    /** The listed games whose Seoul kick-off (yyMMddHHmm) is within [start, end]; all with no range. */
    JsonObject gameList(String start, String end) {
        boolean all = start == null && end == null;
        long from = all ? 0 : Long.parseLong(start);
        long to = all ? 0 : Long.parseLong(end);
        LocalDateTime now = now();
        JsonArray games = new JsonArray();
        for (Match m : matches) {
            long kickOff = Long.parseLong(m.kickOff.format(MINUTE));
            if (m.listed && (all || (kickOff >= from && kickOff <= to))) {
                games.add(gameJson(m, m.playedBy(now)));
            }
        }
        JsonObject set = new JsonObject();
        set.add("GameList", games);
        return set;
    }

    JsonObject gameJson(Match m, boolean played) {
        JsonObject o = new JsonObject();
        o.addProperty("game_key", m.key);
        o.addProperty("game_year", m.kickOff.getYear());
        o.addProperty("game_round", m.round);
        o.addProperty("game_number", m.number);
        // yyMMdd: the app replaces it with yyMMddHHmm after its time-zone shift, which no longer
        // fits an int after 2021
        o.addProperty("game_date", Integer.parseInt(m.kickOff.format(DAY)));
        o.addProperty("game_month", m.kickOff.getMonthValue());
        o.addProperty("game_day", m.kickOff.getDayOfMonth());
        o.addProperty("game_time", m.kickOff.getHour() * 100 + m.kickOff.getMinute());
        o.addProperty("league_name", m.league);
        o.addProperty("home_team", m.home.name);
        o.addProperty("away_team", m.away.name);
        o.addProperty("win_percent", String.valueOf(m.percent[0]));
        o.addProperty("draw_percent", String.valueOf(m.percent[1]));
        o.addProperty("lose_percent", String.valueOf(m.percent[2]));
        o.addProperty("AI1_main", m.pick[0]);
        o.addProperty("AI1_sub", m.pick[1]);
        o.addProperty("AI2_main", outcome(m.aiHomeGoals, m.aiAwayGoals));
        o.addProperty("AI2_home_score", m.aiHomeGoals);
        o.addProperty("AI2_away_score", m.aiAwayGoals);
        o.addProperty("proto_result", played ? result(m, m.home) : "");
        // 0: the main pick hit, 1: the sub pick hit, 2: both missed, -1: not played yet
        String outcome = outcome(m.homeGoals, m.awayGoals);
        o.addProperty("combohitmain", !played ? -1 : outcome.equals(m.pick[0]) ? 0 : outcome.equals(m.pick[1]) ? 1 : 2);
        o.addProperty("stadium_name", m.home.stadium);
        return o;
    }

    JsonObject odds(int year, int round, int number) {
        JsonArray rows = new JsonArray();
        for (Match m : matches) {
            if (m.kickOff.getYear() == year && m.round == round && m.number == number && m.marketsOpen) {
                double[][] start = new double[COMPANIES.length + 1][];
                double[][] end = new double[COMPANIES.length + 1][];
                dividends(m, start, end);
                for (int c = 0; c <= COMPANIES.length; c++) {
                    JsonObject row = new JsonObject();
                    row.addProperty("GameCompany", c == 0 ? "Average" : COMPANIES[c - 1]);
                    String[] outcomes = {"Win", "Draw", "Lose"};
                    for (int i = 0; i < 3; i++) {
                        row.addProperty("StreamAverage" + outcomes[i] + "Dividend", flag(start[c][i], end[c][i]));
                        row.addProperty("StartAverage" + outcomes[i] + "Dividend", start[c][i]);
                        row.addProperty("EndAverage" + outcomes[i] + "Dividend", end[c][i]);
                    }
                    rows.add(row);
                }
            }
        }
        JsonObject set = new JsonObject();
        set.add("OverseasDividend", rows);
        return set;
    }

    /** Row 0 is the companies' average, row c the company COMPANIES[c - 1]: win, draw, lose. */
    static void dividends(Match m, double[][] start, double[][] end) {
        Random random = new Random(m.key * 31L);
        start[0] = new double[3];
        end[0] = new double[3];
        for (int c = 1; c <= COMPANIES.length; c++) {
            start[c] = new double[3];
            end[c] = new double[3];
            for (int i = 0; i < 3; i++) {
                start[c][i] = round2(100.0 / m.percent[i] / MARGINS[c - 1] * (0.97 + 0.06 * random.nextDouble()));
                end[c][i] = round2(start[c][i] * (1 + 0.03 * (random.nextInt(5) - 2)));
                start[0][i] += start[c][i] / COMPANIES.length;
                end[0][i] += end[c][i] / COMPANIES.length;
            }
        }
        for (int i = 0; i < 3; i++) {
            start[0][i] = round2(start[0][i]);
            end[0][i] = round2(end[0][i]);
        }
    }

    JsonObject record(int key) {
        Match game = null;
        for (Match m : matches) {
            if (m.key == key) {
                game = m;
            }
        }
        JsonObject set = new JsonObject();
        if (game == null) {
            return set;
        }
        LocalDateTime now = now();
        List<Match> before = new ArrayList<>();
        for (Match m : matches) {
            if (m.playedBy(now) && m.kickOff.isBefore(game.kickOff)) {
                before.add(m);
            }
        }
        before.sort(Comparator.comparing((Match m) -> m.kickOff).reversed());
        Team home = game.home;
        Team away = game.away;
        List<Match> h2h = new ArrayList<>();
        List<List<Match>> lists = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            lists.add(new ArrayList<Match>());
        }
        for (Match m : before) {
            add(lists.get(0), m, m.home == home || m.away == home, 10);
            add(lists.get(1), m, m.home == home, 10);
            add(lists.get(2), m, m.home == home && m.league.equals(game.league), 10);
            add(lists.get(3), m, m.home == away || m.away == away, 10);
            add(lists.get(4), m, m.away == away, 10);
            add(lists.get(5), m, m.away == away && m.league.equals(game.league), 10);
            add(h2h, m, (m.home == home && m.away == away) || (m.home == away && m.away == home), 5);
        }
        String[] names = {"HomeTeam", "HomeTeamHome", "HomeTeamHomeLeague", "AwayTeam", "AwayTeamAway", "AwayTeamAwayLeague"};
        for (int i = 0; i < 6; i++) {
            set.add(names[i], recordItems(lists.get(i), i < 3 ? home : away));
        }
        set.add("HeadToHead", recordItems(h2h, home));
        JsonArray statistics = new JsonArray();
        statistics.add(statistics(h2h, home));
        set.add("HeadToHeadStatistics", statistics);
        return set;
    }

    private static void add(List<Match> list, Match m, boolean wanted, int limit) {
        if (wanted && list.size() < limit) {
            list.add(m);
        }
    }

    /** Results are seen from side's view ("승", "무", "패"); the score is the row's home:away. */
    static JsonArray recordItems(List<Match> list, Team side) {
        JsonArray items = new JsonArray();
        for (Match m : list) {
            double[][] start = new double[COMPANIES.length + 1][];
            double[][] end = new double[COMPANIES.length + 1][];
            dividends(m, start, end);
            int goals = m.homeGoals + m.awayGoals;
            JsonObject o = new JsonObject();
            o.addProperty("game_result", result(m, side));
            o.addProperty("game_league", m.league);
            o.addProperty("result_sum", String.valueOf(goals));
            o.addProperty("win_dividend", String.format(Locale.ROOT, "%.2f", end[0][0]));
            o.addProperty("draw_dividend", String.format(Locale.ROOT, "%.2f", end[0][1]));
            o.addProperty("lose_dividend", String.format(Locale.ROOT, "%.2f", end[0][2]));
            // under/over 2.5 goals
            o.addProperty("result_under", goals < 3 ? 1 : 0);
            o.addProperty("result_over", goals < 3 ? "0" : "1");
            o.addProperty("game_date", m.kickOff.format(DAY));
            o.addProperty("home_team", m.home.name);
            o.addProperty("away_team", m.away.name);
            items.add(o);
        }
        return items;
    }

    /** Counts, sums, averages and percentages over the meetings, seen from home's side. */
    static JsonObject statistics(List<Match> h2h, Team home) {
        int win = 0, draw = 0, lose = 0, under = 0, over = 0, homeSum = 0, awaySum = 0;
        for (Match m : h2h) {
            int scored = m.home == home ? m.homeGoals : m.awayGoals;
            int conceded = m.home == home ? m.awayGoals : m.homeGoals;
            win += scored > conceded ? 1 : 0;
            draw += scored == conceded ? 1 : 0;
            lose += scored < conceded ? 1 : 0;
            under += scored + conceded < 3 ? 1 : 0;
            over += scored + conceded < 3 ? 0 : 1;
            homeSum += scored;
            awaySum += conceded;
        }
        int n = h2h.size();
        JsonObject o = new JsonObject();
        o.addProperty("win_count", win);
        o.addProperty("draw_count", draw);
        o.addProperty("lose_count", lose);
        o.addProperty("score_under_count", under);
        o.addProperty("score_over_count", over);
        o.addProperty("home_score_sum", homeSum);
        o.addProperty("away_score_sum", awaySum);
        o.addProperty("home_score_avg", n == 0 ? 0 : round2((double) homeSum / n));
        o.addProperty("away_score_avg", n == 0 ? 0 : round2((double) awaySum / n));
        o.addProperty("win_percent", n == 0 ? 0 : round1(100.0 * win / n));
        o.addProperty("draw_percent", n == 0 ? 0 : round1(100.0 * draw / n));
        o.addProperty("lose_percent", n == 0 ? 0 : round1(100.0 * lose / n));
        o.addProperty("under_percent", n == 0 ? 0 : round1(100.0 * under / n));
        o.addProperty("over_percent", n == 0 ? 0 : round1(100.0 * over / n));
        return o;
    }

    // ---- data ----------------------------------------------------------------------------------

    private void makeMatches(LocalDate today) {
        matches.clear();
        for (int day = -7 * HISTORY_WEEKS; day <= LISTED_DAYS; day++) {
            boolean listed = day >= -LISTED_DAYS;
            LocalDate date = today.plusDays(day);
            if (listed || day % 7 == 0) {
                for (int league = 0; league < LEAGUES.length; league++) {
                    // the league's ordered pairs in turn, one a game day
                    List<Team[]> pairs = new ArrayList<>();
                    for (Team a : TEAMS) {
                        for (Team b : TEAMS) {
                            if (a != b && a.league == league && b.league == league) {
                                pairs.add(new Team[]{a, b});
                            }
                        }
                    }
                    Team[] pair = pairs.get(Math.floorMod(day, pairs.size()));
                    matches.add(new Match(date, KICK_OFF[league], league + 1, LEAGUES[league], pair[0], pair[1], listed, day < LISTED_DAYS));
                }
            } else if (day % 14 == -10) {
                Team home = TEAMS[Math.floorMod(day, TEAMS.length)];
                int a = Math.floorMod(day + 4, TEAMS.length);
                while (TEAMS[a].league == home.league) {
                    a = (a + 1) % TEAMS.length;
                }
                matches.add(new Match(date, CUP_KICK_OFF, LEAGUES.length + 1, CUP, home, TEAMS[a], false, true));
            }
        }
        // the game list is answered in kick-off order, as the app groups its rows by day
        matches.sort(Comparator.comparing((Match m) -> m.kickOff));
    }

    static String outcome(int homeGoals, int awayGoals) {
        return homeGoals > awayGoals ? "1" : homeGoals == awayGoals ? "X" : "2";
    }

    /** e.g. "승(2:1)" when side won 2:1 at home, "패(2:1)" when side was the away team. */
    static String result(Match m, Team side) {
        int scored = m.home == side ? m.homeGoals : m.awayGoals;
        int conceded = m.home == side ? m.awayGoals : m.homeGoals;
        String word = scored > conceded ? "승" : scored == conceded ? "무" : "패";
        return word + "(" + m.homeGoals + ":" + m.awayGoals + ")";
    }

    static String flag(double start, double end) {
        return end > start ? "U" : end < start ? "D" : "-";
    }

    static double round2(double value) {
        return Math.round(value * 100) / 100.0;
    }

    static double round1(double value) {
        return Math.round(value * 10) / 10.0;
    }

    static class Team {
        final String name;
        final int league;
        final String stadium;
        final int strength;

        Team(String name, int league, String stadium, int strength) {
            this.name = name;
            this.league = league;
            this.stadium = stadium;
            this.strength = strength;
        }
    }

    static class Match {
        final int key;
        final int round;
        final int number;
        final LocalDateTime kickOff;
        final String league;
        final Team home;
        final Team away;
        /** In the game list (the days around today), not only in the history. */
        final boolean listed;
        /** Odds are quoted up to two days ahead. */
        final boolean marketsOpen;
        /** Home win, draw and away win chances in percent, and the main and sub AI picks. */
        final int[] percent;
        final String[] pick;
        final int aiHomeGoals;
        final int aiAwayGoals;
        final int homeGoals;
        final int awayGoals;

        /** The key is year (4 digits), round (the day of the year, 3) and number (2): 202635102. */
        Match(LocalDate date, int time, int number, String league, Team home, Team away, boolean listed, boolean marketsOpen) {
            this.round = date.getDayOfYear();
            this.number = number;
            this.key = date.getYear() * 100000 + round * 100 + number;
            this.kickOff = date.atTime(time / 100, time % 100);
            this.league = league;
            this.home = home;
            this.away = away;
            this.listed = listed;
            this.marketsOpen = marketsOpen;

            int edge = home.strength - away.strength + 5;
            int win = Math.max(10, Math.min(80, 45 + edge * 3 / 2));
            int lose = Math.max(10, Math.min(80, 30 - edge * 3 / 2));
            percent = new int[]{win, 100 - win - lose, lose};
            String[] outcomes = {"1", "X", "2"};
            int main = 0;
            for (int i = 1; i < 3; i++) {
                main = percent[i] > percent[main] ? i : main;
            }
            int sub = main == 0 ? 1 : 0;
            for (int i = 0; i < 3; i++) {
                sub = i != main && percent[i] > percent[sub] ? i : sub;
            }
            pick = new String[]{outcomes[main], outcomes[sub]};

            double homeExpected = Math.max(0.3, 1.5 + (home.strength - away.strength) / 15.0);
            double awayExpected = Math.max(0.3, 1.1 + (away.strength - home.strength) / 15.0);
            aiHomeGoals = (int) Math.round(homeExpected);
            aiAwayGoals = (int) Math.round(awayExpected);
            Random random = new Random(key);
            homeGoals = poisson(random, homeExpected);
            awayGoals = poisson(random, awayExpected);
        }

        boolean playedBy(LocalDateTime now) {
            return !kickOff.plusHours(2).isAfter(now);
        }

        static int poisson(Random random, double mean) {
            double limit = Math.exp(-mean);
            double product = random.nextDouble();
            int goals = 0;
            while (product > limit) {
                product *= random.nextDouble();
                goals++;
            }
            return goals;
        }
    }
}

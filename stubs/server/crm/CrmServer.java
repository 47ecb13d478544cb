// Stand-in for the app's CRM server, written for this project's tests and start; not the real server.
// A small com.sun.net.httpserver server on 127.0.0.1 that answers the URLs the app calls with the
// fields the app reads, computed from the seed data in crm/seed.json (kept in memory, changes kept
// while the process runs). Dates in the seed are day offsets from today, made real at load.
package crm;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class CrmServer {
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-uuuu");
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("dd-MM-uuuu HH:mm");
    static final DateTimeFormatter LOOSE_DAY = DateTimeFormatter.ofPattern("d-M-uuuu").withResolverStyle(ResolverStyle.STRICT);
    static final Map<String, byte[]> images = new ConcurrentHashMap<>();
    static String base;
    static JSONArray users, dealers, leads, fsrs, leaves, attendance, sales;
    static final Set<LocalDate> holidays = new HashSet<>();

    public static synchronized String start() {
        String running = System.getProperty("evritix.server");
        if (running != null) return running;
        try {
            load();
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            server.createContext("/", CrmServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "crm-stand-in");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort();
            System.setProperty("evritix.server", base);
            return base;
        } catch (Exception e) {
            throw new IllegalStateException("the CRM stand-in did not start", e);
        }
    }

    public static void main(String[] a) throws Exception {
        System.out.println(start());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- seed
    static void load() throws Exception {
        JSONObject seed = new JSONObject(new String(readAll(CrmServer.class.getResourceAsStream("/crm/seed.json")), StandardCharsets.UTF_8));
        users = seed.getJSONArray("users");
        dealers = seed.getJSONArray("dealers");
        leads = seed.getJSONArray("leads");
        fsrs = seed.getJSONArray("fsrs");
        leaves = seed.getJSONArray("leaves");
        sales = seed.getJSONArray("sales");
        JSONArray hs = seed.getJSONArray("holidays");
        for (int i = 0; i < hs.length(); i++) holidays.add(LocalDate.now().plusDays(hs.getInt(i)));
        for (JSONObject u : list(users, null, null)) u.put("joined", day(u.getInt("joined")));
        for (JSONObject l : list(leads, null, null)) {
            l.put("assigndate", stamp(l.getString("assigned")));
            l.put("atd", l.has("attended") ? stamp(l.getString("attended")) : "NA");
            l.put("closedate", l.has("closed") ? stamp(l.getString("closed")) : "NA");
            l.put("warrantystartdate", l.has("wstart") ? day(l.getInt("wstart")) : "");
            l.put("warrantyenddate", l.has("wend") ? day(l.getInt("wend")) : "");
        }
        for (JSONObject f : list(fsrs, null, null)) f.put("date", day(f.getInt("day")));
        for (JSONObject l : list(leaves, null, null)) {
            l.put("from", day(l.getInt("from")));
            l.put("to", day(l.getInt("to")));
        }
        // attendance: ranges of working days (Sundays, holidays and granted leave days skipped),
        // single days as given; a later entry for the same user and day replaces an earlier one
        Map<String, JSONObject> days = new LinkedHashMap<>();
        JSONArray as = seed.getJSONArray("attendance");
        for (int i = 0; i < as.length(); i++) {
            JSONObject a = as.getJSONObject(i);
            int from = a.getInt("from"), to = a.getInt("to");
            for (int d = from; d <= to; d++) {
                LocalDate date = LocalDate.now().plusDays(d);
                if (from != to && (!workingDay(date) || onLeave(a.getString("userid"), date))) continue;
                days.put(a.getString("userid") + " " + date, obj("userid", a.getString("userid"), "date", DAY.format(date),
                        "in", a.getString("in"), "out", a.getString("out")));
            }
        }
        attendance = new JSONArray(new ArrayList<>(days.values()));
        JSONObject imgs = seed.getJSONObject("images");
        for (Iterator<String> it = imgs.keys(); it.hasNext(); ) {
            String name = it.next();
            images.put(name, png(Integer.parseInt(imgs.getString(name), 16)));
        }
    }

    static String day(int offset) { return DAY.format(LocalDate.now().plusDays(offset)); }

    // "<day offset> HH:mm" -> "dd-MM-yyyy HH:mm"
    static String stamp(String spec) {
        String[] p = spec.trim().split("\\s+");
        return STAMP.format(LocalDate.now().plusDays(Integer.parseInt(p[0])).atTime(LocalTime.parse(p[1])));
    }

    // a tiny solid-colour 8x8 PNG: rows of a filter byte and 8 RGB pixels
    static byte[] png(int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream(), png = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int i = 0; i < 8 * 25; i++) z.write(i % 25 == 0 ? 0 : rgb >> (16 - 8 * ((i % 25 - 1) % 3)) & 255);
        }
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, 8, 0, 0, 0, 8, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return png.toByteArray();
    }

    static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt(data.length);
        out.write(t);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }

    // ---------------------------------------------------------------- HTTP
    static void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/images/")) {
                body = images.get(path.substring("/images/".length()));
                if (body == null) {
                    code = 404;
                    body = new byte[0];
                }
                type = path.endsWith(".png") ? "image/png" : "image/jpeg";
            } else {
                Req r = new Req(ex);
                JSONObject answer;
                synchronized (CrmServer.class) {
                    answer = route(r);
                }
                if (answer == null) {
                    code = 404;
                    answer = err("Unknown endpoint " + r.route);
                }
                body = answer.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            code = 500;
            body = ("{\"success\":\"error\",\"msg\":" + JSONObject.quote(String.valueOf(e)) + "}").getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A request: its route ("json/leads.php", or for /index.php?a/b/arg "a/b" and arg), its parameters and files. */
    static class Req {
        String route, arg = "";
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        Req(HttpExchange ex) throws IOException {
            String path = ex.getRequestURI().getPath(), q = ex.getRequestURI().getRawQuery();
            if (path.equals("/index.php") && q != null) {
                int amp = q.indexOf('&');
                String[] seg = (amp < 0 ? q : q.substring(0, amp)).split("/");
                route = seg.length > 1 ? seg[0] + "/" + seg[1] : seg[0];
                arg = seg.length > 2 ? decode(seg[2]) : "";
                q = amp < 0 ? null : q.substring(amp + 1);
            } else {
                route = path.substring(1);
            }
            form(q);
            byte[] body = readAll(ex.getRequestBody());
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
            if (ct.toLowerCase().startsWith("multipart/") && b.find()) multipart(body, b.group(1));
            else if (body.length > 0) form(new String(body, StandardCharsets.UTF_8));
        }

        void form(String s) {
            if (s == null) return;
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                p.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }

        void multipart(byte[] b, String boundary) {
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(b, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;
                int next = indexOf(b, delim, start), headEnd = indexOf(b, blank, start);
                if (next < 0 || headEnd < 0 || headEnd > next) break;
                String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] data = Arrays.copyOfRange(b, headEnd + 4, Math.max(headEnd + 4, next - 2));
                String name = attr(head, "name"), file = attr(head, "filename");
                if (name != null && file != null) files.put(name, data);
                else if (name != null) p.put(name, new String(data, StandardCharsets.UTF_8));
                pos = next;
            }
        }

        String get(String key) { return p.containsKey(key) ? p.get(key).trim() : ""; }
    }

    static String attr(String head, String key) {
        Matcher m = Pattern.compile("(?i)[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    static int indexOf(byte[] b, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= b.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (b[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    static String decode(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }

    static JSONObject route(Req r) throws Exception {
        switch (r.route) {
            case "json/signin.php": return signin(r);
            case "json/profile.php": return profile(r);
            case "json/inattendance.php": return markIn(r);
            case "json/outattendance.php": return markOut(r);
            case "json/leads.php": return leadList(r);
            case "json/leaddetails.php": return leadDetails(r);
            case "json/acceptdeny.php": return acceptDeny(r);
            case "json/leadprocess.php": return progress(r);
            case "aclass/gettranferdata": return transferList(r);
            case "aclass/posttranferdata": return transfer(r);
            case "json/addfsr.php": return addFsr(r);
            case "json/uploadimage.php": return uploadImage(r);
            case "json/uploadfsr4.php": return uploadFsr4(r);
            case "json/fsrlist.php": return fsrList(r);
            case "json/engrating.php": return rating(r);
            case "json/empperformance.php": return performance(r);
            case "json/userlist.php": return userList(r);
            case "json/attendancereport.php": return attendanceReport(r);
            case "json/leave.php": return applyLeave(r);
            case "json/leave_list.php": return leaveList(r);
            case "json/leavebalancereport.php": return obj("result", balance(r.get("uid")));
            case "json/rejectleave.php":
            case "servicemanager/rejectleave.php": return decideLeave(r);
            case "json/emp_leaves.php": return empLeaves(r);
            case "dealer/dealerLogin": return dealerLogin(r);
            case "dealer/dealerSellList": return dealerSales(r);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- users
    static JSONObject signin(Req r) throws Exception {
        JSONObject u = byEmail(users, r.get("email"));
        if (u == null || !u.getString("password").equals(r.p.get("password"))) return obj("success", "Error in Login");
        JSONObject today = find(attendance, "userid", u.getString("id"), "date", DAY.format(LocalDate.now()));
        String attend = today == null ? "no" : today.getString("out").isEmpty() ? "in" : "out";
        return pick(obj("success", "Login Success", "attend", attend), u, "userid=id", "name", "city", "state", "mobile", "email", "address", "role");
    }

    static JSONObject profile(Req r) throws Exception {
        JSONObject u = find(users, "id", r.get("userid"));
        if (u == null) return obj("success", "error", "msg", "Unknown user", "result", new JSONArray());
        return rows(obj("id", u.getString("id"), "name", u.getString("name"), "email", u.getString("email"), "mobile", u.getString("mobile"),
                "state", u.getString("state"), "city", u.getString("city"), "address", u.getString("address"), "image", url(u.getString("image"))));
    }

    static JSONObject userList(Req r) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject u : list(users, "manager", r.get("userid")))
            if (u.getString("role").equals("engineer"))
                out.add(obj("id", u.getString("id"), "name", u.getString("name"), "city", u.getString("city"), "image", url(u.getString("image"))));
        return rows(out);
    }

    static JSONObject dealerLogin(Req r) throws Exception {
        JSONObject d = byEmail(dealers, r.get("email"));
        if (d == null || !d.getString("password").equals(r.p.get("password"))) return err("Invalid email or password");
        return obj("success", "success", "did", d.getString("id"), "name", d.getString("name"));
    }

    static JSONObject dealerSales(Req r) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : list(sales, "dealer", r.arg))
            out.add(obj("id", s.getString("id"), "customer", s.getString("customer"), "mobile", s.getString("mobile"),
                    "serialnumber", s.getString("serial"), "invoice", url(s.getString("invoice")), "modelnumber", s.getString("model"),
                    "gstnumber", s.getString("gst")));
        if (out.isEmpty()) return obj("success", "error", "msg", "No warranty documents found", "result", new JSONArray());
        return obj("success", "success", "result", new JSONArray(out));
    }

    // ---------------------------------------------------------------- attendance
    static JSONObject markIn(Req r) throws Exception {
        String uid = r.get("userid");
        if (find(users, "id", uid) == null) return err("Unknown user");
        String today = DAY.format(LocalDate.now());
        if (find(attendance, "userid", uid, "date", today) == null)
            attendance.put(obj("userid", uid, "date", today, "in", LocalTime.now().withSecond(0).withNano(0).toString(), "out", ""));
        return obj("success", "success", "msg", "Attendance marked in");
    }

    static JSONObject markOut(Req r) throws Exception {
        JSONObject a = find(attendance, "userid", r.get("userid"), "date", DAY.format(LocalDate.now()));
        if (a == null) return err("Mark your attendance in first");
        a.put("out", LocalTime.now().withSecond(0).withNano(0).toString());
        return obj("success", "success", "msg", "Attendance marked out");
    }

    static boolean workingDay(LocalDate d) { return d.getDayOfWeek() != DayOfWeek.SUNDAY && !holidays.contains(d); }

    static boolean onLeave(String uid, LocalDate d) throws Exception {
        for (JSONObject l : list(leaves, "userid", uid))
            if (l.getString("status").equals("GRANTED") && !d.isBefore(date(l.getString("from"))) && !d.isAfter(date(l.getString("to"))))
                return true;
        return false;
    }

    static long worked(JSONObject a) throws Exception {
        if (a.getString("out").isEmpty()) return -1;
        return Duration.between(LocalTime.parse(a.getString("in")), LocalTime.parse(a.getString("out"))).toMinutes();
    }

    // counts over [from, to] for one user: attended days, full days (8 h+), half days (in and out, under 8 h),
    // late days (in after 09:30), days worked on a Sunday/holiday, absent working days before today
    static int[] attendanceCounts(String uid, LocalDate from, LocalDate to) throws Exception {
        int[] c = new int[6];
        JSONObject u = find(users, "id", uid);
        if (u != null && date(u.getString("joined")).isAfter(from)) from = date(u.getString("joined"));
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
            JSONObject a = find(attendance, "userid", uid, "date", DAY.format(d));
            if (a == null) {
                if (workingDay(d) && d.isBefore(LocalDate.now()) && !onLeave(uid, d)) c[5]++;
                continue;
            }
            c[0]++;
            long w = worked(a);
            if (w >= 480) c[1]++;
            else if (w >= 0) c[2]++;
            if (LocalTime.parse(a.getString("in")).isAfter(LocalTime.of(9, 30))) c[3]++;
            if (!workingDay(d)) c[4]++;
        }
        return c;
    }

    static JSONObject attendanceReport(Req r) throws Exception {
        String uid = r.get("uid");
        LocalDate today = LocalDate.now(), first = today.withDayOfMonth(1), last = today.withDayOfMonth(today.lengthOfMonth());
        int sundays = 0, hols = 0, working = 0;
        for (LocalDate d = first; !d.isAfter(today); d = d.plusDays(1)) {
            if (d.getDayOfWeek() == DayOfWeek.SUNDAY) sundays++;
            else if (holidays.contains(d)) hols++;
            else working++;
        }
        int[] c = attendanceCounts(uid, first, today);
        JSONObject b = balance(uid);
        List<JSONObject> mine = list(leaves, "userid", uid);
        String lstatus = "No Leave Applied";
        int latest = -1;
        for (JSONObject l : mine)
            if (Integer.parseInt(l.getString("id")) > latest) {
                latest = Integer.parseInt(l.getString("id"));
                lstatus = l.getString("status");
            }
        return rows(obj("fd", n(c[1]), "hd", n(c[2]), "l", n(c[3]), "c", n(c[4]), "wo", n(sundays), "h", n(hols), "absent", n(c[5]),
                "cl", n(leaveDays(uid, "CL", first, last)), "ml", n(leaveDays(uid, "ML", first, last)),
                "pl", n(leaveDays(uid, "PL", first, last)), "lwp", n(leaveDays(uid, "LWP", first, last)),
                "totattendance", n(c[0]), "cmp_working_day", n(working), "lstatus", lstatus,
                "bleave", b.getString("total_balance_leave"), "bal_cau", b.getString("bal_cau"), "bal_sick", b.getString("bal_sick"),
                "bal_comp", b.getString("comp_off_leave_balance"), "bal_earn", b.getString("earn_leave_balance")));
    }

    // ---------------------------------------------------------------- leaves
    static String kind(String type) {
        String t = type.trim().toLowerCase();
        if (t.startsWith("casual") || t.equals("cl")) return "CL";
        if (t.startsWith("sick") || t.equals("sl")) return "SL";
        if (t.startsWith("earn") || t.startsWith("privilege") || t.equals("el")) return "EL";
        if (t.startsWith("comp") || t.equals("co")) return "CO";
        if (t.startsWith("mat") || t.equals("ml")) return "ML";
        if (t.startsWith("pat") || t.equals("pl")) return "PL";
        if (t.contains("without") || t.equals("lwp")) return "LWP";
        return t.toUpperCase();
    }

    // granted leave days of one kind that fall in [from, to]
    static int leaveDays(String uid, String kind, LocalDate from, LocalDate to) throws Exception {
        int days = 0;
        for (JSONObject l : list(leaves, "userid", uid)) {
            if (!l.getString("status").equals("GRANTED") || !kind(l.getString("leavetype")).equals(kind)) continue;
            for (LocalDate d = date(l.getString("from")); !d.isAfter(date(l.getString("to"))); d = d.plusDays(1))
                if (!d.isBefore(from) && !d.isAfter(to)) days++;
        }
        return days;
    }

    static JSONObject balance(String uid) throws Exception {
        JSONObject u = find(users, "id", uid);
        if (u == null) return err("Unknown user");
        JSONObject q = u.getJSONObject("quota");
        LocalDate jan1 = LocalDate.now().withDayOfYear(1), dec31 = jan1.plusYears(1).minusDays(1);
        int cl = leaveDays(uid, "CL", jan1, dec31), sl = leaveDays(uid, "SL", jan1, dec31), el = leaveDays(uid, "EL", jan1, dec31);
        int co = leaveDays(uid, "CO", jan1, dec31);
        int[] c = attendanceCounts(uid, jan1, LocalDate.now());
        int assigned = q.getInt("cl") + q.getInt("sl") + q.getInt("el"), earned = q.getInt("el") + q.getInt("carry");
        int compGen = q.getInt("compoff") + c[4];
        int balCl = q.getInt("cl") - cl, balSl = q.getInt("sl") - sl, balEl = earned - el, balCo = compGen - co;
        return obj("earn_leave_earn", n(earned), "earn_leave_used", n(el), "earn_leave_balance", n(balEl),
                "comp_off_generated", n(compGen), "comp_off_leave_used", n(co), "comp_off_leave_balance", n(balCo),
                "bal_cau", n(balCl), "bal_sick", n(balSl), "total_balance_leave", n(balCl + balSl + balEl + balCo),
                "assign_leave_this_year", n(assigned), "carry_forward_leave_from_last_year", n(q.getInt("carry")),
                "assign_leave", n(assigned + q.getInt("carry")), "absent_or_half_day_details", c[5] + " absent, " + c[2] + " half day",
                "leave_without_pay_this_year", n(leaveDays(uid, "LWP", jan1, dec31)),
                "pl_leave_used", n(leaveDays(uid, "PL", jan1, dec31)), "ml_leave_used", n(leaveDays(uid, "ML", jan1, dec31)));
    }

    static JSONObject applyLeave(Req r) throws Exception {
        if (find(users, "id", r.get("userid")) == null) return err("Unknown user");
        if (r.get("leavetype").isEmpty()) return err("Choose a leave type");
        LocalDate from, to;
        try {
            from = LocalDate.parse(r.get("fromdate"), LOOSE_DAY);
            to = LocalDate.parse(r.get("todate"), LOOSE_DAY);
        } catch (Exception e) {
            return err("Dates must be dd-MM-yyyy");
        }
        if (to.isBefore(from)) return err("To date is before from date");
        String id = nextId(leaves);
        leaves.put(obj("id", id, "userid", r.get("userid"), "leavetype", r.get("leavetype"), "from", DAY.format(from),
                "to", DAY.format(to), "reason", r.get("reason"), "status", "PENDING", "remark", ""));
        return obj("success", "success", "msg", "Leave applied", "id", id);
    }

    static JSONObject leaveRow(JSONObject l) throws Exception {
        return obj("id", l.getString("id"), "from", l.getString("from"), "to", l.getString("to"), "status", l.getString("status"),
                "leavetype", l.getString("leavetype"), "reason", l.getString("reason"), "remark", l.optString("remark"));
    }

    static JSONObject leaveList(Req r) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject l : list(leaves, "userid", r.get("uid"))) out.add(0, leaveRow(l));
        return rows(out);
    }

    static JSONObject empLeaves(Req r) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        String manager = r.get("uid");
        for (JSONObject l : list(leaves, "status", r.get("status").toUpperCase())) {
            JSONObject u = find(users, "id", l.getString("userid"));
            if (u == null || !u.getString("manager").equals(manager)) continue;
            out.add(obj("id", l.getString("id"), "eid", u.getString("id"), "name", u.getString("name"), "leavetype", l.getString("leavetype"),
                    "fromdate", l.getString("from"), "todate", l.getString("to"), "reason", l.getString("reason")));
        }
        return rows(out);
    }

    static JSONObject decideLeave(Req r) throws Exception {
        JSONObject l = find(leaves, "id", r.get("lid"));
        if (l == null) return err("Unknown leave");
        if (!l.getString("userid").equals(r.get("uid"))) return err("This leave is not that employee's");
        String status = r.get("status").equals("2") ? "GRANTED" : r.get("status").equals("3") ? "REJECTED" : null;
        if (status == null) return err("Unknown status");
        if (status.equals("GRANTED") && !l.getString("status").equals("PENDING")) return err("Only a pending leave can be granted");
        if (l.getString("status").equals("REJECTED")) return err("Leave already rejected");
        l.put("status", status).put("remark", r.get("reason"));
        return obj("success", "success", "msg", "Leave " + status);
    }

    // ---------------------------------------------------------------- leads
    static JSONObject leadRow(JSONObject l) throws Exception {
        JSONObject c = l.getJSONObject("customer");
        return pick(pick(new JSONObject(), c, "callname=name", "call_city=city", "call_state=state", "callcontactno=mobile", "email"), l,
                "callid=id", "cid", "pdescription=description", "call_name=callno", "model_code", "model_name", "call_cat=cat",
                "call_assign_by=assignby", "caltno", "callermobile", "assigndate", "brandname=brand", "equipment_serial_no=serial",
                "warrantystartdate", "warrantyenddate", "status", "atd", "closedate")
                .put("calladdress", c.getString("location") + ", " + c.getString("city"));
    }

    static JSONObject leadList(Req r) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject l : list(leads, "userid", r.get("userid")))
            if (l.getString("status").equalsIgnoreCase(r.get("status"))) out.add(leadRow(l));
        return rows(out);
    }

    static JSONObject leadDetails(Req r) throws Exception {
        JSONObject l = find(leads, "id", r.get("callid"));
        if (l == null) return err("Unknown call");
        JSONObject u = find(users, "id", l.getString("userid"));
        JSONArray fsrRows = new JSONArray(), transfers = l.optJSONArray("transfers");
        for (JSONObject f : list(fsrs, "callid", l.getString("id")))
            fsrRows.put(pick(new JSONObject(), f, "fsrid=id", "remark", "spare", "date")
                    .put("partrequire", f.getString("spare").equals("yes") ? f.getString("part") : "NA"));
        if (fsrRows.length() == 0) fsrRows.put(obj("partrequire", "NA"));
        JSONObject customer = pick(pick(new JSONObject(), l.getJSONObject("customer"), "cname=name", "cmobile=mobile", "cemail=email",
                "clocation=location", "ccity=city", "cstate=state", "cpincode=pincode"), l, "cid", "call_cat=cat", "model_code", "model_name",
                "camobile=caltno", "callermobile", "warrantystartdate", "warrantyenddate", "callno", "call_name=callno", "call_assign_by=assignby");
        JSONObject callinfo = pick(new JSONObject(), l, "callid=id", "callno", "assigndate", "atd", "closedate", "status")
                .put("rating", l.has("rating") ? l.getJSONObject("rating").getString("rating") : "NA")
                .put("transferreason", transfers == null ? "" : transfers.getJSONObject(transfers.length() - 1).getString("reason"));
        return obj("success", "success", "customer", new JSONArray().put(customer),
                "employ", new JSONArray().put(u == null ? obj("empid", "", "empname", "NA", "empaddress", "NA", "empmobile", "NA")
                        : pick(new JSONObject(), u, "empid=id", "empname=name", "empaddress=address", "empmobile=mobile")),
                "callinfo", new JSONArray().put(callinfo),
                "equipment", new JSONArray().put(pick(new JSONObject(), l, "emodel=model_name", "emodelcode=model_code", "eserialno=serial",
                        "edecription=description", "ebrand=brand")),
                "fsrlist", fsrRows);
    }

    // a Pending lead of this engineer, or null
    static JSONObject pendingOf(Req r) throws Exception {
        JSONObject l = find(leads, "id", r.get("cid"));
        return l != null && l.getString("status").equals("Pending") && l.getString("userid").equals(r.get("uid")) ? l : null;
    }

    static JSONObject acceptDeny(Req r) throws Exception {
        if (find(leads, "id", r.get("cid")) == null) return err("Unknown call");
        JSONObject l = pendingOf(r);
        if (r.get("action").equals("accept")) {
            if (l == null) return obj("success", "already");
            l.put("status", "Accepted").put("accepted", now());
            return obj("success", "accepted");
        }
        if (r.get("action").equals("deny")) {
            if (l == null) return obj("success", "already");
            if (r.get("comment").isEmpty()) return err("Give the reason to deny");
            append(l.put("userid", ""), "denials", obj("userid", r.get("uid"), "reason", r.get("reason"), "comment", r.get("comment"), "date", now()));
            return obj("success", "success");
        }
        return err("Unknown action");
    }

    static JSONObject progress(Req r) throws Exception {
        JSONObject l = find(leads, "id", r.get("cid"));
        if (l == null) return err("Unknown call");
        if (!r.get("action").equals("progress") || !l.getString("status").equals("Accepted") || !l.getString("userid").equals(r.get("uid")))
            return err("This call is not accepted by you");
        l.put("status", "Process").put("atd", now());
        return obj("success", "process successfully");
    }

    static List<JSONObject> team(JSONObject u) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        if (u == null) return out;
        for (JSONObject o : list(users, "manager", u.getString("manager")))
            if (o.getString("role").equals("engineer") && !o.getString("id").equals(u.getString("id"))) out.add(o);
        return out;
    }

    static JSONObject transferList(Req r) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : team(find(users, "id", r.arg))) out.add(obj("id", o.getString("id"), "name", o.getString("name")));
        if (out.isEmpty()) return err("No other engineer in your team to transfer the call to");
        return obj("success", "success", "result", new JSONArray(out));
    }

    static JSONObject transfer(Req r) throws Exception {
        JSONObject l = find(leads, "id", r.get("callid"));
        String from = r.get("transfer_from"), reason = r.get("reason");
        if (l == null) return err("Unknown call");
        if (!l.getString("userid").equals(from) || l.getString("status").equals("Completed")) return err("This call is not open with you");
        JSONObject to = null;
        for (JSONObject o : team(find(users, "id", from))) if (o.getString("id").equals(r.get("transfer_to"))) to = o;
        if (to == null) return err("Choose an engineer of your team");
        if (reason.isEmpty()) return err("Submit your reason");
        append(l.put("userid", to.getString("id")).put("status", "Pending").put("atd", "NA"),
                "transfers", obj("from", from, "to", to.getString("id"), "reason", reason, "date", now()));
        return obj("success", "success", "msg", "Call transferred to " + to.getString("name"));
    }

    static JSONObject rating(Req r) throws Exception {
        JSONObject l = find(leads, "id", r.get("callid"));
        if (l == null) return err("Unknown call");
        if (!l.getString("happycode").equals(r.get("hpcode"))) return obj("success", "Invalid happycode!");
        if (l.getString("status").equals("Completed")) return err("This call is already closed");
        l.put("status", "Completed").put("closedate", now());
        if (l.getString("atd").equals("NA")) l.put("atd", l.getString("closedate"));
        l.put("rating", obj("rating", r.get("rating"), "suggestion", r.get("suggestion"), "comment", r.get("comment"),
                "compliments", r.get("compliments"), "userid", r.get("userid")));
        return obj("success", "success", "msg", "Call closed");
    }

    static JSONObject performance(Req r) throws Exception {
        LocalDate today = LocalDate.now();
        int[] m = new int[5], y = new int[5]; // calls, attended, breakdown, breakdown closed within 48 h, completed
        for (JSONObject l : list(leads, "userid", r.get("uid"))) {
            LocalDateTime assigned = LocalDateTime.parse(l.getString("assigndate"), STAMP);
            if (assigned.getYear() != today.getYear()) continue;
            boolean bd = l.getString("cat").equalsIgnoreCase("Breakdown"), closed = l.getString("status").equals("Completed");
            boolean in48 = closed && !l.getString("closedate").equals("NA")
                    && Duration.between(assigned, LocalDateTime.parse(l.getString("closedate"), STAMP)).toMinutes() <= 48 * 60;
            int[][] both = assigned.getMonth() == today.getMonth() ? new int[][]{m, y} : new int[][]{y};
            for (int[] c : both) {
                c[0]++;
                if (!l.getString("atd").equals("NA")) c[1]++;
                if (bd) c[2]++;
                if (bd && in48) c[3]++;
                if (closed) c[4]++;
            }
        }
        return rows(obj("totmonthcalls", n(m[0]), "totyearcalls", n(y[0]), "totmonthatten", n(m[1]), "totyearatten", n(y[1]),
                "totbdmonthcalls", n(m[2]), "totbdyearcalls", n(y[2]), "totbd48monthcalls", n(m[3]), "totbd48yearcalls", n(y[3]),
                "mtdeffic", pct(m[4], m[0]), "ytdeffic", pct(y[4], y[0]), "mtdsla", pct(m[3], m[2]), "ytdsla", pct(y[3], y[2])));
    }

    // ---------------------------------------------------------------- FSRs and images
    static JSONObject newFsr(Req r, String spare, String part) throws Exception {
        JSONObject f = obj("id", nextId(fsrs), "callid", r.get("callid"), "cid", r.get("cid"), "userid", r.get("userid"),
                "remark", r.get("remark"), "spare", spare, "part", part, "date", DAY.format(LocalDate.now()), "img1", "", "img2", "", "img3", "");
        fsrs.put(f);
        return f;
    }

    static String store(String prefix, byte[] data) {
        String ext = data.length > 3 && (data[0] & 255) == 0x89 && data[1] == 'P' ? ".png" : ".jpg";
        String name = prefix + ext;
        images.put(name, data);
        return name;
    }

    static JSONObject addFsr(Req r) throws Exception {
        if (find(leads, "id", r.get("callid")) == null) return err("Unknown call");
        JSONObject f = newFsr(r, r.get("spare").isEmpty() ? "no" : r.get("spare").toLowerCase(), r.get("part"));
        return obj("success", "success", "fsrid", f.getString("id"));
    }

    static JSONObject uploadImage(Req r) throws Exception {
        JSONObject f = find(fsrs, "id", r.get("fsrid"));
        if (f == null) return err("Unknown FSR");
        byte[] img = r.files.get("image");
        if (img == null || img.length == 0) return err("No image sent");
        f.put("img1", store("fsr" + f.getString("id") + "_1", img));
        return obj("success", "success", "url", url(f.getString("img1")));
    }

    static JSONObject uploadFsr4(Req r) throws Exception {
        if (find(leads, "id", r.get("callid")) == null) return obj("kode", 0, "pesan", "Unknown call");
        List<String> missing = new ArrayList<>();
        if (r.get("remark").isEmpty()) missing.add("remark");
        for (int i = 1; i <= 3; i++) {
            byte[] img = r.files.get("image" + i);
            if (img == null || img.length == 0) missing.add("image" + i);
        }
        if (!missing.isEmpty()) return obj("kode", 0, "pesan", "Missing " + String.join(", ", missing));
        JSONObject f = newFsr(r, "yes", r.get("part"));
        for (int i = 1; i <= 3; i++) f.put("img" + i, store("fsr" + f.getString("id") + "_" + i, r.files.get("image" + i)));
        return obj("kode", 1, "pesan", "FSR submitted", "fsrid", f.getString("id"));
    }

    static JSONObject fsrList(Req r) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject f : list(fsrs, "userid", r.get("userid"))) {
            JSONObject l = find(leads, "id", f.getString("callid"));
            out.add(0, obj("fsrid", f.getString("id"), "callid", f.getString("callid"), "userid", f.getString("userid"),
                    "name", l.getJSONObject("customer").getString("name"), "remark", f.getString("remark"), "date", f.getString("date"),
                    "img1", url(f.getString("img1")), "img2", url(f.getString("img2")), "img3", url(f.getString("img3")),
                    "spare", f.getString("spare"), "part", f.getString("part"), "status", l.getString("status"), "compainno", l.getString("callno")));
        }
        return rows(out);
    }

    // ---------------------------------------------------------------- helpers
    static JSONObject obj(Object... kv) throws Exception {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static void append(JSONObject o, String key, JSONObject item) throws Exception {
        if (!o.has(key)) o.put(key, new JSONArray());
        o.getJSONArray(key).put(item);
    }

    // copies fields of o into `into`; "a=b" puts o's b as a
    static JSONObject pick(JSONObject into, JSONObject o, String... keys) throws Exception {
        for (String k : keys) into.put(k.split("=")[0], o.get(k.substring(k.indexOf('=') + 1)));
        return into;
    }

    static JSONObject err(String msg) throws Exception { return obj("success", "error", "msg", msg); }
    static JSONObject rows(Object rows) throws Exception { return obj("result", rows instanceof List ? new JSONArray((List<?>) rows) : new JSONArray().put(rows)); }

    // rows whose fields equal the given values (pairs key, value; an empty value matches nothing); key null = all
    static List<JSONObject> list(JSONArray a, String... kv) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        next:
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            for (int k = 0; k + 1 < kv.length; k += 2)
                if (kv[k] != null && (kv[k + 1].isEmpty() || !o.optString(kv[k]).equals(kv[k + 1]))) continue next;
            out.add(o);
        }
        return out;
    }

    static JSONObject find(JSONArray a, String... kv) throws Exception {
        List<JSONObject> l = list(a, kv);
        return l.isEmpty() ? null : l.get(0);
    }

    static JSONObject byEmail(JSONArray a, String email) throws Exception {
        for (JSONObject o : list(a, null, null)) if (!email.isEmpty() && o.getString("email").equalsIgnoreCase(email)) return o;
        return null;
    }

    static String nextId(JSONArray a) throws Exception {
        int max = 0;
        for (JSONObject o : list(a, null, null)) max = Math.max(max, Integer.parseInt(o.getString("id")));
        return String.valueOf(max + 1);
    }

    static String url(String image) { return image.isEmpty() ? "" : base + "/images/" + image; }
    static LocalDate date(String ddMMyyyy) { return LocalDate.parse(ddMMyyyy, DAY); }
    static String now() { return STAMP.format(LocalDateTime.now()); }
    static String n(int v) { return String.valueOf(v); }
    static String pct(int part, int whole) { return whole == 0 ? "0" : String.valueOf(Math.round(part * 100.0 / whole)); }
}

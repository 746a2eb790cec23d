/*
 * Stand-in for the backend of the com.quadeza.people app. The real backend is not available, so
 * this server answers the app's calls from in-memory records seeded from stubs/server/seed.json.
 * Every answer is computed from the request and those records; changes last until the server stops.
 *
 * Run from the project root:  java stubs/server/standin/StandInServer.java [port]
 * Use from tests:             StandInServer s = StandInServer.start(0); ... s.stop();
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class StandInServer {

    /** Record tables edited through Get<T>, Add<T>, Get<T>List and <T>Del; the first field is the owner. */
    private static final Map<String, List<String>> TABLES = Map.of(
            "Publicity", List.of("hyzh", "DYType", "hdsj", "zbf", "hddd"),
            "DoubleHundred", List.of("hyzh", "hdsj", "zbf", "hddd"),
            "GrassRoots", List.of("hyzh", "hdsj", "zbf", "hddd"),
            "AcademicExchange", List.of("hyzh", "mc", "zt", "jbsj"),
            "Paper", List.of("hyzh", "mc", "zz", "fbsj"),
            "Dispute", List.of("hyzh", "dsr_mc", "dsr_Tel", "slsj"),
            "LegalAdvice", List.of("slrhyzh", "flzx_lb", "zxr_User_Code", "dsrTel", "dsr", "zxms",
                    "Users_Code", "zxsj", "zx_type", "byhfly", "slsj"));

    private static final List<String> MEMBER_FIELDS = List.of("ID", "LoginName", "RealName", "Users_Code",
            "hyzh", "Ishy", "img", "ChineseName", "Tel", "Email", "sex", "zjlb", "zjhm", "csrq", "sfzdz",
            "Nation", "PoliticalStatusName", "education", "zy_qrz", "szhy", "gzdw", "txdz", "sqjrfxhjb",
            "sqrq", "rhrq", "M_State");

    private static final Comparator<Map<String, Object>> NEWEST_FIRST =
            Comparator.comparingLong((Map<String, Object> r) -> Long.parseLong(s(r, "ID"))).reversed();

    private final HttpServer http;
    private final Map<String, Object> db;
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Random random = new Random();
    private int verCode;

    public static void main(String[] args) {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        System.out.println("stand-in server on " + server.baseUrl());
    }

    /** Starts a server on the port (0 = any free port) with the records of stubs/server/seed.json. */
    public static StandInServer start(int port) {
        try {
            return new StandInServer(port, Paths.get("stubs/server/seed.json"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private StandInServer(int port, Path seed) throws IOException {
        db = (Map<String, Object>) Json.parse(Files.readString(seed, StandardCharsets.UTF_8));
        verCode = Integer.parseInt(s(db, "verCode"));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Sets the version that DownLoad/ver_fxh_p.json announces. */
    public void setVerCode(int verCode) {
        this.verCode = verCode;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().substring(1);
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + port()) + "/";
            if (path.startsWith("upload/")) {
                image(ex, path);
            } else if (path.equals("DownLoad/quadeza_people.apk")) {
                // A repeated text, not an installable package, is served under the APK name and
                // content type.
                byte[] apk = "stand-in package, not a real APK\n".repeat(1000).getBytes(StandardCharsets.UTF_8);
                send(ex, 200, "application/vnd.android.package-archive", apk);
            } else if (path.equals("net/Detail")) {
                detail(ex, q.get("id"));
            } else if (path.equals("net/NList")) {
                newsPage(ex, q.get("id"), base);
            } else {
                Object answer = path.equals("app_login/UploadImg") ? uploadImg(ex) : api(path, q, base);
                if (answer == null) {
                    send(ex, 404, "text/plain; charset=utf-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/json; charset=utf-8", Json.write(answer).getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    /** Splits a raw query; skips empty pairs, decodes as a form (UTF-8; '+' is a space, as URLEncoder writes it). */
    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            q.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return java.net.URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    // ---------------------------------------------------------------- JSON answers

    private Object api(String path, Map<String, String> q, String base) {
        for (String t : TABLES.keySet()) {
            if (path.equals("app_login/Get" + t)) {
                Map<String, Object> r = find(t, "ID", q.get("ID"));
                return rows(r == null ? List.of() : List.of(view(t, r)));
            } else if (path.equals("app_login/Add" + t)) {
                return save(t, q);
            } else if (path.equals("app_login/" + t + "Del")) {
                Map<String, Object> r = find(t, "ID", q.get("ID"));
                return r != null && table(t).remove(r) ? tip(true, "删除成功") : tip(false, "记录不存在");
            }
        }
        switch (path) {
            case "app_login/LoginSystem_member": return login(q);
            case "app_login/RegisterSystem_member": return register(q);
            case "Login.svc/UpdatePwd": return updatePwd(q);
            case "app_login/AddUser_Member": return addUserMember(q);
            case "app_login/AddMember": return addMember(q);
            case "app_login/GetMember": {
                Map<String, Object> m = find("members", "LoginName", q.get("LoginTel"));
                return rows(m == null || s(m, "M_State").isEmpty() ? List.of() : List.of(view("members", m)));
            }
            case "app_login/GetMemberR": {
                Map<String, Object> m = find("members", "hyzh", q.get("hyzh"));
                return rows(m == null ? List.of() : List.of(view("members", m)));
            }
            case "app_login/GetPublicityList":
                return page(select("Publicity", r -> eq(r, "hyzh", q.get("hyzh"))
                        && eq(r, "DYType", q.get("fzxcjyhd_lb"))), q);
            case "app_login/GetDoubleHundredList":
            case "app_login/GetGrassRootsList":
            case "app_login/GetAcademicExchangeList":
            case "app_login/GetPaperList":
            case "app_login/GetDisputeList": {
                String t = path.substring("app_login/Get".length(), path.length() - "List".length());
                return page(select(t, r -> eq(r, "hyzh", q.get("hyzh"))), q);
            }
            case "app_login/GetLegalAdviceList":
                return page(select("LegalAdvice", r -> eq(r, "zxr_User_Code", q.get("zxr_User_Code"))), q);
            case "app_login/GetLegalAdviceListNew":
                return page(select("LegalAdvice", r -> eq(r, "slrhyzh", q.get("hyzh"))), q);
            case "app_login/GetInformationList_member": {
                String read = "1".equals(q.get("Typed")) ? "0" : "2".equals(q.get("Typed")) ? "1" : null;
                return page(select("messages", r -> eq(r, "hyzh", q.get("hyzh"))
                        && (read == null || read.equals(s(r, "IsRead")))), q);
            }
            case "app_login/GetInformation": {
                Map<String, Object> r = find("messages", "ID", q.get("ID"));
                if (r == null || !eq(r, "hyzh", q.get("hyzh"))) {
                    return rows(List.of());
                }
                r.put("IsRead", "1");
                return rows(List.of(view("messages", r)));
            }
            case "app_login/GetFeedBackList_member":
                return page(select("feedback", r -> eq(r, "hyzh", q.get("hyzh"))), q);
            case "app_login/GetFeedBack": {
                Map<String, Object> r = find("feedback", "ID", q.get("ID"));
                return rows(r == null ? List.of() : List.of(view("feedback", r)));
            }
            case "app_login/AddFeedBack": return addFeedBack(q);
            case "app_login/GetDictionary": {
                List<Object> flat = new ArrayList<>();
                leaves(dictionary(q.get("dName")), flat);
                return flat;
            }
            case "data_dictionary/GetDictionary": return tree(dictionary(q.get("dName")));
            case "data_dictionary/GetRegionByCode": {
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> r : table("regions")) {
                    if (eq(r, "pd", q.get("pd"))) {
                        out.add(map("id", s(r, "id"), "text", s(r, "text")));
                    }
                }
                return out;
            }
            case "app_login/Getzz": return getzz(q);
            case "app_login/GetExpertList":
                return page(select("experts", r -> codes(r, "sczy").contains(q.get("Sczy"))
                        && eq(r, "Org_Code", q.get("OrgCode"))), q);
            case "app_login/GetNewsList":
            case "net/GetNewsList":
                return news("news", q, base, r -> true);
            case "net/GetLuoBoList":
                return news("luobo", q, base, r -> true);
            case "net/SearchW": {
                String word = q.getOrDefault("TitleName", "");
                return news("news", q, base, r -> s(r, "TitleName").contains(word));
            }
            case "DownLoad/ver_fxh_p.json":
                return List.of(map("verCode", String.valueOf(verCode)));
            default:
                return null;
        }
    }

    private Object login(Map<String, String> q) {
        Map<String, Object> m = find("members", "LoginName", q.get("LoginName"));
        if (m == null) {
            return tip(false, "该账号不存在", "RealName", "");
        }
        if (!s(m, "Pwd").equals(q.get("PassWord"))) {
            return tip(false, "密码错误", "RealName", "");
        }
        return tip(true, "登录成功", "RealName", s(m, "RealName"), "Users_Code", s(m, "Users_Code"),
                "hyzh", s(m, "hyzh"), "Ishy", s(m, "Ishy"), "LoginName", s(m, "LoginName"));
    }

    private Object register(Map<String, String> q) {
        String name = q.getOrDefault("LoginName", "").trim();
        Map<String, Object> m = find("members", "LoginName", name);
        String type = q.getOrDefault("type", "");
        if (name.isEmpty()) {
            return tip(false, "手机号不能为空");
        } else if (type.equals("1") && m != null) {
            return tip(false, "该手机号已注册");
        } else if (type.equals("2") && m == null) {
            return tip(false, "该手机号未注册");
        } else if (!type.equals("1") && !type.equals("2")) {
            return tip(false, "未知的操作类型");
        }
        if (m == null) {
            String id = nextId("members");
            m = map("ID", id, "LoginName", name, "Tel", name, "Users_Code", String.format("U%04d", Integer.parseInt(id)),
                    "Ishy", "0");
            table("members").add(m);
        }
        String password = String.format("%06d", random.nextInt(1000000));
        m.put("Pwd", md5(password));
        // No text message is sent: the new six-digit password only goes to standard output, while
        // the Tip says it went by SMS.
        System.out.println("SMS to " + name + ": 您的登录密码是 " + password);
        return tip(true, type.equals("1") ? "注册成功，密码已通过短信发送" : "新密码已通过短信发送");
    }

    private Object updatePwd(Map<String, String> q) {
        Map<String, Object> m = find("members", "LoginName", q.get("LoginName"));
        if (m == null) {
            return tip(false, "该账号不存在");
        } else if (!s(m, "Pwd").equals(q.get("OldPwd"))) {
            return tip(false, "原密码错误");
        } else if (q.getOrDefault("NewPwd", "").isEmpty()) {
            return tip(false, "新密码不能为空");
        }
        m.put("Pwd", q.get("NewPwd"));
        return tip(true, "密码修改成功");
    }

    private Object addUserMember(Map<String, String> q) {
        Map<String, Object> m = find("members", "LoginName", q.get("loginName"));
        if (m == null) {
            return tip(false, "未找到会员");
        } else if (q.getOrDefault("RealName", "").isEmpty()) {
            return tip(false, "请填写姓名");
        }
        m.put("RealName", q.get("RealName"));
        return tip(true, "修改成功");
    }

    private Object addMember(Map<String, String> q) {
        Map<String, Object> m = find("members", "LoginName", q.get("loginName"));
        if (m == null) {
            return tip(false, "请先登录");
        } else if (s(m, "M_State").equals("01")) {
            return tip(false, "您的入会申请正在审核中");
        } else if (s(m, "M_State").equals("02")) {
            return tip(false, "您已是会员");
        }
        for (String f : List.of("ChineseName", "zjhm", "Nation", "PoliticalStatusName", "education", "zy_qrz",
                "szhy", "gzdw", "txdz", "Tel", "sqjrfxhjb")) {
            m.put(f, q.getOrDefault(f, ""));
        }
        m.put("M_State", "01");
        m.put("sqrq", now());
        return tip(true, "提交成功");
    }

    private Object addFeedBack(Map<String, String> q) {
        String text = q.getOrDefault("fknr", "");
        if (text.isEmpty()) {
            return tip(false, "请填写反馈内容");
        }
        Map<String, Object> r = find("feedback", "ID", q.get("ID"));
        if (r == null && !q.getOrDefault("ID", "").isEmpty()) {
            return tip(false, "记录不存在");
        } else if (r == null) {
            if (find("members", "hyzh", q.get("hyzh")) == null) {
                return tip(false, "请先登录");
            }
            r = map("ID", nextId("feedback"), "hyzh", q.get("hyzh"), "fkjg", "");
            table("feedback").add(r);
        }
        r.put("fknr", text);
        r.put("fksj", now());
        return tip(true, "提交成功");
    }

    /** Add<T>: a new record for the owner when ID is empty, otherwise an update of the given fields. */
    private Object save(String t, Map<String, String> q) {
        List<String> fields = TABLES.get(t);
        String owner = fields.get(0);
        String id = q.getOrDefault("ID", "");
        Map<String, Object> r;
        if (id.isEmpty()) {
            String who = q.getOrDefault(owner, q.getOrDefault("hyzh", ""));
            if (who.isEmpty()) {
                return tip(false, "请先登录");
            }
            r = map("ID", nextId(t), owner, who);
            for (String f : fields.subList(1, fields.size())) {
                r.put(f, q.getOrDefault(f, ""));
            }
            if (t.equals("LegalAdvice")) {
                r.put("zxsj", s(r, "zxsj").isEmpty() ? now() : s(r, "zxsj"));
                r.put("zx_type", s(r, "zx_type").isEmpty() ? "01" : s(r, "zx_type"));
            }
            table(t).add(r);
        } else {
            r = find(t, "ID", id);
            if (r == null) {
                return tip(false, "记录不存在");
            }
            for (String f : fields.subList(1, fields.size())) {
                if (q.containsKey(f)) {
                    r.put(f, q.get(f));
                }
            }
        }
        return tip(true, "提交成功");
    }

    private Object getzz(Map<String, String> q) {
        double[] here;
        try {
            here = new double[] {Double.parseDouble(q.getOrDefault("mLatitude", "")),
                    Double.parseDouble(q.getOrDefault("mLongitude", ""))};
        } catch (NumberFormatException e) {
            return rows(List.of());
        }
        List<Map<String, Object>> near = new ArrayList<>();
        for (Map<String, Object> r : table("orgs")) {
            if (codes(r, "flzx_lb").contains(q.get("flzx_lb")) && distanceKm(here, r) <= 50) {
                near.add(r);
            }
        }
        near.sort(Comparator.comparingDouble(r -> distanceKm(here, r)));
        return rows(near);
    }

    private static double distanceKm(double[] here, Map<String, Object> r) {
        double lat1 = Math.toRadians(here[0]);
        double lat2 = Math.toRadians(Double.parseDouble(s(r, "latitude")));
        double dLng = Math.toRadians(Double.parseDouble(s(r, "longitude")) - here[1]);
        double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    /** News rows of one place ("news" lists or "luobo" carousel/topics) and NewsType, paged. */
    private Object news(String place, Map<String, String> q, String base, Predicate<Map<String, Object>> also) {
        return page(newsRows(place, q.get("NewsType"), base, also), q);
    }

    /** The news rows of one place and NewsType, each with its MenuUrl; "news" rows newest first. */
    private List<Map<String, Object>> newsRows(String place, String type, String base, Predicate<Map<String, Object>> also) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : table("news")) {
            if (eq(r, "Place", place) && eq(r, "NewsType", type) && also.test(r)) {
                Map<String, Object> v = new LinkedHashMap<>(r);
                v.put("MenuUrl", base + "net/Detail?id=" + s(r, "ID"));
                out.add(v);
            }
        }
        if (place.equals("news")) {
            out.sort(NEWEST_FIRST);
        }
        return out;
    }

    // ---------------------------------------------------------------- other content

    private void detail(HttpExchange ex, String id) throws IOException {
        Map<String, Object> r = find("news", "ID", id);
        if (r == null) {
            send(ex, 404, "text/plain; charset=utf-8", "no such item".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String img = s(r, "img").contains("nopic") ? "" : "<p><img src=\"/" + html(s(r, "img").replaceFirst("\\.\\./", "")) + "\"></p>";
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(s(r, "TitleName"))
                + "</title></head><body><h3>" + html(s(r, "TitleName")) + "</h3><p>" + html(s(r, "Faburen")) + " "
                + html(s(r, "Fabusj")) + "</p>" + img + "<p>" + html(s(r, "Body")) + "</p></body></html>";
        send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** The page of NewsType id: its news items, newest first, each linking to its net/Detail page. */
    private void newsPage(HttpExchange ex, String id, String base) throws IOException {
        StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><ul>");
        for (Map<String, Object> r : newsRows("news", id, base, r -> true)) {
            page.append("<li><a href=\"").append(html(s(r, "MenuUrl"))).append("\">")
                    .append(html(s(r, "TitleName"))).append("</a> ").append(html(s(r, "Fabusj"))).append("</li>");
        }
        page.append("</ul></body></html>");
        send(ex, 200, "text/html; charset=utf-8", page.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Uploaded images come from memory; any other image a record names is a solid-colour PNG. */
    private void image(HttpExchange ex, String path) throws IOException {
        byte[] bytes = uploads.get(path);
        if (bytes != null) {
            boolean png = bytes.length > 3 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
            send(ex, 200, png ? "image/png" : "image/jpeg", bytes);
        } else if (named("../" + path)) {
            // Images named by records are not stored here. Each is drawn as a 120×80 PNG of one
            // colour, whose hue comes from the path's hash.
            System.setProperty("java.awt.headless", "true");
            BufferedImage img = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
            Color color = Color.getHSBColor((path.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
            Graphics2D g = img.createGraphics();
            g.setColor(color);
            g.fillRect(0, 0, img.getWidth(), img.getHeight());
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            send(ex, 200, "image/png", out.toByteArray());
        } else {
            send(ex, 404, "text/plain; charset=utf-8", "no such image".getBytes(StandardCharsets.UTF_8));
        }
    }

    private boolean named(String img) {
        for (Object t : db.values()) {
            if (t instanceof List) {
                for (Object r : (List<?>) t) {
                    if (r instanceof Map && img.equals(((Map<?, ?>) r).get("img"))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** UploadImg: multipart/form-data with a text part "hyzh" and a file part "file". */
    private Object uploadImg(HttpExchange ex) throws IOException {
        Map<String, byte[]> parts = multipart(ex);
        String hyzh = parts.containsKey("hyzh") ? new String(parts.get("hyzh"), StandardCharsets.UTF_8).trim() : "";
        Map<String, Object> m = find("members", "hyzh", hyzh);
        if (m == null) {
            return tip(false, "未找到会员");
        } else if (parts.get("file") == null || parts.get("file").length == 0) {
            return tip(false, "没有收到图片");
        }
        String path = "upload/head/" + hyzh + "_" + (uploads.size() + 1) + ".jpg";
        uploads.put(path, parts.get("file"));
        m.put("img", "../" + path);
        return tip(true, "上传成功", "img", "../" + path);
    }

    private static Map<String, byte[]> multipart(HttpExchange ex) throws IOException {
        Map<String, byte[]> parts = new HashMap<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) {
            return parts;
        }
        String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].trim().replace("\"", "");
        byte[] body = ex.getRequestBody().readAllBytes();
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
        int pos = indexOf(body, Arrays.copyOfRange(next, 2, next.length), 0);
        while (pos >= 0) {
            int head = pos + next.length - 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head);
            int end = headEnd < 0 ? -1 : indexOf(body, next, headEnd);
            if (end < 0) {
                break;
            }
            Matcher m = name.matcher(new String(body, head, headEnd - head, StandardCharsets.UTF_8));
            if (m.find()) {
                parts.put(m.group(1), Arrays.copyOfRange(body, headEnd + 4, end));
            }
            pos = end + 2;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
            int j = 0;
            while (j < part.length && data[i + j] == part[j]) {
                j++;
            }
            if (j == part.length) {
                return i;
            }
        }
        return -1;
    }

    // ---------------------------------------------------------------- records

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> table(String name) {
        return (List<Map<String, Object>>) db.get(name);
    }

    private Map<String, Object> find(String t, String field, String value) {
        for (Map<String, Object> r : table(t)) {
            if (eq(r, field, value)) {
                return r;
            }
        }
        return null;
    }

    /** Matching rows of a table as answer rows, newest first. */
    private List<Map<String, Object>> select(String t, Predicate<Map<String, Object>> test) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : table(t)) {
            if (test.test(r)) {
                out.add(view(t, r));
            }
        }
        if (!t.equals("experts")) {
            out.sort(NEWEST_FIRST);
        }
        return out;
    }

    /** A record as the app reads it: stored fields plus the display names looked up from codes. */
    private Map<String, Object> view(String t, Map<String, Object> r) {
        Map<String, Object> v = new LinkedHashMap<>(r);
        if (t.equals("members")) {
            v.clear();
            for (String f : MEMBER_FIELDS) {
                v.put(f, s(r, f));
            }
            v.put("sexName", name("xb", s(r, "sex")));
            v.put("zjlbName", name("zjlb", s(r, "zjlb")));
            v.put("NationName", name("mz", s(r, "Nation")));
            v.put("PoliticalStatusNameName", name("zzmm", s(r, "PoliticalStatusName")));
            v.put("educationName", name("xl", s(r, "education")));
            v.put("jtzjName", name("sczy", s(r, "zy_qrz")));
            v.put("szhyName", name("szhy", s(r, "szhy")));
            Map<String, Object> region = find("regions", "id", s(r, "sqjrfxhjb"));
            v.put("sqjrfxhjbName", region == null ? "" : s(region, "text"));
        } else if (t.equals("LegalAdvice")) {
            Map<String, Object> expert = find("experts", "hyzh", s(r, "slrhyzh"));
            v.put("flzx_lbName", name("flzx_lb", s(r, "flzx_lb")));
            v.put("zx_typeName", name("zx_type", s(r, "zx_type")));
            v.put("ChineseName", expert == null ? "" : s(expert, "ChineseName"));
            v.put("Tel", expert == null ? "" : s(expert, "Tel"));
        } else if (t.equals("messages")) {
            v.put("xiaoxi_typeName", name("xiaoxi_type", s(r, "xiaoxi_type")));
        } else if (t.equals("experts")) {
            List<String> names = new ArrayList<>();
            for (String code : codes(r, "sczy")) {
                names.add(name("flzx_lb", code));
            }
            v.put("sczyName", String.join("、", names));
        }
        return v;
    }

    private String nextId(String t) {
        long max = 0;
        for (Map<String, Object> r : table(t)) {
            max = Math.max(max, Long.parseLong(s(r, "ID")));
        }
        return String.valueOf(max + 1);
    }

    // ---------------------------------------------------------------- dictionaries

    @SuppressWarnings("unchecked")
    private List<Object> dictionary(String dName) {
        Object d = ((Map<String, Object>) db.get("dictionaries")).get(dName);
        return d == null ? List.of() : (List<Object>) d;
    }

    /** The tree as data_dictionary/GetDictionary sends it: a leaf has "children": null. */
    @SuppressWarnings("unchecked")
    private static List<Object> tree(List<Object> nodes) {
        List<Object> out = new ArrayList<>();
        for (Object o : nodes) {
            Map<String, Object> n = (Map<String, Object>) o;
            List<Object> children = (List<Object>) n.get("children");
            Map<String, Object> node = map("id", s(n, "id"), "text", s(n, "text"));
            node.put("children", children == null ? null : tree(children));
            out.add(node);
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static void leaves(List<Object> nodes, List<Object> out) {
        for (Object o : nodes) {
            Map<String, Object> n = (Map<String, Object>) o;
            if (n.get("children") == null) {
                out.add(map("id", s(n, "id"), "text", s(n, "text")));
            } else {
                leaves((List<Object>) n.get("children"), out);
            }
        }
    }

    private String name(String dName, String code) {
        List<Object> flat = new ArrayList<>();
        leaves(dictionary(dName), flat);
        for (Object o : flat) {
            if (s(o, "id").equals(code)) {
                return s(o, "text");
            }
        }
        return "";
    }

    // ---------------------------------------------------------------- small helpers

    private static String s(Object record, String key) {
        Object v = ((Map<?, ?>) record).get(key);
        return v == null ? "" : v.toString();
    }

    /** True when the query value is given and equals the record's field. */
    private static boolean eq(Map<String, Object> r, String field, String value) {
        return value != null && !value.isEmpty() && value.equals(s(r, field));
    }

    private static List<String> codes(Map<String, Object> r, String field) {
        return Arrays.asList(s(r, field).split(","));
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> tip(boolean ok, String tip, Object... more) {
        Map<String, Object> m = map("State", ok ? "true" : "false", "Tip", tip);
        m.putAll(map(more));
        return m;
    }

    private static Map<String, Object> rows(List<? extends Object> rows) {
        return map("total", rows.size(), "rows", rows);
    }

    /** One page (1-based "page", "rows" per page; all rows when "rows" is absent) with the true total. */
    private static Map<String, Object> page(List<Map<String, Object>> all, Map<String, String> q) {
        int size = number(q.get("rows"), all.size());
        int from = Math.min(all.size(), (number(q.get("page"), 1) - 1) * size);
        return map("total", all.size(), "rows", all.subList(from, Math.min(all.size(), from + size)));
    }

    private static int number(String s, int fallback) {
        try {
            int n = Integer.parseInt(s);
            return n > 0 ? n : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A small JSON reader (objects become LinkedHashMap, arrays ArrayList) and writer. */
    static final class Json {
        private final String text;
        private int at;

        private Json(String text) {
            this.text = text;
        }

        static Object parse(String text) {
            Json j = new Json(text);
            Object value = j.value();
            j.space();
            if (j.at != text.length()) {
                throw new IllegalArgumentException("unexpected text at " + j.at);
            }
            return value;
        }

        private Object value() {
            space();
            char c = text.charAt(at);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                at++;
                space();
                if (text.charAt(at) == '}') {
                    at++;
                    return m;
                }
                do {
                    space();
                    String key = string();
                    space();
                    expect(':');
                    m.put(key, value());
                    space();
                } while (text.charAt(at++) == ',');
                check(text.charAt(at - 1) == '}');
                return m;
            } else if (c == '[') {
                List<Object> list = new ArrayList<>();
                at++;
                space();
                if (text.charAt(at) == ']') {
                    at++;
                    return list;
                }
                do {
                    list.add(value());
                    space();
                } while (text.charAt(at++) == ',');
                check(text.charAt(at - 1) == ']');
                return list;
            } else if (c == '"') {
                return string();
            } else if (text.startsWith("null", at)) {
                at += 4;
                return null;
            } else if (text.startsWith("true", at)) {
                at += 4;
                return true;
            } else if (text.startsWith("false", at)) {
                at += 5;
                return false;
            }
            int start = at;
            while (at < text.length() && "+-0123456789.eE".indexOf(text.charAt(at)) >= 0) {
                at++;
            }
            check(at > start);
            String n = text.substring(start, at);
            return n.matches("-?\\d+") ? (Object) Long.parseLong(n) : (Object) Double.parseDouble(n);
        }

        private String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            char c;
            while ((c = text.charAt(at++)) != '"') {
                if (c == '\\') {
                    c = text.charAt(at++);
                    switch (c) {
                        case 'n': b.append('\n'); break;
                        case 't': b.append('\t'); break;
                        case 'r': b.append('\r'); break;
                        case 'b': b.append('\b'); break;
                        case 'f': b.append('\f'); break;
                        case 'u': b.append((char) Integer.parseInt(text.substring(at, at + 4), 16)); at += 4; break;
                        default: b.append(c);
                    }
                } else {
                    b.append(c);
                }
            }
            return b.toString();
        }

        private void space() {
            while (at < text.length() && Character.isWhitespace(text.charAt(at))) {
                at++;
            }
        }

        private void expect(char c) {
            check(text.charAt(at++) == c);
        }

        private void check(boolean ok) {
            if (!ok) {
                throw new IllegalArgumentException("bad JSON near " + at);
            }
        }

        static String write(Object o) {
            StringBuilder b = new StringBuilder();
            write(o, b);
            return b.toString();
        }

        private static void write(Object o, StringBuilder b) {
            if (o instanceof Map) {
                b.append('{');
                String sep = "";
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                    b.append(sep);
                    write(String.valueOf(e.getKey()), b);
                    b.append(':');
                    write(e.getValue(), b);
                    sep = ",";
                }
                b.append('}');
            } else if (o instanceof List) {
                b.append('[');
                String sep = "";
                for (Object e : (List<?>) o) {
                    b.append(sep);
                    write(e, b);
                    sep = ",";
                }
                b.append(']');
            } else if (o instanceof String) {
                b.append('"');
                for (char c : ((String) o).toCharArray()) {
                    if (c == '"' || c == '\\') {
                        b.append('\\').append(c);
                    } else if (c < 0x20) {
                        b.append(String.format("\\u%04x", (int) c));
                    } else {
                        b.append(c);
                    }
                }
                b.append('"');
            } else {
                b.append(o);
            }
        }
    }
}

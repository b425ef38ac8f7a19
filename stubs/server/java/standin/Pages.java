// Stand-in for the school's API server: the plain web pages the app opens (campus home with its
// campusContext bridge calls, teacher list and detail, class and nursery news).
package standin;

import static standin.SchoolApiServer.array;
import static standin.SchoolApiServer.obj;
import static standin.SchoolApiServer.str;
import static standin.SchoolApiServer.strings;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

class Pages {

    /** The page at path, or null when there is none. */
    static String page(SchoolApiServer s, String path, Map<String, String> q) {
        String id = q.getOrDefault("id", "");
        switch (path) {
            case "/h5/campus.html":
                return campus(s, s.byId("campuses", id));
            case "/h5/teachers.html":
                return teachers(s, q.getOrDefault("campus_id", ""));
            case "/h5/teacher.html":
                return teacher(s.byId("teachers", id));
            case "/class-news.html":
                return news(s, s.byId("classNews", id));
            case "/h5/news.html":
                return news(s, s.byId("nurseryNews", id));
            default:
                return null;
        }
    }

    private static String campus(SchoolApiServer s, JsonObject c) {
        if (c == null) {
            return null;
        }
        String nursery = str(s.byId("nurseries", str(c, "nurseryId")), "name");
        StringBuilder b = head(nursery + "·" + str(c, "name"));
        b.append("<p>").append(esc(str(c, "intro"))).append("</p>");
        b.append("<p>地址：").append(esc(str(c, "address"))).append(" ").append(button("addressLook",
                obj("address", str(c, "address"), "name", str(c, "name"), "latitude", c.get("lat"), "longitude", c.get("lng")), "查看地图")).append("</p>");
        b.append("<p>电话：").append(esc(str(c, "phone"))).append(" ").append(button("phoneCall", obj("tel", str(c, "phone")), "拨打电话")).append("</p>");
        b.append("<h2>校园相册</h2><p>");
        JsonArray photos = c.getAsJsonArray("photos");
        for (String p : strings(photos)) {
            b.append(img(p, "nurseryImg", obj("currentImg", p, "totalImg", photos)));
        }
        b.append("</p><h2>教师风采</h2><p>");
        for (JsonObject t : s.where("teachers", t -> strings(t.getAsJsonArray("campusIds")).contains(str(c, "id")))) {
            b.append(img(str(t, "image"), "headImg", obj("href", s.url() + "/h5/teacher.html?id=" + str(t, "id"))))
                    .append(esc(str(t, "name"))).append(" ");
        }
        b.append("</p>").append(button("manyTeacher", obj("href", s.url() + "/h5/teachers.html"), "全部教师"));
        return b.append("</body></html>").toString();
    }

    private static String teachers(SchoolApiServer s, String campusId) {
        JsonObject c = s.byId("campuses", campusId);
        if (c == null) {
            return null;
        }
        StringBuilder b = head(str(c, "name") + "教师");
        for (JsonObject t : s.where("teachers", t -> strings(t.getAsJsonArray("campusIds")).contains(campusId))) {
            b.append("<p onclick=\"").append(js("clickDetail", obj("href", s.url() + "/h5/teacher.html?id=" + str(t, "id"))))
                    .append("\"><img src=\"").append(esc(str(t, "image"))).append("\" width=\"48\"> ")
                    .append(esc(str(t, "name"))).append("（").append(esc(str(t, "nickName"))).append("）</p>");
        }
        return b.append("</body></html>").toString();
    }

    private static String teacher(JsonObject t) {
        if (t == null) {
            return null;
        }
        List<String> all = strings(t.getAsJsonArray("images"));
        all.add(0, str(t, "image"));
        StringBuilder b = head(str(t, "name"));
        b.append(img(str(t, "image"), "headImg", obj("currentImg", str(t, "image"), "totalImg", array(all))));
        b.append("<p>").append(esc(str(t, "nickName"))).append("</p><p>").append(esc(str(t, "slogan"))).append("</p><p>")
                .append(esc(str(t, "profile"))).append("</p><p>");
        for (String p : all.subList(1, all.size())) {
            b.append(img(p, "headImg", obj("currentImg", p, "totalImg", array(all))));
        }
        return b.append("</p></body></html>").toString();
    }

    private static String news(SchoolApiServer s, JsonObject n) {
        if (n == null) {
            return null;
        }
        StringBuilder b = head(str(n, "title"));
        b.append("<p>").append(esc(str(s.byId("teachers", str(n, "createUid")), "name"))).append(" ")
                .append(esc(str(n, "createdAt"))).append("</p><p>").append(esc(str(n, "content"))).append("</p>");
        for (String p : strings(n.getAsJsonArray("photos"))) {
            b.append("<p><img src=\"").append(esc(p)).append("\" width=\"100%\"></p>");
        }
        return b.append("</body></html>").toString();
    }

    private static StringBuilder head(String title) {
        return new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>").append(esc(title))
                .append("</title></head><body><h1>").append(esc(title)).append("</h1>");
    }

    /** window.campusContext.fn(JSON string of arg), as an HTML attribute value. */
    private static String js(String fn, JsonObject arg) {
        return esc("campusContext." + fn + "(JSON.stringify(" + arg + "))");
    }

    private static String button(String fn, JsonObject arg, String label) {
        return "<button onclick=\"" + js(fn, arg) + "\">" + esc(label) + "</button>";
    }

    private static String img(String src, String fn, JsonObject arg) {
        return "<img src=\"" + esc(src) + "\" width=\"80\" onclick=\"" + js(fn, arg) + "\"> ";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }
}

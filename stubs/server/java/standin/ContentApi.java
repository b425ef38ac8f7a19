// Stand-in for the school's API server: notices, homework, class and nursery news, lessons,
// cookbook, growth logs and file uploads.
package standin;

import static standin.SchoolApiServer.array;
import static standin.SchoolApiServer.day;
import static standin.SchoolApiServer.daysOf;
import static standin.SchoolApiServer.now;
import static standin.SchoolApiServer.num;
import static standin.SchoolApiServer.obj;
import static standin.SchoolApiServer.pick;
import static standin.SchoolApiServer.required;
import static standin.SchoolApiServer.split;
import static standin.SchoolApiServer.str;
import static standin.SchoolApiServer.strings;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import standin.SchoolApiServer.Api;
import standin.SchoolApiServer.ApiError;
import standin.SchoolApiServer.Req;

class ContentApi {

    private final SchoolApiServer s;

    ContentApi(SchoolApiServer s) {
        this.s = s;
    }

    void register(Map<String, Api> m) {
        m.put("notice/classNoticeList", r -> page(visible(r, "notices"), num(r.q, "last_id", 0), num(r.q, "rows", 10), this::noticeRow));
        m.put("notice/info", r -> noticeDetail(r, s.need("notices", str(r.q, "id"), "通知")));
        m.put("notice/addClassNotice", this::addNotice);
        m.put("notice/updateClassNotice", this::updateNotice);
        m.put("notice/pushClassNotice", this::pushNotice);
        m.put("notice/read", this::noticeRead);
        m.put("homeWork/list", r -> page(visible(r, "homework"), num(r.q, "last_id", 0), num(r.q, "rows", 10), this::homeworkRow));
        m.put("homeWork/detail", r -> homeworkDetail(s.need("homework", str(r.q, "id"), "作业")));
        m.put("homeWork/add", this::addHomework);
        m.put("homeWork/push", this::pushHomework);
        m.put("homeWork/finished", this::finished);
        m.put("homeWork/unFinished", this::unFinished);
        m.put("homeWork/confirm", this::confirm);
        m.put("classNews/getList", r -> page(s.where("classNews", n -> str(n, "classId").equals(str(r.q, "class_id"))),
                num(r.q, "min_id", 0), num(r.q, "rows", 10), n -> news(n, "/class-news.html?id=")));
        m.put("news/nurseryNewsList", r -> page(s.all("nurseryNews"), num(r.q, "min_id", 0), num(r.q, "rows", 10),
                n -> news(n, "/h5/news.html?id=")));
        m.put("classLesson/getList", this::lessonDays);
        m.put("classLesson/getDetail", this::lessons);
        m.put("cookbook/todayCookbook", this::cookbook);
        m.put("timeLine/getlog", this::growthLogs);
        m.put("timeLine/add", this::addGrowthLog);
        m.put("image/upload", r -> array(r.files.stream().map(s::store).collect(Collectors.toList())));
    }

    /** Newest first (by id); below > 0 keeps ids below it; at most rows. */
    private JsonArray page(List<JsonObject> items, int below, int rows, Function<JsonObject, JsonObject> map) {
        return array(items.stream().filter(o -> below <= 0 || o.get("id").getAsInt() < below)
                .sorted(Comparator.comparingInt((JsonObject o) -> o.get("id").getAsInt()).reversed())
                .limit(rows).map(map).collect(Collectors.toList()));
    }

    /** Notices or homework the teacher wrote or that reach one of the teacher's classes. */
    private List<JsonObject> visible(Req r, String table) {
        List<String> mine = s.classesOf(r, false).stream().map(c -> str(c, "id")).collect(Collectors.toList());
        return s.where(table, o -> str(o, "authorId").equals(str(r.me, "id"))
                || strings(o.getAsJsonArray("classIds")).stream().anyMatch(mine::contains));
    }

    private List<JsonObject> classes(JsonObject o) {
        List<String> ids = strings(o.getAsJsonArray("classIds"));
        return s.where("classes", c -> ids.contains(str(c, "id")));
    }

    private List<JsonObject> recipients(JsonObject o) {
        return s.studentsOf(classes(o));
    }

    /** class_ids → the existing class ids, at least one. */
    private JsonArray classIds(Req r) {
        List<String> ids = split(str(r.q, "class_ids"));
        if (ids.isEmpty()) {
            throw new ApiError(400, "请选择班级");
        }
        ids.forEach(id -> s.need("classes", id, "班级"));
        return array(ids);
    }

    private JsonObject author(JsonObject o) {
        return s.byId("teachers", str(o, "authorId"));
    }

    private JsonObject ownDraft(Req r, String table, String what, String published) {
        JsonObject o = s.need(table, str(r.q, "id"), what);
        if (!str(o, "authorId").equals(str(r.me, "id"))) {
            throw new ApiError(403, "只能操作自己发布的" + what);
        }
        if (o.get(published).getAsInt() == 1) {
            throw new ApiError(400, "该" + what + "已发布");
        }
        return o;
    }

    // ---- notices ----

    private int readNum(JsonObject n) {
        List<String> read = strings(n.getAsJsonArray("readIds"));
        return (int) recipients(n).stream().filter(st -> read.contains(str(st, "id"))).count();
    }

    private JsonObject noticeRow(JsonObject n) {
        int read = readNum(n);
        return obj("id", n.get("id").getAsInt(), "title", str(n, "title"), "isPush", n.get("isPush").getAsInt(),
                "classIds", n.get("classIds").deepCopy(), "isReadNum", read, "unReadNum", recipients(n).size() - read,
                "createdAt", str(n, "createdAt"), "createdUser", str(author(n), "name"));
    }

    private JsonObject noticeDetail(Req r, JsonObject n) {
        int read = readNum(n);
        JsonObject t = author(n);
        return obj("id", n.get("id").getAsInt(), "title", str(n, "title"), "content", str(n, "content"), "images", str(n, "images"),
                "classes", array(classes(n).stream().map(c -> pick(c, "id", "className")).collect(Collectors.toList())),
                "isShow", n.get("isShow").getAsInt(), "isPush", n.get("isPush").getAsInt(), "pushStatus", n.get("isPush").getAsInt(),
                "isReadNum", read, "unReadNum", recipients(n).size() - read, "createdAt", str(n, "createdAt"),
                "canEdit", str(t, "id").equals(str(r.me, "id")) ? "1" : "0", "teacher", str(t, "name"), "teacherImage", str(t, "image"));
    }

    private JsonElement addNotice(Req r) {
        JsonArray classIds = classIds(r);
        JsonObject n = obj("id", s.nextId("notices"), "authorId", str(r.me, "id"), "classIds", classIds,
                "title", required(r.q, "title", "请输入标题"), "content", required(r.q, "content", "请输入内容"),
                "images", String.join(",", split(str(r.q, "images"))), "isShow", 1, "isPush", 0,
                "createdAt", now(), "readIds", new JsonArray());
        s.insert("notices", n);
        return noticeDetail(r, n);
    }

    private JsonElement updateNotice(Req r) {
        JsonObject n = ownDraft(r, "notices", "通知", "isPush");
        if (r.q.has("class_ids")) {
            n.add("classIds", classIds(r));
        }
        if (r.q.has("title")) {
            n.addProperty("title", required(r.q, "title", "请输入标题"));
        }
        if (r.q.has("content")) {
            n.addProperty("content", required(r.q, "content", "请输入内容"));
        }
        if (r.q.has("images")) {
            n.addProperty("images", String.join(",", split(str(r.q, "images"))));
        }
        return noticeDetail(r, n);
    }

    private JsonElement pushNotice(Req r) {
        JsonObject n = ownDraft(r, "notices", "通知", "isPush");
        n.addProperty("isPush", 1);
        return new JsonObject();
    }

    private JsonElement noticeRead(Req r) {
        JsonObject n = s.need("notices", str(r.q, "id"), "通知");
        boolean read = num(r.q, "is_read", 1) == 1;
        List<String> readIds = strings(n.getAsJsonArray("readIds"));
        return array(recipients(n).stream().filter(st -> readIds.contains(str(st, "id")) == read)
                .map(st -> result(null, st, 0)).collect(Collectors.toList()));
    }

    /** A FinishOrReadDomain row: a submission, or a student with none (sub null). */
    private JsonObject result(JsonObject sub, JsonObject st, int homeworkId) {
        JsonObject p = sub != null ? s.byId("parents", str(sub, "patriarchId"))
                : s.parentsOf(st).stream().findFirst().orElse(null);
        return obj("id", sub != null ? str(sub, "id") : str(st, "id"), "name", str(st, "name"), "picture", str(st, "picture"),
                "content", str(sub, "content"), "images", str(sub, "images"), "homeworkId", homeworkId,
                "studentId", str(st, "id"), "patriarchId", str(p, "id"), "isSubmit", sub != null ? 1 : 0,
                "isFinish", sub != null ? sub.get("isFinish").getAsInt() : 0, "submitDate", str(sub, "submitDate"),
                "studentName", str(st, "name"), "studentImage", str(st, "picture"), "patriarchName", str(p, "name"));
    }

    // ---- homework ----

    private List<JsonObject> submissions(JsonObject h) {
        return s.where("submissions", x -> x.get("homeworkId").getAsInt() == h.get("id").getAsInt());
    }

    private JsonObject homeworkDetail(JsonObject h) {
        JsonObject t = author(h);
        int done = submissions(h).size();
        return obj("id", h.get("id").getAsInt(), "title", str(h, "title"), "content", str(h, "content"), "images", str(h, "images"),
                "deadline", h.get("deadline").getAsInt(),
                "classes", array(classes(h).stream().map(c -> pick(c, "id", "className")).collect(Collectors.toList())),
                "teacher", str(t, "name"), "isPublish", h.get("isPublish").getAsInt(), "pushTime", str(h, "pushTime"),
                "updatedAt", str(h, "updatedAt"), "createdAt", str(h, "createdAt"), "teacherImage", str(t, "image"),
                "isReadNum", done, "unReadNum", recipients(h).size() - done);
    }

    private JsonObject homeworkRow(JsonObject h) {
        JsonObject d = homeworkDetail(h);
        d.remove("classes");
        d.addProperty("teacherId", str(h, "authorId"));
        return d;
    }

    private JsonElement addHomework(Req r) {
        JsonArray classIds = classIds(r);
        int deadline = num(r.q, "deadline", 0);
        if (deadline < 1 || deadline > 15) {
            throw new ApiError(400, "完成期限应为1到15天");
        }
        String at = now();
        JsonObject h = obj("id", s.nextId("homework"), "authorId", str(r.me, "id"), "classIds", classIds,
                "title", required(r.q, "title", "请输入标题"), "content", required(r.q, "content", "请输入内容"),
                "images", String.join(",", split(str(r.q, "images"))), "deadline", deadline, "isPublish", 0,
                "pushTime", "", "createdAt", at, "updatedAt", at);
        s.insert("homework", h);
        return homeworkDetail(h);
    }

    private JsonElement pushHomework(Req r) {
        JsonObject h = ownDraft(r, "homework", "作业", "isPublish");
        h.addProperty("isPublish", 1);
        h.addProperty("pushTime", now());
        h.addProperty("updatedAt", now());
        return new JsonObject();
    }

    private JsonElement finished(Req r) {
        JsonObject h = s.need("homework", str(r.q, "id"), "作业");
        return array(submissions(h).stream().sorted(Comparator.comparing(x -> str(x, "submitDate")))
                .map(x -> result(x, s.byId("students", str(x, "studentId")), h.get("id").getAsInt()))
                .collect(Collectors.toList()));
    }

    private JsonElement unFinished(Req r) {
        JsonObject h = s.need("homework", str(r.q, "id"), "作业");
        List<String> done = submissions(h).stream().map(x -> str(x, "studentId")).collect(Collectors.toList());
        return array(recipients(h).stream().filter(st -> !done.contains(str(st, "id")))
                .map(st -> result(null, st, h.get("id").getAsInt())).collect(Collectors.toList()));
    }

    private JsonElement confirm(Req r) {
        JsonObject x = s.need("submissions", str(r.q, "id"), "作业提交");
        if (x.get("homeworkId").getAsInt() != num(r.q, "homework_id", 0)) {
            throw new ApiError(400, "作业提交与作业不匹配");
        }
        x.addProperty("isFinish", 1);
        return new JsonObject();
    }

    // ---- news, lessons, cookbook ----

    private JsonObject news(JsonObject n, String page) {
        return obj("id", n.get("id").getAsInt(), "title", str(n, "title"), "createdAt", str(n, "createdAt"),
                "createUid", str(n, "createUid"), "teacherName", str(s.byId("teachers", str(n, "createUid")), "name"),
                "content", str(n, "content"), "photos", n.get("photos").deepCopy(), "shareUrl", s.url() + page + n.get("id").getAsInt());
    }

    private List<JsonObject> lessonsOf(String classId, LocalDate d) {
        int weekday = d.getDayOfWeek().getValue();
        return s.where("lessons", l -> strings(l.getAsJsonArray("classIds")).contains(classId)
                && l.getAsJsonArray("weekdays").contains(new JsonPrimitive(weekday)));
    }

    private JsonElement lessonDays(Req r) {
        String classId = s.need("classes", str(r.q, "class_id"), "班级").get("id").getAsString();
        return array(daysOf(str(r.q, "month")).stream().filter(d -> !lessonsOf(classId, d).isEmpty())
                .map(LocalDate::toString).collect(Collectors.toList()));
    }

    private JsonElement lessons(Req r) {
        String classId = s.need("classes", str(r.q, "class_id"), "班级").get("id").getAsString();
        return array(lessonsOf(classId, day(str(r.q, "date"))).stream().sorted(Comparator.comparing(l -> str(l, "beginDate")))
                .map(l -> pick(l, "remark", "lessonId", "lessonName", "teacherName", "beginDate", "endDate"))
                .collect(Collectors.toList()));
    }

    /** The menu of the session's campus for the weekday of date. */
    private JsonElement cookbook(Req r) {
        int weekday = day(str(r.q, "date")).getDayOfWeek().getValue();
        JsonArray out = new JsonArray();
        s.where("cookbook", c -> str(c, "campusId").equals(str(r.session, "campusId")) && c.get("weekday").getAsInt() == weekday)
                .forEach(c -> {
                    List<String> meals = strings(c.getAsJsonArray("meals"));
                    for (int i = 0; i < meals.size(); i++) {
                        if (!meals.get(i).isEmpty()) {
                            out.add(obj("content", meals.get(i), "foodType", i + 1));
                        }
                    }
                });
        return out;
    }

    // ---- growth logs ----

    private JsonElement growthLogs(Req r) {
        String student = s.need("students", str(r.q, "student_id"), "幼儿").get("id").getAsString();
        int below = "1".equals(str(r.q, "get_way")) ? num(r.q, "min_log_id", 0) : 0;
        return page(s.where("growthLogs", g -> str(g, "studentId").equals(student)), below, num(r.q, "get_rows", 10), JsonObject::deepCopy);
    }

    /** type 1: images content[i] + text; 2: images + audio file "descript"; 3: video "content" + cover_pic + text. */
    private JsonElement addGrowthLog(Req r) {
        JsonObject st = s.need("students", str(r.q, "student_id"), "幼儿");
        int type = num(r.q, "type", 0);
        List<String> content = new ArrayList<>();
        String descript = str(r.q, "descript");
        String cover = "";
        for (Multipart.Part p : r.files) {
            if (p.name.startsWith("content")) {
                content.add(s.store(p));
            } else if (type == 2 && "descript".equals(p.name)) {
                descript = s.store(p);
            } else if (type == 3 && "cover_pic".equals(p.name) && isImage(p.data)) {
                cover = s.store(p);
            }
        }
        if (type < 1 || type > 3) {
            throw new ApiError(400, "记录类型错误");
        } else if (type == 1 && content.isEmpty() && descript.trim().isEmpty()) {
            throw new ApiError(400, "请输入内容或选择图片");
        } else if (type == 2 && descript.isEmpty()) {
            throw new ApiError(400, "请录制语音");
        } else if (type == 3 && content.isEmpty()) {
            throw new ApiError(400, "请选择视频");
        }
        String at = now();
        s.insert("growthLogs", obj("id", String.valueOf(s.nextId("growthLogs")), "studentId", str(st, "id"), "type", type, "status", 1,
                "content", array(content), "descript", descript, "relation", "老师", "patriarchId", "", "createdAt", at,
                "updatedAt", at, "coverPic", cover, "patriarchName", str(r.me, "name"), "patriarchPic", str(r.me, "image")));
        return new JsonObject();
    }

    /** JPEG, PNG, GIF or WebP by their first bytes. */
    private static boolean isImage(byte[] b) {
        return b.length > 12 && ((b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8
                || (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G'
                || b[0] == 'G' && b[1] == 'I' && b[2] == 'F'
                || b[0] == 'R' && b[1] == 'I' && b[2] == 'F' && b[3] == 'F' && b[8] == 'W' && b[9] == 'E' && b[10] == 'B' && b[11] == 'P');
    }
}

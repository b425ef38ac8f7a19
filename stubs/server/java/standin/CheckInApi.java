// Stand-in for the school's API server: check-in photos of teachers and parents, attendance,
// leave, early check-in and make-up check-in.
package standin;

import static standin.SchoolApiServer.array;
import static standin.SchoolApiServer.day;
import static standin.SchoolApiServer.daysOf;
import static standin.SchoolApiServer.now;
import static standin.SchoolApiServer.obj;
import static standin.SchoolApiServer.required;
import static standin.SchoolApiServer.split;
import static standin.SchoolApiServer.str;
import static standin.SchoolApiServer.today;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import standin.SchoolApiServer.Api;
import standin.SchoolApiServer.ApiError;
import standin.SchoolApiServer.Req;

class CheckInApi {

    private final SchoolApiServer s;

    CheckInApi(SchoolApiServer s) {
        this.s = s;
    }

    void register(Map<String, Api> m) {
        m.put("checkIn/teacherCheckInPhoto", r -> teacherPhoto(s.need("teachers", str(r.q, "teacher_id"), "老师")));
        m.put("checkIn/myCheckInPhoto", r -> teacherPhoto(r.me));
        m.put("checkIn/editTeacherCheckInPhoto", r -> editPhoto(r, s.need("teachers", str(r.q, "teacher_id"), "老师"), "checkinPhoto", "uploadTeacher"));
        m.put("checkIn/auditMyCheckInPhoto", this::auditMyPhoto);
        m.put("message/index", r -> obj("checkInPhoto",
                !str(r.me, "checkinPhoto").isEmpty() && "0".equals(str(r.me, "auditStatus")) ? "1" : "0"));
        m.put("checkIn/getPatriarchCheckInPhoto", this::parentPhoto);
        m.put("checkIn/editPatriarchCheckInPhoto", r -> editPhoto(r, parent(r), "picture", "teacherName"));
        m.put("checkIn/babyCheckIn", this::classDay);
        m.put("checkIn/days", this::days);
        m.put("checkIn/babyMonthCheckIn", this::babyMonth);
        m.put("checkIn/babyCheckInDetail", r -> detail(s.need("students", str(r.q, "id"), "幼儿"), "studentId", "checkins", day(str(r.q, "day")).toString(), true));
        m.put("checkIn/auditBabyRest", this::auditRest);
        m.put("checkIn/auditEarlyCheckIn", this::auditEarly);
        m.put("checkIn/unCheckBaby", this::unChecked);
        m.put("checkIn/repairBabyCheckIn", this::repair);
        m.put("checkIn/myMonthCheckIn", this::myMonth);
        m.put("checkIn/myCheckInDetail", r -> detail(r.me, "teacherId", "teacherCheckins", day(str(r.q, "day")).toString(), false));
        m.put("checkIn/addRest", this::addRest);
    }

    // ---- check-in photos ----

    private JsonElement teacherPhoto(JsonObject t) {
        return obj("name", str(t, "name"), "mobile", str(t, "phone"), "checkinPhoto", str(t, "checkinPhoto"),
                "uploadTime", str(t, "uploadTime"), "uploadTeacher", str(t, "uploadTeacher"),
                "auditStatus", str(t, "auditStatus"), "isActive", str(t, "isActive"));
    }

    /** With checkin_photo: a new photo (in photoKey, uploader's name in byKey) waiting for confirmation; without: the photo is removed. */
    private static JsonElement editPhoto(Req r, JsonObject o, String photoKey, String byKey) {
        String photo = str(r.q, "checkin_photo");
        o.addProperty(photoKey, photo);
        o.addProperty("uploadTime", photo.isEmpty() ? "" : now());
        o.addProperty(byKey, photo.isEmpty() ? "" : str(r.me, "name"));
        o.addProperty("auditStatus", photo.isEmpty() ? "" : "0");
        return new JsonObject();
    }

    /** audit_status: 1 agreed, 2 refused. */
    private static String auditStatus(Req r) {
        String status = str(r.q, "audit_status");
        if (!"1".equals(status) && !"2".equals(status)) {
            throw new ApiError(400, "审核状态错误");
        }
        return status;
    }

    private JsonElement auditMyPhoto(Req r) {
        String status = auditStatus(r);
        if (str(r.me, "checkinPhoto").isEmpty()) {
            throw new ApiError(400, "没有需要确认的照片");
        }
        r.me.addProperty("auditStatus", status);
        return new JsonObject();
    }

    private JsonObject parent(Req r) {
        JsonObject p = s.need("parents", str(r.q, "patriarch_id"), "家长");
        if (!str(p, "studentId").equals(str(r.q, "student_id"))) {
            throw new ApiError(400, "家长与幼儿不匹配");
        }
        return p;
    }

    private JsonElement parentPhoto(Req r) {
        JsonObject p = parent(r);
        return obj("picture", str(p, "picture"), "relation", str(p, "relation"), "mobile", str(p, "phone"),
                "patriarchId", str(p, "id"), "uploadTime", str(p, "uploadTime"), "patriarchName", str(p, "name"),
                "studentName", str(s.byId("students", str(p, "studentId")), "name"), "studentId", str(p, "studentId"),
                "teacherName", str(p, "teacherName"), "auditStatus", str(p, "auditStatus"), "isActive", str(p, "isActive"));
    }

    // ---- attendance ----

    private List<JsonObject> events(String student, String day) {
        return s.where("checkins", c -> str(c, "studentId").equals(student) && str(c, "day").equals(day));
    }

    /** Leaves of who (studentId/teacherId = id) covering day. */
    private List<JsonObject> leaves(String key, String id, String day) {
        return s.where("leaves", l -> str(l, key).equals(id)
                && str(l, "start").substring(0, 10).compareTo(day) <= 0 && str(l, "end").substring(0, 10).compareTo(day) >= 0);
    }

    private JsonObject early(String student, String day) {
        return s.where("earlyCheckins", e -> str(e, "studentId").equals(student) && str(e, "day").equals(day))
                .stream().findFirst().orElse(null);
    }

    /** A student's day: make-up (5), leave (4), early check-in (6/7/9), the worst check-in, else absent (0). */
    private JsonObject row(JsonObject st, String day) {
        String id = str(st, "id");
        List<JsonObject> ev = events(id, day);
        List<JsonObject> lv = leaves("studentId", id, day);
        JsonObject early = early(id, day);
        String status;
        if (ev.stream().anyMatch(e -> "5".equals(str(e, "status")))) {
            status = "5";
        } else if (!lv.isEmpty()) {
            status = "4";
        } else if (early != null) {
            status = str(early, "status");
        } else {
            status = worst(ev);
        }
        JsonObject leave = lv.isEmpty() ? null : lv.get(lv.size() - 1);
        List<String> times = ev.stream().map(e -> str(e, "time")).sorted().collect(Collectors.toList());
        return obj("id", id, "name", str(st, "name"), "picture", str(st, "picture"), "signStatus", status,
                "signDate", day, "signTime", array(times), "leaveType", str(leave, "type"),
                "auditStatus", str(leave, "auditStatus"),
                "updatedAt", times.isEmpty() ? "" : day + " " + times.get(times.size() - 1));
    }

    private static String worst(List<JsonObject> ev) {
        return ev.isEmpty() ? "0" : ev.stream().map(e -> str(e, "status")).filter(x -> !"1".equals(x)).findFirst().orElse("1");
    }

    private JsonElement classDay(Req r) {
        String day = day(str(r.q, "day")).toString();
        JsonObject c = s.need("classes", str(r.q, "class_id"), "班级");
        JsonArray rows = new JsonArray();
        int unchecked = 0;
        for (JsonObject st : s.studentsOf(Collections.singletonList(c))) {
            rows.add(row(st, day));
            if (events(str(st, "id"), day).isEmpty()) {
                unchecked++;
            }
        }
        return obj("totalStudents", String.valueOf(rows.size()), "unCheckinStudents", String.valueOf(unchecked), "checkinData", rows);
    }

    private boolean hasRecord(String student, String day) {
        return !events(student, day).isEmpty() || early(student, day) != null || !leaves("studentId", student, day).isEmpty();
    }

    /** Days of the month with any record of the teacher's students. */
    private JsonElement days(Req r) {
        List<JsonObject> students = s.studentsOf(s.classesOf(r, true));
        return array(daysOf(str(r.q, "month")).stream().map(LocalDate::toString)
                .filter(d -> students.stream().anyMatch(st -> hasRecord(str(st, "id"), d))).collect(Collectors.toList()));
    }

    private JsonElement babyMonth(Req r) {
        JsonObject st = s.need("students", str(r.q, "id"), "幼儿");
        JsonArray out = new JsonArray();
        for (LocalDate d : daysOf(str(r.q, "month"))) {
            if (hasRecord(str(st, "id"), d.toString())) {
                JsonObject row = row(st, d.toString());
                row.remove("updatedAt");
                row.addProperty("day", String.valueOf(d.getDayOfMonth()));
                out.add(row);
            }
        }
        return out;
    }

    /** A day's SignDetail of a student or teacher: leaves first, then check-ins and early check-in by time. */
    private JsonObject detail(JsonObject who, String key, String table, String day, boolean student) {
        JsonArray data = new JsonArray();
        List<String> pending = new ArrayList<>();
        for (JsonObject l : leaves(key, str(who, "id"), day)) {
            String audit = str(l, "auditStatus");
            List<String> lines = new ArrayList<>();
            lines.add("1".equals(str(l, "type")) ? "事假" : "病假");
            lines.add(str(l, "start") + " ~ " + str(l, "end"));
            lines.add("原因：" + str(l, "content"));
            lines.add("0".equals(audit) ? "待审核" : "1".equals(audit) ? "已同意" : "已拒绝");
            if (!str(l, "auditContent").isEmpty()) {
                lines.add("回复：" + str(l, "auditContent"));
            }
            data.add(sign("4", "", "", "请假", lines.toArray(new String[0])));
            if ("0".equals(audit)) {
                pending.add(str(l, "id"));
            }
        }
        List<JsonObject> timed = new ArrayList<>();
        s.where(table, c -> str(c, key).equals(str(who, "id")) && str(c, "day").equals(day)).forEach(c -> timed.add(
                "5".equals(str(c, "status"))
                        ? sign("5", str(c, "time"), "", str(c, "title"), "补勤时间：" + day + " " + str(c, "time"))
                        : sign(str(c, "status"), str(c, "time"), str(c, "photo"), str(c, "title"))));
        JsonObject early = student ? early(str(who, "id"), day) : null;
        if (early != null) {
            JsonObject p = s.byId("parents", str(early, "patriarchId"));
            String state = "6".equals(str(early, "status")) ? "待审核" : "7".equals(str(early, "status")) ? "已同意" : "已失效";
            timed.add(sign(str(early, "status"), str(early, "time"), "", "提前入园申请",
                    str(p, "name") + "（" + str(p, "relation") + "）申请" + str(early, "time") + "提前入园", state));
        }
        timed.stream().sorted(Comparator.comparing(x -> str(x, "signDate"))).forEach(data::add);
        JsonObject out = obj("messageId", array(student ? pending : new ArrayList<>()), "signData", data);
        if (!student && data.size() == 0) {
            out.remove("signData"); // the teacher's empty day has no signData; a student's keeps the empty list
        }
        return out;
    }

    private static JsonObject sign(String status, String time, String photo, String title, String... lines) {
        return obj("signStatus", status, "signDate", time, "checkinPhoto", photo,
                "signContent", obj("title", title, "content", array(Arrays.asList(lines))));
    }

    private JsonElement auditRest(Req r) {
        String status = auditStatus(r);
        List<String> ids = split(str(r.q, "message_id"));
        if (ids.isEmpty()) {
            throw new ApiError(400, "没有要审核的请假");
        }
        for (String id : ids) {
            JsonObject l = s.need("leaves", id, "请假记录");
            if (!str(l, "studentId").equals(str(r.q, "id"))) {
                throw new ApiError(400, "请假记录不属于该幼儿");
            }
            l.addProperty("auditStatus", status);
            l.addProperty("auditContent", str(r.q, "audit_content"));
        }
        return new JsonObject();
    }

    private JsonElement auditEarly(Req r) {
        JsonObject e = early(str(r.q, "student_id"), today());
        if (e == null || !"6".equals(str(e, "status"))) {
            throw new ApiError(400, "没有待审核的提前入园申请");
        }
        e.addProperty("status", "7");
        return new JsonObject();
    }

    private JsonElement unChecked(Req r) {
        String day = day(str(r.q, "day")).toString();
        JsonObject c = s.need("classes", str(r.q, "class_id"), "班级");
        return array(s.studentsOf(Collections.singletonList(c)).stream()
                .filter(st -> events(str(st, "id"), day).isEmpty())
                .map(SchoolApiServer::studentInfo)
                .collect(Collectors.toList()));
    }

    private JsonElement repair(Req r) {
        String day = day(str(r.q, "day")).toString();
        List<String> ids = split(str(r.q, "ids"));
        if (ids.isEmpty()) {
            throw new ApiError(400, "请选择补勤的幼儿");
        }
        String time = now().substring(11);
        for (String id : ids) {
            s.need("students", id, "幼儿");
            if (events(id, day).isEmpty()) {
                s.insert("checkins", obj("studentId", id, "day", day, "title", "补勤", "status", "5", "time", time, "photo", ""));
            }
        }
        return new JsonObject();
    }

    private JsonElement myMonth(Req r) {
        String me = str(r.me, "id");
        JsonArray out = new JsonArray();
        for (LocalDate d : daysOf(str(r.q, "month"))) {
            String day = d.toString();
            List<JsonObject> ev = s.where("teacherCheckins", c -> str(c, "teacherId").equals(me) && str(c, "day").equals(day));
            boolean leave = !leaves("teacherId", me, day).isEmpty();
            if (leave || !ev.isEmpty()) {
                out.add(obj("day", String.valueOf(d.getDayOfMonth()), "signStatus", leave ? "4" : worst(ev)));
            }
        }
        return out;
    }

    private JsonElement addRest(Req r) {
        String type = str(r.q, "type");
        if (!"1".equals(type) && !"2".equals(type)) {
            throw new ApiError(400, "请选择请假类型");
        }
        String content = required(r.q, "content", "请填写请假事由");
        String start = str(r.q, "start_time").trim();
        String end = str(r.q, "end_time").trim();
        try {
            if (LocalDateTime.parse(start, SchoolApiServer.TIME).isAfter(LocalDateTime.parse(end, SchoolApiServer.TIME))) {
                throw new ApiError(400, "开始时间不能晚于结束时间");
            }
        } catch (DateTimeParseException e) {
            throw new ApiError(400, "请假时间格式错误");
        }
        s.insert("leaves", obj("id", String.valueOf(s.nextId("leaves")), "teacherId", str(r.me, "id"), "type", type,
                "content", content, "start", start, "end", end, "auditStatus", "0", "auditContent", ""));
        return new JsonObject();
    }
}

// Stand-in for the school's API server: sign-in, the teacher's profile, home page, classes and
// the address book.
package standin;

import static standin.SchoolApiServer.array;
import static standin.SchoolApiServer.obj;
import static standin.SchoolApiServer.pick;
import static standin.SchoolApiServer.required;
import static standin.SchoolApiServer.split;
import static standin.SchoolApiServer.str;
import static standin.SchoolApiServer.strings;
import static standin.SchoolApiServer.today;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import standin.SchoolApiServer.Api;
import standin.SchoolApiServer.ApiError;
import standin.SchoolApiServer.Req;

class UserApi {

    /** Paths answered without a session. */
    static final List<String> OPEN = Arrays.asList("user/sendCode", "user/login");

    private final SchoolApiServer s;
    private final SecureRandom random = new SecureRandom();

    UserApi(SchoolApiServer s) {
        this.s = s;
    }

    void register(Map<String, Api> m) {
        m.put("user/sendCode", this::sendCode);
        m.put("user/login", this::login);
        m.put("user/setPushId", this::setPushId);
        m.put("user/detail", this::detail);
        m.put("user/editDetail", this::editDetail);
        m.put("user/campusList", this::campusList);
        m.put("user/patriarchMobile", this::patriarchMobile);
        m.put("home/index", this::homeIndex);
        m.put("class/userClass", r -> array(s.classesOf(r, true).stream()
                .map(c -> pick(c, "id", "className")).collect(Collectors.toList())));
        m.put("class/students", this::students);
        m.put("addressBook/babyList", this::babyList);
        m.put("addressBook/babyPatriarch", this::babyPatriarch);
        m.put("addressBook/teacherList", this::teacherList);
    }

    private JsonObject teacherByPhone(String phone) {
        return s.where("teachers", t -> str(t, "phone").equals(phone)).stream().findFirst()
                .orElseThrow(() -> new ApiError(400, "该手机号未注册"));
    }

    private JsonElement sendCode(Req r) {
        String phone = required(r.q, "phone", "请输入手机号");
        teacherByPhone(phone);
        String code = String.format("%06d", random.nextInt(1000000));
        s.codes.put(phone, code);
        // the SMS: the code goes to the phone, not into the answer
        System.out.println("SMS to " + phone + ": " + code);
        return obj("phone", phone);
    }

    private JsonElement login(Req r) {
        String phone = required(r.q, "phone", "请输入手机号");
        JsonObject t = teacherByPhone(phone);
        if (!str(r.q, "code").equals(s.codes.get(phone))) {
            throw new ApiError(400, "验证码错误");
        }
        s.codes.remove(phone);
        String token = UUID.randomUUID().toString().replace("-", "");
        String campusId = t.getAsJsonArray("campusIds").get(0).getAsString();
        s.sessions.put(token, obj("uid", str(t, "id"), "campusId", campusId));
        if (!str(r.q, "registration_id").isEmpty()) {
            t.addProperty("registrationId", str(r.q, "registration_id"));
        }
        return obj("uid", str(t, "id"), "token", token, "campusId", campusId, "campusHomeUrl", s.campusHomeUrl(campusId));
    }

    private JsonElement setPushId(Req r) {
        r.me.addProperty("registrationId", str(r.q, "registration_id"));
        return new JsonObject();
    }

    private JsonElement detail(Req r) {
        JsonObject t = r.me;
        return obj("id", str(t, "id"), "slogan", str(t, "slogan"), "profile", str(t, "profile"), "image", str(t, "image"),
                "images", t.get("images").deepCopy(), "nickName", str(t, "nickName"),
                "registrationId", str(t, "registrationId"), "gender", t.get("gender").getAsInt(),
                "growthDays", ChronoUnit.DAYS.between(LocalDate.parse(str(t, "since")), LocalDate.now()));
    }

    /** One field per call; "EmptyString" clears it; images is the complete comma-joined album. */
    private JsonElement editDetail(Req r) {
        String[][] fields = {{"nick_name", "nickName"}, {"slogan", "slogan"}, {"profile", "profile"}, {"image", "image"}, {"password", "password"}};
        for (String[] f : fields) {
            if (r.q.has(f[0])) {
                String v = str(r.q, f[0]);
                r.me.addProperty(f[1], "EmptyString".equals(v) ? "" : v);
            }
        }
        if (r.q.has("images")) {
            String v = str(r.q, "images");
            List<String> images = split("EmptyString".equals(v) ? "" : v);
            if (images.size() > 6) {
                throw new ApiError(400, "相册最多6张照片");
            }
            r.me.add("images", array(images));
        }
        return null;
    }

    private JsonElement campusList(Req r) {
        List<String> mine = strings(r.me.getAsJsonArray("campusIds"));
        JsonArray out = new JsonArray();
        for (JsonObject n : s.all("nurseries")) {
            JsonArray campus = new JsonArray();
            s.where("campuses", c -> str(c, "nurseryId").equals(str(n, "id")) && mine.contains(str(c, "id")))
                    .forEach(c -> campus.add(obj("name", str(c, "name"), "campusId", str(c, "id"))));
            if (campus.size() > 0) {
                out.add(obj("nurseryId", str(n, "id"), "nurseryName", str(n, "name"), "campus", campus));
            }
        }
        return out;
    }

    private JsonElement patriarchMobile(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject st : s.studentsOf(s.classesOf(r, true))) {
            s.parentsOf(st).forEach(p -> out.add(obj(
                    "id", str(p, "id"), "name", str(p, "name"), "picture", str(p, "picture"), "phone", str(p, "phone"),
                    "relation", str(p, "relation"), "student", str(st, "name"))));
        }
        return out;
    }

    /** Answers for campus_id in the query when the teacher has it (it becomes the session's), else the session's campus. */
    private JsonElement homeIndex(Req r) {
        String asked = str(r.q, "campus_id");
        if (strings(r.me.getAsJsonArray("campusIds")).contains(asked)) {
            r.session.addProperty("campusId", asked);
        }
        JsonObject campus = s.byId("campuses", str(r.session, "campusId"));
        JsonObject nursery = s.byId("nurseries", str(campus, "nurseryId"));
        List<String> students = s.studentsOf(s.classesOf(r, true)).stream().map(st -> str(st, "id")).collect(Collectors.toList());
        JsonArray notices = new JsonArray();
        for (JsonObject e : s.where("earlyCheckins", e -> str(e, "day").equals(today()) && "6".equals(str(e, "status"))
                && students.contains(str(e, "studentId")))) {
            JsonObject p = s.byId("parents", str(e, "patriarchId"));
            notices.add(obj("relation", str(p, "relation"), "signTime", str(e, "time"), "studentId", str(e, "studentId"),
                    "patriarchId", str(p, "id"), "studentName", str(s.byId("students", str(e, "studentId")), "name"),
                    "patriarchName", str(p, "name"), "checkInType", "TEACHER_STUDENT_EARLY_CHECK_IN"));
        }
        return obj("name", str(r.me, "name"), "nickName", str(r.me, "nickName"), "nurseryName", str(nursery, "name"),
                "campusId", str(campus, "id"), "noticeData", notices, "uid", str(r.me, "id"), "token", r.token,
                "campusHomeUrl", s.campusHomeUrl(str(campus, "id")));
    }

    private JsonElement students(Req r) {
        List<String> ids = split(str(r.q, "ids"));
        return array(s.studentsOf(s.classesOf(r, true)).stream()
                .filter(st -> ids.isEmpty() || ids.contains(str(st, "id")))
                .map(SchoolApiServer::studentInfo)
                .collect(Collectors.toList()));
    }

    private JsonElement babyList(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject c : s.classesOf(r, true)) {
            out.add(obj("className", str(c, "className"), "students", array(s.studentsOf(Collections.singletonList(c))
                    .stream().map(st -> pick(st, "id", "name", "picture")).collect(Collectors.toList()))));
        }
        return out;
    }

    private JsonElement babyPatriarch(Req r) {
        JsonObject st = s.need("students", str(r.q, "student_id"), "幼儿");
        JsonObject c = s.byId("classes", str(st, "classId"));
        JsonArray parents = array(s.parentsOf(st).stream()
                .map(p -> pick(p, "id", "name", "picture", "phone", "relation", "isActive", "auditStatus"))
                .collect(Collectors.toList()));
        return obj("name", str(st, "name"), "className", str(c, "className"), "gender", str(st, "gender"),
                "authority", str(s.byId("teachers", str(c, "headTeacher")), "name"), "birthday", str(st, "birthday"),
                "picture", str(st, "picture"), "patriarch", parents);
    }

    /** Colleagues of the session's campus: confirmed check-in photos apart from the rest. */
    private JsonElement teacherList(Req r) {
        JsonArray confirm = new JsonArray();
        JsonArray unConfirm = new JsonArray();
        String campus = str(r.session, "campusId");
        for (JsonObject t : s.where("teachers", t -> strings(t.getAsJsonArray("campusIds")).contains(campus)
                && !str(t, "id").equals(str(r.me, "id")))) {
            JsonObject row = obj("teacherId", str(t, "id"), "teacherName", str(t, "name"), "checkinPhoto", str(t, "checkinPhoto"),
                    "isActive", str(t, "isActive"), "auditStatus", str(t, "auditStatus"), "mobile", str(t, "phone"));
            boolean ok = !str(t, "checkinPhoto").isEmpty() && "1".equals(str(t, "auditStatus"));
            (ok ? confirm : unConfirm).add(row);
        }
        return obj("authority", "", "confirm", confirm, "unConfirm", unConfirm);
    }
}

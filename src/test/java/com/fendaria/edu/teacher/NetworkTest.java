/*
 * Checks the client's network layer against the test server: the JSON envelope ApiManager builds,
 * per-service base URLs from RetrofitCreator, and how rxRequest and the presenters route answers
 * and failures to a view. Recorder implements both view contracts and turns each callback into a
 * prefixed string in last. await polls until last is set, returns it and clears it, so consecutive
 * presenter calls on one Recorder each see only their own answer. The progress flag checks that
 * each tested path ends in hideProgress.
 */
package com.fendaria.edu.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calranor.vc_core.net.BaseUrl;
import com.calranor.vc_core.net.RetrofitCreator;
import com.fendaria.edu.teacher.api.ApiManager;
import com.fendaria.edu.teacher.contract.MineContract;
import com.fendaria.edu.teacher.contract.SignInContract;
import com.fendaria.edu.teacher.domain.FamilyError;
import com.fendaria.edu.teacher.domain.MineInfo;
import com.fendaria.edu.teacher.domain.SignInInfo;
import com.fendaria.edu.teacher.extension.TeacherExtensionKt;
import com.fendaria.edu.teacher.presenter.MinePresenterImpl;
import com.fendaria.edu.teacher.presenter.SignInPresenterImpl;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Call;
import retrofit2.http.GET;

/** Request bodies, and the error model of rxRequest and the converter. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    /** A view that remembers the last thing the presenter handed it. */
    private static class Recorder implements SignInContract.ISignInView, MineContract.IMineView {
        /**
         * Empty means no answer yet; await relies on that.
         */
        String last = "";
        boolean progress;

        /** Waits for the presenter's answer and returns it. */
        String await() {
            // The waitUntil result is not checked, so a timeout returns an empty string and the
            // caller's assertEquals fails.
            TestApp.waitUntil(() -> !last.isEmpty());
            String s = last;
            // Clearing last makes the next await wait for a fresh answer.
            last = "";
            return s;
        }

        public void showProgress() { progress = true; }
        public void hideProgress() { progress = false; }
        public void showError(String error) { last = "error:" + error; }
        public void showError(FamilyError error) { last = "error:" + error.getMsg(); }
        public void tokenExpired(String msg) { last = "expired:" + msg; }
        public void fillStatusCode(String code) { last = "code:" + code; }
        public void signInOk(SignInInfo signInInfo) { }
        public void setMineInfo(MineInfo mineInfo) { last = "mine:" + mineInfo.getNickName(); }
        public void exit() { }
    }

    private static void session(String uid, String token) {
        // commit writes synchronously, so generalRequestBody reads these values straight after.
        TestApp.prefs().edit().putString("user_id", uid).putString("token", token).commit();
    }

    @Test
    public void generalRequestBodyCarriesSessionAndLeavesNullsOut() throws Exception {
        session("u9", "tok9");
        Map<String, Object> params = new HashMap<>();
        params.put("class_id", 3);
        params.put("day", "2024-05-01");
        // A null value must be left out of query, not sent as null.
        params.put("title", null);
        RequestBody body = ApiManager.generalRequestBody(params);
        assertEquals("json", body.contentType().subtype());
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        JSONObject json = new JSONObject(buffer.readUtf8());
        JSONObject global = json.getJSONObject("global");
        assertEquals("tok9", global.getString("token"));
        assertEquals("u9", global.getString("uid"));
        assertEquals("3", global.getJSONObject("st").getString("platform"));
        JSONObject query = json.getJSONObject("query");
        assertEquals(3, query.getInt("class_id"));
        assertEquals("2024-05-01", query.getString("day"));
        assertFalse(query.has("title"));
        // Only the two non-null entries remain in query.
        assertEquals(2, query.length());
    }

    /**
     * Each interface names its own base URL through the annotation; RetrofitCreator has to honour
     * it per service.
     */
    @BaseUrl(baseUrl = "http://a.example/")
    interface ServiceA {
        @GET("x")
        Call<ResponseBody> x();
    }

    @BaseUrl(baseUrl = "http://b.example/")
    interface ServiceB {
        @GET("x")
        Call<ResponseBody> x();
    }

    @Test
    public void eachServiceGoesToItsOwnBaseUrl() {
        RetrofitCreator creator = RetrofitCreator.getInstance();
        // request() builds the OkHttp request without sending it, so only the host is checked.
        assertEquals("a.example", ((ServiceA) creator.getApiService(ServiceA.class)).x().request().url().host());
        assertEquals("b.example", ((ServiceB) creator.getApiService(ServiceB.class)).x().request().url().host());
    }

    @Test
    public void errorModelExpiredRefusedAndEmpty() {
        Recorder view = new Recorder();
        // 401: a stale token
        TestApp.reset();
        session("t1", "stale");
        // The presenter hands this failure to tokenExpired with the server's message and hides
        // progress.
        new MinePresenterImpl(view).getMineInfo();
        assertEquals("expired:登录已失效，请重新登录", view.await());
        assertFalse(view.progress);

        // another code: the server refuses a phone it doesn't know; a known one is texted its code
        new SignInPresenterImpl(view).getStatusCode("13900000009");
        // An unregistered number reaches showError with the server's message.
        assertEquals("error:该手机号未注册", view.await());
        assertFalse(view.progress);
        new SignInPresenterImpl(view).getStatusCode(TestApp.PHONE);
        // For a known number, the success callback receives a null code here.
        assertEquals("code:null", view.await());
        assertFalse(view.progress);

        // 200 with a null body: /user/editDetail answers none
        TestApp.signIn();
        Map<String, Object> query = new HashMap<>();
        query.put("nick_name", "丽丽老师");
        // rxRequest is called directly: the success lambda would set last to ok, but the empty
        // body takes the view's error path.
        TeacherExtensionKt.rxRequest(ApiManager.getApiService().modifyMineInfo(ApiManager.generalRequestBody(query)),
                body -> { view.last = "ok"; return Unit.INSTANCE; }, view);
        // startsWith is used because more text may follow 数据为空.
        assertTrue(view.await().startsWith("error:数据为空"));
        assertFalse(view.progress);
    }
}

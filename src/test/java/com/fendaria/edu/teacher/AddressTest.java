/*
 * Robolectric tests for the two address-book pages (babies grouped by class, and teachers), the
 * baby info screen with its parents, the teacher and parent photo check screens, and the camera
 * screen. Static helpers open a page through MainActivity's tab and sub-tab, find rows by their
 * text among attached children, grant or refuse permissions through shadows, and drive a shot
 * through take and send. Uploads are verified both on screen and by querying the API synchronously
 * with blockingFirst. Some tests edit stored rows through TestApp.storedRow and reload with
 * TestApp.pull.
 */
package com.fendaria.edu.teacher;

import static com.fendaria.edu.teacher.TestApp.click;
import static com.fendaria.edu.teacher.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fendaria.edu.teacher.api.ApiManager;
import com.fendaria.edu.teacher.domain.BabyPatriarc;
import com.fendaria.edu.teacher.domain.BabyTeacher;
import com.fendaria.edu.teacher.view.activity.BabyInfoActivity;
import com.fendaria.edu.teacher.view.activity.BabyPatriarchCheckActivity;
import com.fendaria.edu.teacher.view.activity.BabyTeacherCheckActivity;
import com.fendaria.edu.teacher.view.activity.CameraTaskActivity;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** 通讯录 (宝宝 / 老师) and the check-in photos of teachers and parents. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    /** Signed in, MainActivity on tab 通讯录, page `page` (0 宝宝, 1 老师) chosen through its tab. */
    static MainActivity addressPage(int page) {
        MainActivity main = TestApp.main();
        // TestApp.tab switches MainActivity to index 1, whose page holds the address TabLayout
        // looked up next.
        TestApp.tab(main, 1);
        TabLayout tabs = main.findViewById(R.id.address_tablayout);
        // A TabLayout's first child is the strip that holds one view per tab, so child `page` of
        // that strip is the tab to click.
        click(((ViewGroup) tabs.getChildAt(0)).getChildAt(page));
        return main;
    }

    /** The row of a list that shows `text`. */
    static View row(RecyclerView list, String text) {
        // Only attached children are scanned, so a row scrolled out of view is not found and null
        // is returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (TestApp.find(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        return null;
    }

    static void grant(String... permissions) {
        // Granted on the shadow application, so every later check for these permissions in the
        // test passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** The user refuses the permissions the activity asked for last. */
    static void refuse(Activity activity) {
        ShadowActivity.PermissionsRequest r = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[r.requestedPermissions.length];
        // Every requested permission gets -1, the denied result, and then the activity's result
        // handler is called directly.
        Arrays.fill(results, -1);
        activity.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
        TestApp.idle(50);
    }

    /** The next screen the activity started, past the system's permission dialogs. */
    static Intent started(Activity activity) {
        Intent intent;
        // A permission request shows up as a started intent with this action, so those intents are
        // skipped; null means nothing else was started.
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()));
        return intent;
    }

    /** Taps the button, then answers 是 in the CommonDialog it shows under tag, after checking its text. */
    static void confirm(Activity activity, int button, String tag) {
        click(activity.findViewById(button));
        DialogFragment d = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
        // The same confirm text is expected for both the retake and the delete dialog, so every
        // caller passes through this exact message.
        assertEquals("重拍照片确认前无法考勤\n是否确定重新拍摄", text(d.getView(), R.id.tv_content));
        click(d.getView().findViewById(R.id.tv_right));
    }

    /** Shoots in CameraTaskActivity, then confirms with 是 (see take and send). */
    static void shoot(Activity camera, String tip) {
        take(camera);
        send(camera, tip);
    }

    /**
     * Takes a shot in CameraTaskActivity (the camera shadow's JPEG decodes at the picture size the
     * app set) and sees it shown for review; returns the camera that took it.
     */
    static Camera take(Activity camera) {
        // Reads the activity's private camera field by reflection, because the test needs that
        // exact instance to drive its shadow.
        Camera device = ReflectionHelpers.getField(camera, "mCamera");
        Camera.Size size = device.getParameters().getPictureSize();
        // the shadow's JPEG is empty: the host decodes it at the size hinted for that (empty) content
        ShadowBitmapFactory.provideWidthAndHeightHints(Uri.EMPTY, size.width, size.height);
        camera.findViewById(R.id.mImagePhotograph).performClick();
        // Fires the autofocus callback with success on that camera after the shutter tap; the
        // review image must be visible afterwards.
        shadowOf(device).invokeAutoFocusCallback(true, device);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.iv_face).getVisibility());
        return device;
    }

    /** The shot under review confirmed with 是, after checking the tip; waits until the upload has finished the screen. */
    static void send(Activity camera, String tip) {
        camera.findViewById(R.id.mTextYse).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The tip differs by who must approve the photo, teacher or parent, so callers pass the
        // expected text.
        assertEquals(tip, ((TextView) dialog.findViewById(R.id.tv_tip)).getText().toString());
        dialog.findViewById(R.id.shiTV).performClick();
        assertTrue(TestApp.waitUntil(camera::isFinishing));
    }

    /** A picture the server serves is square. */
    static void assertSquare(String url) throws Exception {
        // ImageIO fetches and decodes the url, so the server must serve a readable image there.
        BufferedImage img = ImageIO.read(new URL(url));
        assertTrue(img.getWidth() > 100);
        assertEquals(img.getWidth(), img.getHeight());
    }

    static BabyTeacher teacherPhoto(String id) {
        Map<String, Object> q = new HashMap<>();
        q.put("teacher_id", id);
        // blockingFirst waits on the test thread for the first emission, so this reads the
        // teacher's stored photo record straight from the API.
        return ApiManager.getApiService().getBabyTeacherList(ApiManager.generalRequestBody(q)).blockingFirst().getBody();
    }

    static BabyPatriarc parentPhoto(String id, String student) {
        Map<String, Object> q = new HashMap<>();
        q.put("patriarch_id", id);
        q.put("student_id", student);
        // Looked up by parent and student together, because the photo record belongs to that pair.
        return ApiManager.getApiService().getBabyPatriarcList(ApiManager.generalRequestBody(q)).blockingFirst().getBody();
    }

    /** From page 宝宝, the baby at the list's flat position (groups expanded), opened in BabyInfoActivity. */
    static Activity babyInfo(MainActivity main, int position) throws Exception {
        ExpandableListView list = main.findViewById(R.id.baby_recyclerview);
        assertTrue(TestApp.waitUntil(() -> list.getChildCount() > position));
        // Flat positions count group headers: with both groups expanded, position 0 is the first
        // class header and position 1 is its first student.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        Activity info = TestApp.next(main, 2000);
        assertTrue(info instanceof BabyInfoActivity);
        RecyclerView parents = info.findViewById(R.id.babyinfo_recyclerview);
        // Waits for the parent list to be adapted and laid out, so callers can search its rows at
        // once.
        assertTrue(TestApp.waitUntil(() -> parents.getAdapter() != null && parents.getChildCount() > 0));
        return info;
    }

    @Test
    public void j32TeachersListCallAndOpen() throws Exception {
        MainActivity main = addressPage(1);
        RecyclerView unConfirm = main.findViewById(R.id.unConfirm_recyclerview);
        RecyclerView confirm = main.findViewById(R.id.Confirm_recyclerview);
        // Teachers not yet confirmed and confirmed teachers fill separate lists; the served data
        // gives two rows and one row.
        assertTrue(TestApp.waitUntil(() -> unConfirm.getChildCount() == 2 && confirm.getChildCount() == 1));
        View li = row(confirm, "李芳");
        assertEquals("13800000001", text(li, R.id.tv_mobile));
        View chen = row(unConfirm, "陈静");
        assertEquals("已拒绝", text(chen, R.id.tv_auditStatus));
        assertEquals("照片被老师拒绝", text(chen, R.id.tv_isActive));

        grant(Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Tapped after the grant, so the next started intent is the call itself and not a
        // permission request.
        click(li.findViewById(R.id.img_patriarch_phone));
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000001", call.getDataString());

        // The refused row opens the check screen for teacher t4, while the other unconfirmed row
        // starts the camera directly with type "1" for teacher t3.
        chen.performClick();
        Activity check = TestApp.next(main, 2000);
        assertTrue(check instanceof BabyTeacherCheckActivity);
        assertEquals("t4", check.getIntent().getStringExtra("teacher_id"));

        row(unConfirm, "张伟").performClick();
        Intent camera = shadowOf(main).getNextStartedActivity();
        assertEquals(CameraTaskActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("t3", camera.getStringExtra("teacher_id"));
        assertEquals("1", camera.getStringExtra("type"));
    }

    @Test
    public void j33TeacherPhotoRetakeAndDelete() throws Exception {
        MainActivity main = addressPage(1);
        RecyclerView unConfirm = main.findViewById(R.id.unConfirm_recyclerview);
        assertTrue(TestApp.waitUntil(() -> row(unConfirm, "陈静") != null));
        row(unConfirm, "陈静").performClick();
        Activity check = TestApp.next(main, 2000);
        View root = check.getWindow().getDecorView();
        // Waits until the upload time is filled, which shows the record has loaded, before reading
        // the other fields.
        assertTrue(TestApp.waitUntil(() -> text(root, R.id.uploadTime_teacher).startsWith("上传时间:20")));
        assertEquals("上传人:王丽", text(root, R.id.teacherName_teacher));
        assertEquals("陈静", text(root, R.id.tv_patriarchName_teacher));
        assertEquals("13800000003", text(root, R.id.tv_mobile_teacher));

        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestApp.camera();
        // Retake asks for confirmation first; the camera opens only after the affirm tap inside
        // confirm.
        confirm(check, R.id.rephotograph_check_picture, "repeatDialog");
        Activity camera = TestApp.next(check, 2000);
        assertTrue(camera instanceof CameraTaskActivity);
        shoot(camera, "该照片会发送给老师确认是否保存并发送");
        BabyTeacher stored = teacherPhoto("t4");
        // The new photo must be a url under /files/ that no longer contains seed, stored with
        // audit status "0", the recorded uploader and square dimensions.
        assertTrue(stored.getCheckinPhoto().contains("/files/") && !stored.getCheckinPhoto().contains("seed"));
        assertEquals("0", stored.getAuditStatus());
        assertEquals("王丽", stored.getUploadTeacher());
        assertSquare(stored.getCheckinPhoto());

        confirm(check, R.id.delete_check_picture, "deleteDialog");
        // Deleting finishes the teacher check screen and leaves the teacher's stored photo empty.
        assertTrue(TestApp.waitUntil(check::isFinishing));
        assertEquals("", teacherPhoto("t4").getCheckinPhoto());
    }

    @Test
    public void j34BabiesByClassToBabyInfoAndParents() throws Exception {
        MainActivity main = addressPage(0);
        ExpandableListView list = main.findViewById(R.id.baby_recyclerview);
        assertTrue(TestApp.waitUntil(() -> list.getChildCount() > 2));
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals(3, list.getExpandableListAdapter().getChildrenCount(1));
        // Both groups come up expanded without any tap, so students are visible on load.
        assertTrue(list.isGroupExpanded(0) && list.isGroupExpanded(1));
        assertEquals("大一班", text(list.getChildAt(0), R.id.class_name));
        assertEquals("张小明", text(list.getChildAt(1), R.id.tv_name));

        // Flat position 2 is a student of the first class, as the class label on the info screen
        // confirms.
        Activity info = babyInfo(main, 2);
        View root = info.getWindow().getDecorView();
        assertEquals("李小红", text(root, R.id.tv_name));
        assertEquals("大一班", text(root, R.id.tv_class));
        assertEquals("2019-03-12", text(root, R.id.tv_birthday));
        View parent = row(info.findViewById(R.id.babyinfo_recyclerview), "李强");
        assertEquals("(爸爸)", text(parent, R.id.tv_patriarch_relation));
        assertEquals("13900000003", text(parent, R.id.tv_patriarch_phone));
        // A parent without a photo shows the not-added label, and tapping the row then opens the
        // camera rather than a check screen.
        assertEquals("(未添加)", text(parent, R.id.tv_patriarch_audit_status));

        grant(Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        click(parent.findViewById(R.id.img_patriarch_phone));
        assertEquals("tel:13900000003", shadowOf(info).getNextStartedActivity().getDataString());
        click(parent);
        Intent camera = shadowOf(info).getNextStartedActivity();
        assertEquals(CameraTaskActivity.class.getName(), camera.getComponent().getClassName());
        // Type "0" marks a parent photo, against type "1" for a teacher in j32, and the intent
        // carries both the parent id and the student id.
        assertEquals("0", camera.getStringExtra("type"));
        assertEquals("p3", camera.getStringExtra("patriarch_id"));
        assertEquals("s2", camera.getStringExtra("student_id"));
    }

    @Test
    public void j35ParentPhotoRetakeAndDelete() throws Exception {
        // Position 4 lands on student s4, whose parent p5 has a refused photo.
        Activity info = babyInfo(addressPage(0), 4);
        View parent = row(info.findViewById(R.id.babyinfo_recyclerview), "赵刚");
        assertEquals("(已拒绝)", text(parent, R.id.tv_patriarch_audit_status));
        parent.performClick();
        Activity check = TestApp.next(info, 2000);
        assertTrue(check instanceof BabyPatriarchCheckActivity);
        View root = check.getWindow().getDecorView();
        // Waits for the refusal text, which appears once the record has loaded.
        assertTrue(TestApp.waitUntil(() -> "照片被家长拒绝，请重新上传".equals(text(root, R.id.isActive_patriarch))));
        assertEquals("上传人：李芳", text(root, R.id.uploadTeacher_patriarch));
        assertEquals("赵刚", text(root, R.id.name_patriarch));
        assertEquals("爸爸", text(root, R.id.tv_relation_patriarch));

        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestApp.camera();
        confirm(check, R.id.rephotograph_check_picture_teacher, "repeatDialog");
        Activity camera = TestApp.next(check, 2000);
        assertEquals("p5", camera.getIntent().getStringExtra("patriarch_id"));
        shoot(camera, "该照片会发送给家长确认是否保存并发送");
        // The stored record for this parent and student carries the new picture, audit status "0"
        // and the uploader's name.
        BabyPatriarc stored = parentPhoto("p5", "s4");
        assertTrue(stored.getPicture().contains("/files/") && !stored.getPicture().contains("seed"));
        assertEquals("0", stored.getAuditStatus());
        assertEquals("王丽", stored.getTeacherName());
        assertSquare(stored.getPicture());

        confirm(check, R.id.delete_check_picture_teacher, "deleteDialog");
        // Unlike the teacher screen, deleting a parent photo keeps the screen open and empties the
        // upload time label.
        assertTrue(TestApp.waitUntil(() -> "上传时间：".equals(text(root, R.id.uploadTime_teacher_patriarch))));
        assertEquals("", parentPhoto("p5", "s4").getPicture());
    }

    @Test
    public void photoScreensNeedPermission() throws Exception {
        MainActivity main = addressPage(1);
        RecyclerView unConfirm = main.findViewById(R.id.unConfirm_recyclerview);
        assertTrue(TestApp.waitUntil(() -> row(unConfirm, "张伟") != null));
        row(unConfirm, "张伟").performClick();
        // The teacher row asks for permissions before opening the camera; refusing shows a toast
        // and starts no screen.
        refuse(main);
        assertEquals("允许权限后才能重拍", ShadowToast.getTextOfLatestToast());
        assertNull(started(main));

        ((ViewGroup) ((TabLayout) main.findViewById(R.id.address_tablayout)).getChildAt(0)).getChildAt(0).performClick();
        Activity info = babyInfo(main, 2);
        // Counted before the tap so the check proves the refusal adds exactly one toast.
        int toasts = ShadowToast.shownToastCount();
        row(info.findViewById(R.id.babyinfo_recyclerview), "李强").performClick();
        refuse(info);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("允许权限后才能重拍", ShadowToast.getTextOfLatestToast());
        assertNull(started(info));
    }

    // a reload binds a row that showed 未激活 to the teacher, now active and confirmed; the old label goes.
    @Test
    public void reloadedConfirmedRowDropsOldLabel() throws Exception {
        MainActivity main = addressPage(1);
        RecyclerView confirm = main.findViewById(R.id.Confirm_recyclerview);
        assertTrue(TestApp.waitUntil(() -> confirm.getChildCount() == 1));
        // storedRow returns the served row object itself, so the edits below change what the next
        // reload returns.
        JsonObject zhang = TestApp.storedRow("teachers", "t3");
        zhang.addProperty("isActive", "0");
        // Borrows another teacher's photo url so this row moves into the confirmed list with audit
        // status "1".
        zhang.addProperty("checkinPhoto", TestApp.storedRow("teachers", "t2").get("checkinPhoto").getAsString());
        zhang.addProperty("auditStatus", "1");
        TestApp.pull((View) confirm.getParent().getParent().getParent());
        assertTrue(TestApp.waitUntil(() -> row(confirm, "张伟") != null));
        assertEquals("未激活", text(row(confirm, "张伟"), R.id.tv_patriarch_audit_status));
        zhang.addProperty("isActive", "1");
        // The rename lets the wait tell the rebound row from the one already shown, and that row's
        // label is the one that must clear.
        zhang.addProperty("name", "张伟伟");
        TestApp.pull((View) confirm.getParent().getParent().getParent());
        assertTrue(TestApp.waitUntil(() -> row(confirm, "张伟伟") != null));
        assertEquals("", text(row(confirm, "张伟伟"), R.id.tv_patriarch_audit_status));
    }

    // each reload of a baby's page keeps one divider under each parent.
    @Test
    public void babyInfoReloadKeepsOneDivider() throws Exception {
        Activity info = babyInfo(addressPage(0), 2);
        RecyclerView parents = info.findViewById(R.id.babyinfo_recyclerview);
        RecyclerView.Adapter<?> first = parents.getAdapter();
        TestApp.pull(info.findViewById(R.id.refresh_layout));
        // A new adapter instance shows that the reload has bound, and by then only one item
        // decoration may be attached.
        assertTrue(TestApp.waitUntil(() -> parents.getAdapter() != first));
        assertEquals(1, parents.getItemDecorationCount());
    }

    // the retake dialog, open when the screen is recreated (a rotation), closes instead of crashing it.
    @Test
    public void retakeDialogOnRecreatedScreen() {
        TestApp.signIn();
        // Built directly with a teacher id, without the address page, so recreate can be driven
        // through the controller.
        ActivityController<BabyTeacherCheckActivity> c = Robolectric.buildActivity(BabyTeacherCheckActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BabyTeacherCheckActivity.class).putExtra("teacher_id", "t4")).setup();
        click(c.get().findViewById(R.id.rephotograph_check_picture));
        assertNotNull(c.get().getSupportFragmentManager().findFragmentByTag("repeatDialog"));
        // recreate destroys and rebuilds the activity as a configuration change would, restoring
        // fragments saved in its state.
        c.recreate();
        TestApp.idle(100);
        assertNull(c.get().getSupportFragmentManager().findFragmentByTag("repeatDialog"));
    }

    // the camera screen lets go of the camera it holds before it opens one again (its surface
    // made after the start opened one, a retake), survives a pause while a shot is reviewed, and cuts
    // a shot held landscape square too.
    @Test
    public void cameraScreenReopensAndShootsLandscape() throws Exception {
        MainActivity main = addressPage(1);
        RecyclerView unConfirm = main.findViewById(R.id.unConfirm_recyclerview);
        assertTrue(TestApp.waitUntil(() -> row(unConfirm, "张伟") != null));
        grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestApp.camera();
        click(row(unConfirm, "张伟"));
        // The started intent is replayed in a controller so the test can drive pause and resume on
        // the camera screen itself.
        ActivityController<CameraTaskActivity> c = Robolectric.buildActivity(CameraTaskActivity.class, started(main)).setup();
        CameraTaskActivity camera = c.get();
        Camera first = ReflectionHelpers.getField(camera, "mCamera");
        SurfaceView surface = camera.findViewById(R.id.mSurfaceView);
        // Fires surfaceCreated on every registered callback, as a surface that arrives after setup
        // opened a camera; the first camera must then be released.
        for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(surface.getHolder());
        }
        assertTrue(shadowOf(first).isReleased());

        // 90 degrees stands for a device held landscape when the shot is taken.
        ReflectionHelpers.<OrientationEventListener>getField(camera, "listener").onOrientationChanged(90);
        Camera held = take(camera);
        // Retake must release the camera that took the shot under review.
        camera.findViewById(R.id.mTextRemake).performClick();
        assertTrue(shadowOf(held).isReleased());

        // One pause and resume happens during review, then two more after a second shot, before
        // that shot is sent and checked square.
        c.pause().resume();
        take(camera);
        c.pause().resume().pause().resume();
        send(camera, "该照片会发送给老师确认是否保存并发送");
        assertSquare(teacherPhoto("t3").getCheckinPhoto());
    }
}

/*
 * Robolectric tests that drive the class notice screens of the teacher app against the test server
 * behind ApiManager, using the helpers in TestApp. Each test signs in, then either reaches the
 * notice list through the main screen's home grid or builds an editor directly. From there it
 * steps through list paging, the detail and its read lists, writing and publishing with album and
 * camera pictures, and lifecycle cases such as recreation and closing during a load. The picture
 * tests share the static PICS list that the Pictures provider serves as the device's MediaStore,
 * so pictures(n) has to run before any album opens. info and addNotice call the API directly and
 * block, so server data is seeded or checked between UI steps.
 */
package com.fendaria.edu.teacher;

import static com.fendaria.edu.teacher.TestApp.row;
import static com.fendaria.edu.teacher.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.View;

import com.fendaria.edu.teacher.api.ApiManager;
import com.fendaria.edu.teacher.app.Constants;
import com.fendaria.edu.teacher.domain.NoticeDetail;
import com.fendaria.edu.teacher.view.activity.AlbumActivity;
import com.fendaria.edu.teacher.view.activity.ClassNoticeActivity;
import com.fendaria.edu.teacher.view.activity.NoticeDetailActivity;
import com.fendaria.edu.teacher.view.activity.ReleaseNoticeActivity;
import com.fendaria.edu.teacher.view.activity.WriteNoticeActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Class notices: list, detail and read lists, write / edit, publish, photo helpers. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    /** Signed in, MainActivity: the home grid's 班级公告 asks for a class first, then opens. */
    static ClassNoticeActivity openNotices() throws Exception {
        MainActivity main = TestApp.start(MainActivity.class);
        // The first tap on home grid cell 0 brings up the class choice; once a class is picked,
        // tapping the same cell again yields the notice screen.
        TestApp.pickClass(main, TestApp.grid(main, 0));
        return (ClassNoticeActivity) TestApp.grid(main, 0);
    }

    static void addNotice(String title) {
        // The request names class 1 and an empty images value, so the seeded notice carries no
        // picture; blockingFirst returns only after the server has stored it, so a later list load
        // sees it.
        Map<String, Object> q = new HashMap<>();
        q.put("class_ids", "1");
        q.put("title", title);
        q.put("content", "内容");
        q.put("images", "");
        ApiManager.getApiService().saveNotice(ApiManager.generalRequestBody(q)).blockingFirst();
    }

    /** A pull on the list's SwipeRefreshLayout. */
    static void refresh(Activity notices) {
        // Only a pull made while the list is at its top counts as a refresh, so callers scroll row
        // 0 into view first.
        TestApp.pull(notices.findViewById(R.id.refresh_layout));
    }

    @Test
    public void noticeList() throws Exception {
        TestApp.signIn();
        ClassNoticeActivity notices = openNotices();
        RecyclerView list = notices.findViewById(R.id.msg_recycler_view);
        // 12 notices reach the teacher's classes: a full first page and the loading row
        assertTrue(TestApp.waitUntil(() -> list.getAdapter().getItemCount() == 11));
        View first = row(list, 0);
        assertEquals("端午节活动", text(first, R.id.tv_notice_title));
        assertEquals("未发布", text(first, R.id.tv_notice_status));
        assertEquals("发布人：王丽", text(first, R.id.tv_notice_publisher));
        assertEquals("阅读0/5", text(first, R.id.tv_notice_read));
        assertEquals("已发布", text(row(list, 1), R.id.tv_notice_status));
        assertEquals("阅读3/8", text(row(list, 1), R.id.tv_notice_read));
        // the end of the list loads the last page
        row(list, 10);
        assertTrue(TestApp.waitUntil(() -> list.getAdapter().getItemCount() == 12));
        assertEquals("新学期开学通知", text(row(list, 11), R.id.tv_notice_title));
        // pull to refresh (at the top) starts from the first page again
        row(list, 0);
        addNotice("新通知");
        refresh(notices);
        assertTrue(TestApp.waitUntil(() -> "新通知".equals(text(row(list, 0), R.id.tv_notice_title))));
        // With 13 notices on the server, a refresh reloads only the first page: 10 notices plus
        // the loading row make 11 again.
        assertEquals(11, list.getAdapter().getItemCount());
        // an unpublished notice of mine opens the editor, a published one the detail
        row(list, 0).performClick();
        assertEquals(WriteNoticeActivity.class, TestApp.next(notices, 5000).getClass());
        row(list, 2).performClick();
        assertEquals(NoticeDetailActivity.class, TestApp.next(notices, 5000).getClass());
    }

    @Test
    public void listEndsWithNoMoreData() throws Exception {
        TestApp.signIn();
        // 8 more notices make two full pages
        for (int i = 0; i < 8; i++) {
            addNotice("T" + i);
        }
        ClassNoticeActivity notices = openNotices();
        RecyclerView list = notices.findViewById(R.id.msg_recycler_view);
        assertTrue(TestApp.waitUntil(() -> list.getAdapter().getItemCount() == 11));
        row(list, 10);
        // The second page brings the count to 20 notices plus the loading row, which is 21.
        assertTrue(TestApp.waitUntil(() -> list.getAdapter().getItemCount() == 21));
        // Showing the loading row asks for a third page; the page comes back empty, so the toast
        // appears and the loading row is dropped, leaving 20.
        list.scrollToPosition(20);
        assertTrue(TestApp.waitUntil(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(20, list.getAdapter().getItemCount());
    }

    @Test
    public void detailAndReadLists() throws Exception {
        TestApp.signIn();
        ClassNoticeActivity notices = openNotices();
        RecyclerView list = notices.findViewById(R.id.msg_recycler_view);
        assertTrue(TestApp.waitUntil(() -> list.getAdapter().getItemCount() == 11));
        row(list, 4).performClick();
        Activity detail = TestApp.next(notices, 5000);
        assertEquals("园服订购通知", text(detail, R.id.tv_title));
        assertEquals("发布人：王丽", text(detail, R.id.tv_publisher));
        assertEquals("新园服开始订购，请在周五前把尺码告诉老师。", text(detail, R.id.tv_content));
        // The expected time is read from the server's own copy of notice 49, not written out in
        // the test.
        assertEquals(info(49).getCreatedAt(), text(detail, R.id.tv_time));
        assertEquals("大一班", text(((RecyclerView) detail.findViewById(R.id.recycler_classes)).getChildAt(0), R.id.tv_class_name));
        RecyclerView images = detail.findViewById(R.id.recycler_imgs);
        // The images list is waited for because its rows appear only after the detail has loaded.
        assertTrue(TestApp.waitUntil(() -> images.getChildCount() == 1));
        images.getChildAt(0).performClick();
        assertEquals(AlbumActivity.class, TestApp.next(detail, 5000).getClass());
        // the readers and the others of class 1
        assertEquals("已读(3)人", text(detail, R.id.btn_read));
        assertEquals("未读(2)人", text(detail, R.id.btn_unread));
        detail.findViewById(R.id.btn_read).performClick();
        assertEquals(Arrays.asList("李小红", "赵小雨", "刘小天"), names(TestApp.next(detail, 5000), "已读"));
        detail.findViewById(R.id.btn_unread).performClick();
        assertEquals(Arrays.asList("张小明", "王小刚"), names(TestApp.next(detail, 5000), "未读"));
    }

    /** The names a ReadFinishActivity lists, once its title is checked. */
    static List<String> names(Activity readFinish, String title) {
        assertEquals(title, text(readFinish, R.id.toolbar_title));
        RecyclerView rows = readFinish.findViewById(R.id.finish_recycler_view);
        List<String> names = new ArrayList<>();
        // Waits until the first row holds a name view, so rows that are still being bound are not
        // read. Only the children currently laid out are collected.
        TestApp.waitUntil(() -> rows.getChildCount() > 0 && rows.getChildAt(0).findViewById(R.id.tv_stu_name) != null);
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(text(rows.getChildAt(i), R.id.tv_stu_name));
        }
        return names;
    }

    /** The device's picture store: a MediaStore provider holding the files in PICS. */
    public static class Pictures extends ContentProvider {
        /**
         * Static so that pictures(n), running in the test, and the provider instance Robolectric
         * creates see the same paths.
         */
        static final List<String> PICS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE});
            for (String p : PICS) c.addRow(new Object[]{p, "image/jpeg"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Puts n pictures in the device's store, in two folders (lower-case, as the album lower-cases paths). */
    static List<String> pictures(int n) throws Exception {
        // Clearing first means each call replaces the store's contents instead of adding to them.
        Pictures.PICS.clear();
        File root = Files.createTempDirectory("pics").toFile();
        for (int i = 0; i < n; i++) {
            // Even indexes go to camera and odd ones to screenshots. So 10 pictures split 5 and 5,
            // and 3 pictures give camera pic0 and pic2 plus screenshots pic1.
            File dir = new File(root, i % 2 == 0 ? "camera" : "screenshots");
            dir.mkdirs();
            File f = new File(dir, "pic" + i + ".jpg");
            // Each file gets non-empty bytes, so an upload or a file-length check has something to
            // see.
            Files.write(f.toPath(), ("picture " + i).getBytes());
            Pictures.PICS.add(f.getPath());
        }
        // Registering under MediaStore.AUTHORITY routes the app's MediaStore image queries to
        // Pictures.
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        return Pictures.PICS;
    }

    /** Taps the editor's add tile and an option of TakePhotoDialog; returns the screen it starts. */
    static Activity addPicture(Activity write, int option) throws Exception {
        // Taps the add tile of the editor's picture list, then the given option of the dialog it
        // shows.
        TestApp.takePhoto(write, write.findViewById(R.id.img_recycler_View), option);
        return TestApp.next(write, 5000);
    }

    /** Ticks the album's pictures at the given positions. */
    static void tick(Activity album, int... positions) {
        RecyclerView grid = album.findViewById(R.id.album_recycler_view);
        for (int p : positions) {
            // Positions are ticked in the order given, which lets callers check exactly which tick
            // hits the selection limit.
            row(grid, p).findViewById(R.id.cb_photo_select).performClick();
        }
    }

    /** The camera device (the host's shadow) shows its surface, focuses and takes the shot; returns its file. */
    static String shoot(Activity camera) {
        // The surface must be made ready first so the screen opens its camera into mCamera.
        TestApp.surface(camera);
        camera.findViewById(R.id.btn_take_picture).performClick();
        Camera device = ReflectionHelpers.getField(camera, "mCamera");
        // The shadow camera does not focus on its own, so the stored autofocus callback is fired
        // by hand with success.
        shadowOf(device).invokeAutoFocusCallback(true, device);
        camera.findViewById(R.id.btn_ok).performClick();
        // The path comes from the result intent that btn_ok sets, read under the imagePath key.
        return shadowOf(camera).getResultIntent().getStringExtra("imagePath");
    }

    @Test
    public void writeNotice() throws Exception {
        TestApp.signIn();
        List<String> pics = pictures(3);
        ClassNoticeActivity notices = openNotices();
        notices.findViewById(R.id.toolbar_right_textBtn).performClick();
        Activity write = TestApp.next(notices, 5000);
        RecyclerView classes = write.findViewById(R.id.class_recycler_view);
        // The teacher has two classes, so the class list is complete once it shows 2 rows.
        assertTrue(TestApp.waitUntil(() -> classes.getChildCount() == 2));
        Button save = write.findViewById(R.id.btn_save_notice);
        ((EditText) write.findViewById(R.id.et_notice_title)).setText("秋游通知");
        ((EditText) write.findViewById(R.id.et_notice_content)).setText("周五去公园秋游。");
        // Picks the second class, which the server check below finds as 中一班.
        TestApp.click(classes.getChildAt(1));
        // no picture yet
        assertFalse(save.isEnabled());
        Activity album = addPicture(write, R.id.tv_take_from_album);
        tick(album, 1);
        album.findViewById(R.id.btn_ok).performClick();
        // Hands the album's result back to the editor, as finishing with a result would.
        TestApp.returnResult(album, write);
        assertTrue(save.isEnabled());
        Activity camera = addPicture(write, R.id.tv_take_from_camera);
        String shot = shoot(camera);
        // The shot must be written under the app's image folder and be non-empty; the failure
        // message is the path itself.
        assertTrue(shot, shot.startsWith(Constants.APP_IMAGE_DIR + "/") && new File(shot).length() > 0);
        TestApp.returnResult(camera, write);
        // Two pictures (album and camera) plus the add tile make 3 items.
        assertEquals(3, ((RecyclerView) write.findViewById(R.id.img_recycler_View)).getAdapter().getItemCount());
        save.performClick();
        Activity release = TestApp.next(write, 5000);
        assertEquals(ReleaseNoticeActivity.class, release.getClass());
        assertEquals("保存成功 ，是否发布！", ShadowToast.getTextOfLatestToast());
        assertEquals("秋游通知", text(release, R.id.tv_title));
        // the server keeps it unpublished for class 2, with both pictures uploaded
        NoticeDetail saved = info(((NoticeDetail) release.getIntent().getSerializableExtra("messageDetail")).getId());
        assertEquals("周五去公园秋游。", saved.getContent());
        assertEquals("中一班", saved.getClasses().get(0).getClassName());
        // isPush 0 means saving alone does not publish.
        assertEquals(0, saved.isPush());
        String[] images = saved.getImages().split(",");
        assertEquals(2, images.length);
        // Both local files were uploaded, so the stored image URLs point into the test server's
        // /files/ area.
        assertTrue(images[0].startsWith(TestApp.server().url() + "/files/"));
    }

    @Test
    public void editAndPublishNotice() throws Exception {
        TestApp.signIn();
        pictures(2);
        ClassNoticeActivity notices = openNotices();
        RecyclerView list = notices.findViewById(R.id.msg_recycler_view);
        assertTrue(TestApp.waitUntil(() -> list.getAdapter().getItemCount() == 11));
        // my unpublished 端午节活动 opens in the editor, filled in
        row(list, 0).performClick();
        Activity write = TestApp.next(notices, 5000);
        assertEquals("端午节活动", ((EditText) write.findViewById(R.id.et_notice_title)).getText().toString());
        RecyclerView classes = write.findViewById(R.id.class_recycler_view);
        assertTrue(TestApp.waitUntil(() -> classes.getChildCount() == 2));
        // The editor restores the notice's class, so the first class row is already ticked.
        assertTrue(((CheckBox) classes.getChildAt(0).findViewById(R.id.cb_class_checked)).isChecked());
        ((EditText) write.findViewById(R.id.et_notice_content)).setText("端午节前一天包粽子。");
        Activity album = addPicture(write, R.id.tv_take_from_album);
        tick(album, 0);
        album.findViewById(R.id.btn_ok).performClick();
        TestApp.returnResult(album, write);
        Button save = write.findViewById(R.id.btn_save_notice);
        // Waited for, because the filled-in editor enables saving only after its data and the new
        // picture are in place.
        assertTrue(TestApp.waitUntil(save::isEnabled));
        save.performClick();
        Activity release = TestApp.next(write, 5000);
        assertEquals("端午节前一天包粽子。", text(release, R.id.tv_content));
        release.findViewById(R.id.btn_release).performClick();
        // Publishing finishes the release screen, and passing its result back below also closes
        // the editor.
        assertTrue(TestApp.waitUntil(release::isFinishing));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        TestApp.returnResult(release, write);
        assertTrue(write.isFinishing());
        // the list shows it published, unread by all 5 families of 大一班
        assertTrue(TestApp.waitUntil(() -> "已发布".equals(text(row(list, 0), R.id.tv_notice_status))));
        assertEquals("阅读0/5", text(row(list, 0), R.id.tv_notice_read));
        // Notice 53 is the 端午节活动 edited above.
        NoticeDetail saved = info(53);
        assertEquals("端午节前一天包粽子。", saved.getContent());
        assertEquals(1, saved.isPush());
        // the new picture is uploaded and comes before the kept one
        String[] images = saved.getImages().split(",");
        assertEquals(2, images.length);
        // The new upload comes first and the picture the notice already had is kept after it, by
        // its original file name.
        assertTrue(images[0].startsWith(TestApp.server().url() + "/files/") && images[1].endsWith("/files/seed-n53-1.png"));
        Map<String, Object> q = new HashMap<>();
        q.put("id", 53);
        q.put("is_read", 0);
        // The unread list (is_read 0) still holds all 5 families, since publishing marks nobody as
        // read.
        assertEquals(5, ApiManager.getApiService().getNoticeReadList(ApiManager.generalRequestBody(q)).blockingFirst().getBody().size());
    }

    @Test
    public void photoHelpers() throws Exception {
        TestApp.signIn();
        // 10 pictures split 5 and 5 between the camera and screenshots folders.
        pictures(10);
        Activity write = TestApp.start(WriteNoticeActivity.class);
        RecyclerView images = write.findViewById(R.id.img_recycler_View);
        Activity album = addPicture(write, R.id.tv_take_from_album);
        // the folders: all pictures, then each folder
        album.findViewById(R.id.tv_album_name).performClick();
        RecyclerView dirs = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.dir_recycler_view);
        // Three rows: the all-pictures entry plus one per folder.
        assertTrue(TestApp.waitUntil(() -> dirs.getChildCount() == 3));
        assertEquals("所有图片", text(dirs.getChildAt(0), R.id.tv_album_dir_name));
        assertEquals("10", text(dirs.getChildAt(0), R.id.tv_album_dir_count));
        // Row 2 is the screenshots folder; picking it renames the album title and shows that
        // folder's 5 pictures.
        dirs.getChildAt(2).performClick();
        assertEquals("screenshots", text(album, R.id.tv_album_name));
        assertEquals(5, ((RecyclerView) album.findViewById(R.id.album_recycler_view)).getAdapter().getItemCount());
        View cell = row(album.findViewById(R.id.album_recycler_view), 0);
        // The height must be within a tenth of the width.
        assertTrue(Math.abs(cell.getHeight() - cell.getWidth()) <= cell.getWidth() / 10); // square cells
        tick(album, 0, 1);
        // With nothing chosen yet the limit is 9, so two ticks read 2/9.
        assertEquals("完成2/9", text(album, R.id.btn_ok));
        album.findViewById(R.id.btn_ok).performClick();
        TestApp.returnResult(album, write);
        // the viewer deletes the first picture
        images.getChildAt(0).findViewById(R.id.iv_pic).performClick();
        Activity viewer = TestApp.next(write, 5000);
        // The viewer opens on the first of the 2 chosen pictures; deleting it after the confirm
        // dialog leaves 1/1.
        assertEquals("1/2", text(viewer, R.id.toolbar_title));
        TestApp.click(viewer.findViewById(R.id.toolbar_right_textBtn));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        assertEquals("1/1", text(viewer, R.id.toolbar_title));
        viewer.onBackPressed();
        TestApp.returnResult(viewer, write);
        // After the delete, 1 picture plus the add tile gives 2 items.
        assertEquals(2, images.getAdapter().getItemCount());
        // a camera without flash says so; going back adds nothing
        Activity camera = addPicture(write, R.id.tv_take_from_camera);
        TestApp.surface(camera);
        // The shadowed camera reports no flash support, so tapping flash only shows the toast.
        camera.findViewById(R.id.btn_flash).performClick();
        assertEquals("您的设备不支持使用闪光灯！", ShadowToast.getTextOfLatestToast());
        camera.findViewById(R.id.btn_back).performClick();
        TestApp.returnResult(camera, write);
        assertEquals(2, images.getAdapter().getItemCount());
        // with 1 chosen the album takes 8 more: the 9th tick is refused, here and in the preview
        album = addPicture(write, R.id.tv_take_from_album);
        // With 1 picture already chosen the limit is 8, so of these 9 ticks the ninth, at position
        // 8, is refused.
        tick(album, 0, 1, 2, 3, 4, 5, 6, 7, 8);
        assertEquals("最多只能选择 8 张图片", ShadowToast.getTextOfLatestToast());
        assertEquals("完成8/8", text(album, R.id.btn_ok));
        // The reopened album shows all 10 pictures, so row 9 opens the preview at 10/10.
        row(album.findViewById(R.id.album_recycler_view), 9).performClick();
        Activity preview = TestApp.next(album, 5000);
        assertEquals("10/10", text(preview, R.id.tv_album_name));
        // Ticking in the preview is refused too, because the count is already at 8.
        preview.findViewById(R.id.cb_photo_preview).performClick();
        assertEquals("最多选取 8 张图片", ShadowToast.getTextOfLatestToast());
        preview.findViewById(R.id.btn_ok).performClick();
        TestApp.returnResult(preview, album);
        TestApp.returnResult(album, write);
        // 9 pictures: no add tile any more
        assertEquals(9, images.getAdapter().getItemCount());
    }

    // a new notice saved, then the editor recreated (a rotation): saving again edits that notice, not a second one
    @Test
    public void recreatedEditorKeepsTheSavedNotice() throws Exception {
        TestApp.signIn();
        pictures(1);
        ActivityController<WriteNoticeActivity> c = Robolectric.buildActivity(WriteNoticeActivity.class).setup();
        Activity write = c.get();
        RecyclerView classes = write.findViewById(R.id.class_recycler_view);
        // Both classes must be listed before one of them can be ticked.
        assertTrue(TestApp.waitUntil(() -> classes.getChildCount() == 2));
        ((EditText) write.findViewById(R.id.et_notice_title)).setText("秋游通知");
        ((EditText) write.findViewById(R.id.et_notice_content)).setText("周五去公园秋游。");
        TestApp.click(classes.getChildAt(1));
        Activity album = addPicture(write, R.id.tv_take_from_album);
        tick(album, 0);
        album.findViewById(R.id.btn_ok).performClick();
        TestApp.returnResult(album, write);
        write.findViewById(R.id.btn_save_notice).performClick();
        // The id of the notice that the first save created, as handed to the release screen.
        int id = ((NoticeDetail) TestApp.next(write, 5000).getIntent().getSerializableExtra("messageDetail")).getId();
        // Recreation rebuilds the editor from its saved state, as a rotation would.
        c.recreate();
        Button save = c.get().findViewById(R.id.btn_save_notice);
        // The rebuilt editor enables saving only once its state is restored, so this is waited
        // for.
        assertTrue(TestApp.waitUntil(save::isEnabled));
        save.performClick();
        // The second save hands on the same id, so it edited the first notice instead of creating
        // another.
        assertEquals(id, ((NoticeDetail) TestApp.next(c.get(), 5000).getIntent().getSerializableExtra("messageDetail")).getId());
    }

    // a list load that fails after the notice screen has closed leaves the app running
    @Test
    public void failedLoadAfterClosing() {
        TestApp.signIn();
        ActivityController<ClassNoticeActivity> c = Robolectric.buildActivity(ClassNoticeActivity.class).setup();
        // Lets the first page finish loading before the data is broken.
        TestApp.idle(500);
        // With the notices data gone on the server, the next list load fails.
        TestApp.db().remove("notices");
        // an error the reply's handler throws would end the app
        List<Throwable> crashes = new ArrayList<>();
        // Errors that reach RxJava's global handler are collected here instead of being thrown.
        // The handler is reset in the finally block so later tests get the default handling.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            refresh(c.get());
            // The screen is destroyed while the refresh is still in flight.
            c.pause().stop().destroy();
            // Gives the failing reply time to arrive after the destroy.
            TestApp.idle(500);
        } finally {
            RxJavaPlugins.reset();
        }
        assertEquals(Collections.emptyList(), crashes);
    }

    // a retake shows the preview again through the one surface callback, which lets go of the camera held before opening it again
    @Test
    public void cameraRetake() throws Exception {
        TestApp.signIn();
        Activity write = TestApp.start(WriteNoticeActivity.class);
        Activity camera = addPicture(write, R.id.tv_take_from_camera);
        TestApp.surface(camera);
        // The camera opened for the first preview, kept so its release can be checked after the
        // retake.
        Camera first = ReflectionHelpers.getField(camera, "mCamera");
        camera.findViewById(R.id.btn_take_picture).performClick();
        shadowOf(first).invokeAutoFocusCallback(true, first);
        camera.findViewById(R.id.btn_re_take).performClick();
        SurfaceView surface = camera.findViewById(R.id.surfaceView);
        // The retake reuses the one surface callback already registered instead of adding a
        // second.
        assertEquals(1, shadowOf(surface).getFakeSurfaceHolder().getCallbacks().size());
        // Making the surface ready again must release the first camera before a new one is opened;
        // the shot then still produces a non-empty file.
        TestApp.surface(camera);
        assertTrue(shadowOf(first).isReleased());
        assertTrue(new File(shoot(camera)).length() > 0);
    }

    static NoticeDetail info(int id) {
        Map<String, Object> q = new HashMap<>();
        q.put("id", id);
        // Blocks for the server's detail of the notice with this id and returns its body.
        return ApiManager.getApiService().getNoticeDetail(ApiManager.generalRequestBody(q)).blockingFirst().getBody();
    }
}

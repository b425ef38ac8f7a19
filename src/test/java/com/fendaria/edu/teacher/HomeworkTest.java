/*
 * Robolectric tests that drive the teacher app's homework screens against the server TestApp
 * provides: the list and its paging, a published item's detail with its submitted and unsubmitted
 * students, writing a homework with pictures, saving it as a draft and publishing it. The static
 * helpers sign in, open the list from the home grid and wait for its first page. Later helpers and
 * tests chain from that list screen: openWrite and fill prepare the write screen, and addPictures
 * starts the photo flows. Some tests seed or read server data directly through ApiManager or
 * TestApp.db(), so the asserted ids and counts depend on the server's starting data plus what each
 * test adds.
 */
package com.fendaria.edu.teacher;

import static com.fendaria.edu.teacher.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.fendaria.edu.teacher.api.ApiManager;
import com.fendaria.edu.teacher.app.Constants;
import com.fendaria.edu.teacher.domain.HomeworkDetail;
import com.fendaria.edu.teacher.view.activity.HomeworkActivity;
import com.fendaria.edu.teacher.view.activity.HomeworkDetailActivity;
import com.fendaria.edu.teacher.view.activity.PhotoAlbumActivity;
import com.fendaria.edu.teacher.view.activity.ReadFinishActivity;
import com.fendaria.edu.teacher.view.activity.ReleaseHomeworkActivity;
import com.fendaria.edu.teacher.view.activity.TakeCameraActivity;
import com.fendaria.edu.teacher.view.activity.WriteHomeworkActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Homework: list, detail and submissions, write, publish. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkTest {

    /** Signed in, MainActivity, then the home grid's 亲子作业 with its first page. */
    static HomeworkActivity openHomework() throws Exception {
        // Signing in comes first; tests that seed server data call signIn and showHomework
        // separately so the seeding can happen between the two steps.
        TestApp.signIn();
        return showHomework();
    }

    static HomeworkActivity showHomework() throws Exception {
        // Entry 3 of the home grid is the homework list; the cast fails the test at once if the
        // grid opens some other screen.
        HomeworkActivity homework = (HomeworkActivity) TestApp.grid(TestApp.start(MainActivity.class), 3);
        RecyclerView list = homework.findViewById(R.id.homework_recycler_view);
        // The first page arrives asynchronously, so this waits until the adapter holds more than
        // one item before callers read rows.
        assertTrue(TestApp.waitUntil(() -> list.getAdapter().getItemCount() > 1));
        return homework;
    }

    /**
     * Looks up the list by id and returns the item view at the given position via TestApp.row,
     * which the paging tests also use to bring a position into view.
     */
    static View row(Activity a, int listId, int position) {
        return TestApp.row(a.findViewById(listId), position);
    }

    static View row(Activity homework, int position) {
        return row(homework, R.id.homework_recycler_view, position);
    }

    /**
     * Counts adapter items rather than attached child views, so rows scrolled off screen and the
     * loading row are included.
     */
    static int count(Activity a, int listId) {
        return ((RecyclerView) a.findViewById(listId)).getAdapter().getItemCount();
    }

    /**
     * Reads a homework by id straight from the server, bypassing the UI, and blocks until the
     * reply arrives; tests use it to check what a save or publish stored.
     */
    static HomeworkDetail detail(int id) {
        Map<String, Object> q = new HashMap<>();
        q.put("id", id);
        return ApiManager.getApiService().getHomeworkDetail(ApiManager.generalRequestBody(q)).blockingFirst().getBody();
    }

    /** 发布 on the list, then the write screen with its classes loaded. */
    static WriteHomeworkActivity openWrite(HomeworkActivity homework) throws Exception {
        homework.findViewById(R.id.toolbar_right_textBtn).performClick();
        WriteHomeworkActivity write = (WriteHomeworkActivity) TestApp.next(homework, 2000);
        // The class list loads after the screen opens; fill clicks its first row, so that row must
        // exist before fill runs.
        assertTrue(TestApp.waitUntil(() -> count(write, R.id.class_recycler_view) > 0));
        return write;
    }

    /** Title, content, the first class and a deadline picked on the options wheel. */
    static void fill(WriteHomeworkActivity write, String title, int days) {
        ((EditText) write.findViewById(R.id.et_notice_title)).setText(title);
        ((EditText) write.findViewById(R.id.et_notice_content)).setText(title + "的内容");
        // With title, content and a class set but no deadline yet, the save button must still be
        // disabled, which the next assert checks.
        row(write, R.id.class_recycler_view, 0).performClick();
        assertFalse(write.findViewById(R.id.btn_save_notice).isEnabled());
        write.findViewById(R.id.layout_deadline).performClick();
        // Picker value 0 means one day, so setValue(days - 1) picks the wanted period; for days 15
        // it sets 14 and the label then reads 15天.
        TestApp.find(write.findViewById(android.R.id.content), NumberPicker.class).setValue(days - 1);
        // The deadline label changes only after btnSubmit confirms the options wheel, and only
        // then does the save button enable.
        write.findViewById(R.id.btnSubmit).performClick();
        assertEquals(days + "天", text(write, R.id.tv_homework_deadline));
        assertTrue(write.findViewById(R.id.btn_save_notice).isEnabled());
    }

    @Test
    public void homeworkList() throws Exception {
        HomeworkActivity homework = openHomework();
        // The server's starting data holds four homework items; row 0 is a draft and row 1 a
        // published one.
        assertEquals(4, count(homework, R.id.homework_recycler_view));
        View draft = row(homework, 0);
        assertEquals("整理自己的书包", text(draft, R.id.tv_homework_title));
        assertEquals("请孩子自己整理书包，家长拍照记录。", text(draft, R.id.tv_homework_content));
        assertEquals("未发布", text(draft, R.id.tv_homework_status));
        assertEquals("王丽", text(draft, R.id.tv_teacher_name));
        assertTrue(text(draft, R.id.tv_push_time).endsWith("09:00"));
        // The deadline line joins the period with the submitted and unsubmitted counts; the draft
        // has none submitted.
        assertEquals("期限:1天  0已交/5未交", text(draft, R.id.tv_homework_deadline));
        View published = row(homework, 1);
        assertEquals("已发布", text(published, R.id.tv_homework_status));
        assertTrue(text(published, R.id.tv_push_time).endsWith("17:30"));
        assertEquals("期限:7天  1已交/7未交", text(published, R.id.tv_homework_deadline));
        // an unpublished one opens the release screen, a published one the detail
        row(homework, 0).performClick();
        Activity release = TestApp.next(homework, 3000);
        assertEquals(ReleaseHomeworkActivity.class, release.getClass());
        assertEquals("整理自己的书包", text(release, R.id.tv_homework_title));
        row(homework, 1).performClick();
        Activity detail = TestApp.next(homework, 3000);
        assertEquals(HomeworkDetailActivity.class, detail.getClass());
        assertEquals("种一颗豆子", text(detail, R.id.tv_homework_title));
        // The published item carries two images, which the detail shows in its image list.
        assertEquals(2, count(detail, R.id.recycler_imgs));
    }

    @Test
    public void listPagesToTheEnd() throws Exception {
        TestApp.signIn();
        // Sixteen items are added through the API, each for class 1 with a one-day deadline and no
        // images; with the four existing ones that makes twenty.
        for (int i = 0; i < 16; i++) {
            Map<String, Object> q = new HashMap<>();
            q.put("class_ids", "1");
            q.put("title", "T" + i);
            q.put("content", "C" + i);
            q.put("deadline", 1);
            q.put("images", "");
            ApiManager.getApiService().addHomework(ApiManager.generalRequestBody(q)).blockingFirst();
        }
        // 20 now: a full page and the loading row, then the next page from the last id
        HomeworkActivity homework = showHomework();
        // Ten rows plus the loading row make 11, and the newest item, T15, comes first.
        assertEquals(11, count(homework, R.id.homework_recycler_view));
        assertEquals("T15", text(row(homework, 0), R.id.tv_homework_title));
        // The returned view is unused; bringing position 10, the loading row, into view is what
        // requests the next page.
        row(homework, 10);
        // The second page adds T5 to T0 and the four older items, giving 20 items plus the loading
        // row, 21; position 10 is T5, right after T15 to T6 of the first page.
        assertTrue(TestApp.waitUntil(() -> count(homework, R.id.homework_recycler_view) == 21));
        assertEquals("T5", text(row(homework, 10), R.id.tv_homework_title));
        // an empty page ends the paging
        ((RecyclerView) homework.findViewById(R.id.homework_recycler_view)).scrollToPosition(20);
        // Scrolling to the loading row at position 20 requests a third page, whose empty reply
        // shows the 没有更多数据 toast.
        assertTrue(TestApp.waitUntil(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast())));
        // The loading row is then removed, so the count drops from 21 to 20, and the last row is
        // the oldest stored homework.
        assertEquals(20, count(homework, R.id.homework_recycler_view));
        assertEquals("画一画我的家", text(row(homework, 19), R.id.tv_homework_title));
    }

    @Test
    public void detailSubmissionsAndConfirm() throws Exception {
        HomeworkActivity homework = openHomework();
        // Row 3, the last of the four items, opens a detail with three submissions and two
        // missing.
        row(homework, 3).performClick();
        Activity detail = TestApp.next(homework, 3000);
        assertEquals("已交作业(3)人", text(detail, R.id.btn_finished));
        assertEquals("未交作业(2)人", text(detail, R.id.btn_unfinished));

        detail.findViewById(R.id.btn_finished).performClick();
        Activity finished = TestApp.next(detail, 2000);
        assertEquals(ReadFinishActivity.class, finished.getClass());
        assertEquals("已交作业", text(finished, R.id.toolbar_title));
        // The submission list loads after the screen opens, hence the wait before rows are read.
        assertTrue(TestApp.waitUntil(() -> count(finished, R.id.finish_recycler_view) == 3));
        View done = row(finished, R.id.finish_recycler_view, 0);
        assertEquals("张小明", text(done, R.id.tv_stu_name_finish));
        assertEquals("家长:李梅", text(done, R.id.tv_parent_name_finish));
        assertEquals("小明画了爸爸、妈妈和他自己，还有小狗。", text(done, R.id.tv_home_condition));
        // Each submission row nests its own image list: the first has two pictures, and the third
        // has none, so its image list is GONE.
        assertEquals(2, ((RecyclerView) done.findViewById(R.id.img_recycler_View)).getAdapter().getItemCount());
        assertEquals("已完成", text(done, R.id.btn_confirm));
        // An already confirmed submission shows 已完成 with its button disabled.
        assertFalse(done.findViewById(R.id.btn_confirm).isEnabled());
        assertEquals(View.GONE, row(finished, R.id.finish_recycler_view, 2).findViewById(R.id.img_recycler_View).getVisibility());
        View open = row(finished, R.id.finish_recycler_view, 1);
        assertEquals("李小红", text(open, R.id.tv_stu_name_finish));
        assertEquals("确认完成", text(open, R.id.btn_confirm));
        // After the confirm the list is reloaded; row 1 turning 已完成 while row 2 stays 确认完成 shows
        // that only the tapped submission was confirmed.
        open.findViewById(R.id.btn_confirm).performClick();
        // the list is read again from the server
        assertTrue(TestApp.waitUntil(() -> "已完成".equals(text(row(finished, R.id.finish_recycler_view, 1), R.id.btn_confirm))));
        assertEquals("确认完成", text(row(finished, R.id.finish_recycler_view, 2), R.id.btn_confirm));

        detail.findViewById(R.id.btn_unfinished).performClick();
        Activity unfinished = TestApp.next(detail, 2000);
        // The unsubmitted list uses another row layout, so names are read from tv_stu_name rather
        // than tv_stu_name_finish.
        assertEquals("未交作业", text(unfinished, R.id.toolbar_title));
        assertTrue(TestApp.waitUntil(() -> count(unfinished, R.id.finish_recycler_view) == 2));
        assertEquals("王小刚", text(row(unfinished, R.id.finish_recycler_view, 0), R.id.tv_stu_name));
        assertEquals("刘小天", text(row(unfinished, R.id.finish_recycler_view, 1), R.id.tv_stu_name));
    }

    /** The add slot, then the album or camera in the photo dialog; returns what that screen was asked. */
    static Intent addPictures(WriteHomeworkActivity write, int helper) {
        // Reading getNextStartedActivity right after the tap yields the Intent the photo choice
        // started, which the caller answers through receiveResult as if that screen had returned.
        TestApp.takePhoto(write, write.findViewById(R.id.img_recycler_View), helper);
        return shadowOf(write).getNextStartedActivity();
    }

    @Test
    public void writeHomeworkWithPictures() throws Exception {
        HomeworkActivity homework = openHomework();
        WriteHomeworkActivity write = openWrite(homework);
        assertFalse(write.findViewById(R.id.btn_save_notice).isEnabled());
        fill(write, "观察月亮", 15);
        // all classes
        int classes = count(write, R.id.class_recycler_view);
        write.findViewById(R.id.cb_all_check).performClick();
        // a picture from the camera, then 8 from the album: 9 and no add slot
        File picture = new File(Constants.APP_IMAGE_DIR, "moon.jpg");
        Intent camera = addPictures(write, R.id.tv_take_from_camera);
        assertEquals(TakeCameraActivity.class.getName(), camera.getComponent().getClassName());
        // An 8x8 RGB JPEG is enough; the file only has to exist as a real image.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        shadowOf(write).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("imagePath", picture.getPath()));
        // One picture plus the add slot make two items.
        assertEquals(2, count(write, R.id.img_recycler_View));
        Intent album = addPictures(write, R.id.tv_take_from_album);
        assertEquals(PhotoAlbumActivity.class.getName(), album.getComponent().getClassName());
        // currentCount tells the album how many pictures are already chosen, 1 after the camera
        // picture.
        assertEquals(1, album.getIntExtra("currentCount", 0));
        String[] eight = new String[8];
        Arrays.fill(eight, picture.getPath());
        shadowOf(write).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("selectList", eight));
        // 1 + 8 reaches nine pictures, and the add slot is no longer shown, so the count is 9
        // rather than 10.
        assertEquals(9, count(write, R.id.img_recycler_View));

        // Saving uploads the pictures, stores the homework as a draft, opens the release screen
        // with the 保存成功 toast and finishes the write screen.
        write.findViewById(R.id.btn_save_notice).performClick();
        Activity release = TestApp.next(write, 5000);
        assertEquals(ReleaseHomeworkActivity.class, release.getClass());
        assertEquals("保存成功 ，是否发布！", ShadowToast.getTextOfLatestToast());
        assertTrue(write.isFinishing());
        assertEquals("观察月亮", text(release, R.id.tv_homework_title));
        assertEquals("期限:15天", text(release, R.id.tv_homework_deadline));
        assertEquals(9, count(release, R.id.recycler_imgs));
        assertEquals(classes, count(release, R.id.recycler_classes));
        assertEquals("大一班", text(row(release, R.id.recycler_classes, 0), R.id.tv_class_name));
        // the server holds the uploaded pictures; the list shows the draft on top
        HomeworkDetail saved = detail(26);
        assertEquals("观察月亮的内容", saved.getContent());
        // The pattern asks for nine comma-separated http URLs ending in .jpg, the first eight
        // under /files/, so every picture was stored as an uploaded URL and not as a local path.
        assertTrue(saved.getImages().matches("(http://[^,]*/files/\\w+\\.jpg,){8}http://.*\\.jpg"));
        // The test itself never refreshes the list; the wait covers the list reloading to show the
        // new draft on top.
        assertTrue(TestApp.waitUntil(() -> "观察月亮".equals(text(row(homework, 0), R.id.tv_homework_title))));
        assertEquals("未发布", text(row(homework, 0), R.id.tv_homework_status));
    }

    @Test
    public void publishHomeworkWithoutPictures() throws Exception {
        HomeworkActivity homework = openHomework();
        WriteHomeworkActivity write = openWrite(homework);
        fill(write, "数一数", 2);
        write.findViewById(R.id.btn_save_notice).performClick();
        Activity release = TestApp.next(write, 5000);
        assertEquals(ReleaseHomeworkActivity.class, release.getClass());
        assertEquals(0, count(release, R.id.recycler_imgs));

        // btn_release publishes the draft; the screen finishes once the server accepts, so waiting
        // for isFinishing precedes the toast check.
        release.findViewById(R.id.btn_release).performClick();
        assertTrue(TestApp.waitUntil(release::isFinishing));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // isPublish is 1 on the server after publishing.
        assertEquals(1, detail(26).isPublish());
        assertTrue(TestApp.waitUntil(() -> "已发布".equals(text(row(homework, 0), R.id.tv_homework_status))));
        assertEquals("数一数", text(row(homework, 0), R.id.tv_homework_title));
        // The new homework has no submissions yet; its five outstanding students match the
        // 未交作业(5)人 shown in its detail below.
        assertEquals("期限:2天  0已交/5未交", text(row(homework, 0), R.id.tv_homework_deadline));
        row(homework, 0).performClick();
        Activity detail = TestApp.next(homework, 3000);
        assertEquals(HomeworkDetailActivity.class, detail.getClass());
        assertEquals("未交作业(5)人", text(detail, R.id.btn_unfinished));
    }

    // a pull to refresh while the next page is on its way: that page's late reply is dropped, the list starts at the newest.
    @Test
    public void refreshOvertakesNextPage() throws Exception {
        TestApp.signIn();
        // Rows are added straight to the server's stored data, eighteen copies of homework 21 with
        // ids 100 to 117, so 作业117 comes first and a second page exists.
        JsonArray all = TestApp.db().getAsJsonArray("homework");
        for (int id = 100; id < 118; id++) {
            // Without deepCopy, every addProperty would edit stored row 21 itself and all added
            // rows would be the same object.
            JsonObject h = TestApp.storedRow("homework", "21").deepCopy();
            h.addProperty("id", id);
            h.addProperty("title", "作业" + id);
            all.add(h);
        }
        HomeworkActivity homework = showHomework();
        assertEquals("作业117", text(row(homework, 0), R.id.tv_homework_title));
        row(homework, 10); // the loading row in view asks for the next page
        Thread.sleep(500); // its reply waits on the main thread
        // The pull starts a refresh while the next page's reply is still queued.
        TestApp.pull(homework.findViewById(R.id.refresh_layout));
        Thread.sleep(500);
        // Both replies are then let through before the first row is checked.
        TestApp.idle(500);
        // Row 0 still being the newest item shows the page reply that arrived after the refresh
        // did not change where the list starts.
        assertEquals("作业117", text(row(homework, 0), R.id.tv_homework_title));
    }
}

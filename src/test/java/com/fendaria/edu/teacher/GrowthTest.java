/*
 * Drives the growth-record screens end to end under Robolectric. Each test opens a student's
 * growth list from the main screen's tab at index 2, then reads records or publishes a new one and
 * checks what the list shows afterwards. The private helpers hold the shared navigation:
 * openGrowth reaches GrowthActivity, row waits until the list reaches a given size before
 * returning a row, release opens the publishing screen through the toolbar button and its sheet,
 * and publish presses 发布 and carries the result back so the list reloads. Loading, recording and
 * playback run on the main looper, so the tests advance time themselves through TestApp.idle,
 * TestApp.waitUntil and tick.
 */
package com.fendaria.edu.teacher;

import static com.fendaria.edu.teacher.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fendaria.edu.teacher.app.Constants;
import com.fendaria.edu.teacher.domain.StudentInfo;
import com.fendaria.edu.teacher.ui.CustomVideoPlayer;
import com.fendaria.edu.teacher.utils.MediaUtils;
import com.fendaria.edu.teacher.view.activity.AlbumActivity;
import com.fendaria.edu.teacher.view.activity.GrowthActivity;
import com.fendaria.edu.teacher.view.activity.PhotoAlbumActivity;
import com.fendaria.edu.teacher.view.activity.ReleaseCommentActivity;
import com.fendaria.edu.teacher.view.activity.VideoRecorderActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Babies' growth: from MainActivity's tab 宝宝成长 against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class GrowthTest {

    /**
     * Runs before each test. The grants make the storage, camera and microphone permission checks
     * pass in the release and recorder screens. The media-info provider gives every data source a
     * duration of 3000 ms, which is why the audio and playback checks expect 3″.
     */
    @Before
    public void devices() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // the host's player knows every clip as 3 s long
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /** The class's students, each with 查看, which opens that student's growth records. */
    @Test
    public void studentsOpenGrowth() throws Exception {
        GrowthActivity growth = openGrowth("李小红");
        assertEquals("宝宝成长", text(growth, R.id.toolbar_title));
        // Waits until the adapter reports two items, then takes the first row's view; its parent
        // name and text come from that student's first record.
        View row = row(growth, 0, 2);
        assertEquals("李芳", text(row, R.id.tv_parent_name));
        assertEquals("今天午饭吃得特别干净。", text(row, R.id.tv_img_word));
    }

    /** The first page, more from the last id on, a picture opens the viewer; no records says so. */
    @Test
    public void growthRecordsPageOnAndEmpty() throws Exception {
        GrowthActivity growth = openGrowth("张小明");
        RecyclerView logs = growth.findViewById(R.id.growth_recycler_view);
        // ten records and the loading footer
        assertEquals("今天早上自己吃完了早饭。", text(row(growth, 0, 11), R.id.tv_img_word));
        // Scrolling first makes position 2 bound, because row finds a view holder only for rows
        // that are laid out.
        logs.scrollToPosition(2);
        // This record has two pictures. Clicking the second opens AlbumActivity on it, so the
        // title reads 2/2: index 1 of 2, shown one-based.
        RecyclerView pictures = row(growth, 2, 11).findViewById(R.id.img_recycler_view);
        assertEquals(2, pictures.getAdapter().getItemCount());
        pictures.getChildAt(1).performClick();
        Activity album = TestApp.next(growth, 1000);
        assertTrue(album instanceof AlbumActivity);
        assertEquals("2/2", text(album, R.id.toolbar_title));

        // Scrolling to position 10 reaches the last item of the first page. The wait ends once
        // position 10's view type is no longer 4.
        logs.scrollToPosition(10);
        assertTrue(TestApp.waitUntil(() -> logs.getAdapter().getItemViewType(10) != 4));
        // Eleven items in all: position 10 is now a record and not the footer, so the next page
        // added exactly one record.
        assertEquals(11, logs.getAdapter().getItemCount());
        // Scrolled again so the row now at 10 is laid out before row looks it up.
        logs.scrollToPosition(10);
        assertEquals("第一次自己穿鞋。", text(row(growth, 10, 11), R.id.tv_img_word));

        // A student with no records gets a list of exactly one item, the empty-state row with its
        // message.
        GrowthActivity empty = openGrowth("王小刚");
        assertEquals("宝宝还没有成长记录！", text(row(empty, 0, 1), R.id.tv_empty_msg));
    }

    /** 图文: a picked picture (viewable) and a long text; the new record shows cut with 展开. */
    @Test
    public void publishTextAndImages() throws Exception {
        GrowthActivity growth = openGrowth("李小红");
        // Waiting for the two-item list first gives a baseline; after publishing, a count of three
        // shows the new record was added.
        row(growth, 0, 2);
        ReleaseCommentActivity release = release(growth, R.id.layout_image_word, 0, "发布图文");
        // Publish starts disabled and only becomes enabled once the screen has content.
        assertFalse(release.findViewById(R.id.toolbar_right_textBtn).isEnabled());
        RecyclerView pics = release.findViewById(R.id.pic_recycler_view);
        TestApp.takePhoto(release, pics, R.id.tv_take_from_album);
        Intent pick = shadowOf(release).getNextStartedActivity();
        assertEquals(PhotoAlbumActivity.class.getName(), pick.getComponent().getClassName());
        // Writes a real 40×30 PNG under the app's image directory, so the release screen can load
        // the path it is handed.
        File picture = new File(Constants.APP_IMAGE_DIR, "pick.png");
        picture.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
        // Delivers the picker result for the intent just started, with the chosen paths in a
        // selectList string array.
        shadowOf(release).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("selectList", new String[]{picture.getPath()}));
        assertTrue(release.findViewById(R.id.toolbar_right_textBtn).isEnabled());
        // The picture grid reaches two children once the picked picture is shown.
        assertTrue(TestApp.waitUntil(() -> pics.getChildCount() == 2));
        // Tapping the picture opens a viewer titled 1/1, since it is the only picture.
        pics.getChildAt(0).findViewById(R.id.iv_pic).performClick();
        assertEquals("1/1", text(TestApp.next(release, 1000), R.id.toolbar_title));

        StringBuilder word = new StringBuilder();
        // Each pass appends an eleven-character phrase plus one digit, which is 12 characters. Ten
        // passes give 120 characters, more than the 80 the row shows before cutting.
        for (int i = 0; i < 10; i++) word.append("今天学会了自己叠被子，").append(i);
        ((EditText) release.findViewById(R.id.et_word)).setText(word);
        publish(release, growth);
        View row = row(growth, 0, 3);
        TextView shown = row.findViewById(R.id.tv_img_word);
        // The row shows the first 80 characters followed by ...展开.
        assertEquals(word.substring(0, 80) + "...展开", shown.getText().toString());
        ((Spanned) shown.getText()).getSpans(0, shown.length(), ClickableSpan.class)[0].onClick(shown);
        assertEquals(word.toString(), shown.getText().toString());
        // The new record carries exactly the one picked picture.
        assertEquals(1, ((RecyclerView) row.findViewById(R.id.img_recycler_view)).getAdapter().getItemCount());
    }

    /** 录音: a tap or a slide records nothing; a held recording, its pictures deleted, is published and plays in the list. */
    @Test
    public void publishAudio() throws Exception {
        GrowthActivity growth = openGrowth("李小红");
        row(growth, 0, 2);
        ReleaseCommentActivity release = release(growth, R.id.layout_image_audio, 1, "发布录音");
        View record = release.findViewById(R.id.btn_record);
        // A press and release with no time between them counts as a tap, which the screen answers
        // with a hold-to-record toast.
        touch(record, MotionEvent.ACTION_DOWN, 0);
        touch(record, MotionEvent.ACTION_UP, 0);
        assertTrue(TestApp.waitUntil(() -> "请您按住录制！".equals(ShadowToast.getTextOfLatestToast())));
        touch(record, MotionEvent.ACTION_DOWN, 0);
        // A move to x=300 while the button is held is answered as a cancel.
        touch(record, MotionEvent.ACTION_MOVE, 300);
        assertEquals("录音已取消！", ShadowToast.getTextOfLatestToast());
        touch(record, MotionEvent.ACTION_UP, 300);
        // Neither attempt produced a recording, so publish stays disabled.
        assertFalse(release.findViewById(R.id.toolbar_right_textBtn).isEnabled());

        touch(record, MotionEvent.ACTION_DOWN, 0);
        // Held across 1100 ms of looper time, the recording is long enough to be kept.
        TestApp.idle(1100);
        touch(record, MotionEvent.ACTION_UP, 0);
        assertEquals("录制完毕，点击右侧按钮播放", text(release, R.id.tv_audio_notice));
        // the host's recorder writes no file: the test gives the recording its bytes
        Files.write(new File(ReflectionHelpers.<String>getField(release, "audioPath")).toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // Clicking the record button after recording plays the clip, and the provider's 3000 ms
        // shows as 3″.
        record.performClick();
        assertTrue(TestApp.waitUntil(() -> "3″".equals(text(release, R.id.tv_audio_duration))));
        // a picture added, then deleted in the viewer, leaves the recording to publish
        RecyclerView pics = release.findViewById(R.id.pic_recycler_view);
        TestApp.takePhoto(release, pics, R.id.tv_take_from_album);
        shadowOf(release).receiveResult(shadowOf(release).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("selectList", new String[]{Constants.APP_IMAGE_DIR + "/gone.png"}));
        assertTrue(TestApp.waitUntil(() -> pics.getChildCount() == 2));
        // Tapping the picture starts the viewer for a result. A listChanged result with an empty
        // changedImageList tells the release screen every picture was deleted.
        pics.getChildAt(0).findViewById(R.id.iv_pic).performClick();
        shadowOf(release).receiveResult(shadowOf(release).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("listChanged", true).putExtra("changedImageList", new String[0]));
        // The recording alone keeps publish enabled.
        assertTrue(release.findViewById(R.id.toolbar_right_textBtn).isEnabled());
        publish(release, growth);
        View row = row(growth, 0, 3);
        // An audio record shows the audio layout and hides the text view, since no text was typed.
        assertEquals(View.VISIBLE, row.findViewById(R.id.layout_audio).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tv_img_word).getVisibility());
        row.findViewById(R.id.iv_start_audio).performClick();
        // Playing from the list shows the same 3″ duration, taken from the media-info provider.
        assertTrue(TestApp.waitUntil(() -> "3″".equals(text(row, R.id.tv_duration))));
    }

    /** 短视频: a clip under 1 s is refused, one held on stops at 10 s and returns video and cover; published, it opens the player. */
    @Test
    public void recordAndPublishVideo() throws Exception {
        GrowthActivity growth = openGrowth("李小红");
        row(growth, 0, 2);
        ReleaseCommentActivity release = release(growth, R.id.layout_small_video, 2, "发布短视频");
        // The button only starts VideoRecorderActivity for a result. The test takes that intent
        // and starts the recorder itself, with TestApp.camera and TestApp.surface called around
        // the start to prepare its camera and preview.
        release.findViewById(R.id.btn_record_video).performClick();
        Intent toRecorder = shadowOf(release).getNextStartedActivity();
        TestApp.camera();
        VideoRecorderActivity recorder = TestApp.start(VideoRecorderActivity.class, toRecorder);
        TestApp.surface(recorder);
        View hold = recorder.findViewById(R.id.pb_record);
        touch(hold, MotionEvent.ACTION_DOWN, 0);
        // Released after 500 ms of looper time, the take is under the 1 s minimum and is refused
        // with a toast.
        tick(500);
        touch(hold, MotionEvent.ACTION_UP, 0);
        assertEquals("时长过短！", ShadowToast.getTextOfLatestToast());

        touch(hold, MotionEvent.ACTION_DOWN, 0);
        // the host's recorder writes no file: the test gives the clip its bytes and first frame
        String video = ReflectionHelpers.<MediaUtils>getField(recorder, "mMediaUtil").getTargetFilePath();
        Files.write(new File(video).toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        // Registers a frame at time 0 for this path, so a cover can be taken from the clip.
        ShadowMediaMetadataRetriever.addFrame(video, 0, Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888));
        // held on, the take ends by itself at 10 s
        tick(10500);
        // The confirm handle appears once the take has ended.
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.layout_ok_handle).getVisibility());
        touch(hold, MotionEvent.ACTION_UP, 0);
        // The cover is written in the background, so the test waits until coverPath names a file
        // that passes isJpeg.
        assertTrue(TestApp.waitUntil(() -> isJpeg(ReflectionHelpers.<String>getField(recorder, "coverPath"))));
        recorder.findViewById(R.id.tv_ok).performClick();
        Intent taken = shadowOf(recorder).getResultIntent();
        assertEquals(video, taken.getStringExtra("videoPath"));
        assertTrue(isJpeg(taken.getStringExtra("coverPath")));

        // Handing the recorder's result to the release screen under the intent it started makes
        // the video preview visible.
        shadowOf(release).receiveResult(toRecorder, Activity.RESULT_OK, taken);
        assertEquals(View.VISIBLE, release.findViewById(R.id.layout_video_view).getVisibility());
        ((EditText) release.findViewById(R.id.et_word)).setText("第一次拍球");
        publish(release, growth);
        View row = row(growth, 0, 3);
        assertEquals(View.VISIBLE, row.findViewById(R.id.layout_video).getVisibility());
        assertEquals("第一次拍球", text(row, R.id.tv_img_word));
        // The video layout opens CustomVideoPlayer with the clip's path and its cover.
        row.findViewById(R.id.layout_video).performClick();
        Activity player = TestApp.next(growth, 1000);
        assertTrue(player instanceof CustomVideoPlayer);
        assertTrue(player.getIntent().getStringExtra("videoPath").endsWith(".mp4"));
        // the cover went up as the picture, not as the video
        assertTrue(player.getIntent().getStringExtra("cover").endsWith(".jpg"));
        // closed, the player leaves the surface, which then goes
        player.onBackPressed();
        SurfaceView surface = player.findViewById(R.id.surface_view);
        // Firing every registered surfaceDestroyed callback ends the player's use of the surface,
        // as teardown of the screen would.
        for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceDestroyed(surface.getHolder());
        }
    }

    /** MainActivity → tab 宝宝成长 → the named student's 查看. */
    private static GrowthActivity openGrowth(String name) throws Exception {
        MainActivity main = TestApp.main();
        TestApp.tab(main, 2);
        // The tab's list fills asynchronously, so the view must exist and have at least one child
        // before it is searched.
        assertTrue(TestApp.waitUntil(() -> main.findViewById(R.id.recyclerview) != null
                && ((RecyclerView) main.findViewById(R.id.recyclerview)).getChildCount() > 0));
        RecyclerView list = main.findViewById(R.id.recyclerview);
        // Eight students are expected. Only laid-out children are searched, so if the name is not
        // among them, row stays null.
        assertEquals(8, list.getAdapter().getItemCount());
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(text(list.getChildAt(i), R.id.tv_name))) row = list.getChildAt(i);
        }
        assertEquals("查看", text(row, R.id.btn_look));
        row.findViewById(R.id.btn_look).performClick();
        GrowthActivity growth = (GrowthActivity) TestApp.next(main, 1000);
        // The student passed in the data extra must be the one whose 查看 was clicked.
        assertEquals(name, ((StudentInfo) growth.getIntent().getSerializableExtra("data")).getName());
        return growth;
    }

    /** The growth list's row at position once the list holds count rows. */
    private static View row(GrowthActivity growth, int position, int count) {
        RecyclerView logs = growth.findViewById(R.id.growth_recycler_view);
        // Waits for both the item count and a bound view holder at position. A holder exists only
        // for laid-out rows, which is why callers scroll first for far positions.
        assertTrue(TestApp.waitUntil(() -> logs.getAdapter().getItemCount() == count
                && logs.findViewHolderForAdapterPosition(position) != null));
        return logs.findViewHolderForAdapterPosition(position).itemView;
    }

    /** 发布 → the sheet's row → the release screen of that type for this student. */
    private static ReleaseCommentActivity release(GrowthActivity growth, int choice, int type, String title) throws Exception {
        // The toolbar button opens a sheet dialog and choice selects its row. The started
        // ReleaseCommentActivity must carry the expected type number and this student's id.
        growth.findViewById(R.id.toolbar_right_textBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        ReleaseCommentActivity release = (ReleaseCommentActivity) TestApp.next(growth, 1000);
        assertEquals(type, release.getIntent().getIntExtra("type", -1));
        assertEquals(((StudentInfo) growth.getIntent().getSerializableExtra("data")).getId(),
                release.getIntent().getStringExtra("student_id"));
        assertEquals(title, text(release, R.id.toolbar_title));
        return release;
    }

    /** 发布 → the upload; its RESULT_OK reaches GrowthActivity, which toasts and reloads. */
    private static void publish(ReleaseCommentActivity release, GrowthActivity growth) {
        // Publish must already be enabled.
        assertTrue(release.findViewById(R.id.toolbar_right_textBtn).isEnabled());
        // The upload runs until the release screen finishes with RESULT_OK. TestApp.returnResult
        // then delivers that result to GrowthActivity, whose success toast confirms it; later row
        // calls wait for the reloaded list.
        release.findViewById(R.id.toolbar_right_textBtn).performClick();
        assertTrue(TestApp.waitUntil(release::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(release).getResultCode());
        TestApp.returnResult(release, growth);
        assertEquals("日志上传成功！", ShadowToast.getTextOfLatestToast());
    }

    private static void touch(View v, int action, float x) {
        // Sends one touch event at (x, 0), then runs pending main-looper work so the view's
        // handlers react before the next assertion.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 0, 0));
        TestApp.idle(0);
    }

    /** Runs the main looper's clock on (recording ticks). */
    private static void tick(long ms) {
        // Advances the main looper's clock by ms, running the tasks scheduled within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static boolean isJpeg(String path) {
        try {
            byte[] b = Files.readAllBytes(new File(path).toPath());
            // True only for a file longer than four bytes that starts with FF D8 and ends with FF
            // D9, the JPEG start and end markers.
            return b.length > 4 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8
                    && (b[b.length - 2] & 0xff) == 0xff && (b[b.length - 1] & 0xff) == 0xd9;
        } catch (Exception e) {
            // Any failure, including a missing file or a null path, counts as not a JPEG.
            return false;
        }
    }
}

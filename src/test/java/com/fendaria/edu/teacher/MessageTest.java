/*
 * Drives the message tab's check-in photo confirmation under Robolectric. The test signs in, opens
 * MainActivity on tab index 3, clicks the entry once it shows, and lands on
 * ClockinImgConfirmedActivity. The helper answer runs this whole round trip for one button and one
 * expected status text, and the two tests differ only in those arguments. The main activity is
 * paused and stopped while the confirm screen is in front, then restarted after the confirm screen
 * finishes, so the last wait checks the entry once the tab is back in front.
 */
package com.fendaria.edu.teacher;

import static com.fendaria.edu.teacher.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.fendaria.edu.teacher.view.activity.ClockinImgConfirmedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Tab 消息: confirming the teacher's own check-in photo. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    /** Opens the photo from the tab's entry, answers with the button, and returns to the tab. */
    static void answer(int button, String status) throws Exception {
        TestApp.signIn();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        TestApp.tab(main.get(), 3);
        View entry = main.get().findViewById(R.id.dispose_ckeck_pivture);
        // The entry may not be visible right after setup, so the test polls until it is before
        // clicking.
        assertTrue(TestApp.waitUntil(() -> entry.getVisibility() == View.VISIBLE));
        entry.performClick();
        Activity confirm = TestApp.next(main.get(), 2000);
        assertTrue(confirm instanceof ClockinImgConfirmedActivity);
        // Pausing and stopping main follows the lifecycle Android gives an activity with another
        // one in front; restart().resume() below plays back its return.
        main.pause().stop();
        // The status line shows the question only after the confirm screen's data loads, so this
        // wait also gates the field checks that follow.
        assertTrue(TestApp.waitUntil(() -> "请确认照片是否为本人".equals(text(confirm, R.id.un_pick_up_confirmed))));
        assertEquals("上传人： 李芳", text(confirm, R.id.teacherName_confirmed));
        assertEquals("王丽", text(confirm, R.id.tv_patriarchName_confirmed));
        assertEquals("13800000000", text(confirm, R.id.tv_mobile_confirmed));

        confirm.findViewById(button).performClick();
        assertTrue(TestApp.waitUntil(() -> status.equals(text(confirm, R.id.un_pick_up_confirmed))));
        // After either answer the bottom bar is hidden.
        assertEquals(View.GONE, confirm.findViewById(R.id.ll_bottom).getVisibility());
        confirm.finish();
        main.restart().resume();
        assertTrue(TestApp.waitUntil(() -> entry.getVisibility() == View.GONE));
    }

    @Test
    public void j36ConfirmMyCheckInPhoto() throws Exception {
        answer(R.id.yes_confirmed, "照片已确认，可正常考勤");
    }

    @Test
    public void refuseMyCheckInPhoto() throws Exception {
        answer(R.id.no_confirmed, "照片已拒绝,请联系学校重新上传");
    }
}

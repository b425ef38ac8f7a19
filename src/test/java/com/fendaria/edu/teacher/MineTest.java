/*
 * Exercises the 我的 tab and the screens it opens against the test server reached through
 * ApiManager: profile display, avatar and album uploads, text edits and the password change.
 * Helpers sign in, open MainActivity on tab 4, wait for the nickname, then step into
 * MyInfoActivity. detail() re-fetches the profile straight from the server, so each test can
 * compare what the UI did with what was stored. Camera and gallery results are faked by writing a
 * real JPEG where the app will read it and feeding the result intent back through the shadow
 * activity. Tests grant CAMERA before touching the avatar or album button, because the picture
 * sheet is gated by it.
 */
package com.fendaria.edu.teacher;

import static com.fendaria.edu.teacher.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.fendaria.edu.teacher.api.ApiManager;
import com.fendaria.edu.teacher.domain.MineInfo;
import com.fendaria.edu.teacher.ui.InputClearView;
import com.fendaria.edu.teacher.view.activity.AlbumActivity;
import com.fendaria.edu.teacher.view.activity.ModifyPwdActivity;
import com.fendaria.edu.teacher.view.activity.MyAlbumActivity;
import com.fendaria.edu.teacher.view.activity.MyInfoActivity;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** My info, profile edits, my album, change password. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /**
     * The Robolectric application, used to grant or deny permissions and as the cache directory
     * for fake gallery pictures.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity startMine() {
        TestApp.signIn();
        return mineTab();
    }

    /** The main screen on the tab 我的, its profile loaded. */
    private MainActivity mineTab() {
        MainActivity main = TestApp.start(MainActivity.class);
        TestApp.tab(main, 4);
        // Waiting for the nickname lets callers click through without racing the profile load.
        assertTrue(TestApp.waitUntil(() -> "王老师".equals(text(main, R.id.tv_name))));
        return main;
    }

    private MyInfoActivity openMyInfo() throws Exception {
        return myInfo(startMine());
    }

    private MyInfoActivity myInfo(MainActivity main) throws Exception {
        main.findViewById(R.id.ll_my_profile).performClick();
        MyInfoActivity info = (MyInfoActivity) TestApp.next(main, 1000);
        // MyInfoActivity loads its own copy of the profile, so it is waited on separately from the
        // tab.
        assertTrue(TestApp.waitUntil(() -> "王老师".equals(text(info, R.id.tv_name))));
        return info;
    }

    /** The screen `from` starts for a result, on the intent it sent. */
    private static Activity openForResult(Activity from, int rowId) throws Exception {
        from.findViewById(rowId).performClick();
        // Robolectric records startActivityForResult instead of launching anything; the recorded
        // intent is used to start the target class by name with the same extras.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        return TestApp.start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    private static MineInfo detail() {
        // blockingFirst makes the fetch synchronous, so assertions can read server state directly,
        // bypassing the UI.
        return ApiManager.getApiService().getMineInfo(ApiManager.generalRequestBody(null)).blockingFirst().getBody();
    }

    /** A picture as the camera or gallery leaves it: 1200×900. */
    private static File writePicture(File file) throws Exception {
        // The picture is deliberately non-square, so a square stored avatar shows that a crop ran
        // before upload.
        BufferedImage img = new BufferedImage(1200, 900, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.ORANGE);
        g.fillRect(0, 0, 1200, 900);
        g.dispose();
        // The FileProvider path or the gallery subfolder may not exist yet, and ImageIO.write
        // needs the parent folder to be there.
        file.getParentFile().mkdirs();
        ImageIO.write(img, "jpg", file);
        return file;
    }

    private static TextView sheetRow(int id) {
        // The sheet opened by the last click is the latest dialog Robolectric recorded, so its
        // rows are looked up there.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    // my info from /user/detail; the avatar sheet views it large, takes a new one with the camera (cropped square), then one from the gallery.
    @Test
    public void myInfoAndAvatar() throws Exception {
        MyInfoActivity info = openMyInfo();
        assertEquals("用心陪伴每一个孩子", text(info, R.id.tv_sign));
        assertEquals("从事学前教育八年，擅长绘本教学与美术。", text(info, R.id.tv_explain));
        // The seed profile holds two album thumbnails.
        assertEquals(2, ((ViewGroup) info.findViewById(R.id.ll_imgs)).getChildCount());
        String oldFace = detail().getImage();

        // With CAMERA granted, the face click opens the sheet directly; without it a permission
        // request comes first, as avatarNeedsCamera shows.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        info.findViewById(R.id.iv_face).performClick();
        sheetRow(R.id.tv_big).performClick();
        Intent big = shadowOf(info).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), big.getComponent().getClassName());
        // The viewer gets a JSON extra whose currentImg is the avatar URL the server holds.
        assertEquals(oldFace, new JSONObject(big.getStringExtra("albumInfo")).getString("currentImg"));

        info.findViewById(R.id.iv_face).performClick();
        TextView camera = sheetRow(R.id.tv_take);
        assertEquals("拍照", camera.getText().toString());
        camera.performClick();
        Intent capture = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The app reads the photo back from this output Uri, so the test writes the picture there
        // as a camera would.
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the app's FileProvider maps external storage as "external"
        writePicture(new File(Environment.getExternalStorageDirectory(), out.getPath().substring("/external/".length())));
        // The data intent is null, matching a camera result that wrote its output to EXTRA_OUTPUT.
        shadowOf(info).receiveResult(capture, Activity.RESULT_OK, null);
        assertTrue(TestApp.waitUntil(() -> !detail().getImage().equals(oldFace)));
        TestApp.idle(500); // the reply lands just after the server stored the avatar
        String shot = detail().getImage();
        BufferedImage face = ImageIO.read(new URL(shot));
        // The 1200 by 900 shot comes back with equal sides, so it was cropped square.
        assertEquals(face.getWidth(), face.getHeight());

        info.findViewById(R.id.iv_face).performClick();
        sheetRow(R.id.tv_pick).performClick();
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = writePicture(new File(app.getCacheDir(), "gallery/face.jpg"));
        // Gallery results carry the chosen picture as the data Uri, here a file Uri on the cache
        // file.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The comparison is against shot, the camera avatar, so the gallery upload must replace
        // that one.
        assertTrue(TestApp.waitUntil(() -> !detail().getImage().equals(shot)));
    }

    // an avatar whose upload failed leaves the next one picked free to upload.
    @Test
    public void avatarAfterFailedUpload() throws Exception {
        MyInfoActivity info = openMyInfo();
        String oldFace = detail().getImage();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The server's storage path is kept so it can be restored after the forced failure.
        Path files = ReflectionHelpers.getField(TestApp.server(), "files");
        // the server can't store the upload under a plain file
        ReflectionHelpers.setField(TestApp.server(), "files", Files.createTempFile("files", ""));
        pickAvatar(info);
        assertTrue(TestApp.waitUntil(() -> "文件保存失败".equals(ShadowToast.getTextOfLatestToast())));
        // With storage restored, the second pick must still upload, so the failure must not leave
        // the screen stuck.
        ReflectionHelpers.setField(TestApp.server(), "files", files);
        pickAvatar(info);
        assertTrue(TestApp.waitUntil(() -> !detail().getImage().equals(oldFace)));
    }

    /**
     * Each call rewrites the same cache file, so the two uploads differ only in the server's
     * state.
     */
    private void pickAvatar(MyInfoActivity info) throws Exception {
        TestApp.click(info.findViewById(R.id.iv_face));
        sheetRow(R.id.tv_pick).performClick();
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        File picture = writePicture(new File(app.getCacheDir(), "gallery/face.jpg"));
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    // while the profile is not loaded (its fetch failed), the album row and 查看大图 do nothing.
    @Test
    public void profileNotLoaded() throws Exception {
        TestApp.signIn();
        // Removing gender from the stored teacher row makes the profile fetch fail.
        TestApp.storedRow("teachers", "t1").remove("gender");
        MyInfoActivity info = TestApp.start(MyInfoActivity.class);
        // A fixed idle is used because there is no loaded state to wait for.
        TestApp.idle(500);
        TestApp.click(info.findViewById(R.id.ll_imgs));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        TestApp.click(info.findViewById(R.id.iv_face));
        sheetRow(R.id.tv_big).performClick();
        // Null means neither the album click nor 查看大图 started any activity.
        assertNull(shadowOf(info).getNextStartedActivity());
    }

    // without the camera permission the sheet does not open.
    @Test
    public void avatarNeedsCamera() throws Exception {
        MyInfoActivity info = openMyInfo();
        // With CAMERA denied, the click requests it instead of opening the sheet.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        info.findViewById(R.id.iv_face).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(info).getLastRequestedPermission();
        assertEquals(Collections.singletonList(Manifest.permission.CAMERA), Arrays.asList(asked.requestedPermissions));
        // Robolectric shows no prompt, so the denial is delivered by hand.
        info.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("允许权限后才能上传图片", ShadowToast.getTextOfLatestToast());
        // Every dialog shown so far is checked, not only the latest one.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d instanceof BottomSheetDialog);
    }

    // the nickname editor (10 characters at most) saves through /user/editDetail and hands the text back.
    @Test
    public void editNickname() throws Exception {
        MyInfoActivity info = openMyInfo();
        Activity edit = openForResult(info, R.id.ll_name);
        EditText et = edit.findViewById(R.id.et);
        assertEquals("编辑昵称", TestApp.title(edit));
        assertEquals("王老师", et.getText().toString());
        // 王老师 uses 3 of the 10 allowed characters, leaving 7.
        assertEquals("还可输入7个字", text(edit, R.id.tv_tip));
        et.setText("小王老师小王老师小王老师");
        // The 12-character input is cut to its first 10, so the counter reaches 0.
        assertEquals("小王老师小王老师小王", et.getText().toString());
        assertEquals("还可输入0个字", text(edit, R.id.tv_tip));

        edit.findViewById(R.id.toolbar_right_textBtn).performClick();
        assertTrue(TestApp.waitUntil(edit::isFinishing));
        assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());
        // The editor finishes with result code 1000, which returnResult then hands to info.
        assertEquals(1000, shadowOf(edit).getResultCode());
        TestApp.returnResult(edit, info);
        assertEquals("小王老师小王老师小王", text(info, R.id.tv_name));
        assertEquals("小王老师小王老师小王", detail().getNickName());
    }

    // signature (20) and introduction (1000) limits; an emptied text is sent as "EmptyString" and clears the field.
    @Test
    public void profileLimitsAndEmpty() throws Exception {
        MyInfoActivity info = openMyInfo();
        Activity intro = openForResult(info, R.id.ll_explain);
        assertEquals("编辑简介", TestApp.title(intro));
        // The introduction limit is 1000, so the counter is 1000 minus the stored profile's
        // length.
        assertEquals("还可输入" + (1000 - detail().getProfile().length()) + "个字", text(intro, R.id.tv_tip));

        Activity sign = openForResult(info, R.id.ll_sign);
        EditText et = sign.findViewById(R.id.et);
        assertEquals("编辑签名", TestApp.title(sign));
        et.setText("一二三四五六七八九十一二三四五六七八九十一二三");
        // The 23-character text is cut to 20, the signature limit.
        assertEquals(20, et.length());
        et.setText("");
        assertEquals("还可输入20个字", text(sign, R.id.tv_tip));
        sign.findViewById(R.id.toolbar_right_textBtn).performClick();
        assertTrue(TestApp.waitUntil(sign::isFinishing));
        // The empty save comes back as an empty content extra, and the stored slogan is empty too.
        assertEquals("", shadowOf(sign).getResultIntent().getStringExtra("content"));
        assertEquals("", detail().getSlogan());
    }

    // the album uploads a gallery picture, then deletes a selected one after the dialog.
    @Test
    public void myAlbum() throws Exception {
        MyInfoActivity info = openMyInfo();
        // The seed album's two URLs are kept to check that the upload is appended after them.
        List<String> seed = detail().getImages();
        info.findViewById(R.id.ll_imgs).performClick();
        MyAlbumActivity album = (MyAlbumActivity) TestApp.next(info, 1000);
        GridView grid = album.findViewById(R.id.recyclerview);
        // The grid fills after its fetch, so the count is polled.
        assertTrue(TestApp.waitUntil(() -> grid.getChildCount() == 2));

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // With the album below its limit, btn opens the same picture sheet the avatar uses.
        album.findViewById(R.id.btn).performClick();
        TextView gallery = sheetRow(R.id.tv_pick);
        assertEquals("从相册选择", gallery.getText().toString());
        gallery.performClick();
        Intent pick = shadowOf(album).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = writePicture(new File(app.getCacheDir(), "gallery/photo.jpg"));
        shadowOf(album).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(TestApp.waitUntil(() -> grid.getChildCount() == 3));
        List<String> uploaded = detail().getImages();
        assertEquals(3, uploaded.size());
        // The new picture is appended: the first two entries are unchanged.
        assertEquals(seed, uploaded.subList(0, 2));

        // The toolbar button switches the album to selection mode and relabels btn 删除.
        album.findViewById(R.id.toolbar_right_textBtn).performClick();
        assertEquals("删除", text(album, R.id.btn));
        // The first thumbnail is seed's first image, so after the delete the server holds entries
        // 1 and 2 of uploaded.
        grid.getChildAt(0).performClick();
        TestApp.click(album.findViewById(R.id.btn));
        DialogFragment dialog = (DialogFragment) album.getFragmentManager().findFragmentByTag("deleteDialog");
        assertEquals("要删除这1张照片吗", ((TextView) dialog.getDialog().findViewById(R.id.tv_content)).getText().toString());
        dialog.getDialog().findViewById(R.id.btn_submit).performClick();
        assertTrue(TestApp.waitUntil(() -> grid.getChildCount() == 2));
        assertEquals(uploaded.subList(1, 3), detail().getImages());
        // After the delete, btn reads 上传照片 again.
        assertEquals("上传照片", text(album, R.id.btn));
    }

    // my info shows 3 of a full album (6), which can't upload; deleting needs a selection, and an emptied album can't be edited.
    @Test
    public void albumRules() throws Exception {
        TestApp.signIn();
        String url = detail().getImage();
        Map<String, Object> q = new HashMap<>();
        // Six copies of the current avatar URL fill the album to its limit.
        q.put("images", String.join(",", Collections.nCopies(6, url)));
        try {
            // /user/editDetail answers with no body, so the call may throw 数据为空 even though the
            // server stores the change.
            ApiManager.getApiService().modifyMineInfo(ApiManager.generalRequestBody(q)).blockingFirst();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().contains("数据为空"));
        }
        // A fresh main screen and info screen load the six-image profile.
        MyInfoActivity info = myInfo(mineTab());
        // The info screen previews 3 of the 6 images.
        assertEquals(3, ((ViewGroup) info.findViewById(R.id.ll_imgs)).getChildCount());
        info.findViewById(R.id.ll_imgs).performClick();
        MyAlbumActivity album = (MyAlbumActivity) TestApp.next(info, 1000);
        GridView grid = album.findViewById(R.id.recyclerview);
        assertTrue(TestApp.waitUntil(() -> grid.getChildCount() == 6));
        // At six images the upload button is disabled.
        assertFalse(album.findViewById(R.id.btn).isEnabled());

        album.findViewById(R.id.toolbar_right_textBtn).performClick();
        // Delete with nothing selected only shows a toast.
        TestApp.click(album.findViewById(R.id.btn));
        assertEquals("请选择要删除的图片", ShadowToast.getTextOfLatestToast());
        // All six thumbnails are selected.
        for (int i = 0; i < 6; i++) grid.getChildAt(i).performClick();
        TestApp.click(album.findViewById(R.id.btn));
        DialogFragment dialog = (DialogFragment) album.getFragmentManager().findFragmentByTag("deleteDialog");
        assertEquals("要删除这6张照片吗", ((TextView) dialog.getDialog().findViewById(R.id.tv_content)).getText().toString());
        dialog.getDialog().findViewById(R.id.btn_submit).performClick();
        assertTrue(TestApp.waitUntil(() -> grid.getChildCount() == 0));
        // Emptying the album shows a toast and turns btn back into an enabled upload button.
        assertEquals("请先上传照片", ShadowToast.getTextOfLatestToast());
        assertTrue(detail().getImages().isEmpty());
        assertEquals("上传照片", text(album, R.id.btn));
        assertTrue(album.findViewById(R.id.btn).isEnabled());
    }

    // the button waits for three inputs with matching new ones; the new password is stored and the screen closes.
    @Test
    public void changePassword() throws Exception {
        MainActivity main = startMine();
        main.findViewById(R.id.ll_modify_pwd).performClick();
        ModifyPwdActivity pwd = (ModifyPwdActivity) TestApp.next(main, 1000);
        assertEquals("修改密码", TestApp.title(pwd));
        // modify_btn starts disabled while all three fields are empty.
        assertFalse(pwd.findViewById(R.id.modify_btn).isEnabled());
        ((InputClearView) pwd.findViewById(R.id.old_pwd_view)).getEditText().setText("123456");
        ((InputClearView) pwd.findViewById(R.id.new_pwd_view)).getEditText().setText("Abc789");
        ((InputClearView) pwd.findViewById(R.id.repeat_new_pwd_view)).getEditText().setText("abc789");
        // The repeat differs from the new password only in case, so the match is case-sensitive
        // and the button stays disabled.
        assertFalse(pwd.findViewById(R.id.modify_btn).isEnabled());
        ((InputClearView) pwd.findViewById(R.id.repeat_new_pwd_view)).getEditText().setText("Abc789");
        assertTrue(pwd.findViewById(R.id.modify_btn).isEnabled());

        pwd.findViewById(R.id.modify_btn).performClick();
        assertTrue(TestApp.waitUntil(pwd::isFinishing));
        // The server stores the new password exactly as typed, under the t1 teacher row.
        assertEquals("Abc789", TestApp.server().stored("teachers", "t1", "password"));
    }
}

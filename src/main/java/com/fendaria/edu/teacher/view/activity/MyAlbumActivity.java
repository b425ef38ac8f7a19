/*
 * Shows an album as a grid of up to six photos. The user can add one photo at a time by camera or
 * gallery, or select photos in an edit mode and delete them. The starting URLs come from the
 * "imgs" intent extra into mList, which also backs the grid adapter. An upload sends the
 * compressed image, then saves the comma-joined list of all URLs plus the new one, and appends it
 * to mList. A delete collects the kept items in tempList and their URLs in deleteStr, asks for
 * confirmation, passes deleteStr to the presenter, and modifySuc then swaps tempList into mList.
 */
package com.fendaria.edu.teacher.view.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.utils.ScreenUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.calranor.vc_core.net.ApiResponse;
import com.calranor.vc_core.ui.loader.LoaderDialog;
import com.fendaria.edu.teacher.R;
import com.fendaria.edu.teacher.api.ApiManager;
import com.fendaria.edu.teacher.contract.ModifyProfileContract;
import com.fendaria.edu.teacher.domain.FamilyError;
import com.fendaria.edu.teacher.domain.MyAlbum;
import com.fendaria.edu.teacher.extension.TeacherExtensionKt;
import com.fendaria.edu.teacher.presenter.ModifyProfilePresenterImpl;
import com.fendaria.edu.teacher.ui.NoScrollGridView;
import com.fendaria.edu.teacher.ui.ToolbarCompat;
import com.fendaria.edu.teacher.view.adapter.MyAlbumGridAdapter;
import com.fendaria.edu.teacher.view.dialog.MyAlumDeleteDialog;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import qiu.niorgai.StatusBarCompat;

public class MyAlbumActivity extends TakePhotoActivity implements ModifyProfileContract.IModifyProfileView {
    public Unbinder unbinder;
    @BindView(R.id.recyclerview)
    NoScrollGridView recyclerview;
    @BindView(R.id.btn)
    Button btn;
    /**
     * Comma-joined URLs of the photos to keep, set by btn() and read by the delete dialog's action
     * only when the user confirms. modifySuc treats any non-empty value as a pending delete.
     */
    private String deleteStr = "";
    /**
     * Count of selected photos in the last delete request, shown in the confirmation dialog.
     */
    private int deleteNum = 0;
    private MyAlbumGridAdapter adapter;
    private ModifyProfilePresenterImpl presenter = new ModifyProfilePresenterImpl(this);
    private List<MyAlbum> mList = new ArrayList<>();
    /**
     * Items that survive a pending delete; it stays staged here until modifySuc copies it into
     * mList.
     */
    private List<MyAlbum> tempList = new ArrayList<>();
    /**
     * "1" means browse mode and "2" means edit mode. changeEditStatus replaces the buffer rather
     * than mutating it, so only equals checks on its text matter.
     */
    private StringBuffer curStatus = new StringBuffer("1");
    private int itemHeight = 0;
    /**
     * URL returned by the file upload. It is written inside flatMap on an io thread and read later
     * by uploadSucc on the main thread.
     */
    private String tempUrl = "";
    /**
     * Set before an upload starts and cleared in each terminal callback, so pictures arriving
     * meanwhile are dropped.
     */
    private boolean isUploading = false;
    private String imgPath = "";
    /**
     * In edit mode the button deletes; otherwise it asks for camera permission and then offers
     * capture or gallery.
     */
    @OnClick(R.id.btn)
    void btn() {
        if (curStatus.toString().equals("2")) {
            tempList.clear();
            deleteNum = 0;
            deleteStr = "";
            StringBuffer sb = new StringBuffer();
            // Unselected photos are kept and their URLs joined; selected ones are only counted.
            for (MyAlbum myAlbum : mList) {
                if (!myAlbum.getSelected()) {
                    sb.append(myAlbum.getImg());
                    sb.append(",");
                    tempList.add(myAlbum);
                } else {
                    deleteNum++;
                }
            }

            // Example: with a, b, c where b is selected, sb is "a,c," and deleteStr becomes "a,c".
            // If every photo is selected, sb stays empty and the marker "EmptyString" is sent
            // instead. If none is selected, both lists have the same size and only a toast is
            // shown.
            if (sb.toString().length() > 0 && tempList.size() < mList.size()) {
                deleteStr = sb.substring(0, sb.length() - 1);
                showDeleteDialog();
            } else if (tempList.size() < mList.size()) {
                deleteStr = "EmptyString";
                showDeleteDialog();
            } else {
                Toast.makeText(this, "请选择要删除的图片", Toast.LENGTH_SHORT).show();
            }
        } else {
            // rxPermissions is created in initView, so this path relies on onCreate having run.
            // The picker sheet opens only when the permission is granted.
            rxPermissions.request(
                    Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    if (aBoolean) {
                        showDialog();
                    } else {
                        Toast.makeText(MyAlbumActivity.this, "允许权限后才能上传图片", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
    @BindView(R.id.toolBar)
    ToolbarCompat toolBar;
    private MyAlumDeleteDialog deleteDialog;

    private TakePhoto takePhoto;
    private BottomSheetDialog dialog;
    private TImage iImage;
    private RxPermissions rxPermissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // White status bar; on API 23 and above the light-status-bar flag is set as well.
        StatusBarCompat.setStatusBarColor(this, Color.WHITE, Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? 44 : 0);
        if (Build.VERSION.SDK_INT >= 23)
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_my_album);
        unbinder = ButterKnife.bind(this);
        // Three columns across the screen minus 14dp of spacing. For example, 1080px at density 3
        // gives (1080 - 42) / 3 = 346px per item.
        itemHeight = (ScreenUtils.getScreenWidth(this) - SizeUtils.dp2px(this, 14)) / 3;
        // Must come after ButterKnife.bind, because initView uses the bound toolbar, button and
        // grid.
        initView(savedInstanceState);
    }


    protected void initView(Bundle savedInstanceState) {
        toolBar.setTitle("相册");
        toolBar.setRightButtonText("编辑");
        toolBar.setRightButtonClick(new Function1<Unit, Unit>() {
            @Override
            public Unit invoke(Unit unit) {
                // Entering edit mode with nothing to edit is refused with a toast.
                if (mList.size() == 0) {
                    Toast.makeText(MyAlbumActivity.this, "请先上传照片", Toast.LENGTH_SHORT).show();
                    return null;
                }
                changeEditStatus();
                return null;
            }
        });
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ArrayList<String> imgsList = getIntent().getStringArrayListExtra("imgs");
        if (imgsList != null) {
            for (String url : imgsList) {
                mList.add(new MyAlbum(url, false, false));
            }
        }
        // The upload button is enabled only while fewer than six photos exist.
        btn.setEnabled(mList.size() < 6);

        // The first callback refreshes the grid when the adapter asks for it. The second opens the
        // full-screen preview for the tapped URL.
        adapter = new MyAlbumGridAdapter(new Action() {
            @Override
            public void run() throws Exception {
                adapter.notifyDataSetChanged();
            }
        }, new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                preAlbum(s);
            }
        }, itemHeight, mList, this);
        takePhoto = getTakePhoto();
        rxPermissions = new RxPermissions(this);
        recyclerview.setAdapter(adapter);
    }

    // 预览相册
    private void preAlbum(String current) {
        // Sends the tapped URL and every URL in mList to AlbumActivity as one JSON string, with
        // the delete option hidden there.
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("currentImg", current);
            JSONArray jsonArray = new JSONArray();
            for (MyAlbum url : mList) {
                jsonArray.put(url.getImg());
            }

            jsonObject.put("totalImg", jsonArray);
            Intent intent = new Intent(this, AlbumActivity.class);
            intent.putExtra("albumInfo", jsonObject.toString());
            intent.putExtra("showDelete", false);
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showError(@Nullable FamilyError error) {

    }

    @Override
    public void showError(@NotNull String error) {

    }

    @Override
    public void modifySuc() {
        // Replaces the album with the staged survivors of the delete.
        mList.clear();
        mList.addAll(tempList);
        tempList.clear();
        adapter.notifyDataSetChanged();
        // A pending delete leaves edit mode by clicking the toolbar's right button. If the list is
        // now empty, that click only toasts, and the check below switches the mode back instead.
        if (!TextUtils.isEmpty(deleteStr)) {
            deleteStr = "";
            toolBar.findViewById(R.id.toolbar_right_textBtn).performClick();
        }
        TeacherExtensionKt.loge("modifySuc() + " + mList.size());
        if (mList.size() == 0) {
            changeEditStatus();
        }
    }

    @Override
    public void tokenExpired(@NotNull String msg) {

    }

    private void changeEditStatus() {
        // Flips between the two modes and resets every item: editing matches the new mode, and
        // each selection is cleared.
        curStatus = new StringBuffer(curStatus.toString().equals("1") ? "2" : "1");
        toolBar.setRightButtonText(curStatus.toString().equals("2") ? "取消" : "编辑");
        if (curStatus.toString().equals("2")) {
            btn.setText("删除");
            btn.setEnabled(true);
        } else {
            btn.setText("上传照片");
            // Back in browse mode, the six-photo cap applies again.
            if (mList.size() >= 6) {
                btn.setEnabled(false);
            } else {
                btn.setEnabled(true);
            }
        }
        for (MyAlbum myAlbum : mList) {
            myAlbum.setEditing(curStatus.toString().equals("2"));
            myAlbum.setSelected(false);
        }
        TeacherExtensionKt.loge("mList222:" + mList.size() + "--" + tempList.size());
        adapter.notifyDataSetChanged();
    }

    private void uploadImg(final String img) {
        LoaderDialog.INSTANCE.showLoading(this);
        List<String> imgs = new ArrayList<>();
        imgs.add(img);
        // Two chained requests: the file upload on an io thread, then the profile update with the
        // new URL list. Results are delivered on the main thread.
        ApiManager.getApiService().uploadFiles(ApiManager.getMultiBody(null, imgs))
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<ApiResponse<List<String>>, ObservableSource<ApiResponse<JSONObject>>>() {
                    @Override
                    public ObservableSource<ApiResponse<JSONObject>> apply(ApiResponse<List<String>> listApiResponse) throws Exception {
                        // Only the first URL of the upload response is used, since a single file
                        // is sent.
                        tempUrl = listApiResponse.getBody().get(0);
                        Map<String, Object> params = new HashMap<>();
                        params.put("images", getAllImg(tempUrl));
                        return ApiManager.getApiService().modifyMineInfo(ApiManager.generalRequestBody(params));
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<JSONObject>>() {
                    @Override
                    public void accept(ApiResponse<JSONObject> apiResponse) throws Exception {
                        // Callbacks after the activity starts finishing are ignored, so no UI is
                        // touched then.
                        if (!isFinishing()) {
                            isUploading = false;
                            LoaderDialog.INSTANCE.stopLoading();
                            uploadSucc();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (!isFinishing()) {
                            isUploading = false;
                            LoaderDialog.INSTANCE.stopLoading();
                            // An error whose message contains this marker text is handled as a
                            // successful upload; any other error is shown as a toast.
                            if (throwable.getMessage() != null && throwable.getMessage().indexOf("数据为空") != -1) {
                                uploadSucc();
                            } else {
                                Toast.makeText(MyAlbumActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        if (!isFinishing()) {
                            isUploading = false;
                            LoaderDialog.INSTANCE.stopLoading();
                        }
                    }
                });
    }

    /**
     * Joins all current URLs and the new one with commas, for example "a,b,new". It returns
     * "EmptyString" only when mList is empty and url is empty too.
     */
    private String getAllImg(String url) {
        StringBuffer sb = new StringBuffer();
        for (MyAlbum myAlbum : mList) {
            sb.append(myAlbum.getImg());
            sb.append(",");
        }

        sb.append(url);

        if (sb.length() > 0) {
            return sb.toString();
        }

        return "EmptyString";
    }

    private void uploadSucc() {
        TeacherExtensionKt.loge("tempUrl:" + tempUrl);
        // The new photo is added locally only after the server has accepted the full list.
        mList.add(new MyAlbum(tempUrl, false, false));
        btn.setEnabled(mList.size() < 6);

        TeacherExtensionKt.loge("mList111:" + mList.size() + "--" + tempList.size());
        adapter.notifyDataSetChanged();
    }

    private void showDeleteDialog() {
        // The dialog is built once; its action reads deleteStr when the user confirms, so it
        // always sends the latest value.
        if (deleteDialog == null) {
            deleteDialog = new MyAlumDeleteDialog(new Action() {
                @Override
                public void run() throws Exception {
                    presenter.modifyAlbum(deleteStr);
                }
            });
        }
        try {
            // Showing is skipped while the dialog is already visible, and exceptions from show are
            // printed rather than thrown.
            if (!deleteDialog.isVisible()) {
                deleteDialog.setDeleteNum(deleteNum);
                deleteDialog.show(getFragmentManager(), "deleteDialog");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示BottomSheetDialog
     */
    public void showDialog() {
        // The bottom sheet is inflated once and reused. Each option dismisses it after starting
        // its action.
        if (dialog == null) {
            dialog = new BottomSheetDialog(this);
            View dialogView = LayoutInflater.from(this).inflate(R.layout.bottom_sheet_dialog_myprofile, null);
            final TextView tvTakePhoto = dialogView.findViewById(R.id.tv_take);
            final TextView tvPhotoAlbum = dialogView.findViewById(R.id.tv_pick);
            final TextView tvCancel = dialogView.findViewById(R.id.tv_dismiss);
            tvTakePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    takePhoto(0);
                    dialog.dismiss();

                }
            });
            tvPhotoAlbum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    takePhoto(1);
                    dialog.dismiss();
                }
            });
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(dialogView);
        }


        dialog.show();

    }

    public void takePhoto(int which) {
        // A new timestamped file under external storage is used as the capture target; the gallery
        // path does not use it.
        File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        Uri imageUri = Uri.fromFile(file);
        configCompress(takePhoto);
        configTakePhotoOption(takePhoto);
        // 0 captures with the camera, 1 picks from the gallery, and any other value does nothing.
        switch (which) {
            case 0:
                takePhoto.onPickFromCapture(imageUri);
                break;
            case 1:
                takePhoto.onPickFromGallery();
                break;
            default:
                break;
        }
    }

    /**
     * Square 800:800 aspect using the library's own crop screen.
     */
    private CropOptions getCropOptions() {
        int height = 800;
        int width = 800;
        boolean withWonCrop = true;

        CropOptions.Builder builder = new CropOptions.Builder();

        builder.setAspectX(width).setAspectY(height);
        builder.setWithOwnCrop(withWonCrop);
        return builder.create();
    }

    private void configTakePhotoOption(TakePhoto takePhoto) {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        builder.setCorrectImage(true);
        takePhoto.setTakePhotoOptions(builder.create());
    }

    private void configCompress(TakePhoto takePhoto) {
        // Compression is enabled while keeping the raw file; the upload later uses the compressed
        // path.
        CompressConfig config = new CompressConfig.Builder().enableReserveRaw(true).create();
        takePhoto.onEnableCompress(config, true);
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // The picked images are forwarded to the upload step.
        showImg(result.getImages());
    }

    private void showImg(ArrayList<TImage> images) {
        // Only a result with exactly one image is uploaded; the isUploading guard stops a second
        // upload from starting while one runs.
        if (images.size() == 1) {
            iImage = images.get(0);
            if (!isUploading) {
                isUploading = true;
                uploadImg(iImage.getCompressPath());
            }
        }
    }


    /**
     * Reads the whole file into memory in 1024-byte chunks. Returns null when the file is missing
     * or reading fails.
     */
    public static byte[] File2byte(String filePath) {
        byte[] buffer = null;
        try {
            File file = new File(filePath);
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            fis.close();
            bos.close();
            buffer = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;
    }
}

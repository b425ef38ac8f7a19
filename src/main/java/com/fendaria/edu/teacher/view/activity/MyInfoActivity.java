/*
 * Shows and edits the signed-in teacher's profile: nickname, slogan, profile text, avatar and up
 * to three album thumbnails. The profile is fetched into mineInfo on create and on each resume,
 * and initViewData draws it. The text rows open an edit screen, and its result is written back to
 * the matching TextView. Tapping the avatar asks for camera permission, then offers a bottom sheet
 * to view the avatar large, or to shoot or pick a square cropped photo. TakePhoto hands the photo
 * to takeSuccess, which uploads it and saves the returned URL as the new avatar; isUploading and
 * tempUrl are shared between that upload chain and the error callbacks.
 */
package com.fendaria.edu.teacher.view.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.calranor.vc_core.ExtensionKt;
import com.calranor.vc_core.net.ApiResponse;
import com.calranor.vc_core.ui.loader.LoaderDialog;
import com.fendaria.edu.teacher.R;
import com.fendaria.edu.teacher.api.ApiManager;
import com.fendaria.edu.teacher.app.SoftApplication;
import com.fendaria.edu.teacher.domain.FamilyError;
import com.fendaria.edu.teacher.domain.MineInfo;
import com.fendaria.edu.teacher.extension.TeacherExtensionKt;
import com.fendaria.edu.teacher.ui.ToolbarCompat;
import com.fendaria.edu.teacher.view.IBaseView;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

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

public class MyInfoActivity extends TakePhotoActivity implements IBaseView {

    /**
     * Stops a second avatar upload from starting while one is running; set in showImg and cleared
     * by the upload's success callback or by showError(String).
     */
    private boolean isUploading = false;
    private String imgPath = "";
    @BindView(R.id.tv_explain)
    TextView tv_explain;
    @BindView(R.id.tv_sign)
    TextView tv_sign;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.ll_explain)
    View ll_explain;
    @BindView(R.id.ll_sign)
    View ll_sign;
    @BindView(R.id.ll_name)
    View ll_name;

    /**
     * Opens the full album with a copy of the image URL list; does nothing until the first profile
     * fetch has filled mineInfo.
     */
    @OnClick(R.id.ll_imgs)
    void openImgs(){
        if (mineInfo == null) {
            return;
        }
        startActivity(new Intent(this, MyAlbumActivity.class)
                .putStringArrayListExtra("imgs",new ArrayList<String>(mineInfo.getImages())));
    }

    @OnClick(R.id.ll_name)
    void modifyName() {
        String content = tv_name.getText().toString();
        startModifyProfile(content,0);
    }

    @OnClick(R.id.ll_sign)
    void modifySign() {
        String content = tv_sign.getText().toString();
        startModifyProfile(content,1);
    }

    @OnClick(R.id.ll_explain)
    void modifyExplain() {
        String content = tv_explain.getText().toString();
        startModifyProfile(content,2);
    }

    /**
     * Shared by the three row handlers: type 0 is the name, 1 the slogan and 2 the profile text,
     * matching the switch in onActivityResult. An empty field is sent as "" and the request uses
     * code 1000.
     */
    private void startModifyProfile(String content,int type) {
        Intent intent = new Intent(this, ModifyProfileActivity.class);
        intent.putExtra("content", TextUtils.isEmpty(content) ? "" : content);
        intent.putExtra("type",type);
        startActivityForResult(intent,1000);
    }

    @BindView(R.id.ll_imgs)
    LinearLayout ll_imgs;
    /**
     * Built on first use in showDialog and reused afterwards, so its listeners are attached only
     * once.
     */
    private BottomSheetDialog dialog;

    private TakePhoto takePhoto;
    RxPermissions rxPermissions;

    @BindView(R.id.toolBar)
    ToolbarCompat toolBar;

    @BindView(R.id.iv_face)
    ImageView iv_face;

    /**
     * Latest image returned by TakePhoto; its compressed path is the one that gets uploaded.
     */
    private TImage iImage;
    public Unbinder unbinder;
    private MineInfo mineInfo;
    /**
     * URL returned by the upload service, kept so the success callback and showError can show it
     * after the chain ends.
     */
    private String tempUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gives a white status bar. Before API 23 a different third argument is passed, because
        // the light-status-bar flag set on the next line, which switches the bar's icons to a dark
        // colour, only exists from API 23.
        StatusBarCompat.setStatusBarColor(this, 0xFFFFFFFF, Build.VERSION.SDK_INT < 23 ? 44 : 0);
        if (Build.VERSION.SDK_INT >= 23)
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_my_info);
        // Views must be bound here, after setContentView and before the toolbar and avatar are
        // used below.
        unbinder = ButterKnife.bind(this);

        toolBar.setTitle("我的资料");
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // getTakePhoto comes from TakePhotoActivity, which routes the picker's results back to
        // takeSuccess, takeFail and takeCancel.
        takePhoto = getTakePhoto();
        rxPermissions = new RxPermissions(this);
        iv_face.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("CheckResult")
            @Override
            public void onClick(View v) {
                // Camera permission is requested on every tap, even though the sheet also offers
                // gallery picking and viewing; the sheet only appears when permission is granted.
                rxPermissions.request(Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            showDialog();
                        } else {
                            Toast.makeText(MyInfoActivity.this, "允许权限后才能上传图片", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        getMineInfo();
    }

    /**
     * Draws mineInfo onto the views; while mineInfo is null because no fetch has finished, the
     * views stay as they are.
     */
    private void initViewData() {
        if (mineInfo == null) {
            return;
        }

        ExtensionKt.displayCircleImage(this,mineInfo.getImage(),iv_face,R.mipmap.eg_default_baby);
        tv_name.setText(mineInfo.getNickName());
        tv_sign.setText(mineInfo.getSlogan());
        tv_explain.setText(mineInfo.getProfile());

        // Cleared first because this runs after every fetch; without it, thumbnails would pile up
        // on each resume.
        ll_imgs.removeAllViews();
        if (mineInfo.getImages().size()>0){
            // Shows at most the first three images: with 5 URLs the loop bound is 3, with 2 URLs
            // it is 2.
            for (int i = 0;i<(mineInfo.getImages().size()>3?3:mineInfo.getImages().size());i++){
                String imgUrl = mineInfo.getImages().get(i);
                View view = LayoutInflater.from(this).inflate(R.layout.layout_imageview_face,null);
                ImageView imageView = view.findViewById(R.id.iv_face_pic);
                ExtensionKt.displayCircleImage(this,imgUrl,imageView,R.mipmap.eg_default_baby);
                ll_imgs.addView(view);
            }
        }


    }

    /**
     * Shows the loader, then requests the profile; on success the result replaces mineInfo and the
     * views are redrawn. Passing this as the view lets rxRequest report back through IBaseView
     * callbacks such as showError and tokenExpired.
     */
    public void getMineInfo(){
        showProgress();
        TeacherExtensionKt.rxRequest(ApiManager.getApiService().getMineInfo(ApiManager.generalRequestBody(null)), new Function1<MineInfo, Unit>() {
            @Override
            public Unit invoke(MineInfo mineInfo) {
                MyInfoActivity.this.mineInfo = mineInfo;
                initViewData();
                // The Kotlin Function1 must return Unit; from Java, null is returned instead.
                return null;
            }
        },this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches whenever the screen comes back to the foreground, so edits saved in
        // ModifyProfileActivity or MyAlbumActivity appear.
        getMineInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results whose result code is 1000 and that carry data are applied; the request code
        // is not checked.
        if (resultCode!=1000||data==null){
            return;
        }
        // The type extra echoes the one sent by startModifyProfile; a missing extra gives -1,
        // which matches no case.
        switch (data.getIntExtra("type",-1)){
            case 0:
                tv_name.setText(data.getStringExtra("content"));
                break;
            case 1:
                tv_sign.setText(data.getStringExtra("content"));
                break;
            case 2:
                tv_explain.setText(data.getStringExtra("content"));
                break;
        }
    }

    /**
     * Opens the image viewer on the current avatar alone: the JSON holds currentImg plus a
     * totalImg array containing only that URL, and deletion is turned off.
     */
    private void preFace(String current) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("currentImg", current);

            JSONArray jsonArray = new JSONArray();
            jsonArray.put(current);
            jsonObject.put("totalImg", jsonArray);
            Intent intent = new Intent(this, AlbumActivity.class);
            intent.putExtra("albumInfo", jsonObject.toString());
            intent.putExtra("showDelete", false);
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void showDialog() {
        if (dialog == null) {
            dialog = new BottomSheetDialog(this);
            View dialogView = LayoutInflater.from(this)
                    .inflate(R.layout.bottom_sheet_dialog_myprofile, null);
            TextView tvTakePhoto = dialogView.findViewById(R.id.tv_take);
            TextView tvPhotoAlbum = dialogView.findViewById(R.id.tv_pick);
            TextView tv_big = dialogView.findViewById(R.id.tv_big);
            TextView tvCancel = dialogView.findViewById(R.id.tv_dismiss);
            tv_big.setVisibility(View.VISIBLE);
            tv_big.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // If no profile has loaded yet, the tap only closes the sheet.
                    if (mineInfo != null) preFace(mineInfo.getImage());
                    dialog.dismiss();
                }
            });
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

    /**
     * which 0 shoots a photo and 1 picks from the gallery. Both crop into a new jpg named by
     * timestamp under temp on external storage, creating that folder if it is absent. Compression
     * and photo options are set again on every call.
     */
    public void takePhoto(int which) {
        File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        Uri imageUri = Uri.fromFile(file);
        configCompress(takePhoto);
        configTakePhotoOption(takePhoto);
        switch (which) {
            case 0:
                takePhoto.onPickFromCaptureWithCrop(imageUri,
                        getCropOptions());
                break;
            case 1:
                takePhoto.onPickFromGalleryWithCrop(imageUri, getCropOptions());
                break;
        }
    }

    //配置裁剪参数
    private CropOptions getCropOptions() {
        // Equal aspect values give a square crop (800:800 reduces to 1:1), and the crop runs on
        // TakePhoto's own cropping screen.
        int height = 800;
        int width = 800;

        boolean withWonCrop = true;
        CropOptions.Builder builder = new CropOptions.Builder();
        builder.setAspectX(width).setAspectY(height);
        builder.setWithOwnCrop(withWonCrop);
        return builder.create();
    }

    //配置拍照参数
    private void configTakePhotoOption(TakePhoto takePhoto) {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        // Asks TakePhoto to correct the image's rotation.
        builder.setCorrectImage(true);
        takePhoto.setTakePhotoOptions(builder.create());
    }

    //配置压缩参数
    private void configCompress(TakePhoto takePhoto) {
        CompressConfig config;
        // Keeps the original file alongside the compressed one.
        config  = new CompressConfig.Builder().enableReserveRaw(true).create();
        takePhoto.onEnableCompress(config, true);
    }

    /**
     * Cancel and failure only defer to the base class, so nothing is uploaded.
     */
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
        showImg(result.getImages());
    }

    /**
     * Only a result with exactly one image is used; any other count is ignored. If a result
     * arrives while isUploading is set, it only updates iImage.
     */
    private void showImg(ArrayList<TImage> images) {
        if (images.size() == 1) {
            iImage = images.get(0);
            if (!isUploading) {
                isUploading = true;
                uploadImg(iImage.getCompressPath());
            }
        }
    }

    /**
     * Reads the whole file into memory in 1024-byte chunks; returns null if the file is missing or
     * a read fails.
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

    /**
     * Two chained requests: the file is uploaded first, then the first returned URL is saved as
     * the profile image through modifyMineInfo. Failures reach showError, which clears
     * isUploading.
     */
    private void uploadImg(String img) {
        showProgress();
        List<String> imgs = new ArrayList<>();
        imgs.add(img);
        TeacherExtensionKt.rxRequestTwo(ApiManager.getApiService().uploadFiles(ApiManager.getMultiBody(null,imgs)), new Function<ApiResponse<List<String>>, ObservableSource<ApiResponse<JSONObject>>>() {
            @Override
            public ObservableSource<ApiResponse<JSONObject>> apply(ApiResponse<List<String>> listApiResponse) throws Exception {
                Map<String, Object> params = new HashMap<>();
                params.put("image",listApiResponse.getBody().get(0));
                // Stored before the second request, so showError can still show the uploaded
                // image.
                tempUrl = listApiResponse.getBody().get(0);
                return ApiManager.getApiService().modifyMineInfo(ApiManager.generalRequestBody(params));
            }
        }, new Function1<JSONObject, Unit>() {
            @Override
            public Unit invoke(JSONObject jsonObject) {
                // Skips view updates while the activity is finishing; in that case isUploading
                // stays set.
                if (!isFinishing()) {
                    isUploading = false;
                    ExtensionKt.displayCircleImage(MyInfoActivity.this,tempUrl,iv_face,R.mipmap.eg_default_baby);
                    // Keeps mineInfo in step, so the large-view option shows the new avatar
                    // without a refetch.
                    mineInfo.setImage(tempUrl);
                }
                return null;
            }
        },this);
    }

    @Override
    public void showProgress() {
        // LoaderDialog is a shared singleton; hideProgress stops whatever it is showing.
        LoaderDialog.INSTANCE.showLoading(this);
    }

    @Override
    public void hideProgress() {
        LoaderDialog.INSTANCE.stopLoading();
    }

    @Override
    public void showError(@NotNull String error) {
        // Any error ends the upload. An error containing this text still shows the uploaded avatar
        // from tempUrl. Any other error text is shown as a toast.
        isUploading = false;
        if (error.contains("数据为空")){
            ExtensionKt.displayCircleImage(this,tempUrl,iv_face,R.mipmap.eg_default_baby);
        } else {
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * An expired session is handed to the application's login flow along with the server's
     * message.
     */
    @Override
    public void tokenExpired(@NotNull String msg) {
        ((SoftApplication) getApplication()).login(this,msg);
    }

    @Override
    public void showError(@Nullable FamilyError error) {
        // A null error is ignored without any message.
        if (error != null) {
            Toast.makeText(this, error.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }
}

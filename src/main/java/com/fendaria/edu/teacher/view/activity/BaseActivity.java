/*
 * Base screen that sets a white status bar, runs subclass setup in a fixed order, and gives
 * subclasses shared toast, progress and error handling. onCreate calls setContentLayout, binds
 * views, then calls initView and initData. Subclasses can therefore use bound views in initView,
 * and initData can use values read there.
 */
package com.fendaria.edu.teacher.view.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.calranor.vc_core.ui.loader.LoaderDialog;
import com.fendaria.edu.teacher.app.SoftApplication;
import com.fendaria.edu.teacher.domain.FamilyError;
import com.fendaria.edu.teacher.view.IBaseView;

import org.jetbrains.annotations.NotNull;

import qiu.niorgai.StatusBarCompat;

public abstract class BaseActivity extends AppCompatActivity implements IBaseView {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int alpha;
        // Below Android M a nonzero alpha is passed, since the light-status-bar flag set next only
        // takes effect from M onward.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            alpha = 44;
        } else {
            alpha = 0;
        }
        StatusBarCompat.setStatusBarColor(this, Color.WHITE, alpha);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // The layout must be set before ButterKnife.bind, which looks up views in it.
        setContentLayout();
        ButterKnife.bind(this);
        initView(savedInstanceState);
        initData();
    }

    protected abstract void setContentLayout();

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initData();

    protected void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgress() {
        LoaderDialog.INSTANCE.showLoading(this);
    }

    @Override
    public void hideProgress() {
        LoaderDialog.INSTANCE.stopLoading();
    }

    @Override
    public void showError(@NotNull String error) {
        toast(error);
    }

    @Override
    public void showError(@org.jetbrains.annotations.Nullable FamilyError error) {
        // A null error shows nothing.
        if (error != null) {
            toast(error.getMsg());
        }
    }

    @Override
    public void tokenExpired(@NotNull String msg) {
        ((SoftApplication) getApplication()).login(this, msg);
    }

    /**
     * Looks up the platform status_bar_height dimension. If it is absent, getIdentifier returns 0
     * and getDimensionPixelSize throws Resources.NotFoundException.
     */
    int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }
}

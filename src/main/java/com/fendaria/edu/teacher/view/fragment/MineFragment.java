/*
 * Shows the signed-in teacher's profile (avatar, nickname, profile text) and links to profile
 * editing, password change and logout. The presenter is built with this fragment as its view and
 * calls back into setMineInfo. onResume asks it for fresh data, so the header updates each time
 * the screen comes back into view, for example after returning from MyInfoActivity.
 */
package com.fendaria.edu.teacher.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.calranor.vc_core.ExtensionKt;
import com.fendaria.edu.teacher.R;
import com.fendaria.edu.teacher.contract.MineContract;
import com.fendaria.edu.teacher.domain.MineInfo;
import com.fendaria.edu.teacher.presenter.MinePresenterImpl;
import com.fendaria.edu.teacher.ui.ToolbarCompat;
import com.fendaria.edu.teacher.view.activity.ModifyPwdActivity;
import com.fendaria.edu.teacher.view.activity.MyInfoActivity;

public class MineFragment extends BaseFragment implements MineContract.IMineView {
    @BindView(R.id.toolBar)
    ToolbarCompat toolBar;

    @BindView(R.id.iv_face)
    ImageView iv_face;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_profile)
    TextView tv_profile;

    @BindView(R.id.ll_my_profile)
    LinearLayout ll_my_profile;
    @BindView(R.id.ll_modify_pwd)
    LinearLayout ll_modify_pwd;

    @BindView(R.id.btn_exit)
    Button btn_exit;

    /**
     * Created at field initialisation, so it exists before any lifecycle callback and onResume can
     * use it straight away.
     */
    private MinePresenterImpl minePresenter = new MinePresenterImpl(this);

    /**
     * Last info received from the presenter; stays null until the first setMineInfo call, so an
     * early profile tap sends a null extra.
     */
    private MineInfo mineInfo;

    private SharedPreferences sp;

    @Override
    protected Object setLayout() {
        return R.layout.delegate_mine;
    }

    @Override
    public void initData() {
        // getActivity returns null when the fragment is detached; sp then stays null.
        if (getActivity() != null) {
            sp = getActivity().getSharedPreferences("teacher", Context.MODE_PRIVATE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so the shown data is refreshed after returning
        // from other screens.
        if (minePresenter != null) {
            minePresenter.getMineInfo();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState, View rootView) {
        toolBar.setTitle("我的");
        ll_my_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    // The cached MineInfo travels as an intent extra, so the profile screen opens
                    // with what this header currently shows.
                    startActivity(new Intent(getActivity(), MyInfoActivity.class).putExtra("mineInfo", mineInfo));
                }
            }
        });

        ll_modify_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    startActivity(new Intent(getActivity(), ModifyPwdActivity.class));
                }
            }
        });

        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exit();
            }
        });

        // Shows the default avatar until setMineInfo loads the real image.
        Glide.with(this).load(R.mipmap.eg_default_baby).into(iv_face);
    }

    @Override
    public void setMineInfo(MineInfo mineInfo) {
        // Skips updates that arrive after the fragment has detached, when the views may no longer
        // be usable.
        if (getActivity() == null) {
            return;
        }
        if (mineInfo == null) {
            Log.e("MineFragment", "信息为空");
            return;
        }
        this.mineInfo = mineInfo;
        tv_profile.setText(mineInfo.getProfile());
        tv_name.setText(mineInfo.getNickName());
        // The same default avatar is passed as the fallback for the image load.
        ExtensionKt.displayCircleImage(getContext(), mineInfo.getImage(), iv_face, R.mipmap.eg_default_baby);

    }

    @Override
    public void exit() {
        // Logout goes through the base class's token-expired handling, with an empty string as its
        // argument.
        tokenExpired("");
    }
}

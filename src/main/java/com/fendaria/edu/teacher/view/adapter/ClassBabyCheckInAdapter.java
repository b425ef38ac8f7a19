/*
 * Fills each row of a class check-in list built on BaseQuickAdapter with the name, a fixed time
 * label, a round picture loaded through the stored context, and a status text chosen from the
 * signStatus code. For status "6" the status text is hidden and an approve button with its own
 * click handler is shown in its place. In that case the time label is replaced by a request
 * caption.
 */
package com.fendaria.edu.teacher.view.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calranor.vc_core.ExtensionKt;
import com.fendaria.edu.teacher.R;
import com.fendaria.edu.teacher.domain.CheckinData;

import java.util.List;

/**
 * 班级宝贝 签到列表
 */
public class ClassBabyCheckInAdapter extends BaseQuickAdapter<CheckinData, BaseViewHolder> {


    private Context context;

    public ClassBabyCheckInAdapter(int layoutResId, @Nullable List<CheckinData> data, Context context) {
        super(layoutResId, data);

        this.context=context;

    }

    @Override
    protected void convert(BaseViewHolder helper, CheckinData item) {

        // The time label is reset to "7:40" on every bind, so a recycled row that showed the
        // request caption gets the plain time back.
        helper.setText(R.id.tv_name,item.getName())
                .setText(R.id.tiqianchockin,"7:40");

        //图片展示
        ImageView  img_picture = helper.getView(R.id.img_picture);
        ExtensionKt.displayCircleImage(context,item.getPicture(),img_picture,R.mipmap.eg_default_baby);

        // Codes not listed below, including null, set no status text, so the label keeps whatever
        // text the view held before.
        String signStatus = item.getSignStatus();

        // A recycled row first gets back the status text in place of another row's approve button.
        helper.getView(R.id.tv_signStatus).setVisibility(View.VISIBLE);
        helper.getView(R.id.btn_consent_check).setVisibility(View.GONE);

        //出勤状态判断
        if ("0".equals(signStatus)){
            helper.setText(R.id.tv_signStatus,"缺勤");
        }else if ("1".equals(signStatus)){
            helper.setText(R.id.tv_signStatus,"正常");
        }else if ("2".equals(signStatus)){
            helper.setText(R.id.tv_signStatus,"迟到");
        }else if ("3".equals(signStatus)){
            helper.setText(R.id.tv_signStatus,"早退");
        }else if ("4".equals(signStatus)){
            helper.setText(R.id.tv_signStatus,"请假");
        }else if ("5".equals(signStatus)){
            helper.setText(R.id.tv_signStatus,"补请");
        }else if ("7".equals(signStatus)){
            helper.setText(R.id.tv_signStatus,"早打卡同意");
        }else if ("9".equals(signStatus)){
            helper.setText(R.id.tv_signStatus,"早打卡失效");
        }else if ("6".equals(signStatus)){

            // Only this branch shows the button and wires its click, since only status "6" rows
            // carry a request to approve.
            final Button btn_consent_check = helper.getView(R.id.btn_consent_check);

            helper.getView(R.id.tv_signStatus).setVisibility(View.GONE);


            btn_consent_check.setVisibility(View.VISIBLE);

            helper.setText(R.id.tiqianchockin,"申请提前打卡");


            // The handler captures this bind's signStatus and helper, so it acts on the row as it
            // was bound at this moment.
            btn_consent_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("7".equals(signStatus)){
                        helper.setText(R.id.tv_signStatus,"同意");
                    }else if ("9".equals(signStatus)){

                        ImageView check_in_shixiao = helper.getView(R.id.check_in_shixiao);
                        check_in_shixiao.setVisibility(View.VISIBLE);
                        btn_consent_check.setVisibility(View.GONE);

                    }
                }
            });
        }

        //状态码  1正常 2迟到3早退4请假5补请6提前打卡申请7同意提前打卡


    }
}

/*
 * Binds each Patriarch item to a row showing name, relation in parentheses, phone and a circular
 * head photo. The row also gets a status badge and a status line chosen from isActive,
 * getAuditStatus and whether a picture exists. The phone icon passes the item's phone number to
 * the optional OnCallPhoneListener.
 */
package com.fendaria.edu.teacher.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calranor.vc_core.ExtensionKt;
import com.calranor.vc_core.listener.OnCallPhoneListener;
import com.fendaria.edu.teacher.R;
import com.fendaria.edu.teacher.domain.Patriarch;

import java.util.List;

public class BabyInfoAdapter extends BaseQuickAdapter<Patriarch, BaseViewHolder> {
    public OnCallPhoneListener callPhoneListener;
    public Context context;

    public BabyInfoAdapter(int layoutResId, @Nullable List<Patriarch> data, Context context,OnCallPhoneListener callPhoneListener) {
        super(layoutResId, data);
        this.context = context;
        this.callPhoneListener = callPhoneListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final Patriarch item) {
        helper.setText(R.id.tv_patriarch_name,item.getName())
                .setText(R.id.tv_patriarch_relation,"("+item.getRelation()+")")
                .setText(R.id.tv_patriarch_phone,item.getPhone());

        ImageView helperView = helper.getView(R.id.img_patriarch_headphoto);
        ExtensionKt.displayCircleImage( context,item.getPicture(),helperView,R.mipmap.eg_default_baby);
        String active = item.isActive();
        // The badge starts hidden on every bound row, and each branch below shows it only when it
        // has a label to display.
        helper.setVisible(R.id.tv_patriarch_audit_status,false);
        // With active "1", audit "0" shows an orange pending badge, audit "1" keeps the badge
        // hidden and sets only the status line, and audit "2" shows a red rejected badge.
        if ("1".equals(active)) {
            if ("0".equals(item.getAuditStatus())) {
                helper.setVisible(R.id.tv_patriarch_audit_status,true);
                helper.setText(R.id.tv_patriarch_audit_status, "(待确认)");
                helper.setTextColor(R.id.tv_patriarch_audit_status, Color.WHITE);
                helper.setBackgroundColor(R.id.tv_patriarch_audit_status, Color.parseColor("#FFAF2B"));
                helper.setText(R.id.tv_patriarch_is_active, "(照片待家长确认)");
            } else if ("1".equals(item.getAuditStatus())) {
                helper.setVisible(R.id.tv_patriarch_audit_status,false);
                helper.setText(R.id.tv_patriarch_audit_status, "");
                helper.setText(R.id.tv_patriarch_is_active, "(可接送宝宝)");
            } else if ("2".equals(item.getAuditStatus())) {
                helper.setVisible(R.id.tv_patriarch_audit_status,true);
                helper.setText(R.id.tv_patriarch_audit_status, "(已拒绝)");
                helper.setTextColor(R.id.tv_patriarch_audit_status, Color.WHITE);
                helper.setBackgroundColor(R.id.tv_patriarch_audit_status, Color.parseColor("#fc5640"));
                helper.setText(R.id.tv_patriarch_is_active, "(照片被家长拒绝)");
            }

            // Runs after the audit check and overrides it, so an active parent with no picture
            // always gets the grey not-added badge. Example: active "1", audit "1" and an empty
            // picture end with the badge visible and grey rather than hidden.
            if (TextUtils.isEmpty(item.getPicture())) {
                helper.setVisible(R.id.tv_patriarch_audit_status,true);
                helper.setBackgroundColor(R.id.tv_patriarch_audit_status, Color.parseColor("#666666"));
                helper.setText(R.id.tv_patriarch_audit_status, "(未添加)");
                helper.setText(R.id.tv_patriarch_is_active, "(照片未添加)");
            }
        } else if ("0".equals(active)) {
            helper.setVisible(R.id.tv_patriarch_audit_status,true);
            helper.setText(R.id.tv_patriarch_audit_status, "(未激活)");
            helper.setTextColor(R.id.tv_patriarch_audit_status, Color.WHITE);
            helper.setBackgroundColor(R.id.tv_patriarch_audit_status, Color.parseColor("#699eff"));
            helper.setText(R.id.tv_patriarch_is_active, "(账号未激活)");
        }


        // Reads callPhoneListener at click time and passes this row's phone number; nothing
        // happens when no listener is set.
        helper.getView(R.id.img_patriarch_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callPhoneListener!=null){
                    callPhoneListener.onCallPhone(item.getPhone());
                }
            }
        });

    }
}

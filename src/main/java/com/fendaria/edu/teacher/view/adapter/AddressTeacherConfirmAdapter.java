/*
 * Binds each Confirm item to a list row: name, mobile, a circular check-in photo with a default
 * image, and a status label chosen from isActive and getAuditStatus. Tapping the row's phone icon
 * passes the item's mobile number to the OnCallPhoneListener given at construction, when one was
 * given.
 */
package com.fendaria.edu.teacher.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calranor.vc_core.ExtensionKt;
import com.calranor.vc_core.listener.OnCallPhoneListener;
import com.fendaria.edu.teacher.R;
import com.fendaria.edu.teacher.domain.Confirm;

import java.util.List;

public class AddressTeacherConfirmAdapter extends BaseQuickAdapter<Confirm, BaseViewHolder> {
    public OnCallPhoneListener callPhoneListener;
    public Context context;

    public AddressTeacherConfirmAdapter(int layoutResId, @Nullable List<Confirm> data, Context context,OnCallPhoneListener callPhoneListener) {
        super(layoutResId, data);
        this.context=context;
        this.callPhoneListener = callPhoneListener;
    }

    /**
     * BaseQuickAdapter calls this for each row. Every comparison puts the literal first, so null
     * values fall through to the else branches instead of throwing.
     */
    @Override
    protected void convert(BaseViewHolder helper, final Confirm item) {
        helper.setText(R.id.tv_teacherName,item.getTeacherName())
                .setText(R.id.tv_mobile,item.getMobile());

        ImageView img_checkinPhoto = helper.getView(R.id.img_checkinPhoto);
        ExtensionKt.displayCircleImage(context, item.getCheckinPhoto(),  img_checkinPhoto, R.mipmap.eg_default_baby );

        helper.setVisible(R.id.tv_auditStatus,true);
        String active = item.isActive();
        // With active "1", audit "0" gives a yellow pending label, "2" gives a red rejected label,
        // and any other audit value clears both texts. Any active value other than "1", including
        // null, gives the blue inactive label.
        if ("1".equals(active)){
            if ("0".equals(item.getAuditStatus())) {
                helper.setText(R.id.tv_patriarch_audit_status, "待确认");
                helper.setTextColor(R.id.tv_patriarch_audit_status, Color.parseColor("#ffcd00"));
                helper.setText(R.id.tv_patriarch_is_active, "照片待老师确认");
            } else if ("2".equals(item.getAuditStatus())) {
                helper.setText(R.id.tv_patriarch_audit_status, "已拒绝");
                helper.setTextColor(R.id.tv_patriarch_audit_status, Color.parseColor("#d81e06"));
                helper.setText(R.id.tv_patriarch_is_active, "照片被老师拒绝");
            } else {
                helper.setText(R.id.tv_patriarch_audit_status, "");
                helper.setText(R.id.tv_patriarch_is_active, "");
            }
        } else{
            helper.setText(R.id.tv_patriarch_audit_status, "未激活");
            helper.setText(R.id.tv_patriarch_is_active, "（账号未激活)");
            helper.setTextColor(R.id.tv_patriarch_audit_status, Color.parseColor("#0f8ae7"));
        }

        // The public listener field is read at click time, so a listener assigned after
        // construction still takes effect; the final item gives each row its own mobile number.
        helper.getView(R.id.img_patriarch_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callPhoneListener!=null){
                    callPhoneListener.onCallPhone(item.getMobile());
                }
            }
        });
    }

}

/*
 * Binds each UnConfirm item to a row with name, mobile, a circular check-in photo and a status
 * badge. The badge is coloured through its background rather than its text colour. Taps on the
 * phone icon pass the item's mobile number to the optional OnCallPhoneListener.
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
import com.fendaria.edu.teacher.domain.UnConfirm;

import java.util.List;

public class AddressTeacherUnConfirmAdapter extends BaseQuickAdapter<UnConfirm, BaseViewHolder> {
    private Context context;
    public OnCallPhoneListener callPhoneListener;

    public AddressTeacherUnConfirmAdapter(int layoutResId, @Nullable List<UnConfirm> data, Context context,OnCallPhoneListener callPhoneListener) {
        super(layoutResId, data);
        this.context=context;
        this.callPhoneListener = callPhoneListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final UnConfirm item) {

        helper.setText(R.id.tv_teacherName,item.getTeacherName())
                .setText(R.id.tv_mobile,item.getMobile());

        ImageView img_checkinPhoto = helper.getView(R.id.img_checkinPhoto);
        ExtensionKt.displayCircleImage(context, item.getCheckinPhoto(), img_checkinPhoto, R.mipmap.eg_default_baby  );

        // equals is called on these values, so isActive must be non-null, and getAuditStatus must
        // be non-null too whenever active is "1".
        String auditStatus = item.getAuditStatus();
        String active = item.isActive();
        // With active "1", audit "0" gives an orange pending badge and audit "2" a red rejected
        // one; active "0" gives a blue inactive badge. Any other combination, for example active
        // "1" with audit "1", writes nothing to the two status views.
        if (active.equals("1")) {
            if (auditStatus.equals("0")) {
                helper.setText(R.id.tv_auditStatus, "待确认");
                helper.setBackgroundColor(R.id.tv_auditStatus, Color.parseColor("#FFAF2B"));
                helper.setText(R.id.tv_isActive, "照片待老师确认");
            } else if (auditStatus.equals("2")) {
                helper.setText(R.id.tv_auditStatus, "已拒绝");
                helper.setBackgroundColor(R.id.tv_auditStatus, Color.parseColor("#fc5640"));
                helper.setText(R.id.tv_isActive, "照片被老师拒绝");
            }
        } else if (active.equals("0")) {
            helper.setText(R.id.tv_auditStatus, "未激活");
            helper.setBackgroundColor(R.id.tv_auditStatus, Color.parseColor("#699eff"));
            helper.setText(R.id.tv_isActive, "账号未激活");
        }

        // The captured final item gives each row its own mobile number, and nothing is called when
        // no listener is set.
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

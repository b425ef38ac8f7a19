/*
 * Shows the check-in records of one baby_id for a calendar month and day, and lets the user
 * approve or reject leave requests. The id and a yyyy-MM-dd day come from Intent extras. initView
 * sets up the calendar, and initData asks the presenter for the month's marked days and that day's
 * detail. The presenter answers through setList, which marks calendar days, and setDetail, which
 * rebuilds the record rows and stores the message ids that approvalLeave joins and sends.
 */
package com.fendaria.edu.teacher.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.calranor.vc_core.ExtensionKt;
import com.fendaria.edu.teacher.R;
import com.fendaria.edu.teacher.contract.BabyCheckInContract;
import com.fendaria.edu.teacher.domain.CheckIn;
import com.fendaria.edu.teacher.domain.SignData;
import com.fendaria.edu.teacher.domain.SignDetail;
import com.fendaria.edu.teacher.listener.OnComfirmListener;
import com.fendaria.edu.teacher.presenter.BabyCheckInPresenterImpl;
import com.fendaria.edu.teacher.ui.ToolbarCompat;
import com.fendaria.edu.teacher.view.dialog.ApprovalLeaveDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BabyCheckInActivity extends BaseActivity implements BabyCheckInContract.IBabyCheckInView {
    @BindView(R.id.toolBar)
    ToolbarCompat toolBar;
    @BindView(R.id.tv_date)
    TextView tv_date;
    @BindView(R.id.calendarView)
    CalendarView calendarView;
    @BindView(R.id.ll_detail)
    LinearLayout ll_detail;
    @BindView(R.id.ll_agree)
    LinearLayout ll_agree;
    @BindView(R.id.tv_disagree)
    TextView tv_disagree;
    @BindView(R.id.tv_agree)
    TextView tv_agree;

    /**
     * Built with this activity as its view, so results come back through setList, setDetail and
     * approvalLeaveSuc.
     */
    private BabyCheckInPresenterImpl presenter = new BabyCheckInPresenterImpl(this);
    private String baby_id;

    private CheckIn checkIn;
    /**
     * Holds the ids from the last setDetail. approvalLeave joins them, and their count decides
     * whether the agree bar shows. It starts empty, so approvalLeave sends nothing before the
     * first detail arrives.
     */
    private List<String> messageId = new ArrayList<>();

    private boolean isFirstIn = true;

    /**
     * The yyyy-MM-dd day whose detail is shown. It is set from the "date" extra and replaced when
     * the user taps a day.
     */
    private String date;

    private ApprovalLeaveDialog agreeDialog;
    private ApprovalLeaveDialog disAgreeDialog;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_baby_check_in);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        toolBar.setTitle("考勤记录");
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // These extras are read here, before BaseActivity calls initData, which relies on date
        // being either set or null.
        baby_id = getIntent().getStringExtra("bean");
        date = getIntent().getStringExtra("date");

        calendarView.setOnDateSelectedListener(new CalendarView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Calendar calendar, boolean isClick) {
                // This local shadows the field date; the field keeps the tapped day, which
                // approvalLeaveSuc reloads.
                String date = calendar.getYear() + "年" + calendar.getMonth() + "月";
                tv_date.setText(date + "");
                // Zero-pads month and day to two digits so requests use yyyy-MM and yyyy-MM-dd;
                // month 3 and day 7 give "03" and "07", while 12 stays "12".
                String month = calendar.getMonth() < 10 ? ("0" + calendar.getMonth()) : (calendar.getMonth() + "");
                String day = calendar.getDay() < 10 ? ("0" + calendar.getDay()) : (calendar.getDay() + "");
                // A tap changes only the day, so only its detail is reloaded. Other selections
                // also reload that month's marked days.
                if (isClick) {
                    BabyCheckInActivity.this.date = calendar.getYear() + "-" + month + "-" + day;
                    presenter.getCheckInDetail(baby_id, BabyCheckInActivity.this.date);
                } else {
                    presenter.getMonthCheckInList(baby_id, calendar.getYear() + "-" + month);
                    presenter.getCheckInDetail(baby_id, calendar.getYear() + "-" + month + "-" + day);
                }
            }
        });
        // Limits the calendar to the previous and current month. With current month 1 the range
        // runs from last year's December to January; with current month 5 it runs from month 4 to
        // month 5 of this year.
        calendarView.setRange(calendarView.getCurMonth() == 1 ? calendarView.getCurYear() - 1 : calendarView.getCurYear(),
                calendarView.getCurMonth() == 1 ? 12 : calendarView.getCurMonth() - 1,
                calendarView.getCurYear(), calendarView.getCurMonth());
        // Scrolls to the day given in the extra. A null, short or non-numeric value throws here
        // and is only printed, so the calendar stays where it was.
        try {
            String[] strings = date.split("-");
            calendarView.scrollToCalendar(Integer.parseInt(strings[0]), Integer.parseInt(strings[1]), Integer.parseInt(strings[2]));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a marker entry for one day, carrying the colour and scheme text that setSchemeDate
     * draws.
     */
    private Calendar getSchemeCalendar(int year, int month, int day, int color,
                                       String text) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);//如果单独标记颜色、则会使用这个颜色
        calendar.setScheme(text);
        return calendar;
    }

    @Override
    protected void initData() {
        // Stops with a message when the "date" extra was missing, since both requests need it.
        if (date == null) {
            showError("学生数据异常");
            return;
        }

        try {
            // The first seven characters of yyyy-MM-dd form the yyyy-MM month key. A shorter
            // string throws here and the exception is only printed, so no request is sent.
            presenter.getMonthCheckInList(baby_id, date.substring(0, 7));
            presenter.getCheckInDetail(baby_id, date);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void setList(List<CheckIn> list) {
        List<Calendar> schemes = new ArrayList<>();
        // Every returned day is marked in the month on show (the selected day's year and month).
        // getDay must parse as an int or this throws.
        int year = calendarView.getSelectedCalendar().getYear();
        int month = calendarView.getSelectedCalendar().getMonth();
        for (CheckIn data : list) {
            schemes.add(getSchemeCalendar(year, month, Integer.parseInt(data.getDay()), getResources().getColor(R.color.check_base), ""));
        }
        calendarView.setSchemeDate(schemes);
    }

    @Override
    public void setDetail(SignDetail detail) {
        // The rows are cleared first so a reload, such as the one after approvalLeaveSuc, replaces
        // them instead of appending.
        ll_detail.removeAllViews();
        messageId = detail.getMessageId();

        // The empty view is hidden up front and shown again only when the day has no sign entries.
        findViewById(R.id.tv_empty).setVisibility(View.GONE);

        if (detail.getSignData().size() > 0) {
            for (SignData data : detail.getSignData()) {

                // Statuses 1 to 3 use the layout with a photo; every other status uses the
                // text-only layout.
                if ("1".equals(data.getSignStatus())
                        || "2".equals(data.getSignStatus())
                        || "3".equals(data.getSignStatus())) {
                    View view = LayoutInflater.from(this).inflate(R.layout.item_checkin_img, null);
                    ((TextView) view.findViewById(R.id.tv_checkin_title)).setText(data.getSignContent().getTitle());
                    ImageView iv_dot = view.findViewById(R.id.iv_dot);
                    ImageView iv_pic = view.findViewById(R.id.iv_pic);
                    TextView tv_checkin_content = view.findViewById(R.id.tv_checkin_content);

                    // Status 1 gets the normal dot and dark text, while 2 and 3 share another dot
                    // and colour.
                    if ("1".equals(data.getSignStatus())) {
                        iv_dot.setImageResource(R.drawable.dot_normal_8dp);
                        tv_checkin_content.setTextColor(getResources().getColor(R.color.black_333));
                    } else if ("2".equals(data.getSignStatus())
                            || "3".equals(data.getSignStatus())) {
                        iv_dot.setImageResource(R.drawable.dot_cdzt_8dp);
                        tv_checkin_content.setTextColor(getResources().getColor(R.color.check_cdzt));
                    }

                    ExtensionKt.displayImage(this, data.getCheckinPhoto(), iv_pic);

                    // Opens the photo in AlbumActivity as a one-image album. The extra is JSON
                    // with currentImg "0" and totalImg holding this photo, and showDelete is
                    // false.
                    iv_pic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JSONArray jsonArray = new JSONArray();
                            jsonArray.put(data.getCheckinPhoto());

                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("currentImg", "0");
                                jsonObject.put("totalImg", jsonArray);

                                Intent intent = new Intent(BabyCheckInActivity.this, AlbumActivity.class);
                                intent.putExtra("albumInfo", jsonObject.toString());
                                intent.putExtra("showDelete", false);
                                startActivity(intent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });

                    tv_checkin_content.setText(data.getSignDate());
                    ll_detail.addView(view);
                } else {
                    View view = LayoutInflater.from(this).inflate(R.layout.item_checkin_no_img, null);
                    ((TextView) view.findViewById(R.id.tv_checkin_title)).setText(data.getSignContent().getTitle());
                    ImageView iv_dot = view.findViewById(R.id.iv_dot);
                    // Only statuses 4 and 5 set a dot here; any other status keeps the dot from
                    // the layout.
                    if ("4".equals(data.getSignStatus())) {
                        iv_dot.setImageResource(R.drawable.dot_qj_8dp);
                    } else if ("5".equals(data.getSignStatus())) {
                        iv_dot.setImageResource(R.drawable.dot_bq_8dp);
                    }
                    // Each content line is followed by a newline, so ["a", "b"] shows as "a\nb\n".
                    StringBuffer sb = new StringBuffer();
                    for (String content : data.getSignContent().getContent()) {
                        sb.append(content).append("\n");
                    }
                    ((TextView) view.findViewById(R.id.tv_checkin_content)).setText(sb.toString());

                    ll_detail.addView(view);
                }

            }
        } else {
            findViewById(R.id.tv_empty).setVisibility(View.VISIBLE);
        }

        // The agree and disagree buttons show only when the detail carried message ids to act on.
        ll_agree.setVisibility(messageId.size() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void approvalLeaveSuc() {
        toast("批复成功");
        // Reloads the stored day so the new state, and the agree bar's visibility, come from the
        // server.
        presenter.getCheckInDetail(baby_id, date);
    }

    @OnClick(R.id.tv_disagree)
    void disagree() {
        showDisAgreeDialog();
    }

    @OnClick(R.id.tv_agree)
    void agree() {
        showAgreeDialog();
    }

    private void showAgreeDialog() {
        // Each dialog is created once and reused. Confirming it sends audit status "1" here and
        // "2" in showDisAgreeDialog, along with the typed text.
        if (agreeDialog == null) {
            agreeDialog = new ApprovalLeaveDialog("同意请假", new OnComfirmListener() {
                @Override
                public void onComfirm(String content) {
                    approvalLeave(content, "1");
                }
            });
        }

        try {
            // The visibility check keeps a second tap from showing the dialog again, and any
            // exception from show is printed rather than raised.
            if (!agreeDialog.isVisible()) {
                agreeDialog.show(getSupportFragmentManager(), "agreeDialog");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showDisAgreeDialog() {
        if (disAgreeDialog == null) {
            disAgreeDialog = new ApprovalLeaveDialog("不同意请假", new OnComfirmListener() {
                @Override
                public void onComfirm(String content) {
                    approvalLeave(content, "2");
                }
            });
        }

        try {
            if (!disAgreeDialog.isVisible()) {
                disAgreeDialog.show(getSupportFragmentManager(), "disAgreeDialog");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the stored ids with commas and no trailing comma, so ["7", "9", "12"] becomes
     * "7,9,12", then sends them in one request. With a null or empty list nothing is sent.
     */
    private void approvalLeave(String content, String audit_status) {
        if (messageId != null && messageId.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < messageId.size(); i++) {
                sb.append(messageId.get(i));
                if (i != messageId.size() - 1) {
                    sb.append(",");
                }
            }
            presenter.approvalLeave(baby_id, sb.toString(), audit_status, content);
        }
    }
}

/*
 * Shows the teacher's own check-in calendar, limited to the previous and current month, with a
 * detail list of check-ins for the selected day. Month changes request that month's records, which
 * setList turns into coloured day marks. Day taps request that day's details, which setDetail
 * renders as rows. currentYear, currentMonth and currentDay hold the selected date for later use.
 * A successful leave event received through EventBus reloads the detail for that stored date.
 */
package com.fendaria.edu.teacher.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.calranor.vc_core.ExtensionKt;
import com.fendaria.edu.teacher.R;
import com.fendaria.edu.teacher.contract.MyCheckInContract;
import com.fendaria.edu.teacher.domain.MyMonthCheckIn;
import com.fendaria.edu.teacher.domain.SignData;
import com.fendaria.edu.teacher.domain.SignDetail;
import com.fendaria.edu.teacher.presenter.MyCheckInPresenterImpl;
import com.fendaria.edu.teacher.view.activity.AlbumActivity;
import com.fendaria.edu.teacher.view.event.LeaveEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCheckFragment extends BaseFragment implements MyCheckInContract.IMyCheckInView {
    @BindView(R.id.calendarView)
    CalendarView calendarView;
    @BindView(R.id.tv_date)
    TextView tv_date;
    @BindView(R.id.ll_detail)
    LinearLayout ll_detail;
    @BindView(R.id.tv_empty)
    TextView tv_empty;
    /**
     * 当前选中的日期，请假成功后用于刷新详情
     */
    private String currentYear, currentMonth, currentDay;
    private MyCheckInPresenterImpl presenter = new MyCheckInPresenterImpl(this);
    /**
     * True until the first month list arrives; that first arrival also loads today's detail.
     */
    private boolean isFirst = true;

    @Override
    protected Object setLayout() {
        return R.layout.delegate_my_checkin;
    }

    @Override
    public void initData() {
        int mYear = calendarView.getCurYear(); // 获取当前的年份
        int mMonth = calendarView.getCurMonth(); // 获取当前的月份
        // Months are zero-padded to two digits: month 3 gives "03", month 11 gives "11", so the
        // query is year-MM.
        String curData = mYear + "-" + (mMonth < 10 ? "0" + mMonth : mMonth + "");
        presenter.getMyMonthCheckInList(curData);
    }

    @Override
    protected void initView(Bundle savedInstanceState, View rootView) {
        calendarView.setOnDateSelectedListener(new CalendarView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Calendar calendar, boolean isClick) {
                String monthDay = calendar.getYear() + "年" + calendar.getMonth() + "月";
                tv_date.setText(monthDay);
                // Zero-padding matches the yyyy-MM-dd format sent to the presenter, for example
                // day 7 becomes "07".
                String month = calendar.getMonth() < 10 ? "0" + calendar.getMonth() : calendar.getMonth() + "";
                String day = calendar.getDay() < 10 ? "0" + calendar.getDay() : calendar.getDay() + "";
                currentYear = calendar.getYear() + "";
                currentMonth = month;
                currentDay = day;
                if (isClick) {
                    presenter.getMyCheckDetail(calendar.getYear() + "-" + month + "-" + day);
                }
            }
        });
        calendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                String monthDay = year + "年" + month + "月";
                tv_date.setText(monthDay);

                String monthMod = month < 10 ? "0" + month : month + "";
                presenter.getMyMonthCheckInList(year + "-" + monthMod);
            }
        });

        // Range runs from the previous month to the current month; when the current month is 1,
        // the start wraps to month 12 of the previous year.
        calendarView.setRange(calendarView.getCurMonth() == 1 ? calendarView.getCurYear() - 1 : calendarView.getCurYear(),
                calendarView.getCurMonth() == 1 ? 12 : calendarView.getCurMonth() - 1, calendarView.getCurYear(), calendarView.getCurMonth());

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSucEvent(LeaveEvent leaveEvent) {
        if (leaveEvent.isSuc) {
            // Uses the date saved by the last date selection, so this must come after
            // onDateSelected has stored it.
            presenter.getMyCheckDetail(currentYear + "-" + currentMonth + "-" + currentDay);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration in onActivityCreated is paired with unregistration in onDestroy, so events
        // are only received between those two calls.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private Calendar getSchemeCalendar(int year, int month, int day, int color, String text) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        // Scheme colour and text are what the CalendarView uses to mark this day.
        calendar.setSchemeColor(color);//如果单独标记颜色、则会使用这个颜色
        calendar.setScheme(text);
        return calendar;
    }

    @Override
    public void setList(List<MyMonthCheckIn> list) {
        // Year and month come from the selected date, not from the month that was loaded; until a
        // date has been selected, the list is ignored.
        if (TextUtils.isEmpty(currentYear) || TextUtils.isEmpty(currentMonth)) {
            return;
        }
        List<Calendar> schemes = new ArrayList<>();
        for (MyMonthCheckIn data : list) {
            // Each record's day string is parsed as an integer and marked in the check_base colour
            // with no text.
            schemes.add(getSchemeCalendar(Integer.parseInt(currentYear), Integer.parseInt(currentMonth), Integer.parseInt(data.getDay()), getResources().getColor(R.color.check_base), ""));
        }
        calendarView.setSchemeDate(schemes);

        if (isFirst) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            // Formats today as yyyy-MM-dd for the first detail request.
            String date = sdf.format(java.util.Calendar.getInstance().getTime());
            presenter.getMyCheckDetail(date);
            isFirst = false;
        }
    }

    @Override
    public void setDetail(SignDetail detail) {
        // Rows from the previous day are removed before new ones are added.
        ll_detail.removeAllViews();
        // An empty but non-null list leaves the container empty and still hides tv_empty.
        if (detail.getSignData() != null) {
            for (SignData data : detail.getSignData()) {
                // Statuses 1, 2 and 3 use the layout with a photo; status 1 gets the normal dot
                // and dark text, while 2 and 3 share the other dot and colour.
                if ("1".equals(data.getSignStatus()) || "2".equals(data.getSignStatus()) || "3".equals(data.getSignStatus())) {
                    View detailView = LayoutInflater.from(getActivity()).inflate(R.layout.item_checkin_img, null);
                    TextView tv_checkin_title = detailView.findViewById(R.id.tv_checkin_title);
                    tv_checkin_title.setText(data.getSignContent().getTitle());
                    ImageView iv_dot = detailView.findViewById(R.id.iv_dot);
                    ImageView iv_pic = detailView.findViewById(R.id.iv_pic);
                    TextView tv_checkin_content = detailView.findViewById(R.id.tv_checkin_content);
                    if ("1".equals(data.getSignStatus())) {
                        iv_dot.setImageResource(R.drawable.dot_normal_8dp);
                        tv_checkin_content.setTextColor(getResources().getColor(R.color.black_333));
                    } else if ("2".equals(data.getSignStatus()) || "3".equals(data.getSignStatus())) {
                        iv_dot.setImageResource(R.drawable.dot_cdzt_8dp);
                        tv_checkin_content.setTextColor(getResources().getColor(R.color.check_cdzt));
                    }
                    // getContext is null once detached; the photo is then not loaded, but the row
                    // is still added.
                    if (getContext() != null) {
                        ExtensionKt.displayImage(getContext(), data.getCheckinPhoto(), iv_pic);
                    }
                    iv_pic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The album screen expects a JSON string with a start index and an
                            // array of image URLs; here the array holds one photo, starting at
                            // index 0, with deletion turned off.
                            JSONArray images = new JSONArray();
                            images.put(data.getCheckinPhoto());
                            JSONObject albumInfo = new JSONObject();
                            try {
                                albumInfo.put("currentImg", "0");
                                albumInfo.put("totalImg", images);

                                Intent intent = new Intent(getActivity(), AlbumActivity.class);
                                intent.putExtra("albumInfo", albumInfo.toString());
                                intent.putExtra("showDelete", false);
                                startActivity(intent);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }
                    });
                    tv_checkin_content.setText(data.getSignDate());

                    ll_detail.addView(detailView);
                } else {
                    // Every other status uses the text-only layout; 4 and 5 get their own dot, and
                    // any other value keeps the layout's default dot.
                    View chartView = LayoutInflater.from(getActivity()).inflate(R.layout.item_checkin_no_img, null);
                    TextView tv_checkin_title = chartView.findViewById(R.id.tv_checkin_title);
                    tv_checkin_title.setText(data.getSignContent().getTitle());
                    ImageView iv_dot = chartView.findViewById(R.id.iv_dot);
                    if ("4".equals(data.getSignStatus())) {
                        iv_dot.setImageResource(R.drawable.dot_qj_8dp);
                    } else if ("5".equals(data.getSignStatus())) {
                        iv_dot.setImageResource(R.drawable.dot_bq_8dp);
                    }
                    StringBuffer sb = new StringBuffer();
                    // Each content line gets a trailing newline, so two lines produce "a\nb\n".
                    for (String text : data.getSignContent().getContent()) {
                        sb.append(text);
                        sb.append("\n");
                    }
                    TextView tv_checkin_content = chartView.findViewById(R.id.tv_checkin_content);
                    tv_checkin_content.setText(sb.toString());
                    ll_detail.addView(chartView);
                }

            }

            tv_empty.setVisibility(View.GONE);
        } else {
            tv_empty.setVisibility(View.VISIBLE);
        }


    }
}

/*
 * Lists students in a RecyclerView and opens GrowthActivity for the tapped student. BaseFragment
 * runs initView before initData, so the adapter exists before initData asks
 * CommentStudentPresenterImpl for the list. fillCommentStudentList then refills the list that was
 * handed to the adapter and redraws it.
 */
package com.fendaria.edu.teacher.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.fendaria.edu.teacher.R;
import com.fendaria.edu.teacher.contract.CommentStudentContract;
import com.fendaria.edu.teacher.domain.StudentInfo;
import com.fendaria.edu.teacher.presenter.CommentStudentPresenterImpl;
import com.fendaria.edu.teacher.ui.ToolbarCompat;
import com.fendaria.edu.teacher.utils.divider.RecycleViewDivider;
import com.fendaria.edu.teacher.view.OnItemClickListener;
import com.fendaria.edu.teacher.view.activity.GrowthActivity;
import com.fendaria.edu.teacher.view.activity.ReleaseCommentActivity;
import com.fendaria.edu.teacher.view.adapter.AppraiseStudentAdapter;

import java.util.ArrayList;
import java.util.List;

public class AppraiseStudentFragment extends BaseFragment implements CommentStudentContract.ICommentStudentView {

    @BindView(R.id.toolBar) ToolbarCompat toolBar;
    @BindView(R.id.recyclerview) RecyclerView recyclerview;

    /**
     * Handed to the adapter's constructor in initView; fillCommentStudentList changes this
     * object's contents instead of assigning a new list.
     */
    private List<StudentInfo> mList = new ArrayList<>();
    private AppraiseStudentAdapter mAdapter;
    /**
     * Built during construction with this fragment as its view argument, so it already exists when
     * onCreateView calls initData.
     */
    private CommentStudentPresenterImpl presenter = new CommentStudentPresenterImpl(this);
    private static final int REQUEST_CODE_RELEASE = 1000;

    @Override
    protected Object setLayout() {
        return R.layout.delegate_appraise_stud;
    }

    @Override
    public void initData() {
        presenter.getCommentStudentList("");
    }

    @Override
    protected void initView(Bundle savedInstanceState, View rootView) {
        toolBar.setTitle("宝宝成长");
        recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        RecycleViewDivider decoration = new RecycleViewDivider(
                getContext(), LinearLayoutManager.VERTICAL);
        recyclerview.addItemDecoration(decoration);
        // A tap hands the row's StudentInfo to GrowthActivity under the "data" extra, which needs
        // StudentInfo to match one of putExtra's object overloads, such as Parcelable or
        // Serializable.
        mAdapter = new AppraiseStudentAdapter(R.layout.item_comment_student, mList, new OnItemClickListener<StudentInfo>() {

            @Override
            public void onItemClick(StudentInfo datail) {
                startActivity(new Intent(getContext(), GrowthActivity.class)
                        .putExtra("data", datail));
            }
        },"查看");
        recyclerview.setAdapter(mAdapter);
    }

    private void startReleaseComment(int type, String student_id) {
        startActivity(new Intent(getContext(), ReleaseCommentActivity.class)
                .putExtra("type", type)
                .putExtra("student_id", student_id));
    }

    @Override
    public void fillCommentStudentList(List<StudentInfo> commnentList) {
        // Clearing before addAll replaces the old rows rather than appending to them, and
        // notifyDataSetChanged then redraws every row, since no finer change is reported.
        mList.clear();
        mList.addAll(commnentList);
        mAdapter.notifyDataSetChanged();
    }
}

/*
 * Lists the teacher's classes, fetched from the presenter in initData and delivered to
 * fillClassList, and opens a class-specific screen when one is tapped. The integer type from the
 * launching intent sets both the toolbar title and the destination. 10 opens the class style
 * screen and 11 opens the class lesson calendar. Any other value, including 12, shows a title but
 * opens nothing on tap.
 */
package com.fendaria.edu.teacher.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.fendaria.edu.teacher.R
import com.fendaria.edu.teacher.contract.HomeworkContract
import com.fendaria.edu.teacher.domain.ClassInfo
import com.fendaria.edu.teacher.domain.HomeworkDetail
import com.fendaria.edu.teacher.presenter.WritehomeworkPresenterImpl
import com.fendaria.edu.teacher.utils.divider.RecycleViewDivider
import com.fendaria.edu.teacher.view.adapter.ClassSelectAdapter

import kotlinx.android.synthetic.main.activity_class_select.*

class ClassSelectActivity : BaseActivity(), HomeworkContract.IWriteHomeworkView {
    private val mPresenter = WritehomeworkPresenterImpl(this)
    private val classList = mutableListOf<ClassInfo>()
    private var type = 10
    companion object {
        fun startActivity(context: Context, type: Int) {
            val intent = Intent(context, ClassSelectActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }
    override fun setContentLayout() {
        setContentView(R.layout.activity_class_select)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // A missing extra falls back to 10, the class style screen.
        type = intent.getIntExtra("type", 10)
        toolBar.run {
            setTitle(
                when (type) {
                    10 -> "班级风采"
                    11 -> "本周课程"
                    12 -> "本周食谱"
                    else -> "标题"
                }
            )
            setNavigationOnClickListener {
                finish()
            }
        }
        class_recycler_view.run {
            layoutManager = LinearLayoutManager(this@ClassSelectActivity)
            adapter = mAdapter
            addItemDecoration(
                RecycleViewDivider(
                    this@ClassSelectActivity,
                    LinearLayoutManager.VERTICAL
                )
            )
        }

    }

    override fun initData() {
        mPresenter.getClassList()
    }

    // This initializer runs when the activity is constructed, before initView attaches it to the
    // list. The lambda reads type when a row is tapped, so it sees the value loaded from the
    // intent. It passes the tapped class's id to the chosen screen.
    private val mAdapter = ClassSelectAdapter(classList) {
        when (type) {
            10 -> ClassStyleActivity.startActivity(this, it.id)
            11 -> ClassListActivity.startActivity(this, it.id)
        }
    }

    override fun fillClassList(list: List<ClassInfo>) {
        // The adapter holds this same list instance, so it is emptied and refilled in place rather
        // than replaced; otherwise notifyDataSetChanged would not show the new rows.
        classList.clear()
        classList.addAll(list)
        mAdapter.notifyDataSetChanged()
    }

    override fun saveOk(detail: HomeworkDetail?) {

    }
}

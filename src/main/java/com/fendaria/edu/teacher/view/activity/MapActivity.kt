/*
 * Parses the address extra as JSON into a LocationInfo and shows its address text. The coordinate
 * line is made visible only when both latitude and longitude are numbers.
 */
package com.fendaria.edu.teacher.view.activity

import android.os.Bundle
import android.view.View
import com.fendaria.edu.teacher.R
import com.fendaria.edu.teacher.domain.LocationInfo
import kotlinx.android.synthetic.main.activity_map.*
import org.json.JSONObject

/**
 * 校区地址：显示 H5 传来的地址 JSON（"address" 附加数据），带坐标时一并显示
 */
class MapActivity : BaseActivity() {

    override fun setContentLayout() {
        setContentView(R.layout.activity_map)
    }

    override fun initView(savedInstanceState: Bundle?) {
        toolBar.setTitle("校区地址")
        toolBar.setNavigationOnClickListener { finish() }
        val json = JSONObject(intent.getStringExtra("address"))
        // 缺少的坐标为 NaN
        val location = LocationInfo(json.optDouble("latitude"), json.optDouble("longitude"), json.optString("address"))
        tv_address.text = location.address
        // Both values are needed; for example, JSON with only latitude 31.2 shows no coordinate
        // line.
        if (!location.latitude.isNaN() && !location.longitude.isNaN()) {
            tv_position.text = "纬度：${location.latitude}  经度：${location.longitude}"
            tv_position.visibility = View.VISIBLE
        }
    }

    override fun initData() {
    }
}

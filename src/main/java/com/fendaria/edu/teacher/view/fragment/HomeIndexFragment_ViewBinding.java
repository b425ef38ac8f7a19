/*
 * Binds HomeIndexFragment's function grid, greeting text and toolbar by looking up required views
 * of the given types by id in the root view. The fragment's other views are found by hand in
 * initView, and unbind sets only these three fields back to null.
 */
package com.fendaria.edu.teacher.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fendaria.edu.teacher.R;
import com.fendaria.edu.teacher.ui.ToolbarCompat;

public class HomeIndexFragment_ViewBinding implements Unbinder {
    private HomeIndexFragment target;

    @UiThread
    public HomeIndexFragment_ViewBinding(HomeIndexFragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.func_recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.tvGreed = Utils.findRequiredViewAsType(source, R.id.tv_greed, "field 'tvGreed'", TextView.class);
        target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolBar'", ToolbarCompat.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeIndexFragment target = this.target;
        // Calling unbind twice throws, since the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.tvGreed = null;
        target.toolBar = null;
    }
}

/*
 * ButterKnife binding for MyAlbumActivity. The constructor looks up the toolbar, grid and button
 * under the source view, which is the window's decor view by default, and stores them in the
 * activity's fields. It routes button clicks through a debouncing listener to target.btn(). unbind
 * clears those fields and the listener.
 */
package com.fendaria.edu.teacher.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fendaria.edu.teacher.R;
import com.fendaria.edu.teacher.ui.NoScrollGridView;
import com.fendaria.edu.teacher.ui.ToolbarCompat;

public class MyAlbumActivity_ViewBinding implements Unbinder {
    private MyAlbumActivity target;

    private View btnView;

    @UiThread
    public MyAlbumActivity_ViewBinding(MyAlbumActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyAlbumActivity_ViewBinding(MyAlbumActivity target, View source) {
        this.target = target;

        target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'toolBar'", ToolbarCompat.class);
        target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", NoScrollGridView.class);
        // The button is bound to both a field and a click method, so its view is kept for removing
        // the listener later.
        View view = Utils.findRequiredView(source, R.id.btn, "field 'btn' and method 'btn'");
        target.btn = Utils.castView(view, R.id.btn, "field 'btn'", Button.class);
        btnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btn();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MyAlbumActivity target = this.target;
        // A second unbind call fails here, because target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolBar = null;
        target.recyclerview = null;
        target.btn = null;

        btnView.setOnClickListener(null);
        btnView = null;
    }
}

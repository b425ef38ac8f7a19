/*
 * Grid adapter over a list of MyAlbum items whose editing and selected flags live in the items
 * themselves. getView inflates a cell only when none is recycled, loads the image, shows the
 * checkbox only in edit mode and sets a click listener bound to that cell's item. A tap changes no
 * view directly. In edit mode it flips the item's selected flag and runs onChanged; otherwise it
 * hands the image url to onPreview.
 */
package com.fendaria.edu.teacher.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.calranor.vc_core.ExtensionKt;
import com.fendaria.edu.teacher.R;
import com.fendaria.edu.teacher.domain.MyAlbum;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * Square album cells of itemHeight. In edit mode a tap toggles the image's selection and calls
 * onChanged; otherwise it passes the image url to onPreview.
 */
public class MyAlbumGridAdapter extends BaseAdapter {
    private Action onChanged;
    private Consumer<String> onPreview;
    private int itemHeight;
    private List<MyAlbum> list;
    private Context context;

    public MyAlbumGridAdapter(Action onChanged, Consumer<String> onPreview, int itemHeight, List<MyAlbum> list, Context context) {
        this.onChanged = onChanged;
        this.onPreview = onPreview;
        this.itemHeight = itemHeight;
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_album_grid, parent, false);
            // Height is set only on inflation; a recycled cell already carries it from its first
            // use.
            convertView.getLayoutParams().height = itemHeight;
        }
        final MyAlbum album = list.get(position);
        ExtensionKt.displayImage(context, album.getImg(), convertView.findViewById(R.id.iv_album),
                R.drawable.ic_img_default, R.drawable.ic_img_default);
        CheckBox cb_album = convertView.findViewById(R.id.cb_album);
        cb_album.setVisibility(album.isEditing() ? View.VISIBLE : View.GONE);
        // Checked state is read from the item on every call, so a flipped flag shows only when
        // getView runs again for this cell.
        cb_album.setChecked(album.getSelected());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Action.run and Consumer.accept both declare throws Exception, so the call must
                // be caught; a failure is printed and the tap is otherwise ignored.
                try {
                    if (album.isEditing()) {
                        album.setSelected(!album.getSelected());
                        onChanged.run();
                    } else {
                        onPreview.accept(album.getImg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return convertView;
    }
}

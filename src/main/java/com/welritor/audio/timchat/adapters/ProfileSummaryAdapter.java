/*
 * Binds a list of ProfileSummary items to rows built from a given layout, showing each item's
 * avatar resource and name. A row is inflated only when none is recycled, and its child views are
 * cached in a ViewHolder stored as the row's tag, so later calls that pass a convertView skip the
 * view lookups.
 */
package com.welritor.audio.timchat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welritor.audio.R;
import com.welritor.audio.imview.CircleImageView;
import com.welritor.audio.timchat.model.ProfileSummary;

import java.util.List;

/**
 * 列表适配器
 */
public class ProfileSummaryAdapter extends ArrayAdapter<ProfileSummary> {

    private int resourceId;
    /**
     * These fields hold only the row and holder of the latest getView call, and each call
     * overwrites them before use, so they carry nothing from one row to the next.
     */
    private ViewHolder viewHolder;
    private View view;

    public ProfileSummaryAdapter(Context context, int resource, List<ProfileSummary> object) {
        super(context, resource, object);
        resourceId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already carries the holder attached by the branch below, so it is read
        // back from the tag instead of being built again.
        if (convertView != null) {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(getContext()).inflate(resourceId, null);
            viewHolder = new ViewHolder();
            viewHolder.avatar = (CircleImageView) view.findViewById(R.id.avatar);
            viewHolder.name = (TextView) view.findViewById(R.id.name);
            viewHolder.des = (TextView) view.findViewById(R.id.description);
            view.setTag(viewHolder);
        }

        ProfileSummary profileSummary = getItem(position);
        viewHolder.avatar.setImageResource(profileSummary.getAvatarRes());
        viewHolder.name.setText(profileSummary.getName());
        return view;
    }

    /**
     * 适配器已有布局元素控件缓存类
     */
    public class ViewHolder {
        public ImageView avatar;
        public TextView name;
        public TextView des;
    }
}

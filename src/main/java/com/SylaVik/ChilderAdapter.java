/*
 * Adapter for a project's progress sub-list. It shows each entry's progName in a childer_item row
 * and returns the position as the id.
 */
package com.SylaVik;

import Bean.scheduleListchild_bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.yongli.R;

import java.util.List;

/**
 * 项目下的进度子列表，每行显示进度名称；点击在 ProgressCenterFatherAdapter 里处理
 */
public class ChilderAdapter extends BaseAdapter {

    private Context mContext;
    private List<scheduleListchild_bean.Data.Massage> data;

    public ChilderAdapter(Context mContext, List<scheduleListchild_bean.Data.Massage> data) {
        this.mContext = mContext;
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list is shown as empty; getItem and getView still assume a non-null list.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as-is; the text is rebound on every call because the row may
        // have shown another position.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.childer_item, parent, false);
        }
        TextView childer_item_tv = (TextView) convertView.findViewById(R.id.childer_item_tv);
        childer_item_tv.setText(data.get(position).progName);
        return convertView;
    }
}

/*
 * Adapter for the right-hand progress bars, kept aligned with the task list. Group 0 is a header
 * without children, and group n+1 shows task n's overall percent from
 * task_list_adapter.groupPercent. Its children show that task's per-row percents from PERCENT.
 * Each row draws a bar whose weight is the percent against a filler of 100 minus that percent.
 * Every row is given the height returned by task_list_adapter.size(hightsize).
 */
package com.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.yongli.R;

/**
 * 项目详情页右边的进度条列表：第0组是表头(和标签tv1同高)，
 * 第n+1组是左边任务列表第n个任务的进度，子项是它的进度行。行高取标签tv1的高度。
 */
public class MExpand extends BaseExpandableListAdapter {
    private Context context;
    private int hightsize;

    public MExpand(Context context, int hightsize) {
        this.context = context;
        this.hightsize = hightsize;
    }

    @Override
    public int getGroupCount() {
        // One extra group for the header, so three tasks give four groups.
        return task_list_adapter.TASKS.length + 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (groupPosition == 0) {
            return 0;
        }
        // Group indexes are shifted by one to skip the header; for example, group 2 reads ROWS[1].
        return task_list_adapter.ROWS[groupPosition - 1].length;
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (groupPosition == 0) {
            return null;
        }
        return task_list_adapter.TASKS[groupPosition - 1];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return task_list_adapter.ROWS[groupPosition - 1][childPosition];
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = getRow(convertView, parent);
        view.setBackgroundColor(Color.WHITE);
        if (groupPosition == 0) {
            //表头
            bind(view, 0, "计划进度");
        } else {
            // Group rows show the task's combined percent, so the header-to-task offset of one
            // applies here as well.
            int p = task_list_adapter.groupPercent(groupPosition - 1);
            bind(view, p, p + "%");
        }
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = getRow(convertView, parent);
        view.setBackgroundColor(Color.rgb(242, 242, 242));
        // Child rows read the same shifted group index as getChildrenCount, so row counts and
        // percents stay paired.
        int p = task_list_adapter.PERCENT[groupPosition - 1][childPosition];
        bind(view, p, p + "%");
        return view;
    }

    //进度条按百分比占行宽
    private void bind(View view, int percent, String text) {
        // Both views share one horizontal LinearLayout. For example, with percent 30 the bar takes
        // 30 of 100 weight, about 30% of the row width, and the rest takes 70.
        View bar = view.findViewById(R.id.mexpand_bar);
        View rest = view.findViewById(R.id.mexpand_rest);
        ((LinearLayout.LayoutParams) bar.getLayoutParams()).weight = percent;
        ((LinearLayout.LayoutParams) rest.getLayoutParams()).weight = 100 - percent;
        ((TextView) view.findViewById(R.id.mexpand_text)).setText(text);
        // Changing weight directly on the existing LayoutParams does not trigger layout by itself,
        // so this forces the new split to show.
        view.requestLayout();
    }

    private View getRow(View convertView, ViewGroup parent) {
        if (convertView != null) {
            return convertView;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.mexpand_item, parent, false);
        // The height is set only when the row is inflated; recycled rows keep it.
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                task_list_adapter.size(hightsize)));
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}

/*
 * Feeds an ExpandableListView from fixed tables in the class: each task is a group whose children
 * are its progress rows, and each group shows the mean of its rows' percentages with a +/- expand
 * marker. Groups and children share one inflated layout. Its name and percent columns are sized
 * once, at inflation, from the widths and height passed to the constructor.
 */
package com.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.yongli.R;

/**
 * 项目详情页左边的任务列表：组是任务，子项是任务的进度行。
 * 名称列宽度取标签tv1的宽度，完成度列取tv2的宽度，行高取tv2的高度。
 */
public class task_list_adapter extends BaseExpandableListAdapter {
    //任务，右边的MExpand也按这些数据画进度
    static final String[] TASKS = {"基础工程", "主体结构", "外墙装饰", "室内装修"};
    //每个任务的进度行
    static final String[][] ROWS = {
            {"土方开挖", "基础浇筑"},
            {"一层结构", "二层结构", "三层结构"},
            {"外墙保温", "外墙涂料"},
            {"水电安装", "地面铺装"}};
    //每个进度行的完成度(%)
    static final int[][] PERCENT = {
            {100, 80},
            {100, 60, 20},
            {30, 0},
            {0, 0}};

    private Context context;
    /**
     * Pixel sizes for the name column width, the percent column width and the row height; a value
     * of 0 or less means not measured yet and falls back to WRAP_CONTENT.
     */
    private int widthsize, widthsize2, hightsize2;

    public task_list_adapter(Context context, int widthsize, int widthsize2, int hightsize2) {
        this.context = context;
        this.widthsize = widthsize;
        this.widthsize2 = widthsize2;
        this.hightsize2 = hightsize2;
    }

    //任务的完成度取进度行的平均值
    static int groupPercent(int groupPosition) {
        int sum = 0;
        for (int p : PERCENT[groupPosition]) {
            sum += p;
        }
        // Integer division truncates: group 1 gives (100+60+20)/3 = 60, group 2 gives (30+0)/2 =
        // 15.
        return sum / PERCENT[groupPosition].length;
    }

    //尺寸还没量出来(0)时按内容大小
    static int size(int size) {
        return size > 0 ? size : ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getGroupCount() {
        return TASKS.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return ROWS[groupPosition].length;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return TASKS[groupPosition];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return ROWS[groupPosition][childPosition];
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are only positions within the group, so the first row of every group gets id
        // 0; hasStableIds returns false accordingly.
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
        TextView name = (TextView) view.findViewById(R.id.task_list_name);
        TextView percent = (TextView) view.findViewById(R.id.task_list_percent);
        // The marker reflects the state passed in for this call, e.g. "- 主体结构" while that group is
        // open.
        name.setText((isExpanded ? "- " : "+ ") + TASKS[groupPosition]);
        percent.setText(groupPercent(groupPosition) + "%");
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = getRow(convertView, parent);
        view.setBackgroundColor(Color.rgb(242, 242, 242));
        TextView name = (TextView) view.findViewById(R.id.task_list_name);
        TextView percent = (TextView) view.findViewById(R.id.task_list_percent);
        // Leading spaces indent child names under their group; the gray background also sets them
        // apart.
        name.setText("    " + ROWS[groupPosition][childPosition]);
        percent.setText(PERCENT[groupPosition][childPosition] + "%");
        return view;
    }

    //一行：名称列和完成度列，按标签的尺寸排
    private View getRow(View convertView, ViewGroup parent) {
        if (convertView != null) {
            // A recycled row keeps the column sizes it got at inflation; these are fixed per
            // adapter, so callers only need to set texts and background.
            return convertView;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.task_list_adapter_item, parent, false);
        TextView name = (TextView) view.findViewById(R.id.task_list_name);
        TextView percent = (TextView) view.findViewById(R.id.task_list_percent);
        name.setLayoutParams(new LinearLayout.LayoutParams(size(widthsize), size(hightsize2)));
        percent.setLayoutParams(new LinearLayout.LayoutParams(size(widthsize2), size(hightsize2)));
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}

/*
 * Shows a three-level tree with one outer ExpandableListView whose child rows are nested
 * ExpandableListViews. Level one is ParentEntity; each of its ChildEntity children gets its own
 * single-group nested list, and that list expands to show the Childchild rows. All three levels
 * use the parent_item layout through bind, told apart by left padding and background. The expanded
 * set remembers which nested lists are open by position. A click on a third-level row is reported
 * through OnChildTreeViewClickListener with all three indexes.
 */
package com.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.example.yongli.R;

import data.ChildEntity;
import data.Childchild;
import data.ParentEntity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 三级列表：第一级是ParentEntity；它的每个子项是一个嵌套的ExpandableListView，
 * 组为第二级ChildEntity，子项为第三级Childchild。
 */
public class ParentAdapter extends BaseExpandableListAdapter {
    //parent_item的行高(dp)，嵌套列表按它算自己的高度
    private static final int ROW_DP = 56;

    private Context mContext;
    private List<ParentEntity> mParents;
    private OnChildTreeViewClickListener mTreeViewClickListener;
    //展开了的第二级，"第一级下标-第二级下标"
    private Set<String> expanded = new HashSet<String>();

    public ParentAdapter(Context context, List<ParentEntity> parents) {
        this.mContext = context;
        this.mParents = parents;
    }

    /**
     * 第三级被点击时回调三个下标
     */
    public interface OnChildTreeViewClickListener {
        void onClickPosition(int parentPosition, int groupPosition, int childPosition);
    }

    public void setOnChildTreeViewClickListener(OnChildTreeViewClickListener treeViewClickListener) {
        this.mTreeViewClickListener = treeViewClickListener;
    }

    @Override
    public int getGroupCount() {
        // mParents must be non-null and each ParentEntity must return a non-null child list,
        // because both counts call size() directly.
        return mParents.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mParents.get(groupPosition).getChilds().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mParents.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mParents.get(groupPosition).getChilds().get(childPosition);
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

    //第一级
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.parent_item, parent, false);
        }
        ParentEntity entity = mParents.get(groupPosition);
        convertView.setBackgroundColor(Color.WHITE);
        // Left padding of 36dp marks level one; the nested levels use 52dp and 68dp.
        convertView.setPadding(dp(36), 0, dp(8), 0);
        bind(convertView, entity.getGroupName(), entity.getGroupprojectname(), entity.getRisklevel(),
                entity.getGroupData(), entity.getGroupStartTime(), entity.getGroupcompletiontime(),
                entity.getGrouppredecessors(), entity.getGroupColor());
        return convertView;
    }

    //第二级和第三级：一个嵌套的ExpandableListView，只有一组
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A new nested list is built on each call instead of reusing convertView, so its open
        // state has to come from the expanded set.
        final ChildEntity child = mParents.get(groupPosition).getChilds().get(childPosition);
        final String key = groupPosition + "-" + childPosition;
        final ExpandableListView eListView = new ExpandableListView(mContext);
        eListView.setGroupIndicator(null);
        eListView.setDivider(null);
        eListView.setChildDivider(null);
        eListView.setDividerHeight(0);
        // The list starts one row tall (56dp), which shows only its single group row until it is
        // expanded.
        eListView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(ROW_DP)));
        eListView.setAdapter(new ChildAdapter(child));
        eListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int position) {
                expanded.add(key);
                // The height covers the group row plus every third-level row. With three
                // Childchild entries, the height is 4 × 56dp, which is 672px at density 3.
                setHeight(eListView, 1 + childCount(child));
            }
        });
        eListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int position) {
                expanded.remove(key);
                // Collapsing shrinks the list back to just its group row.
                setHeight(eListView, 1);
            }
        });
        eListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int group, int childchildPosition, long id) {
                if (mTreeViewClickListener != null) {
                    // The nested list has only group 0, so its group index is dropped and the
                    // outer positions are passed along with the inner child index.
                    mTreeViewClickListener.onClickPosition(groupPosition, childPosition, childchildPosition);
                }
                // Returning true marks the click as handled by this listener.
                return true;
            }
        });
        // Reopens a nested list that was expanded before this row was rebuilt; the listeners are
        // attached first.
        if (expanded.contains(key)) {
            eListView.expandGroup(0);
        }
        return eListView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Must be true so the outer list lets touches reach the nested list's rows.
        return true;
    }

    private void setHeight(ExpandableListView eListView, int rows) {
        ViewGroup.LayoutParams lp = eListView.getLayoutParams();
        // For example, 2 rows at density 2 give 2 × 112 = 224px.
        lp.height = dp(ROW_DP) * rows;
        eListView.setLayoutParams(lp);
    }

    private static int childCount(ChildEntity child) {
        // A null third-level list counts as zero rows, so the nested list then has a group with no
        // children.
        return child.getChildchildarray() == null ? 0 : child.getChildchildarray().size();
    }

    private int dp(int dp) {
        // Rounds to the nearest pixel; 56dp at density 1.5 is 84px.
        return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    //一行：编号、名称、风险；工期、起止时间、前置任务
    private static void bind(View view, String no, String name, String risk, String days,
                             String start, String end, String predecessors, int color) {
        ((TextView) view.findViewById(R.id.parent_item_no)).setText(no);
        // Only the name takes the level's color; the other fields keep the layout's own color.
        TextView nameTv = (TextView) view.findViewById(R.id.parent_item_name);
        nameTv.setText(name);
        nameTv.setTextColor(color);
        ((TextView) view.findViewById(R.id.parent_item_risk)).setText(risk);
        ((TextView) view.findViewById(R.id.parent_item_days)).setText(days);
        ((TextView) view.findViewById(R.id.parent_item_time)).setText(start + " - " + end);
        ((TextView) view.findViewById(R.id.parent_item_pre)).setText("前置:" + predecessors);
    }

    /**
     * 嵌套列表的适配器：组是第二级ChildEntity，子项是第三级Childchild
     */
    private class ChildAdapter extends BaseExpandableListAdapter {
        /**
         * The nested adapter is an inner class so it can use mContext, dp and the shared bind.
         */
        private ChildEntity child;

        ChildAdapter(ChildEntity child) {
            this.child = child;
        }

        @Override
        public int getGroupCount() {
            // Always one group: the ChildEntity itself acts as the header that expands to its
            // Childchild rows.
            return 1;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return childCount(child);
        }

        @Override
        public Object getGroup(int groupPosition) {
            return child;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return child.getChildchildarray().get(childPosition);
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
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.parent_item, parent, false);
            }
            // The light gray background and 52dp indent mark level two.
            convertView.setBackgroundColor(Color.rgb(242, 242, 242));
            convertView.setPadding(dp(52), 0, dp(8), 0);
            bind(convertView, child.getGroupName(), child.getProject_name_child(), child.getChildrisklevel(),
                    child.getChildData(), child.getChildstarttime(), child.getChildcompletiontime(),
                    child.getChildpredecessors(), child.getGroupColor());
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.parent_item, parent, false);
            }
            // The numbering label comes from the ChildEntity's childNames at the same index; it is
            // empty when that list is null or shorter than the Childchild list.
            Childchild childchild = child.getChildchildarray().get(childPosition);
            //第三级的编号用ChildEntity里对应的名称
            String no = child.getChildNames() != null && childPosition < child.getChildNames().size()
                    ? child.getChildNames().get(childPosition) : "";
            // The bluish gray background, 68dp indent and DKGRAY name mark level three.
            convertView.setBackgroundColor(Color.rgb(229, 234, 240));
            convertView.setPadding(dp(68), 0, dp(8), 0);
            bind(convertView, no, childchild.getChildchildname(), childchild.getChildchildrisklevel(),
                    childchild.getChildchilddata(), childchild.getChildchildstartime(),
                    childchild.getChildchildcompldata(), childchild.getChildchildpredecessor(), Color.DKGRAY);
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Must be true so that onChildClick in getChildView fires for third-level rows.
            return true;
        }
    }
}

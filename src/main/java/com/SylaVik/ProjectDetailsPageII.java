/*
 * Shows a project progress detail screen built entirely from fixed sample data. onCreate trims the
 * toolbar, gives a five-piece list to the CircleImageView chart, and then builds a three-level
 * tree of parents, children and grandchildren. That tree goes to ParentAdapter on an
 * ExpandableListView. loadData must run before initEList, because the adapter is created from the
 * parents field. The activity also acts as the list's group-expand listener, keeping one group
 * open at a time. As ParentAdapter's child-tree click listener, it maps the clicked indexes back
 * into parents, shows a toast and opens progresslistdetails.
 */
package com.SylaVik;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ZalleTor.progresslistdetails;
import com.adapter.ParentAdapter;
import com.example.yongli.R;
import com.king.photo.util.CircleImageView;

import data.ChildEntity;
import data.Childchild;
import data.ParentEntity;

import java.util.ArrayList;

//项目进度详情页II
public class ProjectDetailsPageII extends AppCompatActivity implements ExpandableListView.OnGroupExpandListener,ParentAdapter.OnChildTreeViewClickListener {

    /**
     * Set in initEList and used by onGroupExpand to collapse the other groups.
     */
    private ExpandableListView eList;
    /**
     * Built by loadData and shared by the adapter and onClickPosition, so the indexes the adapter
     * reports are read against this same list.
     */
    private ArrayList<ParentEntity> parents;
    private ParentAdapter adapter;
    private Context mContext;

    TextView tool_left_tv,center_tv,toolbar_tv;
    ImageView tool_left_iv,add_iv,search_iv;
    Toolbar tr;

    CircleImageView pieChartView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for building the adapter and the click toast.
        mContext = this;
        setContentView(R.layout.activity_progessii_details);
        //屏幕的高度和宽度
        WindowManager wm = this.getWindowManager();
        //获取屏幕宽度
        int deviceWidth = wm.getDefaultDisplay().getWidth();
        //获取屏幕高度
        int deviceHeight = wm.getDefaultDisplay().getHeight();
        System.out.println("屏幕宽度"+deviceWidth+"屏幕高度"+deviceHeight);
        tr=(Toolbar)findViewById(R.id.tr1);
        setSupportActionBar(tr);
        tool_left_iv=(ImageView)findViewById(R.id.tool_left_iv);  //返回图片
        tool_left_tv=(TextView)findViewById(R.id.tool_left_tv);   //返回文字
        add_iv=(ImageView)findViewById(R.id.add_iv);               //添加图片
        search_iv=(ImageView)findViewById(R.id.search_iv);         //查询图片
        center_tv=(TextView)findViewById(R.id.center_tv);        //中间文字
        toolbar_tv=(TextView)findViewById(R.id.toolbar_tv);       //完成文字
        // Every toolbar item except center_tv is hidden, and center_tv keeps whatever text the
        // layout gives it.
        tool_left_iv.setVisibility(View.GONE);
        tool_left_tv.setVisibility(View.GONE);
        add_iv.setVisibility(View.GONE);
        search_iv.setVisibility(View.GONE);
        toolbar_tv.setVisibility(View.GONE);
        pieChartView = (CircleImageView) findViewById(R.id.pieChartView);
        // Five pieces with values 100 to 500 in steps of 100, each with the screen width, 80f and
        // the same label; what these arguments mean is up to CircleImageView.
        ArrayList<CircleImageView.PieceDataHolder> pirarr=new ArrayList<CircleImageView.PieceDataHolder>();
        pirarr.add(new CircleImageView.PieceDataHolder(100,deviceWidth,80f,"2016.8.28"));
        pirarr.add(new CircleImageView.PieceDataHolder(200,deviceWidth,80f,"2016.8.28"));
        pirarr.add(new CircleImageView.PieceDataHolder(300,deviceWidth,80f,"2016.8.28"));
        pirarr.add(new CircleImageView.PieceDataHolder(400,deviceWidth,80f,"2016.8.28"));
        pirarr.add(new CircleImageView.PieceDataHolder(500,deviceWidth,80f,"2016.8.28"));
        pieChartView.setData(pirarr);

        // Order matters: initEList hands the parents list to the adapter, so it must already be
        // filled.
        loadData();
        initEList();
    }

    private void loadData() {
        parents = new ArrayList<>();
        // Ten parents with eight children each, and five grandchildren per child: 10 × 8 × 5 = 400
        // grandchild entries, all with the same text.
        for (int i = 0; i < 10; i++) {
            ParentEntity parent = new ParentEntity();
            parent.setGroupName(i + "");
            parent.setGroupprojectname("[+]示例售楼部");
            parent.setGroupData("24D");
            parent.setGroupStartTime("2016.8.25");
            parent.setGroupcompletiontime("2016.9.17");
            parent.setGrouppredecessors("3");
            parent.setRisklevel("高风险");
            parent.setGroupColor(this.getResources().getColor(android.R.color.black));
            ArrayList<ChildEntity> childs = new ArrayList<>();
            for (int j = 0; j < 8; j++) {
                ChildEntity child = new ChildEntity();
                // Child names combine both indexes, so parent 3, child 7 is named "3-7".
                child.setGroupName(i + "-" + j);
                child.setProject_name_child("地下室土建");
                child.setChildData("9D");
                child.setChildcompletiontime("2016.9.2");
                child.setChildstarttime("2016.8.25");
                child.setChildpredecessors("4");
                child.setChildrisklevel("低风险");
                child.setGroupColor(Color.parseColor("#ff00ff"));
                ArrayList<String> childNames = new ArrayList<>();
                ArrayList<Childchild> childchild=new ArrayList<Childchild>();
                ArrayList<Integer> childColors = new ArrayList<>();
                // The same childchild list is passed to setChildchildarray on every pass, so each
                // child ends up holding all five entries. childNames gets one label per entry,
                // giving indexes 0 to 4 for onClickPosition to read.
                for (int k = 0; k < 5; k++) {
                    Childchild childchild1=new Childchild();
                    childchild1.setChildchildname("地下室结构施工");
                    childchild1.setChildchilddata("3D");
                    childchild1.setChildchildpredecessor("4");
                    childchild1.setChildchildrisklevel("危急");
                    childchild1.setChildchildstartime("2016.9.5");
                    childchild1.setChildchildcompldata("2016.7.6");
                    childNames.add("子类第" + k + "项");
                    childColors.add(Color.parseColor("#ff00ff"));
                    childchild.add(childchild1);
                    child.setChildchildarray(childchild);
                }
                child.setChildNames(childNames);
                childs.add(child);
            }
            parent.setChilds(childs);
            parents.add(parent);
        }
        // Logs the child count of the first parent, which is always 8 here.
        System.out.println("出现的"+parents.get(0).getChilds().size());
    }

    private void initEList() {
        eList = (ExpandableListView) findViewById(R.id.jinduxiangqing);
        eList.setOnGroupExpandListener(this);
        adapter = new ParentAdapter(mContext, parents);
        eList.setAdapter(adapter);
        adapter.setOnChildTreeViewClickListener(this);
    }

    @Override
    public void onClickPosition(int parentPosition, int groupPosition, int childPosition) {
       // Walks parents, then children, then child names with the three indexes from the adapter.
       // groupPosition must be below 8 and childPosition below 5, or get throws
       // IndexOutOfBoundsException. For (2, 3, 4) this reads the name at index 4 of child "2-3".
       String childName = parents.get(parentPosition).getChilds().get(groupPosition).getChildNames().get(childPosition);
       Toast.makeText(mContext, "点击的下标为： parentPosition=" + parentPosition + "   groupPosition=" + groupPosition + "   childPosition=" + childPosition + "\n点击的是：" + childName, Toast.LENGTH_SHORT).show();
        //填充子点击跳转页面

        Intent intent=new Intent(this, progresslistdetails.class);
        // The intent carries no extras, so the opened screen is not told which item was clicked.
        startActivity(intent);
    }
    @Override
    public void onGroupExpand(int groupPosition) {
        // Collapses every group except the one just expanded, so at most one stays open. Expanding
        // group 4 collapses groups 0–3 and 5–9.
        for (int i = 0; i < parents.size(); i++) {
            if (i != groupPosition) {
                eList.collapseGroup(i);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        // Back is consumed here; every other key goes on to the superclass handling (volume and
        // the like).
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
    @Override
    public void finish() {
        // Back presses reach here through onKeyDown, so this log line also marks exits by the back
        // key.
        super.finish();
        System.out.println("finish");
    }
}

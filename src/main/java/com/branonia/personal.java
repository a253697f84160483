/*
 * Builds the personal center screen from values cached at login in ACache: name, masked phone
 * number, avatar by sex, and whether the switch-position row is shown. Server calls go through
 * OkHttpUtils with a TextCallBack, whose replies reach handleResponse, which picks a branch by
 * comparing the request URL with the HttpData addresses. The findUserInfo reply and the cached
 * login JSON are both parsed by showDate into the shared dept, positionbean and comInfo lists,
 * which showtextview and the department popup then read, so showDate has to run before either.
 * Choosing a department in the popup saves the new ids to the cache, posts the permission change
 * and refreshes the labels. Logging out posts to the logout address and, on success, opens the
 * sign-in screen and finishes the activity.
 */
package com.branonia;

import Bean.Select_company_Department_Bean;

import WelneRen.ACache;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.yongli.R;
import com.google.gson.Gson;
import com.braneNex.BaseBean;
import com.braneNex.Sign_inActivity;
import com.lzy.okhttputils.OkHttpUtils;

import data.DialogCallback;
import data.HttpData;
import data.StringInfo;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class personal extends Fragment implements View.OnClickListener {
    private String phone;

    private PercentRelativeLayout modify_password_relativeLayout;

    private PercentRelativeLayout modify_cell_phone_number_relativeLayout;
    private Button logOut_bn;
    private BaseBean baseBean;
    private PercentRelativeLayout switch_position_relativeLayout;
    private String username;
    private String deptlenght;
    private ImageView roundImage_one_border;
    private String sex;
    private PopupWindow mPopWindow;
    /**
     * Width of the switch-position row in pixels, refreshed by the pre-draw listener and used to
     * size the popup; it is 0 until the row is first drawn.
     */
    private int width;
    private String Positioof;
    private Select_company_Department_Bean select_company_department_bean;
    private String userInfoJson;
    /**
     * Departments, positions and companies from the last showDate call; null until that call.
     */
    private List<Select_company_Department_Bean.DataEntity.UserBaseInfoEntity.DeptEntity> dept;
    public List<Select_company_Department_Bean.DataEntity.UserBaseInfoEntity.PositionTitle> positionbean;
    private List<Select_company_Department_Bean.DataEntity.UserBaseInfoEntity.ComInfoEntity> comInfo;
    /**
     * The cache that every read here and every save() call uses.
     */
    private ACache mCache;
    /**
     * Company and department ids read from the cache at creation; showtextview can overwrite
     * companyIdTag with the company of the matching department.
     */
    private String companyIdTag;
    private String departmentTag;
    private TextView company_name_tv;
    private TextView department_name;
    /**
     * Id of the department last picked in the popup, kept so the AccessPermissions reply can
     * refresh the labels for it.
     */
    private String deptid;
    private String comPanyName;
    private TextView position_name_tv;
    private Intent intent;
    private Toolbar personal_tr;
    private ImageView tool_left_iv;
    private TextView tool_left_tv;
    private ImageView add_iv;
    private ImageView search_iv;
    private TextView center_tv;
    private TextView toolbar_tv;
    private TextView name;
    private TextView phonetv;
    private TextView modify_password_tv;
    ExpandableListView user_modify_password;
    ImageView imageView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so no container supplies layout parameters for the root view.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.activity_my,null);


        mCache=ACache.get(getActivity());
        companyIdTag=mCache.getAsString(StringInfo.SAVETHECOMPANYINFORMATION);
        departmentTag = mCache.getAsString(StringInfo.SAVECOMPANYDEPARTMENTID);
        // The cached login JSON is parsed later by showDate when the switch-position row is
        // tapped.
        userInfoJson = mCache.getAsString(StringInfo.SAVELOGININFOJSON);
         username = mCache.getAsString("username");
        deptlenght = mCache.getAsString("deptlenght");
         sex= mCache.getAsString("sex");
        System.out.println("得到的公司ID"+companyIdTag);
        System.out.println("得到的部门ID"+departmentTag);
        System.out.println("得到用户的JSON"+userInfoJson);
        // The request goes out before the labels below are found; its reply comes back through
        // TextCallBack to handleResponse, which fills company_name_tv, department_name and
        // position_name_tv.
        findUserInfo();

        personal_tr = (Toolbar) view.findViewById(R.id.personal_tr);
        ((AppCompatActivity)getActivity()).setSupportActionBar(personal_tr);
        this.setHasOptionsMenu(true);

        tool_left_iv = (ImageView) view.findViewById(R.id.tool_left_iv);
        tool_left_tv = (TextView) view.findViewById(R.id.tool_left_tv);
        add_iv = (ImageView) view.findViewById(R.id.add_iv);
        search_iv = (ImageView) view.findViewById(R.id.search_iv);
        center_tv = (TextView) view.findViewById(R.id.center_tv);
        toolbar_tv = (TextView) view.findViewById(R.id.toolbar_tv);


        logOut_bn=(Button)view.findViewById(R.id.logOut_bn);
        modify_password_relativeLayout=(PercentRelativeLayout)view.findViewById(R.id.modify_password_relativeLayout);
        modify_cell_phone_number_relativeLayout=(PercentRelativeLayout)view.findViewById(R.id.modify_cell_phone_number_relativeLayout);
        roundImage_one_border=(ImageView)view.findViewById(R.id.roundImage_one_border);
        // Only the value 1 swaps the avatar; any other value keeps the image from the layout.
        if(sex.equals("1")){
            roundImage_one_border.setImageResource(R.drawable.girl);
        }
        switch_position_relativeLayout=(PercentRelativeLayout)view.findViewById(R.id.switch_position_relativeLayout);
        // A value of 1 hides the switch row; INVISIBLE still keeps its space in the layout.
        if(deptlenght.equals("1")){
            switch_position_relativeLayout.setVisibility(View.INVISIBLE);
        }

         name = (TextView)view.findViewById(R.id.name);
        phonetv = (TextView)view.findViewById(R.id.phone);
        phone=mCache.getAsString("mobile");
        System.out.println(phone.substring(0,3)+"****"+phone.substring(7,phone.length()));
        // Mobile needs at least 7 characters or substring throws. For example "12345678901" is
        // shown as "123****8901".
        String maskedPhone=phone.substring(0,3)+"****"+phone.substring(7,phone.length());
        phonetv.setText(maskedPhone);
        name.setText(username);
        company_name_tv=(TextView) view.findViewById(R.id.company_name_tv);
        department_name=(TextView) view.findViewById(R.id.department_name);
        position_name_tv=(TextView)view.findViewById(R.id.position_name_tv);

        logOut_bn.setOnClickListener(this);
        modify_password_relativeLayout.setOnClickListener(this);
        modify_cell_phone_number_relativeLayout.setOnClickListener(this);
        switch_position_relativeLayout.setOnClickListener(this);
        // The listener stays registered, so width is refreshed before every draw; returning true
        // lets each draw go ahead.
        ViewTreeObserver vto = switch_position_relativeLayout.getViewTreeObserver();

        vto.addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        width = switch_position_relativeLayout.getWidth();

                        return true;
                    }
                });


        // GONE removes the unused toolbar views from the layout, leaving only the centered title.
        tool_left_iv.setVisibility(View.GONE);
        tool_left_tv.setVisibility(View.GONE);
        add_iv.setVisibility(View.GONE);
        search_iv.setVisibility(View.GONE);
        toolbar_tv.setVisibility(View.GONE);
        center_tv.setText("个人中心");

        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
        System.out.println("回到这里");
        // onResume runs again when the fragment comes back to the front, so re-reading the number
        // here shows a new one after returning from Change_Password_Activity.
        phone=mCache.getAsString("mobile");
        System.out.println(phone.substring(0,3)+"****"+phone.substring(7,phone.length()));
        String maskedPhone=phone.substring(0,3)+"****"+phone.substring(7,phone.length());
        phonetv.setText(maskedPhone);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.modify_password_relativeLayout:

                // Both rows open the same activity and differ only by the id extra: 1 from the
                // password row, 2 from the phone-number row.
                intent = new Intent(getActivity(),Change_Password_Activity.class);
                intent.putExtra("id","1");
                startActivity(intent);

                break;
            case R.id.modify_cell_phone_number_relativeLayout:

                intent = new Intent(getActivity(),Change_Password_Activity.class);
                intent.putExtra("id","2");
                startActivity(intent);
                break;

            case R.id.switch_position_relativeLayout:

               // Parsing the cached login JSON first fills dept and positionbean, which the
               // popup's adapter reads. The window is then dimmed to 0.6 until
               // popdismissbackground restores it.
               showDate(userInfoJson);
                showPopupWindowdepartment(switch_position_relativeLayout);
                backgroundAlpha(0.6f);
                break;
            case R.id.logOut_bn:
                outLoghttp();
                break;
            default:

            break;
        }

    }
    public void findUserInfo(){
        // Posts an empty JSON body; tag(this) groups the request under this fragment, and
        // handleResponse matches the reply by URL.
        OkHttpUtils.post(HttpData.findUserInfo)
                .tag(this)
                .params("param1", "paramValue1")
                .postJson("")
                .execute(new TextCallBack(getActivity(), String.class));
    }
    public void outLoghttp(){
        OkHttpUtils.post(HttpData.OutLog_interface)
                .tag(this)
                .params("param1", "paramValue1")
                .postJson("")
                .execute(new TextCallBack(getActivity(), String.class));
    }
    /**
     * Sends the chosen user and department as a JSON body; for example, userId 12 and deptId 34
     * give an object holding those two numbers under those keys.
     */
    private void AccessPermissionsHttp(int userId ,int deptId){
        HashMap<String ,Integer> params=new HashMap<>();
        params.put("userId",userId);
        params.put("deptId",deptId);
        JSONObject jsonObject=new JSONObject(params);
        System.out.println("JSON"+jsonObject.toString());
        OkHttpUtils.post(HttpData.AccessPermissions)
                .tag(this)
                .params("param1", "paramValue1")
                .postJson(jsonObject.toString())
                .execute(new TextCallBack(getActivity(), String.class));
    }
    /**
     * Adapts DialogCallback to this fragment: replies go to handleResponse, and errors run the
     * base class handling first, then handleError, which only logs.
     */
    private class TextCallBack<T> extends DialogCallback<T> {
        public TextCallBack(Activity activity, Class<T> clazz) {
            super(activity, clazz);
        }

        @Override
        public void onResponse(boolean isFromCache, T data, Request request, Response response) {
            handleResponse(isFromCache, data, request, response);
        }

        @Override
        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onError(isFromCache, call, response, e);
            handleError(isFromCache, call, response);
        }
    }
    /**
     * Each of the three blocks runs only when the request URL, as text, equals its HttpData
     * address exactly.
     */
    protected <T> void handleResponse(boolean isFromCache, T data, Request request, @Nullable Response response) {
        // data is the reply body as a String, since every request here passes String.class to
        // TextCallBack.
        String  jsonString=data.toString();
        System.out.println("返回的数据是"+jsonString);
        String urlString=""+request.url();
        if (urlString.equals(HttpData.OutLog_interface)){
            Gson gson=new Gson();
             baseBean=gson.fromJson(jsonString,BaseBean.class);
            // Error code 0000 marks success. The cache then gets loginTAg set to 1 and the literal
            // text null for the three change ids before the activity finishes.
            if (baseBean.errcode.equals("0000")){
                Intent intent=new Intent(getActivity(),Sign_inActivity.class);
                startActivity(intent);
                save("loginTAg","1");
                save("messagecenterchangeid","null");
                save("progresscenterchangeid","null");
                save("broadcastcenterchangeid","null");
                getActivity().finish();
            }else {
                System.out.println("错误");
            }
        }
        if (urlString.equals(HttpData.findUserInfo)){
            System.out.println("得到的数据");
               // The reply replaces the lists, then the labels are filled for the department id
               // read from the cache in onCreateView.
               showDate(jsonString);
            showtextview(departmentTag);
        }
        if(urlString.equals(HttpData.AccessPermissions)){
            Gson gson=new Gson();
            baseBean=gson.fromJson(jsonString,BaseBean.class);
            // On 0000 the labels are shown again for the department just picked; 9999 and any
            // other code are only logged.
            if (baseBean.errcode.equals("0000")){
                System.out.println("上传权限信息成功");
                showtextview(deptid);
            }else if(baseBean.errcode.equals("9999")){
                System.out.println("上传权限信息失败");
            }else {
                System.out.println("上传权限信息未知错误"+baseBean.errcode);
            }
        }
    }
    protected void handleError(boolean isFromCache, Call call, @Nullable Response response) {
        System.out.println("dadafaf2"+response);
    }
    /**
     * This needs showDate to have run first; the parameter hides the field of the same name. The
     * department loop comes first because it sets companyIdTag, which the company loop then
     * looks up. Where several entries match, the last one wins.
     */
    public void showtextview(String departmentTag){
        // For example, departmentTag 34 with a dept entry of id 34 and comId 5 sets that
        // department's name and makes companyIdTag 5, which the company loop below uses to show
        // the company listed under comId 5.
        for (int i=0;i<dept.size();i++){
            String deptid=""+dept.get(i).getDeptId();
            if (deptid.equals(departmentTag)){
                department_name.setText(dept.get(i).getDeptName());
                companyIdTag=""+dept.get(i).getComId();
            }

        }
        // Positions are matched by their depId against the same department id, so the label shows
        // the last matching position; if none match, the label keeps its earlier text.
        for (int i=0;i<positionbean.size();i++){
            String positionid=positionbean.get(i).depId;
            if (positionid.equals(departmentTag)){
                position_name_tv.setText(positionbean.get(i).dos);
            }
        }
        for (int i=0;i<comInfo.size();i++){
            String companyid=""+comInfo.get(i).getComId();
            if (companyIdTag.equals(companyid)){
                company_name_tv.setText(comInfo.get(i).getComName());
            }
        }
    }
    /**
     * Each call replaces all three lists with the ones under data.userBaseInfo in the given JSON.
     */
    public void showDate(String json){
        Gson gson = new Gson();
     select_company_department_bean = gson.fromJson(json,Select_company_Department_Bean.class);

        //得到列表
         comInfo =select_company_department_bean.getData().getUserBaseInfo().getComInfo();
        //得到部门
         dept =select_company_department_bean.getData().getUserBaseInfo().getDept();
        //得到职务仅限一条的
        positionbean=select_company_department_bean.getData().getUserBaseInfo().position;

    }
    private void showPopupWindowdepartment(View view) {

        // 一个自定义的布局，作为显示的内容
        View contentViewComPanyDepartment = ((LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.company_department_item, null,true);
        // Measuring with zero specs, which mean UNSPECIFIED, lets the content report its natural
        // size before the window is built.
        contentViewComPanyDepartment.measure(0, 0);

        // The popup takes 60 percent of the row's width; for example, a 1000 pixel row gives a 600
        // pixel popup. The height follows the content, and the final true makes it focusable.
        mPopWindow = new PopupWindow(contentViewComPanyDepartment, (int)(width*0.6), ViewGroup.LayoutParams.WRAP_CONTENT,true);
        //这些为了点击非PopupWindow区域，PopupWindow会消失的，如果没有下面的
        //代码的话，你会发现，当你把PopupWindow显示出来了，无论你按多少次后退键
        //PopupWindow并不会关闭，而且退不出程序，加上下述代码可以解决这个问题
        mPopWindow.setContentView(contentViewComPanyDepartment);
        //获得焦点
        mPopWindow.setFocusable(true);
        mPopWindow.setTouchable(true);
        //设置点击窗口外边窗口消失
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        // 关闭时恢复背景透明度
        mPopWindow.setOnDismissListener(new popdismissbackground());

        ListView company_department_lv=(ListView) contentViewComPanyDepartment.findViewById(R.id.company_department_lv);
        ImageView closecompanypopwind=(ImageView) contentViewComPanyDepartment.findViewById(R.id.closecompanypopwind);
        closecompanypopwind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
            }
        });
        // One row per department; getItem and getItemId just return the position.
        company_department_lv.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return dept.size();
            }
            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view =LayoutInflater.from(getActivity()).inflate(R.layout.textviewlayout,parent,false);
                TextView tv=(TextView)view.findViewById(R.id.namety);
                // Rows read as the department name, two spaces, a dash, two spaces, then the
                // position. For example, Sales with a matching position Manager reads Sales  -
                // Manager; with no match the part after the dash is empty, and with several
                // matches the last one is used.
                String deptid=""+dept.get(position).getDeptId();
                String dos="";
                for (int i=0;i<positionbean.size();i++){
                    if (deptid.equals(positionbean.get(i).depId)){
                        dos=positionbean.get(i).dos;

                    }
                }
                tv.setText(dept.get(position).getDeptName()+"  -  "+dos);
                return view;
            }
        });
        //设置listView的点击事件
        company_department_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                System.out.println("切换公司名称");
                // The rows follow dept order, so position picks the same department the row shows.
                String companyid=""+dept.get(position).getComId();
                deptid=""+dept.get(position).getDeptId();
                // These are the keys onCreateView reads, so the choice is still in effect the next
                // time this fragment is created.
                save(StringInfo.SAVECOMPANYDEPARTMENTID,deptid);
                save(StringInfo.SAVETHECOMPANYINFORMATION,companyid);
                System.out.println("公司id"+deptid+"^^^^^^^^^^^^^^^^^"+companyid);
                //跟换公司后在改变中心
                save("progresscenterchangeid","1");
                save("messagecenterchangeid","1");
                save("broadcastcenterchangeid","1");
                //发送更改权限请求
                int userId=Integer.parseInt(mCache.getAsString("userIdd"));
                int deptId=Integer.parseInt(deptid);
                System.out.println("切换后的用户id"+userId+",部门id:"+deptId);
                AccessPermissionsHttp(userId,deptId);
                //设置显示
                showtextview(deptid);
                System.out.println("传入的部门id"+deptId);
                mPopWindow.dismiss();
            }
        });
        int[] location=new int[2];
        view.getLocationOnScreen(location);
        // The popup is shown centered in the window; view only supplies the window token.
        mPopWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }
    private class popdismissbackground implements
            PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {

            backgroundAlpha(1f);
        }
    }
    /**
     * Changes the alpha of the whole activity window: 0.6 dims it while the popup is open, and 1
     * restores it on dismiss.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }
    /**
     * Writes a string to the shared ACache under the given key, replacing any earlier value the
     * cache holds for it.
     */
    public void save(String key,String value){
        mCache.put(key,value);
    }
}

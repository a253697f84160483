/*
 * Backs a ListView of broadcast posts. Each row shows the poster, text, place, time and project,
 * plus a grid of images sized by how many images the row has; the delete label shows only on rows
 * whose user id matches the cached login entry. Tapping delete posts the news id and, on a "0000"
 * reply, drops that row and redraws. Tapping the name fetches that user's profile and shows it as
 * a centred popup card with a tap-to-dial number. Both requests share one callback class, and
 * handleResponse tells the replies apart by request tag, so the context must be an Activity.
 */
package com.adapter;

import Bean.BroadcastCenter_Bean;
import Bean.FindCharacterInformation_Bean;
import Bean.Message_Login;

import WelneRen.ACache;
import WelneRen.MyGridView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.yongli.R;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import data.DialogCallback;
import data.HttpData;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class Broadcastadapter extends BaseAdapter {
    private Context context;
    private int width;
    private ImageLoader loader;
    private int num;
    /**
     * Chooses the branch taken in getView and is passed on to every row's grid adapter.
     */
    private int Typ;//接口类型
    private ACache mCache;
    /**
     * Written when a delete label is tapped and read only when the delete reply arrives, to choose
     * which index to remove. It therefore holds the position of the most recently tapped row.
     */
    private int deletePosition;//要删除的item的位置
    private PopupWindow popupWindow;
    private PopupWindow titlePopup;
    /**
     * Used only as the anchor for showAtLocation, so the person card is centred in the window that
     * holds this list.
     */
    private ListView broadcast_center_pullableListView;//显示的listview
    /**
     * Held by reference, not copied, so the removal in handleResponse also changes the caller's
     * list.
     */
    private List<BroadcastCenter_Bean.DataEntity.DataEntity1> broadcastCenter_Bean_datalist;
    /**
     * A null list is accepted and shows as zero rows. width is the value all grid sizes and the
     * popup width are computed from. context is later cast to Activity for requests and window
     * dimming.
     */
    public Broadcastadapter(Context context, List<BroadcastCenter_Bean.DataEntity.DataEntity1> broadcastCenter_Bean_datalist, int width, ImageLoader loader, int Typ, ListView broadcast_center_pullableListView) {
        this.context = context;
        this.Typ = Typ;
        this.broadcast_center_pullableListView =broadcast_center_pullableListView;
        mCache = ACache.get(context);
        if (broadcastCenter_Bean_datalist == null){
            num = 0;
        }else {
            num = broadcastCenter_Bean_datalist.size();
        }
        this.width = width;
        this.broadcastCenter_Bean_datalist = broadcastCenter_Bean_datalist;
        this.loader = loader;
    }
    @Override
    public int getCount() {
        // Reads the list directly on each call, so after a removal plus notifyDataSetChanged the
        // row count drops at once.
        return broadcastCenter_Bean_datalist == null ? 0 : broadcastCenter_Bean_datalist.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the bean, so callers index
        // broadcastCenter_Bean_datalist themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView( final int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row and ignores convertView. The delete label is only ever
        // set to GONE, never back to VISIBLE, so a recycled view could otherwise keep a hidden
        // label from an earlier row.
        if (Typ == 1){
            convertView = LayoutInflater.from(context).inflate(R.layout.bobao_item,parent,false);
            TextView delete_tv = (TextView) convertView.findViewById(R.id.delete_tv);
            TextView bobao_weizhi_tv = (TextView)convertView.findViewById(R.id.bobao_weizhi_tv);
            final TextView progName_tv = (TextView) convertView.findViewById(R.id.progName_tv);
            final TextView username_tv = (TextView) convertView.findViewById(R.id.username_tv);
            // The listener keeps the bound position and reads the list when tapped, so it sends
            // the user id of whatever entry holds that index at click time.
            username_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    findPeopleInfo(broadcastCenter_Bean_datalist.get(position).getUserId());
                }
            });
            username_tv.setText(broadcastCenter_Bean_datalist.get(position).getUserName());
            progName_tv.setText(broadcastCenter_Bean_datalist.get(position).getNewsContext());
            bobao_weizhi_tv.setText(broadcastCenter_Bean_datalist.get(position).getNewsAddr());
            // The cache entry under "userName" is compared with the row's userId as text. The
            // delete label stays visible only when they match (a missing entry matches no row).
            String useid = mCache.getAsString("userName");
            System.out.println("用户登陆id"+useid);
            System.out.println("列表id"+broadcastCenter_Bean_datalist.get(position).getUserId());
            if (!(""+broadcastCenter_Bean_datalist.get(position).getUserId()).equals(useid)){
                delete_tv.setVisibility(View.GONE);
            }
            TextView prjcname_tv = (TextView) convertView.findViewById(R.id.prjcname_tv);
            TextView newTime_tv = (TextView) convertView.findViewById(R.id.newTime_tv);
            newTime_tv.setText(broadcastCenter_Bean_datalist.get(position).getNewsTimeString());//时间
            prjcname_tv.setText(broadcastCenter_Bean_datalist.get(position).getProjName());//项目名称
            // The row is not removed here. Removal waits for the server's success reply, and
            // deletePosition tells handleResponse which index to drop.
            delete_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("列表项点击成功");
                    deletePosition = position;
                    DeleteHttp(broadcastCenter_Bean_datalist.get(position).getNewsId());
                }
            });
            MyGridView bobao_item_gv = (MyGridView) convertView.findViewById(R.id.gridview);
            // Size and column count follow the row's own image count, with integer division on width. For width
            // 1080 the sizes are as follows. One image gives 490x490 in 1 column. Two give 480x230
            // in 2 columns. Three give 930x230 in 3 columns. Four give 480x480 in 2 columns. Five
            // or six give 930x460. Anything else, including 0, gives 930x690 in 3 columns.
            switch (broadcastCenter_Bean_datalist.get(position).images.size()) {
                case 1:
                    LinearLayout.LayoutParams linearParams1 = new LinearLayout.LayoutParams(width / 2 - 50
                            , width / 2 - 50);
                    bobao_item_gv.setLayoutParams(linearParams1);
                    bobao_item_gv.setNumColumns(1);
                    break;
                case 2:
                    LinearLayout.LayoutParams linearParams2 = new LinearLayout.LayoutParams(
                            ((width / 4) - 30) * 2, (width / 4) - 40);
                    bobao_item_gv.setLayoutParams(linearParams2);
                    bobao_item_gv.setNumColumns(2);
                    break;
                case 3:
                    LinearLayout.LayoutParams linearParams3 = new LinearLayout.LayoutParams(
                            ((width / 3) - 50) * 3, (width / 4) - 40);
                    bobao_item_gv.setLayoutParams(linearParams3);
                    bobao_item_gv.setNumColumns(3);
                    break;
                case 4:
                    LinearLayout.LayoutParams linearParams4 = new LinearLayout.LayoutParams(
                            ((width / 4) - 30) * 2, ((width / 4) - 30) * 2);
                    bobao_item_gv.setLayoutParams(linearParams4);
                    bobao_item_gv.setNumColumns(2);
                    break;
                case 5:
                    LinearLayout.LayoutParams linearParams5 = new LinearLayout.LayoutParams(
                            ((width / 3) - 50) * 3, ((width / 4) - 40) * 2);
                    bobao_item_gv.setLayoutParams(linearParams5);
                    bobao_item_gv.setNumColumns(3);
                    break;
                case 6:
                    LinearLayout.LayoutParams linearParams6 = new LinearLayout.LayoutParams(
                            ((width / 3) - 50) * 3, ((width / 4) - 40) * 2);
                    bobao_item_gv.setLayoutParams(linearParams6);
                    bobao_item_gv.setNumColumns(3);
                    break;
                default:
                    LinearLayout.LayoutParams linearParams7 = new LinearLayout.LayoutParams(
                            ((width / 3) - 50) * 3, ((width / 4) - 40) * 3);
                    bobao_item_gv.setLayoutParams(linearParams7);
                    bobao_item_gv.setNumColumns(3);
                    break;
            }
            // A 10 gap between cells in both directions is added on top of the size chosen above.
            bobao_item_gv.setHorizontalSpacing(10);
            bobao_item_gv.setVerticalSpacing(10);
            // Each row gets its own grid adapter over that row's images list, fed with the same
            // width, loader and Typ as this adapter.
            bobao_item_gv.setAdapter(new BroadcastItemGridGridViewAdapter(context, broadcastCenter_Bean_datalist.get(position).images, 1, width,loader,Typ));
        }else{
            convertView = LayoutInflater.from(context).inflate(R.layout.bobao_item,parent,false);
            TextView delete_tv = (TextView) convertView.findViewById(R.id.delete_tv);
            TextView bobao_weizhi_tv = (TextView)convertView.findViewById(R.id.bobao_weizhi_tv);
            final TextView progName_tv = (TextView) convertView.findViewById(R.id.progName_tv);
            final TextView username_tv = (TextView) convertView.findViewById(R.id.username_tv);
            username_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    findPeopleInfo(broadcastCenter_Bean_datalist.get(position).getUserId());
                }
            });
            username_tv.setText(broadcastCenter_Bean_datalist.get(position).getUserName());
            progName_tv.setText(broadcastCenter_Bean_datalist.get(position).getNewsContext());
            bobao_weizhi_tv.setText(broadcastCenter_Bean_datalist.get(position).getNewsAddr());
            String useid = mCache.getAsString("userName");
            System.out.println("用户登陆id"+useid);
            System.out.println("列表id"+broadcastCenter_Bean_datalist.get(position).getUserId());
            if (!(""+broadcastCenter_Bean_datalist.get(position).getUserId()).equals(useid)){
                delete_tv.setVisibility(View.GONE);
            }
            TextView prjcname_tv = (TextView) convertView.findViewById(R.id.prjcname_tv);
            TextView newTime_tv = (TextView) convertView.findViewById(R.id.newTime_tv);
            newTime_tv.setText(broadcastCenter_Bean_datalist.get(position).getNewsTimeString());//时间
            prjcname_tv.setText(broadcastCenter_Bean_datalist.get(position).getProjName());//项目名称
            delete_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("列表项点击成功");
                    deletePosition = position;
                    DeleteHttp(broadcastCenter_Bean_datalist.get(position).getNewsId());
                }
            });
            MyGridView bobao_item_gv = (MyGridView) convertView.findViewById(R.id.gridview);
            // Same size and column table as the Typ 1 branch, keyed on this row's image count.
            switch (broadcastCenter_Bean_datalist.get(position).images.size()) {
                case 1:
                    LinearLayout.LayoutParams linearParams1 = new LinearLayout.LayoutParams(width / 2 - 50
                            , width / 2 - 50);
                    bobao_item_gv.setLayoutParams(linearParams1);
                    bobao_item_gv.setNumColumns(1);
                    break;
                case 2:
                    LinearLayout.LayoutParams linearParams2 = new LinearLayout.LayoutParams(
                            ((width / 4) - 30) * 2, (width / 4) - 40);
                    bobao_item_gv.setLayoutParams(linearParams2);
                    bobao_item_gv.setNumColumns(2);
                    break;
                case 3:
                    LinearLayout.LayoutParams linearParams3 = new LinearLayout.LayoutParams(
                            ((width / 3) - 50) * 3, (width / 4) - 40);
                    bobao_item_gv.setLayoutParams(linearParams3);
                    bobao_item_gv.setNumColumns(3);
                    break;
                case 4:
                    LinearLayout.LayoutParams linearParams4 = new LinearLayout.LayoutParams(
                            ((width / 4) - 30) * 2, ((width / 4) - 30) * 2);
                    bobao_item_gv.setLayoutParams(linearParams4);
                    bobao_item_gv.setNumColumns(2);
                    break;
                case 5:
                    LinearLayout.LayoutParams linearParams5 = new LinearLayout.LayoutParams(
                            ((width / 3) - 50) * 3, ((width / 4) - 40) * 2);
                    bobao_item_gv.setLayoutParams(linearParams5);
                    bobao_item_gv.setNumColumns(3);
                    break;
                case 6:
                    LinearLayout.LayoutParams linearParams6 = new LinearLayout.LayoutParams(
                            ((width / 3) - 50) * 3, ((width / 4) - 40) * 2);
                    bobao_item_gv.setLayoutParams(linearParams6);
                    bobao_item_gv.setNumColumns(3);
                    break;
                default:
                    LinearLayout.LayoutParams linearParams7 = new LinearLayout.LayoutParams(
                            ((width / 3) - 50) * 3, ((width / 4) - 40) * 3);
                    bobao_item_gv.setLayoutParams(linearParams7);
                    bobao_item_gv.setNumColumns(3);
                    break;
            }
            bobao_item_gv.setHorizontalSpacing(10);
            bobao_item_gv.setVerticalSpacing(10);
            bobao_item_gv.setAdapter(new BroadcastItemGridGridViewAdapter(context, broadcastCenter_Bean_datalist.get(position).images, 1, width,loader,Typ));
        }
        return convertView;
    }
    /**
     * Sends one delete request for a news id. The visible result happens later, in handleResponse,
     * and only if the server reports success.
     */
    public void DeleteHttp(int id) {
        final HashMap<String,Object> params = new HashMap<String,Object>();
        params.put("newsId",id);
        // The map becomes a JSON body such as {"newsId":42}, which is posted with postJson.
        final JSONObject jsonObject = new JSONObject(params);
        System.out.println("JSON"+jsonObject.toString());
        // The "delete" tag is the only thing handleResponse uses to recognise this reply, so it
        // must match the string checked there.
        OkHttpUtils.post(HttpData.deleteBroadcastList)
                .tag("delete")
                .params("param1", "paramValue1")
                .postJson(jsonObject.toString())
                .execute(new TextCallBack((Activity) context, String.class));
    }
    /**
     * Requests one user's profile by id. The reply is routed by the "findpeople" tag to the card
     * popup.
     */
    public void findPeopleInfo(int id) {
        final HashMap<String,Object> params = new HashMap<String,Object>();
        // Produces a body such as {"userId":42}.
        params.put("userId",id);
        final JSONObject jsonObject = new JSONObject(params);
        System.out.println("JSON"+jsonObject.toString());
        OkHttpUtils.post(HttpData.pepleFinduri)
                .tag("findpeople")
                .params("param1", "paramValue1")
                .postJson(jsonObject.toString())
                .execute(new TextCallBack((Activity) context, String.class));
    }
    /**
     * Shared by both requests. It forwards successes to handleResponse and errors to handleError,
     * keeping the routing logic in the adapter.
     */
    private class TextCallBack<T> extends DialogCallback<T> {
        public TextCallBack(Activity activity, Class<T> clazz) {
            super(activity, clazz);
        }

        @Override
        public void onResponse(boolean isFromCache, T t, Request request, Response response) {
            // Cached and network replies are handled alike, since isFromCache is only passed
            // along.
            handleResponse(isFromCache, t, request, response);
        }

        @Override
        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            // The base class handles the error first, then the adapter's own handler runs.
            super.onError(isFromCache, call, response, e);
            handleError(isFromCache, call, response);
        }
    }
    /**
     * Dispatches on the request tag. A "delete" reply may remove a row, a "findpeople" reply opens
     * the card, and any other tag is ignored.
     */
    protected <T> void handleResponse(boolean isFromCache, T t, Request request, @Nullable Response response) {
        String jsonString = t.toString();
        String url = "" + request.url();
        // The tag is turned into text by concatenation, so a missing tag becomes "null" and
        // matches neither branch.
        String typelist = "" + request.tag();
        Gson gson = new Gson();
        if (typelist.equals("delete")){//删除广播列表
            System.out.println("删除项目："+jsonString);
            Message_Login message_login = gson.fromJson(jsonString,Message_Login.class);
            // Only errcode "0000" removes the row. Any other code just logs, and the list stays as
            // it was.
            if (message_login.errcode.equals("0000")){
                // This is remove(int), so the entry at index deletePosition is dropped rather than a
                // matching object. The list then shrinks by one.
                broadcastCenter_Bean_datalist.remove(deletePosition);
                // Kept in step with the list after the removal.
                num = broadcastCenter_Bean_datalist.size();
                // Makes the ListView call getCount and getView again. Rows after the removed one
                // shift up one position and are rebound with their new indices.
                notifyDataSetChanged();
            }else{
                System.out.println("删除失败");
            }
        }else if(typelist.equals("findpeople")) {
            System.out.println("查找人的信息："+jsonString);
            // The whole reply is parsed into the profile bean and handed straight to the card
            // popup.
            final FindCharacterInformation_Bean findCharacterInformation_bean = gson.fromJson(jsonString, FindCharacterInformation_Bean.class);
            showPersonCardPopwindow(findCharacterInformation_bean);
        }
    }
    /**
     * Only logs. After a failed delete the row stays, and deletePosition keeps its last value
     * until the next tap.
     */
    protected void handleError(boolean isFromCache, Call call, @Nullable Response response) {
        System.out.println("删除项目出错" + response);

    }
    /**
     * These view fields are reassigned each time a card is shown, so they always point into the
     * newest popup.
     */
    private TextView chang_NameTvTitle, changetypeTvTitle, AffectNumberdaysTvTitle,reasonTag,changeNameTv;
    private TextView changetypeTv, AffectNumberdaysTv, reasonDayTv,confirmTv,checkattachmentTag;
    private ListView checkattachLv;
    private LinearLayout phonenumberlay;
    private TextView phonenumber;//电话号码
    private ImageView closechangnotifipop;//关闭
    /**
     * Refers to the most recently shown card. The phone, close and confirm listeners all dismiss
     * through this field.
     */
    private PopupWindow mPopWindow;
    //显示名片
    public void showPersonCardPopwindow(FindCharacterInformation_Bean findCharacterInformation_bean) {
        View view = LayoutInflater.from(context).inflate(R.layout.changenotificationpopwindow, null);
        // Measuring with UNSPECIFIED lets the content size itself before the popup is created at a
        // fixed width.
        view.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);

        // The width is 70% of width, cut to int; for 1080 that gives 756. The height wraps the
        // content. Passing true makes the popup focusable.
        mPopWindow = new PopupWindow(view, (int) (width * 0.7), ViewGroup.LayoutParams.WRAP_CONTENT, true);

        chang_NameTvTitle = (TextView) view.findViewById(R.id.chang_NameTvTitle);
        // The four title labels are replaced with name, job, department and company captions.
        chang_NameTvTitle.setText("姓 名：");
        changetypeTvTitle = (TextView) view.findViewById(R.id.changetypeTvTitle);
        changetypeTvTitle.setText("职 务：");
        AffectNumberdaysTvTitle = (TextView) view.findViewById(R.id.AffectNumberdaysTvTitle);
        AffectNumberdaysTvTitle.setText("部 门：");
        reasonTag = (TextView) view.findViewById(R.id.reasonTag);
        reasonTag.setText("公 司：");
        phonenumberlay = (LinearLayout) view.findViewById(R.id.phonenumberlay);
        // The phone row is shown and the attachment caption and list are hidden, which turns the
        // notification layout into a contact card.
        phonenumberlay.setVisibility(View.VISIBLE);
        checkattachmentTag = (TextView) view.findViewById(R.id.checkattachmentTag);
        checkattachmentTag.setVisibility(View.GONE);
        checkattachLv = (ListView) view.findViewById(R.id.checkattachLv);
        checkattachLv.setVisibility(View.GONE);
        changeNameTv = (TextView) view.findViewById(R.id.changeNameTv);
        // The profile sits two levels deep, under getData().getData(), for each of the name, job,
        // department, company and phone fields.
        changeNameTv.setText(findCharacterInformation_bean.getData().getData().getName());
        changetypeTv = (TextView) view.findViewById(R.id.changetypeTv);
        changetypeTv.setText(findCharacterInformation_bean.getData().getData().getJob());
        AffectNumberdaysTv = (TextView) view.findViewById(R.id.AffectNumberdaysTv);
        AffectNumberdaysTv.setText(findCharacterInformation_bean.getData().getData().getDepName());
        reasonDayTv = (TextView) view.findViewById(R.id.reasonDayTv);
        reasonDayTv.setText(findCharacterInformation_bean.getData().getData().getCompanyName());
        phonenumber = (TextView) view.findViewById(R.id.phonenumber);
        phonenumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);//20sp
        phonenumber.setTextColor(Color.rgb(267, 110, 238));
        phonenumber.setText(findCharacterInformation_bean.getData().getData().getPhone());//电话
        phonenumber.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // 用intent启动拨打电话
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // Reads the number back from the view, so the number shown is exactly the one
                // dialled.
                String num = phonenumber.getText().toString();
                intent.setData(Uri.parse("tel:" + num));
                context.startActivity(intent);
                mPopWindow.dismiss();
            }
        });
        confirmTv = (TextView) view.findViewById(R.id.confirmTv);
        confirmTv.setVisibility(View.GONE);

        closechangnotifipop = (ImageView) view.findViewById(R.id.closechangnotifipop);
        // INVISIBLE keeps the icon's space in the layout but the icon takes no taps. The card then
        // closes by a touch outside it or by dialling.
        closechangnotifipop.setVisibility(View.INVISIBLE);
        closechangnotifipop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopWindow.dismiss();
            }
        });
        // Restoring the alpha in the dismiss listener undoes the dimming however the card is
        // closed.
        mPopWindow.setOnDismissListener(new popdismissbackground());
        mPopWindow.setFocusable(true);
        mPopWindow.setTouchable(true);
        mPopWindow.setOutsideTouchable(true);
        // A non-null background together with outside-touchable lets a touch outside the card
        // dismiss it.
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.showAtLocation(broadcast_center_pullableListView, Gravity.CENTER, 0, 0);
        // Dims only after the popup is shown. The dismiss listener set above brings the alpha back
        // to 1.
        backgroundAlpha(0.6f);
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopWindow.dismiss();
            }
        });
    }

    private class popdismissbackground implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }
    //设置窗体透明度
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) context).getWindow()
                .getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) context).getWindow().setAttributes(lp);
    }
}

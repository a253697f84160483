/*
 * A fragment that shows the message center: a pull-to-refresh list of messages that can show
 * either all messages or only unread ones. Every request goes through TextCallBack, and
 * handleResponse and handleError pick a branch by comparing the request URL with HttpData
 * constants and the request tag with "upRefresh" or "downLoad". Tag picks which endpoint the next
 * request uses, num tracks the page, and listTag records which endpoint filled Messagedatalist.
 * Clicking a row marks it read and then opens a news screen or fetches a change notification and
 * shows it in a popup. Unread totals and a few other strings are posted on a private EventBus to
 * the host activity.
 */
package com.ZalleTor;

import Bean.ChangeManagement_Bean;
import Bean.MessageCenter_List_Bean;

import WelneRen.PullToRefreshLayout;
import WelneRen.PullableListView;
import WelneRen.TitlePopup;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.adapter.MessageCenterRecycleAdapter;
import com.example.yongli.R;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;

import data.DialogCallback;
import data.HttpData;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class Messagecenter extends Fragment {
	boolean isload=false;
	private PullToRefreshLayout messagecenter_refresh_view;
	private Toolbar messagecenter_tr;
	private ImageView tool_left_iv;
	private ImageView search_iv;
	private ImageView add_iv;
	private TextView tool_left_tv;
	private TextView center_tv;
	private TextView toolbar_tv;
	private PopupWindow popupWindow;
	private PullableListView message_center_pullablelistview;
	private MessageCenter_List_Bean messageCenter_list_bean;
	private MessageCenter_List_Bean messageCenter_list_beannew;
	/**
	 * The rows on screen. It is replaced on each "upRefresh" reply and appended to on each
	 * "downLoad" reply, and onItemClick reads it by list position.
	 */
	private ArrayList<MessageCenter_List_Bean.Data.Messagedata> Messagedatalist;
	private ArrayList<MessageCenter_List_Bean.Data.Messagedata> Messagedatalistnew;
	private MessageAdapter messageAdapter;
	/**
	 * The page number last requested. Load more pre-increments it, a successful refresh resets it
	 * to 1, and a failed load more decrements it.
	 */
	private int num = 1;
	/**
	 * Filter for the next request: "1" sends requests to messListquery, and any other value sends
	 * them to massageInformation.
	 */
	private String Tag = "";
	// The Tag of the list shown: it follows the reply that filled Messagedatalist, not the filter
	// chosen since.
	private String listTag = "";
	/**
	 * Ids sent to tagRead. Each row click builds a new one-element list.
	 */
	private ArrayList<Integer> Tagid;
	private PopupWindow titlePopup;
	private LinearLayout changnotificationpopwindow;
	private PopupWindow mPopWindow;
	private ImageView closechangnotifipop;
	private TextView changeNameTv;
	private TextView changetypeTv;
	private TextView AffectNumberdaysTv;
	private TextView reasonDayTv;
	private TextView confirmTv;
	private ListView checkattachLv;
	private String notReadTotal;
	/**
	 * Screen width in pixels, passed to each new MessageAdapter.
	 */
	private int width;
	MessageCenterRecycleAdapter recycleAdapter;
	private EventBus eventBus;
	private ListView  mListView ;

	public Messagecenter() {
		setHasOptionsMenu(true);
		// A separate EventBus instance rather than the default one, so posts reach only
		// subscribers registered on it. onCreateView registers the host activity and
		// onDestroyView unregisters it.
		eventBus = new de.greenrobot.event.EventBus();
	}

	/**
	 * Calls init before any click listener exists, so titlePopup is never null when the left icon
	 * is first tapped. The host must be an AppCompatActivity, because of the cast before
	 * setSupportActionBar.
	 */
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.fragment_messagecenter, null);
		init();

		if (getActivity() != null) {// 注册
			// The host activity, not this fragment, is the subscriber, so every post in this class
			// reaches the activity. onDestroyView undoes this, which keeps one registration for
			// each created view.
			eventBus.register(getActivity());
		}
		WindowManager wm = getActivity().getWindowManager();
		width = wm.getDefaultDisplay().getWidth();
		messagecenter_tr = (Toolbar) view.findViewById(R.id.messagecenter_tr);
		AppCompatActivity activity = (AppCompatActivity) getActivity();
		// 设置actionbar的支持
		activity.setSupportActionBar(messagecenter_tr);
		setHasOptionsMenu(true);
		tool_left_iv = (ImageView) view.findViewById(R.id.tool_left_iv);
		tool_left_tv = (TextView) view.findViewById(R.id.tool_left_tv);
		add_iv = (ImageView) view.findViewById(R.id.add_iv);
		search_iv = (ImageView) view.findViewById(R.id.search_iv);
		center_tv = (TextView) view.findViewById(R.id.center_tv);
		toolbar_tv = (TextView) view.findViewById(R.id.toolbar_tv);
		search_iv.setVisibility(View.INVISIBLE);
		search_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		messagecenter_refresh_view = (PullToRefreshLayout) view
				.findViewById(R.id.messagecenter_refresh_view);

		message_center_pullablelistview = (PullableListView) view
				.findViewById(R.id.message_center_pullablelistview);
		message_center_pullablelistview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Integer.parseInt assumes the row id is a decimal string.
						Tagid = new ArrayList<>();
						Tagid.add(Integer
								.parseInt(Messagedatalist.get(position).id));
						// The read request is sent only for unread rows, and the local flag is set
						// at once so a second click does not send it again.
						if (Messagedatalist.get(position).isRead == 0) {// 说明是未读
							System.out.println("未读的值"
									+ Integer.parseInt(Messagedatalist.get(
											position).id));
							tagRead(Tagid);
							Messagedatalist.get(position).isRead = 1;
						}
						// getChildAt counts only the visible children, so the clicked position is
						// shifted by the first visible one. For example, position 12 with first
						// visible 10 gives child 2.
						TextView tv=(TextView)message_center_pullablelistview.getChildAt(position-message_center_pullablelistview.getFirstVisiblePosition()).findViewById(R.id.unread);
						
						tv.setVisibility(View.INVISIBLE);
						
						// The unread list and the full list carry the type and target id in
						// different fields (msgType/unionType versus type/unionId). This branch
						// follows the Tag that loaded Messagedatalist.
						if (listTag.equals("1")) {// Tag 等于1时显示的是未读消息
							// Types "1" and "2" do nothing, "3" opens the news screen with the
							// target id as a string extra, "4" fetches a change notification, and
							// any other type posts "ky" to the activity.
							switch (Messagedatalist.get(position).msgType) {
							case "1":
								break;
							case "2":
								break;
							case "3":// 新闻
							{
								Intent intent = new Intent(getActivity(),
										NewsBroadcastCenter.class);
								System.out.println("unionId"
										+ Messagedatalist.get(position).unionType);
								intent.putExtra("newid",
										Messagedatalist.get(position).unionType
												+ "");
								startActivity(intent);
							}
								break;
							case "4":// 变更通知
								ChangeManagementHttp(Messagedatalist
										.get(position).unionType);
								break;
							default:
								eventBus.post("ky");
								break;

							}

						} else {
							switch (Messagedatalist.get(position).type) {
							case "1":

								break;
							case "2":

								break;
							case "3":// 新闻跳转
							{
								Intent intent = new Intent(getActivity(),
										NewsBroadcastCenter.class);
								System.out.println("unionId"
										+ Messagedatalist.get(position).unionId);
								intent.putExtra("newid",
										Messagedatalist.get(position).unionId
												+ "");
								startActivity(intent);
							}
								break;
							case "4":// 变更通知跳转
								ChangeManagementHttp(Messagedatalist.get(
										position).unionId);

								break;
							default:
								eventBus.post("ky");
								break;

							}

						}

					}
				});

		startAutoRefresh();
		setAfterMessage();
		center_tv.setText("消息中心");
		add_iv.setVisibility(View.GONE);
		tool_left_tv.setVisibility(View.GONE);
		toolbar_tv.setVisibility(View.GONE);

		// titlePopup starts as the TitlePopup built in init, and each time it opens
		// showtitlepopwindow replaces it with a new PopupWindow. Tapping while it is showing
		// closes it instead.
		tool_left_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 打开popuwindow 全部和未读
				System.out.println("titlePopup的状态"+titlePopup.isShowing());
				if (titlePopup.isShowing()) {
					titlePopup.dismiss();
				} else {
					showtitlepopwindow(v);
				}

			}

		});
		return view;

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		eventBus.unregister(getActivity());
	}

	/**
	 * A pull-down refresh reloads page 1 through createHttpThread, and a pull-up appends the next
	 * page through loadMore.
	 */
	protected void setAfterMessage() {

		messagecenter_refresh_view
				.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh(
							PullToRefreshLayout pullToRefreshLayout) {
						// 下拉刷新操作
						createHttpThread();

					}

					@Override
					public void onLoadMore(
							PullToRefreshLayout pullToRefreshLayout) {
						// 加载操作

						loadMore();

					}
				});

	}

	public void startAutoRefresh() {
		messagecenter_refresh_view.autoRefresh();
	}

	private void init() {
		titlePopup = new TitlePopup(getActivity(), ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Always asks for page 1 and tags the request "upRefresh", so handleResponse replaces the list
	 * rather than appending to it. Tag is read at send time, which is how a filter change from the
	 * title popup takes effect.
	 */
	public void createHttpThread() {

		HashMap<String, Object> params = new HashMap<>();
		params.put("pageNum", 1);
		JSONObject jsonObject = new JSONObject(params);
		System.out.println("JSON" + jsonObject.toString());
		if (Tag.equals("1")) {
			OkHttpUtils.post(HttpData.messListquery).tag("upRefresh")
					.params("param1", "paramValue1")
					.postJson(jsonObject.toString()).execute(
							new TextCallBack(getActivity(), String.class));

		} else {

			OkHttpUtils.post(HttpData.massageInformation).tag("upRefresh")
					.params("param1", "paramValue1")
					.postJson(jsonObject.toString()).execute(
							new TextCallBack(getActivity(), String.class));

		}

	}

	private void loadMore() {
		if (messageAdapter == null) { // no list yet (the refresh failed): load page 1 instead
			createHttpThread();
			return;
		}
		// The two branches differ only in the endpoint. Both tag the request "downLoad", so the
		// reply is appended through refresgdata.
		if (Tag.equals("1")) {
			HashMap<String, Object> params = new HashMap<>();
			// Pre-increment: after num is reset to 1 (by a refresh reply), the first load more asks for page 2.
			params.put("pageNum", ++num);
			JSONObject jsonObject = new JSONObject(params);
			System.out.println("JSON" + jsonObject.toString());
			OkHttpUtils.post(HttpData.messListquery).tag("downLoad")
					.params("param1", "paramValue1")
					.postJson(jsonObject.toString())
					.execute(new TextCallBack(getActivity(), String.class));
		} else {
			HashMap<String, Object> params = new HashMap<>();
			params.put("pageNum", ++num);
			JSONObject jsonObject = new JSONObject(params);
			System.out.println("JSON" + jsonObject.toString());
			OkHttpUtils.post(HttpData.massageInformation).tag("downLoad")
					.params("param1", "paramValue1")
					.postJson(jsonObject.toString())
					.execute(new TextCallBack(getActivity(), String.class));
		}

	}

	/**
	 * Tagged "upRefresh" like a list refresh, but handleResponse checks the URL first, so the
	 * reply opens the change popup and leaves the list alone.
	 */
	public void ChangeManagementHttp(int changeId) {
		// Param请求封装
		HashMap<String, Object> params = new HashMap<>();
		params.put("changeId", changeId);
		JSONObject jsonObject = new JSONObject(params);
		System.out.println("JSON" + jsonObject.toString());

		OkHttpUtils.post(HttpData.ChangeManagement)
				.tag("upRefresh")
				.params("param1", "paramValue1")
				.postJson(jsonObject.toString())
				.execute(new TextCallBack(getActivity(), String.class));

	}

	/**
	 * The body is built by hashMapToJson. For ids [5] it is {'ids':[5]}, and jsonObject is only
	 * printed.
	 */
	private void tagRead(List<Integer> lists) {
		// Param请求封装
		HashMap<String, List<Integer>> params = new HashMap<>();
		params.put("ids", lists);
		JSONObject jsonObject = new JSONObject(params);
		System.out.println("JSON" + jsonObject.toString());
		OkHttpUtils.post(HttpData.tagunread)
				.tag("upRefresh")
				.params("param1", "paramValue1")
				.postJson(hashMapToJson(params))
				.execute(new TextCallBack(getActivity(), String.class));

	}

	/**
	 * Builds text by concatenating 'key': followed by value.toString() for each entry. Values are
	 * not quoted or escaped, so a List value appears as [a, b]. The map needs at least one entry:
	 * with none, lastIndexOf returns -1 and substring(0, -1) throws.
	 */
	public static String hashMapToJson(HashMap map) { // map转json
		String string = "{";
		for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			string += "\'" + e.getKey() + "\':";
			string += e.getValue() + ",";
		}
		// Cuts the text at the last comma, which removes the trailing separator added after the
		// final entry.
		string = string.substring(0, string.lastIndexOf(","));
		string += "}";
		return string;
	}

	/**
	 * Every request in this class uses this callback with String.class, so t reaches
	 * handleResponse as the raw response text.
	 */
	private class TextCallBack<T> extends DialogCallback<T> {

		public TextCallBack(Activity activity, Class<T> clazz) {
			super(activity, clazz);
			
		}

		@Override
		public void onResponse(boolean isFromCache, T t, Request request,
				Response response) {
			handleResponse(isFromCache, t, request, response);

		}

		@Override
		public void onError(boolean isFromCache, Call call,
				@Nullable Response response, @Nullable Exception e) {
			// The parent class's error handling runs first, and then handleError resets the pull
			// layout's state for list requests.
			super.onError(isFromCache, call, response, e);
			handleError(isFromCache, call, response);
		}

	}

	/**
	 * Dispatch is by exact string match of request.url() against the HttpData constants, and then
	 * by the tag set when the request was sent. A URL that matches no constant is ignored.
	 */
	protected <T> void handleResponse(boolean isFromCache, T t,
			Request request, @Nullable Response response) {

		String s = t.toString();
		String url = request.url() + "";
		System.out.println("消息页接口传过来的：" + s);
		System.out.println("消息接口请求码" + request.url());
		String tag = request.tag() + "";
		// 全部消息返回的数据
		if (url.equals(HttpData.massageInformation)) {
			// 消息
			Gson gson = new Gson();
			if (tag.equals("upRefresh")) {
				messageCenter_list_bean = gson.fromJson(s,
						MessageCenter_List_Bean.class);
				notReadTotal = messageCenter_list_bean.data.notReadTotal;
				// The unread total is posted as a string. Concatenating with "" turns a null total
				// into "null".
				eventBus.post(""+notReadTotal);
				
				Messagedatalist = messageCenter_list_bean.data.data;
				// Page numbering restarts with this list, and listTag is set to "" here and to "1"
				// in the unread branch so that row clicks read the fields of the list that
				// actually arrived.
				num = 1;
				listTag = "";
				UpdatethedataAdapter();
				messagecenter_refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
			}

			// Appends the new page to the current list. If no refresh has ever built the list,
			// refresgdata has nothing to append to.
			if (tag.equals("downLoad")) {
				System.out.println("downLoaddownLoad");
				messageCenter_list_bean = gson.fromJson(s,
						MessageCenter_List_Bean.class);
				Messagedatalistnew = messageCenter_list_bean.data.data;
				refresgdata();
				messagecenter_refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}

			// Runs after either branch. After a load more it fires only if the existing list is
			// still empty, so an empty later page shows nothing.
			if (Messagedatalist == null || Messagedatalist.size() == 0) {
				System.out.println("长度为1" + (Messagedatalist == null ? 0 : Messagedatalist.size()));

				System.out.println("暂无数据1");

				Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_SHORT).show();
				
			}

		}

		// 未读消息返回的数据
		if (url.equals(HttpData.messListquery)) {

			Gson gson = new Gson();
			if (tag.equals("upRefresh")) {
				messageCenter_list_bean = gson.fromJson(s,
						MessageCenter_List_Bean.class);
				
				// 保存未读总数
				notReadTotal = messageCenter_list_bean.data.notReadTotal;
				
				eventBus.post(""+notReadTotal);
				
				Messagedatalist = messageCenter_list_bean.data.data;
				num = 1;
				listTag = "1";
				UpdatethedataAdapter();
				messagecenter_refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);//停止刷新
			}
			
			if (tag.equals("downLoad")) {
				
				System.out.println("未读的下拉数据downLoaddownLoad");
				System.out.println("未读的下拉的JSON数据："+s);
				
				messageCenter_list_bean = gson.fromJson(s,
						MessageCenter_List_Bean.class);
				
				Messagedatalistnew = messageCenter_list_bean.data.data;
				refresgdata();							
				messagecenter_refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);//停止刷新
			}

			if (Messagedatalist == null || Messagedatalist.size() == 0) {
				System.out.println("长度为2" + (Messagedatalist == null ? 0 : Messagedatalist.size()));

				Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_SHORT).show();
				System.out.println("暂无数据2");
				
			}
		}

		// Only errcode "0000" is acted on. Any other code, or a null inner data object, ends
		// without a popup.
		if (url.equals(HttpData.ChangeManagement)) {
			System.out.println("消息变更通知1");
			Gson gson = new Gson();
			ChangeManagement_Bean changeManagement_bean = gson.fromJson(s,
					ChangeManagement_Bean.class);
			if (changeManagement_bean.errcode.equals("0000")) {
				System.out.println("消息变更通知2");
				if (changeManagement_bean.data.data == null) {
					Toast.makeText(getActivity(), "返回数据有误", Toast.LENGTH_SHORT)
							.show();
					return;

				}
				showChangeManagePopwindow(changeManagement_bean);

			}

		}
		// Any successful reply from the read-marking endpoint posts "-1" to the activity, whatever
		// its body says.
		if (url.equals(HttpData.tagunread)) {
			System.out.println("未读消息请求完成");
			eventBus.post("-1");


		}

	}

	protected void handleError(boolean isFromCache, Call call,
			@Nullable Response response) {
		System.out.println("消息中心"+response);
		// A failed list request ends its pull as failed, so the list can be pulled again; a failed
		// load more gives its page back.
		String url = call.request().url() + "";
		if (url.equals(HttpData.massageInformation) || url.equals(HttpData.messListquery)) {
			if ((call.request().tag() + "").equals("upRefresh")) {
				messagecenter_refresh_view.refreshFinish(PullToRefreshLayout.FAIL);
			} else {
				// Gives back the page that loadMore pre-incremented. With num at 4 after asking
				// for page 4, it returns to 3, so the next pull asks for page 4 again.
				num--;
				messagecenter_refresh_view.loadmoreFinish(PullToRefreshLayout.FAIL);
			}
		}
	}

	/**
	 * A new adapter is built on each refresh so that it gets the current listTag. This also makes
	 * messageAdapter non-null, which loadMore checks.
	 */
	public void UpdatethedataAdapter() {

		messageAdapter = new MessageAdapter(Messagedatalist, getActivity(),
				listTag, width,message_center_pullablelistview);
		message_center_pullablelistview.setAdapter(messageAdapter);
		
	}

	public void refresgdata() {

		// Relies on an earlier "upRefresh" response having set Messagedatalist and messageAdapter
		// (loadMore asks for page 1 without them). The appended rows are shown by notifying the existing adapter.
		Messagedatalist.addAll(Messagedatalistnew);
		System.out.println("Messagedatalist长度" + Messagedatalist.size());
		messageAdapter.notifyDataSetChanged();

	}

	/**
	 * Used by both popups, so closing either one restores the window's full opacity after
	 * backgroundAlpha dimmed it.
	 */
	private class popdismissbackground implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {

			backgroundAlpha(1f);

		}

	}

	/**
	 * Changes the alpha of the host activity's whole window, within 0 to 1. Only
	 * showChangeManagePopwindow dims it, to 0.6.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getActivity().getWindow().setAttributes(lp);
	}

	/**
	 * Sets or clears only the translucent status bar bit and leaves the other window flags as they
	 * are. The annotation is there because the flag exists from API 19.
	 */
	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getActivity().getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	public void showtitlepopwindow(View v) {
		View contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.title_popup, null);

		// 测量View的宽高
		contentView.measure(View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED);
		// A new focusable popup is made on each call and replaces the field, so
		// titlePopup.isShowing() always refers to the window opened last.
		titlePopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		titlePopup.setContentView(contentView);
		titlePopup.setFocusable(true);
		titlePopup.setTouchable(true);
		titlePopup.setOutsideTouchable(true);
		// A background drawable is set together with outside touchable so that a tap outside the
		// popup dismisses it.
		titlePopup.setBackgroundDrawable(new BitmapDrawable());
		titlePopup.setOnDismissListener(new popdismissbackground());
		ListView mListView = (ListView) contentView.findViewById(R.id.title_list);
		final String[] title = { "显示未读", "显示全部" };
		mListView.setAdapter(new BaseAdapter() {

			@Override
			public int getCount() {

				return title.length;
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

				View view = LayoutInflater.from(getActivity()).inflate(
						R.layout.textviewlayout, parent, false);
				TextView textview = (TextView) view.findViewById(R.id.namety);
				textview.setText(title[position]);
				textview.setCompoundDrawablePadding(10);
				return view;
			}

		});
		int xOff = 0;// 可以自己调整偏移
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		// Places the popup just below the anchor's left edge. An anchor at screen (20, 50) that is
		// 48 px tall puts the popup at (20, 98).
		titlePopup.showAtLocation(v, Gravity.NO_GRAVITY, location[0] + xOff,
				location[1] + v.getHeight());

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (position == 0) {
					// Tag "1" switches requests to messListquery, and click handling to
					// msgType/unionType once that list arrives. num is reset so paging starts over for the new list.
					Tag = "1";
					num=1;
					startAutoRefresh();
					titlePopup.dismiss();
					// 请求数据 1

				}

				if (position == 1) {
					Tag = "";
					num=1;
					startAutoRefresh();
					titlePopup.dismiss();
					// 请求数据 2
					
				}

			}
		});

	}

	/**
	 * The caller must have checked that data.data is non-null, because every text field below
	 * reads from it directly.
	 */
	public void showChangeManagePopwindow(
			final ChangeManagement_Bean changeManagement_bean) {

		View contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.changenotificationpopwindow, null);

		// 测量View的宽高
		contentView.measure(View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED);
		// The width is 70% of the list's current width, so a list 1080 px wide gives a popup 756
		// px wide. Its height wraps the content.
		mPopWindow = new PopupWindow(contentView,
				(int) (message_center_pullablelistview.getWidth() * 0.7),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 接数据
		changeNameTv = (TextView) contentView.findViewById(R.id.changeNameTv);
		changetypeTv = (TextView) contentView.findViewById(R.id.changetypeTv);
		AffectNumberdaysTv = (TextView) contentView
				.findViewById(R.id.AffectNumberdaysTv);
		reasonDayTv = (TextView) contentView.findViewById(R.id.reasonDayTv);
		confirmTv = (TextView) contentView.findViewById(R.id.confirmTv);
		checkattachLv = (ListView) contentView
				.findViewById(R.id.checkattachLv);

		closechangnotifipop = (ImageView) contentView
				.findViewById(R.id.closechangnotifipop);
		closechangnotifipop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopWindow.dismiss();

			}
		});

		mPopWindow.setOnDismissListener(new popdismissbackground());
		mPopWindow.setFocusable(true);
		mPopWindow.setTouchable(true);
		mPopWindow.setOutsideTouchable(true);
		mPopWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopWindow
				.showAtLocation(message_center_pullablelistview, Gravity.CENTER,
						0, 0);
		// Dims the window after showing the popup. The shared dismiss listener restores it whether
		// the popup is closed by the close icon, the confirm button or a tap outside.
		backgroundAlpha(0.6f);
		// 更改管理
		changeNameTv.setText(changeManagement_bean.data.data.changeName);
		changetypeTv.setText(changeManagement_bean.data.data.changeTypeStr);
		// Joins the direction text, the number of days and the day suffix into one label, with no
		// separator between the parts.
		AffectNumberdaysTv
				.setText(changeManagement_bean.data.data.changeDirectionStr
						+ changeManagement_bean.data.data.changeDays + "天");

		reasonDayTv.setText(changeManagement_bean.data.data.changeReason);
		checkattachLv.setAdapter(new BaseAdapter() {

			@Override
			public int getCount() {
				// A null file list is treated as empty. getView and the click handler index files
				// directly and are only reached for positions below this count.
				return changeManagement_bean.data.data.files==null?0:changeManagement_bean.data.data.files.size();
				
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
				// 在这里写我们的附件 列表
				TextView attach_name_tv = new TextView(getActivity());

				attach_name_tv.setTextSize(15);
				attach_name_tv.setTextColor(Color.parseColor("#177EE5"));
				attach_name_tv.getPaint().setFlags(
						Paint.UNDERLINE_TEXT_FLAG); // 下划线
				attach_name_tv.getPaint().setAntiAlias(true);
				attach_name_tv
						.setText(changeManagement_bean.data.data.files
								.get(position).originalName);

				return attach_name_tv;
			}
		});
		
		checkattachLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

			// Opens the Report screen with the attachment's file URL as the "url" extra.
			Intent intent=new Intent(getActivity(),Report.class);
			intent.putExtra("url", changeManagement_bean.data.data.files
					.get(position).fileUrl);
			startActivity(intent);

				
			}
		});
		
		// Confirm only dismisses the popup and sends no request.
		confirmTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopWindow.dismiss();
			}
		});

	}

}

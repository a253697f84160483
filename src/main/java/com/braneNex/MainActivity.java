/*
 * Main screen where four radio buttons act as tabs: each click builds one fragment transaction
 * that shows the chosen fragment in container R.id.fr and hides the other three. The fragment
 * fields are shared between the click listener and onEvent, and both open a new transaction
 * through the shared manager and transaction fields. Cache flags read through mCache decide
 * whether a tab's fragment is reused or replaced. A value of "1" forces a rebuild on the next
 * selection and is then reset to "0". onStop writes "null" to all three flags.
 */
package com.braneNex;

import WelneRen.ACache;
import WelneRen.TitlePopup;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.JalveRa.BroadcastCenter;
import com.ZalleTor.Messagecenter;
import com.SylaVik.ScheduleList;
import com.example.yongli.R;
import com.jauker.widget.BadgeView;
import com.branonia.personal;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity {
    /**
     * Tab fragments: the first three are created in onCreate, while my stays null until the fourth
     * tab is first chosen, so every hide step checks for null.
     */
    private Messagecenter info;
    private ScheduleList progess;
    private BroadcastCenter pobao;
    private personal my;
    private LinearLayout massage_lin;
    RadioButton main_iv1, main_iv2, main_iv3, main_iv4;
    /**
     * Single listener shared by all four buttons; it picks its branch by comparing the clicked
     * view's id.
     */
    View.OnClickListener rgoccl = null;
    private TextView qibaotv;
    FragmentManager manager;
    FragmentTransaction transaction;
    private TitlePopup titlePopup;
    /**
     * Static flag for exit(): set by its first call and cleared by a timer 2000 ms later, so a
     * second call inside that window really exits.
     */
    private static boolean isExit = false;
    /**
     * Display width in pixels, stored statically in onCreate so other classes can read it.
     */
    public static int w;
    /**
     * Cache holding the three "...changeid" flags that decide whether a tab fragment is rebuilt.
     */
    private ACache mCache;
    private long exitTime = 0;
    private BadgeView mBadgeView;
    /**
     * A new bus instance of its own, separate from EventBus.getDefault().
     */
    public EventBus eventBus;//定义成员变量
    /**
     * Pager whose visibility the back key checks before leaving the screen.
     */
    ViewPager detail_view;
    /**
     * Badge on qibaotv; onEvent sets its count and decrements it.
     */
    BadgeView badge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cache must exist before any tab click or onEvent, because both read the change flags
        // through it.
        mCache = ACache.get(this);//数据缓存初始化
        setContentView(R.layout.activity_main);
        w = getWindowManager().getDefaultDisplay().getWidth();
        massage_lin = (LinearLayout) findViewById(R.id.massage_lin);
        main_iv1 = (RadioButton) findViewById(R.id.main_iv1);
        qibaotv = (TextView) findViewById(R.id.qibaotv);
        // The badge is anchored to the top right corner of qibaotv.
        badge=new BadgeView(this);
        badge.setTargetView(qibaotv);
        badge.setBadgeMargin(0,8,23,0);
        badge.setBadgeGravity(Gravity.RIGHT|Gravity.TOP);
        main_iv2 = (RadioButton) findViewById(R.id.main_iv2);
        main_iv3 = (RadioButton) findViewById(R.id.main_iv3);
        main_iv4 = (RadioButton) findViewById(R.id.main_iv4);
        eventBus = new EventBus();//初始化成员变量
        detail_view = (ViewPager) findViewById(R.id.detail_view);
        rgoccl = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click starts a fresh transaction; the ids are distinct, so at most one
                // branch runs and commits it.
                transaction = manager.beginTransaction();
                if (R.id.main_iv1 == v.getId()) {
                    // The chosen tab gets its "choice" drawable and the other three get their
                    // "dotchoice" drawables.
                    main_iv1.setBackgroundResource(R.drawable.news_choice_iv);
                    main_iv2.setBackgroundResource(R.drawable.progress_dotchoice_iv);
                    main_iv3.setBackgroundResource(R.drawable.roadcast_dotchoice);
                    main_iv4.setBackgroundResource(R.drawable.my_dotchoice_iv);
                    String changeid = mCache.getAsString("messagecenterchangeid");
                    // Flag "1" means the tab must be rebuilt. For example, with "1" the old
                    // Messagecenter is removed, a new one is added and the flag is saved as "0",
                    // so the next click takes the else path and just shows it.
                    if (changeid != null && changeid.equals("1")) {
                        transaction.remove(info);
                        info = new Messagecenter();
                        transaction.add(R.id.fr, info);
                        transaction.show(info);
                        save("messagecenterchangeid", "0");
                    } else {
                        if (info != null) {
                            // The isAdded check keeps the same instance from being added twice,
                            // which a FragmentTransaction rejects with an IllegalStateException.
                            if(!info.isAdded()) {
                                transaction.add(R.id.fr, info);
                            }
                            transaction.show(info);

                        } else {
                            info = new Messagecenter();
                            transaction.add(R.id.fr, info);
                            transaction.show(info);

                        }
                    }
                    // Hide the other tabs so only one fragment stays visible in R.id.fr.
                    if (my != null)
                        transaction.hide(my);
                    if (pobao != null)
                        transaction.hide(pobao);
                    if (progess != null)
                        transaction.hide(progess);
                    transaction.commit();
                }
                if (R.id.main_iv2 == v.getId()) {
                    main_iv2.setBackgroundResource(R.drawable.progress_choice_iv);
                    main_iv1.setBackgroundResource(R.drawable.news_dotchoice_iv);
                    main_iv3.setBackgroundResource(R.drawable.roadcast_dotchoice);
                    main_iv4.setBackgroundResource(R.drawable.my_dotchoice_iv);
                    String changid = mCache.getAsString("progresscenterchangeid");
                    // Same rebuild-or-reuse rule as the first tab, driven by
                    // "progresscenterchangeid".
                    if (changid != null && changid.equals("1")) {
                        System.out.println("改变后的");
                        transaction.remove(progess);
                        progess = new ScheduleList();
                        transaction.add(R.id.fr, progess);
                        transaction.show(progess);
                        save("progresscenterchangeid", "0");
                    } else {
                        if (progess != null) {
                            System.out.println("else状态不为空");
                            if(!progess.isAdded()) {
                                transaction.add(R.id.fr, progess);
                            }
                            transaction.show(progess);
                        } else {
                            System.out.println("else状态为空");
                            progess = new ScheduleList();
                            transaction.add(R.id.fr, progess);
                            transaction.show(progess);
                        }
                    }
                    if (info != null)
                        transaction.hide(info);
                    if (my != null)
                        transaction.hide(my);
                    if (pobao != null)
                        transaction.hide(pobao);
                    transaction.commit();
                }
                if (R.id.main_iv3 == v.getId()) {
                    main_iv3.setBackgroundResource(R.drawable.roadcast_choice);
                    main_iv1.setBackgroundResource(R.drawable.news_dotchoice_iv);
                    main_iv2.setBackgroundResource(R.drawable.progress_dotchoice_iv);
                    main_iv4.setBackgroundResource(R.drawable.my_dotchoice_iv);
                    String changeid = mCache.getAsString("broadcastcenterchangeid");
                    // Same rule again, driven by "broadcastcenterchangeid".
                    if (changeid != null && changeid.equals("1")) {
                        System.out.println("第三个frgment 1");
                        transaction.remove(pobao);
                        pobao = new BroadcastCenter();
                        transaction.add(R.id.fr, pobao);
                        transaction.show(pobao);
                        save("broadcastcenterchangeid", "0");
                    } else {
                        System.out.println("第三个frgment else");
                        if (pobao != null) {
                            if(!pobao.isAdded()) {
                                transaction.add(R.id.fr, pobao);
                            }
                            transaction.show(pobao);
                        } else {
                            pobao = new BroadcastCenter();
                            transaction.add(R.id.fr, pobao);
                            transaction.show(pobao);
                        }
                    }
                    if (info != null)
                        transaction.hide(info);
                    if (my != null)
                        transaction.hide(my);
                    if (progess != null)
                        transaction.hide(progess);
                    transaction.commit();
                }
                if (R.id.main_iv4 == v.getId()) {
                    main_iv4.setBackgroundResource(R.drawable.my_choice_iv);
                    main_iv1.setBackgroundResource(R.drawable.news_dotchoice_iv);
                    main_iv2.setBackgroundResource(R.drawable.progress_dotchoice_iv);
                    main_iv3.setBackgroundResource(R.drawable.roadcast_dotchoice);
                    // The fourth tab has no change flag: personal is created on first selection
                    // and afterwards only shown.
                    if (my != null) {
                        transaction.show(my);
                    } else {
                        my = new personal();
                        transaction.add(R.id.fr, my);
                        transaction.show(my);
                    }
                    if (info != null)
                        transaction.hide(info);
                    if (pobao != null)
                        transaction.hide(pobao);
                    if (progess != null)
                        transaction.hide(progess);
                    transaction.commit();

                }
            }
        };
        main_iv1.setOnClickListener(rgoccl);
        main_iv2.setOnClickListener(rgoccl);
        main_iv3.setOnClickListener(rgoccl);
        main_iv4.setOnClickListener(rgoccl);

        // Only info is added at start. progess and pobao exist but are added on first selection
        // through the isAdded check, and my is left null.
        info = new Messagecenter();
        progess = new ScheduleList();
        pobao = new BroadcastCenter();
        // manager is assigned after the listener is built but before any click can arrive, and the
        // listener reads it only at click time.
        manager = getSupportFragmentManager();
        transaction = manager.beginTransaction();
        // After a recreation the tabs restored by super.onCreate go; the new ones in the fields take their place.
        for (Fragment restored : manager.getFragments()) {
            transaction.remove(restored);
        }
        // The message center is the tab visible at start.
        transaction.add(R.id.fr, info);
        transaction.show(info);
        transaction.commit();

    }

    /**
     * On true, ORs FLAG_TRANSLUCENT_STATUS into the window flags; on false, masks it out. Other
     * flags are untouched and the attributes are written back.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    protected void onStart() {
        super.onStart();
        System.out.println("onStart");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        System.out.println("onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        System.out.println("onpause");

    }

    @Override
    protected void onStop() {
        super.onStop();
        System.out.println("MainActivityonstop");

        // Only "1" triggers a rebuild, so "null" acts like "0". For example, a flag left at "1"
        // before the screen stops becomes "null", and the next click reuses the existing fragment.
        save("messagecenterchangeid", "null");
        save("progresscenterchangeid", "null");
        save("broadcastcenterchangeid", "null");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.out.println("onDestry");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean handled;
        // Back on key down first closes detail_view if it is visible. Otherwise it starts the home
        // screen, so this activity goes to the background instead of finishing. Both cases return
        // true to consume the key; all other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (detail_view.getVisibility() == View.VISIBLE) {
                System.out.println("关闭viepager");
                detail_view.setVisibility(View.GONE);
            } else {
                System.out.println("返回桌面");
                Intent backHome = new Intent(Intent.ACTION_MAIN);
                backHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                backHome.addCategory(Intent.CATEGORY_HOME);
                startActivity(backHome);
            }
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Double-press exit. For example, a call at 0 s shows the toast, a call at 1.5 s resets the
     * flags to "null", finishes and ends the process, and a call at 2.5 s would only show the
     * toast again. The TimerTask clears isExit on the timer's own thread.
     */
    private void exit() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(this, "在按一次退出程序", Toast.LENGTH_SHORT).show();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    isExit = false;

                }
            };

            Timer timer = new Timer();
            timer.schedule(task, 2000);
        } else {
            save("messagecenterchangeid", "null");
            save("progresscenterchangeid", "null");
            save("broadcastcenterchangeid", "null");
            finish();
            System.exit(0);
        }
    }

    //事件被触发时，该方法会被回调
    public void onEvent(String s) {
        Log.d("", "onEvent >> callback main>>>" + s);
        System.out.println("eventbus"+s);
        // "-1" lowers the badge by one, parsing its current text. For example, a badge showing "5"
        // becomes 4. "ky" switches to the second tab. Any other string is parsed as the new count,
        // and a string that is not an integer makes Integer.parseInt throw NumberFormatException.
        if (s.equals("-1")) {
            System.out.println("点击后的改变"+badge.getText().toString());
            badge.setBadgeCount(Integer.parseInt(badge.getText().toString())-1);
        } else if(s.equals("ky")){
            // Mirrors the second-tab branch of the click listener, including the flag rule and the
            // hiding, so changes to one must be copied to the other.
            transaction = manager.beginTransaction();
            main_iv2.setBackgroundResource(R.drawable.progress_choice_iv);
            main_iv1.setBackgroundResource(R.drawable.news_dotchoice_iv);
            main_iv3.setBackgroundResource(R.drawable.roadcast_dotchoice);
            main_iv4.setBackgroundResource(R.drawable.my_dotchoice_iv);
            String changid = mCache.getAsString("progresscenterchangeid");
            if (changid != null && changid.equals("1")) {
                transaction.remove(progess);
                progess = new ScheduleList();
                transaction.add(R.id.fr, progess);
                transaction.show(progess);
                save("progresscenterchangeid", "0");
            } else {
                if (progess != null) {
                    if(!progess.isAdded()) {
                        transaction.add(R.id.fr, progess);
                    }
                    transaction.show(progess);
                } else {
                    progess = new ScheduleList();
                    transaction.add(R.id.fr, progess);
                    transaction.show(progess);
                }
            }
            if (info != null)
                transaction.hide(info);
            if (my != null)
                transaction.hide(my);
            if (pobao != null)
                transaction.hide(pobao);
            transaction.commit();
        }else {
            badge.setBadgeCount(Integer.parseInt(s));
        }
    }

    /**
     * All flag writes go through here into the shared cache.
     */
    public void save(String key, String value) {
        mCache.put(key, value);
    }
}

/*
 * Hosts four bottom tabs whose nav views, icons and fragments share index 0-3 across the parallel
 * arrays. onCreate copies role and user ids from the intent into DHCCApp and looks up fragments
 * the system restored under tags "tab0" to "tab3". It then opens tab 0. select uses one
 * transaction to detach every other tab and to attach or first create the chosen one, so each tab
 * fragment is created once and reused.
 */
package com.fenrivan;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenrivan.fragment.FeedbackListFragment;
import com.fenrivan.fragment.HistoryFragment;
import com.fenrivan.fragment.IndexFragment;
import com.fenrivan.fragment.UserFragment;

/**
 * 主界面：首页、历史、反馈、我的四个标签。
 * singleTask：IndexFragment 每次收到用户信息都会再启动本界面，只走 onNewIntent，标签不重建。
 */
public class MainActivity extends Activity implements View.OnClickListener {
    /**
     * The fourth entries use nav_bottom_4 and the index_*4 icons while their tab index is 3; all
     * four arrays must keep the same order as newTab.
     */
    private int[] navIds = {R.id.nav_bottom_0, R.id.nav_bottom_1, R.id.nav_bottom_2, R.id.nav_bottom_4};
    private int[] iconNormal = {R.drawable.index_00, R.drawable.index_01, R.drawable.index_02, R.drawable.index_04};
    private int[] iconSelected = {R.drawable.index_10, R.drawable.index_11, R.drawable.index_12, R.drawable.index_14};
    private TextView[] navs = new TextView[4];
    private Fragment[] fragments = new Fragment[4];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The current DHCCApp value is the default, so a launch without these extras keeps the
        // stored ids.
        DHCCApp.setRoleid(getIntent().getIntExtra("role_id", DHCCApp.getRoleid()));
        DHCCApp.setUserid(getIntent().getIntExtra("user_id", DHCCApp.getUserid()));
        for (int i = 0; i < 4; i++) {
            navs[i] = (TextView) findViewById(navIds[i]);
            navs[i].setOnClickListener(this);
            // 界面重建时取回系统已恢复的标签
            fragments[i] = getFragmentManager().findFragmentByTag("tab" + i);
        }
        select(0);
    }

    @Override
    public void onClick(View v) {
        // Each click is compared with all four ids; a view outside navIds changes nothing.
        for (int i = 0; i < 4; i++) {
            if (v.getId() == navIds[i]) {
                select(i);
            }
        }
    }

    /**
     * 显示第 index 个标签：其余标签 detach（保留实例，视图销毁），选中的标签 attach，
     * 于是每次切换都会走该标签的 onResume。
     */
    private void select(int index) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        for (int i = 0; i < 4; i++) {
            if (i != index && fragments[i] != null) {
                ft.detach(fragments[i]);
            }
            // On every call each tab gets its icon in the top slot and its text colour, so only
            // the chosen tab looks selected.
            navs[i].setCompoundDrawablesWithIntrinsicBounds(0, i == index ? iconSelected[i] : iconNormal[i], 0, 0);
            navs[i].setTextColor(getResources().getColor(i == index
                    ? R.color.function_center_menu_selected : R.color.function_center_menu_not_selected));
        }
        if (fragments[index] == null) {
            fragments[index] = newTab(index);
            // The tag "tab"+index is what onCreate looks up after recreation; changing one
            // requires changing the other.
            ft.add(R.id.container_fragment, fragments[index], "tab" + index);
        } else {
            ft.attach(fragments[index]);
        }
        ft.commit();
    }

    private Fragment newTab(int index) {
        switch (index) {
            case 1:
                return new HistoryFragment();
            case 2:
                return new FeedbackListFragment();
            case 3:
                return new UserFragment();
            default:
                // The default covers index 0 and any value outside 1-3.
                return new IndexFragment();
        }
    }
}

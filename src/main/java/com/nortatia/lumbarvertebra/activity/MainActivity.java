/*
 * Hosts the main screen: a tab bar of four layouts above a frame that shows one content fragment
 * at a time. onCreate places the home fragment only when there is no saved state. Each tab click
 * builds a new fragment for that tab, marks that tab selected and its siblings not, and swaps the
 * fragment into R.id.framelayout. Through BadgeListener, count strings become number badges on the
 * ct and communication tabs.
 */
package com.nortatia.lumbarvertebra.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.fragment.CommunicationFragment;
import com.nortatia.lumbarvertebra.fragment.ContentFragment;
import com.nortatia.lumbarvertebra.fragment.HomeFragment;
import com.nortatia.lumbarvertebra.fragment.MineFragment;
import com.nortatia.lumbarvertebra.fragment.RecoveryFragment;
import com.nortatia.lumbarvertebra.listener.BadgeListener;

public class MainActivity extends BaseActivity implements View.OnClickListener, BadgeListener{

    private RelativeLayout ctLayout;
    private RelativeLayout communicationLayout;
    private RelativeLayout recoveryLayout;
    private RelativeLayout mineLayout;

    private LinearLayout tabLayout;

    private TextView ctBadge;
    private TextView communicationBadge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        com.umeng.update.c.a((com.umeng.update.k) null);
        com.umeng.update.c.c(this);
        // Skipped on recreation so that a fresh home fragment is not placed on top of the fragment
        // the system restores from savedInstanceState.
        if (savedInstanceState == null) {

            FragmentTransaction transaction = j().a();

            // Every tab's fragment is held as a ContentFragment, so each one can be placed into
            // the same frame.
            ContentFragment contentFragment = HomeFragment.newInstance("", "");
            transaction.b(R.id.framelayout, contentFragment);
            transaction.i();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initViews() {
        ctLayout = (RelativeLayout) findViewById(R.id.layout_ct);
        communicationLayout = (RelativeLayout) findViewById(R.id.layout_communication);
        recoveryLayout = (RelativeLayout) findViewById(R.id.layout_recovery);
        mineLayout = (RelativeLayout) findViewById(R.id.layout_mine);
        // tabLayout is the parent of the tab layouts; onClick walks its children to move the
        // selected state.
        tabLayout = (LinearLayout) findViewById(R.id.llayout_tab);

        ctBadge = (TextView) findViewById(R.id.textview_ct_badge);
        communicationBadge = (TextView) findViewById(R.id.textview_communication_badge);
    }

    @Override
    protected void initListeners() {
        ctLayout.setOnClickListener(this);
        communicationLayout.setOnClickListener(this);
        recoveryLayout.setOnClickListener(this);
        mineLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Marks the first tab selected at start, matching the home fragment that onCreate shows.
        ctLayout.setSelected(true);
    }

    @Override
    public void onClick(View view) {
        ContentFragment contentFragment;
        // Each case pairs a tab id with its fragment; the default falls back to home, although
        // only the four tab layouts are given this listener.
        switch (view.getId()) {
            case R.id.layout_ct:
                showToast("看片");
                contentFragment = HomeFragment.newInstance("", "");

                break;
            case R.id.layout_communication:
                showToast("交流");
                contentFragment = CommunicationFragment.newInstance();
                break;
            case R.id.layout_recovery:
                showToast("康复");
                contentFragment = RecoveryFragment.newInstance();
                break;
            case R.id.layout_mine:
                showToast("我的");
                contentFragment = MineFragment.newInstance();
                break;
            default:
                contentFragment = HomeFragment.newInstance("", "");
                break;
        }
        // Selection is matched by identity with the clicked view, so a tab is only highlighted if
        // it is a direct child of tabLayout.
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            View child = tabLayout.getChildAt(i);

            if (child == view) {
                child.setSelected(true);
            } else {
                child.setSelected(false);
            }
        }
        // A new fragment instance replaces the current one on every click, even when the tab is
        // already showing.
        FragmentTransaction transaction = j().a();


        transaction.b(R.id.framelayout, contentFragment);
        transaction.i();
    }



    /**
     * A count of 1 or more shows the number, so 3 shows "3"; 0 or any negative count hides the
     * badge with GONE, which also frees its space.
     */
    public void setCtBadgeCount(int count){
        if (count >= 1) {
            ctBadge.setVisibility(View.VISIBLE);
            ctBadge.setText(String.valueOf(count));
        } else {
            ctBadge.setVisibility(View.GONE);
        }
    }

    public void setCommunicationBadgeCount(int count){
        if (count >= 1) {
            communicationBadge.setVisibility(View.VISIBLE);
            communicationBadge.setText(String.valueOf(count));
        } else {
            communicationBadge.setVisibility(View.GONE);
        }
    }

    /**
     * ct is parsed and applied before communication, and Integer.parseInt throws
     * NumberFormatException on null, empty or non-numeric text. For example ("x", "4") sets the ct
     * badge to 4 and then throws, leaving the communication badge unchanged.
     */
    @Override
    public void updateBadges(String communication, String ct) {
        setCtBadgeCount(Integer.parseInt(ct));
        setCommunicationBadgeCount(Integer.parseInt(communication));

    }
}

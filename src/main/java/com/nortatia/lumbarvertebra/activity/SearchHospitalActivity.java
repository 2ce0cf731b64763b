/*
 * Hospital search screen. A SearchViewLayout can expand over the toolbar, and two
 * HospitalRecommendFragment instances are shown: one in the expanded search panel, created with
 * zero coordinates, and one in the main content area, built from the latitude and longitude that
 * newInstance puts into the intent. Submitting a keyword collapses the search box and passes the
 * keyword to the content fragment's requestQuery. onCreate sets up the search box before
 * setDefaultFragment creates the content fragment; the submit listener needs that fragment once
 * the user submits.
 */
package com.nortatia.lumbarvertebra.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.fragment.HospitalRecommendFragment;

import xyz.sahildave.widget.SearchViewLayout;

public class SearchHospitalActivity extends AppCompatActivity {

    private static final String TAG = "SearchHospitalActivity";
    private double mLatitude;
    private double mLongitude;

    /**
     * 关闭页面
     *
     * @param view 按钮的View
     */
    public void onFinish(View view) {
        finish();
    }

    /**
     * Starts the activity with the coordinates as intent extras rather than returning an instance;
     * onCreate reads them back.
     */
    public static void newInstance(Activity activity, double latitude, double longitude) {
        Intent intent = new Intent(activity, SearchHospitalActivity.class);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        activity.startActivity(intent);
    }




    HospitalRecommendFragment expandedFragment;
    HospitalRecommendFragment searchResultFragment;

    Toolbar toolbar;

    /**
     * On KitKat the status bar is made translucent. On Lollipop and later that flag is cleared
     * again and the content is laid out under a transparent status bar instead.
     */
    protected void setStatusBarView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //  全屏布局并保持布局状态
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //  设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_hospital_activity);
        setStatusBarView();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The panel fragment gets latitude and longitude 0, unlike the content fragment, which
        // gets the intent values.
        expandedFragment = HospitalRecommendFragment.newInstance(0, 0);
        final SearchViewLayout searchViewLayout = (SearchViewLayout) findViewById(R.id.search_view_container);
        // SearchViewLayout 0.3 shows only a framework Fragment in its expanded content: it gets a
        // view-less one, and the support fragment is put into the same container.
        searchViewLayout.setExpandedContentFragment(this, new android.app.Fragment());
        // The support fragment goes into the panel's container after the placeholder framework
        // Fragment is set.
        getSupportFragmentManager().beginTransaction().replace(R.id.search_expanded_content, expandedFragment).commit();

        searchViewLayout.handleToolbarAnimation(toolbar);

        searchViewLayout.setCollapsedHint("点击输入您要找的医院");
        searchViewLayout.setExpandedHint("请输入您要找的医院");

        searchViewLayout.setTransitionDrawables(
                new ColorDrawable(ContextCompat.getColor(this, R.color.recycleview_background_color)),
                new ColorDrawable(ContextCompat.getColor(this, R.color.default_color_expanded)));

        searchViewLayout.setSearchListener(new SearchViewLayout.SearchListener() {
            @Override
            public void onFinished(String keyword) {
                // Collapses first, then queries searchResultFragment, which setDefaultFragment has
                // set by the end of onCreate.
                searchViewLayout.collapse();
                searchResultFragment.requestQuery(keyword);
                Snackbar.make(searchViewLayout, "Start Search for - " + keyword, Snackbar.LENGTH_LONG).show();
            }
        });

        searchViewLayout.setOnToggleAnimationListener(new SearchViewLayout.OnToggleAnimationListener() {
            @Override
            public void onStart(boolean expanded) {
            }

            @Override
            public void onFinish(boolean expanded) {
            }
        });

        // The text callbacks only log each change under TAG.
        searchViewLayout.setSearchBoxListener(new SearchViewLayout.SearchBoxListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d(TAG, "beforeTextChanged: " + s + "," + start + "," + count + "," + after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                Log.d(TAG, "onTextChanged: " + s + "," + start + "," + before + "," + count);
            }

            @Override
            public void afterTextChanged(Editable s) {

                Log.d(TAG, "afterTextChanged: " + s);
            }
        });

        // The title text is set 500 ms later through the toolbar's message queue, not during
        // onCreate.
        toolbar.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText("医院");
            }
        }, 500);

        // Both values default to 0 when the extras are missing, for example when the activity is
        // started without newInstance.
        mLatitude = getIntent().getDoubleExtra("latitude", 0);
        mLongitude = getIntent().getDoubleExtra("longitude", 0);

        setDefaultFragment(mLatitude, mLongitude);

    }


    @Override
    public void onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onPostCreate(savedInstanceState, persistentState);
    }

    /**
     * 设置默认Fragment
     */
    private void setDefaultFragment(double latitude, double longitude) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        searchResultFragment = HospitalRecommendFragment.newInstance(latitude, longitude);

        transaction.replace(R.id.id_content, searchResultFragment);
        transaction.commit();
    }

}

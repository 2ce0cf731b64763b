/*
 * Offers a set of report categories for a user and passes the chosen one on. Each public handler
 * that takes a View opens PostDynamicActivity with the report_user_id this screen received and a
 * "type" string naming the category, such as "rumor" or "other". The handlers differ only in that
 * string. This activity is not finished, so pressing back from the next screen returns to the
 * category list.
 */
package com.nortatia.lumbarvertebra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseActivity;

public class ChooseReportTypeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_report_type);
    }

    @Override
    protected void findView() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void setListener() {

    }

    /**
     * If the extra is missing, a null report_user_id is forwarded along with the category.
     */
    public void sexy(View view){
        Intent intent=new Intent(this,PostDynamicActivity.class);
        intent.putExtra("report_user_id",getIntent().getStringExtra("report_user_id"));
        intent.putExtra("type","sexy");
        startActivity(intent);
    }
    public void advertise(View view){
        Intent intent=new Intent(this,PostDynamicActivity.class);
        intent.putExtra("report_user_id",getIntent().getStringExtra("report_user_id"));
        intent.putExtra("type","advertise");
        startActivity(intent);
    }
    public void politics(View view){
        Intent intent=new Intent(this,PostDynamicActivity.class);
        intent.putExtra("report_user_id",getIntent().getStringExtra("report_user_id"));
        intent.putExtra("type","politics");
        startActivity(intent);
    }
    public void rumor(View view){
        Intent intent=new Intent(this,PostDynamicActivity.class);
        intent.putExtra("report_user_id",getIntent().getStringExtra("report_user_id"));
        intent.putExtra("type","rumor");
        startActivity(intent);
    }
    public void cheat(View view){
        Intent intent=new Intent(this,PostDynamicActivity.class);
        intent.putExtra("report_user_id",getIntent().getStringExtra("report_user_id"));
        intent.putExtra("type","cheat");
        startActivity(intent);
    }
    public void illegal(View view){
        Intent intent=new Intent(this,PostDynamicActivity.class);
        intent.putExtra("report_user_id",getIntent().getStringExtra("report_user_id"));
        intent.putExtra("type","illegal");
        startActivity(intent);
    }
    public void selling(View view){
        Intent intent=new Intent(this,PostDynamicActivity.class);
        intent.putExtra("report_user_id",getIntent().getStringExtra("report_user_id"));
        intent.putExtra("type","selling");
        startActivity(intent);
    }
    /**
     * Catch-all category, sent as type "other" with the same reported user id.
     */
    public void other(View view){
        Intent intent=new Intent(this,PostDynamicActivity.class);
        intent.putExtra("report_user_id",getIntent().getStringExtra("report_user_id"));
        intent.putExtra("type","other");
        startActivity(intent);
    }

}

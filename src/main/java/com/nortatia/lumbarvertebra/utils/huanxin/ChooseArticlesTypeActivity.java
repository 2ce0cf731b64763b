/*
 * Lets the user pick one of four article categories before posting. onCreate reads a serialized
 * list of string maps from the "msg_to_article" extra. Each category button forwards that same
 * list to PostArticlesActivity, together with an "article_type" extra naming the category. It then
 * finishes, so back skips this chooser. Cancel just closes the screen. The view lookup in findView
 * must run before setListener attaches handlers.
 */
package com.nortatia.lumbarvertebra.utils.huanxin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.PostArticlesActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class ChooseArticlesTypeActivity extends BaseActivity {
    private static final boolean IS_EDITABLE = true;

    /**
     * These are the values sent as the "article_type" extra. The receiving screen tells categories
     * apart by these exact strings, so renaming one changes what it receives.
     */
    private static final String ARTICLE_TYPE_DOCTOR = "doctorDOC";
    private static final String ARTICLE_TYPE_LUMBAR = "lumbarDOC";
    private static final String ARTICLE_TYPE_CUMSTOMER = "friendDOC";
    private static final String ARTICLE_TYPE_MY = "myDOC";

    private TextView mDoctorArticle;
    private TextView mLumbarArticle;
    private TextView mCustomerArticle;
    private TextView mMyArticle;
    private TextView mCancel;

    private String msgToArticle;

    /**
     * Holds the list taken from the launching Intent. It is only forwarded, never read or changed
     * here.
     */
    private ArrayList<HashMap<String, String>> mUploadArticle;


    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.choose_articles_type);
        // The cast checks only that the value is an ArrayList. A different Serializable under this
        // key throws ClassCastException here, while wrong element types would fail only when the
        // next screen reads them.
        mUploadArticle = (ArrayList<HashMap<String, String>>)getIntent().getSerializableExtra("msg_to_article");
        // findView must come first, because setListener dereferences the view fields it fills and
        // would hit null otherwise.
        findView();
        setListener();
    }

    protected void findView(){
        mDoctorArticle = (TextView)findViewById(R.id.id_tv_doctor_article);
        mLumbarArticle = (TextView)findViewById(R.id.id_tv_lumbar_article);
        mCustomerArticle = (TextView)findViewById(R.id.id_tv_customer_article);
        mMyArticle = (TextView)findViewById(R.id.id_tv_my_article);
        mCancel = (TextView)findViewById(R.id.id_tv_cancel);
    }

    protected void setListener(){
        // The four category handlers differ only in the type constant they send. Finishing right
        // after startActivity keeps the chooser off the back stack.
        mDoctorArticle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChooseArticlesTypeActivity.this, PostArticlesActivity.class);
                intent.putExtra("msg_to_article", mUploadArticle);
                intent.putExtra("article_type", ARTICLE_TYPE_DOCTOR);
                startActivity(intent);
                finish();
            }
        });

        mLumbarArticle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChooseArticlesTypeActivity.this, PostArticlesActivity.class);
                intent.putExtra("msg_to_article", mUploadArticle);
                intent.putExtra("article_type", ARTICLE_TYPE_LUMBAR);
                startActivity(intent);
                finish();
            }
        });

        mCustomerArticle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChooseArticlesTypeActivity.this, PostArticlesActivity.class);
                intent.putExtra("msg_to_article", mUploadArticle);
                intent.putExtra("article_type", ARTICLE_TYPE_CUMSTOMER);
                startActivity(intent);
                finish();
            }
        });

        mMyArticle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChooseArticlesTypeActivity.this, PostArticlesActivity.class);
                intent.putExtra("msg_to_article", mUploadArticle);
                intent.putExtra("article_type", ARTICLE_TYPE_MY);
                startActivity(intent);
                finish();
            }
        });

        // Cancel starts nothing and sets no result, so the caller only sees this screen close.
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}

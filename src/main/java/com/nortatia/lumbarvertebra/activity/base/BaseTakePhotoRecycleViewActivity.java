/*
 * Base for list screens that also take photos, built on AbsTakePhotoActivity. onCreate loads the
 * same recycler layout as BaseRecycleViewActivity, and findView, setListener and loadData just
 * forward to initView, initListener and setData. A captured picture arrives through onGetPicture
 * and is passed unchanged to the subclass's onGetPicture1. Unlike BaseRecycleViewActivity, it adds
 * no header and no scroll listener.
 */
package com.nortatia.lumbarvertebra.activity.base;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.nortatia.lumbarvertebra.R;

/**
 * @Title: BaseTakePhotoRecycleViewActivity
 */
public abstract class BaseTakePhotoRecycleViewActivity extends AbsTakePhotoActivity {
    protected UltimateRecyclerView mUltimateRecycleView;
    protected static final int REQUEST_COUNT = 10; //默认请求的数量
    protected static final int FIRST_REQUST_ITEM_COUNT = 15; //第一次请求的数量

    protected int mStartIndex = 1;//第一次获取数据的默认开始位置

    protected View mHeaderView; //头部


    @Override
    protected void onGetPicture(Bitmap bitmap, Uri uri) {
        onGetPicture1(bitmap, uri);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_recycle_view);
    }

    /**
     * 查找控件
     */
    @Override
    protected void findView() {
        // Only the list is looked up before initView; any header or adapter is left to the
        // subclass.
        mUltimateRecycleView = (UltimateRecyclerView) findViewById(R.id.ultimate_recycler_view);
        initView();
    }

    /**
     * 设置初始view
     */
    protected abstract void initView();

    /**
     * 设置RecycleView监听器
     */
    @Override
    protected void setListener() {
        initListener();
    }

    /**
     * 设置监听器
     */
    protected abstract void initListener();

    /**
     * 加载数据
     */
    @Override
    protected void loadData() {
        setData();
    }

    /**
     * 拍照的结果
     *
     * @param bitmap
     */
    protected abstract void onGetPicture1(Bitmap bitmap, Uri uri);

    /**
     * 设置数据
     */
    protected abstract void setData();
}

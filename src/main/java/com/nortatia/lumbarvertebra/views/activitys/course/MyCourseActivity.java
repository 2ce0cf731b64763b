/*
 * Shows the user's own courses, fetched through DataController.getMyCourseList with a start index
 * and an item count that are both sent as strings. getData always asks from index "1", so each
 * call reloads the list from the start, and the success callback replaces the backing list and
 * raises getDataCount for the next request. initRecyclerView first sets up the title bar: it hides
 * the add button and shows a right-hand text that opens the all-courses screen. A tap on a
 * course's left button builds a BookInfo from that entry and opens the purchase screen. The list
 * and adapter share one backing list that is changed in place.
 */
package com.nortatia.lumbarvertebra.views.activitys.course;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.adapter.course.MyCourseAdapter;
import com.nortatia.lumbarvertebra.javabean.BookInfo;
import com.nortatia.lumbarvertebra.model.ResponseCallback;
import com.nortatia.lumbarvertebra.model.course.MyCourseEntity;
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.nortatia.lumbarvertebra.views.activitys.BaseListActivity;
import com.nortatia.lumbarvertebra.views.fragments.DataController;

import java.util.ArrayList;
import java.util.List;

public class MyCourseActivity extends BaseListActivity
                                implements View.OnClickListener{
    private MyCourseAdapter mAdapter;
    private LinearLayoutManager mVerLayoutManager;
    private List<MyCourseEntity> myCourseEntityList;

    /**
     * Item count sent with each request, as a string. After every success it is set to the number
     * of items held plus 8, so a refresh can pick up newly added courses.
     */
    private String getDataCount = "8";
    //初始化Title
    @Override
    protected void initTitle(TextView title) {
        title.setText("我的课程");
        //显示添加按钮
        mRightAddButtonView.setVisibility(View.VISIBLE);
    }
    @Override
    protected void initRecyclerView(RecyclerView recyclerView) {
        // setListener hides mRightAddButtonView, which initTitle makes visible, so the button's
        // final visibility depends on which of the two runs last.
        setListener();
        if (mVerLayoutManager == null) {
            mVerLayoutManager= new LinearLayoutManager(this);
            mVerLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        }
        if (myCourseEntityList == null) {
            myCourseEntityList = new ArrayList<>();
        }
        if (mAdapter == null) {
            mAdapter = new MyCourseAdapter(myCourseEntityList);
            mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                   // Only the left button reacts; the position indexes into myCourseEntityList,
                   // which the adapter also displays.
                   if (view.getId() == R.id.course_left_button_tv) {
                       BookInfo bookInfo = myCourseEntityList.get(position).cloneDataForBookInfo();
                       //购买课程
                       IntentUtil.toPurchaseCoursesActivity(MyCourseActivity.this, bookInfo);
                   }
                }
            });
        }
        recyclerView.setBackgroundColor(ContextCompat.getColor(this,R.color.colorF2F3F4));
        recyclerView.setLayoutManager(mVerLayoutManager);
        recyclerView.setAdapter(mAdapter);
    }

    private void setListener() {
        //添加按钮
        if (mRightAddButtonView != null) {
            mRightAddButtonView.setOnClickListener(this);
            mRightAddButtonView.setVisibility(View.GONE);
        }

        // rightText is used without a null check, so the base layout must contain
        // base_list_right_tv as a TextView.
        TextView rightText = (TextView) findViewById(R.id.base_list_right_tv);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText("全部课程");
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.toAllCourseActivity(getActivity());
            }
        });

    }

    @Override
    protected void initModelData() {

    }

    //网络请求获取数据
    @Override
    protected void getData() {
        // Because the start index is always "1", the success path replaces the whole list rather
        // than appending, and the request size is getDataCount from the last success.
        getMyCourseList("1", getDataCount);
    }

    private void getMyCourseList(final String startIndex, String dataCount) {
        DataController.getMyCourseList(this, startIndex, dataCount,
        new ResponseCallback<List<MyCourseEntity>>() {

            @Override
            public void onSuccess(List<MyCourseEntity> data) {
                // A start index of "1" means a fresh load that replaces the list; any other index
                // appends the page after the items already held.
                if ("1".equals(startIndex)) {
                    myCourseEntityList.clear();
                    myCourseEntityList.addAll(data);
                }else {
                    myCourseEntityList.addAll(data);
                }
                mAdapter.notifyDataSetChanged();
                // For example, a first load returning 5 items makes the next request ask for "13".
                // Appending 3 to 8 makes it "19".
                getDataCount = String.valueOf(myCourseEntityList.size() + 8);
            }

            @Override
            public void onError(String errorMsg) {

            }
        });
    }

    @Override
    protected void onFinishView() {

    }

    @Override
    protected boolean onBackKeyDown() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // 添加课程事件
        if (v.getId() == R.id.title_add_iv) {
            IntentUtil.toAllCourseActivity(getActivity());
        }
    }
}

/*
 * Shows every course from DataController.getBookInfoList in a vertical list, and a tap on a course
 * card opens the purchase screen for it. The adapter is built around courseEntityList itself, so
 * the load callback only has to clear and refill that list and call notifyDataSetChanged. Each
 * call to initRecyclerView starts a new load, while the layout manager, list and adapter are
 * created once and then reused. The getData, initModelData and onFinishView hooks are left empty.
 */
package com.nortatia.lumbarvertebra.views.activitys.course;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.adapter.course.AllCoursesAdapter;
import com.nortatia.lumbarvertebra.javabean.BookInfo;
import com.nortatia.lumbarvertebra.model.ResponseCallback;
import com.nortatia.lumbarvertebra.model.course.MyCourseEntity;
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.nortatia.lumbarvertebra.utils.TextUtil;
import com.nortatia.lumbarvertebra.views.activitys.BaseListActivity;
import com.nortatia.lumbarvertebra.views.fragments.DataController;

import java.util.ArrayList;
import java.util.List;

public class AllCourseActivity extends BaseListActivity{
    private AllCoursesAdapter mAdapter;
    private LinearLayoutManager mVerLayoutManager;
    private List<MyCourseEntity> courseEntityList;

    @Override
    protected void initTitle(TextView title) {
        title.setText("全部课程");
        // grayBgView comes from BaseListActivity and is shown here only for this screen.
        grayBgView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initRecyclerView(RecyclerView recyclerView) {
        if (mVerLayoutManager == null) {
            mVerLayoutManager= new LinearLayoutManager(this);
            mVerLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        }
        if (courseEntityList == null) {
            courseEntityList = new ArrayList<>();
        }
        if (mAdapter == null) {
            // The adapter holds courseEntityList, so the list must be changed in place, never
            // reassigned, or the view stops reflecting it.
            mAdapter = new AllCoursesAdapter(courseEntityList);
            mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // Only clicks on course_root_cv react; the position indexes straight into
                    // courseEntityList to build the BookInfo.
                    if (view.getId() == R.id.course_root_cv) {
                        BookInfo bookInfo = courseEntityList.get(position).cloneDataForBookInfo();
                        //购买课程
                        IntentUtil.toPurchaseCoursesActivity(getActivity(), bookInfo);
                    }
                }
            });
        }
        recyclerView.setLayoutManager(mVerLayoutManager);
        recyclerView.setAdapter(mAdapter);
        //加载数据
        loadData();
    }

    private void loadData() {
        DataController.getBookInfoList(getActivity(), new ResponseCallback<List<MyCourseEntity>>() {
            @Override
            public void onSuccess(List<MyCourseEntity> data) {
                // When the data fails TextUtil.isValidate, the old list stays but the adapter is
                // still notified.
                if (TextUtil.isValidate(data)) {
                    courseEntityList.clear();
                    courseEntityList.addAll(data);
                }
                mAdapter.notifyDataSetChanged();
            }
            @Override
            public void onError(String errorMsg) {

            }
        });
    }


    @Override
    protected void initModelData() {

    }

    @Override
    protected void getData() {

    }

    @Override
    protected void onFinishView() {

    }
    @Override
    protected boolean onBackKeyDown() {
        return false;
    }
}

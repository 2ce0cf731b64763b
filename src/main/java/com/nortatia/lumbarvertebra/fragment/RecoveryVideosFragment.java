/*
 * Shows a pull-to-refresh list of recovery courses and lets the user buy locked ones with health
 * points. onViewCreated sets up the recycler view and the inner adapter, then calls getCourseList,
 * whose callback replaces the shared mDatas list and tells the adapter to rebind. The adapter
 * reads mDatas directly; for each row it stores either a course id or a goods id plus the course
 * bean in view tags, so that one of two click listeners can open the training page or start a
 * purchase. purchaseVideo marks the bean as bought on success, and onDestroy cancels every request
 * tagged with this fragment.
 */
package com.nortatia.lumbarvertebra.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.PayCaseActivity;
import com.nortatia.lumbarvertebra.activity.TrainingProgramActivity;
import com.nortatia.lumbarvertebra.fragment.base.BaseListFragment;
import com.nortatia.lumbarvertebra.javabean.CourseMetaBean;
import com.nortatia.lumbarvertebra.javabean.DividerItemDecoration;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForCourseListBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBeanForPost;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.GlideUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

/**
 * 用于显示康复视频列表的碎片
 */
public class RecoveryVideosFragment extends BaseListFragment {
    /**
     * Bundle keys used by newInstance and read back in onCreate; keeping values in the arguments
     * bundle lets them survive the framework recreating the fragment.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1; //来自activity传递过来的参数
    private String mParam2;

    private RecoveryVideoAdapter recoveryVideoAdapter;
    private List<CourseMetaBean> mDatas; //数据源

    /**
     * Factory that packs both strings into the arguments bundle instead of a constructor, because
     * the framework rebuilds fragments through the empty constructor.
     */
    public static RecoveryVideosFragment newInstance(String param1, String param2) {
        RecoveryVideosFragment fragment = new RecoveryVideosFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Public no-argument constructor that the framework needs to recreate the fragment; use
     * newInstance to pass values.
     */
    public RecoveryVideosFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built directly rather than through newInstance,
        // so both params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list is only created when absent, so a view recreated for the same instance keeps
        // the rows it already loaded.
        if (mDatas == null){  //初始化数据源
            mDatas = new ArrayList<>();
        }


        mUltimateRecycleView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // When the gesture comes too soon after the last one, the spinner is stopped by
                // hand, because no request will run to end it.
                if (AppContext.isClickTooFast()){  //短时间连续点击，直接拦截
                    mUltimateRecycleView.setRefreshing(false);
                    return;
                }
                getCourseList(); //刷新课程列表
            }
        });

        mUltimateRecycleView.setItemAnimator(new DefaultItemAnimator());
        // The last argument is passed through to DividerItemDecoration as the gap setting between
        // rows.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL_LIST, 2);
        mUltimateRecycleView.addItemDecoration(dividerItemDecoration); //设置item的间隙

        mUltimateRecycleView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
        recoveryVideoAdapter = new RecoveryVideoAdapter();
        mUltimateRecycleView.setAdapter(recoveryVideoAdapter);
        // Loads the list as soon as the view exists, so the adapter first binds with an empty list
        // and rebinds when the response arrives.
        getCourseList(); //进入界面就刷新课程列表
    }



    /**
     * 去掉课程列表中是商品的课程
     */
    private List<CourseMetaBean> deleteGoodsVideo(List<CourseMetaBean> courseMetaBeans) {
        // Removes items in place through the iterator, so the caller's list itself is changed and
        // returned; null or empty input is returned unchanged.
        if (courseMetaBeans != null && courseMetaBeans.size() > 0){
            Iterator<CourseMetaBean> iterator = courseMetaBeans.iterator();
            if (iterator != null){
                while (iterator.hasNext()){
                    CourseMetaBean next = iterator.next();
                    if (next != null && next.getIsGoods()){
                        iterator.remove();
                    }
                }
            }
        }
        return courseMetaBeans;
    }


    /**
     * 获取课程列表
     */
    public void getCourseList(){
        // Requests the course list starting at index 1 with count -1 and tags the call with this
        // fragment so that onDestroy can cancel it.
        OkHttpUtils
                .get()
                .url("https://api.recovery-app.example:443/get_train_course_list")
                .addParams("start_index","1")
                .addParams("count","-1")
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBean<ResultForCourseListBean<CourseMetaBean>>>(){

                    @Override
                    public void onError(Call call, Exception e) {
                        e.printStackTrace();
                        showNetErrorToast();
                        // The activity is null once the fragment is detached, so the UI update is
                        // skipped in that case; otherwise the adapter is rebound only while the
                        // fragment is still added and visible.
                        Activity activity = getActivity();
                        if (activity != null){
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isAdded() && isVisible()){
                                        if (mDatas != null && recoveryVideoAdapter != null){
                                            recoveryVideoAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onResponse(RootResultBean<ResultForCourseListBean<CourseMetaBean>> response) {
                        // A null response or a null error code ends here without touching the list
                        // or the adapter.
                        if (response != null && response.getErrorCode() != null){
                            if (response.getErrorCode().equals("OK")){
                                ResultForCourseListBean<CourseMetaBean> result = response.getResult();
                                if (result != null){
                                    // Replaces the whole list reference rather than merging; if
                                    // the server sends no list, mDatas becomes null and the
                                    // adapter reports zero rows.
                                    mDatas = result.getCourseMetaList();
                                }
                            }else{
                                // Error details are only shown while the fragment is attached and
                                // not hidden, so a late reply to a hidden tab does not pop up
                                // messages.
                                if (isAdded() && !isHidden()){
                                    showError(response.getErrorCode(),response.getMessage());
                                }
                            }

                            //刷新列表
                            if (isAdded() && !isHidden()){
                                // Rebinding also runs after an error code, so the rows show
                                // whatever mDatas held before the call.
                                if (mDatas != null && recoveryVideoAdapter != null){
                                    recoveryVideoAdapter.notifyDataSetChanged();
                                }
                            }

                        }
                    }
                });
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }



    /**
     * 购买课程
     */
    public void purchaseVideo(String courseId, final CourseMetaBean courseMetaBean) {
        // Without a network connection the method returns at once and nothing is sent.
        if (!isNetWorkConnected()){
            return;
        }
        // Posts the goods id to the purchase endpoint; tagging with this fragment ties the request
        // to the cancel in onDestroy.
        OkHttpUtils
                .post()
                 .url("https://api.recovery-app.example:443/purchase")
                .addParams("goods_id",courseId) //商品id
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBeanForPost>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // A request cancelled by onDestroy also arrives here, and returning keeps
                        // it from showing a network error toast.
                        if (call.isCanceled()){
                            return;
                        }
                        if (isVisible()){
                            showNetErrorToast();
                        }

                    }

                    @Override
                    public void onResponse(RootResultBeanForPost response) {
                        if (response != null && response.getErrorCode() != null){
                            if (response.getErrorCode().equals("OK")){
                                // This bean is the same object held in mDatas, so after rebinding
                                // the row hides its lock and gets the normal item click listener
                                // again.
                                courseMetaBean.setPurchase(true); //设置为已经购买
                                recoveryVideoAdapter.notifyDataSetChanged();
                            }else if (response.getErrorCode().equals("E_POINT_NOT_ENOUGH")){
                                //跳转到支付页面，让其去充值
                                new MaterialDialog.Builder(getActivity())
                                        .title("提示")
                                        .content("您健康点不足，无法购买")
                                        .positiveText("去充值")
                                        .negativeText("取消")
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                                // Goods metadata may be missing from the bean, in
                                                // which case the pay screen is not opened and a
                                                // short toast is shown instead.
                                                if (courseMetaBean != null && courseMetaBean.getGoodsMeta() != null){
                                                    //跳转到支付页面去支付
                                                    PayCaseActivity.create(RecoveryVideosFragment.this.getActivity(),
                                                            "充值健康点","充值健康点","healthy_point",
                                                            courseMetaBean.getGoodsMeta().getGoodsId(),String.valueOf(courseMetaBean.getGoodsMeta().getNormalPrice()),null);
                                                }else{
                                                    showToastShort("缺少数据，请稍后重试！");
                                                }

                                            }
                                        })
                                        .show();
                            }else{
                                // Any other error code is shown with the response's result field
                                // as the detail text.
                                showError(response.getErrorCode(),response.getResult());
                            }
                        }

                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this fragment, which covers both the list request and
        // any purchase still pending.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    /**
     * Adapter that binds rows straight from the fragment's mDatas and uses the fragment's activity
     * for inflating views and loading images.
     */
    class RecoveryVideoAdapter extends UltimateViewAdapter{

        /**
         * Holds the row views found once per inflated item, so binding does not search the layout
         * again for each row.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            private ImageView mId_iv_video_img;
            private TextView mId_join_person_num;
            private TextView mIs_training_tag;
            private TextView mId_video_title;
            private ImageView mId_iv_suo;
            private FrameLayout mItemContainer;


            public MyViewHolder(View itemView) {
                super(itemView);
                mId_iv_video_img = (ImageView)itemView.findViewById(R.id.id_iv_video_img);
                mId_iv_suo = (ImageView)itemView.findViewById(R.id.id_iv_suo);
                mId_join_person_num = (TextView)itemView.findViewById(R.id.id_join_person_num);
                mIs_training_tag = (TextView)itemView.findViewById(R.id.id_is_training_tag);
                mId_video_title = (TextView)itemView.findViewById(R.id.id_video_title);
                mItemContainer = (FrameLayout)itemView.findViewById(R.id.id_item_recovery_video);
            }
        }


        /**
         * Wraps an already inflated view in the same holder type that onCreateViewHolder builds.
         */
        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new MyViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            return new MyViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_recovery_video,parent,false));
        }
        @Override
        public long generateHeaderId(int position) {
            // Every row gets header id 0, so no row is told apart by its header id.
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // 如果位置非法，直接返回
            if (position >= getItemCount() || ((customHeaderView != null && position > mDatas.size()) || (customHeaderView == null && position >= mDatas.size())) || (customHeaderView != null && position <= 0)) {
                return;
            }
            // Subtracts one when a header takes the first slot; for example, with a header,
            // position 1 maps to mDatas index 0.
            int corPosition = customHeaderView != null ? position - 1 : position;
            final CourseMetaBean courseMetaBean = mDatas.get(corPosition);
            if (courseMetaBean != null){
                MyViewHolder realHolder = (MyViewHolder)holder;
                // The listener and tag are reset on every bind because holders are recycled, and a
                // row that once showed a locked course must not keep the purchase listener.
                realHolder.mItemContainer.setOnClickListener(onItemClickListener);
                // A null course id is stored as an empty string, which onItemClickListener then
                // ignores.
                realHolder.mItemContainer.setTag(courseMetaBean.getId() == null ? "" : courseMetaBean.getId());
                //显示商品图片
                GlideUtils.setImageDefault(getActivity(),courseMetaBean.getImage(),R.mipmap.item_img_default,realHolder.mId_iv_video_img);
                // Both branches set the lock icon visibility, so a recycled row never shows a lock
                // left over from an earlier course.
                if (courseMetaBean.getIsGoods() && !courseMetaBean.getPurchase()){ //未购买的课程才显示锁的图标
                    realHolder.mId_iv_suo.setVisibility(View.VISIBLE);
                    //记录商品id，购买时使用
                    if (courseMetaBean.getGoodsMeta() != null){
                        // Overwrites the course id with the goods id; if there is no goods
                        // metadata, the tag keeps the course id and that value is what the
                        // purchase request sends.
                        realHolder.mItemContainer.setTag(courseMetaBean.getGoodsMeta().getGoodsId());
                    }
                    // The bean goes under a separate key so that the plain tag stays free for the
                    // id string.
                    realHolder.mItemContainer.setTag(R.id.id_ll_tag,courseMetaBean); //购买及跳转充值页面时需要使用
                    realHolder.mItemContainer.setOnClickListener(onPurchaseClickListener);
                }else{
                    realHolder.mId_iv_suo.setVisibility(View.GONE);
                }

                //显示几天康复
                if (courseMetaBean.getPeriod() != 0){
                    realHolder.mIs_training_tag.setText(String.format(getResources().getString(R.string.some_days_recovery),String.valueOf(0),String.valueOf(courseMetaBean.getPeriod())));
                }else{
                    realHolder.mIs_training_tag.setText("");
                }

                //参与人数
                if (!TextUtils.isEmpty(courseMetaBean.getJoinNum())){
                    realHolder.mId_join_person_num.setText(String.format(getResources().getString(R.string.some_persons_join),courseMetaBean.getJoinNum()));
                }else{
                    realHolder.mId_join_person_num.setText("");
                }

                //课程标题
                realHolder.mId_video_title.setText(TextUtils.isEmpty(courseMetaBean.getName()) ? "康复教程" : courseMetaBean.getName());
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            // Returns no header holder; header binding below is left empty too.
            return null;
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

        }

        @Override
        public int getAdapterItemCount() {
            // A null list counts as zero rows, which happens before the first load or when a
            // response carries no list.
            return mDatas  == null ? 0 : mDatas.size();
        }


        /**
         * Opens the training screen with the id stored in the view tag; because only unlocked rows
         * get this listener, locked courses cannot open it.
         */
        public View.OnClickListener onItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String courseId = (String)v.getTag();
                if (!TextUtils.isEmpty(courseId)){
                    Intent intent = new Intent(getActivity(),TrainingProgramActivity.class);
                    intent.putExtra("course_id",courseId);
                    startActivity(intent);
                }
            }
        };


        /**
         * Reads the goods id and bean saved by onBindViewHolder and only calls purchaseVideo after
         * the user confirms the dialog, so cancelling sends nothing.
         */
        public View.OnClickListener onPurchaseClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String courseId = (String)v.getTag(); //获取跟课程关联的商品id
                final CourseMetaBean courseMetaBean = (CourseMetaBean)v.getTag(R.id.id_ll_tag);
                //提示是否花健康点来购买该课程
                new MaterialDialog.Builder(getActivity())
                        .title("提示")
                        .content("您是否确定使用3个健康点来购买此康复训练？")
                        .positiveText("确定")
                        .negativeText("取消")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                purchaseVideo(courseId, courseMetaBean);
                            }
                        })
                        .show();
            }
        };



    }

}

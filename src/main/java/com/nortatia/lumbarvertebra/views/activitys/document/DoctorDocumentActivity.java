/*
 * Shows a pull-to-refresh, paged list of articles of one of three kinds, chosen by an intent
 * extra, and handles likes, follows, author profiles and paid-article purchase from each row. The
 * overridden hooks initTitle, initRecyclerView, getData and initModelData set up the screen.
 * loadData fetches pages of ten through DataController and merges them into documentEntityList,
 * the list handed to the adapter, and each change to it is followed by a notify call. A short page
 * sets shouldDoneLoadData, which stops every later load. Row actions require a logged-in user and
 * change the row's entity in place before its row is redrawn.
 */
package com.nortatia.lumbarvertebra.views.activitys.document;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.EvaluateDetailActivity;
import com.nortatia.lumbarvertebra.adapter.document.DoctorDocumentAdapter;
import com.nortatia.lumbarvertebra.event.login.UpdateDataEvent;
import com.nortatia.lumbarvertebra.javabean.PayDocBean;
import com.nortatia.lumbarvertebra.javabean.UserInfoBean;
import com.nortatia.lumbarvertebra.javabean.UserMeta;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.model.BasicBean;
import com.nortatia.lumbarvertebra.model.ResponseCallback;
import com.nortatia.lumbarvertebra.model.document.DoctorDocumentEntity;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.nortatia.lumbarvertebra.utils.LogUtil;
import com.nortatia.lumbarvertebra.utils.LumbarUserManager;
import com.nortatia.lumbarvertebra.utils.ShareReferenceSaver;
import com.nortatia.lumbarvertebra.utils.TextUtil;
import com.nortatia.lumbarvertebra.utils.ToastUtils;
import com.nortatia.lumbarvertebra.views.activitys.BaseListActivity;
import com.nortatia.lumbarvertebra.views.fragments.DataController;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * List screen for articles, implementing OnClickListener only to handle the add button shown to
 * expert and admin users.
 */
public class DoctorDocumentActivity extends BaseListActivity implements View.OnClickListener {
    /**
     * Backing list shared with the adapter; loadData and the row click handlers all read and write
     * it by position.
     */
    private List<DoctorDocumentEntity> documentEntityList;
    private LinearLayoutManager mVerLayoutManager;
    private DoctorDocumentAdapter mAdapter;
    /**
     * Selects which article kind is fetched and posted; defaults to doctor articles and is
     * replaced in initTitle when the intent carries LOAD_TYPE.
     */
    private String loadType = LoadType.DOCTOR_DOC;
    public static final String LOAD_TYPE = "load_type";
    /**
     * Size of documentEntityList after the last successful load, used by a page-1 reload to know
     * how many old items to drop from the front.
     */
    private int dataCount = 0;
    /**
     * Becomes true once a page returns a count that is not a multiple of ten; while true, loadData
     * returns without a request.
     */
    private boolean shouldDoneLoadData = false;
    /**
     * Values passed as the type argument to the server query and to the post-article screen.
     */
    public interface LoadType{
        String FRIEND_DOC = "friendDOC";
        String DOCTOR_DOC = "doctorDOC";
        String LUMBAR_DOC = "lumbarDOC";
    }

    @Override
    protected void initTitle(TextView titleView){
        // Pull-to-refresh always asks for page "1" with size "10", so the page-1 branch of
        // loadData replaces the loaded items.
        if(refreshView !=null){
            refreshView.setEnabled(true);
            refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadData("1", "10", loadType);
                }
            });
        }
        Intent intent = getIntent();
        // The extra must be read before the switch below, because the title depends on it; an
        // unknown value leaves the title empty.
        if(intent.hasExtra(LOAD_TYPE)){
            loadType = intent.getStringExtra(LOAD_TYPE);
        }

        String titleName =  "";
        switch (loadType){
            case LoadType.FRIEND_DOC:
                titleName = "腰友回音";
                break;
            case LoadType.DOCTOR_DOC:
                titleName = "专家文献";
                break;
            case LoadType.LUMBAR_DOC:
                titleName = "腰椎知识";
                break;
        }
        titleView.setText(titleName);
        displayAddButton();
        grayBgView.setVisibility(View.VISIBLE);
    }


    /**
     * Only ever makes the add button visible and never hides it, so calling it again after a login
     * change is harmless; it needs a logged-in user with a saved profile whose title is expert or
     * admin.
     */
    private void displayAddButton() {
        if(AppContext.isLogin()){
            UserInfoBean userInfoBean = AppContext.getPreferences().getUserInfoBean();
            if (TextUtil.isValidate(userInfoBean)){
                String title = userInfoBean.getTitle();
                if (("专家".equals(title) || "管理员".equals(title)) && rightAddButtonView != null){
                    rightAddButtonView.setVisibility(View.VISIBLE);
                    rightAddButtonView.setOnClickListener(this);
                }
            }
        }
    }

    /**
     * Runs on the main thread for each UpdateDataEvent: re-checks the add button for the current
     * user, shows the spinner and reloads page one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(UpdateDataEvent event){
        displayAddButton();
        if(refreshView!=null)
            refreshView.setRefreshing(true);
        loadData("1", "10", loadType);
    }

    @Override
    protected void initRecyclerView(RecyclerView mRecyclerView) {
        // Each object is created only when absent, so a repeated call reuses the same list, layout
        // manager and adapter.
        if (documentEntityList == null)
            documentEntityList = new ArrayList<>();

        if (mVerLayoutManager == null){
            mVerLayoutManager = new LinearLayoutManager(this);
            mVerLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        }

        if (mAdapter == null){
            mAdapter = new DoctorDocumentAdapter(documentEntityList);
        }

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Every row action first sends guests to the login screen and does nothing else.
                if (!AppContext.isLogin()){
                    IntentUtil.toLoginActivity(getActivity());
                    return;
                }

                // The position comes from the adapter, which was built on this list, so indexing
                // it directly picks the clicked entity.
                final  DoctorDocumentEntity entity = documentEntityList.get(position);
                switch (view.getId()){
                    case R.id.document_item_root_ll:
                        onContainerClicked(entity,position);
                        break;
                    case R.id.document_like_ll:
                        onLikeViewClick(position,entity);
                        break;
                    case R.id.user_avatar_name_ll:
                        onUserClick(entity);
                        break;
                    case R.id.follow_tv:
                        clickDynamicAuthorFollowView(position,entity);
                        break;
                }
            }
        });

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                LogUtil.d("setOnLoadMoreListener", "onLoadMoreRequested");
                // The page sent is the item count plus one, for example "11" when ten items are
                // loaded.
                String page = String.valueOf(documentEntityList.size() + 1);
                // Marks the end for the adapter; the loadData call below then returns early and
                // only stops the refresh spinner.
                if(shouldDoneLoadData){
                    mAdapter.loadMoreEnd();
                }
                loadData(page, "10", loadType);
            }
        }, mRecyclerView);
        mRecyclerView.setLayoutManager(mVerLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        getActivity();
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolling counts; with the last item fully visible, a guest is
                // sent to login and shown a prompt to register.
                if (dy > 0) {
                    boolean isSlidingToLast = mVerLayoutManager.findLastCompletelyVisibleItemPosition() == mAdapter.getItemCount() - 1 ? true : false;
                    if (!isLogin() && isSlidingToLast) {
                        IntentUtil.toLoginActivity(DoctorDocumentActivity.this);
                        ToastUtils.shortToast("注册并登录后，您将能看更多的精彩内容!");
                    }
                }
            }
        });
    }

    /**
     * Reads the login state from saved preferences, unlike the AppContext.isLogin check used
     * elsewhere in this class.
     */
    private boolean isLogin() {
        return AppContext.getPreferences().isLogin();
    }

    /**
     * Opens the author's session screen only when the entity carries valid user meta.
     */
    private void onUserClick(DoctorDocumentEntity entity) {
        UserMeta userMeta = entity.getUserMeta();
        if (TextUtil.isValidate(userMeta)){
            String id = userMeta.getId();
            IntentUtil.toHisSessionActivity(getActivity(), id);
        }
    }

    /**
     * The new state and the count are captured before the request, so a reply changes the row from
     * these values and not from what it shows at that moment; the count must be a numeric string
     * or Integer.parseInt throws.
     */
    private void onLikeViewClick(final int position, DoctorDocumentEntity entity) {
        final String id = entity.getId();
        final boolean like = !entity.isLike();
        final int likeCount = Integer.parseInt(entity.getLikeCount());
        DataController.postPraisePost(getActivity(), id, like, new ResponseCallback<BasicBean>() {
            @Override
            public void onSuccess(BasicBean basicBean) {
                entity.setLike(like);
                // For example, a count of "5" on an unliked row becomes "6" after liking and "4"
                // after unliking a liked row.
                if (like){
                    entity.setLikeCount(String.valueOf(likeCount + 1));
                }else{
                    entity.setLikeCount(String.valueOf(likeCount - 1));
                }
                mAdapter.notifyItemChanged(position);
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

        /**
     * 点击关注
     */
    private void clickDynamicAuthorFollowView(final int position, final DoctorDocumentEntity itemEntity) {
        itemEntity.getId();
        // The requested state is the opposite of the shown one, but the row is later set from the
        // server's result, not from this request value.
        final boolean isFollow = !itemEntity.getUserMeta().isIs_followed();
        final String userID = itemEntity.getUserMeta().getId();
        DataController.postFollowDaren(getActivity(), userID, isFollow, new ResponseCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                itemEntity.getUserMeta().setIs_followed(result);
                //更新保存的个人信息里的关注数
                UserInfoBean userInfoBean = AppContext.getPreferences().getUserInfoBean();
                if (TextUtil.isValidate(userInfoBean)){
                    // The saved follow count is moved by one in the returned direction and kept at
                    // zero or above, so "0" with an unfollow result stays "0" rather than "-1".
                    int followNum = Integer.parseInt(userInfoBean.getFollow_num());
                    if (result){
                        followNum++;
                    }else {
                        followNum--;
                    }
                    if (followNum < 0){
                        followNum = 0;
                    }
                    userInfoBean.setFollow_num(String.valueOf(followNum));
                    AppContext.getPreferences().setUserInfoBean(userInfoBean);
                }
                mAdapter.notifyItemChanged(position);
                // The same author can own several rows; each of them gets the new follow state,
                // and the clicked row is skipped because it was already set and redrawn above.
                for (int i = 0;i < documentEntityList.size();i++){
                    DoctorDocumentEntity entity = documentEntityList.get(i);
                    if (entity.getUserMeta() != null && userID.equals(entity.getUserMeta().getId())){
                        if (i == position){
                            continue;
                        }
                        entity.getUserMeta().setIs_followed(result);
                        mAdapter.notifyItemChanged(i);
                    }
                }
            }

            @Override
            public void onError(String msg) {

            }
        });

    }

    /**
     * Chooses between opening the article directly and asking the user to buy it, based on
     * authorship, user type, purchase state and the user's title.
     */
    private void onContainerClicked(final DoctorDocumentEntity entity, final int position) {
        UserMeta userMeta1 = entity.getUserMeta();
        boolean isAuthorMySelf = false;
        if (TextUtil.isValidate(userMeta1)){
            String id = userMeta1.getId();
            // User type 2 is treated like the author, so such users always open the detail screen
            // without a purchase prompt.
            if (TextUtil.isValidate(id) && (id.equals(AppContext.getPreferences().getUserMeta().getId()) || LumbarUserManager.getUserType() == 2)) {
                isAuthorMySelf = true;
            }
        }
        //自己的文章或用户类型为2时，直接跳转到详情
        if (isAuthorMySelf) {
            IntentUtil.toEvaluateDetailActivity(getActivity(), entity.cloneDataForPostInfo());
        }else {
            // The purchase prompt appears only for a goods article that is not yet bought and a
            // viewer whose title is neither expert nor admin; everyone else goes to the detail
            // screen.
            if (entity.isGoods() && !entity.isPurchase() && !AppContext.getPreferences().getUserInfoBean().getTitle().equals("专家") && !AppContext.getPreferences().getUserInfoBean().getTitle().equals("管理员")) {  //未购买的进行提示购买
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
                if(!ShareReferenceSaver.getData(getActivity(), "com.nortatia.lumbarvertebra.member ").equals("")){
                    //该用户是会员
                    builder.setMessage("您是否确定使用"+entity.getGoodsMeta().getMemberPrice()+"个健康点来购买此文章？");
                }else{
                    //该用户不是会员
                    builder.setMessage("您是否确定使用"+entity.getGoodsMeta().getNormalPrice()+"个健康点来购买此文章？");
                }

                builder.setTitle("提示");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Sends the purchase request asynchronously; the confirm dialog is
                        // dismissed right after the request is queued, without waiting for the
                        // reply.
                        OkHttpUtils.post()
                                .url("https://api.backclinic.example:443/purchase")
                                .addParams("goods_id", entity.getGoodsMeta().getGoodsId())
                                .tag(this)
                                .build()
                                .execute(new GenericsCallback<RootResultBean<PayDocBean>>() {

                                    @Override
                                    public void onError(Call call, Exception e) {
                                        // A cancelled call ends quietly; any other failure shows
                                        // the network-error toast.
                                        if (call.isCanceled()) {
                                            return;
                                        }
                                        showNetErrorToast();
                                    }

                                    @Override
                                    public void onResponse(RootResultBean<PayDocBean> response) {

                                        // Only the codes "OK" and "E_POINT_NOT_ENOUGH" produce a
                                        // dialog; a null reply, a missing code or any other code
                                        // shows nothing.
                                        if(response!=null&&response.getErrorCode() != null) {
                                            if (response.getErrorCode().equals("OK")) {

                                                // The returned health point balance is stored as a
                                                // string and only when present, so a reply without
                                                // it keeps the old saved value.
                                                if (response.getResult() != null && response.getResult().getHealthyPoint() != null){
                                                    String res = response.getResult().getHealthyPoint();

                                                    ShareReferenceSaver.saveData(getActivity(), "com.nortatia.lumbarvertebra.healthpoint ", res);
                                                }

                                                android.app.AlertDialog.Builder builder1 = new android.app.AlertDialog.Builder(getActivity());

                                                builder1.setMessage("恭喜您已购买此文章");
                                                builder1.setTitle("提示");

                                                builder1.setPositiveButton("确认",
                                                                new DialogInterface.OnClickListener()
                                                                {
                                                                    public void onClick(DialogInterface dialog, int which)
                                                                    {
                                                                        // The row is marked as bought only when the user
                                                                        // confirms this dialog, not when the server reply
                                                                        // arrives.
                                                                        entity.setPurchase(true);
                                                                        mAdapter.notifyItemChanged(position);
                                                                    }
                                                                });

                                                android.app.AlertDialog Dialog1 = builder1.create();
                                                Dialog1.show();


                                            } else if (response.getErrorCode().equals("E_POINT_NOT_ENOUGH")) {
                                                // Insufficient points: the positive button opens the
                                                // health point top-up screen and the negative button
                                                // just closes the dialog.
                                                android.app.AlertDialog.Builder builder1 = new android.app.AlertDialog.Builder(getActivity());

                                                builder1.setMessage("您的健康点数不足，无法购买");
                                                builder1.setTitle("提示");

                                                builder1.setPositiveButton("确认购买",
                                                        new DialogInterface.OnClickListener()
                                                        {
                                                            public void onClick(DialogInterface dialog, int which)
                                                            {
                                                                IntentUtil.toHealthPointPayActivity(getActivity());
                                                                dialog.dismiss();
                                                            }
                                                        });

                                                builder1.setNegativeButton("取消",
                                                        new DialogInterface.OnClickListener()
                                                        {
                                                            public void onClick(DialogInterface dialog, int which)
                                                            {
                                                                dialog.dismiss();
                                                            }
                                                        });


                                                android.app.AlertDialog Dialog1 = builder1.create();
                                                Dialog1.show();

                                            }
                                        }
                                    }
                                });
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                android.app.AlertDialog Dialog = builder.create();
                Dialog.show();
            }
            else {
                // TYPE 2 and the from-evaluate-back flag go with the cloned post data; the direct
                // path through IntentUtil above sets neither here.
                Intent intent = new Intent(getActivity(),EvaluateDetailActivity.class);
                intent.putExtra("MODEL_BEAN", entity.cloneDataForPostInfo());
                intent.putExtra("TYPE",2);
                AppContext.getPreferences().setFromEvaluateBack(true);
                startActivity(intent);
            }


        }
    }


    /**
     * Fetches one page and merges it into the list; a result that passes TextUtil.isValidate
     * updates the end-of-data flag and the list, and the adapter and spinner are refreshed on any
     * success.
     */
    private void loadData(String page, String size, String type){
        // Once set, every later call, including pull-to-refresh with page "1", returns here and
        // only stops the spinner.
        if(shouldDoneLoadData){
            if(refreshView!=null)
                refreshView.setRefreshing(false);

            return ;
        }
        DataController.getDoctorDocument(getActivity(), page, size, type, new ResponseCallback<List<DoctorDocumentEntity>>() {
            @Override
            public void onSuccess(List<DoctorDocumentEntity> entityList) {
                if (TextUtil.isValidate(entityList)){
                    // A page with a count not divisible by ten ends paging; for example, seven
                    // items set the flag, while exactly ten keep load-more enabled.
                    if (entityList.size()%10!=0){
                        mAdapter.loadMoreEnd();
                        shouldDoneLoadData = true;
                    }
                    else{
                        mAdapter.loadMoreComplete();
                        shouldDoneLoadData = false;
                    }
                    // Page one drops the previously loaded items from the front and inserts the
                    // new ones there; with 20 items loaded and 10 returned, 20 are removed and the
                    // list ends with 10.
                    if("1".equals(page)){
                        for(int i=0;i<dataCount;i++){
                            documentEntityList.remove(0);
                        }
                        documentEntityList.addAll(0,entityList);

                    }else{
                        documentEntityList.addAll(entityList);
                    }
                    // Recorded after every successful load so the next page-one reload removes
                    // exactly the items loaded so far.
                    dataCount=documentEntityList.size();
                }
                mAdapter.notifyDataSetChanged();
                if(refreshView!=null)
                refreshView.setRefreshing(false);
            }

            @Override
            public void onError(String msg) {
                // A failed request only stops the spinner and leaves the list and the end flag
                // unchanged.
                if(refreshView!=null)
                refreshView.setRefreshing(false);
            }
        });
    }

    @Override
    protected void getData() {
        // The first load always asks for page "1" with size "10" for the current load type.
        loadData("1", "10", loadType);
    }

    @Override
    public void onClick(View v) {
        // Only the add button is handled; it opens the post screen for the current article kind.
        switch (v.getId()){
            case R.id.button_add_iv:
                IntentUtil.toPostArticlesActivity(getActivity(),loadType);
                break;
        }
    }

    @Override
    protected void initModelData() {
        // Swaps the add icon for a text button labelled "发表" that opens the same post screen for
        // the current load type.
        rightAddButtonView.setVisibility(View.GONE);
        mCompleteView.setVisibility(View.VISIBLE);
        mCompleteView.setText("发表");
        mCompleteView.setOnClickListener(
                new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        IntentUtil.toPostArticlesActivity(DoctorDocumentActivity.this, loadType);
                    }
                }
        );
    }

    @Override
    public DoctorDocumentActivity getActivity() {
        return this;
    }

    @Override
    protected void onFinishView() {

    }

    @Override
    protected boolean onBackKeyDown() {
        return false;
    }
}

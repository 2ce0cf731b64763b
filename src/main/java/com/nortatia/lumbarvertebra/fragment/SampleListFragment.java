/*
 * Shows one tab of a scrolling tab set as a list of forum posts loaded page by page from the
 * server, where paid posts get a price overlay and a purchase dialog. newInstance stores the tab
 * position, and onCreate turns it into type (position + 1), which picks the forum that
 * getDataForList asks for. onViewCreated attaches ArticleRecommendAdapter and the OnScroll
 * listener and loads the first page. Later pages come from the scroll listener when the list stops
 * near its end. The refresh event, postRequest and postRequestNew reload the first page. mDatas
 * backs the adapter, isScrolling delays image loading while the list moves, and the shared
 * fromEvaluateBack preference stops postRequest from reloading after a post's detail screen has
 * been opened.
 */
package com.nortatia.lumbarvertebra.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.EvaluateDetailActivity;
import com.nortatia.lumbarvertebra.activity.HealthPointPayActivity;
import com.nortatia.lumbarvertebra.activity.RegisterActivity;
import com.nortatia.lumbarvertebra.javabean.PayDocBean;
import com.nortatia.lumbarvertebra.javabean.PostInfoBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventNeedRefreshUserArticleBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetPostListByForum;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.DateUtils;
import com.nortatia.lumbarvertebra.utils.GlideUtils;
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.nortatia.lumbarvertebra.utils.LumbarUserManager;
import com.nortatia.lumbarvertebra.utils.ShareReferenceSaver;
import com.nortatia.lumbarvertebra.utils.ToastUtils;
import com.nortatia.lumbarvertebra.utils.UserHelper;
import com.nortatia.lumbarvertebra.views.ListViewForScrollView;
import com.nortatia.lumbarvertebra.views.ScrollTabHolderFragment;
import com.zhy.http.okhttp.OkHttpUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The overridden adjustScroll, onScroll, revertPosition and postRequest come from
 * ScrollTabHolderFragment; the inherited mScrollTabHolder gets this list's scroll events, tagged
 * with mPosition.
 */
public class SampleListFragment extends ScrollTabHolderFragment {

    /**
     * ARG_POSITION and TYPE are both given the position in newInstance, but onCreate reads only
     * ARG_POSITION.
     */
    private static final String ARG_POSITION = "position";
    private static final String TYPE = "type";
    private ArrayList<String> mListItems;

    /**
     * Tab index from the arguments, passed along with every scroll event forwarded to
     * mScrollTabHolder.
     */
    private int mPosition;
    private ListView mListView;
    private ListViewForScrollView mListViewForScollView;
    /**
     * Replaced in onActivityCreated from LumbarUserManager; in getView, user type 1 hides the
     * share container on every tab except type 3.
     */
    private int mUserType = 1;
    /**
     * Stays -1 until onCreate sets it to position + 1, and postRequest and postRequestNew return
     * while it is negative. Type 1 asks for doctorDOC, type 2 for lumbarDOC, and any other value
     * for friendDOC.
     */
    private int type = -1;


    /**
     * The first page and each later page both ask for 35 posts.
     */
    protected static final int REQUEST_COUNT = 35;
    protected static final int FIRST_REQUST_ITEM_COUNT = 35;
    /**
     * A 1-based start index for the next page. The scroll listener sets it to mDatas.size() + 1,
     * so 35 loaded posts give 36.
     */
    protected int mStartIndex = 1;
    /**
     * Null until the first good response. A refresh replaces the whole list and a load-more
     * appends to it; onDestroy sets it back to null.
     */
    private List<PostInfoBean> mDatas;
    private boolean isFirst =true;
    private ArrayList<String> idList=new ArrayList<String>();
    /**
     * Only the scroll listener sets this to true, and only before a load-more. The callbacks of
     * every request clear it, refresh requests included.
     */
    private boolean isRequesting =false;
    private ArticleRecommendAdapter mArticleRecommendAdapter;


    /**
     * getView compares title with "专家" and "管理员", and treats a non-empty member as a reason to
     * show the member price instead of the normal price.
     */
    String title;
    String member;

    /**
     * Writes the position under both argument keys, so onCreate can read it back when the
     * framework recreates the fragment.
     */
    public static Fragment newInstance(int position) {

        SampleListFragment f = new SampleListFragment();

        Bundle b = new Bundle();

        b.putInt(ARG_POSITION, position);
        b.putInt(TYPE, position);

        f.setArguments(b);



        return f;

    }
    /**
     * Walks the list with its iterator and removes each non-null entry whose isGoods() is true,
     * through iterator.remove. The same list object is returned, so [goods, normal, goods] becomes
     * [normal]. A null or empty list comes back unchanged.
     */
    private List<PostInfoBean> deleteGoodsPostInfo1(List<PostInfoBean> datas){

        if (datas!=null&&datas.size()>0){

            Iterator<PostInfoBean> iterator = datas.iterator();
            if (iterator!=null){

                while (iterator.hasNext()){

                    PostInfoBean postInfoBean = iterator.next();

                    if (postInfoBean!=null){

                        if (postInfoBean.isGoods()){

                            iterator.remove();

                        }

                    }
                }
            }
     }
        return datas;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // For example, position 0 gives type 1, and that tab loads the doctorDOC forum.
        mPosition = getArguments().getInt(ARG_POSITION);
        type=mPosition+1;
        mListItems= new ArrayList<>();
        // Clears the flag that postRequest checks. In this class it is set to true only when a
        // post's detail screen is opened.
        AppContext.getPreferences().setFromEvaluateBack(false);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, which is why the method returns the view itself.
        View view = inflater.inflate(
                R.layout.fragment_list, null);
        // Stores the time the view was created in AppContext and logs how long it has been since
        // AppContext.startTime.
        AppContext.endViewTime = System.currentTimeMillis();
        Log.v("TAG","AppContext.endViewTime:"+AppContext.endViewTime);
        Log.v("TAG","AppContext.endViewTime-AppContext.startTime:"+(AppContext.endViewTime-AppContext.startTime));

        mListView= (ListView) view.findViewById(R.id.listView);

        // The placeholder header takes list position 0, so adapter row 0 sits at list position 1.
        // adjustScroll and the last-visible index in OnScroll both count this header.
        View placeholderView = inflater.inflate(R.layout.view_header_placeholder, mListView, false);
        mListView.addHeaderView(placeholderView);

        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These are read after the views exist but before getView first binds rows. getView and
        // onContainerClicked depend on title and member not being null.
        mUserType = LumbarUserManager.getUserType();
        title=AppContext.getPreferences().getUserInfoBean().getTitle();
        member= ShareReferenceSaver.getData(getActivity(), "com.nortatia.lumbarvertebra.member ");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter and scroll listener must be attached before the first load, because
        // onResponse calls notifyDataSetChanged on mArticleRecommendAdapter.
        mArticleRecommendAdapter =new ArticleRecommendAdapter();
        mListView.setAdapter(mArticleRecommendAdapter);
        mListView.setOnScrollListener(new OnScroll());
        Log.v("TAG", "getDataForList 1111111111");
        // First page: start index 1, 35 posts, replacing any data already held.
        getDataForList(1,FIRST_REQUST_ITEM_COUNT,true);

    }

    @Override
    public void onStart() {
        super.onStart();
        // While the fragment is registered, between onStart and onStop, it receives
        // EventNeedRefreshUserArticleBean on the main thread.
        EventBus.getDefault().register(this);
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void EventNeedRefreshUserArticle(EventNeedRefreshUserArticleBean eventNeedRefreshUserArticleBean){
        // Only the type 3 tab reloads, and only while the fragment is still added.
        if(eventNeedRefreshUserArticleBean!=null&&isAdded()&&type==3){
            Log.v("TAG", "getDataForList 2222222222");
            getDataForList(1,FIRST_REQUST_ITEM_COUNT,true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Reloads the first page unless fromEvaluateBack is set. onContainerClicked sets that flag
     * just before opening the detail screen, so a later call here does nothing until onCreate
     * clears the flag.
     */
    @Override
    public void postRequest(){
        Log.v("TAG","postRequest");
        Log.v("TAG","type:"+type);
        if(AppContext.getPreferences().isFromEvaluateBack()){
            return;
        }
        Log.v("TAG","type111111:"+type);
        if(type<0){
            return;
        }

        Log.v("TAG","getDataForList  3333333333");

        getDataForList(1,FIRST_REQUST_ITEM_COUNT,true);
    }
    /**
     * Works like postRequest but ignores fromEvaluateBack, so it reloads even after the detail
     * screen has been opened.
     */
    public void postRequestNew(){
        Log.v("TAG","postRequest");
        Log.v("TAG","type:"+type);
        if (type<0){
            return;
        }
        Log.v("TAG","getDataForList 44444444444");
        getDataForList(1,FIRST_REQUST_ITEM_COUNT,true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.v("TAG","setUserVisibleHint");
    }

    /**
     * Sends a GET for the forum picked by type with start_index and count. isReFresh decides
     * whether the returned page replaces mDatas or is appended to it. Both callbacks end with
     * isRequesting cleared, so the scroll listener can ask for another page.
     */
    private void getDataForList(final int startIndex,int count, final boolean isReFresh ){

        // Any type other than 1 or 2, including 3, ends up as friendDOC.
        String forumType = "doctorDOC";
        if (type == 1 ){
            forumType = "doctorDOC";
        }else if (type == 2){
            forumType = "lumbarDOC";
        }else {
            forumType = "friendDOC";
        }
        // tag(this) ties the request to this fragment, so cancelTag(this) in onDestroy drops it if
        // it is still pending.
        OkHttpUtils.get()
                .url("https://app.lumbar.cn:443/get_post_list_by_forum")
                .addParams("forum", forumType)
                .addParams("start_index", String.valueOf(startIndex))
                .addParams("count", String.valueOf(count))
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBean<ResultForGetPostListByForum>>() {

                    @Override
                    public void onError(Call call, Exception e) {
                        isRequesting = false;
                        // Cancelled calls come from onDestroy's cancelTag, so no toast is shown
                        // for them.
                        if (call.isCanceled())
                            return ;

                        // The error toast appears only while the fragment is added and visible.
                        if(isAdded()&&isVisible())
                        showNetErrorToast();

                    }

                    @Override
                    public void onResponse(RootResultBean<ResultForGetPostListByForum> rootResultForGetPostListByForumRootResultBean) {

                        // A null body skips every branch but still reaches the isRequesting reset
                        // at the end.
                        if (rootResultForGetPostListByForumRootResultBean!=null){

                            // Success needs the code "OK" and a non-null result. Any other code
                            // falls through to showError or to the generic network toast.
                            if (rootResultForGetPostListByForumRootResultBean.getErrorCode().equals("OK")&&
                                    rootResultForGetPostListByForumRootResultBean.getResult()!=null){

                                if (isReFresh){

                                    // The list reference is replaced even if the result holds a
                                    // null post list; getCount then reports zero rows.
                                    mDatas = rootResultForGetPostListByForumRootResultBean.getResult().getPostInfoList();
                                    // AppContext.endTime is recorded only when the first tab, type
                                    // 1, finishes loading.
                                    if(type==1){
                                        AppContext.endTime = System.currentTimeMillis();
                                    }
                                    mArticleRecommendAdapter.notifyDataSetChanged();

                                }else{

                                    List<PostInfoBean> tempDatas = rootResultForGetPostListByForumRootResultBean.getResult().getPostInfoList();
                                    // An empty or null page leaves mDatas as it was and shows the
                                    // no-more-data toast instead.
                                    if (tempDatas!=null&&tempDatas.size()!=0){
                                        if (mDatas==null){
                                            mDatas = new ArrayList<PostInfoBean>();
                                        }
                                        mDatas.addAll(tempDatas);
                                        mArticleRecommendAdapter.notifyDataSetChanged();
                                    }else{

                                        showToastShort("已经没有更多数据了！");

                                    }
                                }

                            }else{

                                // Errors are reported only while the fragment is attached and not
                                // hidden. A server message goes through showError's per-code
                                // handling.
                                if (!isHidden()&&isAdded()){

                                    if (rootResultForGetPostListByForumRootResultBean.getMessage()!=null){
                                        showError(rootResultForGetPostListByForumRootResultBean.getErrorCode(),rootResultForGetPostListByForumRootResultBean.getMessage());
                                    }else{
                                        showNetErrorToast();
                                    }
                                }


                            }
                        }

                        // Runs after all branches, so a failed or empty page still lets the next
                        // scroll-driven load start.
                        isRequesting = false;

                    }

                });
    }





    /**
     * Positions adapter row 0, at list position 1 behind the header, scrollHeight pixels from the
     * top. The one exception is scrollHeight 0 when the header has already scrolled away: with
     * first visible position 3 and scrollHeight 0, the list is left where it is.
     */
    @Override
    public void adjustScroll(int scrollHeight) {

        if (scrollHeight == 0 && mListView.getFirstVisiblePosition() >= 1) {
            return;
        }

        mListView.setSelectionFromTop(1, scrollHeight);
    }

    /**
     * OnScroll.onScroll writes these three fields on every scroll callback.
     */
    int scrolledX;
    int scrolledY;
    int stayPosition;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {
    }

    @Override
    public void revertPosition() {
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }
    /**
     * Builds rows from mDatas. Each row's ArticleRecommendHolder is kept in the row view's tag and
     * reused when ListView recycles the row.
     */
    class ArticleRecommendAdapter extends BaseAdapter{

        /**
         * Extends RecyclerView.ViewHolder only to hold the row's views. ListView here never uses
         * it as a RecyclerView holder.
         */
        class ArticleRecommendHolder extends RecyclerView.ViewHolder {

            public ImageView articleImg;
            public TextView articleTile;
            public CircleImageView docHeadImg;
            public TextView docName;
            public TextView articleContent;
            public TextView publishTime;
            public ImageView transparent_imageview;
            public TextView shareExpTv;
            public LinearLayout mShareContainer;
            public LinearLayout is_goods_ll;
            public TextView id_helthpoint_count_pay;
            public TextView id_tv_signatrue;
            public LinearLayout itemContainer;

            public ArticleRecommendHolder(View itemView) {
                super(itemView);
                // The item layout's root must be a LinearLayout, since itemView is cast to one
                // directly.
                itemContainer = (LinearLayout) itemView;
                mShareContainer = (LinearLayout) itemView.findViewById(R.id.id_ll_share_container);
                articleImg = (ImageView) itemView.findViewById(R.id.id_article_imageview);
                transparent_imageview = (ImageView) itemView.findViewById(R.id.id_transparent_imageview);
                is_goods_ll = (LinearLayout) itemView.findViewById(R.id.id_is_goods_ll);
                articleTile = (TextView) itemView.findViewById(R.id.id_article_title_tv);
                id_tv_signatrue = (TextView) itemView.findViewById(R.id.id_tv_signatrue);
                id_helthpoint_count_pay = (TextView) itemView.findViewById(R.id.id_helthpoint_count_pay);
                articleContent = (TextView) itemView.findViewById(R.id.id_article_content_tv);
                publishTime = (TextView) itemView.findViewById(R.id.id_question_submit_time_tv);
                docHeadImg = (CircleImageView) itemView.findViewById(R.id.id_doc_head_civ);
                docName = (TextView) itemView.findViewById(R.id.id_doc_name);
                shareExpTv =(TextView)itemView.findViewById(R.id.id_edit_tip);
            }
        }


        /**
         * Reads the post that getView stored on the container under id_ll_tag and passes the
         * clicked view along, so a purchase can later hide that row's overlay.
         */
        private View.OnClickListener onItemContainerClicked = new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                ArticleRecommendAdapter.this.onContainerClicked(v, (PostInfoBean) v.getTag(R.id.id_ll_tag));

            }
        };

        private View.OnClickListener onShareContainerClicked = new View.OnClickListener(){
            @Override
            public void onClick(View v) {
            }
        };

        /**
         * A null mDatas, before the first load or after onDestroy, counts as zero rows.
         */
        @Override
        public int getCount() {
            if(mDatas==null){
               return 0;
            }else{
                return mDatas.size();
            }
        }

        /**
         * Only called for positions below getCount, so mDatas is not null here.
         */
        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position also serves as its id.
            return position;
        }

        /**
         * Binds the post at this position into a new or recycled row. Recycled rows first have
         * their price overlay hidden, because the overlay is turned back on only for unpaid goods.
         * While the list is scrolling, posts not yet shown keep the default image until the idle
         * rebind.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ArticleRecommendHolder articleRecommendHolder = null;
            final PostInfoBean postInfoBean = mDatas.get(position);

            if(convertView==null){
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_article_recommend, null);
                articleRecommendHolder = new ArticleRecommendHolder(convertView);
                convertView.setTag(articleRecommendHolder);
            }else{
                articleRecommendHolder = (ArticleRecommendHolder) convertView.getTag();
                // Without this reset, a recycled row that last showed a locked post would keep its
                // overlay on a free one.
                if (articleRecommendHolder.transparent_imageview.getVisibility()!= View.GONE)
                articleRecommendHolder.transparent_imageview.setVisibility(View.GONE);
                if (articleRecommendHolder.is_goods_ll.getVisibility()!=View.GONE)
                articleRecommendHolder.is_goods_ll.setVisibility(View.GONE);
            }

            // For example, mUserType 1 on tab type 2 hides the container. mUserType 2 on tab type
            // 1 shows it on row 0 only, with the text 点击发布文章. On tab type 3 it is also shown on
            // row 0, but the layout's own text is kept.
            if (mUserType==1&&type!=3){
                if (articleRecommendHolder.mShareContainer.getVisibility()!=View.GONE)
                {articleRecommendHolder.mShareContainer.setVisibility(View.GONE);}
            }else{
                if (position==0){
                    articleRecommendHolder.mShareContainer.setVisibility(View.VISIBLE);
                    articleRecommendHolder.mShareContainer.setOnClickListener(onShareContainerClicked);
                    if (type!=3){
                        articleRecommendHolder.shareExpTv.setText("点击发布文章");
                    }
                }else{
                    articleRecommendHolder.mShareContainer.setVisibility(View.GONE);
                }
            }

            if (postInfoBean!=null){

                if (null!=postInfoBean.getUserMeta()){
                    try {
                        UserHelper.setUserAvatar(SampleListFragment.this,postInfoBean.getUserMeta().getId(),postInfoBean.getUserMeta().getImageThumb(),postInfoBean.getUserMeta().getSex(),articleRecommendHolder.docHeadImg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                String signature = "";
                // The same lock test as onContainerClicked: the post is goods, not purchased, and
                // the user's title is neither 专家 nor 管理员. This one uses the title cached in
                // onActivityCreated.
                if(postInfoBean.isGoods&&!postInfoBean.isPurchase()&&!title.equals("专家")&&!title.equals("管理员")){
                    articleRecommendHolder.transparent_imageview.setVisibility(View.VISIBLE);
                    articleRecommendHolder.is_goods_ll.setVisibility(View.VISIBLE);

                    // A non-empty member value picks the member price; an empty one picks the
                    // normal price.
                    if (!member.equals("")){

                        articleRecommendHolder.id_helthpoint_count_pay.setText(""+postInfoBean.getGoodsMeta().getMemberPrice());
                    }else{
                        articleRecommendHolder.id_helthpoint_count_pay.setText(""+postInfoBean.getGoodsMeta().getNormalPrice());
                    }
                }
                // Stores the row's adapter position. The purchase-success handler reads it back to
                // mark the matching mDatas entry as purchased.
                articleRecommendHolder.is_goods_ll.setTag(position);

                articleRecommendHolder.articleTile.setText(TextUtils.isEmpty(postInfoBean.getTitle())?"":postInfoBean.getTitle());
                articleRecommendHolder.publishTime.setText(TextUtils.isEmpty(postInfoBean.getLastUpdate())?"":DateUtils.getMD(Long.valueOf(postInfoBean.getLastUpdate())));
                articleRecommendHolder.articleContent.setText(TextUtils.isEmpty(postInfoBean.getAbstract1())?"":postInfoBean.getAbstract1());
                if (null!=postInfoBean.getUserMeta()){
                    articleRecommendHolder.docName.setText(TextUtils.isEmpty(postInfoBean.getUserMeta().getNickname())?"":postInfoBean.getUserMeta().getNickname());
                    articleRecommendHolder.id_tv_signatrue.setText(TextUtils.isEmpty(postInfoBean.getUserMeta().getSignatrue())?signature:postInfoBean.getUserMeta().getSignatrue());
                    // Reset to the default image first, so a recycled row never shows the previous
                    // post's picture during the early return below.
                    articleRecommendHolder.articleImg.setImageResource(R.mipmap.item_img_default);
                    // while scrolling, items not shown yet keep the default image
                    if (isScrolling&&(postInfoBean==null||!postInfoBean.isHasShow())){
                        // This early return also skips the click tag, the listener and setHasShow.
                        // onScrollStateChanged rebinds every row when scrolling stops, and that
                        // pass finishes the work. The return happens only for posts that have user
                        // metadata.
                        return convertView;

                    }
                }

                articleRecommendHolder.articleImg.setTag(R.id.view_tag_id3, postInfoBean);

                // Loads the post image with the default as placeholder. Glide requests are paused
                // while scrolling and resumed at idle.
                GlideUtils.setImageDefault(SampleListFragment.this,postInfoBean.getImage(),R.mipmap.item_img_default,articleRecommendHolder.articleImg);
            }

            // The click listener reads this tag, so each rebind points the recycled container at
            // its current post.
            articleRecommendHolder.itemContainer.setTag(R.id.id_ll_tag, postInfoBean);
            articleRecommendHolder.itemContainer.setOnClickListener(onItemContainerClicked);
            // A null entry is skipped here, as in the check above.
            if (postInfoBean!=null)
            postInfoBean.setHasShow(true);
            return convertView;
        }

        /**
         * Opens the detail screen straight away when the post belongs to the current user (its
         * user id equals the stored user id) or the user type is 2. Otherwise, a post that is
         * still locked first asks the user to confirm a purchase with health points.
         */
        private void onContainerClicked(View view, PostInfoBean postInfoBean){
            if ((postInfoBean.getUserMeta()!=null&&postInfoBean.getUserMeta().getId()!=null&&postInfoBean.getUserMeta().getId().equals(AppContext.getPreferences().getUserMeta().getId()))||LumbarUserManager.getUserType()==2){
                Intent intent = new Intent(getActivity(), EvaluateDetailActivity.class);
                intent.putExtra("MODEL_BEAN",  postInfoBean);
                intent.putExtra("TYPE",2);
                // Set before the activity starts, so postRequest skips reloading once this
                // fragment is shown again.
                AppContext.getPreferences().setFromEvaluateBack(true);
                startActivity(intent);

            }else{

                // Reads the title again from preferences instead of the cached field. Apart from
                // that, the test matches the overlay test in getView.
                if (postInfoBean.isGoods()&&!postInfoBean.isPurchase()&&!AppContext.getPreferences().getUserInfoBean().getTitle().equals("专家")&&!AppContext.getPreferences().getUserInfoBean().getTitle().equals("管理员")){

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());    //先得到构造器
                    // The price in the message follows the same member and normal rule as the
                    // price shown in the row.
                    if (!ShareReferenceSaver.getData(getActivity(), "com.nortatia.lumbarvertebra.member ").equals("")){
                        builder.setMessage("您是否确定使用"+postInfoBean.getGoodsMeta().getMemberPrice()+"个健康点来购买此文章？");
                    }else{
                        builder.setMessage("您是否确定使用"+postInfoBean.getGoodsMeta().getNormalPrice()+"个健康点来购买此文章？");
                    }

                    builder.setTitle("提示");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Here tag(this) refers to the dialog's click listener, not the
                            // fragment, so cancelTag in onDestroy does not match this request.
                            // Both callbacks return early when getActivity() is null.
                            OkHttpUtils.post()
                                    .url("https://app.lumbar.cn:443/purchase")
                                    .addParams("goods_id", postInfoBean.getGoodsMeta().getGoodsId())

                                    .tag(this)
                                    .build()
                                    .execute(new GenericsCallback<RootResultBean<PayDocBean>>() {

                                        @Override
                                        public void onError(Call call, Exception e) {
                                            if (call.isCanceled()||getActivity()==null)
                                                return ;

                                            showNetErrorToast();

                                        }

                                        @Override
                                        public void onResponse(RootResultBean<PayDocBean> payDocBeanRootResultBean) {
                                            if (getActivity()==null)
                                                return ;

                                            // On OK, the new health point balance from the result,
                                            // if present, is saved before the success dialog is
                                            // shown.
                                            if (payDocBeanRootResultBean!=null&&payDocBeanRootResultBean.getErrorCode()!=null){

                                                if (payDocBeanRootResultBean.getErrorCode().equals("OK")){

                                                    if (payDocBeanRootResultBean.getResult()!=null){

                                                        if (payDocBeanRootResultBean.getResult().getHealthyPoint()!=null){

                                                            String hpoint = payDocBeanRootResultBean.getResult().getHealthyPoint();
                                                            ShareReferenceSaver.saveData(getActivity(), "com.nortatia.lumbarvertebra.healthpoint ", hpoint);

                                                        }

                                                    }

                                                    AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());    //先得到构造器
                                                    builder1.setMessage("恭喜您已购买此文章");
                                                    builder1.setTitle("提示");
                                                    builder1.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            // view is the clicked item container, so this hides
                                                            // the overlay of that row only. Marking the entry
                                                            // purchased keeps getView from drawing the overlay
                                                            // again when the row is rebound.
                                                            view.findViewById(R.id.id_transparent_imageview).setVisibility(View.GONE);
                                                            view.findViewById(R.id.id_is_goods_ll).setVisibility(View.GONE);
                                                            dialog.dismiss();
                                                            Log.v("TAG","位置："+view.findViewById(R.id.id_is_goods_ll).getTag());
                                                            // The tag is the position stored at bind time, cast
                                                            // back from Integer to index into mDatas.
                                                            mDatas.get((Integer)view.findViewById(R.id.id_is_goods_ll).getTag()).setPurchase(true);

                                                        }
                                                    });

                                                    builder1.create().show();

                                                }else if (payDocBeanRootResultBean.getErrorCode().equals("E_POINT_NOT_ENOUGH")){

                                                    AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());    //先得到构造器
                                                    builder1.setMessage("您的健康点数不足，无法购买");
                                                    builder1.setTitle("提示");
                                                    builder1.setPositiveButton("确认购买", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {

                                                            Intent intent = new Intent(getActivity(), HealthPointPayActivity.class);
                                                            startActivity(intent);

                                                            dialog.dismiss();

                                                        }
                                                    });
                                                    builder1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {

                                                            dialog.dismiss();

                                                        }
                                                    });

                                                    builder1.create().show();

                                                }
                                            }


                                        }
                                    });
                            // The confirm dialog closes as soon as the request is sent, before any
                            // response comes back.
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                        }
                    });
                    builder.create().show();

                }else{

                    Intent intent = new Intent(getActivity(), EvaluateDetailActivity.class);
                    intent.putExtra("MODEL_BEAN",  postInfoBean);
                    intent.putExtra("TYPE",2);
                    Log.v("TAG"," AppContext.getPreferences().isFromEvaluateBack()");
                    AppContext.getPreferences().setFromEvaluateBack(true);
                    startActivity(intent);

                }

            }
        }

    }

    /**
     * Posts the toast through the activity's UI thread, so it works from any callback. It needs
     * the fragment to be attached to an activity.
     */
    public void showToastShort(String tipMessage) {
        final String tipMsg = tipMessage;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.shortToast(tipMsg);
            }
        });
    }


    public void showNetErrorToast() {
        showToastShort("网络异常，请检查网络");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        idList=null;
        mDatas=null;
        // Cancels pending requests tagged with this fragment, so their onError sees a cancelled
        // call and shows nothing.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    /**
     * Session timeout, kick-off and not-logged-in each show a fixed toast and then call reLogin. A
     * missing user opens RegisterActivity. E_FAIL, E_INVALID_PARAM and unknown codes prefer the
     * server message.
     */
    public void showError(String errorCode,String message ) {

        // An empty code returns before any branch. An empty message still reaches the code
        // checks, which fall back to default text where needed.
        if (TextUtils.isEmpty(errorCode)) {
            return;
        }
        if (errorCode.equals("E_FAIL")) {
                showToastShort(TextUtils.isEmpty(message) ? "一般错误" : message);
        } else if (errorCode.equals("E_INVALID_PARAM")) {
                showToastShort(TextUtils.isEmpty(message) ? "参数错误" : message);

        } else if (errorCode.equals("E_SESSION_TIMEOUT")) {
                showToastShort("登陆过期，请重新登录");
                reLogin();

        } else if (errorCode.equals("E_KICK_OFF")) {
                showToastShort("已在别处登录，被踢下线");
                reLogin();

        } else if (errorCode.equals("E_NOT_LOGIN")) {
                showToastShort("未登录");
                reLogin();

        } else if (errorCode.equals("E_PERMISSION_DENIED")) {
                showToastShort("未授权的操作");

        } else if (errorCode.equals("E_USER_NOT_EXIST")) {
            showToastShort("用户不存在，请注册");
            Intent intent = new Intent(getActivity(), RegisterActivity.class);
            startActivity(intent);

        } else {
                showToastShort(TextUtils.isEmpty(message) ? "网络异常，请检查网络" : message);

        }


    }

    /**
     * Removes the stored password and marks the user logged out before opening the login screen.
     */
    private void reLogin() {
        AppContext.getPreferences().removePassword();
        AppContext.getPreferences().setLogin(false);

        IntentUtil.toLoginActivity(getActivity());
    }
    /**
     * Written only by onScrollStateChanged and read by getView to put off image loading for posts
     * not yet shown.
     */
    boolean isScrolling = false;
    /**
     * Tracks the last visible list position for load-more, forwards scroll events to the tab
     * holder, and switches Glide and isScrolling on scroll state changes.
     */
    public class OnScroll implements AbsListView.OnScrollListener {

        /**
         * A ListView position, so the header counts as position 0.
         */
        private int visibleLastIndex = 0; //最后的可视项索引

        /**
         * 滚动时一直回调，直到停止滚动时才停止回调。单击时回调一次。
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            // 记录第一个可见项及列表的滚动位置
            stayPosition = firstVisibleItem;
            // Scroll offsets of the ListView itself, stored on the fragment fields.
            scrolledX = mListView.getScrollX();
            scrolledY = mListView.getScrollY();
            visibleLastIndex = firstVisibleItem + visibleItemCount - 1; //记录最后的可视索引

            // The tab holder may be null; when it is set, it gets the raw scroll values plus this
            // tab's mPosition.
            if(mScrollTabHolder!=null){
                mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, mPosition);
            }
        }

        /**
         * 滚动状态改变时调用。
         */
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // At idle, image loading resumes and every row is rebound. That pass loads the images
            // and finishes the bindings that getView returned early from while scrolling.
            if(scrollState == SCROLL_STATE_IDLE){
                Glide.with(getActivity()).resumeRequests();
                isScrolling = false;
                mArticleRecommendAdapter.notifyDataSetChanged();
            }else{
                Glide.with(getActivity()).pauseRequests();
                isScrolling = true;
            }
            //如果当前已经滚动停止，且最后项恒于最后位置-1
            int lastIndex = mArticleRecommendAdapter.getCount() - 1; //获取最后项索引，
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
                    visibleLastIndex >= lastIndex-1) {

                if(mDatas!=null){
                    // When mDatas is still null, mStartIndex keeps its last value, which starts at
                    // 1.
                    mStartIndex = mDatas.size() + 1;
                }
                Log.v("TAG", "getDataForList 55555555555");
                // This flag keeps one scroll-driven request in flight at a time. It is cleared
                // in onError or at the end of onResponse.
                if(isRequesting == false) {
                    isRequesting = true;
                    // Appends the next page of REQUEST_COUNT posts, starting at mStartIndex.
                    getDataForList(mStartIndex, REQUEST_COUNT, false);
                }
            }

        }


    }

}

/*
 * Shows a two-column grid of DaRenBean profiles fetched from the server, and lets the user like or
 * unlike each one or open a profile. It also holds a purchase request for course items.
 * getDaRenList loads the full list into mDatas when the view is created and on pull-to-refresh.
 * The inner RecoveryVideoAdapter reads mDatas directly, so list changes reach the screen through
 * notifyDataSetChanged. Each bound row carries its data in view tags: the container holds the user
 * id that opens HisSessionActivity, and the like icon points to the count text, which points to
 * its DaRenBean for praiseDaRen. Every request is tagged with the fragment so onDestroy can cancel
 * them all at once.
 */
package com.nortatia.lumbarvertebra.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.HisSessionActivity;
import com.nortatia.lumbarvertebra.activity.PayCaseActivity;
import com.nortatia.lumbarvertebra.fragment.base.BaseListFragment;
import com.nortatia.lumbarvertebra.javabean.CourseMetaBean;
import com.nortatia.lumbarvertebra.javabean.DaRenBean;
import com.nortatia.lumbarvertebra.javabean.DaRenListBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBeanForPost;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.DividerGridItemDecoration;
import com.nortatia.lumbarvertebra.utils.GlideUtils;
import com.nortatia.lumbarvertebra.utils.UserHelper;
import com.zhy.http.okhttp.OkHttpUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

public class RecoveryExpertFragment extends BaseListFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    /**
     * Backing list read directly by the adapter; getDaRenList replaces it wholesale on success,
     * and a null value counts as zero rows.
     */
    private List<DaRenBean> mDatas;
    private RecoveryVideoAdapter recoveryVideoAdapter;

    /**
     * Values go through the arguments Bundle rather than fields, so Android can restore them when
     * it recreates the fragment; onCreate reads them back.
     */
    public static RecoveryExpertFragment newInstance(String param1, String param2) {
        RecoveryExpertFragment fragment = new RecoveryExpertFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only creates a list when none exists, so a list kept from an earlier view of the same
        // fragment instance is reused instead of being cleared.
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }

        // Pull-to-refresh reloads the whole list through the same request used for the first load.
        mUltimateRecycleView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When AppContext.isClickTooFast() reports true, the refresh is dropped and no
                // request is sent.
                if (AppContext.isClickTooFast())
                    return;
                getDaRenList();
            }
        });
        mUltimateRecycleView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.app_main_color2));
        DividerGridItemDecoration divider1 = new DividerGridItemDecoration(getActivity());
        divider1.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.shape_for_divider));

        mUltimateRecycleView.setItemAnimator(new DefaultItemAnimator());
        mUltimateRecycleView.addItemDecoration(divider1);
        // Two columns per row; the divider decoration added above draws the grid lines from
        // shape_for_divider.
        mUltimateRecycleView.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        recoveryVideoAdapter = new RecoveryVideoAdapter();
        mUltimateRecycleView.setAdapter(recoveryVideoAdapter);

        // The adapter is attached before the first load, so the notifyDataSetChanged in the
        // response handler has something to update.
        getDaRenList();
    }


    /**
     * 删除视屏推荐中的商品视频
     *
     * @param list 视频推荐列表
     * @return 删除后的视频列表
     */
    private List<CourseMetaBean> deleteGoodsVideo(List<CourseMetaBean> list) {
        // A null or empty list is returned untouched.
        if (list != null && list.size() > 0) {
            Iterator<CourseMetaBean> it = list.iterator();
            if (it != null) {
                while (it.hasNext()) {
                    CourseMetaBean item = it.next();
                    // Null items are kept; only items whose getIsGoods() is true are removed,
                    // through the iterator so the loop does not trip a concurrent modification
                    // error. Example: [goods A, plain B, goods C] becomes [B].
                    if (item != null && item.getIsGoods()) {
                        it.remove();
                    }
                }
            }
        }
        // Returns the same list object it was given, now changed in place rather than copied.
        return list;
    }

    /**
     * Both fields are overwritten on every praiseDaRen call, so a second tap can change them
     * before the first response arrives; the callback therefore keeps its own copy of isPraise.
     */
    boolean isPraise = false;
    String daren_id = null;

    /**
     * Sends the opposite of the row's current like state, then updates the bean and, if the row
     * still shows that bean, the count text and heart icon. textView must carry the DaRenBean in
     * its tag, as set in onBindViewHolder; otherwise nothing is sent.
     */
    public void praiseDaRen(final TextView textView, final ImageView praiseImg) {

        final DaRenBean daRenBean = (DaRenBean) textView.getTag();
        if (daRenBean == null)
            return;


        daren_id = daRenBean.getId();
        // The requested state is the inverse of the stored one: a liked profile sends false, an
        // unliked one sends true.
        isPraise = !daRenBean.isPraised();


        OkHttpUtils.post()
                .url("https://app.service.example:443/praise_daren")
                .addParams("daren_id", daren_id)
                .addParams("praise", String.valueOf(isPraise))
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBean<String>>() {
                    // Requested state captured when this request was sent.
                    final boolean isPraise = RecoveryExpertFragment.this.isPraise;
                    @Override
                    public void onError(Call call, Exception e) {
                        // Calls cancelled by onDestroy end here without showing a network toast.
                        if (call.isCanceled())
                            return;
                        showNetErrorToast();
                    }

                    @Override
                    public void onResponse(RootResultBean<String> response) {
                        if (response != null) {
                            if (response.getErrorCode().equals("OK")) {
                                // An empty count is read as 0. Example: "5" with isPraise true
                                // gives 6; "0" with isPraise false gives -1, which is clamped back
                                // to 0.
                                int praiseNum = Integer.valueOf(TextUtils.isEmpty(daRenBean.getPraiseNum()) ? "0" : daRenBean.getPraiseNum());
                                if (isPraise) {
                                    praiseNum++;
                                } else {
                                    praiseNum--;
                                    if (praiseNum < 0)
                                        praiseNum = 0;
                                }
                                // The bean is updated before the view check, so a row that was
                                // recycled will still show the new state when this bean is bound
                                // again.
                                daRenBean.setPraised(isPraise);
                                daRenBean.setPraiseNum(String.valueOf(praiseNum));
                                // Views already recycled to another row are left to that row.
                                if (textView.getTag() != daRenBean)
                                    return;
                                // The count is written through the same format string that
                                // onBindViewHolder uses, so both paths show identical text.
                                textView.setText(String.format(getResources().getString(R.string.some_praise_me), TextUtils.isEmpty(daRenBean.getPraiseNum()) ? "" : daRenBean.getPraiseNum()));

                                if (isPraise) {
                                    praiseImg.setImageResource(R.mipmap.xin);
                                } else {
                                    praiseImg.setImageResource(R.mipmap.xinhui);
                                }
                            } else {
                                // Any code other than "OK" is shown to the user, and neither the
                                // bean nor the views are changed.
                                showError(response.getErrorCode(), response.getMessage());
                            }
                        }

                    }
                });
    }

    /**
     * Fetches the full list with fixed paging parameters and swaps it into mDatas, then redraws
     * the grid if the fragment is attached and not hidden.
     */
    public void getDaRenList() {


        OkHttpUtils.get()
                .url("https://app.service.example:443/get_all_daren_list")
                .addParams("start_index", "1")
                .addParams("count", "-1")
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBean<DaRenListBean>>() {

                    @Override
                    public void onError(Call call, Exception e) {
                        e.printStackTrace();

                        showNetErrorToast();

                        // On failure the grid is redrawn with whatever mDatas already holds,
                        // posted to the UI thread. The getActivity() check skips this when the
                        // fragment is no longer attached.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isAdded() && isVisible() && mDatas != null && recoveryVideoAdapter != null) {
                                        recoveryVideoAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onResponse(RootResultBean<DaRenListBean> response) {
                        // A missing response or error code returns before anything is touched, so
                        // the list and the adapter stay as they were.
                        if (response == null || response.getErrorCode() == null)
                            return;

                        if (response.getErrorCode().equals("OK")) {
                            DaRenListBean daRenListBean = response.getResult();
                            if (daRenListBean != null) {
                                // The list is replaced, not merged. If the result bean holds a
                                // null list, mDatas becomes null and the adapter reports zero
                                // rows.
                                mDatas = daRenListBean.getDarenList();
                            }
                        } else {

                            // Server errors are only shown while the fragment is attached and not
                            // hidden.
                            if (isAdded() && !isHidden())
                                showError(response.getErrorCode(), response.getMessage());
                        }

                        // The redraw also runs after an error code, which then shows the unchanged
                        // previous list.
                        if (isAdded() && !isHidden() && mDatas != null && recoveryVideoAdapter != null) {
                            recoveryVideoAdapter.notifyDataSetChanged();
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
     * Asks the server to buy goods id for the given course item. When isNetWorkConnected() is
     * false, nothing is sent.
     */
    public void postSuggestion(String id, final CourseMetaBean courseMetaBean) {
        if (!isNetWorkConnected())
            return;
        OkHttpUtils.post()
                .url("https://app.service.example:443/purchase")
                .addParams("goods_id", id)
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBeanForPost>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if (call.isCanceled())
                            return;
                        // Cancelled calls are ignored, and the toast is only shown while the
                        // fragment is visible.
                        if (isVisible()) {
                            showNetErrorToast();
                        }
                    }

                    @Override
                    public void onResponse(RootResultBeanForPost response) {
                        if (response != null) {
                            if (response.getErrorCode().equals("OK")) {
                                // Marks the passed course item as bought, then redraws the whole
                                // grid, since the item's row position is not known here.
                                courseMetaBean.setPurchase(true);
                                recoveryVideoAdapter.notifyDataSetChanged();
                            } else if (response.getErrorCode().equals("E_POINT_NOT_ENOUGH")) {
                                new MaterialDialog.Builder(getActivity())
                                        .title("提示")
                                        .content("您健康点不足，无法购买")
                                        .positiveText("去充值")
                                        .negativeText("取消")
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                                // Recharging needs the goods meta for its id and
                                                // price; without it a short toast is shown instead.
                                                if (courseMetaBean != null && courseMetaBean.getGoodsMeta() != null) {
                                                    PayCaseActivity.create(getActivity(), "充值健康点", "充值健康点", "healthy_point",
                                                            courseMetaBean.getGoodsMeta().getGoodsId(), String.valueOf(courseMetaBean.getGoodsMeta().getNormalPrice()), null);
                                                } else {
                                                    showToastShort("缺少数据，请稍后重试！");
                                                }
                                            }
                                        })
                                        .show();

                            } else {
                                // For this result type the error text comes from getResult(), not
                                // getMessage().
                                showError(response.getErrorCode(), response.getResult());
                            }
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every request made with .tag(this), which covers all three request methods, so
        // no callback acts on a destroyed fragment. The praise and purchase handlers treat the
        // resulting cancelled calls as silent.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    /**
     * Binds one grid cell per entry in mDatas, with no section headers.
     */
    class RecoveryVideoAdapter extends UltimateViewAdapter {


        /**
         * Shared by all rows: the clicked heart icon's tag is its count TextView, whose own tag is
         * the DaRenBean that praiseDaRen reads.
         */
        public View.OnClickListener onPraiseClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final TextView textView = (TextView) v.getTag();
                praiseDaRen(textView, (ImageView) v);
            }
        };


        /**
         * The container's tag is the profile id set during binding; it is passed to
         * HisSessionActivity as "user_id".
         */
        public View.OnClickListener onItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent intent = new Intent(getActivity(), HisSessionActivity.class);
                String id = (String) v.getTag();
                intent.putExtra("user_id", id);
                startActivity(intent);
            }
        };

        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new MyViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {

            return new MyViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_proffessor, parent, false));
        }

        @Override
        public int getAdapterItemCount() {
            // A null list gives zero rows, so binding does not run before the first load.
            return mDatas == null ? 0 : mDatas.size();
        }

        /**
         * There are no sticky headers: a constant header id, a null header holder and an empty
         * onBindHeaderViewHolder.
         */
        @Override
        public long generateHeaderId(int i) {
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

            // These guards skip positions that have no data row. With a custom header and 3 items,
            // position 0 is the header and positions 1 to 3 are data; without a header, only
            // positions 0 to 2 are bound.
            if (i >= getItemCount()) {
                return;
            }
            if (customHeaderView != null && i > mDatas.size()) {
                return;
            }
            if (customHeaderView == null && i >= mDatas.size()) {
                return;
            }
            if (customHeaderView != null && i <= 0) {
                return;
            }
            // skip the header position when mapping to the data list
            if (customHeaderView != null) {
                // Moves the adapter position onto the data index: with a header, position 1 reads
                // mDatas.get(0).
                i--;
            }

            DaRenBean data = mDatas.get(i);
            if (data == null)
                return;
            // A null entry returns before this point, leaving the recycled holder showing its
            // previous contents.
            final MyViewHolder holder = (MyViewHolder) viewHolder;


            // The id is stored on the view so one shared click listener can serve every row.
            holder.mId_rl_container.setTag(data.getId());
            holder.mId_rl_container.setOnClickListener(onItemClickListener);

            UserHelper.setUserAvatar(RecoveryExpertFragment.this,
                    data.getId(),
                    data.getImageThumb(),
                    data.getSex(),
                    holder.mId_iv_avatar
            );

            // The already-adjusted data index is passed along with the background image.
            GlideUtils.setImageViewInListView(getContext(),
                    data.getGlassImage(),
                    holder.id_iv_background, i);


            holder.mId_tv_nickname.setText(TextUtils.isEmpty(data.getNickname()) ? "" : data.getNickname());

            // A missing recovery experience or an empty content string both clear the description,
            // so a recycled holder never keeps another row's text.
            if (data.getRecoverExperience() != null)
                holder.mId_tv_description.setText(TextUtils.isEmpty(data.getRecoverExperience().getContent()) ? "" : data.getRecoverExperience().getContent());
            else
                holder.mId_tv_description.setText("");
            // An empty count is filled into the format as an empty string, not as 0.
            holder.mId_tv_praise_count.setText(String.format(getResources().getString(R.string.some_praise_me), TextUtils.isEmpty(data.getPraiseNum()) ? "" : data.getPraiseNum()));

            // A full heart marks a liked profile and a grey heart an unliked one, the same pair
            // praiseDaRen switches between.
            if (data.isPraised()) {
                holder.mId_iv_praise.setImageResource(R.mipmap.xin);
            } else {
                holder.mId_iv_praise.setImageResource(R.mipmap.xinhui);
            }

            // These tags are rewritten on every bind, so after recycling they always point at the
            // row's current bean; praiseDaRen relies on this to skip stale views.
            holder.mId_tv_praise_count.setTag(data);
            holder.mId_iv_praise.setTag(holder.mId_tv_praise_count);
            holder.mId_iv_praise.setOnClickListener(onPraiseClickListener);


        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        }


        /**
         * Looks up the item_proffessor child views once per holder, so binding can reuse them
         * without searching the layout again.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            private RelativeLayout mId_rl_container;
            private RelativeLayout mId_fl_user_container;
            private CircleImageView mId_iv_avatar;
            private TextView mId_tv_nickname;
            private TextView mId_tv_description;
            private ImageView mId_iv_praise;
            private ImageView id_iv_background;
            private TextView mId_tv_praise_count;

            public MyViewHolder(View view) {
                super(view);

                mId_rl_container = (RelativeLayout) view.findViewById(R.id.id_rl_container);
                mId_fl_user_container = (RelativeLayout) view.findViewById(R.id.id_fl_user_container);
                mId_iv_avatar = (CircleImageView) view.findViewById(R.id.id_iv_avatar);
                mId_tv_nickname = (TextView) view.findViewById(R.id.id_tv_nickname);
                mId_tv_description = (TextView) view.findViewById(R.id.id_tv_description);
                mId_iv_praise = (ImageView) view.findViewById(R.id.id_iv_praise);
                id_iv_background = (ImageView) view.findViewById(R.id.id_iv_background);
                mId_tv_praise_count = (TextView) view.findViewById(R.id.id_tv_praise_count);
            }
        }
    }

}

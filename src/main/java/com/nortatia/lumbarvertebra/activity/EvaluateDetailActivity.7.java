package com.nortatia.lumbarvertebra.activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseActivity;
import com.nortatia.lumbarvertebra.javabean.CommentBean;
import com.nortatia.lumbarvertebra.javabean.ImageBean;
import com.nortatia.lumbarvertebra.javabean.MediaPack;
import com.nortatia.lumbarvertebra.javabean.UserMeta;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetPostInfoWithReply;
import com.nortatia.lumbarvertebra.model.recovery.DynamicCommentBean;
import com.nortatia.lumbarvertebra.utils.DateUtils;
import com.nortatia.lumbarvertebra.utils.DensityUtil;
import com.nortatia.lumbarvertebra.utils.GlideUtils;
import com.nortatia.lumbarvertebra.utils.LumbarUserManager;
import com.nortatia.lumbarvertebra.utils.TextUtil;
import com.nortatia.lumbarvertebra.utils.UserHelper;
import com.nortatia.lumbarvertebra.views.ScrollWebView;
import com.nortatia.lumbarvertebra.views.view.StaticLayoutView;
import java.util.ArrayList;
import java.util.List;

public class EvaluateDetailActivity extends BaseActivity {

    private String mUserId;

    private List<CommentBean> mDatas;

    /**
     * Static, so the value is shared by every instance of this activity and survives between them.
     */
    public static int type = -1;

    private int currentPosition = -1;

    int height = 0;

    private ResultForGetPostInfoWithReply mResultForGetPostInfoWithReply;
    private ScrollWebView mWebView;

    class EvaluateAdapter extends UltimateViewAdapter {

        /**
         * The tag holds the praise TextView set on praiseFramelayout during binding, so one
         * listener serves all rows.
         */
        public View.OnClickListener mPraiseItemClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TextView mId_praise_Tv = (TextView) v.getTag(R.id.view_tag_id1);
                praiseItemDynamic(mId_praise_Tv);
            }
        };

        /**
         * No header holder is built here; the header row is handled through customHeaderView.
         */
        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            return null;
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public long generateHeaderId(int position) {
            return 0;
        }


        @Override
        public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder holder,
                                     int position) {
            // Rows at or beyond the adapter count have no comment to bind. With a custom header,
            // position 0 is the header and comment rows are 1..mDatas.size(). Without one, rows
            // are 0..mDatas.size()-1.
            if (position >= getItemCount()) {
                return;
            }
            if (customHeaderView != null) {
                if (position > mDatas.size()) {
                    return;
                }
                if (position <= 0) {

                    return;
                }
            } else {
                if (position >= mDatas.size()) {
                    return;
                }
            }
            MyViewHolder mHolder = (MyViewHolder) holder;
            int valDelete = -1;

            // valDelete maps the adapter position to an index in mDatas. For example, with a
            // header, position 3 reads mDatas.get(2).
            if (customHeaderView != null) {
                valDelete = position - 1;
            } else {
                valDelete = position;
            }

            CommentBean item = mDatas.get(valDelete);
            // Only the first comment row shows the count line. Without a header the count is the
            // local list size; with a header it comes from the server's replyNum, and it is
            // blanked when that is missing.
            if (customHeaderView == null && position == 0) {

                if (mHolder.evaluateNum.getVisibility() != View.VISIBLE) {
                    mHolder.evaluateNum.setVisibility(View.VISIBLE);
                    String format = String.format(getResources().getString(R.string
                            .evaluate_num), mDatas.size() + "");
                    mHolder.evaluateNum.setText(format);
                }

            } else if (customHeaderView != null && position == 1) {
                if (mHolder.evaluateNum.getVisibility() != View.VISIBLE) {
                    mHolder.evaluateNum.setVisibility(View.VISIBLE);
                }

                if (TextUtil.isValidate(mResultForGetPostInfoWithReply)) {
                    String replyNum = mResultForGetPostInfoWithReply.getReplyNum();
                    if (TextUtil.isValidate(replyNum)) {
                        String format = String.format(getResources().getString(R.string
                                .evaluate_num), replyNum);
                        mHolder.evaluateNum.setText(format);
                    }else {
                        mHolder.evaluateNum.setText("");
                    }
                } else {
                    mHolder.evaluateNum.setText("");
                }
            } else {
                if (mHolder.evaluateNum.getVisibility() != View.GONE) {
                    mHolder.evaluateNum.setVisibility(View.GONE);
                }
            }


            if (null != item) {

                String praiseNum = item.getPraiseNum();

                if (TextUtil.isValidate(praiseNum)) {
                    mHolder.mId_praise_Tv.setText(praiseNum);
                } else {
                    mHolder.mId_praise_Tv.setText("0");
                }

                if (item.isPraised()) {
                    mHolder.praiseImg.setImageResource(R.drawable.health_zan);
                } else {
                    mHolder.praiseImg.setImageResource(R.drawable.health_zan_unselect);
                }

                // lastUpdate must be a numeric millisecond string here, because Long.valueOf
                // throws on anything else that is non-empty.
                mHolder.submitTime.setText(TextUtils.isEmpty(item.getLastUpdate()) ? "" : DateUtils.getMDHMS(Long.valueOf(item.getLastUpdate())));

                int imgCount = mHolder.mGridlayout.getChildCount();
                List<MediaPack> media_pack_list = item.getMedia_pack_list();
                if (media_pack_list != null && media_pack_list.size() > 0) {
                    mHolder.mGridlayout.setVisibility(View.VISIBLE);
                    int iValue = media_pack_list.size();
                    // More than three images resets all six cells to INVISIBLE so both rows keep
                    // their space. One to three images keeps row one and collapses row two (cells
                    // 3 to 5) with GONE. The grid must hold at least six children.
                    if (iValue > 3) {
                        for (int i = 0; i < 6; i++) {
                            mHolder.mGridlayout.getChildAt(i).setVisibility(View.INVISIBLE);
                        }
                    } else if (iValue > 0) {
                        for (int i = 0; i < 3; i++) {
                            mHolder.mGridlayout.getChildAt(i).setVisibility(View.INVISIBLE);
                        }

                        mHolder.mGridlayout.getChildAt(3).setVisibility(View.GONE);
                        mHolder.mGridlayout.getChildAt(4).setVisibility(View.GONE);
                        mHolder.mGridlayout.getChildAt(5).setVisibility(View.GONE);
                    }
                    // Only the first iValue cells are turned visible again. Images beyond the
                    // grid's child count are skipped.
                    for (int i = 0; i < iValue; i++) {
                        if (i < imgCount) {
                            mHolder.mGridlayout.getChildAt(i).setVisibility(View.VISIBLE);
                            ImageView iv = (ImageView) mHolder.mGridlayout.getChildAt(i);
                            GlideUtils.setImageViewInListView(EvaluateDetailActivity.this, media_pack_list.get(i).getThumbnail(), iv, valDelete);
                            // Each cell carries its own index and the whole media list, so one
                            // shared click listener can serve every cell.
                            iv.setTag(R.id.view_tag_id1, i);
                            iv.setTag(R.id.view_tag_id2, media_pack_list);
                            iv.setOnClickListener(mOnImageViewClickListener);
                        }
                    }
                } else {
                    mHolder.mGridlayout.setVisibility(View.GONE);
                }

                UserMeta userMeta = item.getUserMeta();

                if (null != userMeta) {
                    UserHelper.setUserAvatar(EvaluateDetailActivity.this, userMeta.getId(), userMeta.getImageThumb(), userMeta.getSex(), mHolder.userHeader);
                    mHolder.userName.setText(TextUtils.isEmpty(userMeta.getNickname()) ? "" : userMeta.getNickname());

                    boolean isGM = LumbarUserManager.isGM();
                    // Delete is offered to a GM on any comment, and to the author on their own
                    // comment only while the static type is 1 or 2.
                    if (userMeta.getId() != null
                            && (isGM || (userMeta.getId().equals(mUserId) && (type == 1 || type == 2)))) {
                        mHolder.mId_tv_delete.setVisibility(View.VISIBLE);
                        mHolder.mId_tv_delete.setTag(item);
                        mHolder.mId_tv_delete.setTag(R.id.view_tag_id1, valDelete);
                        mHolder.mId_tv_delete.setOnClickListener(onDeleteClickedListener);
                    } else {
                        mHolder.mId_tv_delete.setOnClickListener(null);
                        mHolder.mId_tv_delete.setVisibility(View.GONE);
                    }
                }

                mHolder.evaluateContent.setText(TextUtils.isEmpty(item.getContent()) ? "" : item.getContent());
                // Holds the index of the most recently bound item, not necessarily the one on
                // screen.
                EvaluateDetailActivity.this.currentPosition = valDelete;
                mHolder.itemLayout.setTag(item);
                mHolder.itemLayout.setOnClickListener(toDetailListener);

                //是否未被领取
                boolean hasConsumed = !item.isHas_consumed();
                //是否开启健康值
                boolean openHpSet = item.isOpen_hp_set();
                //健康值是否非空且不为0
                boolean hasHpValue = !TextUtils.isEmpty(item.getHealthy_point())
                        && !"0".equals(item.getHealthy_point());

                //满足3个条件时计算内容区域高度
                if (hasConsumed && openHpSet && hasHpValue) {
                    mHolder.evaluateContent.setText(!TextUtils.isEmpty(item.getContent()) ? item.getContent() : "");
                    mHolder.evaluateContent.setTag(item);

                    // Lines are estimated at about 20 characters each, using integer division
                    // before Math.round. For example, 35 characters gives (35+10)/20 = 2, so twice
                    // the line height.
                    int lineSpaceHeight = mHolder.evaluateContent.getLineHeight() * Math.round((mHolder.evaluateContent.getText().length() + 10) / 20);
                    int gridRowHeight = 0;
                    //根据图片数量计算图片区域高度
                    if (media_pack_list != null && media_pack_list.size() > 0) {
                        int iValue = media_pack_list.size();
                        // One or two images give 114dp and four or more give 212dp. Exactly three
                        // images leaves gridRowHeight at 0.
                        if (iValue > 0 && iValue < 3) {
                            gridRowHeight = DensityUtil.dp2px(EvaluateDetailActivity.this, 114f);
                        }
                        if (iValue > 3) {
                            gridRowHeight = DensityUtil.dp2px(EvaluateDetailActivity.this, 212f);
                        }
                    }

                    // (1 << 30) - 1 is the largest size a MeasureSpec can carry. With AT_MOST the
                    // text measures to its natural size.
                    int spec = View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec
                            .AT_MOST);
                    mHolder.evaluateContent.measure(spec, spec);
                    FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, lineSpaceHeight + gridRowHeight, Gravity.BOTTOM);
                    lp1.setMargins(0, mHolder.evaluateContent.getLineHeight() + 3, 0, 0);
                } else {
                    mHolder.evaluateContent.setText(item.getContent());
                }

                displayComment(mHolder, item);

                mHolder.mId_praise_Tv.setTag(item);
                // The praise text and image views travel as tags so the click handler can update
                // them without the holder.
                mHolder.praiseFramelayout.setTag(R.id.view_tag_id1, mHolder.mId_praise_Tv);
                mHolder.praiseFramelayout.setTag(R.id.view_tag_id2, mHolder.praiseImg);
                mHolder.praiseFramelayout.setOnClickListener(mPraiseItemClickListener);

                mHolder.id_iv_huifu.setTag(item);
                mHolder.id_iv_huifu.setOnClickListener(onReplyClicked);
            }
        }

        private void displayComment(MyViewHolder holder, CommentBean item) {
            List<DynamicCommentBean> demoReplies = item.getDemoReplies();
            if (TextUtil.isValidate(demoReplies)) {
                holder.mCommentRootLayoutView.setVisibility(View.VISIBLE);

                String descendantReplyNum = item.getDescendantReplyNum();
                int replyDataSize = demoReplies.size();
                StaticLayoutView[] commentViewArr = new StaticLayoutView[]{holder.comment_slv_1, holder.comment_slv_2};
                // descendantReplyNum must be a numeric string, because Integer.parseInt throws on
                // null or non-digits. At three or more total replies the "more" view is shown.
                if (Integer.parseInt(descendantReplyNum) >= 3) {
                    if (replyDataSize >= 2) {
                        holder.comment_slv_more.setVisibility(View.VISIBLE);
                        holder.comment_slv_more.setLayout(item.getMoreCommentLayout());
                        for (int i = 0; i < 2; i++) {
                            // For example, with five demo replies, slot 0 starts at index 3 and is
                            // rewritten to 0, and slot 1 gets index 4. Slot 0 therefore shows the
                            // first entry and slot 1 the last.
                            int position = (replyDataSize - 2) + i;
                            // 第一条显示最早的回复，第二条显示最新的回复
                            if (position == replyDataSize - 2) {
                                position = 0;
                            }
                            commentViewArr[i].setVisibility(View.VISIBLE);
                            DynamicCommentBean dynamicCommentBean = demoReplies.get(position);
                            List<MediaPack> mediaPackList = dynamicCommentBean.getMediaPackList();
                            if (TextUtil.isValidate(mediaPackList)) {
                                commentViewArr[i].setLayout(dynamicCommentBean.getCommentLayoutWithIcon(getActivity()));
                            } else {
                                commentViewArr[i].setLayout(dynamicCommentBean.getCommentLayoutWithoutIcon(getActivity()));
                            }
                        }
                    } else {
                        // Fewer than two demo replies despite a high total: show what exists and
                        // hide the empty slots.
                        for (int i = 0; i < 2; i++) {
                            if (i < replyDataSize) {
                                commentViewArr[i].setVisibility(View.VISIBLE);
                                DynamicCommentBean dynamicCommentBean = demoReplies.get(i);
                                List<MediaPack> mediaPackList = dynamicCommentBean.getMediaPackList();
                                if (TextUtil.isValidate(mediaPackList)) {
                                    commentViewArr[i].setLayout(dynamicCommentBean.getCommentLayoutWithIcon(getActivity()));
                                } else {
                                    commentViewArr[i].setLayout(dynamicCommentBean.getCommentLayoutWithoutIcon(getActivity()));
                                }
                            } else {
                                commentViewArr[i].setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    //隐藏显示全部评论
                    holder.comment_slv_more.setVisibility(View.GONE);
                    // Each slot is either filled or hidden, so a recycled holder never shows
                    // replies left from another item.
                    for (int i = 0; i < 2; i++) {
                        if (i < replyDataSize) {
                            commentViewArr[i].setVisibility(View.VISIBLE);
                            DynamicCommentBean dynamicCommentBean = demoReplies.get(i);
                            List<MediaPack> mediaPackList = dynamicCommentBean.getMediaPackList();
                            if (TextUtil.isValidate(mediaPackList)) {
                                commentViewArr[i].setLayout(dynamicCommentBean.getCommentLayoutWithIcon(getActivity()));
                            } else {
                                commentViewArr[i].setLayout(dynamicCommentBean.getCommentLayoutWithoutIcon(getActivity()));
                            }
                        } else {
                            commentViewArr[i].setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                // With no demo replies, the whole comment block is hidden.
                holder.mCommentRootLayoutView.setVisibility(View.GONE);
            }
        }

    }

    class MyJavaScriptInterface {


        public MyJavaScriptInterface() {

        }

        @JavascriptInterface
        public void resize(final float height) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The page reports height in CSS pixels; multiplying by density converts it to
                    // device pixels. For example, 500 at density 2.0 gives 1000px. Width is always
                    // the full screen width.
                    mWebView.setLayoutParams(new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, (int) (height * getResources().getDisplayMetrics().density)));
                }
            });

        }

        @JavascriptInterface
        public void openImage(String img) {
            System.out.println(img);
            Intent intent = new Intent(EvaluateDetailActivity.this, ViewPagerActivity.class);
            ArrayList<String> imglist = new ArrayList<>();
            imglist.add(img);
            // A single image is sent as a one-item list, and isFromBrowser marks its origin for
            // ViewPagerActivity.
            intent.putStringArrayListExtra("IMG_LIST", imglist);
            intent.putExtra("isFromBrowser", true);
            startActivity(intent);
        }


        /**
         * 打开图片
         */
        @JavascriptInterface
        public void openPhotoOnAndroid(final String index, final String img) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // img must be a JSON array of objects with a src field. index must be a
                    // decimal string, because Integer.valueOf throws otherwise.
                    ArrayList<ImageBean> imgStack = new Gson().fromJson(img, new TypeToken<ArrayList<ImageBean>>() {
                    }.getType());

                    Intent intent = new Intent(EvaluateDetailActivity.this, ViewPagerActivity.class);
                    intent.putExtra("START_INDEX", Integer.valueOf(index));
                    ArrayList<String> imglist = new ArrayList<>();
                    for (ImageBean b : imgStack) {
                        imglist.add(b.getSrc());
                    }
                    intent.putStringArrayListExtra("IMG_LIST", imglist);
                    startActivity(intent);
                }
            });

        }
    }


}

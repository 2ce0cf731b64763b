package com.nortatia.lumbarvertebra.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseActivity;
import com.nortatia.lumbarvertebra.common.EnumData;
import com.nortatia.lumbarvertebra.javabean.CommentBean;
import com.nortatia.lumbarvertebra.javabean.MediaPack;
import com.nortatia.lumbarvertebra.javabean.MedicalCaseBean;
import com.nortatia.lumbarvertebra.javabean.PostInfoBean;
import com.nortatia.lumbarvertebra.javabean.PurchaseResult;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.nortatia.lumbarvertebra.utils.LumbarUserManager;
import com.nortatia.lumbarvertebra.utils.MyLogUtils;
import com.nortatia.lumbarvertebra.utils.NetUtils;
import com.nortatia.lumbarvertebra.views.ScrollWebView;
import com.nortatia.lumbarvertebra.views.view.StaticLayoutView;
import com.zhy.http.okhttp.OkHttpUtils;

import de.hdodenhof.circleimageview.CircleImageView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class EvaluateDetailActivity extends BaseActivity {

    private List<CommentBean> mDatas;
    private ScrollWebView mWebView;
    private PostInfoBean mPostInfoBean;
    private MedicalCaseBean mMedicalCaseBean;
    private String mPostId;
    /**
     * This field is static, so every instance of this screen shares the value, and the last one to
     * set it wins.
     */
    public static int type = -1;//1:病例  其他：文章
    /**
     * -1 means no reply row has been chosen yet.
     */
    private int currentPosition = -1;//当前点击回复的条目位置




    /**
     * 购买回复内容
     */
    public void purchaseComment(final CommentBean replyBean, String comment_id, String comment_type, String healthy_point, final String content, final TextView contentTv) {
        // With no connection, no request is sent and only the error toast appears.
        if (!NetUtils.isConnected(this)) {
            showNetErrorToast();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("comment_id", comment_id);
        params.put("comment_type", comment_type);
        params.put("healthy_point", healthy_point);
        OkHttpUtils.post()
                .url("https://api.backcare.example:443/purchase_comment")
                .params(params)
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBean<PurchaseResult>>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Cancelled calls, such as ones cancelled through this activity's tag, end
                        // silently without a network error toast.
                        if (call.isCanceled()) return;
                        showNetErrorToast();
                    }

                    @Override
                    public void onResponse(RootResultBean<PurchaseResult> response) {
                        if (response != null) {
                            if (response.getErrorCode().equals("OK")) {
                                // The balance is saved from the server's reply rather than
                                // computed locally. Hiding the cover and marking the bean consumed
                                // happen only on an "OK" error code. A null response does nothing.
                                LumbarUserManager.saveHp(response.getResult().getMy_healthy_point());
                                contentTv.setVisibility(View.GONE);
                                replyBean.setHas_consumed(true);
                            } else {
                                showError(response.getErrorCode(), response.getMessage());
                            }
                        }
                    }
                });
    }


    /**
     * 注册图片点击事件
     */
    private void addImageClickListner() {
        // 这段js函数的功能就是，遍历所有的img标签，并添加onClick函数，函数的功能是在图片点击的时候调用本地java接口并传递url过去
        mWebView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\"); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{" +
                "    objs[i].onclick=function()  " +
                "    {  " +
                "        window.imagelistener.openImage(this.src);  " +
                "    }  " +
                "}" +
                "})()");
    }

    /**
     * Inner listeners call this to pass the activity itself where an Activity is needed.
     */
    private Activity getActivity() {
        return this;
    }

    @Override
    protected boolean showHomeButton() {
        return true;
    }

    // 供网页调用的接口，回传网页内容高度
    private class Mobile {
        /**
         * Without this annotation the WebView does not expose the method to page script. The
         * height is only logged here.
         */
        @JavascriptInterface
        public void onGetWebContentHeight(String type, int height) {
            MyLogUtils.v("onGetWebContentHeight type=" + type + " height=" + height);
        }
    }

    /**
     * This is static so it holds no reference to the activity. It only caches the views of
     * item_doctor_evaluate, so every id it looks up must exist in that layout.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        private StaticLayoutView comment_slv_1;
        private StaticLayoutView comment_slv_more;
        private StaticLayoutView comment_slv_2;
        private RelativeLayout mCommentRootLayoutView;
        private RelativeLayout itemLayout;
        //头像
        private CircleImageView userHeader;
        //第几楼的数字
        private TextView evaluateNum;
        //用户名
        private TextView userName;
        //評論時間
        private TextView submitTime;
        //評論內容
        private TextView evaluateContent;
        //删除
        private TextView mId_tv_delete;
        //点赞item
        private LinearLayout praiseFramelayout;
        private ImageView praiseImg;
        private TextView mId_praise_Tv;
        private TextView id_iv_huifu;
        private GridLayout mGridlayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            mCommentRootLayoutView = (RelativeLayout) itemView.findViewById(R.id.dynamic_comment_root_rl);
            comment_slv_1 = (StaticLayoutView) itemView.findViewById(R.id.comment_slv_1);
            comment_slv_more = (StaticLayoutView) itemView.findViewById(R.id.comment_slv_more);
            comment_slv_2 = (StaticLayoutView) itemView.findViewById(R.id.comment_slv_2);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.id_item_evaluate_layout);
            userHeader = (CircleImageView) itemView.findViewById(R.id.id_evaluate_civ);
            evaluateNum = (TextView) itemView.findViewById(R.id.id_evaluate_num_tv);
            userName = (TextView) itemView.findViewById(R.id.id_user_name_tv);
            submitTime = (TextView) itemView.findViewById(R.id.id_evaluate_time_tv);
            evaluateContent = (TextView) itemView.findViewById(R.id.id_evaluate_content_tv);
            mId_tv_delete = (TextView) itemView.findViewById(R.id.id_tv_delete);
            //点赞
            praiseFramelayout = (LinearLayout) itemView.findViewById(R.id.id_praise_ll);
            praiseImg = (ImageView) itemView.findViewById(R.id.id_iv_praise);
            mId_praise_Tv = (TextView) itemView.findViewById(R.id.id_praise_Tv);
            id_iv_huifu = (TextView) itemView.findViewById(R.id.id_iv_huifu);
            mGridlayout = (GridLayout) itemView.findViewById(R.id.gridlayout);
        }
    }


    /*************************** 医生评价adapter ***********************/
    class EvaluateAdapter extends UltimateViewAdapter {
        View.OnClickListener onDeleteClickedListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 防止用户在短时间内重复点击按钮
                if (AppContext.isClickTooFast()) return;
                final CommentBean commentBean = (CommentBean) v.getTag();
                // This relies on the delete view carrying its CommentBean as the main tag and an
                // Integer position under view_tag_id1. A missing position tag fails on unboxing.
                final int position = (int) v.getTag(R.id.view_tag_id1);
                new MaterialDialog.Builder(EvaluateDetailActivity.this)
                        .title("提示")
                        .content("确认删除该条评论吗？")
                        .positiveText("确定")
                        .negativeText("取消")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                                // A comment without an id cannot be deleted, so only a toast is
                                // shown.
                                if (commentBean.getCommentId() != null) {
                                    String commentType = "";
                                    // The static type field decides the comment type: 1 means a
                                    // case, any other value means a document. The enum name is
                                    // lowercased before it is sent.
                                    if (type == 1) {
                                        //是病例类型
                                        commentType = EnumData.CommentType.CASE_REPLY.toString().toLowerCase();
                                    } else {
                                        //是文章类型
                                        commentType = EnumData.CommentType.DOCUMENT_REPLY.toString().toLowerCase();

                                    }
                                    deleteComment(commentBean.getCommentId(),position,commentType);
                                } else {
                                    showToastShort("未获取到参数！");
                                }
                            }
                        })
                        .show();
            }
        };
        /**
         * The main tag of the cover view must be the CommentBean whose price and id are used for
         * the purchase.
         */
        private View.OnClickListener onCoverClickedListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final CommentBean replyBean = (CommentBean) v.getTag();
                new MaterialDialog.Builder(EvaluateDetailActivity.this)
                        .title("提示")
                        .content("您将花费" + replyBean.getHealthy_point() + "个健康点来查看此消息，是否确认购买？")
                        .positiveText("确定")
                        .negativeText("取消")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // 判断健康点是否足够
                                if (LumbarUserManager.payHealthPoint(Integer.valueOf(TextUtils.isEmpty(replyBean.getHealthy_point()) ? "0" : replyBean.getHealthy_point()))) {
                                    String commentType = "";
                                    // This picks the comment type from mPostId and mPostInfoBean,
                                    // not from the static type the delete and detail handlers use.
                                    // Only when both are null is it treated as a case comment.
                                    if (mPostId == null && mPostInfoBean == null) {
                                        commentType = "case_comment";
                                    } else {
                                        commentType = "document_comment";
                                    }
                                    // The clicked cover view itself is passed as the TextView to
                                    // hide once the purchase succeeds, so the paid content
                                    // underneath becomes visible.
                                    purchaseComment(replyBean, replyBean.getCommentId(), commentType, replyBean.getHealthy_point(), replyBean.getContent(), (TextView) v);

                                } else {
                                    // If the activity is finishing, no recharge dialog is shown,
                                    // because it could not be attached to a closing window.
                                    if (isFinishing()) return;
                                    // 健康点不足，弹出充值对话框
                                    new MaterialDialog.Builder(EvaluateDetailActivity.this)
                                            .title("提示")
                                            .content("健康点不足，是否充值？")
                                            .positiveText("确定")
                                            .negativeText("取消")
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                                    Intent intent = new Intent(EvaluateDetailActivity.this, HealthPointPayActivity.class);
                                                    startActivity(intent);
                                                    dialog.dismiss();
                                                }
                                            })
                                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .show();
                                }
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        };


        public View.OnClickListener mOnImageViewClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EvaluateDetailActivity.this, ViewPagerActivity.class);
                // The start index must match the order of the view_tag_id2 list, because the
                // origin URLs below are collected in that same order.
                int index = (int) view.getTag(R.id.view_tag_id1);    // 设置启动图片的索引

                // view_tag_id2 is expected to hold the full media list of the comment, not only
                // the tapped image.
                List<MediaPack> mediaPacks = (ArrayList<MediaPack>) view.getTag(R.id.view_tag_id2);
                ArrayList<String> origins = new ArrayList<>();
                for (MediaPack mediaPack : mediaPacks) {
                    origins.add(mediaPack.getOrigin());
                }
                intent.putExtra("START_INDEX", index);
                intent.putStringArrayListExtra("IMG_LIST", origins);
                startActivity(intent);
            }
        };

        public View.OnClickListener onReplyClicked = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommentBean commentBean = (CommentBean) view.getTag();
                // indexOf relies on CommentBean equality and gives -1 when the bean is no longer
                // in mDatas. The position is remembered so the reply result can be matched to its
                // row.
                currentPosition = mDatas.indexOf(commentBean);
                // A medical case takes precedence over a post. If neither bean is set, tapping
                // reply does nothing.
                if (mMedicalCaseBean != null) {
                    PostDynamicActivity.newInstance(
                            EvaluateDetailActivity.this,
                            3,
                            "https://api.backcare.example:443/reply_medical_case_2",
                            commentBean.getCommentId(),
                            commentBean.getUserMeta().getNickname(),
                            mMedicalCaseBean.getId()
                    );
                } else if (mPostInfoBean != null) {
                    PostDynamicActivity.newInstance(
                            EvaluateDetailActivity.this,
                            2,
                            "https://api.backcare.example:443/reply_post",
                            commentBean.getCommentId(),
                            commentBean.getUserMeta().getNickname(),
                            mPostInfoBean.getId()
                    );
                }
            }
        };

        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new MyViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            // The parent is passed only for layout params and attachToRoot is false, because
            // RecyclerView attaches item views itself.
            return new MyViewHolder(LayoutInflater.from(EvaluateDetailActivity.this).inflate(R.layout.item_doctor_evaluate, parent, false));
        }

        @Override
        public int getAdapterItemCount() {
            // A list that has not been loaded yet counts as empty, not as an error.
            if (mDatas == null)
                return 0;
            return mDatas.size();
        }

        private View.OnClickListener toDetailListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentBean item = (CommentBean) v.getTag();
                String comment_id = item.getCommentId();
                String comment_type = "";
                if (type == 1) {
                    //是病例类型
                    comment_type = EnumData.CommentType.CASE_REPLY.toString().toLowerCase();

                } else {
                    //文章
                    comment_type = EnumData.CommentType.DOCUMENT_REPLY.toString().toLowerCase();

                }
                // This local shadows the mPostId field. It takes the medical case id first, then
                // the post id, and falls back to an empty string when neither bean is set.
                String mPostId = EvaluateDetailActivity.this.mMedicalCaseBean != null ? EvaluateDetailActivity.this.mMedicalCaseBean.getId() : EvaluateDetailActivity.this.mPostInfoBean != null ? EvaluateDetailActivity.this.mPostInfoBean.getId() : "";
                IntentUtil.toReplyDetailListActivity(getActivity(), comment_id, comment_type, 333, mPostId);
            }
        };

        // 点赞的点击事件
        public View.OnClickListener mPraiseItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 回复的点赞数TextView
                TextView textView = (TextView) v.getTag(R.id.view_tag_id1);
                // The praise count TextView travels as the view_tag_id1 tag, so the count can be
                // updated without looking up the row.
                praiseItemDynamic(textView);
            }
        };

    }
}

/*
 * Shows a root comment and its replies, chosen by the reply_id, from_type and post_id intent
 * extras, and loads them in pages of 15. from_type ("case_reply", "document_reply" or another
 * value) picks the request used to load the list, the reply screen opened for answering, and the
 * type sent when liking or deleting. loadData fills replyList and records its size in dataSize,
 * and the load-more rule uses dataSize to decide whether to ask for another page. The reply bar
 * from the ViewStub and each row's comment button both open the reply screen. A reply from that
 * screen reloads the first page. Deleting the root comment closes the screen with result 1002.
 */
package com.nortatia.lumbarvertebra.views.activitys.reply;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.adapter.comment.ReplyDetailAdapter;
import com.nortatia.lumbarvertebra.common.EnumData;
import com.nortatia.lumbarvertebra.model.BasicEntity;
import com.nortatia.lumbarvertebra.model.ResponseCallback;
import com.nortatia.lumbarvertebra.model.reply.ReplyDetailCommentEntity;
import com.nortatia.lumbarvertebra.utils.DensityUtil;
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.nortatia.lumbarvertebra.utils.TextUtil;
import com.nortatia.lumbarvertebra.utils.ToastUtils;
import com.nortatia.lumbarvertebra.views.activitys.BaseListActivity;
import com.nortatia.lumbarvertebra.views.fragments.DataController;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表
 */
public class ReplyDetailListActivity extends BaseListActivity{

    /**
     * Intent extra keys read in initRecyclerView.
     */
    public static final String REPLY_ID = "reply_id";
    public static final String FROM_TYPE = "from_type";
    public static final String POST_ID = "post_id";

    private LinearLayoutManager mVerLayoutManager;
    private ReplyDetailAdapter mAdapter;
    private List<ReplyDetailCommentEntity> replyList;
    /**
     * Id of the root comment whose replies are loaded.
     */
    private String replyId;//根评论ID
    /**
     * Value of FROM_TYPE; besides deletion it also selects the loading request, the reply screen
     * and the like type.
     */
    private String deleteType;//删除类型，病例评论、文档评论
    /**
     * -1 before any response, 0 after an empty or null page, otherwise the current size of
     * replyList; the load-more rule reads it.
     */
    private int dataSize = -1;
    /**
     * Passed as the first argument to both loading calls in loadData.
     */
    private Object networkObject = "";
    private ViewStub viewStub;
    private String postId;

    @Override
    protected void initTitle(TextView mTitleTv) {
        mTitleTv.setText("评论列表");
    }

    @Override
    protected boolean onBackKeyDown() {
        return false;
    }

    @Override
    protected void onFinishView() {
    }

    @Override
    protected void initModelData() {

    }

    private void initViewStub() {
        // Inflates the reply bar only once; after that viewStub is non-null and later calls do
        // nothing.
        if (viewStub == null) {
            viewStub = (ViewStub) findViewById(R.id.comment_list_reply_vs);
            View replyBarView = viewStub.inflate();
            replyBarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The bar replies to the first entry in the list, if there is one.
                    if (TextUtil.isValidate(replyList)) {
                        ReplyDetailCommentEntity commentEntity = replyList.get(0);
                        commentClick(commentEntity);
                    }


                }
            });
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from the first page only for request code 333 with result code 1002.
        if (333 == requestCode && 1002 == resultCode) {
            //有回复
            loadData("1");
        }
    }

    @Override
    protected void initRecyclerView(RecyclerView mRecyclerView) {
        // Adds 47 dp of padding below the list content.
        mRecyclerView.setPadding(0,0,0, DensityUtil.dip2px(47));
        mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorF2F3F4));
        Intent intent = getIntent();
        //根评论id
        replyId = intent.getStringExtra(REPLY_ID);
        deleteType = intent.getStringExtra(FROM_TYPE);
        postId = intent.getStringExtra(POST_ID);
        if (replyList == null) {
            replyList = new ArrayList<>();
        }
        if (mVerLayoutManager == null) {
            mVerLayoutManager = new LinearLayoutManager(this);
            mVerLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        }
        if (mAdapter == null) {
            mAdapter = new ReplyDetailAdapter(replyList);
            mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    final ReplyDetailCommentEntity commentEntity = replyList.get(position);
                    switch (view.getId()) {
                        case R.id.avatar_dynamic_sdv:
                            // Opens the commenter's session page using the id from the user meta.
                            String userId = commentEntity.getUserMeta().getId();
                            IntentUtil.toHisSessionActivity(getActivity(), userId);
                            break;
                        case R.id.dynamic_delete_tv:
                            deleteReply(commentEntity, position);
                            break;
                        case R.id.dynamic_comment_tv:
                            commentClick(commentEntity);
                            break;
                        case R.id.dynamic_like_iv:
                            likeComment(commentEntity, position);
                            break;
                        default:
                    }
                }
            });
            mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    // Requests another page only when dataSize is a non-zero multiple of 15: at 30
                    // it asks for "31"; at 37, 0 or -1 it ends load more.
                    if (dataSize != 0 && dataSize % 15 == 0) {
                        loadData(dataSize + 1 + "");
                    } else {
                        mAdapter.loadMoreEnd();
                    }
                }
            }, mRecyclerView);

        }

        mRecyclerView.setLayoutManager(mVerLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * "case_reply" opens the reply screen with mode 3 and the case reply endpoint, and
     * "document_reply" with mode 2 and the post reply endpoint; any other type opens nothing.
     */
    private void commentClick(ReplyDetailCommentEntity commentEntity) {
        String replayId = commentEntity.getCommentId();
        String replayName = commentEntity.getUserMeta().getNickname();
        if ("case_reply".equals(deleteType)) {
            IntentUtil.toPostDynamicActivity(getActivity(),
                    3,
                    "https://api.rehab.example:443/reply_medical_case_2",
                    replayId,
                    replayName,
                    postId);
        } else if ("document_reply".equals(deleteType)) {
            IntentUtil.toPostDynamicActivity(getActivity(),
                    2,
                    "https://api.rehab.example:443/reply_post",
                    replayId,
                    replayName,
                    postId);
        }
    }
    @Override
    public void onBackPressed() {
        // Always sets result code 1002 on back, the same code onActivityResult here treats as a
        // signal to reload.
        setResult(1002);
        super.onBackPressed();
    }

    /**
     * Toggles the like on one comment. After a successful request it flips the entity's praised
     * flag and adjusts its count; on error it shows the message and changes nothing.
     */
    private void likeComment(final ReplyDetailCommentEntity commentEntity, final int position) {
        final String commentId = commentEntity.getCommentId();
        final boolean praised = commentEntity.isPraised();
        String type = null;//点赞请求参数的type
        // Compares deleteType with the lower-cased names of CASE_REPLY and DOCUMENT_REPLY; any
        // other value, including null, is sent as "dynamic_reply".
        if (EnumData.CommentType.CASE_REPLY.toString().toLowerCase().equals(deleteType)) {
            type = "case_v2_reply";
        } else if (EnumData.CommentType.DOCUMENT_REPLY.toString().toLowerCase().equals(deleteType)) {
            type = "post_reply";
        } else {
            type = "dynamic_reply";
        }
        DataController.postPraiseReply(getActivity(),
                type,
                commentId,
                !praised,
                new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                commentEntity.setPraised(!praised);
                // The count is a string: liking "5" gives "6", and unliking "0" stays "0" because
                // of the clamp.
                int praiseNum = Integer.parseInt(commentEntity.getPraiseNum());
                //反向赋值
                if (!praised) {
                    praiseNum++;
                } else {
                    praiseNum--;
                    if (praiseNum < 0) {
                        praiseNum = 0;
                    }
                }
                commentEntity.setPraiseNum(String.valueOf(praiseNum));
                mAdapter.notifyItemChanged(position);
            }

            @Override
            public void onError(String msg) {
                ToastUtils.shortToast(msg);
            }
        });
    }

    /**
     * Asks for confirmation first; the request is sent only from the positive button and only when
     * the comment id passes TextUtil.isValidate.
     */
    private void deleteReply(final ReplyDetailCommentEntity commentEntity, final int position) {

        new MaterialDialog
                .Builder(getActivity())
                .title("提示")
                .content("确认删除该条评论吗？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        final String deleteCommentId = commentEntity.getCommentId();
                        if (TextUtil.isValidate(deleteCommentId)) {
                            String type = deleteType;
                            // Only "case_reply" is renamed for the request; any other deleteType
                            // is sent as it is.
                            if ("case_reply".equals(deleteType)) {
                                type = "case_v2_reply";
                            }
                            DataController.postDeleteComment(getActivity(), deleteCommentId, type, new ResponseCallback() {
                                @Override
                                public void onSuccess(Object result) {
                                    if (replyList == null) {
                                        return;
                                    }
                                    // Deleting the root comment clears the list and closes the
                                    // screen with result 1002.
                                    if (BasicEntity.Type.TYPE_REPLY_FIRST == commentEntity.getItemType()) {
                                        //删除根评论，页面销毁。
                                        replyList.clear();
                                        getActivity().setResult(1002);
                                        getActivity().finish();
                                    } else {
                                        //删除评论，列表页删除item。
                                        replyList.remove(commentEntity);
                                        mAdapter.notifyItemRemoved(position);
                                    }
                                }

                                @Override
                                public void onError(String msg) {

                                }
                            });
                        }

                    }
                })
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the list is what the replyList == null checks in later callbacks detect.
        if (replyList != null) {
            replyList.clear();
        }
        replyList = null;
    }

    @Override
    protected void getData() {
        loadData("1");
    }

    private void loadData(final String startIndex) {

        // Case comments use the case request; every other type uses the post request.
        if ("case_reply".equals(deleteType)) {
            //病例评论
            DataController.getCaseRootReplyDetails(networkObject,
                    replyId,
                    startIndex,
                    new ResponseCallback<List<ReplyDetailCommentEntity>>() {
                        @Override
                        public void onSuccess(List<ReplyDetailCommentEntity> rootReplyList) {
                            // After onDestroy the list is null, and this branch drops the
                            // response.
                            if (replyList == null) {
                                return;
                            }
                            if (TextUtil.isValidate(rootReplyList)) {
                                // The reply bar appears once the first non-empty page arrives.
                                initViewStub();
                                // Page "1" replaces the list; other pages are appended.
                                if ("1".equals(startIndex)) {
                                    replyList.clear();
                                }
                                replyList.addAll(rootReplyList);
                                // For example, two full pages give 30, which lets load more ask
                                // for "31".
                                dataSize = replyList.size();
                                mAdapter.notifyDataSetChanged();
                                mAdapter.loadMoreComplete();
                            } else {
                                // An empty or null page sets dataSize to 0, so the load-more rule
                                // stops asking.
                                dataSize = 0;
                                mAdapter.loadMoreEnd(false);
                            }
                        }

                        @Override
                        public void onError(String msg) {
                            ToastUtils.shortToast(msg);
                            mAdapter.loadMoreFail();
                        }
                    });
        } else {
            //动态评论、文档评论都走这。
            DataController.getPostRootReplyDetails(networkObject,
                    replyId,
                    startIndex,
                    new ResponseCallback<List<ReplyDetailCommentEntity>>() {
                        @Override
                        public void onSuccess(List<ReplyDetailCommentEntity> rootReplyList) {
                            if (TextUtil.isValidate(rootReplyList)) {
                                initViewStub();
                                // Unlike the case branch, this branch rebuilds the list if it has
                                // been nulled.
                                if (replyList == null) {
                                    replyList = new ArrayList<>();
                                }
                                if ("1".equals(startIndex)) {
                                    replyList.clear();
                                }
                                replyList.addAll(rootReplyList);
                                dataSize = replyList.size();
                                mAdapter.notifyDataSetChanged();
                                mAdapter.loadMoreComplete();
                            } else {
                                dataSize = 0;
                                mAdapter.loadMoreEnd(false);
                            }
                        }

                        @Override
                        public void onError(String msg) {
                            ToastUtils.shortToast(msg);
                            mAdapter.loadMoreFail();
                        }
                    });
        }

    }

}

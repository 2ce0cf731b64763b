package com.nortatia.lumbarvertebra.activity;

import android.widget.EditText;
import android.widget.ImageView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseActivity;
import com.nortatia.lumbarvertebra.javabean.CommentBean;
import com.nortatia.lumbarvertebra.javabean.MedicalCaseBean;
import com.nortatia.lumbarvertebra.javabean.MessageBean;
import com.nortatia.lumbarvertebra.javabean.PostInfoBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetCaseInfoWithReplyBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetMedicalCaseById;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetPostInfoById;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetPostInfoWithReply;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBeanForPost;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.InputMethodUtils;
import com.nortatia.lumbarvertebra.views.ScrollWebView;
import com.zhy.http.okhttp.OkHttpUtils;
import java.util.List;

import okhttp3.Call;

/**
 * Detail screen for either a post or a medical case. It shows the article in a web view above a
 * paged reply list, with a collect icon and a reply input. mPostInfoBean drives the post loaders,
 * and mMedicalCaseBean drives the case loaders.
 */
public class EvaluateDetailActivity extends BaseActivity {
    private List<CommentBean> mDatas;
    private EvaluateAdapter mEvaluateAdapter;
    private EditText mEvaluateInput;
    private UltimateRecyclerView mEvaluateRecyclerView;
    private String mLastReplyContent;
    private MedicalCaseBean mMedicalCaseBean;
    private MedicalCaseBean mMedicalCaseBeanDetail;
    private MessageBean mMessageBean;
    private PostInfoBean mPostInfoBean;
    private PostInfoBean mPostInfoDetail;
    private String mReplyId;
    private ResultForGetCaseInfoWithReplyBean mResultForGetCaseInfoWithReplyBean;
    private ResultForGetPostInfoWithReply mResultForGetPostInfoWithReply;
    private ImageView mRightCollectImg;
    private String mShareUrl;
    private ImageView mSubmit;
    private String mUrl;
    private ScrollWebView mWebView;
    private boolean shouldRefreshUrl;
    /**
     * Holds the URL from before the last refresh. It is compared with mUrl to decide whether the
     * web view reloads.
     */
    private String oldUrl = "none";
    private boolean isPostCollect = false;
    /**
     * -1 means no message type, so neither read-message branch runs.
     */
    private int otherType = -1;
    /**
     * Starts at -1 so that the first successful post load moves it to 0.
     */
    private int currentPosition = -1;

    /**
     * 回复帖子
     */
    public void replyPost(String caseId, String content) {
        if (!isNetWorkConnected()) return;

        if (caseId == null) {
            showToastShort("caseId不能为空");
            return;
        }
        // A null reply id is sent as "". After a success it is cleared back to "", and after a
        // network error it is cleared only while the screen is open. This keeps the next reply
        // from reusing an earlier target.
        if (mReplyId == null) {
            mReplyId = "";
        }

        // Only the reply request sets timeouts: 30000 ms, or 30 s, each for connect, read and
        // write.
        OkHttpUtils.post().url("https://api.server.example:443/reply_post")
                .addParams("post_id", caseId)
                .addParams("content", content)
                .addParams("replyid", mReplyId)
                .tag(this).build().connTimeOut(30000)
                .readTimeOut(30000)
                .writeTimeOut(30000)
                .execute(new GenericsCallback<RootResultBeanForPost>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // The submit button is re-enabled before the cancel check, so it comes
                        // back even when the call was cancelled.
                        mSubmit.setClickable(true);
                        if (call.isCanceled()) {
                            return;
                        }
                        if (!isFinishing()) {
                            showNetErrorToast();
                            mReplyId = "";
                        }
                    }

                    @Override
                    public void onResponse(RootResultBeanForPost response) {
                        mSubmit.setClickable(true);
                        if (response != null) {
                            if (response.getErrorCode().equals("OK")) {
                                mReplyId = "";
                                mEvaluateInput.setText("");
                                showToastShort("回复成功！");
                                mLastReplyContent = content;
                                InputMethodUtils.closeKeybord(mEvaluateInput, EvaluateDetailActivity.this);
                                // After a successful reply, the first page of 10 is reloaded as a
                                // refresh. This replaces mDatas and re-runs the scroll-position
                                // step.
                                getPostInfoWithReply(1, 10, true);
                            } else {
                                showError(response.getErrorCode(), response.getResult());
                            }
                        }
                    }
                });
    }

    /**
     * 收藏/取消收藏文章
     */
    public void collectPost(String caseId, final boolean isCollect) {
        if (!isNetWorkConnected()) return;

        OkHttpUtils.post().url("https://api.server.example:443/collect_post")
                .addParams("post_id", caseId)
                .addParams("collect", String.valueOf(isCollect))
                .tag(this).build()
                .execute(new GenericsCallback<RootResultBeanForPost>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Calls are tagged with this activity. A cancelled call ends silently,
                        // with no toast and no state change.
                        if (call.isCanceled()) {
                            return;
                        }
                        // The flag is cleared on every outcome except cancellation.
                        isPostCollect = false;
                        if (!isFinishing()) {
                            showNetErrorToast();
                        }
                    }

                    @Override
                    public void onResponse(RootResultBeanForPost response) {
                        isPostCollect = false;
                        // A missing response or error code counts as failure. showError runs only
                        // when a response object exists.
                        if (response == null || response.getErrorCode() == null) {
                            if (isCollect) {
                                showToastShort("收藏失败！");
                            } else {
                                showToastShort("取消收藏失败！");
                            }
                            if (response != null) {
                                showError(response.getErrorCode(), response.getResult());
                            }
                        } else if ("OK".equals(response.getErrorCode())) {
                            if (isCollect) {
                                showToastShort("收藏成功！");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mRightCollectImg.setImageResource(R.drawable.button_collected);
                                    }
                                });
                            } else {
                                showToastShort("取消收藏成功！");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mRightCollectImg.setImageResource(R.drawable.essay_button_collect);
                                    }
                                });
                            }
                            // The cached post result is updated only on "OK". This assumes
                            // getPostInfoWithReply has already stored a result.
                            mResultForGetPostInfoWithReply.setHasCollect(isCollect);
                        }
                    }
                });
    }

    /**
     * 收藏/取消收藏案例，isCollect 为当前的收藏状态
     */
    public void collectMedicalCase(String caseId, final boolean isCollect) {
        if (!isNetWorkConnected()) return;
        // The parameter is the current state, so the request sends its inverse. For example,
        // isCollect true sends collect=false, which un-collects. collectPost instead takes the
        // target state directly.
        final boolean resultCollect = !isCollect;
        OkHttpUtils.post().url("https://api.server.example:443/collect_medical_case")
                .addParams("case_id", caseId)
                .addParams("collect", String.valueOf(resultCollect))
                .tag(this).build()
                .execute(new GenericsCallback<RootResultBeanForPost>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if (call.isCanceled()) {
                            return;
                        }
                        isPostCollect = false;
                        if (!isFinishing()) {
                            showNetErrorToast();
                        }
                    }

                    @Override
                    public void onResponse(RootResultBeanForPost response) {
                        isPostCollect = false;
                        if (response == null || response.getErrorCode() == null) {
                            if (resultCollect) {
                                showToastShort("收藏失败！");
                            } else {
                                showToastShort("取消收藏失败！");
                            }
                            if (response != null) {
                                showError(response.getErrorCode(), response.getResult());
                            }
                        } else if (response.getErrorCode().equals("OK")) {
                            if (resultCollect) {
                                showToastShort("收藏成功！");
                                mRightCollectImg.setImageResource(R.drawable.button_collected);
                            } else {
                                showToastShort("取消收藏成功！");
                                mRightCollectImg.setImageResource(R.drawable.essay_button_collect);
                            }
                            // Here, unlike the post variant, the cached case result may still be
                            // null and is guarded.
                            if (mResultForGetCaseInfoWithReplyBean != null) {
                                mResultForGetCaseInfoWithReplyBean.setHasCollect(resultCollect);
                            }
                        }
                    }
                });
    }

    /**
     * Loads the case page and a page of replies starting at startIndex. It needs mMedicalCaseBean
     * with an id; otherwise it only shows a toast.
     */
    public void getCaseInfo(int startIndex, int itemCount, final boolean isRefresh) {
        if (!isNetWorkConnected()) return;

        // Without a case id no request is made.
        if (mMedicalCaseBean != null && mMedicalCaseBean.getId() != null) {
            OkHttpUtils.get().url("https://api.server.example:443/get_med_case_info_with_reply")
                    .addParams("case_id", mMedicalCaseBean.getId())
                    .addParams("start_index", startIndex + "")
                    .addParams("count", itemCount + "")
                    .tag(this).build()
                    .execute(new GenericsCallback<RootResultBean<ResultForGetCaseInfoWithReplyBean>>() {
                        @Override
                        public void onError(Call call, Exception e) {
                            if (call.isCanceled()) {
                                return;
                            }
                            showNetErrorToast();
                            // On failure the list is still notified, but only while the screen is
                            // open and the adapter exists.
                            if (!isFinishing() && mEvaluateAdapter != null) {
                                mEvaluateAdapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onResponse(RootResultBean<ResultForGetCaseInfoWithReplyBean> response) {
                            if (response != null && response != null && response.getErrorCode() != null) {
                                if (response.getErrorCode().equals("OK")) {
                                    if (response.getResult() == null) {
                                        showToastShort("未获取到数据！");
                                        return;
                                    }
                                    mResultForGetCaseInfoWithReplyBean = response.getResult();
                                    // A refresh replaces the list with the server's list and takes
                                    // the new case URL for both loading and sharing.
                                    if (isRefresh) {
                                        mDatas = mResultForGetCaseInfoWithReplyBean.getCommentList();
                                        mUrl = mResultForGetCaseInfoWithReplyBean.getCaseUrl();
                                        mShareUrl = mUrl;
                                    } else {
                                        List<CommentBean> commentBeans = mResultForGetCaseInfoWithReplyBean
                                                .getCommentList();
                                        // A page is appended only when both lists exist. If no
                                        // refresh has set mDatas yet, the page is dropped.
                                        if (commentBeans != null && mDatas != null) {
                                            mDatas.addAll(commentBeans);
                                        }
                                    }
                                    if (!isFinishing()) {
                                        if (mDatas != null && mEvaluateAdapter != null&&isRefresh) {
                                            mEvaluateAdapter.notifyDataSetChanged();
                                        }
                                        if (isRefresh) {
                                            if (mUrl != null) {
                                                setCookiePersistent("https://api.server.example:443/https://api.server.example:443/get_post_with_hierarchy_replys");
                                                mWebView.loadUrl(mUrl);
                                            }
                                        }
                                        // On every successful load, the collect icon is reset from
                                        // the server's flag.
                                        if (mResultForGetCaseInfoWithReplyBean.isHasCollect()) {
                                            mRightCollectImg.setImageResource(R.drawable.button_collected);
                                        } else {
                                            mRightCollectImg.setImageResource(R.drawable.essay_button_collect);
                                        }
                                    }
                                    // When otherType is 5, the message is marked read with
                                    // "document_reply". This happens on both OK and error codes,
                                    // but not on a network failure or a missing error code.
                                    if (otherType > 0 && otherType == 5) {
                                        if (mMessageBean != null) {
                                            readMessage(mMessageBean.getId(), "document_reply");
                                        }
                                    }
                                } else {
                                    if (otherType > 0 && otherType == 5) {
                                        if (mMessageBean != null) {
                                            readMessage(mMessageBean.getId(), "document_reply");
                                        }
                                    }
                                    showError(response.getErrorCode(), response.getMessage());
                                }
                            }
                        }
                    });
        } else {
            showToastShort("未获取到参数");
        }
    }

    /**
     * 根据id获取文章详细信息
     */
    public void getPostInfoById(String postId) {
        if (!isNetWorkConnected()) return;

        if (postId == null) {
            showToastShort("未获取到参数");
            return;
        }
        OkHttpUtils.get().url("https://api.server.example:443/get_post_info_by_id")
                .addParams("post_id", postId)
                .tag(this).build()
                .execute(new GenericsCallback<RootResultBean<ResultForGetPostInfoById>>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if (call.isCanceled()) {
                            return;
                        }
                        showNetErrorToast();
                    }

                    @Override
                    public void onResponse(RootResultBean<ResultForGetPostInfoById> response) {
                        if (response != null && response.getErrorCode() != null && "OK".equals(response.getErrorCode())) {
                            if (response.getResult() == null) {
                                return;
                            }
                            mPostInfoDetail = response.getResult().getPostInfo();
                            // The share URL from the post details replaces the current one only
                            // when it is non-empty. Otherwise the one from the reply load stays.
                            if (!mPostInfoDetail.getShare_url().isEmpty()) {
                                mShareUrl = mPostInfoDetail.getShare_url();
                            }
                        }
                    }
                });
    }

    /**
     * 根据id获取案例详细信息
     */
    public void getMedicalCaseById(String caseId) {
        if (!isNetWorkConnected()) return;

        if (caseId == null) {
            showToastShort("未获取到参数");
            return;
        }
        OkHttpUtils.get().url("https://api.server.example:443/get_med_case_info_2")
                .addParams("case_id", caseId)
                .tag(this).build()
                .execute(new GenericsCallback<RootResultBean<ResultForGetMedicalCaseById>>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if (call.isCanceled()) {
                            return;
                        }
                        showNetErrorToast();
                    }

                    @Override
                    public void onResponse(RootResultBean<ResultForGetMedicalCaseById> response) {
                        // Stores the case details only on "OK" with a non-null result. Any other
                        // response leaves the previous value.
                        if (response != null && response.getErrorCode() != null && response.getErrorCode().equals("OK")) {
                            if (response.getResult() == null) {
                                return;
                            }
                            mMedicalCaseBeanDetail = response.getResult().getMedicalCase();
                        }
                    }
                });
    }

    /**
     * 获取帖子信息和回复列表
     */
    public void getPostInfoWithReply(int startIndex, int itemCount, final boolean isRefresh) {
        if (!isNetWorkConnected()) return;

        if (mPostInfoBean != null && mPostInfoBean.getId() != null) {
            OkHttpUtils.get().url("https://api.server.example:443/get_post_with_hierarchy_replys")
                    .addParams("post_id", mPostInfoBean.getId())
                    .addParams("start_index", startIndex + "")
                    .addParams("count", itemCount + "")
                    .tag(this).build()
                    .execute(new GenericsCallback<RootResultBean<ResultForGetPostInfoWithReply>>() {
                        @Override
                        public void onError(Call call, Exception e) {
                            if (call.isCanceled()) {
                                return;
                            }
                            showNetErrorToast();
                            if (!isFinishing() && mEvaluateAdapter != null) {
                                mEvaluateAdapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onResponse(RootResultBean<ResultForGetPostInfoWithReply> response) {
                            if (response != null) {
                                if (response.getErrorCode() != null) {
                                    if ("OK".equals(response.getErrorCode())) {
                                        if (response.getResult() == null) {
                                            showToastShort("未获取到数据");
                                            return;
                                        }
                                        mResultForGetPostInfoWithReply = response.getResult();
                                        if (isRefresh) {
                                            mDatas = mResultForGetPostInfoWithReply.getCommentList();
                                            // The previous URL is kept for the change check in the
                                            // UI runnable. Null becomes "" so that oldUrl.equals
                                            // never runs on null. The initial "none" makes the
                                            // first loaded URL count as changed.
                                            oldUrl = mUrl;
                                            oldUrl = (oldUrl == null ? "" : oldUrl);
                                            mUrl = mResultForGetPostInfoWithReply.getPostUrl();
                                            // After a refresh, mShareUrl is never null. It falls
                                            // back to "" when the server gives no post URL.
                                            mShareUrl = (mResultForGetPostInfoWithReply.getPostUrl() == null ? "" :
                                                    mResultForGetPostInfoWithReply.getPostUrl());
                                        } else {
                                            // A load-more appends to the existing list, and the
                                            // adapter is notified in the runnable below.
                                            List<CommentBean> commentBeans = mResultForGetPostInfoWithReply.getCommentList();
                                            if (commentBeans != null && mDatas != null) {
                                                mDatas.addAll(commentBeans);
                                            }
                                        }
                                        // 界面未关闭时，在主线程刷新列表、网页和收藏图标
                                        if (!isFinishing()) {
                                            // List, web view and icon updates are posted to the
                                            // main thread, and only while the screen is open.
                                            runOnUiThread(new Runnable() {
                                                              @Override
                                                              public void run() {
                                                                  if (mDatas != null && mEvaluateAdapter != null) {
                                                                      mEvaluateAdapter.notifyDataSetChanged();
                                                                      int totalCount = mDatas.size();
                                                                      // Each successful load moves the remembered position
                                                                      // forward by one, clamped to the list. For example,
                                                                      // -1 with 10 items becomes 0, so there is no scroll.
                                                                      // 9 with 10 items becomes 10, which is clamped back
                                                                      // to 9.
                                                                      currentPosition++;
                                                                      currentPosition = (currentPosition <= totalCount - 1 ? currentPosition : totalCount - 1);
                                                                      // An empty list gives totalCount - 1 = -1, so this
                                                                      // second clamp is needed to keep the position at 0
                                                                      // or above.
                                                                      currentPosition = (currentPosition < 0 ? 0 : currentPosition);
                                                                      if (currentPosition != 0) {
                                                                          // The scroll is posted so that it runs on a later
                                                                          // pass of the UI message queue, after the data
                                                                          // change notified above has been handled.
                                                                          mEvaluateRecyclerView.post(new Runnable() {
                                                                              @Override
                                                                              public void run() {
                                                                                  mEvaluateRecyclerView.scrollVerticallyToPosition(currentPosition);
                                                                              }
                                                                          });
                                                                      }
                                                                  }
                                                                  // && binds tighter than ||. The page reloads when a
                                                                  // non-null URL differs from the previous one, or
                                                                  // whenever shouldRefreshUrl is set. Clearing the
                                                                  // flag limits the forced reload to one.
                                                                  if (mUrl != null && !oldUrl.equals(mUrl) || shouldRefreshUrl) {
                                                                      shouldRefreshUrl = false;
                                                                      mWebView.loadUrl(mUrl);
                                                                  }

                                                                  if (mResultForGetPostInfoWithReply.getHasCollect()) {
                                                                      mRightCollectImg.setImageResource(R.drawable.button_collected);
                                                                  } else {
                                                                      mRightCollectImg.setImageResource(R.drawable.essay_button_collect);
                                                                  }
                                                              }
                                                          }
                                            );
                                        }

                                        // When otherType is 6, the message is marked read with
                                        // "case_reply". This happens on both OK and error codes,
                                        // but not on a network failure or a missing error code.
                                        if (otherType > 0 && otherType == 6) {
                                            if (mMessageBean != null) {
                                                readMessage(mMessageBean.getId(), "case_reply");
                                            }
                                        }
                                    } else {
                                        if (otherType > 0 && otherType == 6) {
                                            if (mMessageBean != null) {
                                                readMessage(mMessageBean.getId(), "case_reply");
                                            }
                                        }
                                        showError(response.getErrorCode(), response.getMessage());
                                    }
                                }
                                OkHttpUtils.getInstance().getCookieStore().getCookies();
                            }
                        }
                    });
        } else {
            showToastShort("未获取到参数");
        }
    }
}

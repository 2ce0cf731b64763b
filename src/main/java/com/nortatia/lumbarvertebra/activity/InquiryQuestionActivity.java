/*
 * Runs a medical questionnaire screen and hands the finished case to an upload step. loadData
 * reads the case from the intent and any saved draft, then fetches question pages: 1–10 for a new
 * case, or 11–30 to extend an existing one. Each option tap sends a message to a background
 * handler that saves the draft through submitData. The bottom-bar touch validates the first ten
 * answers, may offer more questions, and either uploads at once for a known case or checks the
 * order status first. submitData posts the bundle on the default EventBus, and progress, state and
 * finish events come back to the subscriber methods. mDatas, mPostMedicalCaseBean, mPay_id,
 * isForLeave and retryCount are shared across these paths.
 */
package com.nortatia.lumbarvertebra.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.fanrunqi.waveprogress.WaveProgressView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseActivityCurrent;
import com.nortatia.lumbarvertebra.common.EnumData;
import com.nortatia.lumbarvertebra.javabean.ChooseData;
import com.nortatia.lumbarvertebra.javabean.DividerItemDecoration;
import com.nortatia.lumbarvertebra.javabean.MediaPack;
import com.nortatia.lumbarvertebra.javabean.PostMedicalCaseBean;
import com.nortatia.lumbarvertebra.javabean.PriceBean;
import com.nortatia.lumbarvertebra.javabean.QuestionBean;
import com.nortatia.lumbarvertebra.javabean.ResultForQueryOrder;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventPayInquiryBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventUploadInquriyInfoBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventUploadProgressBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventUploadStateBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.FinishInquiryQuestionBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetInquiryPermissionBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetQuestionList;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBeanForPost;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.service.ServiceForInquiryNew;
import com.nortatia.lumbarvertebra.utils.DensityUtil;
import com.nortatia.lumbarvertebra.utils.NetUtils;
import com.nortatia.lumbarvertebra.utils.SaveCaseInfoHelper;
import com.nortatia.lumbarvertebra.utils.ToastUtils;
import com.nortatia.lumbarvertebra.views.activitys.HomeTabActivity;
import com.nortatia.lumbarvertebra.views.viewhelper.CustomDialogHelper;
import com.nortatia.lumbarvertebra.views.viewhelper.QuestionItemHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * findView, setListener and loadData are hooks of the base activity. loadData uses mBottomTv and
 * mUtimateRecyclerView, so it depends on findView having filled them first, and setListener needs
 * mBottomLayout from findView.
 */
public class InquiryQuestionActivity extends BaseActivityCurrent {

    /**
     * Intent extra key for the PostMedicalCaseBean; showChoosePatientPopupWindow forwards the bean
     * under the same literal string, so the two must stay equal.
     */
    public static final String POST_MEDICAL_CASE_DATA = "POST_MEDICAL_CASE_DATA";
    /**
     * Shared by every SoftKeyboardStateHelper instance; -1 means not yet measured, so the virtual
     * bar height is read once, on the first global layout, and then reused.
     */
    private static int virtualBarHeight = -1;
    private UltimateRecyclerView mUtimateRecyclerView;
    private LinearLayout mBottomLayout;
    private TextView mBottomTv;
    private RelativeLayout id_rl_root;
    /**
     * Non-null means an existing case is being edited: it selects the update endpoint, makes
     * loadData take its questions from the case bean, and lets a submit skip the order check.
     */
    private String mCaseId;
    /**
     * Chosen once in loadData from whether a case id is known; it is stored in the upload bundle
     * and used by postMedicalCase.
     */
    private String mPostUrl;
    private Intent mServiceIntent;
    ChooseData chooseData;
    private ArrayList<PriceBean> priceList;
    /**
     * Permission result taken from the intent; it is forwarded to SelectDocToPayActivity and
     * supplies mServiceFee when a draft exists.
     */
    ResultForGetInquiryPermissionBean rfgip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_question);

        setActionBarRightImgGone();
        mServiceIntent = new Intent(this, ServiceForInquiryNew.class);
        // The service is started with a plain intent that carries no extras; case data reaches
        // other parts only through the EventBus post in submitData.
        startService(mServiceIntent);

        handlerThread = new HandlerThread("HandlerThread");
        // The thread must be started before getLooper is called, because HandlerThread returns no
        // looper until it runs.
        handlerThread.start();

        // Runs on the HandlerThread, so saves stay off the main thread. Off the main thread
        // submitData only stores the draft and never uploads or touches dialogs.
        handler = new Handler(handlerThread.getLooper(), new Handler.Callback() {   //在工作线程中保存当前答题进度
            @Override
            public boolean handleMessage(Message msg) {
                // The message code is ignored; any message saves. Since this runs off the main
                // looper, submitData takes its save-only branch even when isForLeave is false.
                submitData();
                return true;
            }
        });
    }

    @Override
    protected void findView() {
        // Runs before the views are looked up; it only moves the base class's toolbar, so its
        // order relative to the findViewById calls does not matter.
        resetViewLayout();
        mUtimateRecyclerView = (UltimateRecyclerView) findViewById(R.id.id_recycleview);
        mBottomLayout = (LinearLayout) findViewById(R.id.id_bottom_layout);
        mBottomTv = (TextView) mBottomLayout.findViewById(R.id.id_bottom_tv);
        id_rl_root = (RelativeLayout) findViewById(R.id.id_rl_root);
    }

    /**
     * Pushes the toolbar down by the status bar height so it sits under a transparent status bar;
     * for a 72 px status bar the top margin becomes 72.
     */
    private void resetViewLayout() {
        int statusHeight = DensityUtil.getStateBarHeight();

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mToolbarRelativelayout.getLayoutParams();
        layoutParams.topMargin = statusHeight;

        mToolbarRelativelayout.setLayoutParams(layoutParams);
    }

    /**
     * Rebuilt by each checkData call with the answers of the questions that have one, in list
     * order; unanswered questions are skipped, so its indexes can run ahead of the question
     * indexes.
     */
    List<String> mChooseListTemp;
    /**
     * Read live by the adapter on every count and bind, so replacing the reference and calling
     * notifyDataSetChanged is enough to show a new list; onDestroy sets it to null.
     */
    private List<QuestionBean> mDatas;

    /**
     * Picks one of two mipmap backgrounds for the given layout according to the selection flag.
     */
    public void setLinearBg(LinearLayout linearLayout, boolean isSelect) {
        if (isSelect) {
            linearLayout.setBackgroundResource(R.mipmap.tcc);
        } else {
            linearLayout.setBackgroundResource(R.mipmap.tch);
        }
    }

    /**
     * Opens SelectDocToPayActivity with the permission result, case id and case bean;
     * getQueryCaseV2Order calls it when the order check returns VERIFY_FAIL.
     */
    private void showChoosePatientPopupWindow() {

        Intent intent = new Intent(InquiryQuestionActivity.this, SelectDocToPayActivity.class);
        intent.putExtra("rfgip", rfgip);
        intent.putExtra("CASE_ID", mCaseId);
        intent.putExtra("POST_MEDICAL_CASE_DATA", mPostMedicalCaseBean);

        startActivity(intent);
    }

    @Override
    protected void setListener() {
        // While the keyboard is open the bottom label shows the input-prompt string; on close it
        // shows the completion text again. The ACTION_UP handler below only submits when the
        // completion text is showing.
        new SoftKeyboardStateHelper(mBottomLayout).addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                mBottomTv.setBackground(getResources().getDrawable(R.drawable.bg_gray_25_circular));
                mBottomTv.setText(getResources().getString(R.string.text_input_text));
            }

            @Override
            public void onSoftKeyboardClosed() {
                mBottomTv.setBackground(getResources().getDrawable(R.drawable.bg_blue2_25_circular));
                mBottomTv.setText("完成并提交");
            }
        });


        // A touch listener rather than a click listener drives submission. Returning true for
        // down, move and up keeps the rest of the gesture coming to this view; any other action
        // returns false.
        mBottomLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The blue background is set on every press, whatever the label currently
                        // reads.
                        mBottomTv.setBackground(getResources().getDrawable(R.drawable.bg_blue2_25_circular));
                        if (mBottomTv.getText().toString().equals(getResources().getString(R.string.text_input_text))) {

                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        break;


                    case MotionEvent.ACTION_UP:
                        // The label test comes first, so checkData, which rebuilds mChooseListTemp
                        // and may show a toast, runs only when the keyboard is closed.
                        if (mBottomTv.getText().equals("完成并提交") && checkData()) {

                            // Fewer than 28 loaded questions means only the first page is present.
                            // The positive button fetches from question 11 with count 30 and keeps
                            // the user on the screen; the negative button submits what has been
                            // answered. With exactly 10 questions the dialog appears; with 30 it
                            // is skipped.
                            if (mDatas != null && mDatas.size() < 28) {
                                new MaterialDialog.Builder(InquiryQuestionActivity.this)
                                        .title("提示")
                                        .content("专家可以初步给出判断和建议，如想获得更准确的诊疗和康复指导，请回答剩下的问题！")
                                        .positiveText("继续")
                                        .negativeText("提交")
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                                materialDialog.dismiss();
                                                getQuestionListData(11, 30, false);
                                            }
                                        })
                                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                                // The answers are copied into the case bean before
                                                // either path. A known case uploads directly; a new
                                                // case first asks the server about its order.
                                                mPostMedicalCaseBean.setmAnswerList(mChooseListTemp);
                                                if (mCaseId != null) {
                                                    submitData();
                                                } else {
                                                    getQueryCaseV2Order();
                                                }
                                            }
                                        }).show();
                            } else {
                                mPostMedicalCaseBean.setmAnswerList(mChooseListTemp);
                                if (mCaseId != null) {
                                    submitData();
                                } else {
                                    getQueryCaseV2Order();
                                }
                            }
                        }
                        break;

                    default:
                        return false;
                }

                return true;
            }
        });
    }

    /**
     * Puts the bottom bar back into its completion state, matching the keyboard-closed listener in
     * setListener.
     */
    public void onKeyboardShowDown() {
        mBottomTv.setBackground(getResources().getDrawable(R.drawable.bg_blue2_25_circular));
        mBottomTv.setText("完成并提交");
    }

    /**
     * Besides switching the bar to its input prompt, this scrolls the list by the edit field's
     * screen y; a field whose top is at y = 900 leads to scrollVerticallyTo(900).
     */
    public void onKeyboardShowUp(View editTextView) {
        mBottomTv.setBackground(getResources().getDrawable(R.drawable.bg_gray_25_circular));
        mBottomTv.setText(getResources().getString(R.string.text_input_text));

        int[] location = new int[2];
        editTextView.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        mUtimateRecyclerView.scrollVerticallyTo(top);
    }

    /**
     * Taken from the intent in loadData. submitData dereferences it without a check, so it must be
     * non-null whenever a save or upload runs; onEventMainThread sets it to null after a finished
     * upload.
     */
    private PostMedicalCaseBean mPostMedicalCaseBean;

    /**
     * Synchronized because it is reached from the handler thread (answer saves) and from the main
     * thread (submit, pay event, leaving). Every call first rebuilds the shared upload bundle and
     * saves it as the draft. Only on the main thread, with isForLeave false, does it go on to
     * check the network, show the upload dialog and post the bundle.
     */
    private synchronized void submitData() {
        // Created once and reused, so later saves and the final post all use the same bundle
        // object.
        if (eventUploadBean == null) {
            eventUploadBean = new EventUploadInquriyInfoBean();
        }

        // Media from the four case-bean lists is merged in a fixed order; any list that is null is
        // skipped.
        List<MediaPack> list = new ArrayList<>();
        if (mPostMedicalCaseBean.getmAllAddList() != null) {
            list.addAll(mPostMedicalCaseBean.getmAllAddList());
        }

        if (mPostMedicalCaseBean.getmHoriAddList() != null) {
            list.addAll(mPostMedicalCaseBean.getmHoriAddList());
        }

        if (mPostMedicalCaseBean.getmShiZhuangAddList() != null) {
            list.addAll(mPostMedicalCaseBean.getmShiZhuangAddList());
        }

        if (mPostMedicalCaseBean.getmGuanZhuangAddList() != null) {
            list.addAll(mPostMedicalCaseBean.getmGuanZhuangAddList());
        }

        if (list.size() > 0) {
            for (MediaPack addPic : list) {
                if (addPic != null) {
                    // Every merged media pack is tagged as a medical picture before being stored;
                    // null entries are skipped.
                    addPic.setmPicType(EnumData.PicType.MEDICAL);
                }
            }
        }
        eventUploadBean.setmAddMediaPackList(list);


        eventUploadBean.setmCaseId(mCaseId);
        eventUploadBean.setmQuestionDatas(mDatas);
        eventUploadBean.setmPostUrl(mPostUrl);
        // The case is marked as paid on every save, whether or not a pay id is known; the pay id
        // is only written when mPay_id is non-empty.
        mPostMedicalCaseBean.setHasPayed(true);
        if (!TextUtils.isEmpty(mPay_id)) {
            mPostMedicalCaseBean.setPayId(mPay_id);
        }
        eventUploadBean.setmPostMedicalCaseBean(mPostMedicalCaseBean);

        // Leaving the screen or running on the handler thread stores the draft only; nothing is
        // uploaded and no UI is touched.
        if (isForLeave || Looper.myLooper() != Looper.getMainLooper()) {  //离开该界面时只保存数据，不上传
            SaveCaseInfoHelper.saveEventUploadInquiryInfo(mCaseId, eventUploadBean);
        } else {
            // Closes the order-check progress that getQueryCaseV2Order or getQueryOrder may have
            // left open.
            dissmissProgress();
            // The draft is saved before the network check, so a tap while offline still keeps the
            // answers.
            SaveCaseInfoHelper.saveEventUploadInquiryInfo(mCaseId, eventUploadBean);

            if (!NetUtils.isConnected(getApplicationContext())) {
                ToastUtils.longToast("网络异常，请检查网络");
                return;
            } else {
                Toast.makeText(AppContext.getContext(), "病历正在上传中！", Toast.LENGTH_LONG).show();
                // The wave progress dialog is built only when there are media packs;
                // onEventProgressUpdated advances it and closes it at 100.
                if (list.size() > 0) {
                    LayoutInflater inflater = getLayoutInflater();
                    View view = inflater.inflate(R.layout.progress_layout, null);
                    waveProgressbar = (WaveProgressView) view.findViewById(R.id.waveProgressbar);
                    waveProgressbar.setCurrent(0, "0%");
                    waveProgressbar.setMaxProgress(100);
                    waveProgressbar.setText("#FFFFFFFF", 41);
                    waveProgressbar.setWaveColor("#86CCC3");
                    builder = new MaterialDialog.Builder(this).backgroundColor(ContextCompat.getColor(this, R.color.transparent))
                            .customView(view, false);
                    materialDialog = builder.build();
                    // The root background is made transparent only when the custom view has a
                    // grandparent, so the dialog frame does not show behind the wave view.
                    if (waveProgressbar.getParent().getParent() != null) {
                        ((ViewGroup) waveProgressbar.getParent()).getRootView()
                                .setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
                    }
                    materialDialog.show();
                }
                // The bundle goes onto the default EventBus; the progress and state events handled
                // below are what come back.
                EventBus.getDefault().post(eventUploadBean);
            }
        }
    }

    WaveProgressView waveProgressbar;

    private EventUploadInquriyInfoBean eventUploadBean;

    /**
     * Updates only the question list of the saved draft for the current case id. The stored case
     * bean is kept if there is one; otherwise a new bean, or a whole new bundle, is created before
     * saving.
     */
    public void saveDataToPreference() {
        EventUploadInquriyInfoBean euiib = SaveCaseInfoHelper.getEventUploadInquiryInfo(mCaseId);
        if (euiib == null) {
            euiib = new EventUploadInquriyInfoBean();
        }

        PostMedicalCaseBean pmcb = null;
        if (euiib != null) {
            pmcb = euiib.getmPostMedicalCaseBean();
        }
        if (pmcb == null) {
            pmcb = new PostMedicalCaseBean();
        }

        pmcb.setmQuestionList(mDatas);
        euiib.setmPostMedicalCaseBean(pmcb);

        SaveCaseInfoHelper.saveEventUploadInquiryInfo(mCaseId, euiib);
    }


    /**
     * The builder and dialog for upload progress. The local variables named materialDialog in
     * loadData and submit shadow this field and do not change it.
     */
    MaterialDialog.Builder builder;

    MaterialDialog materialDialog;

    /**
     * State 1 clears the case bean and opens HomeTabActivity; other states are ignored. Because
     * onBackPressed and onDestroy check the bean for null, leaving after this event no longer
     * saves a draft.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventUploadStateBean eventBean) {
        if (eventBean != null) {
            if (eventBean.getmState() == 1) {
                mPostMedicalCaseBean = null;

                Intent intent = new Intent(InquiryQuestionActivity.this, HomeTabActivity.class);
                startActivity(intent);
            }
        }
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onEventProgressUpdated(EventUploadProgressBean euib) {
        if (euib != null) {
            if (materialDialog != null && materialDialog.isShowing()) {
                if (waveProgressbar != null) {
                    if (euib.progress >= 100) {
                        materialDialog.dismiss();
                        materialDialog = null;
                        builder = null;
                    } else {
                        waveProgressbar.setCurrent(euib.progress, euib.progress + "%");
                    }
                }
            }
        }
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onEventFinish(FinishInquiryQuestionBean eventBean) {
        if (eventBean != null) {
            finish();
        }

    }

    /**
     * Pay id from a pay event or from a VERIFY_OK case-order result; submitData copies it into the
     * case bean when it is non-empty.
     */
    String mPay_id = null;

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onEventPayInquiry(EventPayInquiryBean epib) {
        if (epib != null) {
            if (eventUploadBean == null) {
                eventUploadBean = new EventUploadInquriyInfoBean();
                if (eventUploadBean.getmPostMedicalCaseBean() != null) {
                    eventUploadBean.getmPostMedicalCaseBean().setHasPayed(true);
                    if (epib.pay_id != null)
                        eventUploadBean.getmPostMedicalCaseBean().setPayId(epib.pay_id);
                }
            }
            if (epib.pay_id != null)
                mPay_id = epib.pay_id;

            submitData();
        }
    }


    /**
     * Builds form fields from the case bean. Each answer i becomes "question-i-answer", and the id
     * of question i becomes "question-i-id". For answers ["2","0"] this gives question-0-answer=2
     * and question-1-answer=0. The loop runs over the answer count and indexes mDatas with the
     * same i, so mDatas must hold at least that many entries.
     */
    private void setPostNormalData(Map<String, String> param) {
        if (mPostMedicalCaseBean != null) {
            param.put("name", mPostMedicalCaseBean.getName());
            param.put("sex", mPostMedicalCaseBean.getSex());
            param.put("age", String.valueOf(mPostMedicalCaseBean.getAge()));
            param.put("treat_in_hostpital", (mPostMedicalCaseBean.isTreat_in_hostpital()) ? "true" : "false");  //入院就诊
            param.put("description", mPostMedicalCaseBean.getDescription());
            param.put("title", mPostMedicalCaseBean.getTitle());
        }

        List<String> answerList = mPostMedicalCaseBean.getmAnswerList();
        if (answerList != null) {
            int size = answerList.size();

            if (mDatas != null) {
                for (int i = 0; i < size; i++) {
                    if (mDatas.get(i) != null) {
                        if (mDatas.get(i).getId() != null)
                            param.put("question-" + i + "-id", mDatas.get(i).getId()); //问题id
                    }

                    param.put("question-" + i + "-answer", answerList.get(i));  //回答
                }
            }
        }
    }

    /**
     * The request is tagged with this activity, so onDestroy's cancelTag stops it and onError then
     * returns quietly. The response is parsed on a new thread, and the UI work is posted back with
     * runOnUiThread.
     */
    private void postMedicalCase(Map<String, String> param) { //提交病历
        OkHttpUtils.post()
                .params(param)
                .url(mPostUrl)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if (call.isCanceled()) {
                            return;
                        }
                        showNetErrorToast();
                        dissmissProgress();
                    }

                    @Override
                    public void onResponse(String responseStr) {
                        if (responseStr != null) {
                            final String finalResponseStr = responseStr;
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    RootResultBeanForPost rootResultBean = null;

                                    try {
                                        rootResultBean = new Gson().fromJson(finalResponseStr, RootResultBeanForPost.class);
                                    } catch (JsonSyntaxException e) {
                                        e.printStackTrace();
                                    }

                                    if (rootResultBean == null) {
                                        return;
                                    }

                                    // On success the toast says update or upload depending on
                                    // mCaseId, and the screen finishes in both cases.
                                    if (rootResultBean.getErrorCode().equals("OK")) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (mCaseId != null) {
                                                    showToastShort("更新咨询信息成功");
                                                } else
                                                    showToastShort("上传咨询信息成功");

                                                if (!isFinishing()) {
                                                    dissmissProgress();
                                                }
                                                finish();
                                            }
                                        });
                                    } else {
                                        showError(rootResultBean.getErrorCode(), rootResultBean.getResult());
                                    }
                                }
                            }).start();
                        }
                    }
                });
    }

    /**
     * Once back or destroy sets this, checkData no longer requires answers and submitData only
     * saves; no shown code sets it back to false.
     */
    boolean isForLeave = false;

    /**
     * Returns true when there is no list. Otherwise it fills mChooseListTemp in order, and when
     * not leaving it fails at the first of questions 1–10 without an answer. Example: question 3
     * empty gives a toast for question 3, a false result, and mChooseListTemp holding only answers
     * 1 and 2.
     */
    private boolean checkData() {
        if (mDatas != null) {
            if (mChooseListTemp == null) {
                mChooseListTemp = new ArrayList<>();
            } else {
                mChooseListTemp.clear();
            }

            int questionNum = 1;
            for (QuestionBean iDatas : mDatas) {
                if (iDatas != null) {
                    if (TextUtils.isEmpty(iDatas.getAnswer())) {
                        // Only the first ten questions are required; a blank answer from question
                        // 11 onwards is simply left out.
                        if (!isForLeave && questionNum <= 10) {
                            dissmissProgress();
                            showToastShort("请对第" + String.valueOf(questionNum) + "题进行选择");
                            return false;
                        }
                    } else {
                        mChooseListTemp.add(iDatas.getAnswer());
                    }
                }
                // The counter also advances for null entries, so the number in the toast is the
                // list position plus one.
                questionNum++;
            }
        }

        return true;
    }

    /**
     * Shows a two-button custom dialog. Confirm dismisses it and closes the screen; the bottom
     * cancel button only dismisses it.
     */
    private void submit() {
        CustomDialogHelper customDialogHelper = new CustomDialogHelper(this);
        final MaterialDialog materialDialog = new MaterialDialog.Builder(this).customView(customDialogHelper.getContainerView(), false).build();
        customDialogHelper.getConfirmButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {  //确定
                if (materialDialog.isShowing()) {
                    materialDialog.dismiss();
                    finish();
                }
            }
        });

        customDialogHelper.setBottomCancelButton(new View.OnClickListener() {  //取消
            @Override
            public void onClick(View view) {
                if (materialDialog.isShowing()) {
                    materialDialog.dismiss();
                }
            }
        });

        materialDialog.show();
        customDialogHelper.getConfirmButton().setText(R.string.inquiry_dialog_bottom_text_ok);
        customDialogHelper.getDialogContentTv().setText(R.string.question_dialog_content);
    }

    /**
     * Filled from rfgip only when a saved draft exists for this case; otherwise it stays 0.
     */
    int mServiceFee = 0;

    @Override
    protected void loadData() {
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        rfgip = getIntent().getParcelableExtra("rfgip");

        mCaseId = getIntent().getStringExtra("CASE_ID");

        mPostMedicalCaseBean = getIntent().getParcelableExtra(POST_MEDICAL_CASE_DATA);  //上传数据
        // The intent's case id wins; the bean's own case id is used only when the intent has none.
        if (mCaseId == null && mPostMedicalCaseBean != null) {
            mCaseId = mPostMedicalCaseBean.getmCaseId();
        }

        if (mCaseId != null) {
            // With a case id the upload goes to the update endpoint; otherwise it goes to the post
            // endpoint.
            mPostUrl = "https://app.backcare.example:443/update_medical_case_2";
        } else {
            mPostUrl = "https://app.backcare.example:443/post_medical_case_2";

        }

        // The draft's question list is kept in questionBeenLocal and later overrides the first
        // page the server returns.
        euiibTmp = SaveCaseInfoHelper.getEventUploadInquiryInfo(mCaseId);
        if (euiibTmp != null) {
            if (rfgip != null) {
                mServiceFee = rfgip.getService_fee();
            }
            questionBeenLocal = (ArrayList<QuestionBean>) euiibTmp.getmQuestionDatas();
        }

        // The bottom text starts in its completion state before any keyboard event arrives.
        mBottomTv.setText(R.string.bottom_tv_complete_and_post);

        mUtimateRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL_LIST,
                40));
        mUtimateRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mUtimateRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mUtimateRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL_LIST,
                30));
        // A 20 dp coloured strip set as the list's normal header. onBindViewHolder shifts
        // positions by one when the adapter has a custom header.
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setBackgroundResource(R.color.color00D2);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(this, 20));
        linearLayout.setLayoutParams(layoutParams);

        // The adapter is attached before mDatas is replaced; since it reads the field on every
        // call, the replacement shows after the next notify.
        inquriryQuestionAdapter = new InquriryQuestionAdapter();
        mUtimateRecyclerView.setAdapter(inquriryQuestionAdapter);
        mUtimateRecyclerView.setNormalHeader(linearLayout);
        // An existing case takes its questions from the case bean. mStartUpdateList keeps a copy
        // so that answers can be restored by id onto newly fetched questions. With more than 10
        // questions, questions 11–30 are fetched again. A new case fetches questions 1–10 as a
        // refresh.
        if (mCaseId != null) {
            mDatas = mPostMedicalCaseBean.getmQuestionList();
            mStartUpdateList = new ArrayList<>();
            if (mDatas != null)
                mStartUpdateList.addAll(mDatas);
            if (mDatas != null)
                inquriryQuestionAdapter.notifyDataSetChanged();

            if (mDatas != null && mDatas.size() > 10) {
                getQuestionListData(11, 30, false);
            }
        } else {
            getQuestionListData(1, 10, true);
        }

        // This dialog is built and shown on every entry to the screen, and both of its buttons
        // only dismiss it.
        View dialogContainerView = LayoutInflater.from(this).inflate(R.layout.custom_dialog_for_inquiry, null);
        Button dialogConfirmButton = (Button) dialogContainerView.findViewById(R.id.id_confirm_button);
        Button dialogCancelButton = (Button) dialogContainerView.findViewById(R.id.id_cancel);
        final MaterialDialog materialDialog = new MaterialDialog.Builder(InquiryQuestionActivity.this).customView(dialogContainerView, false).build();
        dialogConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (materialDialog.isShowing()) {
                    materialDialog.dismiss();
                }
            }
        });

        dialogCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (materialDialog.isShowing()) {
                    materialDialog.dismiss();
                }
            }
        });
        materialDialog.show();
    }

    /**
     * Handler on handlerThread used for background draft saves; onDestroy quits the thread.
     */
    Handler handler = null;
    HandlerThread handlerThread = null;


    /**
     * The draft read in loadData for the current case id; it is only used there to get the fee and
     * the local question list.
     */
    private EventUploadInquriyInfoBean euiibTmp;

    private InquriryQuestionAdapter inquriryQuestionAdapter;

    /**
     * Does nothing when offline. A refresh replaces the list with the returned page. An append
     * keeps the first 10 questions and adds the page: 25 items plus a 20-item page gives 10 + 20 =
     * 30. A draft list, then answers from the start snapshot, are applied before the list is
     * redrawn.
     */
    private void getQuestionListData(int startIndex, int count, boolean isRefresh) {
        if (!isNetWorkConnected()) {
            return;
        }

        OkHttpUtils.get()
                .addParams("start_index", String.valueOf(startIndex))
                .addParams("count", String.valueOf(count))
                .url("https://app.backcare.example:443/get_question_list")
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBean<ResultForGetQuestionList>>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Requests cancelled in onDestroy end here and leave the UI alone.
                        if (call.isCanceled()) {
                            return;
                        }
                        showNetErrorToast();

                        if (!isFinishing()) {
                            if (inquriryQuestionAdapter != null) {
                                if (mDatas != null) {
                                    inquriryQuestionAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }

                    @Override
                    public void onResponse(RootResultBean<ResultForGetQuestionList> bean) {
                        if (bean == null) {
                            return;
                        }

                        if (bean == null || bean.getErrorCode() == null) {
                            return;
                        }

                        if (bean.getErrorCode().equals("OK")) {
                            ResultForGetQuestionList result = bean.getResult();

                            if (isRefresh) {
                                mDatas = bean.getResult().getQuestionList();
                            } else {
                                if (result != null && result.getQuestionList() != null) {
                                    if (mDatas != null && mDatas.size() > 10) {
                                        // Removing index 10 until the size is 10 drops the old
                                        // tail; with 12 items, two removals leave questions 1–10.
                                        while (mDatas.size() > 10) {
                                            mDatas.remove(10);
                                        }
                                    }
                                    if (mDatas == null) {
                                        mDatas = new ArrayList<>();
                                    }
                                    mDatas.addAll(result.getQuestionList());
                                }
                            }


                            // A locally saved draft list, when non-empty, wins over the first
                            // page the server sends. It is applied only once.
                            if (questionBeenLocal != null && questionBeenLocal.size() > 0) {
                                mDatas = questionBeenLocal;
                                questionBeenLocal = null;
                            }

                            // Only when editing a case: for each snapshot question with both an
                            // answer and an id, the answer and description are copied onto every
                            // fetched question with the same id.
                            List<QuestionBean> startUpdateTemp = mStartUpdateList;

                            if (mDatas != null) {
                                if (mCaseId != null) {
                                    if (startUpdateTemp != null) {
                                        for (QuestionBean iStartUpdateTemp : startUpdateTemp) {
                                            if (iStartUpdateTemp == null) {
                                                continue;
                                            }

                                            if (!TextUtils.isEmpty(iStartUpdateTemp.getAnswer()) && !TextUtils.isEmpty(iStartUpdateTemp.getId())) {
                                                for (QuestionBean iDatas : mDatas) {
                                                    if (iDatas == null) {
                                                        continue;
                                                    }

                                                    if (!TextUtils.isEmpty(iDatas.getId()) && iDatas.getId().equals(iStartUpdateTemp.getId())) {
                                                        iDatas.setAnswer(iStartUpdateTemp.getAnswer());
                                                        iDatas.setDescription(iStartUpdateTemp.getDescription());
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // No UI work once the activity is finishing; after an append the list
                            // scrolls to position 11, the first of the new questions.
                            if (!isFinishing()) {
                                if (result != null && inquriryQuestionAdapter != null) {
                                    if (mDatas != null) {
                                        inquriryQuestionAdapter.notifyDataSetChanged();
                                        if (!isRefresh)
                                            mUtimateRecyclerView.scrollVerticallyToPosition(11);
                                    }
                                }
                            }
                        } else {
                            // On a server error code the message is shown and the existing list is
                            // still redrawn.
                            showError(bean.getErrorCode(), bean.getMessage());
                            if (!isFinishing()) {
                                if (inquriryQuestionAdapter != null) {
                                    if (mDatas != null) {
                                        inquriryQuestionAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Polls the order with the given pay id. VERIFY_OK uploads; WAITING retries every 2000 ms on
     * the main thread, and each retry uses mPay_id rather than the argument.
     */
    private void getQueryOrder(String payId) {
        if (!isNetWorkConnected()) {
            return;
        }
        showProgress("检查支付订单中...");
        OkHttpUtils.get()
                .addParams("pay_id", payId)
                .url("https://app.backcare.example:443/query_order")
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBean<ResultForQueryOrder>>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if (call.isCanceled()) {
                            return;
                        }
                        showNetErrorToast();
                    }

                    @Override
                    public void onResponse(RootResultBean<ResultForQueryOrder> bean) {
                        if (bean == null) {
                            return;
                        }

                        if (bean == null || bean.getErrorCode() == null) {
                            return;
                        }

                        if (bean.getErrorCode().equals("OK")) {
                            dissmissProgress();
                            if (bean.getResult().getStatus().equals("VERIFY_OK")) {
                                submitData();
                            } else if (bean.getResult().getStatus().equals("VERIFY_FAIL")) {
                                dissmissProgress();
                            } else if (bean.getResult().getStatus().equals("WAITING")) {
                                // retryCount starts at 1 and goes up before each retry, so calls
                                // see 1 to 12 and schedule 12 retries, about 24 s. The call that
                                // sees 13 shows the dialog and resets the count to 0, so a later
                                // round allows 13 retries. The counter is shared with
                                // getQueryCaseV2Order.
                                if (retryCount < 13) {
                                    mBottomTv.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            ++retryCount;
                                            getQueryOrder(mPay_id);
                                        }
                                    }, 2000);
                                } else {
                                    dissmissProgress();
                                    retryCount = 0;
                                    new MaterialDialog.Builder(InquiryQuestionActivity.this)
                                            .title("提示")
                                            .content("已有支付在确认中，请稍后再提交病历！")
                                            .positiveText("确定")
                                            .negativeText("取消")
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                                    materialDialog.dismiss();
                                                }
                                            })
                                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {

                                                }
                                            }).show();
                                }
                            }
                        } else {
                            showError(bean.getErrorCode(), bean.getMessage());
                        }
                    }
                });
    }

    /**
     * Asks the server for this user's case order, with no parameters. VERIFY_OK uploads,
     * VERIFY_FAIL opens the payment screen, and WAITING polls every 2000 ms using the same
     * retryCount as getQueryOrder.
     */
    private void getQueryCaseV2Order() { //查询病历V2订单
        if (!isNetWorkConnected()) {
            return;
        }
        showProgress("检查支付订单中...");
        OkHttpUtils.get()
                .url("https://app.backcare.example:443/query_case_v2_order")
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBean<ResultForQueryOrder>>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Progress is dismissed before the cancellation check, so a request
                        // cancelled in onDestroy also closes it.
                        dissmissProgress();
                        if (call.isCanceled()) {
                            return;
                        }
                        showNetErrorToast();
                    }

                    @Override
                    public void onResponse(RootResultBean<ResultForQueryOrder> bean) {
                        if (bean == null) {
                            return;
                        }

                        if (bean == null || bean.getErrorCode() == null) {
                            return;
                        }

                        if (bean.getErrorCode().equals("OK")) {
                            dissmissProgress();
                            // The returned pay id is kept for submitData. When the result carries a
                            // description, upload starts from the dialog's positive button that
                            // shows it; without one, it starts right away.
                            if (bean.getResult().getStatus().equals("VERIFY_OK")) {
                                mPay_id = bean.getResult().pay_id;
                                if (!TextUtils.isEmpty(bean.getResult().description)) {
                                    new MaterialDialog.Builder(InquiryQuestionActivity.this)
                                            .title("提示")
                                            .content(bean.getResult().description)
                                            .positiveText("上传病历")
                                            .negativeText("取消")
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                                    materialDialog.dismiss();
                                                    submitData();
                                                }
                                            })
                                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {

                                                }
                                            }).show();
                                } else {
                                    submitData();
                                }
                            } else if (bean.getResult().getStatus().equals("VERIFY_FAIL")) {
                                dissmissProgress();
                                // A failed verification sends the user to SelectDocToPayActivity
                                // with the current case data.
                                showChoosePatientPopupWindow();
                            } else if (bean.getResult().getStatus().equals("WAITING")) {
                                if (retryCount < 13) {
                                    mBottomTv.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            ++retryCount;
                                            getQueryCaseV2Order();
                                        }
                                    }, 2000);
                                } else {
                                    dissmissProgress();
                                    retryCount = 0;
                                    new MaterialDialog.Builder(InquiryQuestionActivity.this)
                                            .title("提示")
                                            .content("已有支付在确认中，请稍后再提交病历！")
                                            .positiveText("确定")
                                            .negativeText("取消")
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                                    materialDialog.dismiss();
                                                }
                                            })
                                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {

                                                }
                                            }).show();
                                }
                            }
                        } else {
                            dissmissProgress();
                            showError(bean.getErrorCode(), bean.getMessage());
                        }
                    }
                });
    }

    /**
     * Shared retry counter for both order-polling methods; see the worked count in getQueryOrder.
     */
    int retryCount = 1;

    /**
     * Draft question list from loadData; it is used once by the first successful fetch and then
     * set to null.
     */
    private ArrayList<QuestionBean> questionBeenLocal;
    /**
     * Copy of the case's questions as they were on entry, used to restore answers after an append.
     */
    private ArrayList<QuestionBean> mStartUpdateList;

    /**
     * isForLeave is set before checkData, so missing answers do not block leaving and submitData
     * only writes the draft. The save is skipped once the case bean has been cleared.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        isForLeave = true;
        if (checkData()) {
            if (mPostMedicalCaseBean != null) {
                mPostMedicalCaseBean.setmAnswerList(mChooseListTemp);
                submitData();
            }
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // quit drops any save messages still queued on the handler thread; the save below runs on
        // the main thread instead.
        handlerThread.quit();

        isForLeave = true;
        // A final save of the current answers with isForLeave set, so it writes the draft without
        // uploading.
        if (checkData()) {
            if (mPostMedicalCaseBean != null) {
                mPostMedicalCaseBean.setmAnswerList(mChooseListTemp);
                submitData();
            }
        }
        mDatas = null;
        inquriryQuestionAdapter = null;
        // Cancels every request tagged with this activity; their onError callbacks see isCanceled
        // and return early.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    /**
     * Binds one questionnaire row per entry of mDatas and reads the field live, so it shows
     * whatever list is current.
     */
    class InquriryQuestionAdapter extends UltimateViewAdapter {
        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new MyViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            return new MyViewHolder(LayoutInflater.from(InquiryQuestionActivity.this).inflate(R.layout.item_home, parent, false));
        }

        @Override
        public int getAdapterItemCount() {
            if (mDatas == null) {
                return 0;
            } else {
                return mDatas.size();
            }
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

        }

        /**
         * recycleView row数<br>
         * 0            NormalHeaderViewHolder 0<br>
         * 1            adapterPosition 0<br>
         * 2            adapterPosition 1<br>
         * 3            NormalFooterViewHolder 2
         *
         * @param holder
         * @param adapterPosition
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int adapterPosition) {
            // With a header, valid positions are 1 to size; without one, 0 to size - 1. Anything
            // outside that range is ignored.
            if (adapterPosition >= getItemCount())
                return;
            if (customHeaderView != null ? adapterPosition > mDatas.size() : adapterPosition >= mDatas.size()) {
                return;
            }
            if (customHeaderView != null && adapterPosition <= 0) {
                return;
            }
            // With a header, adapter position 3 maps to mDatas index 2 and the row shows number 3.
            int position = customHeaderView != null ? adapterPosition - 1 : adapterPosition;

            final QuestionBean questionBean = mDatas.get(position);
            if (questionBean == null) {
                return;
            }

            final MyViewHolder myViewHolder = (MyViewHolder) holder;

            myViewHolder.questionNum.setText(String.valueOf(adapterPosition));
            myViewHolder.questionName.setText(questionBean.getContent() == null ? "" : questionBean.getContent());

            final List<String> optionList = questionBean.getOptionList();
            if (optionList != null) {
                if (myViewHolder.answerListContainer != null) {
                    // Holders are recycled, so the option rows from the previous question are
                    // removed before new ones are added.
                    myViewHolder.answerListContainer.removeAllViewsInLayout();
                }

                int length = optionList.size();
                for (int i = 0; i < length; i++) {
                    // One option row is added per option, so the container's child index equals
                    // the option index; the uncheck loop relies on that and on each row being a
                    // RelativeLayout with id_answer_checkbox.
                    QuestionItemHelper questionItemHelper = new QuestionItemHelper(InquiryQuestionActivity.this);
                    questionItemHelper.getAnswerContent().setText(optionList.get(i) == null ? "" : optionList.get(i));
                    myViewHolder.answerListContainer.addView(questionItemHelper.getContainerView());

                    final int index = i;

                    // The listener is attached before the saved answer is restored below, so
                    // restoring a checked box also runs it. That rewrites the same answer and
                    // queues a save.
                    questionItemHelper.getCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                if (questionBean.getOptionList() != null && myViewHolder.answerListContainer != null && myViewHolder.answerListContainer.getChildCount() > 0) {
                                    int childCount = myViewHolder.answerListContainer.getChildCount();
                                    // The other boxes are unchecked before the new answer is
                                    // stored. Switching from option 0 to 2 first clears answer "0"
                                    // through box 0's own listener, then stores "2".
                                    for (int i = 0; i < childCount; i++) {
                                        if (i != index) {
                                            CheckBox checkBox = (CheckBox) ((RelativeLayout) myViewHolder.answerListContainer.getChildAt(i)).findViewById(R.id.id_answer_checkbox);
                                            checkBox.setChecked(false);
                                        }
                                    }
                                }

                                // The answer is stored as the option index in string form; picking
                                // the third option stores "2".
                                questionBean.setAnswer(String.valueOf(index));
                            } else {
                                // An uncheck clears the answer only when it was this option, so
                                // unchecking the other boxes does not erase a newer choice.
                                int answerIndex = Integer.valueOf(questionBean.getAnswer() == null ? "-1" : questionBean.getAnswer());
                                if (answerIndex == index) {
                                    questionBean.setAnswer(null);
                                }
                            }

                            // Every check change queues message 1 on the background handler, which
                            // saves the draft there.
                            handler.sendEmptyMessage(1);
                        }
                    });

                    // Answers are parsed as integers, so a stored answer must be a numeric string.
                    if (!TextUtils.isEmpty(questionBean.getAnswer()) && Integer.valueOf(questionBean.getAnswer()).intValue() == index) {
                        questionItemHelper.getCheckBox().setChecked(true);
                    }
                }
            }

            // The text is cleared while the keyed tag still holds the old position; the watcher
            // ignores empty text, so the clear writes nothing.
            myViewHolder.description.setText("");
            // The watcher is added once per EditText and marked with the plain tag. On each bind
            // only the position tag changes, so a recycled holder writes into the question it
            // currently shows.
            if (myViewHolder.description.getTag() == null) {
                TextWatcher textWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Only non-blank text is stored, so deleting all text leaves the previous
                        // description in the question.
                        if (s.toString().trim().length() > 0) {
                            // The tag holds the mDatas index, already corrected for the header.
                            if ((int) (myViewHolder.description.getTag(R.id.id_tag_tv)) >= 0) {
                                QuestionBean questionBean = mDatas.get((int) (myViewHolder.description.getTag(R.id.id_tag_tv)));
                                if (questionBean != null) {
                                    questionBean.setDescription(s.toString());
                                }
                            }
                        }
                    }
                };

                myViewHolder.description.addTextChangedListener(textWatcher);
                myViewHolder.description.setTag(textWatcher);
            }

            // The position tag is set before the saved text is loaded, so the watcher writes it
            // back to this same question.
            myViewHolder.description.setTag(R.id.id_tag_tv, position);
            myViewHolder.description.setText(!TextUtils.isEmpty(questionBean.getDescription()) ? questionBean.getDescription() : "");
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            // No header holder is built here; the strip header from loadData is set through
            // setNormalHeader instead.
            return null;
        }

        @Override
        public long generateHeaderId(int position) {
            //we have only one header
            return 0;
        }
    }

    static class PatientChatHolder {
    }

    /**
     * Looks up and keeps the number, title, option container and description views of one
     * item_home row.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView questionNum;
        private TextView questionName;
        private LinearLayout answerListContainer;
        private EditText description;

        public MyViewHolder(View itemView) {
            super(itemView);
            questionNum = (TextView) itemView.findViewById(R.id.id_title_num);
            questionName = (TextView) itemView.findViewById(R.id.id_question_title);
            answerListContainer = (LinearLayout) itemView.findViewById(R.id.id_question_answer_container);
            description = (EditText) itemView.findViewById(R.id.id_answer_description);
        }
    }

    /**
     * Detects the soft keyboard on each global layout by comparing the root view's height with the
     * visible window frame, and reports only changes between open and closed.
     */
    static class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

        private final View activityRootView;
        private final List<SoftKeyboardStateListener> listeners = new LinkedList<SoftKeyboardStateListener>();
        private int lastSoftKeyboardHeightInPx;
        private boolean isSoftKeyboardOpened;

        public SoftKeyboardStateHelper(View activityRootView) {
            // The keyboard is assumed closed at creation.
            this(activityRootView, false);
        }

        public SoftKeyboardStateHelper(View activityRootView, boolean isSoftKeyboardOpened) {
            this.activityRootView = activityRootView;
            this.isSoftKeyboardOpened = isSoftKeyboardOpened;
            // The helper registers itself on the view's tree observer as soon as it is built.
            activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }

        @Override
        public void onGlobalLayout() {
            final Rect r = new Rect();
            activityRootView.getWindowVisibleDisplayFrame(r);

            if (virtualBarHeight == -1) {
                virtualBarHeight = DensityUtil.getVirtualBarHeight(activityRootView.getContext());
            }

            // Example: root height 1920, visible frame from 72 to 1200 (height 1128) and no
            // virtual bar give 1920 - 1128 - 0 = 792, which counts as open.
            int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top) - virtualBarHeight;
            // The stored flag makes listeners fire only on a change of state. A difference of
            // exactly 100 changes nothing in either direction.
            if (!isSoftKeyboardOpened && heightDiff > 100) { // if more than 100 pixels, its probably a keyboard...
                isSoftKeyboardOpened = true;
                notifyOnSoftKeyboardOpened(heightDiff);
            } else if (isSoftKeyboardOpened && heightDiff < 100) {
                isSoftKeyboardOpened = false;
                notifyOnSoftKeyboardClosed();
            }
        }

        /**
         * Lets a caller resync the stored state without notifying listeners.
         */
        public void setIsSoftKeyboardOpened(boolean isSoftKeyboardOpened) {
            this.isSoftKeyboardOpened = isSoftKeyboardOpened;
        }

        public boolean isSoftKeyboardOpened() {
            return isSoftKeyboardOpened;
        }

        /**
         * Updated only when an opening is reported; it keeps the last open height after the
         * keyboard closes.
         */
        public int getLastSoftKeyboardHeightInPx() {
            return lastSoftKeyboardHeightInPx;
        }

        public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
            listeners.add(listener);
        }

        public void removeSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
            listeners.remove(listener);
        }

        private void notifyOnSoftKeyboardOpened(int keyboardHeightInPx) {
            this.lastSoftKeyboardHeightInPx = keyboardHeightInPx;

            // Listeners are called in the order they were added, and null entries are skipped.
            for (SoftKeyboardStateListener listener : listeners) {
                if (listener != null) {
                    listener.onSoftKeyboardOpened(keyboardHeightInPx);
                }
            }
        }

        private void notifyOnSoftKeyboardClosed() {
            for (SoftKeyboardStateListener listener : listeners) {
                if (listener != null) {
                    listener.onSoftKeyboardClosed();
                }
            }
        }

        /**
         * Callbacks for keyboard open, with the measured height in pixels, and keyboard close.
         */
        public interface SoftKeyboardStateListener {
            void onSoftKeyboardOpened(int keyboardHeightInPx);

            void onSoftKeyboardClosed();
        }
    }
}

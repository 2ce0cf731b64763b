/*
 * Lets the user choose how many doctors to consult in each of up to four price tiers, read from a
 * price list passed in the intent, and shows the running cost plus a service fee. On confirm it
 * either rechecks an existing payment order or opens the payment screen with the totals and the
 * price list as JSON. It also holds the case's question list, fetched from the server or taken
 * from the case and a local cache, and the nested adapter edits the answers. The chooseData
 * counters, totalChooseDoctor and the count TextViews change together on every plus or minus
 * click. Answer changes, back presses and destruction all go through submitData, which saves the
 * case locally and, only on the main thread while not leaving, posts it to EventBus for upload and
 * tracks progress through a wave dialog fed by progress events.
 */
package com.nortatia.lumbarvertebra.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.fanrunqi.waveprogress.WaveProgressView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseActivityCurrent;
import com.nortatia.lumbarvertebra.common.EnumData;
import com.nortatia.lumbarvertebra.javabean.ChooseData;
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
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.nortatia.lumbarvertebra.utils.NetUtils;
import com.nortatia.lumbarvertebra.utils.SaveCaseInfoHelper;
import com.nortatia.lumbarvertebra.utils.ToastUtils;
import com.nortatia.lumbarvertebra.views.activitys.HomeTabActivity;
import com.nortatia.lumbarvertebra.views.viewhelper.CustomDialogHelper;
import com.nortatia.lumbarvertebra.views.viewhelper.QuestionItemHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectDocToPayActivity extends BaseActivityCurrent  {

    private ImageView backView;
    private CircleImageView mLogoImageView;

    private TextView id_tv_confirm;

    /**
     * Permission result parcelled under the "rfgip" extra; when present it supplies the price list
     * and the service fee used in every total.
     */
    ResultForGetInquiryPermissionBean rfgip;
    /**
     * Case being edited or created, taken from the intent; confirm copies chooseData and the
     * priced list into it, submitData wraps it for saving and upload, and an upload state of 1
     * drops it.
     */
    private PostMedicalCaseBean mPostMedicalCaseBean;

    /**
     * Price tiers by position: index 0 pairs with chooseData.professor, 1 with highProfessor, 2
     * with bigProfessor and 3 with topProfessor, in the total, the confirm step and the labels set
     * in loadData.
     */
    private ArrayList<PriceBean> priceList;
    /**
     * Created on the first submitData call and reused by later calls, so the saved record and the
     * posted event share one object.
     */
    private EventUploadInquriyInfoBean eventUploadBean;
    /**
     * Record saved under this case id, read once in loadData; its question list becomes the local
     * cache.
     */
    private EventUploadInquriyInfoBean euiibTmp;

    /**
     * Null means a new case; loadData then picks the post URL rather than the update URL, and the
     * success toast in postMedicalCase differs by it.
     */
    private String mCaseId;
    private String cursor;

    /**
     * Question list bound by the adapter, saved by submitData and walked by checkData; set to null
     * in onDestroy.
     */
    private List<QuestionBean> mDatas;


    /**
     * Endpoint chosen in loadData by whether a case id exists; stored in the upload bean and used
     * by postMedicalCase.
     */
    private String mPostUrl;

    private TextView id_tv_professor;
    private TextView id_tv_professor_spend;
    private LinearLayout id_ll_professor;
    private RelativeLayout id_rl_high_professor;
    private RelativeLayout id_rl_big_professor;
    private RelativeLayout id_rl_top_professor;


    private TextView id_tv_hp;
    private TextView id_tv_hp_s;
    private LinearLayout id_ll_high_professor;

    private TextView id_tv_bp;
    private TextView id_tv_bp_s;
    private LinearLayout id_ll_big_professor;

    private TextView id_tv_tp;
    private TextView id_tv_tp_s;
    private LinearLayout id_ll_top_professor;
    private ImageView mId_iv_minus1;
    private TextView mId_tv_days1;
    private ImageView mId_iv_plus1;
    private ImageView mId_iv_minus2;
    private TextView mId_tv_days2;
    private ImageView mId_iv_plus2;
    private ImageView mId_iv_minus3;
    private TextView mId_tv_days3;
    private ImageView mId_iv_plus3;
    private ImageView mId_iv_minus4;
    private TextView mId_tv_days4;
    private ImageView mId_iv_plus4;
    private TextView id_tv_total;

    /**
     * Intent extra key under which callers pass the PostMedicalCaseBean.
     */
    public static final String POST_MEDICAL_CASE_DATA = "POST_MEDICAL_CASE_DATA";

    /**
     * Starts ServiceForInquiryNew the first time the window gains focus; the null check on
     * mServiceIntent keeps later focus changes from starting it again for the life of this
     * instance.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (mServiceIntent == null) {
                mServiceIntent = new Intent(this, ServiceForInquiryNew.class);
                startService(mServiceIntent);
            }
        }
    }

    /**
     * Set once by onWindowFocusChanged and never cleared, which is what marks the service as
     * started.
     */
    private Intent mServiceIntent;
    /**
     * Sets the layout and starts the background thread whose handler serves both answer saves and
     * the delayed order polling in getQueryOrder.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_doctor);

        setActionbarLeftImgVisible();

        // All changes to the answer checkboxes go through this background handler. Off the main
        // thread each message only saves the case locally, so it never shows UI, checks the
        // network or posts an upload.
        handlerThread = new HandlerThread("HandlerThread");
        handlerThread.start();
        // Whatever the message's what value, the callback runs submitData, and returning true
        // marks it handled. Runnables posted with postDelayed bypass this callback and run
        // directly on the same thread.
        handler = new Handler(handlerThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                submitData();
                return true;
            }
        });
    }

    /**
     * Looks up every view that the listeners and loadData use; the casts assume the types in the
     * layout, so changing a view type there needs the matching cast here.
     */
    @Override
    protected void findView() {
        setTitle("");
        backView = (ImageView) findViewById(R.id.choose_doc_back_iv);
        mLogoImageView = (CircleImageView) findViewById(R.id.choose_doc_title_logo_civ);

        id_tv_total = (TextView) findViewById(R.id.choose_doc_des_title1);
        id_tv_confirm = (TextView) findViewById(R.id.choose_doc_pay_tv);
        id_tv_professor = (TextView) findViewById(R.id.id_tv_professor);
        id_tv_professor_spend = (TextView) findViewById(R.id.id_tv_professor_spend);
        id_tv_hp = (TextView) findViewById(R.id.id_tv_hp);
        id_tv_hp_s = (TextView) findViewById(R.id.id_tv_hp_s);
        id_tv_bp = (TextView) findViewById(R.id.id_tv_bp);
        id_tv_bp_s = (TextView) findViewById(R.id.id_tv_bp_s);
        id_tv_tp = (TextView) findViewById(R.id.id_tv_tp);
        id_tv_tp_s = (TextView) findViewById(R.id.id_tv_tp_s);

        id_ll_professor = (LinearLayout) findViewById(R.id.id_ll_professor);
        id_ll_high_professor = (LinearLayout) findViewById(R.id.id_ll_high_professor);
        id_ll_big_professor = (LinearLayout) findViewById(R.id.id_ll_big_professor);
        id_ll_top_professor = (LinearLayout) findViewById(R.id.id_ll_top_professor);

        id_rl_high_professor = (RelativeLayout) findViewById(R.id.id_rl_high_professor);
        id_rl_big_professor = (RelativeLayout) findViewById(R.id.id_rl_big_professor);
        id_rl_top_professor = (RelativeLayout) findViewById(R.id.id_rl_top_professor);

        mId_iv_minus1 = (ImageView) findViewById(R.id.id_iv_minus1);
        mId_tv_days1 = (TextView) findViewById(R.id.id_tv_days1);
        mId_iv_plus1 = (ImageView) findViewById(R.id.id_iv_plus1);

        mId_iv_minus2 = (ImageView) findViewById(R.id.id_iv_minus2);
        mId_tv_days2 = (TextView) findViewById(R.id.id_tv_days2);
        mId_iv_plus2 = (ImageView) findViewById(R.id.id_iv_plus2);

        mId_iv_minus3 = (ImageView) findViewById(R.id.id_iv_minus3);
        mId_tv_days3 = (TextView) findViewById(R.id.id_tv_days3);
        mId_iv_plus3 = (ImageView) findViewById(R.id.id_iv_plus3);

        mId_iv_minus4 = (ImageView) findViewById(R.id.id_iv_minus4);
        mId_tv_days4 = (TextView) findViewById(R.id.id_tv_days4);
        mId_iv_plus4 = (ImageView) findViewById(R.id.id_iv_plus4);

        // Must run after backView and mLogoImageView are assigned, since it reads their layout
        // params.
        resetViewLayout();

    }

    /**
     * 处理沉浸式状态栏带来的问题
     */
    private void resetViewLayout(){
        // The status bar height becomes the top margin of the toolbar, the logo and the back
        // button; the casts require each of them to sit in a RelativeLayout.
        // mToolbarRelativelayout is inherited from the base activity.
        int topMargin = DensityUtil.getStateBarHeight();
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) mToolbarRelativelayout.getLayoutParams();
        titleParams.topMargin = topMargin;
        mToolbarRelativelayout.setLayoutParams(titleParams);

        RelativeLayout.LayoutParams logoParams = (RelativeLayout.LayoutParams) mLogoImageView.getLayoutParams();
        logoParams.topMargin = topMargin;
        mLogoImageView.setLayoutParams(logoParams);

        RelativeLayout.LayoutParams backParams = (RelativeLayout.LayoutParams) backView.getLayoutParams();
        backParams.topMargin = topMargin;
        backView.setLayoutParams(backParams);
    }


    /**
     * True gives the tcc background and false the tch one; setPlusMinusIcon passes true when the
     * tier count is above zero.
     */
    public void setLinearBg(LinearLayout l, boolean flag){
        if (flag){
            l.setBackgroundResource(R.mipmap.tcc);
        }else{
            l.setBackgroundResource(R.mipmap.tch);
        }
    }


    /**
     * Restyles one tier row after its count changes. A count of 0 gets the 02 icons, the tch
     * background and the coloured title and price text; any other count gets the 01 icons, white
     * text and the tcc background. t1 and t2 are the tier's title and price views, iv1 and iv2 its
     * minus and plus buttons.
     */
    public void setPlusMinusIcon(LinearLayout l,TextView t1, TextView t2, ImageView iv1, ImageView iv2, int days){
        if (days == 0) {
            iv1.setImageResource(R.mipmap.minus_02);
            iv2.setImageResource(R.mipmap.add_02);
            setLinearBg(l,false);
            t1.setTextColor(ContextCompat.getColor(this,R.color.color00D2));
            t2.setTextColor(ContextCompat.getColor(this,R.color.yellow));
        } else {
            t1.setTextColor(ContextCompat.getColor(this,R.color.white));
            t2.setTextColor(ContextCompat.getColor(this,R.color.white));
            iv1.setImageResource(R.mipmap.minus_01);
            iv2.setImageResource(R.mipmap.add_01);
            setLinearBg(l,true);
        }
    }
    /**
     * Sum of the four tier counts, kept in step by each plus and minus click; confirm needs it to
     * be at least 2.
     */
    int totalChooseDoctor = 0;
    /**
     * Adds count times price for as many tiers as priceList holds, using the fixed tier-to-index
     * pairing; a null or empty list gives 0. The float sum is cut toward zero on return. Example
     * with two tiers priced 50 and 80 and counts 2 and 1: 2*50 + 1*80 = 180.
     */
    private int getTotalPrice(){
        float sum = 0;
        if (priceList != null) {
            int listSize = priceList.size();
            if (listSize == 1) {
                sum += chooseData.professor * priceList.get(0).getPriceNum();
            } else if (listSize == 2){
                sum += chooseData.professor * priceList.get(0).getPriceNum();
                sum += chooseData.highProfessor * priceList.get(1).getPriceNum();
            } else if (listSize == 3){
                sum += chooseData.professor * priceList.get(0).getPriceNum();
                sum += chooseData.highProfessor * priceList.get(1).getPriceNum();
                sum += chooseData.bigProfessor * priceList.get(2).getPriceNum();
            } else if (listSize == 4){
                sum += chooseData.professor * priceList.get(0).getPriceNum();
                sum += chooseData.highProfessor * priceList.get(1).getPriceNum();
                sum += chooseData.bigProfessor * priceList.get(2).getPriceNum();
                sum += chooseData.topProfessor * priceList.get(3).getPriceNum();
            }
        }
        return (int) sum;
    }

    @Override
    protected void setListener() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        id_tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: counts of 1, 0, 0 and 0 give a total of 1, so only the toast appears
                // and nothing is sent to payment.
                if(totalChooseDoctor < 2){
                    ToastUtils.shortToast("至少选两位医生");
                }else{
                    // The counts are written into the price entries so the JSON sent to the
                    // payment screen carries how many doctors each tier has; the size checks keep
                    // a shorter list from being indexed past its end.
                    mPostMedicalCaseBean.chooseData = chooseData;
                    int size = priceList.size();
                    if(size >= 1){
                        priceList.get(0).setDoctor_count(chooseData.professor);
                    }

                    if(size >= 2){
                        priceList.get(1).setDoctor_count(chooseData.highProfessor);
                    }

                    if(size >= 3){
                        priceList.get(2).setDoctor_count(chooseData.bigProfessor);
                    }

                    if(priceList.size() > 3){
                        priceList.get(3).setDoctor_count(chooseData.topProfessor);
                    }
                    // The tier total and the service fee go to getPayId separately; it adds them
                    // for the payment amount.
                    int totalPrice = getTotalPrice();
                    mPostMedicalCaseBean.priceList = priceList;
                    getPayId(totalPrice,mServiceFee);
                }
            }
        });

        mId_iv_minus1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current count is parsed from the text view rather than from chooseData, so
                // the two must stay equal; loadData seeds the texts from chooseData, which makes
                // them match at the start.
                int days = Integer.valueOf(mId_tv_days1.getText().toString());
                // At zero nothing changes, so counts never go negative; the click still refreshes
                // the total and the styling.
                if (days > 0) {
                    days --;
                    totalChooseDoctor --;
                    mId_tv_days1.setText(String.valueOf(days));
                    chooseData.professor -- ;
                }

                // The resource string takes the fee and the fee plus the tier total; with a fee of
                // 20 and a tier total of 180 its second argument is "200".
                id_tv_total.setText(String.format(getResources().getString(R.string.choose_doctor_money),""
                 + mServiceFee,String.valueOf(mServiceFee+getTotalPrice())));

                setPlusMinusIcon(id_ll_professor,id_tv_professor,id_tv_professor_spend,mId_iv_minus1,mId_iv_plus1,days);
            }
        });
        mId_iv_plus1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No upper limit; each click adds one doctor of the first tier.
                int days = Integer.valueOf(mId_tv_days1.getText().toString());
                days++;
                totalChooseDoctor ++;
                chooseData.professor ++;
                mId_tv_days1.setText(String.valueOf(days));
                setPlusMinusIcon(id_ll_professor,id_tv_professor,id_tv_professor_spend,mId_iv_minus1,mId_iv_plus1,days);
                id_tv_total.setText(String.format(getResources().getString(R.string.choose_doctor_money),""
                 + mServiceFee,String.valueOf(mServiceFee+getTotalPrice())));
            }
        });

        mId_iv_minus2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as the first tier, applied to index 1 of the price list and to
                // chooseData.highProfessor.
                int days = Integer.valueOf(mId_tv_days2.getText().toString());
                if (days > 0) {
                    days --;
                    totalChooseDoctor --;
                    mId_tv_days2.setText(String.valueOf(days));
                    chooseData.highProfessor --;
                }

                setPlusMinusIcon(id_ll_high_professor,id_tv_hp,id_tv_hp_s,mId_iv_minus2,mId_iv_plus2,days);

                id_tv_total.setText(String.format(getResources().getString(R.string.choose_doctor_money),""
                 + mServiceFee,String.valueOf(mServiceFee+getTotalPrice())));
            }
        });
        mId_iv_plus2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int days = Integer.valueOf(mId_tv_days2.getText().toString());
                days ++;
                totalChooseDoctor ++;
                chooseData.highProfessor ++;
                mId_tv_days2.setText(String.valueOf(days));

                setPlusMinusIcon(id_ll_high_professor,id_tv_hp,id_tv_hp_s,mId_iv_minus2,mId_iv_plus2,days);

                id_tv_total.setText(String.format(getResources().getString(R.string.choose_doctor_money),""
                 + mServiceFee,String.valueOf(mServiceFee+getTotalPrice())));
            }
        });

        mId_iv_minus3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps for the third tier, chooseData.bigProfessor and price index 2.
                int days = Integer.valueOf(mId_tv_days3.getText().toString());
                if (days > 0) {
                    days --;
                    totalChooseDoctor --;
                    chooseData.bigProfessor --;
                    mId_tv_days3.setText(String.valueOf(days));
                }

                setPlusMinusIcon(id_ll_big_professor,id_tv_bp,id_tv_bp_s,mId_iv_minus3,mId_iv_plus3,days);

                id_tv_total.setText(String.format(getResources().getString(R.string.choose_doctor_money),""
                 + mServiceFee,String.valueOf(mServiceFee+getTotalPrice())));
            }
        });

        mId_iv_plus3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int days = Integer.valueOf(mId_tv_days3.getText().toString());
                days ++;
                totalChooseDoctor ++;
                chooseData.bigProfessor ++;
                mId_tv_days3.setText(String.valueOf(days));

                setPlusMinusIcon(id_ll_big_professor,id_tv_bp,id_tv_bp_s,mId_iv_minus3,mId_iv_plus3,days);

                id_tv_total.setText(String.format(getResources().getString(R.string.choose_doctor_money),""+ mServiceFee,String.valueOf(mServiceFee+getTotalPrice())));
            }
        });

        mId_iv_minus4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fourth tier, chooseData.topProfessor and price index 3; loadData hides these
                // controls when the list has fewer than four entries.
                int days = Integer.valueOf(mId_tv_days4.getText().toString());
                if (days > 0) {
                    days --;
                    totalChooseDoctor --;
                    chooseData.topProfessor --;
                    mId_tv_days4.setText(String.valueOf(days));
                }

                id_tv_total.setText(String.format(getResources().getString(R.string.choose_doctor_money),""+ mServiceFee,String.valueOf(mServiceFee+getTotalPrice())));

                setPlusMinusIcon(id_ll_top_professor,id_tv_tp,id_tv_tp_s,mId_iv_minus4,mId_iv_plus4,days);

            }
        });

        mId_iv_plus4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int days = Integer.valueOf(mId_tv_days4.getText().toString());
                days ++;
                totalChooseDoctor ++;
                chooseData.topProfessor ++;
                mId_tv_days4.setText(String.valueOf(days));

                id_tv_total.setText(String.format(getResources().getString(R.string.choose_doctor_money),""+ mServiceFee,String.valueOf(mServiceFee+getTotalPrice())));

                setPlusMinusIcon(id_ll_top_professor,id_tv_tp,id_tv_tp_s,mId_iv_minus4,mId_iv_plus4,days);
            }
        });
    }

    /**
     * 提交病历
     */
    private synchronized void submitData(){

        // The method is synchronized because the background handler thread and the main thread
        // both call it, and both mutate eventUploadBean and mPostMedicalCaseBean; the upload bean
        // is created on the first call.
        if (eventUploadBean == null) {
            eventUploadBean = new EventUploadInquriyInfoBean();
        }

        // Media from the four add lists are merged into a new list, skipping any list that is
        // null, and each non-null pack is tagged as a medical picture before it is attached.
        List<MediaPack> mediaPacks = new ArrayList<>();
        if (mPostMedicalCaseBean.getmAllAddList() != null) {
            mediaPacks.addAll(mPostMedicalCaseBean.getmAllAddList());
        }
        if (mPostMedicalCaseBean.getmHoriAddList() != null) {
            mediaPacks.addAll(mPostMedicalCaseBean.getmHoriAddList());
        }
        if (mPostMedicalCaseBean.getmShiZhuangAddList() != null) {
            mediaPacks.addAll(mPostMedicalCaseBean.getmShiZhuangAddList());
        }
        if (mPostMedicalCaseBean.getmGuanZhuangAddList() != null) {
            mediaPacks.addAll(mPostMedicalCaseBean.getmGuanZhuangAddList());
        }
        if (mediaPacks.size() > 0) {
            for (MediaPack bean : mediaPacks) {
                if (bean == null) {
                    continue;
                }
                bean.setmPicType(EnumData.PicType.MEDICAL);
            }
        }

        eventUploadBean.setmAddMediaPackList(mediaPacks);
        eventUploadBean.setmCaseId(mCaseId);
        eventUploadBean.setmQuestionDatas(mDatas);
        eventUploadBean.setmPostUrl(mPostUrl);


        // Each call marks the case as paid; the pay id is attached only when mPay_id is non-empty.
        mPostMedicalCaseBean.setHasPayed(true);
        if (!TextUtils.isEmpty(mPay_id)) {
            mPostMedicalCaseBean.setPayId(mPay_id);
        }
        eventUploadBean.setmPostMedicalCaseBean(mPostMedicalCaseBean);


        // When leaving, or when running on the handler thread, the call stops at the local save,
        // so answer changes and the back and destroy paths never touch UI or start an upload.
        if (isForLeave || Looper.myLooper() != Looper.getMainLooper()) {
            SaveCaseInfoHelper.saveEventUploadInquiryInfo(mCaseId, eventUploadBean);

        }else{

            // On the main-thread path the case is saved before the network check, so an offline
            // attempt still keeps the latest data locally and returns after the toast.
            dissmissProgress();
            SaveCaseInfoHelper.saveEventUploadInquiryInfo(mCaseId, eventUploadBean);

            if(!NetUtils.isConnected(getApplicationContext())){

                ToastUtils.longToast("网络异常，请检查网络");

                return;
            }

            Toast.makeText(AppContext.getContext(), "病历正在上传中！", Toast.LENGTH_LONG).show();

            // The progress dialog is built only when there is media to send; without media,
            // materialDialog is not replaced, and progress events are ignored unless an earlier
            // dialog is still showing.
            if (mediaPacks.size() > 0 ) {
                LayoutInflater factory = getLayoutInflater();
                View progressView = factory.inflate(R.layout.progress_layout, null);

                waveProgressbar = (WaveProgressView) progressView.findViewById(R.id.waveProgressbar);
                // The wave starts at 0 of 100, matching the percent values that
                // onEventProgressUpdated later shows.
                waveProgressbar.setCurrent(0, "0%");
                waveProgressbar.setMaxProgress(100);
                waveProgressbar.setText("#FFFFFFFF", 41);
                waveProgressbar.setWaveColor("#86CCC3");

                builder = new MaterialDialog.Builder(this)
                        .backgroundColor(ContextCompat.getColor(this, R.color.transparent))
                        .customView(progressView, false)
                ;
                materialDialog = builder.build();
                // When the progress view sits inside the dialog's layout, the dialog's root view
                // is made transparent as well, matching the transparent dialog background.
                if (waveProgressbar.getParent().getParent()!= null) {
                    View view = (View)waveProgressbar.getParent();
                    view.getRootView().setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
                }
                materialDialog.show();
            }

            // Hands the bean to EventBus subscribers of EventUploadInquriyInfoBean; this class has
            // no subscriber for that type, and progress and state come back through the progress
            // and state events below.
            EventBus.getDefault().post(eventUploadBean);
        }
    }

    /**
     * Merges the current question list into whatever is saved for this case. A missing record or
     * case bean is created, the case bean's question list is replaced by mDatas, and the other
     * saved fields are written back unchanged.
     */
    public void saveDataToPreference(){

        EventUploadInquriyInfoBean eventUploadInquiryInfo = SaveCaseInfoHelper.getEventUploadInquiryInfo(mCaseId);
        if (eventUploadInquiryInfo == null) {
            eventUploadInquiryInfo = new EventUploadInquriyInfoBean();
        }
        PostMedicalCaseBean postMedicalCaseBean = null;
        if (eventUploadInquiryInfo != null){
            postMedicalCaseBean = eventUploadInquiryInfo.getmPostMedicalCaseBean();
        }
        if (postMedicalCaseBean == null) {
            postMedicalCaseBean = new PostMedicalCaseBean();
        }
        postMedicalCaseBean.setmQuestionList(mDatas);
        eventUploadInquiryInfo.setmPostMedicalCaseBean(postMedicalCaseBean);
        SaveCaseInfoHelper.saveEventUploadInquiryInfo(mCaseId, eventUploadInquiryInfo);

    }



    /**
     * State 1 drops the case bean and opens HomeTabActivity; other states and null events do
     * nothing, and this activity is not finished here.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventUploadStateBean event) {

        if (event == null){
            return;
        }

        int state = event.getmState();
        if ( state == 1){
            mPostMedicalCaseBean = null;
            startActivity(new Intent(this,HomeTabActivity.class));
        }

    }

    /**
     * Created and started in onCreate, and quit in onDestroy after its pending messages and
     * runnables are removed.
     */
    HandlerThread handlerThread = null;
    Handler handler = null;

    /**
     * Built in submitData only when media is present; builder and materialDialog are cleared when
     * progress reaches 100.
     */
    MaterialDialog.Builder builder;
    MaterialDialog materialDialog;
    WaveProgressView waveProgressbar;

    /**
     * Events are ignored unless the dialog is showing. A value of 100 or more closes it and clears
     * the references so later events do nothing; anything lower moves the wave, e.g. 42 shows
     * "42%".
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onEventProgressUpdated(EventUploadProgressBean progressBean){
        if (progressBean == null){
            return;
        }

        if(materialDialog != null && materialDialog.isShowing() && waveProgressbar != null){
            if (progressBean.progress >= 100){
                materialDialog.dismiss();
                materialDialog = null;
                builder = null;
            }else{
                waveProgressbar.setCurrent(progressBean.progress,progressBean.progress+"%");
            }
        }

    }


    /**
     * Any finish event closes this screen.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onEventFinish(FinishInquiryQuestionBean event){
        if(event == null){
            return;
        }

        finish();
    }

    /**
     * A pay-inquiry event closes this screen whatever it contains.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onEventPayInquiry(EventPayInquiryBean event){
        finish();
    }

    /**
     * Fills the form for postMedicalCase. The patient fields come from the case bean, with the
     * hospital flag as the strings "true" or "false". Each answer i adds the key
     * question-i-answer, plus question-i-id when the question at the same index of mDatas has an
     * id. Example: answers "2" and "0" give question-0-answer=2 and question-1-answer=0.
     */
    private void setPostNormalData(Map<String, String> postData){
        if (mPostMedicalCaseBean != null){
            postData.put("name", mPostMedicalCaseBean.getName());
            postData.put("sex", mPostMedicalCaseBean.getSex());
            postData.put("age", String.valueOf(mPostMedicalCaseBean.getAge()));
            postData.put("treat_in_hostpital", mPostMedicalCaseBean.isTreat_in_hostpital() ? "true" : "false");
            postData.put("description", mPostMedicalCaseBean.getDescription());
            postData.put("title",mPostMedicalCaseBean.getTitle());
        }

        // Answers pair with questions by position only, so the answer list and mDatas must be in
        // the same order.
        List<String> answerList = mPostMedicalCaseBean.getmAnswerList();
        if (answerList != null){
            int size = answerList.size();

            for (int i = 0; i < size; i++) {
                if (mDatas == null) {
                    continue;
                }
                if (mDatas.get(i) != null && mDatas.get(i).getId() != null) {
                    postData.put("question-" + i + "-id", mDatas.get(i).getId());
                }
                postData.put("question-" + i + "-answer", answerList.get(i));
            }
        }
    }


    /**
     * Posts the form to mPostUrl tagged with this activity, so onDestroy's cancelTag cancels it; a
     * cancelled call skips both the error toast and the progress dismissal.
     */
    private void postMedicalCase(Map<String, String> postData){
        OkHttpUtils
                .post()
                .params(postData)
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
                    public void onResponse(final String response) {
                        if(response != null){
                            // Parsing runs on a new thread; a syntax error leaves rootResult null
                            // and the response is dropped without any message.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    RootResultBeanForPost rootResult = null;
                                    try {
                                        rootResult = new Gson().fromJson(response, RootResultBeanForPost.class);
                                    } catch (JsonSyntaxException e) {
                                        e.printStackTrace();
                                    }
                                    if (rootResult != null){
                                        if(rootResult.getErrorCode().equals("OK")){
                                            // UI work on success goes back to the main thread; the
                                            // toast text depends on whether a case id exists, and
                                            // the screen finishes either way.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (mCaseId != null) {
                                                        showToastShort("更新咨询信息成功");
                                                    } else {
                                                        showToastShort("上传咨询信息成功");
                                                    }
                                                    if (!isFinishing()) {
                                                        dissmissProgress();
                                                    }
                                                    finish();
                                                }
                                            });
                                        }else{
                                            showError(rootResult.getErrorCode(),rootResult.getResult());
                                        }

                                    }
                                }
                            }).start();
                        }
                    }
                });
    }


    /**
     * Detects the soft keyboard by comparing the root view's height with the visible window frame
     * on every global layout pass, and notifies listeners on each open or close transition. The
     * constructor registers the helper on the view tree observer, so creating one is enough to
     * start tracking.
     */
    static class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {
        private final List<SoftKeyboardStateListener> listeners = new LinkedList<>();
        private final View activityRootView;
        private int lastSoftKeyboardHeightInPx;
        private boolean isSoftKeyboardOpened;

        public SoftKeyboardStateHelper(View activityRootView, boolean isSoftKeyboardOpened) {
            this.activityRootView = activityRootView;
            this.isSoftKeyboardOpened = isSoftKeyboardOpened;
            activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }

        public SoftKeyboardStateHelper(View activityRootView) {
            this(activityRootView, false);
        }

        @Override
        public void onGlobalLayout() {
            final Rect r = new Rect();
            //r will be populated with the coordinates of your view that area still visible.
            activityRootView.getWindowVisibleDisplayFrame(r);

            // Example: a root height of 1920 and a visible frame from 0 to 1100 give 820, which
            // opens the keyboard state if it was closed. A difference of exactly 100 changes
            // neither state, and because both checks require a state change, repeated layouts with
            // the keyboard up notify only once.
            final int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
            if (!isSoftKeyboardOpened && heightDiff > 100) { // if more than 100 pixels, its probably a keyboard...
                isSoftKeyboardOpened = true;
                notifyOnSoftKeyboardOpened(heightDiff);
            } else if (isSoftKeyboardOpened && heightDiff < 100) {
                isSoftKeyboardOpened = false;
                notifyOnSoftKeyboardClosed();
            }
        }

        /**
         * Overrides the tracked state without notifying listeners; the next layout pass compares
         * against the new value.
         */
        public void setIsSoftKeyboardOpened(boolean isSoftKeyboardOpened) {
            this.isSoftKeyboardOpened = isSoftKeyboardOpened;
        }

        public boolean isSoftKeyboardOpened() {
            return isSoftKeyboardOpened;
        }

        /**
         * Default value is zero (0)
         *
         * @return last saved keyboard height in px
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

        /**
         * The height is stored before listeners run, so a listener can read it through
         * getLastSoftKeyboardHeightInPx; null listeners are skipped.
         */
        private void notifyOnSoftKeyboardOpened(int keyboardHeightInPx) {
            this.lastSoftKeyboardHeightInPx = keyboardHeightInPx;

            for (SoftKeyboardStateListener listener : listeners) {
                if (listener != null) {
                    listener.onSoftKeyboardOpened(keyboardHeightInPx);
                }
            }
        }

        /**
         * The stored height is kept on close, so getLastSoftKeyboardHeightInPx still returns the
         * last open height.
         */
        private void notifyOnSoftKeyboardClosed() {
            for (SoftKeyboardStateListener listener : listeners) {
                if (listener != null) {
                    listener.onSoftKeyboardClosed();
                }
            }
        }

        public interface SoftKeyboardStateListener {
            void onSoftKeyboardOpened(int keyboardHeightInPx);

            void onSoftKeyboardClosed();
        }
    }


    private void showChoosePatientPopupWindow() {

    }



    /**
     * 本地缓存的问题列表
     */
    private ArrayList<QuestionBean> questionBeenLocal;
    /**
     * Binds mDatas to item_home rows. Each row shows the question text, one checkbox per option
     * acting as a single choice whose index is stored as the answer string, and an EditText whose
     * text goes into the question's description.
     */
    class InquriryQuestionAdapter extends UltimateViewAdapter {



        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            LayoutInflater layoutInflater = LayoutInflater.from(SelectDocToPayActivity.this);
            View v = layoutInflater.inflate(R.layout.item_home, parent, false);
            return new MyViewHolder(v);
        }



        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder recyclerView, int officePosition) {

        }

        /**
         * Returns no header holder.
         */
        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
            return null;
        }

        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new MyViewHolder(view);
        }

        @Override
        public int getAdapterItemCount() {
            if(mDatas == null){
                return 0;
            }

            return mDatas.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // Positions past the item count, the footer slot and the header slot are left unbound;
            // only question rows are filled.
            if(position >= getItemCount()){
                return;
            }

            boolean isRefresh = (customHeaderView == null && position >= mDatas.size()) ||
                    (customHeaderView != null && position > mDatas.size());

            if(isRefresh) {
                return;
            }

            if(customHeaderView != null && position <= 0){
                return;
            }

            // With a custom header, adapter position 3 maps to mDatas index 2; without one the
            // positions match.
            final int dataPosition = customHeaderView != null ? position - 1 : position;
            final QuestionBean bean = mDatas.get(dataPosition);
            if (bean == null){
                return;
            }

            final MyViewHolder myViewHolder = (MyViewHolder) holder;

            myViewHolder.questionNum.setText(String.valueOf(position));
            myViewHolder.questionName.setText(bean.getContent() == null ? "" : bean.getContent());
            List<String> optionList = bean.getOptionList();
            if (optionList == null){
                //没有问题选项
            }else{
                if (myViewHolder.answerListContainer != null){
                    // Holders are recycled, so the previous question's option rows are removed
                    // before new ones are added.
                    myViewHolder.answerListContainer.removeAllViewsInLayout();
                }

                for (int i = 0, count = optionList.size(); i < count; i++){
                    // A new QuestionItemHelper row is created per option on every bind.
                    final QuestionItemHelper itemHelper = new QuestionItemHelper(SelectDocToPayActivity.this);
                    itemHelper.getAnswerContent().setText(optionList.get(i) == null ? "" : optionList.get(i));
                    myViewHolder.answerListContainer.addView(itemHelper.getContainerView());
                    final int index = i;
                    // Checking an option unchecks the others first. Each unchecked box's listener
                    // clears the answer only if it still names that box, and then the new index is
                    // stored, so this order leaves exactly the new answer. Example: checking
                    // option 2 while 0 was chosen clears "0" through box 0, then stores "2".
                    itemHelper.getCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                if (bean.getOptionList() != null) {
                                    if (myViewHolder.answerListContainer != null && myViewHolder.answerListContainer.getChildCount() > 0) {
                                        int counts = myViewHolder.answerListContainer.getChildCount();
                                        for (int j = 0; j < counts; j++) {
                                            if (j != index) {
                                                CheckBox tCheckBox = (CheckBox) myViewHolder.answerListContainer.getChildAt(j).findViewById(R.id.id_answer_checkbox);
                                                tCheckBox.setChecked(false);
                                            }
                                        }
                                    }
                                }
                                bean.setAnswer(String.valueOf(index));
                            }else{
                                // A missing answer reads as -1, which matches no option index, so
                                // unchecking then leaves the answer alone.
                                int mPastIndex = Integer.valueOf(bean.getAnswer() == null ? "-1" : bean.getAnswer());
                                if (mPastIndex == index){
                                    bean.setAnswer(null);
                                }
                            }

                            // Every check change queues a save on the background handler rather
                            // than saving on the main thread.
                            handler.sendEmptyMessage(1);

                        }
                    });

                // The listener is attached before the saved answer is restored, so restoring a
                // checked box also fires it, stores the same index again and queues a save.
                if (!TextUtils.isEmpty(bean.getAnswer())) {
                    if(Integer.valueOf(bean.getAnswer()) == i){
                        itemHelper.getCheckBox().setChecked(true);
                    }
                }
                }
            }

            // Clearing first lets the old watcher run with empty text, which it ignores, so the
            // previous question's description is not overwritten.
            myViewHolder.description.setText("");
            // The plain tag marks that a watcher is already attached, so rebinding a recycled
            // holder adds no second watcher.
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
                        // Only non-blank text is stored, so erasing the field does not clear the
                        // description; the row's current data index is read from the keyed tag at
                        // each change.
                        if (s.toString().trim().length() > 0 && ((int) myViewHolder.description.getTag(R.id.id_tag_tv)) >= 0) {
                            QuestionBean question = mDatas.get((int) myViewHolder.description.getTag(R.id.id_tag_tv));
                            if (question != null) {
                                question.setDescription(s.toString());
                            }
                        }
                    }
                };
                myViewHolder.description.addTextChangedListener(textWatcher);
                myViewHolder.description.setTag(textWatcher);
            }

            // The index is updated before the saved description is set, so the watcher writes that
            // text back to the question now bound to this row.
            myViewHolder.description.setTag(R.id.id_tag_tv,dataPosition);
            myViewHolder.description.setText(TextUtils.isEmpty(bean.getDescription()) ? "" : bean.getDescription());

        }

        @Override
        public long generateHeaderId(int i) {
            return 0;
        }
    }

    static class PatientChatHolder {


    }

    /**
     * Holds the question number, title, option container and description field of one item_home
     * row.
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


    private PatientChatHolder patientChatHolder;
    private View patientChatView;


    /**
     * Set by onBackPressed and onDestroy; it makes submitData save without uploading and lets
     * checkData skip the required-answer check.
     */
    boolean isForLeave = false;


    /**
     * Service fee from rfgip; added to every shown total and passed to payment.
     */
    int mServiceFee = 0;
    /**
     * Attempt counter for getQueryOrder's polling: each WAITING reply while it is below 13
     * schedules another query that raises it by one, so starting from 1 there are up to 12
     * retries, 2 seconds apart, before the notice dialog appears.
     */
    int i = 1;

    /**
     * An existing pay id on the case is checked with the server instead of being paid again.
     * Otherwise the payment screen gets the sum of price and fee, the fee alone and the price list
     * as JSON; for example, 180 and 20 pass "200" and "20".
     */
    private void getPayId(int totalPrice, int serviceFee) {

        if(mPostMedicalCaseBean != null && mPostMedicalCaseBean.getPayId() != null){
            getQueryOrder(mPostMedicalCaseBean.getPayId());
        }else{
            IntentUtil.toPayCaseActivity(SelectDocToPayActivity.this,"用户支付","用户支付",
                    "case_v2",null,totalPrice+serviceFee + "",serviceFee + "","",new Gson
                            ().toJson(priceList));
        }
    }

    /**
     * Per-tier doctor counts, created in loadData when null; onCreate does not restore them, so
     * they start at whatever a new ChooseData holds.
     */
    private ChooseData chooseData;
    /**
     * Fetches a page of questions with start_index and count, and returns at once when offline.
     * With isRefresh the page replaces mDatas; otherwise the list is cut back to its first ten
     * entries before the page is appended, so repeated loads of the later page do not pile up.
     * loadData asks for 1 and 10 for a new case, and 11 and 30 for an existing case with more than
     * ten questions.
     */
    private void getQuestionListData(int startIndex, int count, final boolean isRefresh) {

        if(!isNetWorkConnected()){
            return;
        }

        GenericsCallback<RootResultBean<ResultForGetQuestionList>> callback = new GenericsCallback<RootResultBean<ResultForGetQuestionList>>() {

            @Override
            public void onError(Call call, Exception e) {
                // A cancelled call, such as one cancelled in onDestroy, shows nothing.
                if (call.isCanceled()) {
                    return;
                }
                showNetErrorToast();
                if (isFinishing()) {
                    return;
                }
            }

            @Override
            public void onResponse(RootResultBean<ResultForGetQuestionList> response) {
                if(response == null){
                    return;
                }

                if(response == null || response.getErrorCode() == null){
                    return;
                }

                if (response.getErrorCode().equals("OK")) {

                    ResultForGetQuestionList result = response.getResult();
                    if (isRefresh) {
                        mDatas = response.getResult().getQuestionList();
                    } else {
                        if (result != null && result.getQuestionList() != null) {
                            // Example: with 14 questions, index 10 is removed four times, leaving
                            // 10 before the fetched page is added.
                            if(mDatas != null && mDatas.size() > 10){
                                while (mDatas.size() > 10){
                                    mDatas.remove(10);
                                }
                            }
                            if (mDatas == null) {
                                mDatas = new ArrayList<>();
                            }
                            mDatas.addAll(result.getQuestionList());
                        }
                    }



                    // A non-empty local question cache replaces the first server list, so locally
                    // saved answers take priority over the fetched page. It is applied only once.
                    if (questionBeenLocal != null && questionBeenLocal.size() > 0) {
                        mDatas = questionBeenLocal;
                        questionBeenLocal = null;
                    }

                    //用修改前的答案回填问题列表
                    List<QuestionBean> startUpdateList = mStartUpdateList;
                    // Only for an existing case: each snapshot question with both an id and an
                    // answer copies its answer and description onto every question in mDatas with
                    // an equal id; snapshot entries missing either are skipped.
                    if (mDatas != null && mCaseId != null && startUpdateList != null) {
                        for (QuestionBean c : startUpdateList) {
                            if (c == null) {
                                continue;
                            }
                            if (TextUtils.isEmpty(c.getAnswer()) || TextUtils.isEmpty(c.getId())) {
                                continue;
                            }

                            for (QuestionBean q : mDatas) {
                                if (q == null) {
                                    continue;
                                }

                                if (TextUtils.isEmpty(q.getId())) {
                                    continue;
                                }

                                String tId = q.getId();
                                if (tId.equals(c.getId())) {
                                    q.setAnswer(c.getAnswer());
                                    q.setDescription(c.getDescription());
                                }
                            }


                        }
                    }

                    if (isFinishing()) {
                        return;
                    }
                } else {
                    // Non-OK codes go to showError with the server message, and the list is left
                    // as it was.
                    showError(response.getErrorCode(), response.getMessage());
                    if (isFinishing()) {
                        return;
                    }
                }
            }
        };

        // The request is tagged with this activity so onDestroy cancels it.
        OkHttpUtils
                .get()
                .addParams("start_index",String.valueOf(startIndex))
                .addParams("count", String.valueOf(count))
                .url("https://app.backcare.example:443/get_question_list")
                .tag(this)
                .build()
                .execute(callback);
    }

    /**
     * Snapshot of the case's question list taken in loadData; it holds the same question objects,
     * not copies.
     */
    private ArrayList<QuestionBean> mStartUpdateList;

    /**
     * Pay id attached to the case by submitData when non-empty.
     */
    String mPay_id = null;

    /**
     * Asks the server for a payment order's status while showing a progress message. VERIFY_OK
     * runs submitData to save and upload the case, and VERIFY_FAIL only hides the progress.
     * WAITING queries again after 2 seconds through the background handler until the counter
     * reaches 13, then resets it and shows a notice dialog. Non-OK codes go to showError.
     */
    private void getQueryOrder(final String payId) {

        if(!isNetWorkConnected()){
            return;
        }

        showProgress("检查支付订单中...");
        GenericsCallback<RootResultBean<ResultForQueryOrder>> callback = new GenericsCallback<RootResultBean<ResultForQueryOrder>>() {

            @Override
            public void onError(Call call, Exception e) {
                if (call.isCanceled()) {
                    return;
                }
                showNetErrorToast();
            }

            @Override
            public void onResponse(RootResultBean<ResultForQueryOrder> response) {
                if(response == null){
                    return;
                }

                if(response == null || response.getErrorCode() == null){
                    return;
                }

                // The progress hides on any OK reply before the status is examined.
                if (response.getErrorCode().equals("OK")) {
                    dissmissProgress();
                    if (response.getResult().getStatus().equals("VERIFY_OK")) {
                        submitData();
                    } else if (response.getResult().getStatus().equals("VERIFY_FAIL")) {
                        dissmissProgress();

                    } else if (response.getResult().getStatus().equals("WAITING")) {
                        // The delayed runnable runs on the handler thread, not the main thread.
                        if (i < 13) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    i++;
                                    getQueryOrder(payId);

                                }
                            }, 2000);
                        } else {
                            dissmissProgress();
                            i = 0;
                            new MaterialDialog.Builder(SelectDocToPayActivity.this)
                                    .title("提示")
                                    .content("已有支付在确认中，请稍后再提交病历！")
                                    .positiveText("确定")
                                    .negativeText("取消")
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {

                                        }
                                    })
                                    .show();
                        }

                    }
                } else {
                    showError(response.getErrorCode(), response.getMessage());
                }
            }
        };

        OkHttpUtils
                .get()
                .addParams("pay_id", payId)
                .url("https://app.backcare.example:443/query_order")
                .tag(this)
                .build()
                .execute(callback);
    }

    private void getQueryCaseV2Order() {
        showChoosePatientPopupWindow();
    }

    List<String> mChooseListTemp;
    /**
     * The case is saved on the way out: isForLeave makes checkData accept unanswered questions and
     * makes submitData save without uploading.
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

    /**
     * Collects the non-empty answers of mDatas, in order, into mChooseListTemp and returns true; a
     * null list returns true and leaves mChooseListTemp unchanged. When not leaving, the first
     * unanswered question among the first ten stops the scan with a toast naming its 1-based
     * number and returns false; questions after the tenth may stay unanswered.
     */
    private boolean checkData() {
        if (mDatas == null) {
            return true;
        } else {
            if (mChooseListTemp == null) {
                mChooseListTemp = new ArrayList<>();
            } else {
                mChooseListTemp.clear();
            }
            // This local counter shadows the polling field, so numbering here never affects order
            // polling. Null entries still count, so the toast numbers match list positions; for
            // example, an unanswered fourth question gives number 4.
            int i = 1;
            for (QuestionBean bean : mDatas) {
                if (bean == null) {
                    i++;
                    continue;
                }

                if (TextUtils.isEmpty(bean.getAnswer())) {
                    if (!isForLeave && i <= 10) {
                        dissmissProgress();
                        showToastShort("请对第" + i + "题进行选择");
                        return false;
                    }

                    i++;
                    continue;
                }

                mChooseListTemp.add(bean.getAnswer());
                i++;
            }
        }

        return true;
    }

    /**
     * Builds a confirmation dialog from CustomDialogHelper: confirm closes it and finishes the
     * screen, cancel only closes it. The button and content texts are set on the helper's views
     * after show.
     */
    private void submit() {
        CustomDialogHelper cdh = new CustomDialogHelper(this);
        final MaterialDialog dialog = new MaterialDialog.Builder(SelectDocToPayActivity.this)
                .customView(cdh.getContainerView(), false)
                .build();


        cdh.getConfirmButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    finish();
                }
            }
        });
        cdh.setBottomCancelButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();

        cdh.getConfirmButton().setText(R.string.inquiry_dialog_bottom_text_ok);
        cdh.getDialogContentTv().setText(R.string.question_dialog_content);

    }


    @Override
    protected void loadData() {

        if(mDatas == null){
            mDatas = new ArrayList<>();
        }

        rfgip = (ResultForGetInquiryPermissionBean) getIntent().getParcelableExtra("rfgip");
        mCaseId =  getIntent().getStringExtra("CASE_ID");
        mPostMedicalCaseBean = (PostMedicalCaseBean) getIntent().getParcelableExtra(POST_MEDICAL_CASE_DATA);


        // A case id missing from the intent is taken from the case bean.
        if (mCaseId == null && mPostMedicalCaseBean != null) {
            mCaseId = mPostMedicalCaseBean.getmCaseId();
        }
        if (mCaseId != null) {
            mPostUrl = "https://app.backcare.example:443/update_medical_case_2";
        } else {
            mPostUrl = "https://app.backcare.example:443/post_medical_case_2";
        }

        euiibTmp = SaveCaseInfoHelper.getEventUploadInquiryInfo(mCaseId);
        // The cached question list is taken only when a saved record exists for this case id.
        if (euiibTmp != null) {
            if (rfgip != null) {
                mServiceFee = rfgip.getService_fee();
            }

            questionBeenLocal = (ArrayList<QuestionBean>) euiibTmp.getmQuestionDatas();
        }

        if(chooseData == null){
            chooseData = new ChooseData();
        }
        if(rfgip != null){
            // The server price list takes priority; the case bean's list is the fallback when it
            // is null.
            priceList = (ArrayList<PriceBean>) rfgip.getPrice_list();
            mServiceFee = rfgip.getService_fee();
            if(priceList == null){

                if(mPostMedicalCaseBean != null){
                    priceList = (ArrayList<PriceBean>) mPostMedicalCaseBean.getPriceList();
                }
            }

            if(priceList != null){
                int listSize = priceList.size();

                if( listSize >= 1){
                    id_tv_professor.setText(priceList.get(0).getPriceTitle());
                    id_tv_professor_spend.setText(""+ priceList.get(0).getPriceNum());
                }

                if(listSize >= 2){
                    id_tv_hp.setText(priceList.get(1).getPriceTitle());
                    id_tv_hp_s.setText(""+ priceList.get(1).getPriceNum());
                }

                if(listSize >= 3){
                    id_tv_bp.setText(priceList.get(2).getPriceTitle());
                    id_tv_bp_s.setText(""+ priceList.get(2).getPriceNum());
                }

                if(listSize > 3){
                    id_tv_tp.setText(priceList.get(3).getPriceTitle());
                    id_tv_tp_s.setText(""+ priceList.get(3).getPriceNum());
                }else{
                    id_ll_top_professor.setVisibility(View.GONE);
                    mId_iv_minus4.setVisibility(View.GONE);
                    mId_tv_days4.setVisibility(View.GONE);
                    mId_iv_plus4.setVisibility(View.GONE);
                }

                // Rows past the list size are hidden. Example: two tiers hide the third and fourth
                // rows, and the fourth tier's controls are hidden too, since the size is not above
                // 3.
                if(listSize == 1){
                    id_rl_high_professor.setVisibility(View.GONE);
                    id_rl_big_professor.setVisibility(View.GONE);
                    id_rl_top_professor.setVisibility(View.GONE);
                }else if( listSize == 2){
                    id_rl_big_professor.setVisibility(View.GONE);
                    id_rl_top_professor.setVisibility(View.GONE);
                }else if(listSize == 3){
                    id_rl_top_professor.setVisibility(View.GONE);
                }
            }
        }

        // Without rfgip both the fee and the tier total are 0 here.
        id_tv_total.setText(String.format(getResources().getString(R.string.choose_doctor_money),""
                + mServiceFee,String.valueOf(mServiceFee+getTotalPrice())));

        // The count texts start from chooseData, so the minus and plus handlers parse matching
        // values.
        mId_tv_days1.setText(String.valueOf(chooseData.professor));
        mId_tv_days2.setText(String.valueOf(chooseData.highProfessor));
        mId_tv_days3.setText(String.valueOf(chooseData.bigProfessor));
        mId_tv_days4.setText(String.valueOf(chooseData.topProfessor));

        // For an existing case the bean's question list becomes mDatas and is snapshotted before
        // any fetch; this requires the bean and its list to be non-null whenever a case id is set.
        // Only a list of more than ten questions triggers fetching from index 11.
        if (mCaseId != null) {
            mDatas = mPostMedicalCaseBean.getmQuestionList();
            mStartUpdateList = new ArrayList<>();
            mStartUpdateList.addAll(mDatas);
            if(mDatas.size() >  10){
                getQuestionListData(11, 30, false);
            }
        } else {
            getQuestionListData(1, 10, true);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isForLeave = true;
        if (checkData()) {
            if (mPostMedicalCaseBean != null) {
                mPostMedicalCaseBean.setmAnswerList(mChooseListTemp);
                submitData();
            }
        }

        handler.removeCallbacksAndMessages(null);
        handlerThread.quit();

        mDatas = null;
        OkHttpUtils.getInstance().cancelTag(this);
    }

    public void onKeyboardShowUp(View v){

    }

    public void onKeyboardShowDown(){

    }


}

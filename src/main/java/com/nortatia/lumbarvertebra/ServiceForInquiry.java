/*
 * Uploads a patient's or doctor's inquiry as an Android service driven entirely by EventBus
 * events. An EventUploadInquriyInfoBean event resets the per-run state, asks the server for one
 * upload signature per added MediaPack, and starts one image upload per signature without waiting
 * for the previous one to finish. Each upload's result is counted under a lock on the service, and
 * when the count reaches the batch size, onImgUploadSuccess builds a flat "media_pack-i-..." and
 * "question-i-..." parameter map. For a doctor inquiry that map is handed back in an event;
 * otherwise postMedicalCase submits it and may open DialogActivity. Progress and outcome go out as
 * EventUploadProgressBean and EventInquiryUploadStateBean posts, and stopping the service cancels
 * the requests tagged with it.
 */
package com.nortatia.lumbarvertebra;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nortatia.lumbarvertebra.activity.DialogActivity;
import com.nortatia.lumbarvertebra.common.EnumData;
import com.nortatia.lumbarvertebra.javabean.MediaPack;
import com.nortatia.lumbarvertebra.javabean.PostMedicalCaseBean;
import com.nortatia.lumbarvertebra.javabean.QuestionBean;
import com.nortatia.lumbarvertebra.javabean.UpYun;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventInquiryUploadStateBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventStopService;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventUploadInquriyInfoBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventUploadProgressBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventUploadStateBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ImageSignBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForAskDoctor;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBeanForGetSign;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.MyLogUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description   :用于咨询的上传功能
 */
public class ServiceForInquiry extends Service {

    public static final String MULTI_MEDIA_OPERATE = "multi_media_operate";
    private static int progress = 0;    //进度条进度

    /**
     * Signatures from get_image_sign, index-aligned with mAddMediaPackList: entry i authorises the
     * upload of pack i, so both lists must have the same size before any upload starts.
     */
    List<ImageSignBean> imageSignBeanList;
    private PostMedicalCaseBean mPostMedicalCaseBean;//编辑界面对外的数据BEAN
    private ArrayList<MediaPack> mAddMediaPackList;//需要操作的列表
    /**
     * Maps each uploaded image URL back to its index in mAddMediaPackList, because uploads finish
     * in any order and onImgUploadSuccess needs the matching pack to attach its mark data.
     */
    private HashMap<String, Integer> uploadPositionMap;
    /**
     * Packs whose upload was rejected or whose reply could not be parsed; emptied, or created, at
     * the start of every run.
     */
    private ArrayList<MediaPack> mPostFailedList;
    private List<QuestionBean> mQuestionDatas;//别人的咨询界面需要的数据

    //用于记录进度的基本变量
    private int mCurrentPosition = -1;//记录最新上传到的position
    /**
     * Batch size once signatures match. mCurrentPosition counts finished uploads rather than
     * holding an index: it is -1 before signatures arrive, 0 when uploads start, and +1 per
     * success. Completion is detected when it equals this value.
     */
    private int mWillUploadSize = -1;//将要上传到了多大size
    /**
     * Comes from the event for patient inquiries; onImgUploadSuccess replaces it with the update
     * endpoint whenever a case id is present.
     */
    private String mPostUrl;//上传工程病例的网址
    private String mCaseId;//病例ID

    /**
     * Chooses the ending of a run: doctor inquiries get the parameter map back as an event, and
     * patient inquiries are posted by postMedicalCase.
     */
    private boolean isDoctorInquiry = false;//是否是医生的咨询
    /**
     * Full image URLs in the order uploads succeeded, not in list order; these URLs become
     * media_pack indices 0..n-1 in onImgUploadSuccess.
     */
    private ArrayList<String> mHasUpLoadList;//已经上传成功的图片的URL

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration is what lets the two @Subscribe handlers receive events; onDestroy
        // unregisters the service again.
        EventBus.getDefault().register(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only starting the service is supported; any attempt to bind throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Runs on the main thread. stopSelf leads to onDestroy, which cancels the requests tagged with
     * this service.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventStopService bean) {
        if (bean != null) {
            // 如果收到事件,则关闭当前service
            this.stopSelf();
        }
    }

    /**
     * ThreadMode.ASYNC runs this handler on an EventBus background thread, so building the
     * signature request never runs on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMainThread(EventUploadInquriyInfoBean bean) {

        // Clears results from a previous run so a second upload event on the same service instance
        // starts from an empty URL list and failure list.
        if (mHasUpLoadList != null)
            mHasUpLoadList.clear();

        if (mPostFailedList != null)
            mPostFailedList.clear();
        else mPostFailedList = new ArrayList<>();

        // -1 marks "no signatures yet" until the signature response sets real values.
        mCurrentPosition = -1;
        mWillUploadSize = -1;
        if (bean != null) {
            isDoctorInquiry = bean.isDoctorInquriy();
            // Only patient inquiries persist the event to preferences and take case id, post URL
            // and questions from it. For doctor inquiries these fields keep whatever values they
            // already held. The persisted copy is removed once the case post returns OK.
            if (!isDoctorInquiry) {
                //记录编辑信息
                AppContext.getPreferences().setEventUploadInquriyInfoBean(bean);

                //先取出其他信息
                mCaseId = bean.getmCaseId();
                mPostUrl = bean.getmPostUrl();
                mQuestionDatas = bean.getmQuestionDatas();
            }
            // The event's list must really be an ArrayList, or this cast throws
            // ClassCastException.
            mAddMediaPackList = (ArrayList<MediaPack>) bean.getmAddMediaPackList();
            mPostMedicalCaseBean = bean.getmPostMedicalCaseBean();

            EnumData.PicType type = null;
            if (mAddMediaPackList != null && mAddMediaPackList.size() > 0) {//有增加的MediaPack
                // Captured by the callback, which requests exactly this many signatures and later
                // requires the same count back.
                final int listSize = mAddMediaPackList.size();

                //上传图片的类型（取最后一个非空MediaPack的类型）
                for (MediaPack media : mAddMediaPackList) {
                    if (media != null) {
                        type = media.getmPicType();
                    }
                }
                // Every pack was null, so no request is made; a 101 progress value and a state-2
                // event are posted instead.
                if (type == null) {
                    EventBus.getDefault().post(new EventUploadProgressBean(101));
                    EventInquiryUploadStateBean mEventInquiryUploadStateBean = new EventInquiryUploadStateBean(1, "未知图片类型", 2);
                    EventBus.getDefault().post(mEventInquiryUploadStateBean);
                    return;
                }

                //获取签名信息
                OkHttpUtils
                        .post()
                        .addParams("pic_type", type.toString().toLowerCase())
                        .addParams("pic_num", listSize + "")
                        .addParams("suffix", "jpg")
                        .url("https://app.inquiry.example:443/get_image_sign")
                        .tag(this)
                        .build()
                        .execute(new GenericsCallback<RootResultBeanForGetSign>() {
                            // Any failure other than cancellation posts the same 101-progress and
                            // state-2 pair used for other signature failures.
                            @Override
                            public void onError(Call call, Exception e) {
                                // Cancelled at onDestroy: the screen that started it is gone.
                                if (call.isCanceled()) return;
                                EventBus.getDefault().post(new EventUploadProgressBean(101));
                                EventInquiryUploadStateBean mEventInquiryUploadStateBean = new EventInquiryUploadStateBean(1, "获取签名超时，请稍后重试", 2);
                                EventBus.getDefault().post(mEventInquiryUploadStateBean);
                            }

                            @Override
                            public void onResponse(RootResultBeanForGetSign response) {
                                if (response != null) {
                                    // Only an error code exactly equal to "OK" counts as success;
                                    // a null code falls to the else branch.
                                    if (response.getErrorCode() != null && response.getErrorCode().equals("OK")) {
                                        imageSignBeanList = response.getImageSignList();
                                        // Counts must match exactly, for example 3 packs need 3
                                        // signatures, because signature i is paired with pack i
                                        // below.
                                        if (imageSignBeanList != null && imageSignBeanList.size() == listSize) {    //确保签名数和list的size一样
                                            // From here, progress is mCurrentPosition * 100 /
                                            // listSize; with 4 images it goes 25, 50, 75, 100.
                                            mWillUploadSize = listSize;
                                            mCurrentPosition = 0;
                                            if (listSize > 0) {
                                                // Both collections are created lazily on the first
                                                // batch. Later batches reuse the cleared list, and
                                                // the map keeps its old URL keys alongside new ones.
                                                if (mHasUpLoadList == null) {
                                                    mHasUpLoadList = new ArrayList<>(listSize);
                                                    if (uploadPositionMap == null)
                                                        uploadPositionMap = new HashMap<>();
                                                }
                                            }
                                            //逐个发起上传，遇到没有本地路径的图片则终止
                                            for (int i = 0; i < listSize; i++) {
                                                // Starts one request per pack in list order. If a
                                                // pack has no local path, the loop stops, but
                                                // uploads already started for earlier packs
                                                // continue; those can raise the count to at most
                                                // that pack's index, so the completion check never
                                                // fires for this batch.
                                                if (mAddMediaPackList.get(i).getLocalPath() != null)
                                                    upLoadPicture(imageSignBeanList.get(i), mAddMediaPackList.get(i).getLocalPath(), String.valueOf(i));
                                                else {
                                                    EventBus.getDefault().post(new EventUploadProgressBean(101));
                                                    EventInquiryUploadStateBean mEventInquiryUploadStateBean = new EventInquiryUploadStateBean(1, "上传失败,未获取到数据", 2);
                                                    EventBus.getDefault().post(mEventInquiryUploadStateBean);
                                                    return;
                                                }
                                            }
                                        } else {
                                            EventBus.getDefault().post(new EventUploadProgressBean(101));
                                            EventInquiryUploadStateBean mEventInquiryUploadStateBean = new EventInquiryUploadStateBean(1, "未获取到签名", 2);
                                            EventBus.getDefault().post(mEventInquiryUploadStateBean);
                                        }
                                    } else {
                                        EventBus.getDefault().post(new EventUploadProgressBean(101));
                                        EventInquiryUploadStateBean mEventInquiryUploadStateBean = new EventInquiryUploadStateBean(1, "未获取到签名", 2);
                                        EventBus.getDefault().post(mEventInquiryUploadStateBean);
                                        OkHttpUtils.getInstance().cancelTag(this);
                                    }
                                } else {
                                    EventBus.getDefault().post(new EventUploadProgressBean(101));
                                    EventInquiryUploadStateBean mEventInquiryUploadStateBean = new EventInquiryUploadStateBean(1, "未获取到签名", 2);
                                    EventBus.getDefault().post(mEventInquiryUploadStateBean);
                                }
                            }
                        });

            } else {//不需要增加mediapack，说明图片没有变化
                // No added packs means no uploads, so the success step runs at once with a state-1
                // bean and no URL list; the map then holds only the form fields and any existing
                // or deleted packs.
                EventUploadStateBean eventUploadStateBean = new EventUploadStateBean(1,
                        "上传成功",
                        1);
                onImgUploadSuccess(eventUploadStateBean);

            }
        }
    }

    /**
     * 上传文件
     *
     * @param imgeSignBean
     * @param filePath
     */
    public void upLoadPicture(final ImageSignBean imgeSignBean, final String filePath, final String position) {
        // A null signature returns without sending anything or posting any event.
        if (imgeSignBean == null) return;

        // All four signature fields must be present, or no request is sent and no event is posted
        // for this pack.
        if (imgeSignBean.getImageUrl() != null && imgeSignBean.getPolicy() != null && imgeSignBean.getPostUrl() != null && imgeSignBean.getSignature() != null)
            OkHttpUtils.post()//
                    .addFile("file", position, new File(filePath))//
                    .url(imgeSignBean.getPostUrl())//
                    .addParams("policy", imgeSignBean.getPolicy())
                    .addParams("signature", imgeSignBean.getSignature())
                    .tag(this)
                    .build()
                    .connTimeOut(60 * 1000 * 3)
                    .readTimeOut(60 * 1000 * 3)
                    .writeTimeOut(60 * 1000 * 3)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            // Cancelling every request tagged with the service stops the rest of
                            // the batch. Their onError calls then see isCanceled, so a failing
                            // batch posts one network-error event instead of one per image.
                            e.printStackTrace();
                            if (!call.isCanceled()) {
                                try {
                                    OkHttpUtils.getInstance().cancelTag(ServiceForInquiry.this);
                                    if (mPostFailedList == null) mPostFailedList = new ArrayList<>();
                                    EventBus.getDefault().post(new EventUploadProgressBean(101));
                                    EventInquiryUploadStateBean mEventInquiryUploadStateBean = new EventInquiryUploadStateBean(1, "网络异常，请检查网络", 2);
                                    EventBus.getDefault().post(mEventInquiryUploadStateBean);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }

                            }
                        }

                        @Override
                        public void inProgress(float progress) {
                            super.inProgress(progress);
                            // Upload progress is only logged here; the progress events come from
                            // completed uploads.
                            Log.v("TAG", "imgeSignBean.getPostUrl() inProgress" + progress);
                        }

                        @Override
                        public void onResponse(final String response) {
                            Log.v("TAG", "imgeSignBean.getPostUrl() onResponse" + imgeSignBean.getPostUrl() + response);
                            // The reply is parsed on a new thread; each upload gets its own
                            // thread, so their shared-state updates can overlap.
                            if (response != null) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        UpYun upYun = null;
                                        try {
                                            // Malformed JSON leaves upYun null, which takes the
                                            // "upload failed" branch below.
                                            upYun = new Gson().fromJson(response, UpYun.class);
                                        } catch (JsonSyntaxException e) {
                                            e.printStackTrace();
                                        }
                                        if (upYun != null) {
                                            if (upYun.getCode() == 200) {
                                                // The stored URL is the signature's address prefix
                                                // followed by the path returned by the upload
                                                // server.
                                                String imgUrl = imgeSignBean.getAddrPrefix() + upYun.getUrl();
                                                // Locking on the service makes the add, map put,
                                                // increment and completion check one atomic step.
                                                // This ensures that exactly one thread sees
                                                // mCurrentPosition equal to mWillUploadSize, and
                                                // that thread calls onImgUploadSuccess while still
                                                // holding the lock.
                                                synchronized (ServiceForInquiry.this) {
                                                mHasUpLoadList.add(imgUrl);
                                                uploadPositionMap.put(imgUrl, Integer.valueOf(position));
                                                mCurrentPosition++;
                                                EventBus.getDefault().post(new EventUploadProgressBean(mCurrentPosition * 100 / mWillUploadSize));

                                                if (mCurrentPosition == mWillUploadSize) {
                                                    EventUploadStateBean eventUploadStateBean2 = new EventUploadStateBean(1,
                                                            "上传成功",
                                                            1);
                                                    eventUploadStateBean2.setmHasUploadList(mHasUpLoadList);
                                                    onImgUploadSuccess(eventUploadStateBean2);
                                                }
                                                }
                                            } else {
                                                // A non-200 code cancels the remaining uploads and
                                                // records the failed pack through the parsed index.
                                                // The failure event carries the server's message, or
                                                // a default text when the message is empty, plus the
                                                // URLs uploaded so far.
                                                OkHttpUtils.getInstance().cancelTag(ServiceForInquiry.this);
                                                mPostFailedList.add(mAddMediaPackList.get(Integer.valueOf(position)));
                                                EventBus.getDefault().post(new EventUploadProgressBean(101));
                                                EventInquiryUploadStateBean mEventInquiryUploadStateBean = new EventInquiryUploadStateBean(1, TextUtils.isEmpty(upYun.getMessage()) ? "上传图片失败" : upYun.getMessage(), 2);
                                                mEventInquiryUploadStateBean.setmHasUploadList(mHasUpLoadList);
                                                EventBus.getDefault().post(mEventInquiryUploadStateBean);
                                            }
                                        } else {
                                            // Same handling as a rejected upload, with a fixed
                                            // message, for a reply that could not be parsed.
                                            OkHttpUtils.getInstance().cancelTag(ServiceForInquiry.this);
                                            mPostFailedList.add(mAddMediaPackList.get(Integer.valueOf(position)));
                                            EventBus.getDefault().post(new EventUploadProgressBean(101));
                                            EventInquiryUploadStateBean mEventInquiryUploadStateBean = new EventInquiryUploadStateBean(1, "上传失败", 2);
                                            mEventInquiryUploadStateBean.setmHasUploadList(mHasUpLoadList);
                                            EventBus.getDefault().post(mEventInquiryUploadStateBean);
                                        }
                                    }
                                }).start();
                            }
                        }
                    });
    }


    public void showToastShort(String toastMessage) {
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onDestroy() {
        // Cancelling first means that requests still in flight end in onError with isCanceled set;
        // the upload and signature callbacks then post nothing.
        OkHttpUtils.getInstance().cancelTag(this);

        mCaseId = null;
        mPostUrl = null;
        mPostMedicalCaseBean = null;
        mQuestionDatas = null;
        mAddMediaPackList = null;
        uploadPositionMap = null;
        mPostFailedList = null;

        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Runs only for a bean whose state is 1. It fills one parameter map and then either returns it
     * in an event for doctor inquiries or posts it via postMedicalCase.
     */
    public void onImgUploadSuccess(EventUploadStateBean event) {

        if (event != null && event.getmState() == 1) {
            Map<String, String> map = new HashMap<>();
            // Doctor inquiries omit the patient profile and question answers.
            if (!isDoctorInquiry)
                setPostNormalData(map);

            List<String> addList;
            addList = event.getmHasUploadList();
            // Newly uploaded images take indices 0..n-1, ordered by upload completion, each tagged
            // with the image media type and its URL.
            if (addList != null && addList.size() > 0) {
                int addCount = addList.size();
                for (int i = 0; i < addCount; i++) {
                    String key = addList.get(i);
                    map.put("media_pack-" + i + "-media_type", EnumData.MediaType.IMAGE.toString().toLowerCase());
                    map.put("media_pack-" + i + "-origin", key);
                    MyLogUtils.v("media_pack-" + i + "-origin：" + key);

                    // Looks up the pack index saved at upload time, so mark data is attached to
                    // the right image even when uploads finished out of order.
                    int position = uploadPositionMap.get(key);

                    // before_mark and android_mark_params are added only for packs that have rect
                    // paths; the paths are sent as a Gson JSON string.
                    if (mAddMediaPackList.get(position) != null && mAddMediaPackList.get(position).getRectPaths() != null && uploadPositionMap.containsKey(key)) {
                        map.put("media_pack-" + i + "-before_mark", mAddMediaPackList.get(position).getOther());
                        map.put("media_pack-" + i + "-android_mark_params", new Gson().toJson(mAddMediaPackList.get(position).getRectPaths()));
                    }
                }
            }

            // Existing and deleted packs are sent only when editing a known case or for doctor
            // inquiries; a new patient case sends just its uploads.
            if (!TextUtils.isEmpty(mCaseId) || isDoctorInquiry) {
                int nowSize = 0;
                if (!TextUtils.isEmpty(mCaseId)) {
                    map.put("id", mCaseId);
                    // A case id switches the post to the update endpoint, overriding the URL taken
                    // from the event.
                    mPostUrl = "https://app.inquiry.example:443/update_medical_case_2";
                }


                List<MediaPack> mediaPackList = mPostMedicalCaseBean.getmStartList();

                if (addList != null)
                    nowSize = addList.size();

                //删除列表的起始下标，没有原有列表时从0开始
                int deleteStart = 0;
                if (mediaPackList != null) {
                    int startCount = mediaPackList.size();
                    // Existing packs continue the numbering after the new uploads. For example,
                    // with 2 uploads and 3 existing packs, the existing ones become media_pack-2
                    // to media_pack-4, and each carries its media id.
                    for (int i = nowSize; i < nowSize + startCount; i++) {

                        map.put("media_pack-" + i + "-media_type", EnumData.MediaType.IMAGE.toString().toLowerCase());
                        map.put("media_pack-" + i + "-origin", mediaPackList.get(i - nowSize).getOrigin());
                        map.put("media_pack-" + i + "-media_id", mediaPackList.get(i - nowSize).getMediaId());

                    }
                    // With the numbers above, deleted packs start at index 5; without an existing
                    // list they start at 0.
                    deleteStart = nowSize + startCount;
                }
                mediaPackList = mPostMedicalCaseBean.getmDeleteList();
                if (mediaPackList != null) {
                    int deleteCount = mediaPackList.size();
                    // Deleted packs carry their origin and media id plus a description that marks
                    // them as removed, so the server can tell them from kept images.
                    for (int i = deleteStart; i < deleteStart + deleteCount; i++) {
                        map.put("media_pack-" + i + "-media_type", EnumData.MediaType.IMAGE.toString().toLowerCase());
                        map.put("media_pack-" + i + "-origin", mediaPackList.get(i - deleteStart).getOrigin());
                        map.put("media_pack-" + i + "-media_id", mediaPackList.get(i - deleteStart).getMediaId());
                        map.put("media_pack-" + i + "-description", "删除图片");
                    }

                }
            }

            // Doctor inquiries end here: a type-3 success event hands the finished map and the
            // uploaded URLs to the subscriber, and this service posts nothing to the server.
            if (isDoctorInquiry) {
                EventUploadStateBean mEventUploadStateBean = new EventUploadStateBean(3,
                        "更新咨询信息成功",
                        1,
                        map);
                mEventUploadStateBean.setmHasUploadList(mHasUpLoadList);
                EventBus.getDefault().post(mEventUploadStateBean);
                return;
            }

            // Patient inquiries are submitted to mPostUrl.
            postMedicalCase(map);

        }

    }


    //设置之别人的咨询所需的POST数据
    private void setPostNormalData(Map<String, String> map) {
        // Copies the profile fields from the edit bean; the hospital flag is sent as the string
        // "true" or "false", and numbers go through String.valueOf.
        Log.v("TAG", "setPostNormalData");
        if (mPostMedicalCaseBean != null) {
            map.put("name", mPostMedicalCaseBean.getName());
            map.put("sex", mPostMedicalCaseBean.getSex());
            map.put("age", String.valueOf(mPostMedicalCaseBean.getAge()));
            map.put("weight", String.valueOf(mPostMedicalCaseBean.getWeight()));
            map.put("height", String.valueOf(mPostMedicalCaseBean.getHeight()));
            map.put("treat_in_hostpital", mPostMedicalCaseBean.isTreat_in_hostpital() ? "true" : "false");
            map.put("description", mPostMedicalCaseBean.getDescription());
            map.put("title", mPostMedicalCaseBean.getTitle());
        }

        List<String> anwserList = mPostMedicalCaseBean.getmAnswerList();
        mPostMedicalCaseBean.getmQuestionList();

        // Answer i is paired with question i. Its id and description are added only when the
        // question list has a non-null entry with that field at index i, and no question entries
        // are added at all when mQuestionDatas is null.
        if (anwserList != null) {
            int size = anwserList.size();
            if (mQuestionDatas != null)
                for (int i = 0; i < size; i++) {
                    if (mQuestionDatas.size() > i && mQuestionDatas.get(i) != null && mQuestionDatas.get(i).getId() != null) {
                        map.put("question-" + i + "-id", mQuestionDatas.get(i).getId());
                    }
                    map.put("question-" + i + "-answer", anwserList.get(i));
                    if (mQuestionDatas != null && mQuestionDatas.size() > i && mQuestionDatas.get(i) != null && mQuestionDatas.get(i).getDescription() != null) {
                        Log.v("TAG", "des.get(i).getDescription()" + mQuestionDatas.get(i).getDescription());
                        map.put("question-" + i + "-description", mQuestionDatas.get(i).getDescription());

                    }
                }
        }
    }

    /**
     * Submits the finished map with this service as tag, so onDestroy also cancels this request.
     */
    private void postMedicalCase(Map<String, String> mParameters) {

        MyLogUtils.v("参数mParameters：" + mParameters.toString());

        OkHttpUtils
                .post()
                .params(mParameters)
                .url(mPostUrl)
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBean<ResultForAskDoctor>>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Posts a 101-progress value and a state-2 network-error event.
                        EventBus.getDefault().post(new EventUploadProgressBean(101));
                        EventInquiryUploadStateBean mEventInquiryUploadStateBean = new EventInquiryUploadStateBean(1, "网络异常，请检查网络", 2);
                        EventBus.getDefault().post(mEventInquiryUploadStateBean);
                    }

                    @Override
                    public void onResponse(RootResultBean<ResultForAskDoctor> response) {
                        if (response != null) {
                            // On "OK", the persisted inquiry is removed from preferences, because
                            // the server now holds the case.
                            if (response.getErrorCode().equals("OK")) {
                                AppContext.getPreferences().removeEventUploadInquriyInfoBean();
                                // When editing a known case that has a result and is unpaid, the
                                // returned case id is written into any persisted inquiry and a
                                // payment dialog opens.
                                if (mCaseId != null) {
                                    if (response.getResult() != null && !response.getResult().isHas_pay()) {
                                        String caseid = response.getResult().getCase_id();
                                        String price = response.getResult().getPrice();
                                        //记录到缓存
                                        if (AppContext.getPreferences().getEventUploadInquriyInfoBean() != null) {
                                            if (caseid != null) {
                                                EventUploadInquriyInfoBean eventUploadInquriyInfoBeanTemp = AppContext.getPreferences().getEventUploadInquriyInfoBean();
                                                if (eventUploadInquriyInfoBeanTemp != null) {
                                                    eventUploadInquriyInfoBeanTemp.setmCaseId(caseid);
                                                    AppContext.getPreferences().setEventUploadInquriyInfoBean(eventUploadInquriyInfoBeanTemp);
                                                }
                                            }
                                        }

                                        // The dialog receives its title, message, button labels,
                                        // and the case id and price to pay with.
                                        Intent intent = new Intent(getBaseContext(), DialogActivity.class);

                                        intent.putExtra("title", "提示");
                                        intent.putExtra("content", "病历提交成功！当咨询费支付成功后，专家将尽快给您建议和答复。您可在“我的病历”中进行查看和编辑");
                                        intent.putExtra("canclebutton", "现在支付");
                                        intent.putExtra("positivebutton", "继续编辑");
                                        intent.putExtra("pay_caseid", caseid);
                                        intent.putExtra("pay_price", price);
                                        // FLAG_ACTIVITY_NEW_TASK is required because the activity
                                        // is started from a service context rather than from an
                                        // activity.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


                                        EventBus.getDefault().post(new EventUploadProgressBean(101));
                                        EventInquiryUploadStateBean mEventInquiryUploadStateBean = new EventInquiryUploadStateBean(1, "更新咨询信息成功", 1);
                                        mEventInquiryUploadStateBean.setmHasUploadList(mHasUpLoadList);
                                        EventBus.getDefault().post(mEventInquiryUploadStateBean);
                                        stopSelf();
                                        startActivity(intent);
                                    } else {
                                        EventInquiryUploadStateBean mEventInquiryUploadStateBean = new EventInquiryUploadStateBean(1, "更新咨询信息成功", 1);
                                        mEventInquiryUploadStateBean.setmHasUploadList(mHasUpLoadList);
                                        EventBus.getDefault().post(new EventUploadProgressBean(101));
                                        AppContext.getPreferences().removeEventUploadInquriyInfoBean();
                                        EventBus.getDefault().post(mEventInquiryUploadStateBean);
                                        showToastShort("更新咨询信息成功");
                                        stopSelf();
                                    }

                                } else {
                                    //记录到缓存
                                    String caseid = response.getResult().getCase_id();
                                    // A new case always takes this branch after "OK": the returned
                                    // case id and price feed the persisted inquiry and the payment
                                    // dialog.
                                    String price = response.getResult().getPrice();
                                    Log.v("TAG", "呵呵呵呵呵mCaseId：" + mCaseId);

                                    if (AppContext.getPreferences().getEventUploadInquriyInfoBean() != null) {
                                        if (caseid != null) {
                                            EventUploadInquriyInfoBean eventUploadInquriyInfoBeanTemp = AppContext.getPreferences().getEventUploadInquriyInfoBean();
                                            if (eventUploadInquriyInfoBeanTemp != null) {
                                                eventUploadInquriyInfoBeanTemp.setmCaseId(caseid);
                                                AppContext.getPreferences().setEventUploadInquriyInfoBean(eventUploadInquriyInfoBeanTemp);
                                            }
                                        }
                                    }

                                    // Same dialog and extras as the unpaid-update branch, started
                                    // before the success events are posted.
                                    Intent intent = new Intent(getBaseContext(), DialogActivity.class);
                                    intent.putExtra("title", "提示");
                                    intent.putExtra("content", "病历提交成功！当咨询费支付成功后，专家将尽快给您建议和答复。您可在“我的病历”中进行查看和编辑");
                                    intent.putExtra("canclebutton", "现在支付");
                                    intent.putExtra("positivebutton", "继续编辑");
                                    intent.putExtra("pay_caseid", caseid);
                                    intent.putExtra("pay_price", price);

                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                    startActivity(intent);

                                    EventBus.getDefault().post(new EventUploadProgressBean(101));
                                    EventInquiryUploadStateBean mEventInquiryUploadStateBean = new EventInquiryUploadStateBean(1, "上传咨询信息成功", 1);
                                    mEventInquiryUploadStateBean.setmHasUploadList(mHasUpLoadList);
                                    EventBus.getDefault().post(mEventInquiryUploadStateBean);
                                    stopSelf();
                                }
                            } else {
                                // Any error code other than "OK" posts a failure whose message
                                // depends on whether an existing case was being updated, together
                                // with the URLs already uploaded.
                                if (mCaseId != null) {
                                    EventBus.getDefault().post(new EventUploadProgressBean(101));
                                    EventInquiryUploadStateBean mEventInquiryUploadStateBean = new EventInquiryUploadStateBean(1, "更新咨询信息失败", 2);
                                    mEventInquiryUploadStateBean.setmHasUploadList(mHasUpLoadList);
                                    EventBus.getDefault().post(mEventInquiryUploadStateBean);
                                } else {
                                    EventBus.getDefault().post(new EventUploadProgressBean(101));
                                    EventInquiryUploadStateBean mEventInquiryUploadStateBean = new EventInquiryUploadStateBean(1, "上传咨询信息失败", 2);
                                    mEventInquiryUploadStateBean.setmHasUploadList(mHasUpLoadList);
                                    EventBus.getDefault().post(mEventInquiryUploadStateBean);
                                }

                            }
                        }
                    }
                });
    }

}

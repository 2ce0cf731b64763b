/*
 * Runs an Android started service that uploads an inquiry's images when an
 * EventUploadInquriyInfoBean arrives on EventBus, then submits the case form. The handler gathers
 * the media packs into one ordered list and asks the sign endpoint for one upload signature per
 * image. It then starts the uploads one after another without waiting. Each successful response
 * writes the stored address back into its MediaPack and raises a shared completion counter. When
 * the counter reaches the requested total, onImgUploadSuccess flattens the case bean and question
 * answers into a string map and either posts the case, as a create or an update, or, for a doctor
 * inquiry, passes the map on as an event.
 */
package com.nortatia.lumbarvertebra.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nortatia.lumbarvertebra.common.EnumData;
import com.nortatia.lumbarvertebra.javabean.MediaPack;
import com.nortatia.lumbarvertebra.javabean.Media_ct_info;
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
import com.nortatia.lumbarvertebra.utils.LogUtil;
import com.nortatia.lumbarvertebra.utils.MyLogUtils;
import com.nortatia.lumbarvertebra.utils.NetUtils;
import com.nortatia.lumbarvertebra.utils.SaveCaseInfoHelper;
import com.nortatia.lumbarvertebra.utils.ToastUtils;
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
 * Keeps the state of one upload run in instance fields, and the next EventUploadInquriyInfoBean
 * resets them. Progress and results go out as EventBus events: progress 101 on failure paths and
 * after a successful case post, and a state event whose third argument is 2 on failure and 1 on
 * success.
 */
public class ServiceForInquiryNew extends Service {
    public final static String MULTI_MEDIA_OPERATE="multi_media_operate";
    private static int progress;

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
        Log.v("TAG","ServiceForInquiryNew onCreate");
    }

    /**
     * Only started use is supported; any bind request reaching this throws
     * UnsupportedOperationException.
     */
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Upload signatures from the sign endpoint, matched to mAddMediaPackList by index, so
     * signature i is used for media pack i.
     */
    List<ImageSignBean> imageSignBeanList;
    /**
     * Set only for non-doctor inquiries; a non-empty value makes onImgUploadSuccess send an update
     * instead of a new case.
     */
    private String mCaseId;
    /**
     * Endpoint for the case post, taken from the event and replaced by the update endpoint when
     * mCaseId is non-empty.
     */
    private String mPostUrl;
    /**
     * Server-side addresses of the images uploaded in this run, in the order their responses
     * arrive; attached to the result events.
     */
    private ArrayList<String> mHasUpLoadList;
    private PostMedicalCaseBean mPostMedicalCaseBean;
    private List<QuestionBean> mQuestionDatas;
    /**
     * Images to upload in this run, in upload order. The entries are the same MediaPack objects
     * held in the case bean's lists, so writing an origin here also fills those lists for the case
     * post.
     */
    private ArrayList<MediaPack> mAddMediaPackList;
    /**
     * Maps each uploaded address back to its index in mAddMediaPackList, because responses can
     * arrive out of order.
     */
    private HashMap<String ,Integer> uploadPositionMap;
    /**
     * Media packs whose upload got a non-200 or unreadable response.
     */
    private ArrayList<MediaPack> mPostFailedList;
    /**
     * Completed uploads so far: -1 before signatures arrive, 0 once they do, then one more per
     * successful response.
     */
    private int mCurrentPosition=-1;
    /**
     * Set to the number of signatures requested once they all arrive; it is the divisor for the
     * progress percentage and the total that triggers the case post.
     */
    private int mWillUploadSize=-1;//要上传的数量
    /**
     * True for a doctor inquiry, which skips the basic fields and the case post and only hands
     * back the built map as an event.
     */
    private boolean isDoctorInquiry;

    /**
     * Any non-null EventStopService stops the service, which leads to onDestroy cancelling the
     * pending requests.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventStopService bean) {
        if(bean!=null){
            stopSelf();
        }

    }


    /**
     * Counts successful image responses for logging only; nothing resets it between runs.
     */
    private int count=0;
    /**
     * Starts a run. ASYNC mode runs this on an EventBus background thread instead of the poster's
     * thread.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.ASYNC)
    public void onEventMainThread(EventUploadInquriyInfoBean bean) {
        Log.v("TAG","ServiceForInquiryNew EventUploadInquriyInfoBean");
        // Clears per-run results so an earlier run does not carry over; the list object is kept
        // because getImageSign creates it only when null.
        if(mHasUpLoadList!=null)mHasUpLoadList.clear();
        if (mPostFailedList != null) {
            mPostFailedList.clear();
        }else {
             mPostFailedList=new ArrayList<>();
        }
        // -1 in both counters marks that no signatures have been received for this run yet.
        mCurrentPosition=-1;
        mWillUploadSize=-1;

        if (bean != null) {
            // For a doctor inquiry the case id, post URL and questions are not read from the
            // event, so those fields keep their earlier values.
            isDoctorInquiry = bean.isDoctorInquriy();
            if(!isDoctorInquiry){
                // Saves the event under its case id before any network call; postMedicalCase
                // removes it once the server accepts the case.
                SaveCaseInfoHelper.saveEventUploadInquiryInfo(bean.getmCaseId(),bean);
                mCaseId=bean.getmCaseId();
                mPostUrl=bean.getmPostUrl();
                mQuestionDatas=bean.getmQuestionDatas();
            }


            // Starts from the event's own list, which is replaced below when the case bean carries
            // sliced image lists.
            mAddMediaPackList= (ArrayList<MediaPack>) bean.getmAddMediaPackList();
            mPostMedicalCaseBean=bean.getmPostMedicalCaseBean();
            // The merge happens only when the all, horizontal and ShiZhuang add lists are all
            // non-empty, and GuanZhuang is optional. Example: 2, 3 and 4 packs with an empty
            // GuanZhuang list give 9 packs in that order, and the event's entries are cleared
            // first.
            if(mPostMedicalCaseBean!=null&&mPostMedicalCaseBean.getmAllAddList()!=null&&mPostMedicalCaseBean.getmAllAddList().size()>0
                    &&mPostMedicalCaseBean.getmHoriAddList()!=null &&mPostMedicalCaseBean.getmHoriAddList().size()>0
                    &&mPostMedicalCaseBean.getmShiZhuangAddList()!=null&&mPostMedicalCaseBean.getmShiZhuangAddList().size()>0){
                //添加全部切片add中在此合并
                mAddMediaPackList.clear();
                mAddMediaPackList.addAll(mPostMedicalCaseBean.getmAllAddList());
                mAddMediaPackList.addAll(mPostMedicalCaseBean.getmHoriAddList());
                mAddMediaPackList.addAll(mPostMedicalCaseBean.getmShiZhuangAddList());
                if(mPostMedicalCaseBean.getmGuanZhuangAddList()!=null&&mPostMedicalCaseBean.getmGuanZhuangAddList().size()>0){
                    mAddMediaPackList.addAll(mPostMedicalCaseBean.getmGuanZhuangAddList());
                }
            }
            // The pictures added on the case form itself go up last.
            if(mPostMedicalCaseBean!=null&&mPostMedicalCaseBean.getmAllMediaPackList()!=null){
                mAddMediaPackList.addAll(mPostMedicalCaseBean.getmAllMediaPackList());
            }

            // size is both the number of signatures requested and the count the uploads must reach
            // before the case is posted.
            if(mAddMediaPackList!=null&&mAddMediaPackList.size()>0) {
                int size = mAddMediaPackList.size();
                EnumData.PicType type = EnumData.PicType.MEDICAL;
                if (type == null) {
                    EventBus.getDefault().post(new EventUploadProgressBean(101));
                    EventInquiryUploadStateBean bean2 = new EventInquiryUploadStateBean(1, "未知图片类型", 2,mCaseId);
                    EventBus.getDefault().post(bean2);
                    return;
                }
                getImageSign(type, size);
            }else{
                // With nothing to upload, the case post is built at once, and no upload list is
                // attached to the success bean.
                EventUploadStateBean bean2=new EventUploadStateBean(1,"上传成功",1);
                LogUtil.d("InquiryDebug", String.format("%s", new Gson().toJson(mPostMedicalCaseBean.getmGuanZhuangAddList())));
                onImgUploadSuccess(bean2);
            }
        }
    }

    /**
     * Requests listSize upload signatures in one call. The response is accepted only with error
     * code OK and exactly listSize signatures. The counters are then set and one upload per media
     * pack starts, pairing signature i with pack i.
     */
    private void getImageSign(EnumData.PicType type, final int listSize) {
        if (!NetUtils.isConnected(getApplicationContext())) {
            EventBus.getDefault().post(new EventUploadProgressBean(101));
            EventInquiryUploadStateBean bean = new EventInquiryUploadStateBean(1, "无网络，请稍后重试", 2,mCaseId);
            EventBus.getDefault().post(bean);
            return;
        }
        // pic_type is the type's string lowercased and pic_num the count as decimal text. The
        // request is tagged with the service so onDestroy can cancel it.
        OkHttpUtils
                .post()
                .addParams("pic_type", type.toString().toLowerCase())
                .addParams("pic_num", "" + listSize)
                .addParams("suffix", "jpg")
                .url("https://api.example:443/get_image_sign")
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBeanForGetSign>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        EventBus.getDefault().post(new EventUploadProgressBean(101));
                        EventInquiryUploadStateBean bean = new EventInquiryUploadStateBean(1, "获取签名超时，请稍后重试", 2,mCaseId);
                        EventBus.getDefault().post(bean);
                    }
                    @Override
                    public void onResponse(RootResultBeanForGetSign sign) {
                        if(sign!=null){
                            Log.v("TAG",sign.toString());
                            if(sign.getErrorCode()!=null&&sign.getErrorCode().equals("OK")){
                                imageSignBeanList=sign.getImageSignList();
                                // A list that is too short or too long is treated like no
                                // signatures, because pairing by index needs exactly one signature
                                // per pack.
                                if(imageSignBeanList!=null&&imageSignBeanList.size()==listSize){
                                    mWillUploadSize=listSize;
                                    mCurrentPosition=0;
                                    if(listSize>0){
                                        // The list and map are created once and reused; the event
                                        // handler clears the list at the start of each run.
                                        if(mHasUpLoadList==null){
                                            mHasUpLoadList=new ArrayList<>(listSize);
                                            if(uploadPositionMap==null){
                                                uploadPositionMap=new HashMap<>();
                                            }
                                        }
                                    }
                                    // Uploads start back to back without waiting, so responses can
                                    // arrive in any order. A pack with no local path ends the loop
                                    // with a failure event, while uploads already started for
                                    // lower indices keep running.
                                    for(int i=0;i<listSize;i++){
                                        if(mAddMediaPackList.get(i).getLocalPath()!=null){
                                            upLoadPicture(imageSignBeanList.get(i),mAddMediaPackList.get(i),String.valueOf(i));
                                        }else{
                                            EventBus.getDefault().post(new EventUploadProgressBean(101));
                                            EventInquiryUploadStateBean bean = new EventInquiryUploadStateBean(1, "上传失败,未获取到数据", 2,mCaseId);
                                            EventBus.getDefault().post(bean);
                                            return;
                                        }
                                    }



                                }else{
                                    EventBus.getDefault().post(new EventUploadProgressBean(101));
                                    EventInquiryUploadStateBean bean = new EventInquiryUploadStateBean(1, "未获取到签名", 2,mCaseId);
                                    EventBus.getDefault().post(bean);
                                }
                            }else{
                                EventBus.getDefault().post(new EventUploadProgressBean(101));
                                EventInquiryUploadStateBean bean = new EventInquiryUploadStateBean(1, "未获取到签名", 2,mCaseId);
                                EventBus.getDefault().post(bean);
                                OkHttpUtils.getInstance().cancelTag(this);
                            }

                        }else{
                            EventBus.getDefault().post(new EventUploadProgressBean(101));
                            EventInquiryUploadStateBean bean = new EventInquiryUploadStateBean(1, "未获取到签名", 2,mCaseId);
                            EventBus.getDefault().post(bean);
                        }
                    }
                });
    }


    /**
     * Uploads one file as a form post to the signed URL with its policy and signature. position is
     * the pack's index as text; it serves as the upload's file name and as the key that maps the
     * response back to its pack.
     */
    public void upLoadPicture(final ImageSignBean imgeSignBean, final MediaPack mediaPack, final String position) {

           // A signature missing any field returns without posting an event, so this pack is never
           // counted toward mWillUploadSize.
           if(imgeSignBean==null||imgeSignBean.getImageUrl()==null||imgeSignBean.getPolicy()==null||
                   imgeSignBean.getPostUrl()==null||imgeSignBean.getSignature()==null){
               return;
           }
        if (!NetUtils.isConnected(getApplicationContext())) {
            EventBus.getDefault().post(new EventUploadProgressBean(101));
            EventInquiryUploadStateBean bean = new EventInquiryUploadStateBean(1, "无网络，请稍后重试", 2,mCaseId);
            EventBus.getDefault().post(bean);
            return;
        }
               OkHttpUtils.post()
                        .addFile("file", position, new File(mediaPack.getLocalPath()))
                        .url(imgeSignBean.getPostUrl())
                        .addParams("policy", imgeSignBean.getPolicy())
                        .addParams("signature", imgeSignBean.getSignature())
                        .tag(this)
                        .build()
                        .connTimeOut(180000)
                        .readTimeOut(180000)
                        .writeTimeOut(180000)
                        .execute(new StringCallback() {
                                     @Override
                                     public void onError(Call call,Exception e) {
                                         e.printStackTrace();
                                         // The first failure cancels every request tagged with the
                                         // service, so the remaining uploads end here as cancelled
                                         // and post nothing; one failure yields one failure event.
                                         if (!call.isCanceled()) {
                                             {
                                                 try {
                                                     OkHttpUtils.getInstance().cancelTag(ServiceForInquiryNew.this);
                                                     if (mPostFailedList == null) {
                                                         mPostFailedList = new ArrayList<MediaPack>();
                                                     }
                                                     EventBus.getDefault().post(new EventUploadProgressBean(101));
                                                     EventInquiryUploadStateBean bean = new EventInquiryUploadStateBean(1, "网络异常，请检查网络", 2,mCaseId);
                                                     EventBus.getDefault().post(bean);
                                                 } catch (Exception t) {
                                                     t.printStackTrace();
                                                 }

                                             }
                                         }
                                     }


                // Byte-level progress is only logged; the percentage sent on EventBus counts whole
                // images.
                @Override
                public void inProgress(float progress) {
                    super.inProgress(progress);

                    Log.v("TAG", "imgeSignBean.getPostUrl() inProgress" +progress);
                }

                                     @Override
                                     public void onResponse(String response) {
                                         Log.v("TAG", "imgeSignBean.getPostUrl() onResponse" + imgeSignBean.getPostUrl()+response);
                                         UpYun upYun=null;
                                         // The body is read as UpYun JSON; a parse error leaves
                                         // upYun null and falls through to the generic failure
                                         // branch.
                                         if (response!=null){
                                             try {
                                                 upYun = new Gson().fromJson(response, UpYun.class);
                                             } catch (JsonSyntaxException e) {
                                                 e.printStackTrace();
                                             }

                                             if (upYun!=null){
                                                 LogUtil.d("uploadImage", String.format("upYunCode: %s", upYun.getCode()));
                                                 // Code 200 is success. The stored address is the
                                                 // signature's address prefix joined to the returned
                                                 // url, and it is written into the pack so the case
                                                 // post carries it.
                                                 if (upYun.getCode()==200){
                                                     String origin = imgeSignBean.getAddrPrefix()+upYun.getUrl();
                                                     LogUtil.d("uploadImage", String.format("origin: %s", origin));
                                                     mediaPack.setOrigin(origin);
                                                     mHasUpLoadList.add(origin);
                                                     uploadPositionMap.put(origin, Integer.valueOf(position));
                                                     mCurrentPosition++;
                                                     // Percentage of whole images done, by integer
                                                     // division: with 7 images, the third success posts
                                                     // 300/7 = 42 and the seventh posts 100.
                                                     EventBus.getDefault().post(new EventUploadProgressBean( (mCurrentPosition*100 )/mWillUploadSize));
                                                     ArrayList<MediaPack> list = mPostMedicalCaseBean.getmGuanZhuangAddList();
                                                     count=count+1;
                                                     LogUtil.d("InquiryDebug", String.format("%s, %d", new Gson().toJson(list), count));
                                                     // Only the response that brings the count to the
                                                     // requested total starts the case post, whichever
                                                     // index it belongs to.
                                                     if (mCurrentPosition==mWillUploadSize){
                                                         EventUploadStateBean bean = new EventUploadStateBean(1, "上传成功", 1);
                                                         bean.setmHasUploadList(mHasUpLoadList);

                                                         LogUtil.d("InquiryDebug", String.format("%s", new Gson().toJson(mPostMedicalCaseBean.getmGuanZhuangAddList())));
                                                         onImgUploadSuccess(bean);
                                                     }
                                                 }else{
                                                     // Stops the remaining uploads; their onError calls
                                                     // then see a cancelled call and stay silent.
                                                     OkHttpUtils.getInstance().cancelTag(ServiceForInquiryNew.this);
                                                     // position is parsed back to an index to find the
                                                     // pack that failed.
                                                     mPostFailedList.add(mAddMediaPackList.get(Integer.valueOf(position)));
                                                     EventBus.getDefault().post(new EventUploadProgressBean(101));
                                                     // Shows the server's message when there is one,
                                                     // otherwise a default text.
                                                     EventInquiryUploadStateBean bean = new EventInquiryUploadStateBean(1,TextUtils.isEmpty( upYun.getMessage())?"上传图片失败":upYun.getMessage(), 2,mCaseId);
                                                     bean.setmHasUploadList(mHasUpLoadList);
                                                     EventBus.getDefault().post(bean);
                                                 }
                                             }else{
                                                 // A null parse result is handled like a rejected
                                                 // upload: the other requests are cancelled and one
                                                 // failure event is posted.
                                                 OkHttpUtils.getInstance().cancelTag(ServiceForInquiryNew.this);
                                                 mPostFailedList.add(mAddMediaPackList.get(Integer.valueOf(position)));
                                                 EventBus.getDefault().post(new EventUploadProgressBean(101));
                                                 EventInquiryUploadStateBean bean = new EventInquiryUploadStateBean(1, "上传失败", 2,mCaseId);
                                                 bean.setmHasUploadList(mHasUpLoadList);
                                                 EventBus.getDefault().post(bean);
                                             }
                                         }

                                     }
                        });



    }




    /**
     * Only logs; the return value is Service's default start mode.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.d("InquiryDebug", String.format("%s", "onStartCommand"));

        return super.onStartCommand(intent, flags, startId);

    }

    @Override
    public void onDestroy() {
        // Cancels every request tagged with the service, that is the sign request, the uploads and
        // the case post, before the fields are cleared.
        OkHttpUtils.getInstance().cancelTag(this);
        // References are dropped before unregistering; the requests still in flight are cancelled
        // above, so their callbacks do not reach the nulled fields.
        mCaseId=null;
        mPostUrl=null;
        mPostMedicalCaseBean=null;
        mQuestionDatas=null;
        mAddMediaPackList=null;
        uploadPositionMap=null;
        mPostFailedList=null;
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        Log.v("TAG","ServiceForInquiryNew onDestroy");
    }


    /**
     * Builds the form map for the case post once the images are stored, and proceeds only when
     * getmState() is 1. The basic fields come first for non-doctor inquiries, then the slice-image
     * JSON and the form pictures' addresses. A doctor inquiry ends with a state-3
     * EventUploadStateBean carrying the map; otherwise the map goes to postMedicalCase.
     */
    public void onImgUploadSuccess(EventUploadStateBean bean) {
        if (bean !=null&&bean.getmState() == 1) {
            Map<String, String> map = new HashMap<>();
            if(!isDoctorInquiry){
                //非医生咨询之前基本信息在mPostMedicalCaseBean
                setPostNormalData(map);
            }

            // A case id means an existing case is being updated. The post URL is replaced by the
            // update endpoint, and copies of the add lists, with the delete lists appended, are sent.
            if(!TextUtils.isEmpty(mCaseId)){
                map.put("case_id", mCaseId);
                mPostUrl="https://api.example:443/update_medical_case_2";
                Media_ct_info media_ct_infoAdd =  mPostMedicalCaseBean.getMedia_ct_infoAdd();
                if(media_ct_infoAdd==null)media_ct_infoAdd=new Media_ct_info();
                // Copies are needed because the delete entries are appended below; without them,
                // addAll would also grow the bean's own add lists.
                if(mPostMedicalCaseBean.getmAllAddList()!=null)media_ct_infoAdd.setTotal_image_list(new ArrayList<>(mPostMedicalCaseBean.getmAllAddList()));
                if(mPostMedicalCaseBean.getmHoriAddList()!=null)media_ct_infoAdd.setHorizontal_image_list(new ArrayList<>(mPostMedicalCaseBean.getmHoriAddList()));
                if(mPostMedicalCaseBean.getmShiZhuangAddList()!=null)media_ct_infoAdd.setSagittal_image_list(new ArrayList<>(mPostMedicalCaseBean.getmShiZhuangAddList()));
                if(mPostMedicalCaseBean.getmGuanZhuangAddList()!=null)media_ct_infoAdd.setCorona_image_list(new ArrayList<>(mPostMedicalCaseBean.getmGuanZhuangAddList()));
                ArrayList<MediaPack> deleteAllMediaList= mPostMedicalCaseBean.getmAllDeleteList();
                ArrayList<MediaPack> deleteHoriMediaList= mPostMedicalCaseBean.getmHoriDeleteList();
                ArrayList<MediaPack> deleteShiZhuangMediaList= mPostMedicalCaseBean.getmShiZhuangDeleteList();
                ArrayList<MediaPack> deleteGuanZhuangMediaList= mPostMedicalCaseBean.getmGuanZhuangDeleteList();
                // Each delete list goes after the adds in its category, and a category with
                // deletes but no adds gets a new list. Example: 2 added and 1 deleted horizontal
                // packs give a horizontal list of 3, with the adds first.
                if(deleteAllMediaList!=null) {
                    if(media_ct_infoAdd.getTotal_image_list()==null)media_ct_infoAdd.setTotal_image_list(new ArrayList<MediaPack>());
                    media_ct_infoAdd.getTotal_image_list().addAll(deleteAllMediaList);
                }
                if(deleteHoriMediaList!=null) {
                    if(media_ct_infoAdd.getHorizontal_image_list()==null)media_ct_infoAdd.setHorizontal_image_list(new ArrayList<MediaPack>());
                    media_ct_infoAdd.getHorizontal_image_list().addAll(deleteHoriMediaList);
                }
                if(deleteShiZhuangMediaList!=null) {
                    if(media_ct_infoAdd.getSagittal_image_list()==null)media_ct_infoAdd.setSagittal_image_list(new ArrayList<MediaPack>());
                    media_ct_infoAdd.getSagittal_image_list().addAll(deleteShiZhuangMediaList);
                }
                if(deleteGuanZhuangMediaList!=null) {
                    if(media_ct_infoAdd.getCorona_image_list()==null)media_ct_infoAdd.setCorona_image_list(new ArrayList<MediaPack>());
                    media_ct_infoAdd.getCorona_image_list().addAll(deleteGuanZhuangMediaList);
                }
                mPostMedicalCaseBean.setMedia_ct_info(media_ct_infoAdd);
            }else{
                // For a new case the bean's add lists are set directly, without copies, because
                // nothing is appended to them.
                Media_ct_info media_ct_infoAdd =  mPostMedicalCaseBean.getMedia_ct_infoAdd();
                if(media_ct_infoAdd==null)media_ct_infoAdd=new Media_ct_info();
                media_ct_infoAdd.setTotal_image_list(mPostMedicalCaseBean.getmAllAddList());
                media_ct_infoAdd.setHorizontal_image_list(mPostMedicalCaseBean.getmHoriAddList());
                media_ct_infoAdd.setSagittal_image_list(mPostMedicalCaseBean.getmShiZhuangAddList());
                media_ct_infoAdd.setCorona_image_list(mPostMedicalCaseBean.getmGuanZhuangAddList());
                LogUtil.d("InquiryDebug", String.format("%s", new Gson().toJson(mPostMedicalCaseBean.getmGuanZhuangAddList())));
            }
                // The bean's add-info object is serialized with Gson; its packs now hold the
                // origins written during upload.
                map.put("media_ct_info", new Gson().toJson(mPostMedicalCaseBean.getMedia_ct_infoAdd()));
            // The case form's own pictures go as media_pack-i, as ServiceForInquiry sends them.
            ArrayList<MediaPack> formPictures = mPostMedicalCaseBean.getmAllMediaPackList();
            // Keys use the list index, for example media_pack-0-origin for the first form picture;
            // media_type is the IMAGE type's string lowercased.
            for (int i = 0; formPictures != null && i < formPictures.size(); i++) {
                map.put("media_pack-" + i + "-media_type", EnumData.MediaType.IMAGE.toString().toLowerCase());
                map.put("media_pack-" + i + "-origin", formPictures.get(i).getOrigin());
            }

            // Doctor inquiries stop here: whoever receives the state-3 event gets the map and the
            // upload list, and no case post is made.
            if (isDoctorInquiry) {
                EventUploadStateBean event = new EventUploadStateBean(3, "更新咨询信息成功", 1, map);
                event.setmHasUploadList(mHasUpLoadList);
                EventBus.getDefault().post(event);
                return;
            }

            postMedicalCase(map);

        }
    }

    /**
     * 完善新建咨询信息(部分信息)
     */
    private void setPostNormalData(Map<String, String> map) {
        Log.v("TAG","setPostNormalData");
        // Copies the case bean's form fields as strings. Age, weight and height go through
        // String.valueOf, and the hospital flag becomes true or false.
        if ( mPostMedicalCaseBean!= null) {
            map.put("name", mPostMedicalCaseBean.getName());
            map.put("sex",  mPostMedicalCaseBean.getSex());
            map.put("age", String.valueOf(mPostMedicalCaseBean.getAge()));
            map.put("weight", String.valueOf( mPostMedicalCaseBean.getWeight()));
            map.put("height", String.valueOf(mPostMedicalCaseBean.getHeight()));
            map.put("treat_in_hostpital", mPostMedicalCaseBean.isTreat_in_hostpital()?"true":"false");
            map.put("description", mPostMedicalCaseBean.getDescription());
            map.put("title", mPostMedicalCaseBean.getTitle());
            // The price list, as JSON, and the pay id are sent only when they are set.
            if(mPostMedicalCaseBean.priceList!=null){
                map.put("doctor_level_selected", new Gson().toJson( mPostMedicalCaseBean.priceList));
            }
            if(mPostMedicalCaseBean.getPayId()!=null){
                map.put("pay_id", mPostMedicalCaseBean.getPayId());
            }



        }

        // A question is sent only if it is non-null with a non-empty answer. Keys keep the list
        // index, so skipped questions leave gaps: answers at 0 and 2 give only question-0-* and
        // question-2-*. The id and description keys are added only when present.
        if (mQuestionDatas != null) {
            for (int i = 0; i < mQuestionDatas.size(); i++) {
                if (mQuestionDatas.get(i) != null && !TextUtils.isEmpty(mQuestionDatas.get(i).getAnswer())) {
                    if (mQuestionDatas.get(i).getId() != null) {
                        map.put("question-" + i + "-id", mQuestionDatas.get(i).getId());
                    }
                    if (!TextUtils.isEmpty(mQuestionDatas.get(i).getAnswer())) {
                        map.put("question-" + i + "-answer", mQuestionDatas.get(i).getAnswer());
                    }
                    if (!TextUtils.isEmpty(mQuestionDatas.get(i).getDescription())) {
                        Log.v("TAG","des.get(i).getDescription()" + mQuestionDatas.get(i).getDescription());
                        map.put("question-" + i + "-description", mQuestionDatas.get(i).getDescription());
                    }
                }
            }
        }
    }


    public void showToastShort(String s) {

    }

    /**
     * Posts the form map to mPostUrl, which is the update endpoint when a case id was set. Error
     * code OK removes the saved event info, posts progress 101 and a success state carrying the
     * upload list, then stops the service. Any other code shows the server message as a toast and
     * posts a failure state.
     */
    private void postMedicalCase(Map<String, String> map) {
        if (!NetUtils.isConnected(getApplicationContext())) {
            EventBus.getDefault().post(new EventUploadProgressBean(101));
            EventInquiryUploadStateBean bean = new EventInquiryUploadStateBean(1, "网络异常，请检查网络", 2,mCaseId);
            EventBus.getDefault().post(bean);
            return;
        }
        MyLogUtils.v("参数mParameters：" + map.toString());
        MyLogUtils.v("mPostUrl："+ mPostUrl );
        LogUtil.d("uploadImage", String.format("postMedicalCase"));
        OkHttpUtils
                .post()
                .params(map)
                .url(mPostUrl)
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBean<ResultForAskDoctor>>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Cancelled calls (onDestroy) post nothing; any other error posts the failure state.
                        if (!call.isCanceled()) {
                            EventBus.getDefault().post(new EventUploadProgressBean(101));
                            EventInquiryUploadStateBean bean = new EventInquiryUploadStateBean(1, "网络异常，请检查网络", 2,mCaseId);
                            EventBus.getDefault().post(bean);
                        }
                    }

                    @Override
                    public void onResponse(RootResultBean<ResultForAskDoctor> bean) {
                        if (bean != null) {
                            if (bean.getErrorCode().equals("OK")) {
                                SaveCaseInfoHelper.removeEventUploadInquiryInfo(mCaseId);
                                // 当前更新咨询信息
                                if (mCaseId!= null) {
                                    Log.v("TAG", "更新咨询信息成功");
                                    SaveCaseInfoHelper.removeEventUploadInquiryInfo(mCaseId);
                                    EventBus.getDefault().post(new EventUploadProgressBean(101));
                                    EventInquiryUploadStateBean bean2 = new EventInquiryUploadStateBean(1, "更新咨询信息成功", 1,mCaseId);
                                    bean2.setmHasUploadList(mHasUpLoadList);
                                    EventBus.getDefault().post(bean2);

                                    stopSelf();
                                } else {
                                    EventBus.getDefault().post(new EventUploadProgressBean(101));
                                    SaveCaseInfoHelper.removeEventUploadInquiryInfo(mCaseId);
                                    EventInquiryUploadStateBean bean2 = new EventInquiryUploadStateBean(1, "上传咨询信息成功", 1,mCaseId);
                                    bean2.setmHasUploadList(mHasUpLoadList);
                                    EventBus.getDefault().post(bean2);
                                    stopSelf();
                                }
                            } else {
                                // A rejected post leaves the service running and the saved event
                                // info in place. A new case uses the server message as the failure
                                // text, and an update uses a fixed text.
                                if (mCaseId != null) {
                                    ToastUtils.shortToast(bean.getMessage());
                                    EventBus.getDefault().post(new EventUploadProgressBean(101));
                                    EventInquiryUploadStateBean bean2 = new EventInquiryUploadStateBean(1, "更新咨询信息失败", 2,mCaseId);
                                    bean2.setmHasUploadList(mHasUpLoadList);
                                    EventBus.getDefault().post(bean2);

                                } else {
                                    ToastUtils.shortToast(bean.getMessage());
                                    EventBus.getDefault().post(new EventUploadProgressBean(101));
                                    EventInquiryUploadStateBean bean2 = new EventInquiryUploadStateBean(1, bean.getMessage(), 2,mCaseId);
                                    bean2.setmHasUploadList(mHasUpLoadList);
                                    EventBus.getDefault().post(bean2);

                                }

                            }
                        }
                    }
                });
    }

}

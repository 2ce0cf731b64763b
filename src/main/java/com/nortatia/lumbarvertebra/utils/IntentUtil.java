/*
 * Central navigation helpers and an app-store rating launcher. Most methods build an explicit
 * Intent for one screen, put extras under the string keys that screen reads, and start it, after
 * returning silently when the given activity is null or destroyed. A few add gates first: a
 * membership check that sends the user to the member purchase screen, or a login check that sends
 * them to the login screen, which itself posts a LogoutEvent on the default EventBus. The rating
 * path picks a route from the lowercased device manufacturer and tries a store-specific comment
 * link, judged from the installed store's version code, then an explicit details link, then a
 * generic market: link, then a browser URL, then a toast. There is no instance state; the only
 * shared data are the static store package names and version thresholds.
 */
package com.nortatia.lumbarvertebra.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.activity.AboutActivity;
import com.nortatia.lumbarvertebra.activity.AdvicesFeedBackActivity;
import com.nortatia.lumbarvertebra.activity.CaseHallActivity;
import com.nortatia.lumbarvertebra.activity.ChatWithServiceActivity;
import com.nortatia.lumbarvertebra.activity.ChooseCustomeActionActivity;
import com.nortatia.lumbarvertebra.activity.CustomerVideoActivity;
import com.nortatia.lumbarvertebra.activity.DynamicDetailActivity;
import com.nortatia.lumbarvertebra.activity.EditProfileActivity;
import com.nortatia.lumbarvertebra.activity.EvaluateDetailActivity;
import com.nortatia.lumbarvertebra.activity.GuideActivity;
import com.nortatia.lumbarvertebra.activity.HealthPointPayActivity;
import com.nortatia.lumbarvertebra.activity.HisSessionActivity;
import com.nortatia.lumbarvertebra.activity.HospitalMapActivity;
import com.nortatia.lumbarvertebra.activity.InquiryMessageNewActivity;
import com.nortatia.lumbarvertebra.activity.LineActivity;
import com.nortatia.lumbarvertebra.activity.MainCoursesActivity;
import com.nortatia.lumbarvertebra.activity.ManageVideosActivity;
import com.nortatia.lumbarvertebra.activity.MessageActivity;
import com.nortatia.lumbarvertebra.activity.ModifyPasswordOrPhoneNumFirstStepActivity;
import com.nortatia.lumbarvertebra.activity.MyAccountActivity;
import com.nortatia.lumbarvertebra.activity.MyArticlesActivity;
import com.nortatia.lumbarvertebra.activity.MyClinicsActivity;
import com.nortatia.lumbarvertebra.activity.MyCollectionActivity;
import com.nortatia.lumbarvertebra.activity.MyDynamicActivity;
import com.nortatia.lumbarvertebra.activity.MyLogActivity;
import com.nortatia.lumbarvertebra.activity.PayCaseActivity;
import com.nortatia.lumbarvertebra.activity.PayMemberActivity;
import com.nortatia.lumbarvertebra.activity.PostArticlesActivity;
import com.nortatia.lumbarvertebra.activity.PostDynamicActivity;
import com.nortatia.lumbarvertebra.activity.PurchaseCoursesActivity;
import com.nortatia.lumbarvertebra.activity.RegisterActivity;
import com.nortatia.lumbarvertebra.activity.SearchActivity;
import com.nortatia.lumbarvertebra.activity.ServiceListActivity;
import com.nortatia.lumbarvertebra.activity.SetWordsPointsActivity;
import com.nortatia.lumbarvertebra.activity.SettingActivity;
import com.nortatia.lumbarvertebra.activity.SplashActivity;
import com.nortatia.lumbarvertebra.activity.TrainingProgramActivity;
import com.nortatia.lumbarvertebra.activity.ViewPagerActivity;
import com.nortatia.lumbarvertebra.event.LogoutEvent;
import com.nortatia.lumbarvertebra.javabean.BookInfo;
import com.nortatia.lumbarvertebra.javabean.DynamicBean;
import com.nortatia.lumbarvertebra.javabean.PostInfoBean;
import com.nortatia.lumbarvertebra.javabean.UserInfoBean;
import com.nortatia.lumbarvertebra.javabean.UserMeta;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetInquiryPermissionBean;
import com.nortatia.lumbarvertebra.model.BasicEntity;
import com.nortatia.lumbarvertebra.model.exericise.ExerciseEntity;
import com.nortatia.lumbarvertebra.model.health.DrugInfo;
import com.nortatia.lumbarvertebra.model.health.HealthInfo;
import com.nortatia.lumbarvertebra.model.health.InstrumentInfo;
import com.nortatia.lumbarvertebra.views.activitys.HomeTabActivity;
import com.nortatia.lumbarvertebra.views.activitys.city.SearchAndDisplayCityActivity;
import com.nortatia.lumbarvertebra.views.activitys.course.AllCourseActivity;
import com.nortatia.lumbarvertebra.views.activitys.course.MyCourseActivity;
import com.nortatia.lumbarvertebra.views.activitys.document.DoctorDocumentActivity;
import com.nortatia.lumbarvertebra.views.activitys.exercise.AllTrainCourseActivity;
import com.nortatia.lumbarvertebra.views.activitys.exercise.MyExerciseActivity;
import com.nortatia.lumbarvertebra.views.activitys.follow.UserFollowingActivity;
import com.nortatia.lumbarvertebra.views.activitys.health.DrugListActivity;
import com.nortatia.lumbarvertebra.views.activitys.health.HealthPlanActivity;
import com.nortatia.lumbarvertebra.views.activitys.health.InstrumentListActivity;
import com.nortatia.lumbarvertebra.views.activitys.healthmanager.HealthManagerPromptActivity;
import com.nortatia.lumbarvertebra.views.activitys.info.EditUserInfoActivity;
import com.nortatia.lumbarvertebra.views.activitys.info.HealthInfoActivity;
import com.nortatia.lumbarvertebra.views.activitys.login.LoginActivity;
import com.nortatia.lumbarvertebra.views.activitys.recovery.RecoveryActivity;
import com.nortatia.lumbarvertebra.views.activitys.reply.ReplyDetailListActivity;
import com.nortatia.lumbarvertebra.views.activitys.tutorial.AllTutorialsActivity;

import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * Every member is static and no instance state exists, so the methods can be called from any
 * thread that is allowed to start activities, with no setup beforehand.
 */
public class IntentUtil {
    /**
     * These store package names are used two ways: passed to setPackage so an intent resolves only
     * inside that store, and passed to getVersionCode so the helpers can decide which link format
     * the installed store understands.
     */
    private static final String PKG_MK_HEYTAP = "com.heytap.market";
    private static final String PKG_MK_OPPO = "com.oppo.market";
    private static final String PKG_MK_VIVO = "com.bbk.appstore";
    private static final String XIAOMIMARKETPKGNAME = "com.xiaomi.market";

    /**
     * 当前所知最大旧版本详情页的小米应用市场版本
     */
    private static final long MAXOLDCOMMENT = 40005062;


    /**
     * oppo联运要调起评论区需要的代码
     */
    private static final String COMMENT_DEEPLINK_PREFIX = "oaps://mk/developer/comment?pkg=";
    /**
     * oppo联运评分需要支持版本
     */
    private static final int SUPPORT_MK_VERSION = 84000;
    /**
     * vivo商店评分需要版本
     */
    private static final int SUPPORT_VC_VERSION = 5020;
    /**
     * 荣耀应用市场支持评论链接的长版本号VersionCode
     */
    private static long honorMarketCommentVersionCode = 160036301;
    /**
     * 国内应用市场包名
     */
    private static String huaweiMarketPackageName = "com.huawei.appmarket";
    /**
     * Like huaweiMarketPackageName, this is used both as the explicit intent target and, in
     * getHonorMarketVersionCode, as the package whose version is compared with
     * honorMarketCommentVersionCode.
     */
    private static String honorMarketPackageName = "com.hihonor.appmarket";


    /**
     * As in the other plain navigators below, a null or destroyed activity makes this a no-op, so
     * callers running in async callbacks need not check themselves.
     */
    public static void toSettingActivity(Activity activity) {
        if (activityNotActive(activity)) return;
        activity.startActivity(new Intent(activity, SettingActivity.class));
    }

    /**
     * Accepts any Context and skips the liveness check. FLAG_ACTIVITY_NEW_TASK is needed because
     * starting an activity from a non-activity context throws without it. START_INDEX is the
     * position in IMG_LIST to show first.
     */
    public static void toViewPagerActivity(Context context, int startIndex, ArrayList<String> imageUrls) {
        Intent intent = new Intent(context, ViewPagerActivity.class);
        intent.putExtra("START_INDEX",startIndex);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putStringArrayListExtra("IMG_LIST",imageUrls);
        context.startActivity(intent);
    }

    /**
     * Non-members are sent to the member purchase screen and nothing else happens. Members get the
     * composer with the reply fields as extras, and the result comes back to the caller's
     * onActivityResult under request code 333, which the caller must match.
     */
    public static void toPostDynamicActivity(Activity activity,int replyType,String replyUrl,String replyChildId,String postContent,String postId) {
        if (activityNotActive(activity)) return;
        if(!LumbarUserManager.isMember()){
            toPayMemberActivity(activity);
            return;
        }
        Intent intent= new Intent(activity, PostDynamicActivity.class);
        intent.putExtra("mReplyType",replyType);
        intent.putExtra("replyUrl",replyUrl);
        intent.putExtra("mReplyChildId",replyChildId);
        intent.putExtra("mReplyContent",postContent);
        intent.putExtra("mReplyParentId",postId);
        activity.startActivityForResult(intent,333);
    }


    public static void toSplashActivity(Activity activity) {
        if (activityNotActive(activity)) return;
        activity.startActivity(new Intent(activity, SplashActivity.class));
    }

    public static void toMessageActivity(Activity activity) {
        if (activityNotActive(activity)) return;
        activity.startActivity(new Intent(activity, MessageActivity.class));
    }

    public static void toMyAccountActivity(Activity activity) {
        if (activityNotActive(activity)) return;
        activity.startActivity(new Intent(activity, MyAccountActivity.class));
    }

    /**
     * This overload skips the membership gate and passes no reply extras, and it uses
     * startActivity, so no result is delivered.
     */
    public static void toPostDynamicActivity(Activity activity) {
        if (activityNotActive(activity)) return;
        activity.startActivity(new Intent(activity, PostDynamicActivity.class));
    }

    /**
     * The membership gate runs before articleType is read. articleType must be non-null because
     * equals is called on it. Both branches pass it under the key article_type.
     */
    public static void toPostArticlesActivity(Activity activity,String articleType) {
        if (activityNotActive(activity)) return;
        if(!LumbarUserManager.isMember()){
            toPayMemberActivity(activity);
            return;
        }
        if(articleType.equals("friendDOC")){
            Intent intent = new Intent(activity, PostArticlesActivity.class);
            intent.putExtra("article_type",articleType);
            activity.startActivity(intent);
        }else{
            Intent intent = new Intent(activity, PostArticlesActivity.class);
            intent.putExtra("article_type",articleType);
            activity.startActivity(intent);
        }
    }

    public static void toHospitalMapActivity(Activity activity) {
        if (activityNotActive(activity)) return;
        activity.startActivity(new Intent(activity, HospitalMapActivity.class));
    }

    /**
     * The chosen city comes back through the caller's onActivityResult under the requestCode given
     * here.
     */
    public static void toSearchAndDisplayCityActivity(Activity activity, int requestCode) {
        if (activityNotActive(activity)) return;
        activity.startActivityForResult(new Intent(activity, SearchAndDisplayCityActivity.class), requestCode);
    }

    /**
     * The reply id, origin type and post id travel as the extras reply_id, from_type and post_id.
     * The result returns under the caller's requestCode.
     */
    public static void toReplyDetailListActivity(Activity activity, String replyId, String fromType, int requestCode, String postId) {
        if (activityNotActive(activity)) return;
        Intent intent = new Intent(activity, ReplyDetailListActivity.class);
        intent.putExtra("reply_id", replyId);
        intent.putExtra("from_type", fromType);
        intent.putExtra("post_id", postId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * isFromTab2 is always true when opened through this helper.
     */
    public static void toSearchActivity(Activity activity) {
        if (activityNotActive(activity)) return;
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra("isFromTab2",true);
        activity.startActivity(intent);
    }

    /**
     * The bean travels as an intent extra, so it must be Parcelable or Serializable and is rebuilt
     * on the receiving side.
     */
    public static void toDynamicDetailActivity(Activity activity, DynamicBean dynamicBean) {
        if (activityNotActive(activity)) return;
        Intent intent = new Intent(activity, DynamicDetailActivity.class);
        intent.putExtra("DYNAMIC_BEAN", dynamicBean);
        activity.startActivity(intent);
    }

    public static void toRecoveryActivity(Activity activity) {
        if (activityNotActive(activity)) return;
        activity.startActivity(new Intent(activity, RecoveryActivity.class));
    }

    public static void toHealthPointPayActivity(Activity activity) {
        if (activityNotActive(activity)) return;
        activity.startActivity(new Intent(activity, HealthPointPayActivity.class));
    }

    /**
     * TYPE is fixed at 2. The fromEvaluateBack preference is written before startActivity, so it
     * is already true by the time the detail screen starts.
     */
    public static void toEvaluateDetailActivity(Activity activity, PostInfoBean postInfoBean) {
        if (activityNotActive(activity)) return;
        Intent intent = new Intent(activity, EvaluateDetailActivity.class);
        intent.putExtra("MODEL_BEAN", postInfoBean);
        intent.putExtra("TYPE", 2);
        AppContext.getPreferences().setFromEvaluateBack(true);
        activity.startActivity(intent);
    }

    public static void toDoctorDocumentActivity(Activity activity, String load_type) {
        if (activityNotActive(activity)) return;
        Intent intent = new Intent(activity, DoctorDocumentActivity.class);
        intent.putExtra("load_type", load_type);
        activity.startActivity(intent);
    }

    public static void toAllTutorialsActivity(Activity activity) {
        if (activityNotActive(activity)) return;
        activity.startActivity(new Intent(activity, AllTutorialsActivity.class));
    }

    public static void toChooseCustomeActionActivity(Activity activity) {
        if (activityNotActive(activity)) return;
        activity.startActivity(new Intent(activity, ChooseCustomeActionActivity.class));
    }

    public static void toAllTrainCourseActivity(Activity activity) {
        if (activityNotActive(activity)) return;
        activity.startActivity(new Intent(activity, AllTrainCourseActivity.class));
    }

    public static void toAllCourseActivity(Activity activity) {
        if (activityNotActive(activity)) return;
        activity.startActivity(new Intent(activity, AllCourseActivity.class));
    }

    public static void toMyCourseActivity(Activity activity) {
        if (activityNotActive(activity)) return;
        activity.startActivity(new Intent(activity, MyCourseActivity.class));
    }

    /**
     * The BookInfo is passed under the key guidedata.
     */
    public static void toPurchaseCoursesActivity(Activity activity, BookInfo bookInfo) {
        if (activityNotActive(activity)) return;
        Intent intent = new Intent(activity, PurchaseCoursesActivity.class);
        intent.putExtra("guidedata", bookInfo);
        activity.startActivity(intent);
    }

    public static void toPayMemberActivity(Activity activity) {
        if (activityNotActive(activity)) return;
        activity.startActivity(new Intent(activity, PayMemberActivity.class));
    }

    /**
     * The bookId argument is put under the key user_id.
     */
    public static void toPayMemberActivityWithId(Activity activity,String bookId) {
        if (activityNotActive(activity)) return;
        Intent intent = new Intent(activity, PayMemberActivity.class);
        intent.putExtra("user_id",bookId);
        activity.startActivity(intent);
    }

    public static void toCustomerVideoActivity(Activity activity) {
        if (activityNotActive(activity)) return;
        activity.startActivity(new Intent(activity, CustomerVideoActivity.class));
    }

    /**
     * bookId and isHasBought are forwarded unchanged under keys with the same names.
     */
    public static void toMainCoursesActivity(Activity activity, String bookId, boolean isHasBought) {
        if (activityNotActive(activity)) return;
        Intent intent = new Intent(activity, MainCoursesActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("isHasBought", isHasBought);
        activity.startActivity(intent);
    }

    /**
     * Delegates with a null train_id, which the four-argument overload still writes as an extra.
     */
    public static void toTrainingProgramActivity(Activity activity, String course_id, boolean isEdit) {
        toTrainingProgramActivity(activity, course_id, isEdit, null);
    }

    /**
     * train_id may be null. putExtra stores the null, so the receiver's getStringExtra returns
     * null in that case, the same as if the key were absent.
     */
    public static void toTrainingProgramActivity(Activity activity, String course_id, boolean isEdit, String train_id) {
        if (activityNotActive(activity)) return;
        Intent intent = new Intent(activity, TrainingProgramActivity.class);
        intent.putExtra("course_id", course_id);
        intent.putExtra("train_id", train_id);
        intent.putExtra("isEdit", isEdit);
        activity.startActivity(intent);
    }

    /**
     * A null list is replaced by an empty one. A TYPE_CREATE_MY_VIDEO entry is then appended to
     * the end of the list, which changes the caller's list in place, so passing the same list
     * twice adds two such entries.
     */
    public static void toMyExerciseActivity(Activity activity, ArrayList<ExerciseEntity> exerciseArrayList) {
        if (activityNotActive(activity)) return;
        if (exerciseArrayList == null) {
            exerciseArrayList = new ArrayList<>();
        }
        ExerciseEntity add = new ExerciseEntity();
        add.setType(BasicEntity.Type.TYPE_CREATE_MY_VIDEO);
        exerciseArrayList.add(add);
        Intent intent = new Intent(activity, MyExerciseActivity.class);
        intent.putParcelableArrayListExtra("adapter_data", exerciseArrayList);
        activity.startActivity(intent);
    }
    public static void toAdvicesFeedBackActivity(Activity activity) {
        if (activityNotActive(activity)) return;
        activity.startActivity(new Intent(activity, AdvicesFeedBackActivity.class));
    }


    public static void toUserFollowingActivity(Activity activity) {
        if (activityNotActive(activity)) return;
        activity.startActivity(new Intent(activity, UserFollowingActivity.class));
    }

    /**
     * The userId is passed under user_id for the session screen.
     */
    public static void toHisSessionActivity(Activity activity, String userId) {
        if (activityNotActive(activity)) return;
        Intent intent = new Intent(activity, HisSessionActivity.class);
        intent.putExtra("user_id", userId);
        activity.startActivity(intent);
    }

    public static void toLineActivity(Activity activity) {
        if (activityNotActive(activity)) return;
        activity.startActivity(new Intent(activity, LineActivity.class));
    }

    public static void toMyCollectionActivity(Activity activity) {
        if (activityNotActive(activity)) return;
        activity.startActivity(new Intent(activity, MyCollectionActivity.class));
    }



    public static void toMyLogActivity(Activity activity) {
        if (activityNotActive(activity)) return;
        activity.startActivity(new Intent(activity, MyLogActivity.class));
    }

    /**
     * Users who are not logged in are routed through toLoginActivity, which also posts a
     * LogoutEvent. request_type is forwarded only after the gate passes.
     */
    public static void toMyArticlesActivity(Activity activity, int requestType) {
        if (activityNotActive(activity)) return;
        if (!AppContext.isLogin()) {
            IntentUtil.toLoginActivity(activity);
            return;
        }
        Intent myArticles = new Intent(activity, MyArticlesActivity.class);
        myArticles.putExtra("request_type", requestType);
        activity.startActivity(myArticles);
    }

    /**
     * Same login gate as toMyArticlesActivity, with request_type forwarded to the dynamics list.
     */
    public static void toMyDynamicActivity(Activity activity, int requestType) {
        if (activityNotActive(activity)) return;
        if (!AppContext.isLogin()) {
            IntentUtil.toLoginActivity(activity);
            return;
        }
        Intent intent = new Intent(activity, MyDynamicActivity.class);
        intent.putExtra("request_type", requestType);
        activity.startActivity(intent);
    }

    public static void toMyClinicsActivity(Activity activity) {
        if (activityNotActive(activity)) return;
        activity.startActivity(new Intent(activity, MyClinicsActivity.class));
    }

    /**
     * This overload adds the permission result under rfgip. The no-argument version starts the
     * same screen without it.
     */
    public static void toMyClinicsActivity(Activity activity,ResultForGetInquiryPermissionBean rfgip) {
        if (activityNotActive(activity)) return;
        Intent intent = new Intent(activity, MyClinicsActivity.class);
        intent.putExtra("rfgip",rfgip);
        activity.startActivity(intent);
    }

    public static void toEditProfileActivity(Activity activity) {
        if (activityNotActive(activity)) return;
        activity.startActivity(new Intent(activity, EditProfileActivity.class));
    }

    /**
     * Only adds the liveness check. openMarketForRating does not check the activity itself and
     * would fail on a null one at getPackageName.
     */
    public static void toMarket(Activity activity) {
        if (activityNotActive(activity)) return;

        openMarketForRating(activity);
    }

    public static void toAboutActivity(Activity activity) {
        if (activityNotActive(activity)) return;
        activity.startActivity(new Intent(activity, AboutActivity.class));
    }

    public static void toModifyPasswordOrPhoneActivity(Activity activity, String operateType) {
        if (activityNotActive(activity)) return;
        Intent intent = new Intent(activity, ModifyPasswordOrPhoneNumFirstStepActivity.class);
        intent.putExtra("OPERATE_TYPE", operateType);
        activity.startActivity(intent);
    }

    /**
     * The case id and the permission result are passed as CASE_ID and guide_data.
     */
    public static void toInquiryMessageNewActivity(Activity activity, String caseId,ResultForGetInquiryPermissionBean rfgip) {
        if (activityNotActive(activity)) return;

        Intent intent = new Intent(activity, InquiryMessageNewActivity.class);
        intent.putExtra("CASE_ID", caseId);
        intent.putExtra("guide_data",rfgip);
        activity.startActivity(intent);
    }

    /**
     * Every call posts a LogoutEvent to the default EventBus before the login screen starts. This
     * includes the redirects from toMyArticlesActivity and toMyDynamicActivity.
     */
    public static void toLoginActivity(Activity activity) {
        if (activityNotActive(activity)) return;
        EventBus.getDefault().post(new LogoutEvent());
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    /**
     * Unlike the one-argument overload, this one posts no LogoutEvent and delivers the login
     * result under requestCode.
     */
    public static void toLoginActivity(Activity activity,int requestCode) {
        if (activityNotActive(activity)) return;
        activity.startActivityForResult(new Intent(activity, LoginActivity.class),requestCode);
    }

    public static void toSetWordsPointsActivity(Activity activity) {
        if (activityNotActive(activity)) return;

        activity.startActivity(new Intent(activity, SetWordsPointsActivity.class));
    }

    public static void toCaseHallActivity(Activity activity) {
        if (activityNotActive(activity)) return;

        activity.startActivity(new Intent(activity, CaseHallActivity.class));
    }


    /**
     * Some parameters are renamed on the way: doctor_level goes under productId, servicePrice
     * under service_price, and userId under id. The result returns under request code 100.
     */
    public static void toPayCaseActivity(Activity activity, String titleStr, String detaiDesStr, String payType, String doctor_level,String totelFee,String servicePrice,String userId,String doctor_level_selected) {
        if (activityNotActive(activity)) return;
        Intent intent = new Intent(activity, PayCaseActivity.class);
        intent.putExtra("payType", payType);
        intent.putExtra("titleStr", titleStr);
        intent.putExtra("detaiDesStr", detaiDesStr);
        intent.putExtra("productId", doctor_level);
        intent.putExtra("totelFee",totelFee);
        intent.putExtra("service_price",servicePrice);
        intent.putExtra("id",userId);
        intent.putExtra("doctor_level_selected",doctor_level_selected);
        activity.startActivityForResult(intent, 100);
    }

    /**
     * Builds the home tab intent and either starts it or hands it back as a result. For example,
     * isInternal 1 calls setResult(334, intent) and starts nothing, while 0 or a negative value
     * starts the home screen.
     */
    public static void toMainActivity(Activity activity, int isInternal) {
        if (activityNotActive(activity)) return;
        Intent intent = new Intent(activity, HomeTabActivity.class);
        // Only when called from the splash screen are the push fields copied from its launch
        // intent, with defaults false, 0 and null when they are absent. Other callers send none of
        // these extras.
        if (activity instanceof SplashActivity) {
            intent.putExtra("push_msg", activity.getIntent().getBooleanExtra("push_msg", false));
            intent.putExtra("type", activity.getIntent().getIntExtra("type", 0));
            intent.putExtra("dynamic_id", activity.getIntent().getStringExtra("dynamic_id"));
        }
        if (isInternal > 0) {
            // setResult only records the reply. The result reaches the previous screen once this
            // activity finishes, which this method does not do.
            activity.setResult(334,intent);
        } else {
            activity.startActivity(intent);
        }


    }
    /**
     * The HealthInfo key user_info_and_health and the origin key are the same ones used by
     * toHealthInfoActivity and toEditUserInfoActivity, so these screens can pass the same bundle
     * along.
     */
    public static void toHealthManagerPromptActivity(Activity activity, HealthInfo healthInfo,String fromActivity) {
        if (activityNotActive(activity)) return;
        Intent intent = new Intent(activity, HealthManagerPromptActivity.class);
        intent.putExtra("user_info_and_health", healthInfo);
        intent.putExtra("activity_from_healthmanagerpromptactivity", fromActivity);
        activity.startActivity(intent);
    }


    public static void toGuideActivity(Activity activity) {
        if (activityNotActive(activity)) return;
        activity.startActivity(new Intent(activity, GuideActivity.class));
    }

    public static void toRegisterActivity(Activity activity) {
        if (activityNotActive(activity)) return;
        activity.startActivity(new Intent(activity, RegisterActivity.class));

    }

    /**
     * The drug list is passed as parcelables and the two unit lists as string lists, under three
     * separate keys.
     */
    public static void toDrugListActivity(Activity activity, ArrayList<DrugInfo> drugInfoArrayList, ArrayList<String> doseUnitArrayList, ArrayList<String> priceUnitArrayList){
        if(activityNotActive(activity)) return;
        Intent intent = new Intent(activity, DrugListActivity.class);
        intent.putParcelableArrayListExtra("drug_info_list",drugInfoArrayList);
        intent.putStringArrayListExtra("dose_unit_list",doseUnitArrayList);
        intent.putStringArrayListExtra("price_unit_list",priceUnitArrayList);
        activity.startActivity(intent);
    }

    /**
     * The instrument list and its time units are passed under upper-case keys, unlike the drug
     * screen's lower-case ones.
     */
    public static void toInstrumentListActivity(Activity activity,ArrayList<InstrumentInfo> instrumentInfoArrayList,ArrayList<String> timeUnitStringArrayList) {

        if(activityNotActive(activity)) return;
        Intent intent = new Intent(activity, InstrumentListActivity.class);
        intent.putParcelableArrayListExtra("INSTRUMENT_INFO_LIST",instrumentInfoArrayList);
        intent.putStringArrayListExtra("TIME_UNIT_LIST",timeUnitStringArrayList);
        activity.startActivity(intent);

    }

    public static void toHealthPlanActivity(Activity activity,HealthInfo healthInfo) {
        if(activityNotActive(activity)) return;
        Intent intent = new Intent(activity, HealthPlanActivity.class);
        intent.putExtra("user_info_and_health",healthInfo);
        activity.startActivity(intent);
    }

    public static void toHealthInfoActivity(Activity activity,HealthInfo healthInfo,String fromActivity){
        if(activityNotActive(activity)) return;
        Intent intent = new Intent(activity, HealthInfoActivity.class);
        intent.putExtra("user_info_and_health",healthInfo);
        intent.putExtra("activity_from_healthmanagerpromptactivity", fromActivity);
        activity.startActivity(intent);
    }

    public static void toEditUserInfoActivity(Activity activity,HealthInfo healthInfo,String fromActivity) {
        if(activityNotActive(activity)) return;
        Intent intent = new Intent(activity, EditUserInfoActivity.class);
        intent.putExtra("user_info_and_health",healthInfo);
        intent.putExtra("activity_from_healthmanagerpromptactivity", fromActivity);
        activity.startActivity(intent);

    }

    /**
     * An activity counts as not active when it is null or isDestroyed returns true. A finishing
     * but not yet destroyed activity still passes.
     */
    private static boolean activityNotActive(Activity activity) {
        return activity == null || activity.isDestroyed();
    }


    public static void toChatWithServiceActivity(Activity activity) {
        if (activityNotActive(activity)) return;
        activity.startActivity(new Intent(activity, ChatWithServiceActivity.class));
    }


    public static void toChatWithServiceListActivity(Activity activity) {
        if (activityNotActive(activity)) return;
        activity.startActivity(new Intent(activity, ServiceListActivity.class));
    }

    /**
     * Returns silently when TextUtil.isNull reports the stored user info bean or its UserMeta.
     * Otherwise it opens the customer video screen, whose helper performs the liveness check that
     * this method skips.
     */
    public static void toCustomizedActivity(Activity activity) {
        UserInfoBean userInfoBean = AppContext.getPreferences().getUserInfoBean();
        if(TextUtil.isNull(userInfoBean)){
            return;
        }
        UserMeta user_meta = userInfoBean.getUserMeta();
        if(TextUtil.isNull(user_meta)){
            return;
        }
        user_meta.getTitle();
        toCustomerVideoActivity(activity);

    }

    /**
     * The result comes back under the caller's requestCode.
     */
    public static void toManageVideosActivity(Activity activity, int requestCode) {
        if (activityNotActive(activity)) return;
        activity.startActivityForResult(new Intent(activity, ManageVideosActivity.class), requestCode);
    }


    /**
     * 调起所有应用市场去评论，适配主流手机应用市场（华为、小米、OPPO、VIVO、荣耀）
     *
     * @param activity 当前页面的Activity
     */
    public static void openMarketForRating(Activity activity) {
        // The package name is used in every store link, including the final generic and web
        // fallbacks.
        String pkgName = activity.getPackageName();
        // Locale.ROOT keeps lowercasing independent of the device language. Matching uses
        // contains, so a value such as "HUAWEI" becomes "huawei" and selects the first branch
        // below.
        String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.ROOT);

        String marketUrl = "";
        Uri uri;
        String marketPkgName = "";

        // Each branch that has a comment helper tries it first and returns on success. Otherwise
        // the branch only prepares uri and marketPkgName for the explicit details attempt after
        // the chain. Branches are tested in order, so a string containing both "huawei" and
        // "honor" takes the first one.
        if (manufacturer.contains("huawei")) {
            if (openHuaweiMarketDetails(activity, pkgName)) {
                return;
            }
            marketUrl = "appmarket://details?id=" + pkgName;
            uri = Uri.parse(marketUrl);
            marketPkgName = huaweiMarketPackageName;
        } else if (manufacturer.contains("honor")) {
            // openHonorMarketDetails already retries with the huawei detail action before
            // reporting failure. Only when both fail does the appmarket details link go to the
            // honor store package.
            if (openHonorMarketDetails(activity, pkgName)) return;
            marketUrl = "appmarket://details?id=" + pkgName;
            uri = Uri.parse(marketUrl);
            marketPkgName = honorMarketPackageName;
        } else if (manufacturer.contains("xiaomi") || manufacturer.contains("redmi")) {
            // For store versions above MAXOLDCOMMENT the helper returns false at once, so newer
            // stores land on this detailmini link instead of the comments page.
            if (openXiaomiMarketDetails(activity, pkgName)) return;
            marketUrl = "mimarket://details/detailmini?id=" + pkgName;
            uri = Uri.parse(marketUrl);
            Log.d("应用市场", String.format("使用小米专用市场:%s", marketUrl));
            marketPkgName = XIAOMIMARKETPKGNAME;
        } else if (manufacturer.contains("oppo") || manufacturer.contains("oneplus") || manufacturer.contains("realme")) {
            //oppo  oneplus  realme
            if (openOppoMarketDetails(activity, pkgName)) {
                return;
            }
            // Reached when neither the HEYTAP nor the OPPO store accepted the comment deep link.
            marketUrl = "oppomarket://details?packagename=" + pkgName;
            uri = Uri.parse(marketUrl);
            // On API 29 and above the explicit target is PKG_MK_HEYTAP, and below it is
            // PKG_MK_OPPO.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                marketPkgName = PKG_MK_HEYTAP;
            } else {
                marketPkgName = PKG_MK_OPPO;
            }
        } else if (manufacturer.contains("vivo")) {
            //vivo手机
            if (openVivoMarketDetails(activity, pkgName)) {
                return;
            }
            marketUrl = "vivomarket://details?id=" + pkgName;
            uri = Uri.parse(marketUrl);
            marketPkgName = PKG_MK_VIVO;
        } else if (manufacturer.contains("samsung")) {
            // The samsung and meizu branches, like the default one, have no comment helper and go
            // straight to the explicit details link.
            marketUrl = "samsungapps://ProductDetail/" + pkgName;
            uri = Uri.parse(marketUrl);
            marketPkgName = "com.sec.android.app.samsungapps";
        } else if (manufacturer.contains("meizu")) {
            marketUrl = "mstore://details?id=" + pkgName;
            uri = Uri.parse(marketUrl);
            marketPkgName = "com.meizu.mstore";
        } else {
            // 默认使用 Google Play
            marketUrl = "market://details?id=" + pkgName;
            // Any manufacturer not matched above targets the Play Store package.
            uri = Uri.parse(marketUrl);
            marketPkgName = "com.android.vending";
        }

        // 显式指定应用市场
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
        // With an explicit package, resolveActivity returns null when that store is not installed,
        // so startIntent returns false and the generic attempt runs.
        marketIntent.setPackage(marketPkgName);
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


        // 应用市场启动
        Log.d("应用市场", String.format("使用专用市场链接:%s", marketUrl));
        // commentSuccess records whether any attempt started, and each fallback below runs only
        // while it is still false.
        boolean commentSuccess = startIntent(activity, marketIntent);

        // 通用市场（仅在专用市场不存在时触发）
        if (!commentSuccess) {
            // This intent has no package set, so any installed app that handles market: links may
            // open it, possibly through a chooser.
            String commonUrl = "market://details?id=" + pkgName;
            Uri commonUri = Uri.parse(commonUrl);
            Log.d("应用市场", String.format("使用通用市场链接:%s", commonUrl));
            commentSuccess = startIntent(activity, new Intent(Intent.ACTION_VIEW, commonUri));
        }

        // 网页市场（最后兜底）
        if (!commentSuccess) {
            // Last resort: a store web page opened in whatever handles the URL, usually a browser.
            String webUrl = getWebUrlByManufacturer(manufacturer, pkgName);
            Log.d("应用市场", String.format("使用网站市场链接%s", webUrl));
            uri = Uri.parse(webUrl);
            Intent commonBrowserIntent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                // The resolve check shows the first toast when nothing can open the URL.
                // Exceptions thrown by startActivity show the second one instead of crashing.
                if (commonBrowserIntent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(commonBrowserIntent);
                } else {
                    Toast.makeText(activity, "无法打开应用商店", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                Toast.makeText(activity, "无法打开网页应用商店", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 启动 Intent
     *
     * @param activity 当前页面的Activity
     * @param intent   启动的 Intent
     */
    private static boolean startIntent(Activity activity, Intent intent) {
        // resolveActivity is checked first so a missing handler gives false instead of an
        // ActivityNotFoundException. Exceptions from the resolve or the start, such as a
        // SecurityException, are logged and also give false.
        try {
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("应用市场", "startIntent启动intent失败:" + e.toString());
        }
        return false;
    }

    /**
     * 如所有应用市场和常规市场都不存在使用浏览器跳转到应用商店网址
     *
     * @param maker   当前手机制造商
     * @param pkgName 当前应用包名
     */
    private static String getWebUrlByManufacturer(String maker, String pkgName) {
        // Matches the same lowercased manufacturer string as openMarketForRating. There are no
        // branches for "honor", "redmi" or "oppo", so those devices get the Play Store URL. The
        // vivo URL uses a fixed app id and ignores pkgName.
        if (maker.contains("xiaomi")) {
            return "https://app.mi.com/details?id=" + pkgName;
        } else if (maker.contains("huawei")) {
            return "https://appgallery.cloud.huawei.com/appDetail?pkgName=" + pkgName;
        } else if (maker.contains("vivo")) {
            return "https://h5coml.vivo.com.cn/h5coml/appdetail_h5/browser_v2/index.html?appId=431389";
        } else if (maker.contains("samsung")) {
            return "https://apps.samsung.com/appquery/appDetail.as?appId=" + pkgName;
        } else if (maker.contains("meizu")) {
            return "https://app.meizu.com/apps/public/detail?package_name=" + pkgName;
        } else {
            return "https://play.google.com/store/apps/details?id=" + pkgName;
        }
    }


    /**
     * 跳转华为商店APP
     *
     * @param activity    当前页面的Activity
     * @param packageName 当前应用包名
     */
    public static boolean openHuaweiMarketDetails(Activity activity, String packageName) {
        // Uses a custom action with the package as an extra rather than a URI. There is no resolve
        // check, so a missing store surfaces as an exception from startActivity and the method
        // returns false.
        try {
            Intent intent = new Intent("com.huawei.appmarket.intent.action.AppDetail");
            intent.putExtra("APP_PACKAGENAME", packageName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage(huaweiMarketPackageName);
            activity.startActivity(intent);
            Log.d("应用市场", "打开华为专有市场成功！");
            return true;
        } catch (Exception exception) {
            exception.printStackTrace();
            Log.d("应用市场", "打开华为专有市场出错:" + exception.toString());
            return false;
        }
    }


    /**
     * Reads the version of honorMarketPackageName. It returns 0 below API 28 or when the lookup
     * throws, for example when the store is not installed. A result of 0 never reaches
     * honorMarketCommentVersionCode, so the caller uses the older details link.
     */
    public static long getHonorMarketVersionCode(Context context, String packageName) {
        long result = 0;
        try {
            // getLongVersionCode exists only from API 28, hence the SDK guard.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {//长版本号VersionCode的SDK要求不低于安卓9.0
                Log.d("应用市场", String.format("荣耀SDK版本号:%d,长版本号需要的SDK版本为%d", Build.VERSION.SDK_INT, Build.VERSION_CODES.P));
                result = context.getPackageManager().getPackageInfo(honorMarketPackageName, 0).getLongVersionCode();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("应用市场", String.format("荣耀市场版本号出错:%s", e.toString()));
        }
        Log.d("应用市场", String.format("荣耀市场版本号VersionCode=%d", result));
        return result;
    }

    /**
     * 跳转荣耀商店APP，失败时尝试华为市场
     *
     * @param activity    当前页面的Activity
     * @param packageName 当前应用包名
     */
    public static boolean openHonorMarketDetails(Activity activity, String packageName) {
        Intent intent = new Intent();
        try {
            Log.d("应用市场", "packageName=" + packageName);
            String honorMarketUrl;
            if (getHonorMarketVersionCode(activity, honorMarketPackageName) >= honorMarketCommentVersionCode) {
                honorMarketUrl = "market://comment?id=" + packageName;
            } else {
                honorMarketUrl = "honormarket://details?id=" + packageName;
            }
            Log.d("应用市场", "使用荣耀应用市场跳转链接:" + honorMarketUrl);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(honorMarketUrl));
            intent.setPackage(honorMarketPackageName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            boolean result = startIntent(activity, intent);
            if (!result) {
                return openHuaweiMarketDetails(activity, packageName);
            }
            return true;
        } catch (Exception exception) {
            exception.printStackTrace();
            Log.d("应用市场", "打开荣耀专用应用市场出错：" + exception.toString() + "，尝试打开华为市场");
            try {
                return openHuaweiMarketDetails(activity, packageName);
            } catch (Exception e) {
                exception.printStackTrace();
                Log.d("应用市场", "老版本荣耀打开华为应用专用市场出错：" + e.toString());
            }
        }
        // Reached only when the fallback in the catch block also throws, since every other path
        // returns earlier.
        return false;
    }

    /**
     * 跳转小米市场APP
     * 适配旧版本小米手机应用市场
     *
     * @param activity    当前页面的Activity
     * @param packageName 当前应用包名
     */
    public static boolean openXiaomiMarketDetails(Activity activity, String packageName) {
        // Only stores with a version at or below MAXOLDCOMMENT get the comments link. When the
        // store is missing, getVersionCode returns 0, which is not above the limit, so the intent
        // is built and startIntent finds no handler and returns false.
        try {
            long curVerson = getVersionCode(activity, XIAOMIMARKETPKGNAME);
            if (curVerson > MAXOLDCOMMENT) {//MAXOLDCOMMENT：当前所知最大旧版本详情页的应用市场版本
                Log.d("应用市场", String.format("当前所知最大旧版本详情页的应用市场版本为:%d", MAXOLDCOMMENT));
                return false;
            }

            String miuiUrl = "mimarket://comments?id=" + packageName;
            Uri uri = Uri.parse(miuiUrl);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            goToMarket.addCategory(Intent.CATEGORY_BROWSABLE);
            goToMarket.setPackage(XIAOMIMARKETPKGNAME);
            Log.d("应用市场", "使用旧版本详情页:" + miuiUrl);
            return startIntent(activity, goToMarket);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }

    /**
     * Tries the HEYTAP package first, then OPPO, and each must be at least SUPPORT_MK_VERSION. For
     * example, with HEYTAP absent (0) and OPPO at 90000, the OPPO store gets the deep link.
     * jumpApp's result is returned directly, so a failed HEYTAP start does not fall back to OPPO.
     */
    public static boolean openOppoMarketDetails(Activity activity, String packageName) {
        try {
            String oppoMarketUrl = COMMENT_DEEPLINK_PREFIX + packageName;
            long version = getVersionCode(activity, PKG_MK_HEYTAP);
            if (version >= SUPPORT_MK_VERSION) {
                Log.d("应用市场", String.format("使用市场%s,跳转的目标URL:%s", PKG_MK_HEYTAP, oppoMarketUrl));
                return jumpApp(activity, Uri.parse(oppoMarketUrl), PKG_MK_HEYTAP);
            }

            version = getVersionCode(activity, PKG_MK_OPPO);
            if (version >= SUPPORT_MK_VERSION) {
                Log.d("应用市场", String.format("使用市场%s,跳转的目标URL:%s", PKG_MK_OPPO, oppoMarketUrl));
                return jumpApp(activity, Uri.parse(oppoMarketUrl), PKG_MK_OPPO);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            Log.d("应用市场", String.format("跳转市场出错:%s", exception.toString()));
        }

        // Returns false when neither store meets the version limit or a lookup throws, which lets
        // the caller use the oppomarket details link.
        return false;
    }

    /**
     * 获取VersionCode
     *
     * @param packageName 应用商店安装包
     */
    private static long getVersionCode(Activity activity, String packageName) {
        // Returns 0 when the package is not installed. Only NameNotFoundException is caught here,
        // so any other exception reaches the caller's own catch block.
        long versionCode = 0;
        try {
            Log.d("应用市场", String.format("应用市场包名=%s,应用市场所在安卓SDK版本号:%d,长版本号需要的安卓SDK版本为%d", packageName, Build.VERSION.SDK_INT, Build.VERSION_CODES.P));
            PackageManager packageManager = activity.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            if (packageInfo != null) {
                // From API 28 the long version code is read. Below that the deprecated int
                // versionCode field is the only one available.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {//长版本号VersionCode的SDK要求不低于安卓9.0
                    versionCode = packageInfo.getLongVersionCode();
                } else {
                    versionCode = packageInfo.versionCode;
                }
            }
        } catch (PackageManager.NameNotFoundException exception) {
            Log.d("应用市场", String.format("获取市场版本号出错:%s", exception.toString()));
        }

        Log.d("应用市场", String.format("应用市场版本号VersionCode=%d", versionCode));
        return versionCode;
    }

    /**
     * 显式指定应用市场跳转
     *
     * @param activity   当前页面的Activity
     * @param originUri  跳转的目标Uri
     * @param marketName 应用市场包名
     */

    private static boolean jumpApp(Activity activity, Uri originUri, String marketName) {
        // Starts without a resolve check, so a store that cannot handle the URI shows up as an
        // exception, which is logged and returned as false.
        try {
            Log.d("应用市场", String.format("应用市场为%s,使用Uri原始字符串:%s", marketName, originUri.toString()));
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setPackage(marketName);
            intent.setData(originUri);
            activity.startActivity(intent);
            return true;
        } catch (Exception exception) {
            exception.printStackTrace();
            Log.d("应用市场", String.format("跳转市场%s出错:%s", marketName, exception.toString()));
        }
        return false;
    }

    /**
     * 跳转vivo商店详情页进行评论
     *
     * @param activity    当前页面的Activity
     * @param packageName 当前应用包名
     */
    public static boolean openVivoMarketDetails(Activity activity, String packageName) {
        // A store version below SUPPORT_VC_VERSION, including 0 when it is not installed, returns
        // false without starting anything. At or above it, a market: link carrying
        // th_name=need_comment is sent explicitly to PKG_MK_VIVO. Any exception from startActivity
        // also gives false.
        try {
            long version = getVersionCode(activity, PKG_MK_VIVO);
            if (version >= SUPPORT_VC_VERSION) {//SUPPORT_VC_VERSION：版本支持
                String vivoMarketUrl = "market://details?id=" + packageName + "&th_name=need_comment";
                Uri uri = Uri.parse(vivoMarketUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage(PKG_MK_VIVO);
                activity.startActivity(intent);
                return true;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }


}

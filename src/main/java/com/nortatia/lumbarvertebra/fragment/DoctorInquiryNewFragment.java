/*
 * Shows a doctor's diagnosis of one medical case, either as an editable form or, when the
 * isJustShow argument is set, as read-only text with ratings. In edit mode loadData restores a
 * per-case draft from preferences or fetches the diagnosis from the server, and setData builds the
 * image grid, one input item per description question, and two-per-row rows of recovery videos and
 * symptom tags. Text edits, tag taps and image marks returned from DrawAct post messages to a
 * main-looper handler that runs checkData in draft mode, which stores the form in preferences
 * under the case id. Submitting runs checkData in strict mode, posts newly marked images on the
 * EventBus when there are any and waits for an upload state event, then posts the whole
 * diagnosisInfo to the server, after which the draft is removed and the activity finishes.
 */
package com.nortatia.lumbarvertebra.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.ServiceForInquiry;
import com.nortatia.lumbarvertebra.activity.AddNormalModelActivity;
import com.nortatia.lumbarvertebra.activity.DoctorInquiryNewActivity;
import com.nortatia.lumbarvertebra.activity.EvaluateDetailActivity;
import com.nortatia.lumbarvertebra.activity.HisSessionActivity;
import com.nortatia.lumbarvertebra.activity.InquiryJudgeActivity;
import com.nortatia.lumbarvertebra.activity.ModelListActivity;
import com.nortatia.lumbarvertebra.activity.SearchActivity;
import com.nortatia.lumbarvertebra.activity.TrainingProgramActivity;
import com.nortatia.lumbarvertebra.activity.base.BaseActivity;
import com.nortatia.lumbarvertebra.adapter.DoctorInquiryImgAdapter;
import com.nortatia.lumbarvertebra.common.EnumData;
import com.nortatia.lumbarvertebra.fragment.base.BaseFragment;
import com.nortatia.lumbarvertebra.javabean.ArticleMarkBean;
import com.nortatia.lumbarvertebra.javabean.Case2Detail;
import com.nortatia.lumbarvertebra.javabean.CourseBean;
import com.nortatia.lumbarvertebra.javabean.Description_info;
import com.nortatia.lumbarvertebra.javabean.DiagnosisInfo;
import com.nortatia.lumbarvertebra.javabean.EventSendArticleToInquiryDoctor;
import com.nortatia.lumbarvertebra.javabean.MediaPack;
import com.nortatia.lumbarvertebra.javabean.Media_ct_info;
import com.nortatia.lumbarvertebra.javabean.MedicalCaseBean;
import com.nortatia.lumbarvertebra.javabean.PostMedicalCaseBean;
import com.nortatia.lumbarvertebra.javabean.Reconvery_list;
import com.nortatia.lumbarvertebra.javabean.SaveDoctorInquiryBean;
import com.nortatia.lumbarvertebra.javabean.TagBean;
import com.nortatia.lumbarvertebra.javabean.UserMeta;
import com.nortatia.lumbarvertebra.javabean.eventbean.DrawActPositionBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventSendSearchToChat;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventUploadInquriyInfoBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventUploadStateBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ContentListWrapper;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetMedicalCaseById;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetRecipeByCaseBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBeanForPost;
import com.nortatia.lumbarvertebra.javabean.resultbean.TempletInfo;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.DensityUtil;
import com.nortatia.lumbarvertebra.utils.GlideUtils;
import com.nortatia.lumbarvertebra.utils.InputMethodUtils;
import com.nortatia.lumbarvertebra.utils.MyLogUtils;
import com.nortatia.lumbarvertebra.utils.ScreenUtils;
import com.nortatia.lumbarvertebra.utils.StreamUtils;
import com.nortatia.lumbarvertebra.utils.ToastUtils;
import com.nortatia.lumbarvertebra.utils.UserHelper;
import com.nortatia.lumbarvertebra.views.camera.DrawAct;
import com.nortatia.lumbarvertebra.views.camera.RectPath;
import com.nortatia.lumbarvertebra.views.rvhelper.MultiItemTypeAdapter;
import com.zhy.http.okhttp.OkHttpUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar;

import okhttp3.Call;

import org.apmem.tools.layouts.FlowLayout;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DoctorInquiryNewFragment extends BaseFragment {

    private View id_divide01;
    private RelativeLayout mId_rl_avatar;
    private RelativeLayout mId_rl_judge;
    private CircleImageView mId_user_avatar;//头像
    private TextView mId_nick_name;//昵称
    private TextView id_tv_see_evaluate;//查看反馈
    private TextView id_tv_sex_age;//性 年龄
    private TextView id_tv_tip;//提示
    private AppCompatRatingBar id_ratingbar;//评分
    private TextView mId_tv_replycount_pracount;//点赞数
    private LinearLayout id_ll_judge;//已评价
    RecyclerView mImgRecyclerView;//图片
    private LinearLayout mId_ll_inquiry_tag;//推荐标签
    private LinearLayout id_ll_tag_container;
    private LinearLayout id_ll_show_item;
    private RelativeLayout id_rl_user;
    private LinearLayout id_ll_item;
    private LinearLayout mId_ll_inquiry_video;//推荐视频
    private Button mId_submit;

    private ImageView mId_add_new_input;
    private FlowLayout mId_fl_case_tag;
    private FlowLayout mId_fl_course;
    private LinearLayout mId_ll_input_container;
    private LinearLayout mId_ll_medical;
    private LinearLayout mId_ll_shoushu;
    private LinearLayout mId_ll_tool;
    private CheckBox mId_medical_checkbox_no;
    private CheckBox mId_medical_checkbox_yes;
    private CheckBox mId_tool_checkbox_no;
    private CheckBox mId_tool_checkbox_yes;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    /**
     * Flat image list laid out in groups of five for a four-column grid: each group starts with an
     * empty header slot followed by four image slots, in the order total, horizontal, sagittal,
     * coronal. CaseImgAdapter treats positions 0, 5, 10 and 15 as titles, so anything that inserts
     * or removes entries must keep that stride.
     */
    private ArrayList<MediaPack> mImgDatas;
    /**
     * Created afresh whenever a grid layout manager is built; onEventDrawActPositionBean calls
     * notifyDataSetChanged on it, so it must exist before the first marked image comes back.
     */
    private CaseImgAdapter mCaseImgAdapter;//影像资料
    private RecyclerView mRecyclerView;

    /**
     * Image list restored from a saved draft; setData falls back to it when mImgDatas is empty, so
     * draft images win over the server's media lists.
     */
    private ArrayList<MediaPack> mLocalImgDatas;//影像资料
    private CourseBean mCourseBean;//推荐课程
    private TagBean mTagBean;//推荐标签
    /**
     * Filled by getRecipeByCase and passed as the first argument of diagnosisMedicalCase.
     */
    private List<String> mRecipeList;//医生建议
    /**
     * Images returned by getRecipeByCase; their android_mark_params JSON is parsed into rect paths
     * before they are appended to mStartList.
     */
    private List<MediaPack> mPatientImgList;//标注图片，可能为空
    private DoctorInquiryImgAdapter mInquiryImgAdapter;
    /**
     * Images re-marked in DrawAct during this session; a non-empty list makes submitData upload
     * them before posting the diagnosis. Entries are de-duplicated by their "other" path, so
     * re-marking one image twice keeps only the latest pack.
     */
    private List<MediaPack> mAddList;
    /**
     * Images known before editing; an entry is removed when DrawAct returns a new version at the
     * same index, and the rest go to the uploader inside PostMedicalCaseBean.
     */
    private List<MediaPack> mStartList;
    /**
     * Replaced images whose origin contains "mPic"; handed to the uploader with mStartList.
     */
    private List<MediaPack> mDeleteList;
    /**
     * Names of chosen symptom tags. The same list object is stored on each tag view under
     * view_tag_id1, so onVideoClickListener edits it in place.
     */
    private ArrayList<String> mTagSelected;
    /**
     * Names of chosen recovery videos; shared with the row views exactly like mTagSelected, and
     * checkData maps it back onto diagnosisInfo.reconvery_list.
     */
    private ArrayList<String> mVideoSelected;
    /**
     * Rebuilt by every checkData call from the question items on screen, in item order;
     * diagnosisMedicalCase serialises whatever the last call left here.
     */
    ArrayList<Description_info> description_infos;
    InputMethodManager im;
    private TextWatcher inputTextWatcher;

    /**
     * Read from the arguments in loadData; true switches every builder to read-only views and
     * makes DrawAct open in view mode.
     */
    boolean isJustShow = false;
    private EditText mCurrentLongClickEt;
    private Toast mToast;
    /**
     * The diagnosis being edited or shown; checkData writes selection flags and branch lists into
     * it, and diagnosisMedicalCase sends its symptom, recovery and media lists.
     */
    DiagnosisInfo diagnosisInfo;
    /**
     * Bound to the main looper in loadData and only in edit mode, so every "handler != null" check
     * makes autosave a no-op in display mode and after onDestroy.
     */
    Handler handler = null;
    HandlerThread handlerThread = null;

    private Intent mServiceIntent;
    /**
     * Start of a quiet period: the text watcher ignores typed '#' until 5000 ms have passed since
     * this time, which stops programmatic setText calls while items are built from opening the
     * search screen.
     */
    private long mStartTime;
    /**
     * Grid position last reported back from DrawAct; it indexes mImgDatas and, for removal,
     * mStartList.
     */
    private int mImgPosition = -1;
    /**
     * The first child of the image-mark container, kept across refreshMarkContainer rebuilds so
     * the typed text in item 1 survives.
     */
    View mFirstEditText = null;
    /**
     * Set only after the server accepts the diagnosis, so onDestroy skips writing a draft that was
     * just removed.
     */
    boolean isInquirySuccess = false;
    /**
     * When true, checkData skips every validation toast and early return and stores the result as
     * a draft; callers set it just around the call.
     */
    boolean isSaveForLeave = false;
    /**
     * Rebuilt by checkData with the symptom entries whose names matched a chosen tag.
     */
    ArrayList<Reconvery_list> mTagBeanChoosedList;
    ArrayList<Reconvery_list> mVideoBeanChoosedList;
    /**
     * Selected videos in display mode; onVideoChoosedClickListener looks up course ids in it by
     * name.
     */
    private ArrayList<Reconvery_list> mVideoChoosedList;
    ResultForGetRecipeByCaseBean resultForGetRecipeByCaseBean;

    /**
     * Fills the patient header; the avatar's tag holds the UserMeta so the click handler can tell
     * whether a user was bound.
     */
    public void setUserInfo(final UserMeta userMeta) {
        UserHelper.setUserAvatar(this, userMeta.getId(), userMeta.getImageThumb(), userMeta.getSex(), mId_user_avatar);
        mId_user_avatar.setTag(userMeta);
        mId_nick_name.setText(userMeta.getNickname());
        // The parentheses travel inside the two format arguments, so with a sex string S and age
        // 30 the arguments are "(S" and "30)" and the resource pattern decides what sits between
        // them.
        id_tv_sex_age.setText(String.format(getResources().getString(R.string.desease_info), "(" + EnumData.Sex.getSexStr(EnumData.Sex.getSexByValue(userMeta.getSex())), userMeta.getAge() + ")"));
        mId_user_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() == null) {
                    ToastUtils.shortToast("未获取到用户id");
                    return;
                }
                // Opens the session history of this patient using the id captured when the
                // listener was set.
                HisSessionActivity.newInstance(getActivity(), userMeta.getId());
            }
        });
    }

    /**
     * Records the edit text that last gained focus as the target for dictated text and keeps the
     * button that started dictation; mFocusEditText is only set through onFocusChangeListener, so
     * it may still be null here.
     */
    public void onListenWriteClick(TextView id_txt_listen_write) {
        this.mResultText = mFocusEditText;
        this.mId_speech = id_txt_listen_write;
    }

    /**
     * Used when the patient is known: the UserMeta is stored under "user_meta" and loadData keeps
     * it in userMeta1 for the header shown after the fetch.
     */
    public static DoctorInquiryNewFragment newInstance(boolean isJustShow, DiagnosisInfo diagnosisInfo, UserMeta userMeta) {
        DoctorInquiryNewFragment fragment = new DoctorInquiryNewFragment();
        Bundle args = new Bundle();
        args.putBoolean("isJustShow", isJustShow);
        args.putParcelable("inquiry2Info", diagnosisInfo);
        args.putParcelable("user_meta", userMeta);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Used when only the case id is known; loadData reads "CASE_ID" from the arguments only if the
     * activity intent carries none.
     */
    public static DoctorInquiryNewFragment newInstance(boolean isJustShow, DiagnosisInfo diagnosisInfo, String case_id) {
        DoctorInquiryNewFragment fragment = new DoctorInquiryNewFragment();
        Bundle args = new Bundle();
        args.putBoolean("isJustShow", isJustShow);
        args.putParcelable("inquiry2Info", diagnosisInfo);
        args.putString("CASE_ID", case_id);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Last edit text that gained focus; hideInputMethod and onListenWriteClick use it.
     */
    EditText mFocusEditText;

    /**
     * Swaps the submit button's label between the input text and the next-step label as the soft
     * keyboard opens and closes.
     */
    public OnKeyBoardListener onKeyBoardListener;

    /**
     * Gives the input a white background and 12dp margins on all sides inside a full-width
     * LinearLayout row; the layout params replace any the view had.
     */
    public void changeStyleOfInput(EditText input_edit) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        input_edit.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
        layoutParams.setMargins(DensityUtil.dp2px(getActivity(), 12), DensityUtil.dp2px(getActivity(), 12), DensityUtil.dp2px(getActivity(), 12), DensityUtil.dp2px(getActivity(), 12));
        input_edit.setLayoutParams(layoutParams);
    }

    ViewGroup mainLayout;
    /**
     * Returned by the keyboard library; whoever owns this fragment must call unregister on it,
     * since nothing here does.
     */
    public Unregistrar unregistrar;

    /**
     * findView runs here so every bound view exists before onViewCreated wires listeners;
     * mainLayout keeps the inflated root.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_doctor_inquiry_new, container, false);
        findView(view);
        mainLayout = (ViewGroup) view;
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setListener must run before loadData: loadData reaches setData and generateInputItem,
        // which attach inputTextWatcher, onKeyListener and onEtLongClick to each new input, and
        // those are still null until setListener creates them.
        setListener();
        loadData();
        onKeyBoardListener = new OnKeyBoardListener() {
            @Override
            public void onKeyBoardHidden() {
                MyLogUtils.v("onKeyBoardHidden");
                mId_submit.setText("下一步");
            }

            @Override
            public void onKeyBoardShow() {
                MyLogUtils.v("onKeyBoardShow");
                mId_submit.setText(getResources().getString(R.string.text_input_text));
            }
        };
        unregistrar = KeyboardVisibilityEvent.registerEventListener(getActivity(), new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                // Visibility changes that AppContext.isClickTooFast() rejects are dropped, so a
                // rapid open-close pair can leave the label showing the earlier state.
                if (AppContext.isClickTooFast()) {
                    return;
                }
                if (isOpen) {
                    if (onKeyBoardListener != null) {
                        //软键盘打开
                        onKeyBoardListener.onKeyBoardShow();
                    }
                } else {
                    if (onKeyBoardListener != null) {
                        //软键盘关闭
                        onKeyBoardListener.onKeyBoardHidden();
                    }
                }
            }
        });
    }

    GridLayoutManager gridLayoutManager;

    /**
     * Builds mImgDatas from the four view lists and installs a fresh grid; used by display mode
     * and by setData when neither current nor draft images exist.
     */
    public void setImgRecyclerViewData(ArrayList<MediaPack> media_ct_list,
                                       ArrayList<MediaPack> horizontal_image_list,
                                       ArrayList<MediaPack> sagittal_image_list,
                                       ArrayList<MediaPack> coronal_image_list) {
        // The list is cleared rather than replaced, so CaseImgAdapter and anything else holding
        // mImgDatas see the new contents.
        if (mImgDatas == null) {
            mImgDatas = new ArrayList<>();
        } else {
            mImgDatas.clear();
        }
        // When every list holds exactly five entries they are taken as ready-made groups with the
        // header slot included; any other shape pads each list through generateData, which also
        // inserts the header into the caller's own list.
        if (media_ct_list == null || media_ct_list.size() != 5
                || horizontal_image_list == null || horizontal_image_list.size() != 5
                || sagittal_image_list == null || sagittal_image_list.size() != 5
                || coronal_image_list == null || coronal_image_list.size() != 5) {
            mImgDatas.addAll(generateData(media_ct_list));
            mImgDatas.addAll(generateData(horizontal_image_list));
            mImgDatas.addAll(generateData(sagittal_image_list));
            // Without coronal images only three groups, 15 slots, are built, and the grid is held
            // at 333dp, the height setData and setImageData also use for 15 or fewer slots.
            if (coronal_image_list != null && coronal_image_list.size() > 0) {
                mImgDatas.addAll(generateData(coronal_image_list));
            } else {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mImgRecyclerView.getLayoutParams();
                layoutParams.height = DensityUtil.dp2px(getActivity(), Float.valueOf("333"));
                mImgRecyclerView.setLayoutParams(layoutParams);
            }
        } else {
            mImgDatas.addAll(media_ct_list);
            mImgDatas.addAll(horizontal_image_list);
            mImgDatas.addAll(sagittal_image_list);
            mImgDatas.addAll(coronal_image_list);
        }
        // Numbers only slots that have an origin, 1-based across all groups; with two total images
        // and one horizontal image the slots read header, 1, 2, blank, blank, header, 3, blank,
        // blank, blank. These numbers become the badges and the "picture N" in mark explanations.
        int index = 1;
        for (MediaPack mediaPack : mImgDatas) {
            if (mediaPack != null && mediaPack.getOrigin() != null) {
                mediaPack.setIndex(String.valueOf(index));
                index++;
            }
        }
        gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        // Header slots span all four columns and image slots one each, so every group is a title
        // row followed by one row of four images: positions 0 and 5 return 4, positions 1 to 4 and
        // 6 to 9 return 1.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) { // 这里可以通过position来返回 每个类型 占用的列数
                Log.v("TAG", "position:" + position);
                //column  暂时这样来区分类型 觉得很丑陋
                int result = position % 5;
                Log.v("TAG", "position % 5:" + result);
                if (result == 0) {
                    return 4;
                } else {
                    return 1;
                }
            }
        });
        mImgRecyclerView.setLayoutManager(gridLayoutManager);
        mImgRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter reads mImgDatas directly rather than a copy, so later edits to that list
        // show after a notify.
        mImgRecyclerView.setAdapter(mCaseImgAdapter = new CaseImgAdapter());
    }

    public LinearLayout mFirstContainer;
    /**
     * The answer container of item 1; generateInputItem stores it and refreshMarkContainer
     * rebuilds the explanation rows under its first child.
     */
    private LinearLayout mImgMarkContainer;
    private EditText mResultText;
    private TextView mId_speech;

    /**
     * Keeps two sets of answer views for one yes/no question and swaps them as the choice changes,
     * so text typed under "yes" survives a detour through "no". The container's plain tag holds
     * "1" for yes and "0" for no; view_tag_id1 holds the stashed "no" views and view_tag_id2 the
     * stashed "yes" views.
     */
    public void setCheckListener(final LinearLayout yes_no_container, CheckBox id_cb_yes1, CheckBox id_cb_no1,
                                 final ArrayList<Description_info> description_info_list, final ArrayList<Description_info> no_choose_info_list) {
        final CheckBox id_cb_yes = id_cb_yes1;
        final CheckBox id_cb_no = id_cb_no1;
        id_cb_yes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    id_cb_no.setChecked(false);
                    yes_no_container.setTag("1");
                    // Becoming "yes" means the views on screen are the "no" answers, so they are
                    // saved under view_tag_id1 before the container is emptied.
                    ArrayList<View> tag1 = (ArrayList<View>) yes_no_container.getTag(R.id.view_tag_id1);
                    if (tag1 == null) {
                        ArrayList<View> viewTag1 = new ArrayList<>();
                        for (int i = 0, n = yes_no_container.getChildCount(); i < n; i++) {
                            viewTag1.add(yes_no_container.getChildAt(i));
                        }
                        yes_no_container.setTag(R.id.view_tag_id1, viewTag1);
                    } else {
                        if (tag1 != null) {
                            tag1.clear();
                        } else {
                            tag1 = new ArrayList<>();
                        }
                        for (int i = 0, n = yes_no_container.getChildCount(); i < n; i++) {
                            tag1.add(yes_no_container.getChildAt(i));
                        }
                        yes_no_container.setTag(R.id.view_tag_id1, tag1);
                    }

                    // The "yes" answers are restored from their stash when there is one; the first
                    // time they are built from description_info_list.
                    ArrayList<View> tag2 = (ArrayList<View>) yes_no_container.getTag(R.id.view_tag_id2);
                    if (tag2 == null) {
                        // This three-argument overload is called with 2, which builds empty small
                        // inputs from placeholders only, skipping entries without one.
                        addViewToConatainer(2, yes_no_container, description_info_list);
                    } else {
                        if (tag2 != null) {
                            yes_no_container.removeAllViews();
                            for (View v : tag2) {
                                yes_no_container.addView(v);
                            }
                        }
                    }
                } else {
                    // Unchecking yes always checks no, so the question never ends with neither box
                    // set.
                    id_cb_no.setChecked(true);
                    yes_no_container.setTag("0");
                    // Mirror of the yes path: the views on screen are the "yes" answers, saved
                    // under view_tag_id2, and the "no" set is restored or built from
                    // no_choose_info_list.
                    ArrayList<View> tag2 = (ArrayList<View>) yes_no_container.getTag(R.id.view_tag_id2);
                    if (tag2 == null) {
                        ArrayList<View> viewTag2 = new ArrayList<>();
                        for (int i = 0, n = yes_no_container.getChildCount(); i < n; i++) {
                            viewTag2.add(yes_no_container.getChildAt(i));
                        }
                        yes_no_container.setTag(R.id.view_tag_id2, viewTag2);
                    } else {
                        if (tag2 != null) {
                            tag2.clear();
                        } else {
                            tag2 = new ArrayList<>();
                        }
                        for (int i = 0, n = yes_no_container.getChildCount(); i < n; i++) {
                            tag2.add(yes_no_container.getChildAt(i));
                        }
                        yes_no_container.setTag(R.id.view_tag_id2, tag2);
                    }

                    ArrayList<View> tag1 = (ArrayList<View>) yes_no_container.getTag(R.id.view_tag_id1);
                    if (tag1 == null) {
                        addViewToConatainer(2, yes_no_container, no_choose_info_list);
                    } else {
                        if (tag1 != null) {
                            yes_no_container.removeAllViews();
                            for (View v : tag1) {
                                yes_no_container.addView(v);
                            }
                        }
                    }
                }
            }
        });

        // Only keeps the pair exclusive; the view swap happens in the yes listener, which the
        // setChecked calls here trigger. The recursion stops because CompoundButton fires no
        // callback when setChecked leaves the state unchanged.
        id_cb_no.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    id_cb_yes.setChecked(false);
                    yes_no_container.setTag("0");
                } else {
                    id_cb_yes.setChecked(true);
                    yes_no_container.setTag("1");
                }
            }
        });
    }

    /**
     * Binds the views of the inflated layout that setListener, loadData and the builders touch.
     */
    protected void findView(View view) {
        id_rl_user = (RelativeLayout) view.findViewById(R.id.id_rl_user);
        id_divide01 = view.findViewById(R.id.id_divide01);
        mId_rl_avatar = (RelativeLayout) view.findViewById(R.id.id_rl_avatar);
        mId_user_avatar = (CircleImageView) view.findViewById(R.id.id_user_avatar);
        mId_nick_name = (TextView) view.findViewById(R.id.id_nick_name);
        id_tv_sex_age = (TextView) view.findViewById(R.id.id_tv_sex_age);
        id_tv_tip = (TextView) view.findViewById(R.id.id_tv_tip);
        id_tv_see_evaluate = (TextView) view.findViewById(R.id.id_tv_see_evaluate);
        mId_rl_judge = (RelativeLayout) view.findViewById(R.id.id_rl_judge);
        id_ratingbar = (AppCompatRatingBar) view.findViewById(R.id.id_ratingbar);
        mId_tv_replycount_pracount = (TextView) view.findViewById(R.id.id_tv_replycount_pracount);
        id_ll_judge = (LinearLayout) view.findViewById(R.id.id_ll_judge);
        mImgRecyclerView = (RecyclerView) view.findViewById(R.id.id_img_recyclerview);

        mId_ll_inquiry_tag = (LinearLayout) view.findViewById(R.id.id_ll_inquiry_tag);
        id_ll_tag_container = (LinearLayout) view.findViewById(R.id.id_ll_tag_container);
        id_ll_show_item = (LinearLayout) view.findViewById(R.id.id_ll_show_item);
        id_ll_item = (LinearLayout) view.findViewById(R.id.id_ll_item);
        mId_ll_inquiry_video = (LinearLayout) view.findViewById(R.id.id_ll_inquiry_video);
        mId_submit = (Button) view.findViewById(R.id.id_submit);
    }

    /**
     * Shows images in a three-column grid whose taps open DrawAct with the image origin, the
     * pre-mark version and its rect paths; the position goes along so DrawAct can report back
     * which slot it changed.
     */
    public void initRv(final List<MediaPack> data) {
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mInquiryImgAdapter = new DoctorInquiryImgAdapter(getActivity(), R.layout.doctor_inquiry_img_item, data);
        mRecyclerView.setAdapter(mInquiryImgAdapter);
        mInquiryImgAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, Object o, int position) {
                Intent intent = new Intent(getActivity(), DrawAct.class);
                intent.putExtra("action", "android.media.action.IMAGE_CAPTURE");
                intent.putExtra("img_position", position);
                intent.putExtra("file_uri", data.get(position).getOrigin());
                intent.putExtra("before_mark", data.get(position).getOther());
                intent.putExtra("rectpaths", data.get(position).getRectPaths());
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, Object o, int position) {
                return false;
            }
        });
    }

    /**
     * Clears any sticky EventSendSearchToChat so it is not delivered again to a later subscriber,
     * then confirms receipt with a toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void onEventSend(EventSendArticleToInquiryDoctor sendArticleEvent) {
        EventBus.getDefault().removeStickyEvent(EventSendSearchToChat.class);
        ToastUtils.shortToast("收到发送来的文章");
        if (sendArticleEvent != null && sendArticleEvent.getSearchList() != null) {
            sendArticleEvent.getSearchList();
        }
    }

    /**
     * Inserts the article title and a trailing '#' at the cursor, then rebuilds the whole text as
     * a SpannableString coloured blue from location to the end index given as length. The mark
     * stored on the view keeps a real length: location 4 and end 10 are saved as (4, 6). The
     * movement method makes the coloured text reachable by touch.
     */
    private void setArticleTitleStrBlue(String fmain_title, final String main_id, EditText editText1, int location,
                                        int length) {
        editText1.getText().insert(editText1.getSelectionStart(), fmain_title + "#");
        String str = editText1.getText().toString();
        SpannableString spannableString = new SpannableString(str);
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.BLUE);
        spannableString.setSpan(colorSpan2, location, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText1.setText(spannableString);
        editText1.setSelection(str.length());
        // The mark list lives in the view's tag; checkData copies it into the description and the
        // delete-key handler edits it.
        ArrayList<ArticleMarkBean> arrayList = (ArrayList<ArticleMarkBean>) editText1.getTag();
        if (arrayList == null) {
            arrayList = new ArrayList<>();
        }
        arrayList.add(new ArticleMarkBean(location, (length - location), main_id));
        editText1.setTag(arrayList);
        editText1.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * Rebuilds a view's text from description_info.content with a blue, clickable span for each
     * article mark; content must be non-null whenever the mark list is. Marks are checked against
     * the view's current text length, not the content's, and a mark past that end is skipped: with
     * length 20, a mark at 15 of length 8 ends at 23 and is left out.
     */
    public void setArticleBlueColor(final Description_info description_info, TextView editText2, final boolean isJustShow) {
        if (description_info == null || editText2 == null || description_info.getArticle_mark_listX() == null) {
            return;
        }
        final ArrayList<ArticleMarkBean> article_mark_listX = (ArrayList<ArticleMarkBean>) description_info.getArticle_mark_listX();
        String str = description_info.content;
        SpannableString spanableInfo = new SpannableString(str);
        for (final ArticleMarkBean articleMark : article_mark_listX) {
            int length = editText2.getText().toString().length();
            if (length < articleMark.getLocation() + articleMark.getLength()) {
                continue;
            }
            ForegroundColorSpan span = new ForegroundColorSpan(Color.BLUE);
            // The colour span is SPAN_EXCLUSIVE_EXCLUSIVE and the click span SPAN_EXCLUSIVE_INCLUSIVE:
            // text typed at the end of a title extends only the click span; text typed at its start neither.
            spanableInfo.setSpan(span, articleMark.getLocation(), (articleMark.getLocation() + articleMark.getLength()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanableInfo.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Opens the linked article with TYPE 12; display mode adds isFromTab2 so the
                    // detail screen can tell where it came from.
                    Intent intent = new Intent(getActivity(), EvaluateDetailActivity.class);
                    intent.putExtra("TYPE", 12);
                    intent.putExtra("main_id", articleMark.getArtcle_id());
                    if (isJustShow) {
                        intent.putExtra("isFromTab2", true);
                    }
                    startActivity(intent);
                }
            }, articleMark.getLocation(), (articleMark.getLocation() + articleMark.getLength()), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        // The tag is set to the description's own mark list, not a copy, so the delete handler's
        // removals change the description object too.
        editText2.setTag(article_mark_listX);
        editText2.setText(spanableInfo);
        //设置该句可以使textview/edittext可以点击
        editText2.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Tracks the focused input for dictation and keyboard hiding; it records only gains of focus,
     * so losing focus leaves the last field in place.
     */
    public View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                mFocusEditText = (EditText) v;
            }
        }
    };

    /**
     * Creates the listeners that every generated input shares; they are fields so one instance
     * serves all inputs built later.
     */
    protected void setListener() {
        // On the delete key it posts what 2 with the view, and the handler then drops any article
        // mark touching the cursor; returning false lets the key still delete text.
        onKeyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (handler != null) {
                        MyLogUtils.v("setOnKeyListener" + keyCode);
                        Message msg = handler.obtainMessage();
                        msg.obj = v;
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }
                }
                return false;
            }
        };

        // Remembers which input was long-pressed so a template chosen in the popup is inserted
        // there; returning false keeps the default text-selection behaviour.
        onEtLongClick = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mCurrentLongClickEt = (EditText) v;
                showPopWindows(v);
                return false;
            }
        };
        // Opens article search when the newly inserted text ends with '#', and after any non-empty
        // change asks the handler to save a draft.
        inputTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters just inserted; deletions report 0 and never
                // start a search.
                if (count <= 0) {
                    return;
                }
                //加载或插入引用内容后的一段时间内不触发文章搜索
                if (System.currentTimeMillis() - mStartTime < 5000L) {
                    return;
                }
                if (!TextUtils.isEmpty(s) && s.toString().length() > 0) {
                    // Only the inserted span is tested: typing '#' gives "#" and opens search,
                    // pasting "abc#" opens it, pasting "#abc" does not.
                    String str = s.toString().substring(start, start + count);
                    if (TextUtils.isEmpty(str)) {
                        return;
                    }
                    if (str.toString().endsWith("#")) {
                        Intent intent = new Intent(getActivity(), SearchActivity.class);
                        intent.putExtra("isFromDoctorInquiryFragment", true);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Message 1 runs checkData in draft mode on the main looper.
                if (!TextUtils.isEmpty(s) && s.toString().length() > 0 && handler != null) {
                    handler.sendEmptyMessage(1);
                }
            }
        };
        // Shows the patient's evaluations; it needs both the case id and a loaded diagnosisInfo.
        id_tv_see_evaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMedicalCaseId != null) {
                    InquiryJudgeActivity.newInstance(getActivity(), mMedicalCaseId, diagnosisInfo.getId());
                } else {
                    ToastUtils.shortToast("未获取到参数");
                }
            }
        });
        // Consumes down, up and move touches, so the view's own touch handling never sees them and
        // no click listener on the button fires from a tap; other actions fall through.
        mId_submit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {// 按住事件发生后执行代码的区域
                    return true;
                } else if (action == MotionEvent.ACTION_UP) {// 松开事件发生后执行代码的区域
                    return true;
                } else if (action == MotionEvent.ACTION_MOVE) {// 滑动事件发生后执行代码的区域
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Shows progress first because every failure path of checkData and the later network calls
     * dismisses it.
     */
    public void ifNeedSubmitModify() {
        ((DoctorInquiryNewActivity) getActivity()).showProgress("");
        // In strict mode checkData returns true only when every field, a tag and a video are
        // present.
        if (checkData()) {
            submitData();
        }
    }

    /**
     * Newly marked images have to be uploaded before the diagnosis can reference them: uploadImgs
     * posts them on the EventBus and onEventMainThread calls diagnosisMedicalCase with the upload
     * parameters; without new images it is called directly with null parameters.
     */
    private void submitData() {
        if (mAddList != null && mAddList.size() > 0) {
            uploadImgs();
        } else {
            diagnosisMedicalCase(mRecipeList, mMedicalCaseId, mVideoSelected, mTagSelected, null);
        }
    }

    /**
     * Reads every question item on screen into description_infos and the chosen names into
     * diagnosisInfo's flags. In strict mode the first empty field, missing tag or missing video
     * dismisses progress, toasts and returns false; in draft mode those are accepted and the
     * result is written to preferences under the case id.
     */
    private boolean checkData() {
        if (description_infos == null) {
            description_infos = new ArrayList<>();
        } else {
            description_infos.clear();
        }
        int id_ll_itemChildCount = id_ll_item.getChildCount();
        //设置诊断内容
        for (int i = 0; i < id_ll_itemChildCount; i++) {
            Description_info description_info = new Description_info();
            // Items are read by child index, so their order must match diagnosisInfo's description
            // list; indices 0 and 5 are the free-text items that generateInputItem builds as
            // positions 1 and 6.
            LinearLayout item_root = (LinearLayout) id_ll_item.getChildAt(i);
            TextView id_tv_question = (TextView) item_root.findViewById(R.id.id_tv_question);
            CheckBox id_cb_yes = (CheckBox) item_root.findViewById(R.id.id_cb_yes);
            CheckBox id_cb_no = (CheckBox) item_root.findViewById(R.id.id_cb_no);
            LinearLayout yes_no_container = (LinearLayout) item_root.findViewById(R.id.id_ll_tag_container);
            LinearLayout has_choose_container = (LinearLayout) item_root.findViewById(R.id.id_ll_choose_container);
            // A visible choose row means the question has yes/no options; its yes box decides
            // which answer list the inputs belong to.
            if (has_choose_container.getVisibility() == View.VISIBLE) {
                description_info.hasChoose = true;
                CheckBox id_cb_yes_01 = (CheckBox) has_choose_container.findViewById(R.id.id_cb_yes);
                if (id_cb_yes_01.isChecked()) {//选项是
                    description_info.isChoosed = true;
                } else {
                    description_info.isChoosed = false;
                }
            } else {
                description_info.hasChoose = false;
                description_info.isChoosed = false;
            }

            //child
            int j_size = yes_no_container.getChildCount();
            ArrayList<Description_info> description_info_list = new ArrayList<>();
            for (int j = 0; j < j_size; j++) {
                // Item 0 holds its big input as the first child followed by image-mark explanation
                // rows, so only that first child is read.
                if (i == 0 && j > 0) {
                    continue;
                }
                LinearLayout linearLayout = (LinearLayout) yes_no_container.getChildAt(j);
                EditText id_et_sm = ((EditText) linearLayout.findViewById(R.id.id_et_sm));
                // An empty field stops strict mode with "fill in item i+1"; in draft mode the
                // empty value is kept, with the hint as the child's title instead of the question
                // text.
                if (TextUtils.isEmpty(id_et_sm.getText().toString())) {
                    //存储数据过滤
                    if (!isSaveForLeave) {
                        ((BaseActivity) getActivity()).dissmissProgress();
                        ((BaseActivity) getActivity()).showToastShort("请把第" + (i + 1) + "点填写完整！");
                        return false;
                    }
                    {
                        description_info.title = ((TextView) item_root.findViewById(R.id.id_tv_question)).getText().toString();
                    }
                    // Free-text items store their text on the item itself; other items collect one
                    // child per small input.
                    if (i == 0 || i == 5) {
                        description_info.content = id_et_sm.getText().toString();
                        description_infos.add(description_info);
                    } else {
                        Description_info description_info_child = new Description_info();
                        description_info_child.title = id_et_sm.getHint().toString();
                        description_info_child.content = id_et_sm.getText().toString();
                        description_info_list.add(description_info_child);
                    }
                } else {
                    description_info.title = ((TextView) item_root.findViewById(R.id.id_tv_question)).getText().toString();
                    if (i == 0 || i == 5) {
                        description_info.content = id_et_sm.getText().toString();
                        description_infos.add(description_info);
                        // Article marks are taken from the input's tag so the links can be rebuilt
                        // when the draft or result is shown.
                        description_info.setArticle_mark_listX((List<ArticleMarkBean>) id_et_sm.getTag());
                    } else {
                        Description_info description_info_child = new Description_info();
                        description_info_child.title = ((TextView) item_root.findViewById(R.id.id_tv_question)).getText().toString();
                        description_info_child.content = id_et_sm.getText().toString();
                        description_info_child.setArticle_mark_listX((List<ArticleMarkBean>) id_et_sm.getTag());
                        description_info_list.add(description_info_child);
                    }
                }
            }

            // For option items the visible answers go into the list matching the current choice,
            // and the other list is copied from diagnosisInfo's entry at the same index, when it
            // has one: item 2 answered "yes" takes its no-list from diagnosisInfo's item 2.
            if (!(i == 0 || i == 5)) {
                {
                    if (description_info.hasChoose && description_info.isChoosed) {
                        description_info.description_info_list = description_info_list;
                        if (diagnosisInfo != null && diagnosisInfo.getDescription_info_list() != null && diagnosisInfo.getDescription_info_list().size() > i) {
                            description_info.no_choose_info_list = diagnosisInfo.getDescription_info_list().get(i).getNo_choose_info_list();
                        }
                    } else {
                        description_info.no_choose_info_list = description_info_list;
                        if (diagnosisInfo != null && diagnosisInfo.getDescription_info_list() != null && diagnosisInfo.getDescription_info_list().size() > i) {
                            description_info.description_info_list = diagnosisInfo.getDescription_info_list().get(i).getDescription_info_list();
                        }
                    }
                }
                // Option items are added after their loop, free-text items inside it, so both
                // still land in item order.
                description_infos.add(description_info);
            }
        }
        // A tag counts if any name is chosen in mTagSelected or any mark type or chosen name is in
        // deseaseListTmp.
        boolean hasTag = false;
        if (mTagSelected != null && mTagSelected.size() > 0) {
            hasTag = true;
        } else if (deseaseListTmp != null && deseaseListTmp.size() > 0) {
            hasTag = true;
        } else {
            if (!isSaveForLeave) {
                ((BaseActivity) getActivity()).dissmissProgress();
                ((BaseActivity) getActivity()).showToastShort("至少添加一个标签");
                return false;
            }
        }
        boolean hasVideo = false;
        if (mVideoSelected != null && mVideoSelected.size() > 0) {
            hasVideo = true;
        } else {
            if (!isSaveForLeave) {
                ((BaseActivity) getActivity()).dissmissProgress();
                ((BaseActivity) getActivity()).showToastShort("至少建议一个视频");
                return false;
            }
        }

        // Chosen names are mapped back onto diagnosisInfo's lists by exact name and flagged
        // is_selected; those flags are what diagnosisMedicalCase sends. A list's flags are
        // cleared first, so a deselected name is sent unselected. diagnosisInfo must be non-null
        // whenever a name is selected.
        mVideoBeanChoosedList = new ArrayList<>();
        if (mVideoSelected != null) {
            if (diagnosisInfo != null) {
                clearSelected(diagnosisInfo.reconvery_list);
            }
            for (String str : mVideoSelected) {
                ArrayList<Reconvery_list> reconvery_lists = diagnosisInfo.reconvery_list;
                if (TextUtils.isEmpty(str) || reconvery_lists == null) {
                    continue;
                }
                for (Reconvery_list reconvery_list : reconvery_lists) {
                    if (reconvery_list != null && !TextUtils.isEmpty(reconvery_list.coureseName)) {
                        if (reconvery_list.coureseName.equals(str)) {
                            reconvery_list.setIs_selected(true);
                            mVideoBeanChoosedList.add(reconvery_list);
                        }
                    }
                }
            }
        }

        // Symptom flags are set from deseaseListTmp, the list the tag rows edit, not from
        // mTagSelected.
        mTagBeanChoosedList = new ArrayList<>();
        if (deseaseListTmp != null) {
            if (diagnosisInfo != null) {
                clearSelected(diagnosisInfo.symptom_list);
            }
            for (String str : deseaseListTmp) {
                ArrayList<Reconvery_list> reconvery_lists = diagnosisInfo.symptom_list;
                if (TextUtils.isEmpty(str) || reconvery_lists == null) {
                    continue;
                }
                for (Reconvery_list reconvery_list : reconvery_lists) {
                    if (reconvery_list != null && !TextUtils.isEmpty(reconvery_list.coureseName)) {
                        if (reconvery_list.coureseName.equals(str)) {
                            reconvery_list.setIs_selected(true);
                            mTagBeanChoosedList.add(reconvery_list);
                        }
                    }
                }
            }
        }
        // Drafts are kept only when a case id is known; the bean holds references to the live
        // lists, so what is saved is whatever they hold when the preferences serialise it.
        if (isSaveForLeave && mMedicalCaseId != null) {
            Map<String, SaveDoctorInquiryBean> saveDoctorInquiryBeanMap = AppContext.getPreferences().getSaveDoctorInquiryBean();
            if (saveDoctorInquiryBeanMap == null) {
                saveDoctorInquiryBeanMap = new HashMap<>();
            }
            SaveDoctorInquiryBean saveDoctorInquiryBean = new SaveDoctorInquiryBean();
            saveDoctorInquiryBean.mTagSelected = mTagSelected;
            saveDoctorInquiryBean.mVideoSelected = mVideoSelected;
            saveDoctorInquiryBean.description_infoList = description_infos;
            saveDoctorInquiryBean.mAddList = mAddList;
            saveDoctorInquiryBean.mDeleteList = mDeleteList;
            saveDoctorInquiryBean.mImgDatas = mImgDatas;
            if (diagnosisInfo != null) {
                saveDoctorInquiryBean.diagnosisInfo = diagnosisInfo;
            }
            saveDoctorInquiryBeanMap.put(mMedicalCaseId, saveDoctorInquiryBean);
            AppContext.getPreferences().setSaveDoctorInquiryBean(saveDoctorInquiryBeanMap);
        }
        // Strict mode reaches here only with both a tag and a video; in draft mode the value is
        // not used by any caller shown.
        return hasTag || hasVideo;
    }

    /**
     * Reads the first child of each row as an EditText and builds a no-choice list; an empty row
     * dismisses progress, toasts with j and returns false before anything is added.
     */
    private boolean checkNoChooseList(int j, Description_info description_info, LinearLayout yes_no_container, int j_size) {
        ArrayList<Description_info> no_choose_info_list = new ArrayList<>();
        for (int k = 0; k < j_size; k++) {
            EditText editText = (EditText) ((LinearLayout) yes_no_container.getChildAt(k)).getChildAt(0);
            if (TextUtils.isEmpty(editText.getText().toString())) {
                ((BaseActivity) getActivity()).dissmissProgress();
                ((BaseActivity) getActivity()).showToastShort("请把第" + (j) + "点填写完整！");
                return false;
            }
            Description_info description_info_no_choose = new Description_info();
            description_info_no_choose.content = editText.getText().toString();
            no_choose_info_list.add(description_info_no_choose);
        }
        description_info.no_choose_info_list = no_choose_info_list;
        description_infos.add(description_info);
        return true;
    }

    /**
     * Returns true, after a long toast, as soon as any added or original image has no rect paths;
     * false means every image carries at least one mark.
     */
    private boolean checkIfHasnotMarked() {
        if (mAddList != null && mAddList.size() > 0) {
            for (MediaPack mediaPack : mAddList) {
                if (mediaPack != null && (mediaPack.getRectPaths() == null || mediaPack.getRectPaths().size() == 0)) {
                    ToastUtils.longToast("每张图片都需要添加标注!");
                    return true;
                }
            }
        }

        if (mStartList != null && mStartList.size() > 0) {
            for (MediaPack mediaPack : mStartList) {
                if (mediaPack != null && (mediaPack.getRectPaths() == null || mediaPack.getRectPaths().size() == 0)) {
                    ToastUtils.longToast("每张图片都需要添加标注!");
                    return true;
                }
            }
        }
        return false;
    }

    private View.OnKeyListener onKeyListener;
    private View.OnLongClickListener onEtLongClick;

    /**
     * Builds one editable question item; position is the 1-based number shown. The checkboxes are
     * set before setCheckListener so building the item does not trigger a view swap.
     */
    public View generateInputItem(Description_info description_info, int position) {
        if (description_info == null) {
            return null;
        }
        LinearLayout item_root = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.item_inquiry_type, null);
        LinearLayout has_choose_container = (LinearLayout) item_root.findViewById(R.id.id_ll_choose_container);
        LinearLayout yes_no_container = (LinearLayout) item_root.findViewById(R.id.id_ll_tag_container);
        TextView id_tv_index = (TextView) item_root.findViewById(R.id.id_tv_index);
        TextView id_tv_question = (TextView) item_root.findViewById(R.id.id_tv_question);

        CheckBox id_cb_yes = (CheckBox) item_root.findViewById(R.id.id_cb_yes);
        CheckBox id_cb_no = (CheckBox) item_root.findViewById(R.id.id_cb_no);
        if (description_info.isChoosed) {
            id_cb_no.setChecked(false);
            id_cb_yes.setChecked(true);
        } else {
            id_cb_no.setChecked(true);
            id_cb_yes.setChecked(false);
        }

        setCheckListener(yes_no_container, id_cb_yes, id_cb_no, description_info.description_info_list, description_info.no_choose_info_list);
        id_tv_index.setText(String.valueOf(position));
        {
            if (description_info.title != null) {
                id_tv_question.setText(description_info.title);
            }
        }
        // With options, the list shown follows the saved choice; without options the no-choice
        // list holds the answers.
        ArrayList<Description_info> id_ll_container_list = null;
        if (description_info.hasChoose) {//有选项
            has_choose_container.setVisibility(View.VISIBLE);
            if (description_info.isChoosed) {//选择了是
                id_ll_container_list = description_info.description_info_list;
            } else {
                id_ll_container_list = description_info.no_choose_info_list;
            }
        } else {//没有选项
            has_choose_container.setVisibility(View.GONE);
            id_ll_container_list = description_info.no_choose_info_list;
        }
        addViewToConatainer(position, description_info, yes_no_container, id_ll_container_list);
        // Item 1 also lists one read-only row per image mark with both a type and a description,
        // naming the picture index and the mark index with the symptom and the detail.
        if (position == 1) {//影像资料单独处理
            if (mImgDatas != null) {
                mImgMarkContainer = yes_no_container;
                for (MediaPack mediaPack : mImgDatas) {
                    ArrayList<RectPath> rectPaths = mediaPack.getRectPaths();
                    if (rectPaths != null) {
                        for (RectPath rectPath : rectPaths) {
                            if (rectPath != null
                                    && !TextUtils.isEmpty(rectPath.markType)
                                    && !TextUtils.isEmpty(rectPath.getDescription())) {
                                String str = "图片" + mediaPack.getIndex()
                                        + "的标签" + rectPath.getIndex()
                                        + "的解读：\n" + "症状:" + rectPath.markType + "\n" + "详解:" + rectPath.getDescription();
                                View v = generateSmallInput(null, str, null);
                                v.setPadding(DensityUtil.dp2px(getActivity(), 15), 0, 0, 0);
                                yes_no_container.addView(v);
                            }
                        }
                    }
                }
            }
        }
        return item_root;
    }

    /**
     * Rebuilds the mark explanation rows of item 1 after an image is re-marked, keeping its first
     * child so the typed text survives.
     */
    public void refreshMarkContainer() {
        if (mImgMarkContainer == null) {
            return;
        }
        // The first child is captured only when one exists; otherwise the one kept from an earlier
        // call is put back.
        if (mImgMarkContainer.getChildCount() >= 1) {
            mFirstEditText = mImgMarkContainer.getChildAt(0);
        }
        mImgMarkContainer.removeAllViews();
        if (mFirstEditText != null) {
            mImgMarkContainer.addView(mFirstEditText);
        }
        for (MediaPack mediaPack : mImgDatas) {
            ArrayList<RectPath> rectPaths = mediaPack.getRectPaths();
            if (rectPaths != null) {
                for (RectPath rectPath : rectPaths) {
                    if (rectPath != null
                            && !TextUtils.isEmpty(rectPath.markType)
                            && !TextUtils.isEmpty(rectPath.getDescription())) {
                        String str = "图片" + mediaPack.getIndex()
                                + "的标签" + rectPath.getIndex()
                                + "的解读：\n" + "症状:" + rectPath.markType + "\n" + "详解:" + rectPath.getDescription();
                        View v = generateSmallInput(null, str, null);
                        v.setPadding(DensityUtil.dp2px(getActivity(), 15), 0, 0, 0);
                        mImgMarkContainer.addView(v);
                    }
                }
            }
        }
    }

    /**
     * Read-only counterpart of generateInputItem: hides the checkboxes, shows a yes or no label,
     * and adds the item to content_container only if it produced content.
     */
    public void generateDisplayItem(Description_info description_info, int position, LinearLayout content_container,
                                    ArrayList<MediaPack> imgDatas) {
        if (description_info == null) {
            return;
        }
        LinearLayout item_root = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.item_inquiry_show_type, null);
        LinearLayout id_ll_list_container = (LinearLayout) item_root.findViewById(R.id.id_ll_list_container);
        RelativeLayout id_rl_container = (RelativeLayout) item_root.findViewById(R.id.id_rl_container);
        LinearLayout id_ll_choose_container = (LinearLayout) item_root.findViewById(R.id.id_ll_choose_container);
        ImageView id_iv_sanjiao = (ImageView) item_root.findViewById(R.id.id_iv_sanjiao);

        TextView id_tv_question = (TextView) item_root.findViewById(R.id.id_tv_question);
        TextView id_tv_yes = (TextView) item_root.findViewById(R.id.id_tv_yes);
        TextView id_tv_no = (TextView) item_root.findViewById(R.id.id_tv_no);

        CheckBox id_cb_yes = (CheckBox) item_root.findViewById(R.id.id_cb_yes);
        CheckBox id_cb_no = (CheckBox) item_root.findViewById(R.id.id_cb_no);

        id_tv_yes.setVisibility(View.GONE);
        id_tv_no.setVisibility(View.GONE);
        id_cb_yes.setVisibility(View.GONE);
        id_cb_no.setVisibility(View.GONE);
        if (description_info.title != null) {
            id_tv_question.setText(description_info.title);
        }
        ArrayList<Description_info> id_ll_container_list = null;
        if (description_info.hasChoose) {//有选项
            id_rl_container.setVisibility(View.VISIBLE);
            if (description_info.isChoosed) {
                id_ll_container_list = description_info.description_info_list;
                id_tv_yes.setVisibility(View.VISIBLE);
            } else {
                id_tv_no.setVisibility(View.VISIBLE);
                id_ll_container_list = description_info.no_choose_info_list;
            }
        } else {//没有选项
            id_rl_container.setVisibility(View.GONE);
            id_ll_container_list = description_info.no_choose_info_list;
        }
        // Item 5 keeps its header row visible but hides the choose row, whatever its option flag
        // says.
        if (position == 5) {
            id_rl_container.setVisibility(View.VISIBLE);
            id_ll_choose_container.setVisibility(View.GONE);
        }
        boolean hasContent = false;
        // Items 1 and 6 are free text and always count as having content, even when their text is
        // null.
        if (position == 1 || position == 6) {//大文本
            if (description_info != null && description_info.content != null) {
                id_ll_list_container.addView(generateBigShowItem(description_info.content, description_info));
            }
            hasContent = true;
        } else {
            hasContent = addShowViewToConatainer(position, id_ll_list_container, id_ll_container_list);
        }
        // Item 1 adds one explanation row per image mark, which also counts as content.
        if (position == 1) {//影像资料单独处理
            if (imgDatas != null) {
                for (MediaPack mediaPack : imgDatas) {
                    ArrayList<RectPath> rectPaths = mediaPack.getRectPaths();
                    if (rectPaths != null) {
                        for (RectPath rectPath : rectPaths) {
                            if (rectPath != null
                                    && !TextUtils.isEmpty(rectPath.markType)
                                    && !TextUtils.isEmpty(rectPath.getDescription())) {
                                String str = "图片" + mediaPack.getIndex()
                                        + "的标签" + rectPath.getIndex()
                                        + "的解读：\n" + "症状:" + rectPath.markType + "\n" + "详解:" + rectPath.getDescription();
                                View v = generateSmallInput(null, str, null);
                                v.setPadding(DensityUtil.dp2px(getActivity(), 20), 0, 0, 0);
                                id_ll_list_container.addView(v);
                                hasContent = true;
                            }
                        }
                    }
                }
            }
        }

        if (hasContent) {
            content_container.addView(item_root);
        }
    }

    /**
     * Clears the container and adds one input per entry that has a placeholder; j of 1 builds big
     * inputs filled with the content, anything else empty small inputs showing the placeholder.
     */
    private void addViewToConatainer(int j, LinearLayout id_ll_container, ArrayList<Description_info> id_ll_container_list) {
        id_ll_container.removeAllViews();
        if (id_ll_container_list != null) {
            for (Description_info description_info : id_ll_container_list) {
                if (description_info == null || description_info.placeholer == null) {
                    continue;
                }
                if (j == 1) {
                    id_ll_container.addView(generateBigInput(description_info.placeholer, description_info.getContent(), description_info));
                } else {
                    id_ll_container.addView(generateSmallInput(description_info.placeholer, null, null));
                }
            }
        }
    }

    /**
     * Clears the container; positions 1 and 6 get a single big input from the item itself, others
     * one small input per answer with its text and article marks.
     */
    private void addViewToConatainer(int j, Description_info description_info, LinearLayout id_ll_container, ArrayList<Description_info> id_ll_container_list) {
        id_ll_container.removeAllViews();
        if ((j == 1 || j == 6) && description_info != null) {
            id_ll_container.addView(generateBigInput(description_info.placeholer, description_info.getContent(), description_info));
        } else {
            if (id_ll_container_list != null) {
                for (Description_info description_info1 : id_ll_container_list) {
                    if (description_info1 == null) {
                        continue;
                    }
                    id_ll_container.addView(generateSmallInput(description_info1.placeholer, description_info1.content, description_info1));
                }
            }
        }
    }

    /**
     * Adds one read-only row per answer with text and returns whether any was added; i counts
     * every entry, skipped ones included, so it matches the list index.
     */
    private boolean addShowViewToConatainer(int j, LinearLayout id_ll_container, ArrayList<Description_info> id_ll_container_list) {
        boolean hasContent = false;
        id_ll_container.removeAllViews();
        if (id_ll_container_list != null) {
            int i = 0;
            for (Description_info description_info : id_ll_container_list) {
                if (description_info == null || description_info.content == null) {
                    i++;
                    continue;
                }
                if (j == 1) {
                    id_ll_container.addView(generateBigShowItem(description_info.content, description_info));
                } else {
                    id_ll_container.addView(generateSmallShowItem(description_info.content, description_info, i));
                }
                hasContent = true;
                i++;
            }
        }
        return hasContent;
    }

    /**
     * Every input shares the same watcher and listeners, so setting text here fires the watcher:
     * search stays quiet inside the mStartTime window, but a draft save is still queued.
     */
    public View generateBigInput(final String title, String content, final Description_info description_info) {
        LinearLayout rootView = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.inquiry_big_input, null);
        final EditText editText1 = (EditText) rootView.findViewById(R.id.id_et_sm);
        editText1.addTextChangedListener(inputTextWatcher);
        editText1.setOnKeyListener(onKeyListener);
        editText1.setOnLongClickListener(onEtLongClick);
        editText1.setHint(title);
        if (!TextUtils.isEmpty(title)) {
            editText1.setHint(title);
        }
        if (!TextUtils.isEmpty(content)) {
            editText1.setText(content);
        }
        // Called after setText so that, when marks exist, the content is re-applied with its blue
        // clickable spans and the mark list is put on the tag.
        setArticleBlueColor(description_info, editText1, false);
        return rootView;
    }

    /**
     * Same as generateBigInput with the small layout; a null title leaves the layout's own hint.
     */
    public View generateSmallInput(String title, String content, final Description_info description_info) {
        LinearLayout rootView = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.inquiry_small_input, null);
        EditText editText1 = (EditText) rootView.findViewById(R.id.id_et_sm);
        editText1.addTextChangedListener(inputTextWatcher);
        editText1.setOnLongClickListener(onEtLongClick);
        editText1.setOnKeyListener(onKeyListener);
        if (title != null) {
            editText1.setHint(title);
        }
        if (!TextUtils.isEmpty(content)) {
            editText1.setText(content);
        }
        setArticleBlueColor(description_info, editText1, false);
        return rootView;
    }

    /**
     * Display version; clicks on its links carry isFromTab2.
     */
    public View generateBigShowItem(String content, final Description_info description_info) {
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.inquiry_big_show, null);
        TextView textView = (TextView) rootView.findViewById(R.id.id_tv);
        textView.setText(content);
        setArticleBlueColor(description_info, textView, true);
        return rootView;
    }

    /**
     * Builds a read-only row with no padding; links are added only when there is text.
     */
    public View generateSmallShowItem1(String content, Description_info description_info) {
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.inquiry_small_show, null);
        TextView textView = (TextView) rootView.findViewById(R.id.id_tv);
        if (!TextUtils.isEmpty(content)) {
            textView.setText(content);
            setArticleBlueColor(description_info, textView, true);
        }
        return rootView;
    }

    /**
     * Read-only answer row indented by 20dp; links are added only when there is text.
     */
    public View generateSmallShowItem(String content, final Description_info description_info, int i) {
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.inquiry_small_show, null);
        TextView textView = (TextView) rootView.findViewById(R.id.id_tv);
        rootView.setPadding(DensityUtil.dp2px(getActivity(), 20), 0, 0, 0);
        if (!TextUtils.isEmpty(content)) {
            textView.setText(content);
            setArticleBlueColor(description_info, textView, true);
        }
        return rootView;
    }

    /**
     * Sets GONE only when the view is not already gone, avoiding a redundant visibility change.
     */
    public void setViewGone(View view) {
        if (view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Loads diagnosisInfo from a bundled JSON resource chosen by type 1 to 6, where 4 and 6 read
     * the same file; any other type leaves the stream null.
     */
    private void generateDataFromJson(int type) {
        InputStream inputStream = null;
        if (type == 1) {
            inputStream = getResources().openRawResource(R.raw.medical_2_case_edit);
        } else if (type == 2) {
            inputStream = getResources().openRawResource(R.raw.medical_2_case_info_notpay);
        } else if (type == 3) {
            inputStream = getResources().openRawResource(R.raw.medical_2_case_info_haspay);
        } else if (type == 4) {
            inputStream = getResources().openRawResource(R.raw.inquiry_2_info_edit);
        } else if (type == 5) {
            inputStream = getResources().openRawResource(R.raw.get_user_inquiry_permission);
        } else if (type == 6) {
            inputStream = getResources().openRawResource(R.raw.inquiry_2_info_edit);
        }
        String decode = StreamUtils.getDecodeString(inputStream, "utf-8");
        Gson gson = new Gson();
        RootResultBean<Case2Detail> rootResultBean = gson.fromJson(decode, new TypeToken<RootResultBean<Case2Detail>>() {
        }.getType());
        MyLogUtils.v("generateDataFromJson:" + rootResultBean.toString());
        if (rootResultBean != null && rootResultBean.getResult() != null) {
            diagnosisInfo = rootResultBean.getResult().diagnosisInfoEdit;
        }
    }

    /**
     * Patient passed through the arguments; getMyDiagnosisByCase shows it once the diagnosis
     * arrives.
     */
    private UserMeta userMeta1;

    /** Clears every is_selected flag in the list, so only names marked again are sent chosen. */
    private static void clearSelected(List<Reconvery_list> list) {
        if (list != null) {
            for (Reconvery_list reconvery_list : list) {
                if (reconvery_list != null) {
                    reconvery_list.setIs_selected(false);
                }
            }
        }
    }

    /**
     * Reads the arguments set by newInstance. Display mode hides the submit button and shows
     * ratings from diagnosisInfo. Edit mode starts ServiceForInquiry, restores a saved draft for
     * the case when it holds the diagnosis or else fetches the diagnosis, and starts the handler
     * thread for delete-key cleanup and autosave.
     */
    protected void loadData() {
        // Starts the 5000 ms window in which items built during loading cannot open search.
        mStartTime = System.currentTimeMillis();
        isJustShow = getArguments().getBoolean("isJustShow", false);
        userMeta1 = getArguments().getParcelable("user_meta");
        if (isJustShow) {
            setViewGone(mId_submit);
            mId_tv_replycount_pracount.setVisibility(View.INVISIBLE);
        } else {
            setViewGone(mId_rl_judge);
            setViewGone(id_ratingbar);
            setViewGone(id_ll_judge);
            mTagSelected = new ArrayList<>();
            mVideoSelected = new ArrayList<>();
            id_tv_tip.setText("病人信息");
        }
        // The case id comes from the activity intent first, then from the arguments, and a case
        // bean in the intent overrides both.
        mMedicalCaseId = getActivity().getIntent().getStringExtra("CASE_ID");
        mMedicalCaseBean = getActivity().getIntent().getParcelableExtra("CASE_BEAN");
        if (mMedicalCaseId == null) {
            mMedicalCaseId = getArguments().getString("CASE_ID");
        }
        diagnosisInfo = getArguments().getParcelable("inquiry2Info");
        if (mMedicalCaseBean != null) {
            mMedicalCaseId = mMedicalCaseBean.getId();
            // A case already judged hides the link to its evaluations.
            if (mMedicalCaseBean.getInquiryState() == EnumData.InquiryState.HAS_JUDGE) {
                id_tv_see_evaluate.setVisibility(View.GONE);
            }
        }
        if (!isJustShow) {
            setViewGone(id_rl_user);
            setViewGone(mId_rl_avatar);
            setViewGone(id_divide01);

            // The service runs while editing; onDestroy stops it.
            mServiceIntent = new Intent(getActivity(), ServiceForInquiry.class);
            getActivity().startService(mServiceIntent);
            Map<String, SaveDoctorInquiryBean> saveDoctorInquiryBeanMap = AppContext.getPreferences().getSaveDoctorInquiryBean();
            SaveDoctorInquiryBean saveDoctorInquiryBean = null;
            if (saveDoctorInquiryBeanMap != null
                    && saveDoctorInquiryBeanMap.get(mMedicalCaseId) != null) {
                saveDoctorInquiryBean = saveDoctorInquiryBeanMap.get(mMedicalCaseId);
            }
            // A draft is used only when it holds a diagnosisInfo; otherwise the diagnosis is
            // fetched and any draft is merged into the server copy instead.
            if (saveDoctorInquiryBean != null && saveDoctorInquiryBean.diagnosisInfo != null) {
                mTagSelected = saveDoctorInquiryBean.mTagSelected;
                mVideoSelected = saveDoctorInquiryBean.mVideoSelected;
                diagnosisInfo = saveDoctorInquiryBean.diagnosisInfo;
                mAddList = saveDoctorInquiryBean.mAddList;
                mDeleteList = saveDoctorInquiryBean.mDeleteList;
                mLocalImgDatas = saveDoctorInquiryBean.mImgDatas;
                mImgDatas = saveDoctorInquiryBean.mImgDatas;
                if (saveDoctorInquiryBeanMap != null
                        && mMedicalCaseId != null
                        && saveDoctorInquiryBeanMap.get(mMedicalCaseId) != null
                        && diagnosisInfo != null
                        && diagnosisInfo.getDescription_info_list() != null) {
                    //设置诊断内容
                    ArrayList<Description_info> description_infoList1 = saveDoctorInquiryBean.description_infoList;
                    ArrayList<Description_info> description_infoList2 = diagnosisInfo.getDescription_info_list();
                    int baseSize = description_infoList2.size();
                    int newSize = description_infoList1.size();
                    //请保证两者的顺序及个数一致
                    for (int j = 0; j < baseSize; j++) {
                        Description_info description_info_base = description_infoList2.get(j);
                        if (description_info_base == null) {
                            continue;
                        }
                        //新的说明数据不是最新的
                        if (newSize <= j) {
                            continue;
                        }
                        if (description_infoList1.get(j) == null) {
                            continue;
                        }
                        Description_info description_info_new = description_infoList1.get(j);
                        // Choice flags and article marks always come from the draft, text only
                        // when the draft has some.
                        description_info_base.setHasChoose(description_info_new.hasChoose);
                        description_info_base.setChoosed(description_info_new.isChoosed);
                        description_info_base.setArticle_mark_listX(description_info_new.getArticle_mark_listX());
                        if (description_info_new.getContent() != null) {
                            description_info_base.setContent(description_info_new.getContent());
                        }

                        if (description_info_new.getDescription_info_list() == null && description_info_new.getNo_choose_info_list() == null) {
                            continue;
                        }
                        if (description_info_base.getDescription_info_list() == null && description_info_base.getNo_choose_info_list() == null) {
                            continue;
                        }
                        //设置选错或者选对的内容 请保证两者的顺序及个数一致
                        ArrayList<Description_info> description_info_list1 = null;
                        ArrayList<Description_info> description_info_list2 = null;
                        // The branch matching the saved choice is merged; a question without
                        // options and a "no" answer both use the no-choice lists.
                        if (description_info_new.hasChoose && description_info_new.isChoosed) {
                            description_info_list1 = description_info_new.getDescription_info_list();
                            description_info_list2 = description_info_base.getDescription_info_list();
                        } else if (!description_info_new.hasChoose) {
                            description_info_list1 = description_info_new.getNo_choose_info_list();
                            description_info_list2 = description_info_base.getNo_choose_info_list();
                        } else {
                            description_info_list1 = description_info_new.getNo_choose_info_list();
                            description_info_list2 = description_info_base.getNo_choose_info_list();
                        }
                        if (description_info_list1 == null || description_info_list2 == null) {
                            continue;
                        }
                        int size3 = description_info_list1.size();
                        int size4 = description_info_list2.size();

                        // Answer texts are copied by index, and extra base entries beyond the
                        // saved list keep their own text.
                        for (int k = 0; k < size4; k++) {
                            Description_info description_info_2 = description_info_list2.get(k);
                            if (description_info_2 == null) {
                                continue;
                            }
                            //新的说明数据不是最新的
                            if (size3 <= k) {
                                continue;
                            }
                            if (description_info_list1.get(k) == null) {
                                continue;
                            }
                            Description_info description_info_1 = description_info_list1.get(k);
                            if (description_info_1.getContent() != null) {
                                description_info_2.setContent(description_info_1.getContent());
                            }
                            description_info_2.setArticle_mark_listX(description_info_1.getArticle_mark_listX());
                        }
                    }
                }
                // diagnosisInfo here is the one saved in the draft, which is non-null on this path.
                setData(diagnosisInfo.getMedia_ct_info(),
                        diagnosisInfo.getDescription_info_list(),
                        diagnosisInfo.getReconvery_list(),
                        diagnosisInfo.getSymptom_list());
            } else {
                getMyDiagnosisByCase(mMedicalCaseId);
            }
            // The thread is started and quit in onDestroy, but the handler below is bound to the
            // main looper, so its messages run on the UI thread.
            handlerThread = new HandlerThread("HandlerThread");
            //开启子线程
            handlerThread.start();
            // Runs on the main looper, where the form is read and sent. what == 2 comes from the
            // delete key and drops the article marks under the cursor. Every other message is sent
            // after edits and selections; it runs checkData in draft mode, which writes the form
            // into preferences instead of validating it. isSaveForLeave is true only around that
            // call.
            handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                boolean isHanding = false;

                @Override
                public boolean handleMessage(Message msg) {
                    // Drops a message that arrives while another is still being handled, as can
                    // happen when handling one causes another to be dispatched.
                    if (isHanding) {
                        return true;
                    }
                    isHanding = true;
                    if (msg != null && msg.what == 2) {
                        MyLogUtils.v("TAGhandleMessage msg.what == 2");
                        EditText editText = (EditText) msg.obj;
                        if (editText != null) {
                            ArrayList<ArticleMarkBean> articleMarks = (ArrayList<ArticleMarkBean>) editText.getTag();
                            int mCurrentSelection = editText.getSelectionStart();
                            if (articleMarks != null) {
                                for (Iterator<ArticleMarkBean> iterator = articleMarks.iterator(); iterator.hasNext(); ) {
                                    ArticleMarkBean articleMarkBean = iterator.next();
                                    // A mark is dropped when the cursor lies anywhere from its
                                    // start to its end, both inclusive: a mark at 4 of length 6
                                    // goes for any cursor from 4 to 10. Only the mark is removed;
                                    // the remaining text is left.
                                    if (articleMarkBean.getLocation() <= mCurrentSelection && mCurrentSelection <= (articleMarkBean.getLocation() + articleMarkBean.getLength())) {
                                        //清除该item
                                        MyLogUtils.v("TAGmCurrentSelection");
                                        MyLogUtils.v("TAGa.getLocation()" + articleMarkBean.getLocation());
                                        MyLogUtils.v("TAG(a.getLocation() + a.getLength())" + (articleMarkBean.getLocation() + articleMarkBean.getLength()));
                                        iterator.remove();
                                    }
                                }
                                editText.setTag(articleMarks);
                            }
                        }
                    } else {
                        isSaveForLeave = true;
                        checkData();
                        isSaveForLeave = false;
                    }
                    isHanding = false;
                    return true;
                }
            });
        } else {
            // Display mode shows the patient and, only when a score is present, the rating and all
            // content.
            if (diagnosisInfo != null) {
                if (diagnosisInfo.userMeta != null) {
                    setUserInfo(diagnosisInfo.userMeta);
                }
                if (diagnosisInfo != null && diagnosisInfo.getScorePercent() != null) {
                    // The score is scaled by ten and truncated: "0.85" gives 8.5 and then progress
                    // 8.
                    setRatingBarData((int) (Float.valueOf(diagnosisInfo.getScorePercent()) * 10));
                    setDisplayData(diagnosisInfo.getMedia_ct_info(),
                            diagnosisInfo.description_info_list,
                            diagnosisInfo.reconvery_list,
                            diagnosisInfo.symptom_list);
                }
            }
        }
    }

    /**
     * Fetches the case with its replies; the request is tagged with this fragment so onDestroy can
     * cancel it, and an OK response only checks that a result is present.
     */
    public void getMedicalCaseInfoWithReply(String caseId) {
        if (caseId == null) {
            ToastUtils.shortToast("未获取到参数");
            return;
        }
        OkHttpUtils.get()
                .url("https://api.spinecare.example:443/get_case_info_with_hierarchy_replys")
                .addParams("case_id", caseId)
                .tag(this)
                .build()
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
                                 if (response == null || response.getErrorCode() == null) {
                                     return;
                                 }
                                 if (response.getErrorCode().equals("OK")) {
                                     if (response.getResult() == null) {
                                         return;
                                     }
                                 } else {
                                     showError(response.getErrorCode(), response.getMessage());
                                 }
                             }
                         }
                );
    }

    /**
     * Fetches the doctor's diagnosis for the case, merges any saved draft into it by index and
     * builds the form with setData.
     */
    public void getMyDiagnosisByCase(String caseId) {
        if (caseId == null) {
            ToastUtils.shortToast("未获取到参数");
            return;
        }
        OkHttpUtils.get()
                .url("https://api.spinecare.example:443/get_my_diagnosis_by_case")
                .addParams("case_id", caseId)
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBean<Case2Detail>>() {
                             @Override
                             public void onError(Call call, Exception e) {
                                 if (call.isCanceled()) {
                                     return;
                                 }
                                 showNetErrorToast();
                             }

                             @Override
                             public void onResponse(RootResultBean<Case2Detail> response) {
                                 if (response == null || response.getErrorCode() == null) {
                                     return;
                                 }
                                 if (response.getErrorCode().equals("OK")) {
                                     if (response.getResult() == null) {
                                         return;
                                     }
                                     Case2Detail case2Detail = response.getResult();
                                     diagnosisInfo = case2Detail.getDiagnosisInfoEdit();
                                     if (diagnosisInfo != null) {
                                         if (userMeta1 != null) {
                                             setUserInfo(userMeta1);
                                         }
                                         // The draft's selections and image lists replace the
                                         // current ones before the form is built.
                                         Map<String, SaveDoctorInquiryBean> saveDoctorInquiryBeanMap = AppContext.getPreferences().getSaveDoctorInquiryBean();
                                         SaveDoctorInquiryBean saveDoctorInquiryBean = null;
                                         if (saveDoctorInquiryBeanMap != null
                                                 && saveDoctorInquiryBeanMap.get(mMedicalCaseId) != null) {
                                             saveDoctorInquiryBean = saveDoctorInquiryBeanMap.get(mMedicalCaseId);
                                             mTagSelected = saveDoctorInquiryBean.mTagSelected;
                                             mVideoSelected = saveDoctorInquiryBean.mVideoSelected;
                                             mAddList = saveDoctorInquiryBean.mAddList;
                                             mDeleteList = saveDoctorInquiryBean.mDeleteList;
                                             mLocalImgDatas = saveDoctorInquiryBean.mImgDatas;
                                             mImgDatas = saveDoctorInquiryBean.mImgDatas;
                                         }
                                         if (saveDoctorInquiryBeanMap != null
                                                 && mMedicalCaseId != null
                                                 && saveDoctorInquiryBeanMap.get(mMedicalCaseId) != null
                                                 && diagnosisInfo != null
                                                 && diagnosisInfo.getDescription_info_list() != null) {
                                             //设置诊断内容
                                             ArrayList<Description_info> description_infoList1 = saveDoctorInquiryBean.description_infoList;
                                             ArrayList<Description_info> description_infoList2 = diagnosisInfo.getDescription_info_list();
                                             int baseSize = description_infoList2.size();
                                             int newSize = description_infoList1.size();
                                             //请保证两者的顺序及个数一致
                                             for (int j = 0; j < baseSize; j++) {
                                                 Description_info description_info_base = description_infoList2.get(j);
                                                 if (description_info_base == null) {
                                                     continue;
                                                 }
                                                 //新的说明数据不是最新的
                                                 if (newSize <= j) {
                                                     continue;
                                                 }
                                                 if (description_infoList1.get(j) == null) {
                                                     continue;
                                                 }
                                                 Description_info description_info_new = description_infoList1.get(j);
                                                 // Only choice flags and texts are copied here;
                                                 // article marks stay as the server sent them.
                                                 description_info_base.setHasChoose(description_info_new.hasChoose);
                                                 description_info_base.setChoosed(description_info_new.isChoosed);
                                                 if (description_info_new.getContent() != null) {
                                                     description_info_base.setContent(description_info_new.getContent());
                                                 }
                                                 if (description_info_new.getDescription_info_list() == null && description_info_new.getNo_choose_info_list() == null) {
                                                     continue;
                                                 }
                                                 if (description_info_base.getDescription_info_list() == null && description_info_base.getNo_choose_info_list() == null) {
                                                     continue;
                                                 }
                                                 //设置选错或者选对的内容 请保证两者的顺序及个数一致
                                                 ArrayList<Description_info> description_info_list1 = null;
                                                 ArrayList<Description_info> description_info_list2 = null;
                                                 if (description_info_new.hasChoose && description_info_new.isChoosed) {
                                                     description_info_list1 = description_info_new.getDescription_info_list();
                                                     description_info_list2 = description_info_base.getDescription_info_list();
                                                 } else if (!description_info_new.hasChoose) {
                                                     description_info_list1 = description_info_new.getNo_choose_info_list();
                                                     description_info_list2 = description_info_base.getNo_choose_info_list();
                                                 } else {
                                                     description_info_list1 = description_info_new.getNo_choose_info_list();
                                                     description_info_list2 = description_info_base.getNo_choose_info_list();
                                                 }
                                                 if (description_info_list1 == null || description_info_list2 == null) {
                                                     continue;
                                                 }
                                                 int size3 = description_info_list1.size();
                                                 int size4 = description_info_list2.size();
                                                 for (int k = 0; k < size4; k++) {
                                                     Description_info description_info_2 = description_info_list2.get(k);
                                                     if (description_info_2 == null) {
                                                         continue;
                                                     }
                                                     //新的说明数据不是最新的
                                                     if (size3 <= k) {
                                                         continue;
                                                     }
                                                     if (description_info_list1.get(k) == null) {
                                                         continue;
                                                     }
                                                     Description_info description_info_1 = description_info_list1.get(k);
                                                     if (description_info_1.getContent() != null) {
                                                         description_info_2.setContent(description_info_1.getContent());
                                                     }
                                                 }
                                             }
                                         }
                                         // Clearing mImgDatas forces setData to rebuild the grid;
                                         // images from a draft still win through mLocalImgDatas.
                                         if (diagnosisInfo.getMedia_ct_info() != null) {
                                             mImgDatas = null;//null表示从新数据中取出存入mImgDatas
                                         }
                                         setData(diagnosisInfo.getMedia_ct_info(),
                                                 diagnosisInfo.getDescription_info_list(),
                                                 diagnosisInfo.getReconvery_list(),
                                                 diagnosisInfo.getSymptom_list());
                                     }
                                 } else {
                                     showError(response.getErrorCode(), response.getMessage());
                                 }
                             }
                         }
                );
    }

    /**
     * Runs checkData in draft mode so no field is demanded, which also saves the draft, and
     * returns the list it built.
     */
    public ArrayList<Description_info> getDescription_infos() {
        isSaveForLeave = true;
        checkData();
        isSaveForLeave = false;
        return description_infos;
    }

    /**
     * Fills the reply and praise counts into the case_praise_tip pattern in that order.
     */
    private void setReplyAndPraiseNum(String totalReply, String praiseNum) {
        mId_tv_replycount_pracount.setText(String.format(getResources().getString(R.string.case_praise_tip), totalReply, praiseNum));
    }

    private void setRatingBarData(int progress) {
        id_ratingbar.setProgress(Integer.valueOf(progress));
    }

    /**
     * Turns one view's image list into a five-slot group: an empty header is inserted at index 0
     * and empty slots pad to five. A null list becomes five empty packs, [a, b] becomes [empty, a,
     * b, empty, empty], and a list of five or more is only given its header.
     */
    public ArrayList<MediaPack> generateData(ArrayList<MediaPack> mImgDatas1) {
        if (mImgDatas1 != null) {
            mImgDatas1.add(0, new MediaPack());
            int i = 5 - mImgDatas1.size();
            for (int j = 0; j < i; j++) {
                mImgDatas1.add(new MediaPack());
            }
        } else {
            mImgDatas1 = new ArrayList<>();
            for (int j = 0; j < 5; j++) {
                mImgDatas1.add(new MediaPack());
            }
        }
        return mImgDatas1;
    }

    /**
     * Builds the grid only once: it returns as soon as a layout manager exists or there is nothing
     * to show.
     */
    public void setImageData() {
        if (mImgDatas == null || mImgDatas.size() <= 0 || gridLayoutManager != null) {
            return;
        }
        // Fifteen or fewer slots means at most three groups, so the grid is held at 333dp.
        if (mImgDatas.size() <= 15) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mImgRecyclerView.getLayoutParams();
            layoutParams.height = DensityUtil.dp2px(getActivity(), Float.valueOf("333"));
            mImgRecyclerView.setLayoutParams(layoutParams);
        }

        gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) { // 这里可以通过position来返回 每个类型 占用的列数
                Log.v("TAG", "position:" + position);
                //column  暂时这样来区分类型 觉得很丑陋
                int result = position % 5;
                Log.v("TAG", "position % 5:" + result);
                if (result == 0) {
                    return 4;
                } else {
                    return 1;
                }
            }
        });
        mImgRecyclerView.setLayoutManager(gridLayoutManager);
        mImgRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mImgRecyclerView.setAdapter(mCaseImgAdapter = new CaseImgAdapter());
    }

    /**
     * Builds the edit form. Images come from mImgDatas when present, else from a draft's
     * mLocalImgDatas, else from the server's four lists; then one input item per question, video
     * rows, and the tag area.
     */
    public void setData(Media_ct_info media_ct_info,
                        ArrayList<Description_info> description_info_list,
                        ArrayList<Reconvery_list> reconvery_list,
                        ArrayList<Reconvery_list> symptom_list) {
        if (mImgDatas != null && mImgDatas.size() > 0) {
            // Existing images with a grid already in place are left as they are; the adapter sees
            // mImgDatas directly.
            if (gridLayoutManager == null) {
                if (mImgDatas.size() <= 15) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mImgRecyclerView.getLayoutParams();
                    layoutParams.height = DensityUtil.dp2px(getActivity(), Float.valueOf("333"));
                    mImgRecyclerView.setLayoutParams(layoutParams);
                }
                gridLayoutManager = new GridLayoutManager(getActivity(), 4);
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) { // 这里可以通过position来返回 每个类型 占用的列数
                        Log.v("TAG", "position:" + position);
                        int result = position % 5;
                        Log.v("TAG", "position % 5:" + result);
                        if (result == 0) {
                            return 4;
                        } else {
                            return 1;
                        }
                    }
                });
                mImgRecyclerView.setLayoutManager(gridLayoutManager);
                mImgRecyclerView.setItemAnimator(new DefaultItemAnimator());
                mImgRecyclerView.setAdapter(mCaseImgAdapter = new CaseImgAdapter());
            }
        } else {
            if (mLocalImgDatas != null) {
                mImgDatas = mLocalImgDatas;
                // Draft images are renumbered the same way as in setImgRecyclerViewData, 1-based
                // over slots with an origin.
                int index = 1;
                for (MediaPack mediaPack : mImgDatas) {
                    if (mediaPack != null && mediaPack.getOrigin() != null) {
                        mediaPack.setIndex(String.valueOf(index));
                        index++;
                    }
                }
                gridLayoutManager = new GridLayoutManager(getActivity(), 4);
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) { // 这里可以通过position来返回 每个类型 占用的列数
                        Log.v("TAG", "position:" + position);
                        //column  暂时这样来区分类型 觉得很丑陋
                        int result = position % 5;
                        Log.v("TAG", "position % 5:" + result);
                        if (result == 0) {
                            return 4;
                        } else {
                            return 1;
                        }
                    }
                });
                mImgRecyclerView.setLayoutManager(gridLayoutManager);
                mImgRecyclerView.setItemAnimator(new DefaultItemAnimator());
                mImgRecyclerView.setAdapter(mCaseImgAdapter = new CaseImgAdapter());
            } else {
                // media_ct_info must be non-null on this branch, since neither current nor draft
                // images exist.
                setImgRecyclerViewData(media_ct_info.getTotal_image_list(),
                        media_ct_info.getHorizontal_image_list(),
                        media_ct_info.getSagittal_image_list(),
                        media_ct_info.getCorona_image_list());
            }
        }
        if (description_info_list != null) {
            //设置诊断内容
            id_ll_item.removeAllViews();
            int index = 0;
            for (Description_info description_info : description_info_list) {
                id_ll_item.addView(generateInputItem(description_info, ++index));
            }
        }
        if (reconvery_list != null && reconvery_list.size() > 0) {//设置推荐视频
            // Selections restored from a draft are kept, and names flagged is_selected are added
            // to them unless already there.
            if (mVideoSelected == null) {
                mVideoSelected = new ArrayList<>();
            }
            List<String> coureseNameList = new ArrayList<>();
            for (Reconvery_list reconvery : reconvery_list) {
                if (reconvery != null) {
                    coureseNameList.add(reconvery.coureseName);
                    if (reconvery.is_selected && !mVideoSelected.contains(reconvery.coureseName)) {
                        mVideoSelected.add(reconvery.coureseName);
                    }
                }
            }
            mId_ll_inquiry_video.removeAllViews();
            // Names are laid out two per row; an odd last name is paired with an empty string,
            // which builds an invisible slot so the name keeps half the width.
            for (int i = 0, j = coureseNameList.size(); i < j; i = i + 2) {//每行两个
                if (i + 1 < j) {
                    mId_ll_inquiry_video.addView(getInquiryVideoView(coureseNameList.get(i), coureseNameList.get(i + 1), mVideoSelected));
                } else {
                    mId_ll_inquiry_video.addView(getInquiryVideoView(coureseNameList.get(i), "", mVideoSelected));
                }
            }
        }
        if (symptom_list != null && symptom_list.size() > 0) {//设置推荐标签
            if (mTagSelected == null) {
                mTagSelected = new ArrayList<>();
            }
            List<String> coureseNameList = new ArrayList<>();
            for (Reconvery_list reconvery : symptom_list) {
                if (reconvery != null) {
                    coureseNameList.add(reconvery.coureseName);
                    if (reconvery.is_selected) {
                        mTagSelected.add(reconvery.coureseName);
                    }
                }
            }
            mId_ll_inquiry_tag.removeAllViews();
            for (int i = 0, j = coureseNameList.size(); i < j; i = i + 2) {//每行两个
                if (i + 1 < j) {
                    mId_ll_inquiry_tag.addView(getInquiryVideoView(coureseNameList.get(i), coureseNameList.get(i + 1), mTagSelected));
                } else {
                    mId_ll_inquiry_tag.addView(getInquiryVideoView(coureseNameList.get(i), "", mTagSelected));
                }
            }
        }
        // addDeseaseView clears the tag area first, so what stays on screen are the mark types
        // collected from the images or, when there are none, the symptom list with deseaseListTmp
        // as its selection.
        initDeseaseTmp(mImgDatas);
        addDeseaseView(deseaseListTmp);
    }

    /**
     * Shows a popup centred above the long-pressed input: with the input at x 100, width 300, y
     * 500 and a popup 120 wide and 60 high, it lands at 190, 440. measure(0, 0) asks for the
     * popup's natural size before it is shown.
     */
    private void showPopWindows(View rootView) {
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popup, null);
        final PopupWindow mPopWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupView.measure(0, 0);
        int width = popupView.getMeasuredWidth();
        int height = popupView.getMeasuredHeight();

        int[] location = new int[2];

        rootView.getLocationOnScreen(location);

        int x = location[0];
        int y = location[1];

        // 显示在长按控件的上方居中
        mPopWindow.showAtLocation(rootView, Gravity.NO_GRAVITY, x + rootView.getWidth() / 2 - width / 2, y - height);
        mPopWindow.update();
        popupView.findViewById(R.id.tv_copy_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the template list with type 2; a chosen template comes back as a
                // TempletInfo event.
                ModelListActivity.newInstance(getActivity(), 2);
                if (mPopWindow != null) {
                    mPopWindow.dismiss();
                }
            }
        });
        popupView.findViewById(R.id.id_tv_add_to_normal_model).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving as a template needs text in the long-pressed input.
                if (mCurrentLongClickEt != null && !TextUtils.isEmpty(mCurrentLongClickEt.getText())) {
                    AddNormalModelActivity.newInstance(getActivity(), mCurrentLongClickEt.getText().toString());
                    if (mPopWindow != null) {
                        mPopWindow.dismiss();
                    }
                } else {
                    ToastUtils.shortToast("请输入内容");
                }
            }
        });
    }

    /**
     * Rebuilds all question items from received reference content. Setting mStartTime 3000 ms
     * ahead widens the quiet window to 8000 ms, so the setText calls while building cannot open
     * search.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void onEventReceiveReference(ContentListWrapper contentListWrapper) {
        mStartTime = System.currentTimeMillis() + 3000L;
        if (contentListWrapper != null && contentListWrapper.getDescription_info_list() != null) {
            ArrayList<Description_info> description_info_list = contentListWrapper.getDescription_info_list();
            //设置诊断内容
            id_ll_item.removeAllViews();
            int index = 0;
            for (Description_info description_info : description_info_list) {
                id_ll_item.addView(generateInputItem(description_info, ++index));
            }
        }
    }

    /**
     * Inserts a template at the cursor of the input last long-pressed: "abcdef" with the cursor at
     * 3 and template "XY" becomes "abcXYdef". The target is then cleared, so each long-press takes
     * at most one template.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void onEventReceiveNormalReference(TempletInfo info) {
        if (info != null && info.getTempletContent() != null) {
            if (mCurrentLongClickEt != null) {
                //在光标处插入文本
                int selectionStart = mCurrentLongClickEt.getSelectionStart();
                StringBuilder str = new StringBuilder(mCurrentLongClickEt.getText().toString());
                String substring = str.substring(0, selectionStart);
                str.replace(0, substring.length(), substring + info.getTempletContent());
                mCurrentLongClickEt.setText(str.toString());
                mCurrentLongClickEt = null;
            }
        }
    }

    /**
     * Builds the read-only view: the image grid, one display item per question, and only the
     * selected videos and tags.
     */
    public void setDisplayData(Media_ct_info media_ct_info,
                               ArrayList<Description_info> description_info_list,
                               ArrayList<Reconvery_list> reconvery_list,
                               ArrayList<Reconvery_list> symptom_list) {
        if (media_ct_info != null) {
            setImgRecyclerViewData(media_ct_info.getTotal_image_list(),
                    media_ct_info.getHorizontal_image_list(),
                    media_ct_info.getSagittal_image_list(),
                    media_ct_info.getCorona_image_list());
        }
        if (description_info_list != null) {
            int index = 0;
            // The four lists are joined for mark explanations; setImgRecyclerViewData may already
            // have put empty header packs into them, which have no marks and add no rows.
            ArrayList<MediaPack> imgDatas = new ArrayList<>();
            if (media_ct_info != null) {
                if (media_ct_info.getTotal_image_list() != null) {
                    imgDatas.addAll(media_ct_info.getTotal_image_list());
                }
                if (media_ct_info.getHorizontal_image_list() != null) {
                    imgDatas.addAll(media_ct_info.getHorizontal_image_list());
                }
                if (media_ct_info.getSagittal_image_list() != null) {
                    imgDatas.addAll(media_ct_info.getSagittal_image_list());
                }
                if (media_ct_info.getCorona_image_list() != null) {
                    imgDatas.addAll(media_ct_info.getCorona_image_list());
                }
            }
            for (Description_info description_info : description_info_list) {
                index++;
                generateDisplayItem(description_info, index, id_ll_show_item, imgDatas);
            }
        }
        if (reconvery_list != null && reconvery_list.size() > 0) {//设置推荐视频
            List<String> coureseNameList = new ArrayList<>();
            mVideoChoosedList = new ArrayList<>();
            for (Reconvery_list reconvery : reconvery_list) {
                if (reconvery != null && reconvery.is_selected) {
                    coureseNameList.add(reconvery.coureseName);
                    mVideoChoosedList.add(reconvery);
                }
            }
            // In display mode the selection lists become just the selected names, so every row
            // shown is drawn as chosen.
            mVideoSelected = (ArrayList<String>) coureseNameList;
            for (int i = 0, j = coureseNameList.size(); i < j; i = i + 2) {//每行两个
                if (i + 1 < j) {
                    mId_ll_inquiry_video.addView(getInquiryVideoView(coureseNameList.get(i), coureseNameList.get(i + 1), mVideoSelected));
                } else {
                    mId_ll_inquiry_video.addView(getInquiryVideoView(coureseNameList.get(i), "", mVideoSelected));
                }
            }
        }

        if (symptom_list != null && symptom_list.size() > 0) {//设置推荐标签
            List<String> coureseNameList = new ArrayList<>();
            for (Reconvery_list reconvery : symptom_list) {
                if (reconvery != null && reconvery.is_selected) {
                    coureseNameList.add(reconvery.coureseName);
                }
            }
            mTagSelected = (ArrayList<String>) coureseNameList;
            for (int i = 0, j = coureseNameList.size(); i < j; i = i + 2) {//每行两个
                if (i + 1 < j) {
                    mId_ll_inquiry_tag.addView(getInquiryVideoView(coureseNameList.get(i), coureseNameList.get(i + 1), mTagSelected));
                } else {
                    mId_ll_inquiry_tag.addView(getInquiryVideoView(coureseNameList.get(i), "", mTagSelected));
                }
            }
        }
    }

    /**
     * Takes the result of marking an image in DrawAct: the pack at that grid position is replaced
     * by one pointing at the new local file, the marks are copied into diagnosisInfo's media
     * lists, and the form is refreshed and saved as a draft.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventDrawActPositionBean(DrawActPositionBean drawActPositionBean) {
        if (isJustShow) {
            return;
        }
        if (drawActPositionBean != null) {
            mImgPosition = drawActPositionBean.getPosition();
            String localPath = drawActPositionBean.getLocalPath();
            MyLogUtils.v("localPath:" + localPath);
            // Requires mImgDatas to be built, since its size bounds the loop.
            int size = mImgDatas.size();
            int mStartListSize = 0;
            if (mStartList != null) {
                mStartListSize = mStartList.size();
                // The image at that index is no longer original, so it leaves mStartList.
                if (mStartListSize > mImgPosition) {
                    if (mStartList.get(mImgPosition) != null) {
                        mStartList.remove(mImgPosition);
                    }
                }
            }
            int i = 0;
            for (int j = 0; j < size; j++) {
                if (j == mImgPosition) {
                    String other = null;
                    if (mDeleteList == null) {
                        mDeleteList = new ArrayList<>();
                    }
                    String index = mImgDatas.get(j).getIndex();
                    String mediaId = mImgDatas.get(j).getMediaId();
                    // "other" keeps the unmarked version: the old pack's other when set, else its
                    // origin, so repeated marking always starts from the first picture.
                    other = TextUtils.isEmpty(mImgDatas.get(j).getOther()) ? mImgDatas.get(j).getOrigin() : mImgDatas.get(j).getOther();
                    // Only packs whose origin contains "mPic" go into mDeleteList; others are
                    // dropped.
                    if (!mImgDatas.get(j).getOrigin().contains("mPic")) {
                        mImgDatas.remove(j);
                    } else {
                        mDeleteList.add(mImgDatas.remove(j));
                    }
                    MediaPack mediaPack = new MediaPack();
                    mediaPack.setOrigin(localPath);
                    mediaPack.setOther(other);
                    mediaPack.setLocalPath(localPath);
                    // The new pack keeps the slot's badge number and media id, so the grid
                    // numbering and the server record stay the same.
                    mediaPack.setIndex(String.valueOf(index));
                    MyLogUtils.v("setOrigin:" + mediaPack.getOrigin());
                    MyLogUtils.v("getOther:" + mediaPack.getOther());
                    MyLogUtils.v("getLocalPath:" + mediaPack.getLocalPath());
                    if (mediaId != null) {
                        mediaPack.setMediaId(mediaId);
                    }
                    // The marks are also written into diagnosisInfo's four lists for the pack with
                    // the same media id, because diagnosisMedicalCase sends those lists, not
                    // mImgDatas.
                    if (diagnosisInfo != null && diagnosisInfo.getMedia_ct_info() != null) {
                        Media_ct_info media_ct_info = diagnosisInfo.getMedia_ct_info();
                        if (media_ct_info != null) {
                            setRectPathsForMediaPack(mediaId, drawActPositionBean.getRectPaths(), media_ct_info.getTotal_image_list());
                            setRectPathsForMediaPack(mediaId, drawActPositionBean.getRectPaths(), media_ct_info.getHorizontal_image_list());
                            setRectPathsForMediaPack(mediaId, drawActPositionBean.getRectPaths(), media_ct_info.getSagittal_image_list());
                            setRectPathsForMediaPack(mediaId, drawActPositionBean.getRectPaths(), media_ct_info.getCorona_image_list());
                        }
                    }
                    mediaPack.setRectPaths(drawActPositionBean.getRectPaths());
                    mediaPack.setmPicType(EnumData.PicType.MEDICAL);
                    mImgDatas.add(j, mediaPack);
                    if (mAddList == null) {
                        mAddList = new ArrayList<>();
                    }
                    //过滤
                    for (Iterator<MediaPack> iterator = mAddList.iterator(); iterator.hasNext(); ) {
                        MediaPack next = iterator.next();
                        if (!TextUtils.isEmpty(next.getOther()) && next.getOther().equals(mediaPack.getOther())) {
                            iterator.remove();
                        }
                    }
                    mAddList.add(mediaPack);
                }
            }
            for (MediaPack mediaPack : mImgDatas) {
                Log.v("i:", "" + i);
                Log.v("hhhhhhhh", "" + mediaPack.getOrigin());
                i++;
            }
            mCaseImgAdapter.notifyDataSetChanged();
            // setImageData does nothing once a grid exists; it covers the case where none was
            // built yet.
            setImageData();
            refreshMarkContainer();
            if (mAddList != null && mAddList.size() > 0) {
                // Tags are recomputed from the newly marked images only, then redrawn and saved.
                initDeseaseTmp((ArrayList<MediaPack>) mAddList);
            }
            addDeseaseView(deseaseListTmp);
            if (handler != null) {
                handler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Draws tag rows two per row. With mark types, deseaseListTmp is both the names and the
     * selection, so each is shown chosen and tapping one removes it from that list; without them
     * the symptom list is shown and its flagged names are added to deseaseListTmp.
     */
    private void addDeseaseView(ArrayList<String> deseaseListTmp) {
        mId_ll_inquiry_tag.removeAllViews();
        if (deseaseListTmp != null && deseaseListTmp.size() > 0) {
            for (int i = 0, j = deseaseListTmp.size(); i < j; i = i + 2) {//每行两个
                if (i + 1 < j) {
                    mId_ll_inquiry_tag.addView(getInquiryVideoView(deseaseListTmp.get(i), deseaseListTmp.get(i + 1), deseaseListTmp));
                } else {
                    mId_ll_inquiry_tag.addView(getInquiryVideoView(deseaseListTmp.get(i), "", deseaseListTmp));
                }
            }
        } else {
            // diagnosisInfo must be loaded when no mark types exist.
            if (diagnosisInfo.getSymptom_list() != null && diagnosisInfo.getSymptom_list().size() > 0) {//设置推荐标签
                if (deseaseListTmp == null) {
                    deseaseListTmp = new ArrayList<>();
                }
                List<String> coureseNameList = new ArrayList<>();
                for (Reconvery_list reconvery : diagnosisInfo.getSymptom_list()) {
                    if (reconvery != null) {
                        coureseNameList.add(reconvery.coureseName);
                        if (reconvery.is_selected) {
                            deseaseListTmp.add(reconvery.coureseName);
                        }
                    }
                }
                mId_ll_inquiry_tag.removeAllViews();
                for (int i = 0, j = coureseNameList.size(); i < j; i = i + 2) {//每行两个
                    if (i + 1 < j) {
                        mId_ll_inquiry_tag.addView(getInquiryVideoView(coureseNameList.get(i), coureseNameList.get(i + 1), deseaseListTmp));
                    } else {
                        mId_ll_inquiry_tag.addView(getInquiryVideoView(coureseNameList.get(i), "", deseaseListTmp));
                    }
                }
            }
        }
    }

    /**
     * Collects distinct mark types in the order met: images marked [A, B] and [B, C] give [A, B,
     * C]. The list is cleared first and reused, so rows built on it keep pointing at the same
     * object; the argument must be non-null.
     */
    private void initDeseaseTmp(ArrayList<MediaPack> mImgDatas) {
        if (deseaseListTmp == null) {
            deseaseListTmp = new ArrayList<>();
        } else {
            deseaseListTmp.clear();
        }
        for (MediaPack mediaPack : mImgDatas) {
            if (mediaPack != null && mediaPack.getRectPaths() != null) {
                ArrayList<RectPath> rectPaths = mediaPack.getRectPaths();
                if (rectPaths == null) {
                    continue;
                }
                for (RectPath rectPath : rectPaths) {
                    if (rectPath == null || rectPath.getMarkType() == null) {
                        continue;
                    }
                    if (deseaseListTmp.contains(rectPath.getMarkType())) {
                        continue;
                    }
                    deseaseListTmp.add(rectPath.getMarkType());
                }
            }
        }
    }

    /**
     * Mark types shown as tags; the tag rows edit it in place, and checkData maps it onto
     * diagnosisInfo.symptom_list.
     */
    ArrayList<String> deseaseListTmp;

    /**
     * Gives every pack with the given media id the same rect path list object; packs without an id
     * never match.
     */
    private void setRectPathsForMediaPack(String mediaId, ArrayList<RectPath> rectPaths, ArrayList<MediaPack> mediaPacks) {
        if (mediaPacks != null) {
            for (MediaPack mediaPack : mediaPacks) {
                if (mediaPack == null) {
                    continue;
                }
                if (TextUtils.isEmpty(mediaPack.getMediaId())) {
                    continue;
                }
                if (mediaPack.getMediaId().equals(mediaId)) {
                    mediaPack.setRectPaths(rectPaths);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2235 is looked at, and only a non-empty image path from it is logged.
        switch (requestCode) {
            case 2235:
                if (data == null) {
                    return;
                }
                String imagePath = data.getStringExtra("key_image_path");
                if (TextUtils.isEmpty(imagePath)) {
                    return;
                }
                Log.e("-----", imagePath);
                break;

            default:
                break;
        }
    }

    /**
     * Builds a suggestion input. The values "-1", "-2" and "-3" pick a hint for diagnosis, surgery
     * and recovery advice, an empty string asks for more advice, any other text fills the field,
     * and null leaves it blank.
     */
    public View getRecipeView(String recipeStr) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(DensityUtil.dp2px(getActivity(), 12), DensityUtil.dp2px(getActivity(), 12),
                DensityUtil.dp2px(getActivity(), 12), DensityUtil.dp2px(getActivity(), 0));
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_doctor_priscribe, null);
        view.setLayoutParams(layoutParams);
        EditText editText = (EditText) view.findViewById(R.id.input_edit);
        if (recipeStr != null) {
            if (recipeStr.equals("-1")) {
                editText.setHint("请给出病症判定方面的建议");
            } else if (recipeStr.equals("-2")) {
                editText.setHint("请给出是否需要手术及何种手术方式的建议");
            } else if (recipeStr.equals("-3")) {
                editText.setHint("请给出康复保养方面的建议");
            } else if (TextUtils.isEmpty(recipeStr)) {
                editText.setHint("添加更多的建议");
            } else {
                editText.setText(TextUtils.isEmpty(recipeStr) ? "" : recipeStr);
            }
        }
        return view;
    }

    /**
     * 病例信息
     */
    private MedicalCaseBean mMedicalCaseBean;
    /**
     * 病例ID
     */
    private String mMedicalCaseId;

    /**
     * A full-width 42dp tag whose background shows whether mTagSelected contains its value; taps
     * toggle it.
     */
    public View getInquiryTagView(String value) {
        TextView textView = new TextView(getActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(getActivity(), 42));
        layoutParams.setMargins(DensityUtil.dp2px(getActivity(), 12), DensityUtil.dp2px(getActivity(), 10),
                DensityUtil.dp2px(getActivity(), 12), DensityUtil.dp2px(getActivity(), 5));
        textView.setLayoutParams(layoutParams);
        textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        textView.setBackgroundResource(R.color.app_main_color1);
        if (mTagSelected != null) {
            if (mTagSelected.contains(value)) {
                textView.setBackgroundResource(R.color.app_main_red_color);
            } else {
                textView.setBackgroundResource(R.color.app_main_color1);
            }
        }
        textView.setGravity(Gravity.CENTER);
        textView.setText(TextUtils.isEmpty(value) ? "" : value);
        textView.setTag(value);
        textView.setOnClickListener(onTagClickListener);
        return textView;
    }

    /**
     * Toggles the tapped name in mTagSelected, which must be non-null, restyles the view and
     * queues a draft save.
     */
    private View.OnClickListener onTagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String tag = (String) view.getTag();
            if (mTagSelected.contains(tag)) {
                view.setBackgroundResource(R.mipmap.item_unchoosed);
                ((TextView) view).setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color));
                mTagSelected.remove(tag);
            } else {
                view.setBackgroundResource(R.mipmap.item_choosed);
                ((TextView) view).setTextColor(ContextCompat.getColor(getActivity(), R.color.app_main_color));
                mTagSelected.add(tag);
            }
            if (handler != null) {
                handler.sendEmptyMessage(1);
            }
        }
    };

    /**
     * Read-only tag description row with a 5dp left padding.
     */
    public View getTagDescriptionView(String value) {
        RelativeLayout relativeLayout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.item_for_train_detail, null);
        TextView textView = (TextView) relativeLayout.findViewById(R.id.id_tv_content);
        textView.setPadding(DensityUtil.dp2px(getActivity(), 5), 0, 0, 0);
        textView.setText(TextUtils.isEmpty(value) ? "" : value);
        return relativeLayout;
    }

    /**
     * Editable tag description indented 24dp on the left.
     */
    public View getTagDescriptionViewEdit(String value) {
        EditText editText = (EditText) getActivity().getLayoutInflater().inflate(R.layout.item_tag_input, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(DensityUtil.dp2px(getActivity(), 24), DensityUtil.dp2px(getActivity(), 12),
                DensityUtil.dp2px(getActivity(), 12), 0);
        editText.setLayoutParams(layoutParams);
        return editText;
    }

    /**
     * Same as getInquiryTagView with the chosen and unchosen images of the video layout.
     */
    public View getInquiryTagViewNew(String value) {
        View view = (View) getActivity().getLayoutInflater().inflate(R.layout.item_inquiry_video_tag, null);
        TextView idTvTag = (TextView) view.findViewById(R.id.id_tv_tag);
        ImageView idIvImg = (ImageView) view.findViewById(R.id.id_iv_img);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(getActivity(), 42));
        layoutParams.setMargins(DensityUtil.dp2px(getActivity(), 12), DensityUtil.dp2px(getActivity(), 10),
                DensityUtil.dp2px(getActivity(), 12), DensityUtil.dp2px(getActivity(), 5));
        view.setLayoutParams(layoutParams);
        if (mTagSelected != null) {
            if (mTagSelected.contains(value)) {
                idTvTag.setBackgroundResource(R.mipmap.item_choosed);
            } else {
                idTvTag.setBackgroundResource(R.mipmap.item_unchoosed);
            }
        }
        idTvTag.setText(TextUtils.isEmpty(value) ? "" : value);
        idTvTag.setTag(value);
        idTvTag.setOnClickListener(onTagClickListener);
        return view;
    }

    /**
     * Each cell is the screen width minus 48dp wide with weight 1; an empty value is invisible but
     * keeps its space.
     */
    public View getInquiryVideoChildView(String value) {
        TextView textView = new TextView(getActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ScreenUtils.getScreenWidth(getActivity()) - DensityUtil.dp2px(getActivity(), 48),
                DensityUtil.dp2px(getActivity(), 60));
        layoutParams.setMargins(DensityUtil.dp2px(getActivity(), 8), DensityUtil.dp2px(getActivity(), 8),
                DensityUtil.dp2px(getActivity(), 8), 0);
        layoutParams.weight = 1;
        textView.setLayoutParams(layoutParams);
        textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        textView.setBackgroundResource(R.color.app_main_color1);
        if (mVideoSelected != null) {
            if (mVideoSelected.contains(value)) {
                textView.setBackgroundResource(R.color.app_main_color);
            } else {
                textView.setBackgroundResource(R.color.gray_text);
            }
        }
        textView.setGravity(Gravity.CENTER);
        if (TextUtils.isEmpty(value)) {
            textView.setVisibility(View.INVISIBLE);
        } else {
            textView.setText(value);
        }
        textView.setTag(value);
        textView.setOnClickListener(onVideoClickListener);
        return textView;
    }

    /**
     * Toggles the name in the selection list stored on the view under view_tag_id1, which is
     * mVideoSelected, mTagSelected or deseaseListTmp depending on the row, so the change reaches
     * that list directly; a draft save follows. A view with a name must carry that list.
     */
    private View.OnClickListener onVideoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String tag = (String) view.getTag();
            ArrayList<String> tagSelectected = (ArrayList<String>) view.getTag(R.id.view_tag_id1);
            if (tag != null) {
                if (!tagSelectected.contains(tag)) {
                    view.setBackgroundResource(R.mipmap.item_choosed);
                    ((TextView) view).setTextColor(ContextCompat.getColor(getActivity(), R.color.app_main_color));
                    tagSelectected.add(tag);
                } else {
                    view.setBackgroundResource(R.mipmap.item_unchoosed);
                    ((TextView) view).setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color));
                    tagSelectected.remove(tag);
                }
            }
            if (handler != null) {
                handler.sendEmptyMessage(1);
            }
        }
    };

    /**
     * Builds one cell of a two-per-row line bound to a given selection list. The list is stored on
     * the text view so the click handler edits it; display mode opens the course instead of
     * toggling.
     */
    public View getInquiryVideoChildViewNew(String value, ArrayList<String> tagSelected) {
        View parent = getActivity().getLayoutInflater().inflate(R.layout.item_inquiry_video_tag, null);
        TextView idTvTag = (TextView) parent.findViewById(R.id.id_tv_tag);
        ImageView idIvImg = (ImageView) parent.findViewById(R.id.id_iv_img);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ScreenUtils.getScreenWidth(getActivity()) - DensityUtil.dp2px(getActivity(), 48),
                DensityUtil.dp2px(getActivity(), 60));
        layoutParams.setMargins(DensityUtil.dp2px(getActivity(), 8), DensityUtil.dp2px(getActivity(), 8),
                DensityUtil.dp2px(getActivity(), 8), 0);
        layoutParams.weight = 1;
        parent.setLayoutParams(layoutParams);
        if (tagSelected != null) {
            if (tagSelected.contains(value)) {
                idTvTag.setTextColor(ContextCompat.getColor(getActivity(), R.color.app_main_color));
                idTvTag.setBackgroundResource(R.mipmap.item_choosed);
            } else {
                idTvTag.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color));
                idTvTag.setBackgroundResource(R.mipmap.item_unchoosed);
            }
        }
        // An empty value hides the cell with INVISIBLE rather than GONE, so a single last item
        // keeps half the row.
        if (TextUtils.isEmpty(value)) {
            parent.setVisibility(View.INVISIBLE);
        } else {
            idTvTag.setText(value);
        }
        idTvTag.setTag(value);
        idTvTag.setTag(R.id.view_tag_id1, tagSelected);
        if (isJustShow) {
            idTvTag.setOnClickListener(onVideoChoosedClickListener);
        } else {
            idTvTag.setOnClickListener(onVideoClickListener);
        }
        return parent;
    }

    /**
     * Opens the training program of every chosen video whose name equals the tapped text, so
     * duplicate names open one screen each.
     */
    private View.OnClickListener onVideoChoosedClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mVideoChoosedList == null) {
                return;
            }
            String tag = ((TextView) view).getText().toString();
            if (!TextUtils.isEmpty(tag)) {
                for (Reconvery_list reconvery_list : mVideoChoosedList) {
                    if (reconvery_list == null) {
                        continue;
                    }
                    if (reconvery_list.getCoureseName() == null) {
                        continue;
                    }
                    if (reconvery_list.getCoureseName().equals(tag)) {
                        Intent intent = new Intent(getActivity(), TrainingProgramActivity.class);
                        intent.putExtra("course_id", reconvery_list.getCoureseId());
                        startActivity(intent);
                    }
                }
            }
        }
    };

    /**
     * A horizontal row of two cells sharing one selection list, with 8dp side padding.
     */
    public View getInquiryVideoView(String child1, String child2, ArrayList<String> tagSelected) {
        LinearLayout parent = new LinearLayout(getActivity());
        parent.setOrientation(LinearLayout.HORIZONTAL);
        parent.setPadding(DensityUtil.dp2px(getActivity(), 8), 0, DensityUtil.dp2px(getActivity(), 8), 0);
        parent.addView(getInquiryVideoChildViewNew(child1, tagSelected));
        parent.addView(getInquiryVideoChildViewNew(child2, tagSelected));
        return parent;
    }

    /**
     * 获取医生建议
     */
    private void getRecipeByCase(String medicalCaseId) {
        // Without a network connection the request is not sent, with no toast.
        if (!((BaseActivity) getActivity()).isNetWorkConnected()) {
            return;
        }
        OkHttpUtils.get()
                .url("https://api.spinecare.example:443/get_recipe_by_case")
                .addParams("case_id", medicalCaseId)
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBean<ResultForGetRecipeByCaseBean>>() {
                             @Override
                             public void onError(Call call, Exception e) {
                                 if (call.isCanceled()) {
                                     return;
                                 }
                                 ToastUtils.shortToast("网络异常，请检查网络");
                             }
                             @Override
                             public void onResponse(RootResultBean<ResultForGetRecipeByCaseBean> response) {
                                 if (response == null || response.getErrorCode() == null) {
                                     return;
                                 }
                                 if (response.getErrorCode().equals("OK")) {
                                     ResultForGetRecipeByCaseBean resultForGetRecipeByCaseBean = response.getResult();
                                     if (resultForGetRecipeByCaseBean == null) {
                                         return;
                                     }
                                     mCourseBean = resultForGetRecipeByCaseBean.getCourseBean();
                                     mTagBean = resultForGetRecipeByCaseBean.getTagBean();
                                     mRecipeList = resultForGetRecipeByCaseBean.getRecipe();
                                     mPatientImgList = resultForGetRecipeByCaseBean.getMedia_pack_list();
                                     if (mPatientImgList != null) {
                                         for (MediaPack mediaPack : mPatientImgList) {
                                             if (mediaPack == null) {
                                                 continue;
                                             }
                                             // Rect paths come from the JSON in
                                             // android_mark_params; packs without it keep theirs.
                                             if (TextUtils.isEmpty(mediaPack.android_mark_params)) {
                                                 continue;
                                             }
                                             mediaPack.setRectPaths(new Gson().fromJson(mediaPack.android_mark_params, new TypeToken<ArrayList<RectPath>>() {
                                             }.getType()));
                                         }
                                     }
                                     //此处注意大小图片及路径
                                     if (mPatientImgList != null) {
                                         if (mStartList == null) {
                                             mStartList = new ArrayList<>();
                                         }
                                         // Results are appended, so a second call adds the same
                                         // images to mStartList again.
                                         mStartList.addAll(mPatientImgList);
                                     }
                                     ((BaseActivity) getActivity()).isFinishing();
                                 } else {
                                     ((BaseActivity) getActivity()).showError(response.getErrorCode(), response.getMessage());
                                 }
                             }
                         }
                );
    }

    /**
     * Hands the added, original and deleted images to the uploader through the EventBus;
     * submission continues in onEventMainThread.
     */
    public void uploadImgs() {
        EventUploadInquriyInfoBean eventUploadInfoBean = new EventUploadInquriyInfoBean();
        eventUploadInfoBean.setDoctorInquriy(true);
        eventUploadInfoBean.setmAddMediaPackList(mAddList);
        PostMedicalCaseBean mPostMedicalCaseBean = new PostMedicalCaseBean();
        mPostMedicalCaseBean.setmStartList(mStartList);
        mPostMedicalCaseBean.setmDeleteList(mDeleteList);
        eventUploadInfoBean.setmPostMedicalCaseBean(mPostMedicalCaseBean);
        EventBus.getDefault().post(eventUploadInfoBean);
    }

    /**
     * Continues the submission after an upload: type 3 with state 1 posts the diagnosis with the
     * upload's parameters, type 3 with another state reports failure, and any other type only
     * dismisses progress.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void onEventMainThread(EventUploadStateBean eventUploadStateBean) {
        if (eventUploadStateBean != null && eventUploadStateBean.getmType() == 3) {
            if (eventUploadStateBean.getmState() == 1) {
                diagnosisMedicalCase(mRecipeList, mMedicalCaseId, mVideoSelected, mTagSelected, eventUploadStateBean.parameters);
            } else {
                ((BaseActivity) getActivity()).showToastShort("上传失败");
                ((BaseActivity) getActivity()).dissmissProgress();
            }
        } else {
            ((BaseActivity) getActivity()).dissmissProgress();
        }
    }

    /**
     * Drops packs with no origin, local path or other, which removes the header and padding slots
     * generateData put into these lists, and labels each remaining pack as edited when it has
     * marks or kept when it has none.
     */
    public void removeEmpty(ArrayList<MediaPack> mImgDatas) {
        if (mImgDatas != null) {
            for (Iterator<MediaPack> iterator = mImgDatas.iterator(); iterator.hasNext(); ) {
                MediaPack mediaPack = iterator.next();
                if (mediaPack != null) {
                    if (TextUtils.isEmpty(mediaPack.getOrigin()) && TextUtils.isEmpty(mediaPack.getLocalPath()) && TextUtils.isEmpty(mediaPack.getOther())) {
                        iterator.remove();
                    } else {
                        if (mediaPack.getRectPaths() != null && mediaPack.getRectPaths().size() > 0) {
                            mediaPack.setDescription("编辑图片");
                        } else {
                            mediaPack.setDescription("保留图片");
                        }
                    }
                }
            }
        }
    }

    /**
     * Hides the keyboard for the last focused input, if any.
     */
    public void hideInputMethod() {
        if (mFocusEditText != null) {
            InputMethodUtils.hiddenKeyboard(mFocusEditText, getActivity());
        }
    }

    /**
     * Posts the diagnosis: the case id, the descriptions built by the last checkData, the symptom
     * and recovery lists with the is_selected flags checkData set, and the media lists after
     * removeEmpty. The upload parameters are reused as the map, so their entries are sent too.
     */
    public void diagnosisMedicalCase(List<String> courseList, String caseId,
                                     List<String> effectiveAdviceList, List<String> recommendTagList, Map<String, String> parameters) {
        if (!((BaseActivity) getActivity()).isNetWorkConnected()) {
            ((BaseActivity) getActivity()).dissmissProgress();
            return;
        }
        if (parameters == null) {
            parameters = new HashMap<>();
        }
        if (caseId == null) {
            ((BaseActivity) getActivity()).showToastShort("未获取到ID");
            ((BaseActivity) getActivity()).dissmissProgress();
            return;
        }
        parameters.put("case_id", caseId);
        parameters.put("description_info_list", new Gson().toJson(description_infos));
        parameters.put("symptom_list", new Gson().toJson(diagnosisInfo.getSymptom_list()));
        parameters.put("recovery_list", new Gson().toJson(diagnosisInfo.getReconvery_list()));
        Media_ct_info media_ct_info = diagnosisInfo.getMedia_ct_info();
        if (media_ct_info != null) {
            //过滤media_ct_info
            removeEmpty(media_ct_info.getTotal_image_list());
            removeEmpty(media_ct_info.getHorizontal_image_list());
            removeEmpty(media_ct_info.getSagittal_image_list());
            removeEmpty(media_ct_info.getCorona_image_list());
        }
        parameters.put("media_ct_info", new Gson().toJson(diagnosisInfo.getMedia_ct_info()));

        MyLogUtils.v("params:" + parameters.toString());
        Log.v("TAG", "diagnosisMedicalCase params:" + parameters.toString());
        OkHttpUtils.post()
                .params(parameters)
                .url("https://api.spinecare.example:443/diagnosis_medical_case_2")
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBeanForPost>() {
                             @Override
                             public void onError(Call call, Exception e) {
                                 if (call.isCanceled()) {
                                     return;
                                 }
                                 ((BaseActivity) getActivity()).dissmissProgress();
                                 if (!call.isCanceled()) {
                                     ((BaseActivity) getActivity()).showNetErrorToast();
                                 }
                             }

                             @Override
                             public void onResponse(RootResultBeanForPost response) {
                                 ((BaseActivity) getActivity()).dissmissProgress();
                                 if (response == null || response.getErrorCode() == null) {
                                     return;
                                 }
                                 if (response.getErrorCode().equals("OK")) {
                                     // On success the draft for this case is removed, and
                                     // isInquirySuccess is set before finish so onDestroy does not
                                     // save it again.
                                     Map<String, SaveDoctorInquiryBean> saveDoctorInquiryBeanMap = AppContext.getPreferences().getSaveDoctorInquiryBean();
                                     if (saveDoctorInquiryBeanMap != null
                                             && mMedicalCaseId != null
                                             && saveDoctorInquiryBeanMap.containsKey(mMedicalCaseId)) {
                                         saveDoctorInquiryBeanMap.remove(mMedicalCaseId);
                                         AppContext.getPreferences().setSaveDoctorInquiryBean(saveDoctorInquiryBeanMap);
                                     }
                                     isInquirySuccess = true;
                                     ToastUtils.shortToast("诊断成功");
                                     // Result code 1001 tells the calling screen the diagnosis was
                                     // made.
                                     getActivity().setResult(1001);
                                     ((BaseActivity) getActivity()).finish();
                                 } else {
                                     ((BaseActivity) getActivity()).showError(response.getErrorCode(), response.getResult());
                                 }
                             }
                         }
                );
    }

    /**
     * mToast must be assigned before this is called.
     */
    private void showTip(String msg) {
        mToast.setText(msg);
        mToast.show();
    }

    /**
     * Tears down in an order that matters: the handler is cleared first so no queued save runs
     * after this one, the draft is written by checkData unless the diagnosis was accepted, and
     * only then are the selection lists nulled, since the draft holds them by reference.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mServiceIntent != null) {
            getActivity().stopService(mServiceIntent);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (handlerThread != null) {
            handlerThread.quit();
        }
        if (!isInquirySuccess) {
            isSaveForLeave = true;
            checkData();
        }
        EventBus.getDefault().unregister(this);
        // Cancels every request tagged with this fragment, so late responses are not applied to a
        // destroyed view.
        OkHttpUtils.getInstance().cancelTag(this);
        mRecipeList = null;
        mTagSelected = null;
        mVideoSelected = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void setParam() {
    }

    /**
     * Adapter over mImgDatas for the four-column grid: every fifth position is a title, the rest
     * are image cells.
     */
    class CaseImgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Opens DrawAct for the tapped cell, using the adapter position stored under view_tag_id1;
         * empty slots do nothing. before_mark falls back to the origin when no unmarked version is
         * known.
         */
        public View.OnClickListener onContainerClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = (Integer) view.getTag(R.id.view_tag_id1);
                MediaPack mediaPack = mImgDatas.get(position);
                if (mediaPack != null && !TextUtils.isEmpty(mediaPack.getOrigin())) {
                    Intent intent = new Intent(getActivity(), DrawAct.class);
                    intent.putExtra("isJustShow", isJustShow);
                    intent.putExtra("action", "android.media.action.IMAGE_CAPTURE");
                    intent.putExtra("img_position", position);
                    intent.putExtra("file_uri", mediaPack.getOrigin());
                    intent.putExtra("before_mark",
                            TextUtils.isEmpty(mediaPack.getOther()) ? mediaPack.getOrigin() : mediaPack.getOther());
                    intent.putExtra("rectpaths", mediaPack.getRectPaths());
                    startActivity(intent);
                }
            }
        };

        @Override
        public int getItemViewType(int position) {
            //每组第一项为标题
            if (position % 5 == 0) {
                return 0;
            }
            return 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                return new TextViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_text, parent, false));
            } else if (viewType == 1) {
                return new ImageViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_img, parent, false));
            }
            // Only types 0 and 1 are produced by getItemViewType.
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == 0) {
                TextViewHolder textViewHolder = (TextViewHolder) holder;
                // Titles come from fixed positions, so the grouping of mImgDatas must hold.
                if (position == 0) {
                    textViewHolder.tv.setText("全图");
                } else if (position == 5) {
                    textViewHolder.tv.setText("水平图");
                } else if (position == 10) {
                    textViewHolder.tv.setText("矢状图");
                } else if (position == 15) {
                    textViewHolder.tv.setText("冠状图");
                }
            } else {
                ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
                MediaPack mediaPack = mImgDatas.get(position);
                // The badge shows the slot's number and is hidden for unnumbered slots; the
                // container's plain tag gets that number or 0, separate from the position kept
                // under view_tag_id1.
                if (TextUtils.isEmpty(mediaPack.getIndex())) {
                    imageViewHolder.index.setVisibility(View.GONE);
                    imageViewHolder.container.setTag(Integer.valueOf(0));
                } else {
                    imageViewHolder.index.setVisibility(View.VISIBLE);
                    imageViewHolder.index.setText(mediaPack.getIndex());
                    imageViewHolder.container.setTag(Integer.valueOf(mediaPack.getIndex()));
                    // A marked image gets a red badge.
                    if (mediaPack.getRectPaths() != null && mediaPack.getRectPaths().size() > 0) {
                        imageViewHolder.index.setBackground(getResources().getDrawable(R.drawable.shape_bage_red));
                    }
                }
                // The position is passed to GlideUtils together with the origin of the image to
                // load.
                GlideUtils.setImageViewInListView(getActivity(), mediaPack.getOrigin(), imageViewHolder.img, position);
                imageViewHolder.container.setTag(R.id.view_tag_id1, Integer.valueOf(position));
                imageViewHolder.container.setOnClickListener(onContainerClickListener);
            }
        }

        @Override
        public int getItemCount() {
            // Needs mImgDatas to be non-null whenever the grid is attached.
            return mImgDatas.size();
        }

        /**
         * The item layout's root must be a FrameLayout holding the badge and the image.
         */
        class ImageViewHolder extends RecyclerView.ViewHolder {
            FrameLayout container;
            TextView index;
            ImageView img;

            public ImageViewHolder(View view) {
                super(view);
                container = (FrameLayout) view;
                index = (TextView) view.findViewById(R.id.id_tv);
                img = (ImageView) view.findViewById(R.id.id_iv);
            }
        }

        /**
         * The title layout's root must be a FrameLayout holding the title text.
         */
        class TextViewHolder extends RecyclerView.ViewHolder {
            FrameLayout container;
            TextView tv;

            public TextViewHolder(View view) {
                super(view);
                container = (FrameLayout) view;
                tv = (TextView) view.findViewById(R.id.id_tv_title);
            }
        }
    }

    /**
     * Implemented in onViewCreated, where the keyboard library's visibility callback drives it.
     */
    public interface OnKeyBoardListener {
        void onKeyBoardHidden();

        void onKeyBoardShow();
    }

}

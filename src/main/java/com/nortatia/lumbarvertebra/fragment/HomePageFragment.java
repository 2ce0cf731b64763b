/*
 * Shows the home tab: a pull-to-refresh list of recommendations fetched from the backend, under a
 * header with three entry points (inquiry, case hall, hospital recommendations). getRecommendData
 * replaces mDatas with the server list and asks RecommendAdapter, which reads mDatas directly, to
 * redraw on the UI thread. The inquiry entry first asks the server for permission and opens the
 * protocol screen only when it is granted. The hospital entry checks three runtime permissions,
 * and request code 33 routes the result back through onRequestPermissionsResult. Every request is
 * tagged with this fragment so that onDestroy can cancel them together.
 */
package com.nortatia.lumbarvertebra.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.umeng.analytics.MobclickAgent;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.CaseDiscussProtocolActivity;
import com.nortatia.lumbarvertebra.activity.EvaluateDetailActivity;
import com.nortatia.lumbarvertebra.activity.HospitalMapActivity;
import com.nortatia.lumbarvertebra.activity.TrainingProgramActivity;
import com.nortatia.lumbarvertebra.fragment.base.BaseListFragment;
import com.nortatia.lumbarvertebra.javabean.GuideImageBean;
import com.nortatia.lumbarvertebra.javabean.RecommendBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetInquiryPermissionBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForHomePageRecommend;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.GlideUtils;
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.nortatia.lumbarvertebra.utils.StreamUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * A {@link Fragment} subclass showing the home page recommendations.
 * Activities that contain this fragment must implement the
 * {@link OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link HomePageFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HomePageFragment extends BaseListFragment {
    /**
     * Bundle keys that newInstance writes and onCreate reads back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Filled from the arguments in onCreate; they stay null when the fragment was built without
     * arguments.
     */
    private String mParam1;
    private String mParam2;

    /**
     * Puts both strings in the arguments Bundle rather than in fields, so they are restored when
     * the system re-creates the fragment.
     */
    public static HomePageFragment newInstance(String param1, String param2) {
        HomePageFragment fragment = new HomePageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Backing list for RecommendAdapter, which reads this field directly. A successful response
     * replaces the whole list, so it can become null if the server sends no list; the adapter then
     * counts zero rows.
     */
    private List<RecommendBean> mDatas;

    /**
     * The framework re-creates fragments through this no-argument constructor, so it must stay
     * public and empty.
     */
    public HomePageFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was made with the constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mUltimateRecycleView is inherited from BaseListFragment and is set up only after this
        // call, so this call must run first.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The list is kept across view re-creation; only the first creation makes an empty one.
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        mUltimateRecycleView.setItemAnimator(new DefaultItemAnimator());
        mUltimateRecycleView.addItemDividerDecoration(getActivity());
        mUltimateRecycleView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // The header is inflated without a parent and set as the normal header, so it takes
        // adapter position 0, which onBindViewHolder skips.
        mHeaderView = getActivity().getLayoutInflater().inflate(R.layout.fragment_home_page_header, null);
        mInquiry = (ImageView) mHeaderView.findViewById(R.id.id_inquiry);
        mCaseHallLinear = (LinearLayout) mHeaderView.findViewById(R.id.id_case_hall_ll);
        mHospitalRecommendLinear = (LinearLayout) mHeaderView.findViewById(R.id.id_hospital_recommend_ll);
        mRecommondAdapter = new RecommendAdapter();
        mUltimateRecycleView.setAdapter(mRecommondAdapter);
        mUltimateRecycleView.setNormalHeader(mHeaderView);
        // Pull-to-refresh reruns the same request that the first load uses.
        mUltimateRecycleView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getRecommendData();
            }
        });
        // Loads data each time the view is created, even when mDatas already holds items.
        getRecommendData();
        return view;
    }

    /**
     * Fetches only when nothing is loaded (null or empty list), so repeated calls don't reload
     * data that is already shown.
     */
    public void checkData() {
        if (mDatas == null || mDatas.size() == 0) {
            getRecommendData();
        }
    }

    /**
     * The tag(this) call ties the request to this fragment, so cancelTag(this) in onDestroy
     * cancels it. A network failure still redraws the current list, and only failures that were
     * not caused by a cancel show the error toast.
     */
    private void getRecommendData() {
        OkHttpUtils
                .get()
                .url("https://app.backend.example:443/get_home_page_recommend")
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBean<ResultForHomePageRecommend>>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // isAdded and getActivity are checked first because a callback can arrive
                        // after the fragment has left its activity.
                        if (isAdded() && getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mDatas != null && mRecommondAdapter != null) {
                                        mRecommondAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                        // A cancelled call, such as one stopped by onDestroy, ends here without a
                        // toast.
                        if (call.isCanceled()) {
                            return;
                        }
                        showNetErrorToast();
                    }

                    @Override
                    public void onResponse(RootResultBean<ResultForHomePageRecommend> response) {
                        if (response != null) {
                            // Success needs the exact code "OK" and a non-null result. Any other
                            // response keeps the old mDatas.
                            if (!TextUtils.isEmpty(response.getErrorCode()) && response.getErrorCode().equals("OK")
                                    && response.getResult() != null) {
                                mDatas = response.getResult().getRecommendList();
                                // While the fragment is hidden, mDatas is still replaced but no
                                // redraw is posted.
                                if (isAdded() && !isHidden()) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mDatas != null && mRecommondAdapter != null) {
                                                mRecommondAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    });
                                }
                            }
                            else {
                                // A null error code shows no message, but the list is still
                                // redrawn. A null response does nothing at all.
                                if (response.getErrorCode() != null) {
                                    showError(response.getErrorCode(), response.getMessage());
                                }
                                if (isAdded() && getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mDatas != null && mRecommondAdapter != null) {
                                                mRecommondAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Rows come straight from the outer mDatas field, so assigning a new list and calling
     * notifyDataSetChanged is enough to show it.
     */
    class RecommendAdapter extends UltimateViewAdapter {
        class MyRecommendViewHolder extends RecyclerView.ViewHolder {

            /**
             * Views of one recommendation row, looked up once per holder.
             */
            private TextView mId_tv_recommend_tag;
            private ImageView mId_iv_cover;
            private TextView mId_recommend_title;
            private FrameLayout mCoverContainer;

            public MyRecommendViewHolder(View itemView) {
                super(itemView);
                mId_tv_recommend_tag = (TextView) itemView.findViewById(R.id.id_tv_recommend_tag);
                mId_iv_cover = (ImageView) itemView.findViewById(R.id.id_iv_cover);
                mId_recommend_title = (TextView) itemView.findViewById(R.id.id_recommend_title);
                mCoverContainer = (FrameLayout) itemView.findViewById(R.id.id_cover_container);
            }
        }

        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new MyRecommendViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            // Inflating against the parent with attachToRoot false gives the row the parent's
            // layout params without adding it yet.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_home_recommend, parent, false);
            return new MyRecommendViewHolder(view);
        }

        @Override
        public int getAdapterItemCount() {
            // The count covers data rows only; the header is not included.
            if (mDatas == null) {
                return 0;
            }
            return mDatas.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // Positions include the header. With a header, valid data positions run from 1 to size
            // and map to index position-1. Example: a header plus 3 items gives positions 0 to 3,
            // and position 3 reads mDatas.get(2). Without a header, positions run from 0 to
            // size-1.
            if (position >= getItemCount())
                return;
            if (customHeaderView != null ? position > mDatas.size() : position >= mDatas.size())
                return;
            // position 0 is the header when one is set
            if (customHeaderView != null && position == 0)
                return;
            RecommendBean recommendBean;
            if (customHeaderView != null) {
                recommendBean = mDatas.get(position - 1);
            }
            else {
                recommendBean = mDatas.get(position);
            }
            MyRecommendViewHolder vh = (MyRecommendViewHolder) holder;
            if (recommendBean == null)
                return;
            // RecommendBean.getRealType turns the raw type into the tag label.
            vh.mId_tv_recommend_tag.setText(RecommendBean.getRealType(recommendBean.getType()));

            // The cover is loaded through GlideUtils, with item_img_default as the default image.
            GlideUtils.setImageDefault(getActivity(), recommendBean.getRectInfo(), R.mipmap.item_img_default, vh.mId_iv_cover);
            vh.mId_recommend_title.setText(recommendBean.getTitle() == null ? "" : recommendBean.getTitle());
            // The bean is stored as the tag so that the single shared click listener can tell
            // which item was tapped.
            vh.mCoverContainer.setTag(recommendBean);
            vh.mCoverContainer.setOnClickListener(mOnclickListener);
        }

        /**
         * Routes by type. The three *DOC types open EvaluateDetailActivity with TYPE 4 and the
         * bean. "course" opens TrainingProgramActivity with the id. "advert" opens
         * EvaluateDetailActivity with TYPE 11 and the skip URL. An unknown type leaves intent
         * null, so nothing starts, and a null type shows a toast.
         */
        public View.OnClickListener mOnclickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                RecommendBean recommendBean = (RecommendBean) v.getTag();
                String type = recommendBean.getType();
                if (type != null) {
                    if (recommendBean.getType().equals("lumbarDOC")) {
                        intent = new Intent(getActivity(), EvaluateDetailActivity.class);
                        intent.putExtra("TYPE", 4);
                        intent.putExtra("MODEL_BEAN", recommendBean);
                    }
                    else if (type.equals("friendDOC")) {
                        intent = new Intent(getActivity(), EvaluateDetailActivity.class);
                        intent.putExtra("TYPE", 4);
                        intent.putExtra("MODEL_BEAN", recommendBean);
                    }
                    else if (type.equals("doctorDOC")) {
                        intent = new Intent(getActivity(), EvaluateDetailActivity.class);
                        intent.putExtra("TYPE", 4);
                        intent.putExtra("MODEL_BEAN", recommendBean);
                    }
                    else if (type.equals("course")) {
                        // A course without an id stops here with a toast instead of opening an
                        // empty training screen.
                        if (TextUtils.isEmpty(recommendBean.getId())) {
                            showToastShort("未获取到课程数据");
                            return;
                        }
                        intent = new Intent(getActivity(), TrainingProgramActivity.class);
                        intent.putExtra("course_id", recommendBean.getId());
                    }
                    else if (type.equals("advert")) {
                        intent = new Intent(getActivity(), EvaluateDetailActivity.class);
                        intent.putExtra("TYPE", 11);
                        intent.putExtra("fromShowAdActivity", true);
                        intent.putExtra("url", recommendBean.getSkip_url());
                    }
                }
                else {
                    Toast.makeText(getActivity(), "缺少数据", Toast.LENGTH_SHORT).show();
                }
                if (intent != null) {
                    startActivity(intent);
                }
            }
        };

        /**
         * The sticky-header hooks return fixed values; the visible header comes from
         * setNormalHeader instead.
         */
        @Override
        public long generateHeaderId(int position) {
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            return null;
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

    }

    /**
     * Builds 21 blank beans, since the loop runs i = 0 through 20 inclusive.
     */
    public List<RecommendBean> getList() {
        List<RecommendBean> recommendBeens = new ArrayList<>();
        for (int i = 0; i <= 20; i++) {
            recommendBeens.add(new RecommendBean());
        }
        return recommendBeens;
    }


    /**
     * Forwards the uri to the host only while it is attached; mListener is null after onDetach.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentHomePageCallBack(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnFragmentInteractionListener; any other host makes
        // attaching throw a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
        else {
            throw new RuntimeException(context.toString() + " must implement OnDataChangeOperator");
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;

        // Uses reflection to clear Fragment's private mChildFragmentManager, so the next attach
        // does not reuse the old child manager. If the support library lacks this field or blocks
        // access, the checked exception is rethrown as a RuntimeException and the app crashes on
        // detach.
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }

    }

    @Override
    public void onDestroy() {
        // The adapter is cleared before anything else, so callbacks already posted to the UI
        // thread find it null and skip the redraw. cancelTag then stops every request tagged with
        // this fragment.
        mRecommondAdapter = null;
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header views were found in onCreateView, which runs before this method, so they are
        // not null here.
        mInquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isClickTooFast drops rapid repeat taps, so a burst of taps sends only one
                // permission request.
                if (AppContext.isClickTooFast()) {
                    return;
                }
                getInquiryPermiss();
            }
        });
        mHospitalRecommendLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only when write storage, read storage and phone state are all granted does the
                // map open directly.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                        ) {
                    requestReadStorageSuccess();
                }
                else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                        ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) ||
                        ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_PHONE_STATE)
                        ) {
                    // Both this branch and the else branch show the same dialog and request the
                    // same three permissions with code 33.
                    new MaterialDialog.Builder(getActivity())
                            .title("提示")
                            .content("请允许定位、电话以及存储空间权限,无此权限不能使用该功能！")
                            .positiveText("确定").negativeText("取消")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    dialog.dismiss();
                                    // The fragment's own requestPermissions is used, so the result
                                    // comes back to this fragment's onRequestPermissionsResult.
                                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE
                                    }, 33);
                                }
                            }).show();
                }
                else {
                    new MaterialDialog.Builder(getActivity())
                            .title("提示")
                            .content("请允许定位、电话以及存储空间权限,无此权限不能使用该功能！")
                            .positiveText("确定")
                            .negativeText("取消")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    dialog.dismiss();
                                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE
                                    }
                                            , 33);
                                }
                            })
                            .show();
                }
            }
        });
        mCaseHallLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.toCaseHallActivity(getActivity());
            }
        });
    }

    /**
     * Opens HospitalMapActivity. It is called either directly when the permissions are held or
     * from the permission result.
     */
    public void requestReadStorageSuccess() {
        Intent intent = new Intent(getActivity(), HospitalMapActivity.class);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only grantResults[0], the write-storage entry, is checked, so the map opens even if the
        // other two were denied. An empty result array does nothing.
        if (requestCode == 33) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestReadStorageSuccess();
            }
        }
    }

    /*过时方法*/
    private void generateDataFromJson(int type) {
        // Reads one bundled raw JSON resource chosen by type 1 to 6 and decodes it as UTF-8. Types
        // 4 and 6 read the same resource. Every file is parsed into the inquiry-permission shape,
        // whatever it holds.
        String caseEditJson = null;
        if (type == 1) {
            caseEditJson = StreamUtils.getDecodeString(getResources().openRawResource(R.raw.medical_2_case_edit), "utf-8");
        }
        else if (type == 2) {
            caseEditJson = StreamUtils.getDecodeString(getResources().openRawResource(R.raw.medical_2_case_info_notpay), "utf-8");
        }
        else if (type == 3) {
            caseEditJson = StreamUtils.getDecodeString(getResources().openRawResource(R.raw.medical_2_case_info_haspay), "utf-8");
        }
        else if (type == 4) {
            caseEditJson = StreamUtils.getDecodeString(getResources().openRawResource(R.raw.inquiry_2_info_edit), "utf-8");
        }
        else if (type == 5) {
            caseEditJson = StreamUtils.getDecodeString(getResources().openRawResource(R.raw.get_user_inquiry_permission), "utf-8");
        }
        else if (type == 6) {
            caseEditJson = StreamUtils.getDecodeString(getResources().openRawResource(R.raw.inquiry_2_info_edit), "utf-8");
        }
        else {
            caseEditJson = StreamUtils.getDecodeString(null, "utf-8");
        }
        Gson gson = new Gson();
        TypeToken<RootResultBean<ResultForGetInquiryPermissionBean>> typeToken = new TypeToken<RootResultBean<ResultForGetInquiryPermissionBean>>() {
        };
        // The parsed result goes into the rootResultBean field below, not into the list data.
        rootResultBean = gson.fromJson(caseEditJson, typeToken.getType());
    }

    /**
     * Set only by generateDataFromJson.
     */
    RootResultBean<ResultForGetInquiryPermissionBean> rootResultBean;
    private ImageView mInquiry;
    private RecommendAdapter mRecommondAdapter;
    /*case_hall*/
    private LinearLayout mCaseHallLinear;
    private LinearLayout mHospitalRecommendLinear;

    /**
     * Sends a GET request tagged with this fragment. An "OK" code leads to getPermissionSuccess,
     * any other code goes to showError, and a null code shows a toast. Cancelled calls return
     * without a toast.
     */
    private void getInquiryPermiss() {
        OkHttpUtils
                .get()
                .url("https://app.backend.example:443/get_remind_before_operate")
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBean<ResultForGetInquiryPermissionBean>>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if (call.isCanceled()) {
                            return;
                        }
                        showNetErrorToast();
                    }

                    @Override
                    public void onResponse(RootResultBean<ResultForGetInquiryPermissionBean> response) {
                        if (response != null) {
                            if (response != null && response.getErrorCode() != null) {
                                if (response.getErrorCode().equals("OK")) {
                                    getPermissionSuccess(response);
                                }
                                else {
                                    showError(response.getErrorCode(), response.getMessage());
                                }
                            }
                            else {
                                showToastShort("未获取到数据");
                            }
                        }
                    }
                });
    }

    /**
     * Guide images from the last successful permission response; they are stored even when the
     * fragment is hidden.
     */
    private GuideImageBean mGuidedImgs;

    /**
     * A null result does nothing. While the fragment is hidden the data is stored but no screen
     * opens. Otherwise, a granted permission opens CaseDiscussProtocolActivity with the result,
     * and a refused one shows a toast.
     */
    private void getPermissionSuccess(RootResultBean<ResultForGetInquiryPermissionBean> rootResultBean) {
        ResultForGetInquiryPermissionBean result = rootResultBean.getResult();

        if (result != null) {
            // Logs the remind list at verbose level under the tag "TAG".
            Log.v("TAG", "remind:" + result.getRemind());
            ArrayList<String> remind = result.getRemind();
            mGuidedImgs = result.getGuideImage();
            if (!isHidden()) {
                if (result != null) {
                    if (result.isPermission()) {
                        CaseDiscussProtocolActivity.newInstance(getActivity(), result);
                    }
                    else {
                        showToastShort("已经没有权限了");
                    }
                }
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Page-start tracking here pairs with onPageEnd in onPause, under the same page name, so
        // each visible period is recorded once.
        MobclickAgent.onPageStart("HomePageTabFragment");
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("HomePageTabFragment");
    }

    /**
     * Set in onAttach and cleared in onDetach.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * The host activity implements this to receive uris from onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentHomePageCallBack(Uri uri);
    }

}

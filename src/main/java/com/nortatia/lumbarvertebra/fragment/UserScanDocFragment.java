/*
 * Loads one user's profile from the backend by user id and shows its medical experience part: the
 * images in a grid and the text below them. onCreate reads the id from the arguments, onCreateView
 * binds the grid and text view, and onActivityCreated sends the request. That order means both
 * views exist before the callback writes to them. Tapping a grid image opens ViewPagerActivity
 * with the origin strings of all the list's images and the tapped index.
 */
package com.nortatia.lumbarvertebra.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.ViewPagerActivity;
import com.nortatia.lumbarvertebra.fragment.base.BaseFragment;
import com.nortatia.lumbarvertebra.javabean.MediaPack;
import com.nortatia.lumbarvertebra.javabean.UserInfoBean;
import com.nortatia.lumbarvertebra.javabean.UserMeta;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetUserInfoById;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.GlideUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class UserScanDocFragment extends BaseFragment {
    /**
     * Read from the param1 argument. A null or empty id means no request is sent.
     */
    String mUserId ;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    /**
     * Kept from the last successful response, though only the medical experience part is
     * displayed.
     */
    private UserMeta mUserMeta;
    private UserInfoBean mUserInfoBean;
    private GridLayout mId_gl_bingqing;
    private TextView mId_bingqing_desc;

    public UserScanDocFragment() {
        // Required empty public constructor
    }

    public static UserScanDocFragment newInstance(String param1, String param2) {
        UserScanDocFragment fragment = new UserScanDocFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mUserId = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_user_scan_doc, container, false);

        mId_gl_bingqing = (GridLayout) view.findViewById(R.id.id_gl_bingqing);
        mId_bingqing_desc = (TextView) view.findViewById(R.id.id_tv_bignqing_des);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getUserInfoByUserId(mUserId);

    }

    /**
     * Expects the grid to hold at least six image children, and at least as many as the list has
     * items. With more than three items the first six cells are hidden, with one to three the
     * first three, and then the first size cells are shown again. For example, two items leave
     * cells 0 and 1 visible and cell 2 invisible but still taking space. A null or empty list
     * hides the whole grid with GONE.
     */
    private void setGridLayoutData(List<MediaPack> success, GridLayout id_gl_bingqing) {
        if (success != null && success.size() > 0) {
            id_gl_bingqing.setVisibility(View.VISIBLE);
            int size = success.size();
            if (size > 3) {
                for (int i = 0; i < 6; i++) {
                    id_gl_bingqing.getChildAt(i).setVisibility(View.INVISIBLE);
                }
            } else if (size > 0 && size <= 3) {
                for (int i = 0; i < 3; i++) {
                    id_gl_bingqing.getChildAt(i).setVisibility(View.INVISIBLE);
                }
            }

            for (int i = 0; i < size; i++) {
                id_gl_bingqing.getChildAt(i).setVisibility(View.VISIBLE);
                ImageView imageView = (ImageView) id_gl_bingqing.getChildAt(i);
                // A null pack or thumbnail leaves the cell with whatever image it had, but its
                // click tags are still set.
                if (success.get(i) != null) {
                    if (success.get(i).getThumbnail() != null) {
                        GlideUtils.setImageViewInListView(getActivity(),
                                success.get(i).getThumbnail(), imageView, i);
                    }

                }
                // Each cell carries its index and the whole list so the shared listener can open
                // the viewer at that image.
                imageView.setTag(R.id.view_tag_id1, i);
                imageView.setTag(R.id.view_tag_id2, success);
                imageView.setOnClickListener(mOnImageViewClickListener);
            }
        } else {
            id_gl_bingqing.setVisibility(View.GONE);
        }
    }

    public View.OnClickListener mOnImageViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getActivity(), ViewPagerActivity.class);
            // Index and list come from the tags set in setGridLayoutData. Origins are collected in
            // list order, so START_INDEX points at the tapped image.
            int startIndex = (int) view.getTag(R.id.view_tag_id1);
            intent.putExtra("START_INDEX", startIndex);

            List<MediaPack> tag = (List<MediaPack>) view.getTag(R.id.view_tag_id2);

            ArrayList<String> imgList = new ArrayList<String>();

            for (MediaPack mediaPack : tag) {
                String origin = mediaPack.getOrigin();
                imgList.add(origin);
            }

            intent.putStringArrayListExtra("IMG_LIST", imgList);

            startActivity(intent);

        }
    };

    /**
     * The request is tagged with this fragment so it can be cancelled by that tag, and replies
     * come back through GenericsCallback.
     */
    private void getUserInfoByUserId(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        OkHttpUtils.get().url("https://app.backend.example:443/get_user_info_by_user").addParams("userid", userId).tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBean<ResultForGetUserInfoById>>() {
                    @Override
                    public void onError(Call call, Exception e) {

                        // A cancelled call ends silently; any other failure shows the network
                        // error toast.
                        if (call.isCanceled()) {
                            return;
                        }
                        showNetErrorToast();

                    }

                    @Override
                    public void onResponse(RootResultBean<ResultForGetUserInfoById> response) {
                        if (response != null) {
                            // Only the OK code fills the views. Any other code goes to showError
                            // with the server's code and message.
                            if (response.getErrorCode().equals("OK")) {
                                ResultForGetUserInfoById result = response.getResult();
                                // If result, user info or user meta is missing, the method returns
                                // here and the views keep their current state.
                                if (result == null) {
                                    return;
                                }
                                UserInfoBean userInfo = result.getUserInfo();
                                if (userInfo == null) {
                                    return;
                                }
                                UserMeta userMeta = result.getUserInfo().getUserMeta();
                                if (userMeta == null) {
                                    return;
                                }
                                // 得到数据,设置基本信息头

                                mUserInfoBean = result.getUserInfo();
                                mUserMeta = result.getUserInfo().getUserMeta();

                                if (mUserInfoBean != null) {
                                    if (mUserInfoBean.getMedical_experience() != null) {
                                        // 加载病程日记
                                        setGridLayoutData(
                                                mUserInfoBean.getMedical_experience()
                                                        .getMedia_pack_list(),
                                                mId_gl_bingqing);
                                        // The grid and text are filled only when a medical
                                        // experience exists; otherwise both keep their layout
                                        // defaults.
                                        mId_bingqing_desc.setText(mUserInfoBean
                                                .getMedical_experience().getContent());
                                    }

                                }

                            } else {
                                showError(response.getErrorCode(), response.getMessage());
                            }
                        }
                    }
                });

    }

}

/*
 * Shows a user's illness and recovery experiences, each as an image grid with a text, and hosts a
 * LineFragment for the same user in a child container. onCreateView binds the views and places the
 * child fragment. onActivityCreated then requests the experiences when a user id is present, and
 * the callback fills both grids. Tapping an image opens ViewPagerActivity at that image, with the
 * origins of every entry in that grid's list.
 */
package com.nortatia.lumbarvertebra.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.ViewPagerActivity;
import com.nortatia.lumbarvertebra.fragment.base.BaseFragment;
import com.nortatia.lumbarvertebra.javabean.MediaPack;
import com.nortatia.lumbarvertebra.javabean.UserExperienceBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.GlideUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class UserScanUserFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * User id from the param1 argument, passed both to LineFragment and to the experience request.
     */
    String mUserId ;

    private String mParam1;
    private String mParam2;

    private GridLayout mId_gl_bingqing;
    private TextView mId_bingqing_desc;
    private GridLayout mId_gl_recovery;
    private TextView mId_recovery_desc;
    /**
     * Child fragment in id_fragment_container, reused across calls to setSelection.
     */
    LineFragment lineFragment;

    public UserScanUserFragment() {
        // Required empty public constructor
    }

    public static UserScanUserFragment newInstance(String param1, String param2) {
        UserScanUserFragment fragment = new UserScanUserFragment();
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
        View view = inflater.inflate(R.layout.fragment_user_scan_user, null,false);

        mId_gl_bingqing = (GridLayout) view.findViewById(R.id.id_gl_bingqing);
        mId_gl_recovery = (GridLayout) view.findViewById(R.id.id_gl_recovery);
        mId_bingqing_desc = (TextView) view.findViewById(R.id.id_tv_bignqing_des);
        mId_recovery_desc = (TextView) view.findViewById(R.id.id_tv_recovery_des);

        // Called during view creation so the child container in the layout just inflated receives
        // the fragment.
        setSelection();
        return view;
    }

    public void setSelection() {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // After re-creation the child manager may already hold a LineFragment in the container.
        // Adopting it here stops a second one being added on top.
        if (this.lineFragment == null && getChildFragmentManager().findFragmentById(R.id.id_fragment_container) instanceof LineFragment) {
            this.lineFragment = (LineFragment) getChildFragmentManager().findFragmentById(R.id.id_fragment_container);
        }

        // An already added fragment is only shown; otherwise a new one for mUserId is added.
        // commit runs asynchronously, so the child is not yet attached when this method returns.
        if (this.lineFragment != null && this.lineFragment.isAdded()) {
            fragmentTransaction.show(this.lineFragment);
        } else {
            this.lineFragment = LineFragment.newInstance(mUserId,null);
            fragmentTransaction.add(R.id.id_fragment_container, this.lineFragment);
        }
        fragmentTransaction.commit();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without an id no request is sent, and both grids keep their layout defaults.
        if (mUserId != null) {
            getUserExperience(mUserId);
        }

    }

    public void getUserExperience(String userId) {
        OkHttpUtils.get().url("https://app.backend.example:443/get_user_experience").addParams("user_id", userId).tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBean<UserExperienceBean>>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Every failure, cancelled or not, prints the stack trace and shows the
                        // network error toast.
                        e.printStackTrace();
                        showNetErrorToast();
                    }

                    @Override
                    public void onResponse(RootResultBean<UserExperienceBean> response) {

                        // A missing response or error code ends the callback without any message.
                        if (response == null||response.getErrorCode()==null) {
                            return;
                        }
                        if (response.getErrorCode().equals("OK")) {
                            UserExperienceBean result = response.getResult();

                            // Illness data fills the bingqing grid and text, and recovery data
                            // fills the recovery grid and text. Each grid is hidden when its media
                            // list is null or empty.
                            if (result != null) {
                                setGridLayoutData(
                                        result.getIllExperienceBean().getMedia_pack_list(),
                                        mId_gl_bingqing);
                                setGridLayoutData(result.getRecoverExperience().getMediaPackList(),
                                        mId_gl_recovery);

                                mId_bingqing_desc
                                        .setText(result.getIllExperienceBean().getContent());
                                mId_recovery_desc.setText(result.getRecoverExperience().getContent());
                            }
                        } else {
                            // Errors are shown only while the fragment is added and not hidden, so
                            // a reply arriving after the user has left stays silent.
                            if(!isAdded() || isHidden()){
                                return;
                            }
                            showError(response.getErrorCode(), response.getMessage());
                        }

                    }
                });

    }

    /**
     * The grid needs at least six image children, and at least as many as the list has items. More
     * than three items hide cells 0 to 5, and one to three items hide cells 0 to 2. Then cells 0
     * to size-1 are shown, so three items on a six-cell grid leave cells 3 to 5 as they were.
     */
    private void setGridLayoutData(List<MediaPack> success, GridLayout id_gl_bingqing) {
        if (success != null && success.size() > 0) {
            id_gl_bingqing.setVisibility(View.VISIBLE);
            int size = success.size();
            if(size>3){
                for (int i = 0; i < 6; i++) {
                    id_gl_bingqing.getChildAt(i).setVisibility(View.INVISIBLE);
                }
            }else if(size>0&&size<=3){
                for (int i = 0; i < 3; i++) {
                    id_gl_bingqing.getChildAt(i).setVisibility(View.INVISIBLE);
                }
            }

            for (int i = 0; i < size; i++) {
                id_gl_bingqing.getChildAt(i).setVisibility(View.VISIBLE);
                ImageView imageView = (ImageView) id_gl_bingqing.getChildAt(i);
                if (success.get(i) != null) {
                    // Images load only while the fragment is attached, since GlideUtils is given
                    // the activity. A detached fragment still gets its tags and listener set.
                    if (success.get(i).getThumbnail() != null&&getActivity()!=null) {
                        GlideUtils.setImageViewInListView(getActivity(), success.get(i).getThumbnail(), imageView, i);
                    }

                }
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
            int startIndex = (int) view.getTag(R.id.view_tag_id1);
            intent.putExtra("START_INDEX", startIndex);

            List<MediaPack> tag = (List<MediaPack>) view.getTag(R.id.view_tag_id2);

            ArrayList<String> imgList = new ArrayList<String>();

            for (MediaPack mediaPack : tag) {
                // Null packs become null entries so positions in IMG_LIST still line up with
                // START_INDEX.
                String origin = mediaPack != null ? mediaPack.getOrigin() : null;
                imgList.add(origin);
            }

            intent.putStringArrayListExtra("IMG_LIST", imgList);

            startActivity(intent);

        }
    };

    /**
     * This interface must be implemented by activities that contain this fragment to allow an
     * interaction in this fragment to be communicated to the activity and potentially other
     * fragments contained in that activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}

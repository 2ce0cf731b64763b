/*
 * Lets the user attach CT images to four categories, each shown in a four-cell GridLayout, and
 * passes the resulting lists on inside a PostMedicalCaseBean. loadData reads the bean and the
 * guide data from the intent, or falls back to saved info when no bean came, and fills the grids
 * through displayPictures, which sets up each cell's tags, click, long-press and add cell. A tap
 * on an add cell stores the category in the static mCurrentChooseType, checks storage permission
 * and opens the multi-image selector; onActivityResult then rebuilds that category's combine list
 * and redraws it. setCurrentByType points the mCurrent* fields at one category's lists, so every
 * edit goes through those shared fields. The lists are saved through SaveCaseInfoHelper on every
 * pause and after every pick, and the continue button moves on only when checkData finds images in
 * TYPE_ALL, TYPE_HORI and TYPE_SHIZHUANG.
 */
package com.nortatia.lumbarvertebra.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseActivity;
import com.nortatia.lumbarvertebra.common.EnumData;
import com.nortatia.lumbarvertebra.javabean.MediaPack;
import com.nortatia.lumbarvertebra.javabean.Media_ct_info;
import com.nortatia.lumbarvertebra.javabean.PostMedicalCaseBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventUploadInquriyInfoBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetInquiryPermissionBean;
import com.nortatia.lumbarvertebra.utils.GlideUtils;
import com.nortatia.lumbarvertebra.utils.MyLogUtils;
import com.nortatia.lumbarvertebra.utils.SaveCaseInfoHelper;
import com.nortatia.lumbarvertebra.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * Screen for attaching CT images in four categories, TYPE_ALL, TYPE_HORI, TYPE_SHIZHUANG and
 * TYPE_GUANZHUANG, each shown in its own four-cell grid next to a grid of guide images. Each
 * category keeps five lists: start (images already in the case), add (images picked here), combine
 * (start plus add without duplicates, which is what the grid shows), delete (start images the user
 * removed) and select (local file paths of the category's images).
 */
public class InquiryUploadCTActivityNew extends BaseActivity {

    /**
     * Category codes, stored as the view_tag_id1 tag on every grid cell. The click, long-press and
     * result handlers read them back to choose which lists setCurrentByType activates and which
     * grid getCurrentGridLayout returns.
     */
    private static final int TYPE_ALL = 1;
    private static final int TYPE_HORI = 2;
    private static final int TYPE_SHIZHUANG = 3;
    private static final int TYPE_GUANZHUANG = 4;

    /**
     * Static, so it is shared by every instance of this activity and outlives any one of them; -1
     * means no category is chosen. With -1, setCurrentByType matches no case and leaves the
     * mCurrent* fields on the category they last pointed at.
     */
    private static int mCurrentChooseType = -1;

    /**
     * Set by displayPictures on cells that show an image; it opens the viewer at that cell's
     * index. onAddClickListener is attached to the add cell through setAddpic.
     */
    private View.OnClickListener onImageClickListener;
    private View.OnClickListener onAddClickListener;
    /**
     * Attached by displayTeachPic to each guide image; it reads the guide list and index back from
     * the view's tags.
     */
    public View.OnClickListener mOnTeachImageViewClickListener;

    /**
     * Puts both objects under the keys "guide_data" and "postBean", which loadData reads back with
     * getParcelableExtra.
     */
    public static void newInstance(final Activity activity, ResultForGetInquiryPermissionBean rfgip, PostMedicalCaseBean postBean) {
        final Intent intent = new Intent(activity, InquiryUploadCTActivityNew.class);
        intent.putExtra("guide_data", rfgip);
        intent.putExtra("postBean", postBean);
        activity.startActivity(intent);
    }

    /**
     * onActivityResult treats a result as picked images only when this code comes back with
     * RESULT_OK.
     */
    private static final int REQUEST_IMAGE = 2;

    private GridLayout mHori_gridlayout;
    /**
     * Images that were already in the case. loadData fills them from Media_ct_info or from a saved
     * bean's add lists. A long-press delete moves an entry from here to the matching delete list.
     */
    private ArrayList<MediaPack> mStartHoriList;
    private ArrayList<MediaPack> mStartShiZhuangList;
    private ArrayList<MediaPack> mStartGuanZhuangList;
    private ArrayList<MediaPack> mStartAllList;

    /**
     * Picks made on this screen, one MediaPack per path the selector returns. checkData treats a
     * category as filled when its start list or its add list is non-empty.
     */
    private ArrayList<MediaPack> mHoriAddList;
    private ArrayList<MediaPack> mShiZhuangAddList;
    private ArrayList<MediaPack> mGuanZhuangAddList;
    private ArrayList<MediaPack> mAllAddList;

    /**
     * What each grid draws. onActivityResult rebuilds it as the start entries, then add entries
     * not already in it, then the new picks.
     */
    private ArrayList<MediaPack> mHoriCombineList;
    private ArrayList<MediaPack> mShiZhuangCombineList;
    private ArrayList<MediaPack> mGuanZhuangCombineList;
    private ArrayList<MediaPack> mAllCombineList;

    /**
     * Start images removed by long-press, each marked through setDescription before it is added.
     */
    private ArrayList<MediaPack> mHoriDeleteList;
    private ArrayList<MediaPack> mShiZhuangDeleteList;
    private ArrayList<MediaPack> mGuanZhuangDeleteList;
    private ArrayList<MediaPack> mAllDeleteList;
    // 统一更改
    private ArrayList<MediaPack> mCurrentStartList;
    /**
     * Aliases to one category's lists, set by setCurrentByType. They refer to the same list
     * objects, so an add or remove made through them changes that category's own list.
     */
    private ArrayList<MediaPack> mCurrentAddList;
    private ArrayList<MediaPack> mCurrentCombineList;
    private ArrayList<MediaPack> mCurrentDeleteList;

    /**
     * Local file paths per category. setCurrentByType fills them from the add list's local paths.
     * displayPictures also adds picked paths and the paths of downloaded case thumbnails.
     */
    private ArrayList<String> mHoriSelectList;
    private ArrayList<String> mShiZhuangSelectList;
    private ArrayList<String> mGuanZhuangSelectList;
    private ArrayList<String> mAllSelectList;

    /**
     * Alias of one category's select list, switched together with the other mCurrent* fields.
     */
    private ArrayList<String> mCurrentSelectList;

    /**
     * Each category has an image grid and a guide grid; displayTeachPic fills the guide grids from
     * rfgip.
     */
    private GridLayout mId_grid_teach;
    private GridLayout mShizhuang_gridlayout;
    private GridLayout mShizhuang_grid_teach;
    private GridLayout mGuanzhuang_gridlayout;
    private GridLayout mId_guanzhuang_teach;
    private GridLayout mAll_gridlayout;
    private GridLayout mId_all_teach;

    private TextView mContinueTv;

    /**
     * mPostBean receives every list in checkData and is forwarded to InquiryQuestionActivity.
     * rfgip holds the guide images and the tutorial URL.
     */
    PostMedicalCaseBean mPostBean;
    ResultForGetInquiryPermissionBean rfgip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only inflates the layout. View lookup, listeners and data loading are in the findView,
        // setListener and loadData overrides.
        setContentView(R.layout.activity_inquiry_upload_ctnew);
    }

    @Override
    protected void findView() {
        mHori_gridlayout = ((GridLayout) findViewById(R.id.hori_gridlayout));
        computeImageViewLayout(mHori_gridlayout);

        mId_grid_teach = ((GridLayout) findViewById(R.id.id_grid_teach));
        computeImageViewLayout(mId_grid_teach);

        mShizhuang_gridlayout = ((GridLayout) findViewById(R.id.shizhuang_gridlayout));
        computeImageViewLayout(mShizhuang_gridlayout);

        mShizhuang_grid_teach = ((GridLayout) findViewById(R.id.shizhuang_grid_teach));
        computeImageViewLayout(mShizhuang_grid_teach);

        mGuanzhuang_gridlayout = ((GridLayout) findViewById(R.id.guanzhuang_gridlayout));
        computeImageViewLayout(mGuanzhuang_gridlayout);

        mId_guanzhuang_teach = ((GridLayout) findViewById(R.id.id_guanzhuang_teach));
        computeImageViewLayout(mId_guanzhuang_teach);

        mAll_gridlayout = ((GridLayout) findViewById(R.id.all_gridlayout));
        computeImageViewLayout(mAll_gridlayout);

        mId_all_teach = ((GridLayout) findViewById(R.id.id_all_teach));
        computeImageViewLayout(mId_all_teach);

        mContinueTv = (TextView) findViewById(R.id.id_bottom_tv);
        setTitle("病历信息");
    }

    @Override
    protected void setListener() {
        onAddClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The category is stored before the permission check because the permission
                // callback and the selector result arrive later. Both rely on mCurrentChooseType
                // to pick the lists.
                mCurrentChooseType = (int) v.getTag(R.id.view_tag_id1);
                requestReadSDCard();
            }
        };

        onImageClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentChooseType = (int) v.getTag(R.id.view_tag_id1);
                // Activates the tapped cell's category, so mCurrentCombineList below belongs to
                // that grid and not to the last one used.
                setCurrentByType(mCurrentChooseType);
                Intent intent = new Intent(InquiryUploadCTActivityNew.this, ViewPagerActivity.class);
                // The plain tag is the cell index set by displayPictures, which keeps the viewer's
                // start position in line with the grid order. A cell with no index opens at 0.
                if (v.getTag() == null) {
                    intent.putExtra("START_INDEX", 0);
                } else {
                    intent.putExtra("START_INDEX", (int) v.getTag());
                }
                // The viewer's list follows the grid, which shows the combine list: a picked image
                // by its local path, a case image by its thumbnail.
                ArrayList<String> imgList = new ArrayList<>();
                for (MediaPack mediaPack : mCurrentCombineList) {
                    imgList.add(TextUtils.isEmpty(mediaPack.getLocalPath()) ? mediaPack.getThumbnail() : mediaPack.getLocalPath());
                }
                intent.putStringArrayListExtra("IMG_LIST", imgList);
                startActivity(intent);
            }
        };

        mOnTeachImageViewClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // displayTeachPic stores the whole guide list under view_tag_id1 and the index as
                // the plain tag. The viewer opens at that guide image.
                ArrayList<MediaPack> mlist = (ArrayList<MediaPack>) v.getTag(R.id.view_tag_id1);
                ViewPagerActivity.newInstance(InquiryUploadCTActivityNew.this, (Integer) v.getTag(), mlist);
            }
        };

        mContinueTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkData also copies all lists into mPostBean, so the bean forwarded here
                // carries the current selection.
                if (checkData()) {
                    Intent intent = new Intent(InquiryUploadCTActivityNew.this, InquiryQuestionActivity.class);
                    intent.putExtra("POST_MEDICAL_CASE_DATA", mPostBean);
                    intent.putExtra("rfgip", rfgip);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 检查图片是否符合要求
     *
     * @return  true:符合
     */
    private boolean checkData() {
        // Each category passes if its start list or its add list is non-empty. For example, an
        // empty start list with one picked image passes. TYPE_GUANZHUANG is not checked, so it may
        // stay empty. The first failing category shows its toast and stops the check.
        if ((mStartAllList == null || mStartAllList.size() == 0)
                && (mAllAddList == null || mAllAddList.size() == 0)) {
            ToastUtils.shortToast("请添加全图");
            return false;
        }
        if ((mStartHoriList == null || mStartHoriList.size() == 0)
                && (mHoriAddList == null || mHoriAddList.size() == 0)) {
            ToastUtils.shortToast("请添加水平面图");
            return false;
        }
        if ((mStartShiZhuangList == null || mStartShiZhuangList.size() == 0)
                && (mShiZhuangAddList == null || mShiZhuangAddList.size() == 0)) {
            ToastUtils.shortToast("请添加矢状面图");
            return false;
        }
        deleteRepeate();
        // Hands all sixteen lists (add, combine, start and delete for each category) to mPostBean,
        // which the continue button then forwards.
        mPostBean.setmHoriAddList(mHoriAddList);
        mPostBean.setmShiZhuangAddList(mShiZhuangAddList);
        mPostBean.setmGuanZhuangAddList(mGuanZhuangAddList);
        mPostBean.setmAllAddList(mAllAddList);
        mPostBean.setmHoriCombineList(mHoriCombineList);
        mPostBean.setmShiZhuangCombineList(mShiZhuangCombineList);
        mPostBean.setmGuanZhuangCombineList(mGuanZhuangCombineList);
        mPostBean.setmAllCombineList(mAllCombineList);
        mPostBean.setmStartHoriList(mStartHoriList);
        mPostBean.setmStartShiZhuangList(mStartShiZhuangList);
        mPostBean.setmStartGuanZhuangList(mStartGuanZhuangList);
        mPostBean.setmStartAllList(mStartAllList);
        mPostBean.setmHoriDeleteList(mHoriDeleteList);
        mPostBean.setmShiZhuangDeleteList(mShiZhuangDeleteList);
        mPostBean.setmGuanZhuangDeleteList(mGuanZhuangDeleteList);
        mPostBean.setmAllDeleteList(mAllDeleteList);
        return true;
    }

    private void deleteRepeate() {
    }


    /**
     * 删除包含在back中的重复数据
     */
    public void deleteRepeateData(ArrayList<MediaPack> ori, ArrayList<MediaPack> back) {
        // Removes from ori every item of back that ori contains, as judged by equals. Each remove
        // drops only the first match, so ori [a, b, a] with back [a] becomes [b, a]. A null ori or
        // back leaves everything unchanged.
        if (ori != null && back != null) {
            for (MediaPack mediaPack : back) {
                if (ori.contains(mediaPack)) {
                    ori.remove(mediaPack);
                }
            }
        }
    }

    /**
     * 保存数据到SharedPreference
     */
    public void saveDataToPreference() {
        // The key is the case id of mPostBean, or null when there is no bean. Saving later uses
        // the same key, so the next read with that id returns this data. A missing stored entry is
        // replaced by a new bean.
        EventUploadInquriyInfoBean infoBean = SaveCaseInfoHelper.getEventUploadInquiryInfo(mPostBean != null ? mPostBean.getmCaseId() : null);
        if (infoBean == null) {
            infoBean = new EventUploadInquriyInfoBean();
        }

        PostMedicalCaseBean storedPostBean = infoBean != null ? infoBean.getmPostMedicalCaseBean() : null;
        if (storedPostBean == null) {
            storedPostBean = new PostMedicalCaseBean();
        }

        // When the current bean has no CT info, the stored bean keeps whatever CT info it already
        // had.
        if (mPostBean != null && mPostBean.getMedia_ct_info() != null) {
            storedPostBean.setMedia_ct_info(mPostBean.getMedia_ct_info());
        }

        deleteRepeate();

        // The lists are written in the same set as in checkData, so saved state and forwarded
        // state match.
        storedPostBean.setmHoriAddList(mHoriAddList);
        storedPostBean.setmShiZhuangAddList(mShiZhuangAddList);
        storedPostBean.setmGuanZhuangAddList(mGuanZhuangAddList);
        storedPostBean.setmAllAddList(mAllAddList);
        storedPostBean.setmHoriCombineList(mHoriCombineList);
        storedPostBean.setmShiZhuangCombineList(mShiZhuangCombineList);
        storedPostBean.setmGuanZhuangCombineList(mGuanZhuangCombineList);
        storedPostBean.setmAllCombineList(mAllCombineList);
        storedPostBean.setmStartHoriList(mStartHoriList);
        storedPostBean.setmStartShiZhuangList(mStartShiZhuangList);
        storedPostBean.setmStartGuanZhuangList(mStartGuanZhuangList);
        storedPostBean.setmStartAllList(mStartAllList);
        storedPostBean.setmHoriDeleteList(mHoriDeleteList);
        storedPostBean.setmShiZhuangDeleteList(mShiZhuangDeleteList);
        storedPostBean.setmGuanZhuangDeleteList(mGuanZhuangDeleteList);
        storedPostBean.setmAllDeleteList(mAllDeleteList);
        infoBean.setmPostMedicalCaseBean(storedPostBean);
        // Written back under the same key it was read from, which loadData uses when no bean
        // arrives through the intent.
        SaveCaseInfoHelper.saveEventUploadInquiryInfo(mPostBean != null ? mPostBean.getmCaseId() : null, infoBean);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on every pause stores the lists each time the screen leaves the foreground,
        // including when the selector, the viewer or the settings page opens.
        saveDataToPreference();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void requestReadSDCard() {
        // There are three paths. If permission is already granted, the selector opens at once. If
        // a rationale should be shown, a dialog asks first and requests on confirm, while cancel
        // does nothing. Otherwise permission is requested directly. The request code 44 is the one
        // onRequestPermissionsResult checks.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                new MaterialDialog.Builder(this).title("提示").content("请打开外部存储读写权限以加载图片，不然无法获取图片").positiveText("确定").negativeText("取消").onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        ActivityCompat.requestPermissions(InquiryUploadCTActivityNew.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 44);
                    }
                }).show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 44);
            }
        } else {
            requestReadSDCardSuccess();
        }
    }

    public void resetChooseType() {
        // Returns to the "no category chosen" state described on mCurrentChooseType.
        mCurrentChooseType = -1;
    }

    public void requestReadSDCardSuccess() {
        // Activates the chosen category and counts its images as start entries plus add entries
        // not already in start. For example, start [a, b] and add [b, c] give size 3.
        setCurrentByType(mCurrentChooseType);
        int size = 0;

        if (mCurrentStartList != null) {
            size += mCurrentStartList.size();
        }
        if (mCurrentAddList != null) {
            if (mCurrentStartList != null) {
                for (MediaPack mediaPack : mCurrentAddList) {
                    if (!mCurrentStartList.contains(mediaPack)) {
                        size++;
                    }
                }
            } else {
                size += mCurrentAddList.size();
            }
        }

        // The cap is 4 minus the larger of the combine size and the counted size, so the selection
        // fits the four-cell grid. With size 3 and a combine list of 3, one more image can be
        // picked.
        int viewSize = 4 - (mCurrentCombineList != null && mCurrentCombineList.size() >= size ? mCurrentCombineList.size() : size);


        /** 多选 **/
        Intent intent = new Intent(InquiryUploadCTActivityNew.this, MultiImageSelectorActivity.class);
        // Extras understood by multi_image_selector: no camera cell, at most viewSize images,
        // multi-select mode.
        intent.putExtra("show_camera", false);// 是否显示拍摄图片
        intent.putExtra("max_select_count", viewSize);// 最大可选择图片数量
        intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_MULTI);// 选择模式
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    private void setCurrentByType(int type) {
        // Creates any missing list of the category, then points all five mCurrent* fields at it.
        // Any other value leaves the current fields unchanged.
        switch (type) {
            case TYPE_ALL:
                if (mStartAllList == null) {
                    mStartAllList = new ArrayList<>();
                }
                if (mAllSelectList == null) {
                    mAllSelectList = new ArrayList<>();
                }
                if (mAllCombineList == null) {
                    mAllCombineList = new ArrayList<>();
                }
                if (mAllAddList == null) {
                    mAllAddList = new ArrayList<>();
                }
                if (mAllDeleteList == null) {
                    mAllDeleteList = new ArrayList<>();
                }
                mCurrentDeleteList = mAllDeleteList;
                mCurrentAddList = mAllAddList;
                mCurrentStartList = mStartAllList;
                mCurrentSelectList = mAllSelectList;
                mCurrentCombineList = mAllCombineList;
                break;
            case TYPE_HORI:
                if (mStartHoriList == null) {
                    mStartHoriList = new ArrayList<>();
                }
                if (mHoriSelectList == null) {
                    mHoriSelectList = new ArrayList<>();
                }
                if (mHoriCombineList == null) {
                    mHoriCombineList = new ArrayList<>();
                }
                if (mHoriAddList == null) {
                    mHoriAddList = new ArrayList<>();
                }
                if (mHoriDeleteList == null) {
                    mHoriDeleteList = new ArrayList<>();
                }
                mCurrentDeleteList = mHoriDeleteList;
                mCurrentAddList = mHoriAddList;
                mCurrentStartList = mStartHoriList;
                mCurrentSelectList = mHoriSelectList;
                mCurrentCombineList = mHoriCombineList;
                break;
            case TYPE_SHIZHUANG:
                if (mStartShiZhuangList == null) {
                    mStartShiZhuangList = new ArrayList<>();
                }
                if (mShiZhuangSelectList == null) {
                    mShiZhuangSelectList = new ArrayList<>();
                }
                if (mShiZhuangCombineList == null) {
                    mShiZhuangCombineList = new ArrayList<>();
                }
                if (mShiZhuangAddList == null) {
                    mShiZhuangAddList = new ArrayList<>();
                }
                if (mShiZhuangDeleteList == null) {
                    mShiZhuangDeleteList = new ArrayList<>();
                }
                mCurrentDeleteList = mShiZhuangDeleteList;
                mCurrentAddList = mShiZhuangAddList;
                mCurrentStartList = mStartShiZhuangList;
                mCurrentSelectList = mShiZhuangSelectList;
                mCurrentCombineList = mShiZhuangCombineList;
                break;
            case TYPE_GUANZHUANG:
                if (mStartGuanZhuangList == null) {
                    mStartGuanZhuangList = new ArrayList<>();
                }
                if (mGuanZhuangSelectList == null) {
                    mGuanZhuangSelectList = new ArrayList<>();
                }
                if (mGuanZhuangCombineList == null) {
                    mGuanZhuangCombineList = new ArrayList<>();
                }
                if (mGuanZhuangAddList == null) {
                    mGuanZhuangAddList = new ArrayList<>();
                }
                if (mGuanZhuangDeleteList == null) {
                    mGuanZhuangDeleteList = new ArrayList<>();
                }
                mCurrentDeleteList = mGuanZhuangDeleteList;
                mCurrentAddList = mGuanZhuangAddList;
                mCurrentStartList = mStartGuanZhuangList;
                mCurrentSelectList = mGuanZhuangSelectList;
                mCurrentCombineList = mGuanZhuangCombineList;
                break;
        }
        // The combine list is built only when it is empty: start entries first, then add entries
        // not already present. Start [a] and add [a, b] give [a, b]. A combine list that already
        // has entries is left alone, so repeated calls never merge twice.
        if (mCurrentCombineList.size() == 0) {
            mCurrentCombineList.addAll(mCurrentStartList);

            if (mCurrentAddList != null && mCurrentCombineList != null) {
                for (MediaPack mediaPack : mCurrentAddList) {
                    if (!mCurrentCombineList.contains(mediaPack)) {
                        mCurrentCombineList.add(mediaPack);
                    }
                }
            }
        }
        // When the select list has fewer entries than the add list, it is cleared and refilled
        // from the add entries that have a local path. For example, add 3 and select 1 gives three
        // paths. The clear also drops any downloaded-thumbnail paths it held.
        if (mCurrentAddList.size() > 0
                && mCurrentSelectList.size() < mCurrentAddList.size()) {
            mCurrentSelectList.clear();
            for (MediaPack mediaPack : mCurrentAddList) {
                if (mediaPack != null && !TextUtils.isEmpty(mediaPack.getLocalPath())) {
                    mCurrentSelectList.add(mediaPack.getLocalPath());
                }
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request from requestReadSDCard is handled here.
        if (requestCode == 44) {
            // Only one permission is requested, so the first result decides. An empty result array
            // counts as a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestReadSDCardSuccess();
            } else {
                new MaterialDialog.Builder(this).title("提示").content("您拒绝了获取图片权限，不能获取到图片，请到权限管理打开读写存储权限！").positiveText("确定").negativeText("知道了").onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        // Opens this app's system settings page. onActivityResult reacts to
                        // neither this request code nor its result, so the user taps an add cell
                        // again after granting.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivityForResult(intent, 10000);
                    }
                }).show();
            }
        }
    }

    @Override
    protected void loadData() {
        // Both objects are read before any drawing, because the branches below decide which lists
        // to show from mPostBean.
        mPostBean = (PostMedicalCaseBean) getIntent().getParcelableExtra("postBean");
        rfgip = (ResultForGetInquiryPermissionBean) getIntent().getParcelableExtra("guide_data");
        // Draws every grid empty first, each with only its add cell at position 0, so every
        // category can take picks even when no bean or CT info exists.
        displayPictures(null, mAll_gridlayout, TYPE_ALL);
        displayPictures(null, mHori_gridlayout, TYPE_HORI);
        displayPictures(null, mShizhuang_gridlayout, TYPE_SHIZHUANG);
        displayPictures(null, mGuanzhuang_gridlayout, TYPE_GUANZHUANG);

        // Guide images are drawn only when guide data arrived. Each guide list goes to the guide
        // grid of the matching category.
        if (rfgip != null && rfgip.getGuideImage() != null) {
            displayTeachPic(rfgip.getGuideImage().getHorizontal_image_list(), mId_grid_teach);
            displayTeachPic(rfgip.getGuideImage().getSagittal_image_list(), mShizhuang_grid_teach);
            displayTeachPic(rfgip.getGuideImage().getCorona_image_list(), mId_guanzhuang_teach);
            displayTeachPic(rfgip.getGuideImage().getTotal_image_list(), mId_all_teach);
        }
        // Turns the right action-bar view into a button that opens EvaluateDetailActivity with the
        // guide URL and TYPE 10, or shows a toast when there is no URL.
        mActionbarRight.setVisibility(View.VISIBLE);
        mActionbarRight.setText("上传教程");
        mActionbarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rfgip != null && rfgip.getGuide_image_url() != null) {
                    Intent intent = new Intent(InquiryUploadCTActivityNew.this, EvaluateDetailActivity.class);
                    intent.putExtra("TYPE", 10);
                    intent.putExtra("url", rfgip.getGuide_image_url());
                    startActivity(intent);
                } else {
                    ToastUtils.shortToast("未获取到数据");
                }
            }
        });
        // If a bean arrives with CT info, the case images are drawn and become the start lists.
        // The add lists stay null until setCurrentByType creates them.
        if (mPostBean != null) {
            if (mPostBean.getMedia_ct_info() != null) {
                Media_ct_info media_ct_info = mPostBean.getMedia_ct_info();
                displayPictures(media_ct_info.getHorizontal_image_list(), mHori_gridlayout, TYPE_HORI);
                displayPictures(media_ct_info.getSagittal_image_list(), mShizhuang_gridlayout, TYPE_SHIZHUANG);
                displayPictures(media_ct_info.getCorona_image_list(), mGuanzhuang_gridlayout, TYPE_GUANZHUANG);
                displayPictures(media_ct_info.getTotal_image_list(), mAll_gridlayout, TYPE_ALL);
                mStartAllList = media_ct_info.getTotal_image_list();
                mStartHoriList = media_ct_info.getHorizontal_image_list();
                mStartShiZhuangList = media_ct_info.getSagittal_image_list();
                mStartGuanZhuangList = media_ct_info.getCorona_image_list();
            } else {
                // If the bean has no CT info, its saved add lists are shown instead.
                showAddPics();
            }
        } else {
            // If no bean came through the intent, the key is null, so this reads the entry that
            // saveDataToPreference writes when it has no bean either.
            EventUploadInquriyInfoBean infoBean = SaveCaseInfoHelper.getEventUploadInquiryInfo(mPostBean != null ? mPostBean.getmCaseId() : null);
            if (infoBean != null) {
                mPostBean = infoBean.getmPostMedicalCaseBean();
                if (mPostBean != null) {
                    showAddPics();
                }
            }
        }

    }

    /**
     * Needs a non-null mPostBean. Each category's saved add list becomes both its start list and
     * its add list, the same object. So checkData sees images, setCurrentByType adds no
     * duplicates, and a long-press delete skips the move to the delete list because start and add
     * are identical.
     */
    private void showAddPics() {
        if (mPostBean.getmAllAddList() != null) {
            displayPictures(mPostBean.getmAllAddList(), mAll_gridlayout, TYPE_ALL);
        }

        if (mPostBean.getmHoriAddList() != null) {
            displayPictures(mPostBean.getmHoriAddList(), mHori_gridlayout, TYPE_HORI);
        }

        if (mPostBean.getmShiZhuangAddList() != null) {
            displayPictures(mPostBean.getmShiZhuangAddList(), mShizhuang_gridlayout, TYPE_SHIZHUANG);
        }
        if (mPostBean.getmGuanZhuangAddList() != null) {
            displayPictures(mPostBean.getmGuanZhuangAddList(), mGuanzhuang_gridlayout, TYPE_GUANZHUANG);
        }
        mStartAllList = mPostBean.getmAllAddList();
        mStartHoriList = mPostBean.getmHoriAddList();
        mStartShiZhuangList = mPostBean.getmShiZhuangAddList();
        mStartGuanZhuangList = mPostBean.getmGuanZhuangAddList();
        mAllAddList = mPostBean.getmAllAddList();
        mHoriAddList = mPostBean.getmHoriAddList();
        mShiZhuangAddList = mPostBean.getmShiZhuangAddList();
        mGuanZhuangAddList = mPostBean.getmGuanZhuangAddList();
    }

    private void displayTeachPic(ArrayList<MediaPack> arrayList, GridLayout gridLayout) {
        // Fills one ImageView per guide item. getChildAt returns null past the last child, so
        // items beyond the grid's cell count are skipped. The plain tag and view_tag_id1 carry the
        // index and the list for mOnTeachImageViewClickListener.
        if (arrayList == null) return;
        int size = arrayList.size();
        for (int index = 0; index < size; index++) {
            if (gridLayout.getChildAt(index) == null) continue;
            gridLayout.getChildAt(index).setVisibility(View.VISIBLE);
            ImageView pic = (ImageView) gridLayout.getChildAt(index);
            pic.setVisibility(View.VISIBLE);
            pic.setTag(index);
            pic.setTag(R.id.view_tag_id1, arrayList);
            pic.setOnClickListener(mOnTeachImageViewClickListener);
            GlideUtils.setImageViewInListView(this, arrayList.get(index).getThumbnail(), pic, index);
        }
    }

    /**
     * 设置添加图标
     */
    public void setAddpic(ImageView pic) {
        // A null view is ignored. The view_tag_id5 tag set to true marks this cell as the add
        // cell, which the long-press listener checks so the add cell can never be deleted.
        if (pic == null) {
            return;
        }
        if (pic.getVisibility() != View.VISIBLE) {
            pic.setVisibility(View.VISIBLE);
        }
        pic.setTag(R.id.view_tag_id5, true);
        pic.setImageResource(R.drawable.add_photo);
        pic.setOnClickListener(onAddClickListener);
    }

    /**
     * 获取当前展示的GridLayout
     */
    public GridLayout getCurrentGridLayout() {
        // The default label shares the TYPE_HORI branch, so -1 or any unknown value returns the
        // TYPE_HORI grid.
        switch (mCurrentChooseType) {
            default:
            case TYPE_HORI:
                return mHori_gridlayout;
            case TYPE_SHIZHUANG:
                return mShizhuang_gridlayout;
            case TYPE_GUANZHUANG:
                return mGuanzhuang_gridlayout;

            case TYPE_ALL:
                return mAll_gridlayout;
        }
    }

    /**
     * 展示图片
     *
     * @param picList
     */
    private void displayPictures(ArrayList<MediaPack> picList, final GridLayout gridLayout, final int type) {
        // The grid shows at most four cells. For count 2, cells 0 and 1 show images, cell 2
        // becomes the add cell and cell 3 stays hidden. For count 4 there is no add cell. For
        // count 0 only cell 0 shows, as the add cell.
        int count = picList == null ? 0 : picList.size();
        MyLogUtils.v("count:" + count);
        int maxViewPic = 4;
        Boolean isAdd = false;

        for (int i = 0; i < maxViewPic; i++) { //初始化
            // Every cell is hidden first so that cells left over from a longer earlier list
            // disappear. The grid must have at least four children.
            gridLayout.getChildAt(i).setVisibility(View.INVISIBLE);
        }
        if (count > 0) {
            if (gridLayout.getVisibility() != View.VISIBLE) {
                gridLayout.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < count; i++) {
                if (gridLayout.getChildAt(i) == null) {
                    continue;
                }
                gridLayout.getChildAt(i).setVisibility(View.VISIBLE);
                // The plain tag is the viewer's start index. view_tag_id1 is the category read by
                // the click and delete code. view_tag_id5 set to false marks an image cell as
                // deletable.
                gridLayout.getChildAt(i).setTag(i);
                gridLayout.getChildAt(i).setTag(R.id.view_tag_id1, type);
                gridLayout.getChildAt(i).setTag(R.id.view_tag_id2, type);
                gridLayout.getChildAt(i).setTag(R.id.view_tag_id5, isAdd);
                gridLayout.getChildAt(i).setOnClickListener(onImageClickListener);
            }
            // The add cell sits right after the last image. setAddpic then switches its
            // view_tag_id5 tag to true.
            if (count <= maxViewPic - 1) {
                if (gridLayout.getChildAt(count) != null) {
                    gridLayout.getChildAt(count).setVisibility(View.VISIBLE);
                    gridLayout.getChildAt(count).setTag(R.id.view_tag_id1, type);
                    gridLayout.getChildAt(count).setTag(R.id.view_tag_id5, isAdd);
                    setAddpic((ImageView) gridLayout.getChildAt(count));
                }
            }
        } else {
            if (gridLayout.getChildAt(0) != null) {
                gridLayout.getChildAt(0).setVisibility(View.VISIBLE);
                gridLayout.getChildAt(0).setTag(R.id.view_tag_id1, type);
                gridLayout.getChildAt(0).setTag(R.id.view_tag_id2, type);
                setAddpic((ImageView) gridLayout.getChildAt(0));
            }
        }

        for (int index = 0; index < count; index++) {
            final MediaPack mediaPack = picList.get(index);
            // An entry with neither a local path nor an origin gets no image, no view_tag_id3 and
            // no long-press, although its cell is shown with click tags.
            if (TextUtils.isEmpty(mediaPack.getLocalPath()) && TextUtils.isEmpty(mediaPack.getOrigin())) {
                continue;
            }

            final ImageView pic = (ImageView) gridLayout.getChildAt(index);
            if (pic == null) continue;

            // The long-press handler reads this MediaPack back to know which entry to remove.
            pic.setTag(R.id.view_tag_id3, mediaPack);
            // Picked images load from disk, and the path is recorded in whichever select list is
            // current at call time. Callers activate this grid's category first. Before any
            // category is active the list is null and nothing is recorded.
            if (!TextUtils.isEmpty(mediaPack.getLocalPath())) {
                GlideUtils.setImageDefault(InquiryUploadCTActivityNew.this, mediaPack.getLocalPath(), R.drawable.button_add_white, pic);

                if (mCurrentSelectList != null && !mCurrentSelectList.contains(mediaPack.getLocalPath())) {
                    mCurrentSelectList.add(mediaPack.getLocalPath());
                }
            } else {
                // Case images without a local path are downloaded on a new thread, because the
                // blocking get() must not run on the main thread. The result is posted back to the
                // view's thread to load the file and record its path. If the download fails, the
                // stack trace is printed and the cell keeps no image.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            final File file = Glide.with(AppContext.getContext())
                                    .load(mediaPack.getThumbnail())
                                    .downloadOnly(pic.getWidth(), pic.getHeight()) // 在子线程
                                    .get();
                            if (file != null) {
                                pic.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // DiskCacheStrategy.DATA keeps the file's source data in
                                        // Glide's disk cache.
                                        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA);
                                        Glide.with(getApplicationContext()).load(file.getAbsolutePath()).apply(requestOptions).into((pic));
                                        // Switches the current lists to this grid's category
                                        // before adding the downloaded path, so the path goes into
                                        // that category's select list. Afterwards the current
                                        // lists go back to the chosen category, if any.
                                        setCurrentByType(type);
                                        if (!mCurrentSelectList.contains(file.getAbsolutePath())) {
                                            mCurrentSelectList.add(file.getAbsolutePath());
                                        }
                                        setCurrentByType(mCurrentChooseType);
                                    }
                                });

                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
            pic.setVisibility(View.VISIBLE);
            pic.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Cells are reused between redraws, so a cell that now holds the add icon may
                    // still have this listener. The view_tag_id5 tag makes such a cell ignore the
                    // long press.
                    if ((Boolean) v.getTag(R.id.view_tag_id5)) {
                        return true;
                    }
                    new MaterialDialog.Builder(InquiryUploadCTActivityNew.this).title("提示").content("确定要删除吗?").positiveText("确定").negativeText("取消").onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Activates the pressed cell's own category, since the current lists
                            // may belong to another grid.
                            setCurrentByType((int) v.getTag(R.id.view_tag_id1));
                            final MediaPack mediaPack = (MediaPack) v.getTag(R.id.view_tag_id3);
                            if (mediaPack == null)
                                return;

                            // A case image is moved to the delete list only when start and add are
                            // different lists. After showAddPics they are the same object, so such
                            // an image just leaves the lists below.
                            if (mCurrentStartList != null && mCurrentStartList.size() > 0
                                    && mCurrentStartList != mCurrentAddList && mCurrentStartList.contains(mediaPack)) {
                                mediaPack.setDescription("删除图片");
                                mCurrentDeleteList.add(mediaPack);
                                mCurrentStartList.remove(mediaPack);
                            }

                            // For a picked image, the first matching path leaves the select list,
                            // and the break stops the loop right after that remove. The image then
                            // leaves the add and combine lists.
                            if (!TextUtils.isEmpty(mediaPack.getLocalPath())) {
                                for (String s : mCurrentSelectList) {
                                    if (TextUtils.equals(s, mediaPack.getLocalPath())) {
                                        mCurrentSelectList.remove(s);
                                        break;
                                    }
                                }
                                if (mCurrentAddList != null && mCurrentAddList.contains(mediaPack)) {
                                    mCurrentAddList.remove(mediaPack);
                                }
                                if (mCurrentCombineList != null && mCurrentCombineList.contains(mediaPack)) {
                                    mCurrentCombineList.remove(mediaPack);
                                }

                            } else if (!TextUtils.isEmpty(mediaPack.getOrigin())) {
                                // A case image leaves only the combine list. Its downloaded path
                                // stays in the select list.
                                if (mCurrentCombineList != null && mCurrentCombineList.contains(mediaPack)) {
                                    mCurrentCombineList.remove(mediaPack);
                                }
                            }
                            // Redraws with the updated combine list, using the grid and category
                            // captured from this displayPictures call.
                            displayPictures(mCurrentCombineList, gridLayout, type);
                        }
                    }).show();
                    // Consumed, so the cell's click does not open the viewer over the dialog.
                    return true;
                }
            });
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result of 101 for request 100 goes straight to the selector, as if permission had just
        // been granted.
        if (resultCode == 101 && requestCode == 100) {
            requestReadSDCardSuccess();
        }

        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            // The selector's result holds only the paths picked in this round. displayPictures
            // adds them to the category's select list.
            ArrayList<String> selectResult = data.getStringArrayListExtra("select_result");
            // The combine list is rebuilt from scratch: start, then add entries not already in it,
            // then each new pick. For example, start [a], add [b] and picks p1, p2 give combine
            // [a, b, p1, p2] and add [b, p1, p2].
            if (mCurrentCombineList != null) {
                mCurrentCombineList.clear();
            }
            mCurrentCombineList.addAll(mCurrentStartList);
            for (MediaPack mediaPack : mCurrentAddList) {
                if (!mCurrentCombineList.contains(mediaPack)) {
                    mCurrentCombineList.add(mediaPack);
                }
            }
            for (final String tempPath : selectResult) {
                // Each path is wrapped with only a local path and the MEDICAL and IMAGE types, so
                // displayPictures loads it from disk rather than downloading it.
                MediaPack pickedPack = new MediaPack();
                pickedPack.setLocalPath(tempPath);
                pickedPack.setmPicType(EnumData.PicType.MEDICAL);
                pickedPack.setMediaType(EnumData.MediaType.IMAGE);
                mCurrentCombineList.add(pickedPack);
                mCurrentAddList.add(pickedPack);
            }

            // Draws the grid of the chosen category and saves right away, so the new picks survive
            // even if the screen is closed before the next pause.
            displayPictures(mCurrentCombineList, getCurrentGridLayout(), mCurrentChooseType);
            saveDataToPreference();
        }
    }

    private void computeImageViewLayout(GridLayout gridlayout) {
    }
}

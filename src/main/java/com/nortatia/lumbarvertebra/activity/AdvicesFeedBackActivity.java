/*
 * Collects feedback text, a contact field and up to six picked pictures, and posts them to the
 * server. Picker results become MediaPack entries shown in a six-cell grid. On submit with
 * pictures, an EventUploadBean is posted on the EventBus. The reply comes back as an
 * EventUploadStateBean in onEventMainThread, which either continues to postSuggestion with the
 * uploaded remote paths or shows the failure tip. Without pictures, postSuggestion runs directly.
 * The submit label also signals keyboard state, and a touch submits only while the label shows the
 * submit text.
 */
package com.nortatia.lumbarvertebra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.socialize.UMShareAPI;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.MultiMediaOperateService;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseActivity;
import com.nortatia.lumbarvertebra.common.EnumData;
import com.nortatia.lumbarvertebra.javabean.MediaPack;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventUploadBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventUploadStateBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBeanForPost;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.GlideUtils;
import com.nortatia.lumbarvertebra.utils.NetUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AdvicesFeedBackActivity extends BaseActivity {

  /**
   * Request code for the image picker, matched in onActivityResult.
   */
  private static final int REQUEST_IMAGE = 2;
  private GridLayout mGridlayout;
  private ImageView mAddImageView;
  private TextView mSubmit;
  /**
   * Paths from the last picker result, passed back as the default selection so reopening the
   * picker keeps the earlier picks.
   */
  private ArrayList<String> mSelectPath = new ArrayList<>();
  private String phoneNum;
  private String mSubmitStr;
  /**
   * Text of the last successful post; checkData rejects an identical resubmission.
   */
  private String mLastSubmitStr;
  private EditText mAdviceContent;
  private EditText mContact;
  private String mContactStr;
  private Intent mServiceIntent;
  private ArrayList<MediaPack> mMediaPackList = new ArrayList<MediaPack>();

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_advices_feed_back);
    // The service is started with this intent and stopped with the same intent in onDestroy.
    mServiceIntent = new Intent(this, MultiMediaOperateService.class);
    startService(mServiceIntent);
  }

  @Override protected void findView() {
    mGridlayout = (GridLayout) findViewById(R.id.gridlayout);
    mAddImageView = (ImageView) findViewById(R.id.id_add_img);
    mSubmit = (TextView) this.findViewById(R.id.id_submit);
    mAdviceContent = (EditText) findViewById(R.id.id_edit_advice);
    mContact = (EditText) findViewById(R.id.id_et_contact);
  }

  //接收上传结果回调
  @Subscribe(threadMode = ThreadMode.MAIN, sticky = false) public void onEventMainThread(
      EventUploadStateBean resultBean) {
    if (resultBean != null) {
      // State 1 continues to submit with the bean so its uploaded paths go into the request. Any
      // other state shows the bean's tip and dismisses the progress.
      if (resultBean.getmState() == 1) {
        submit(resultBean);
      } else {
        if (isFinishing()) {
          return;
        }
        showToastShort(resultBean.getmTipString());
        dissmissProgress();
      }
    }
  }

  private void submitData() {

    //先上传选中的图片，再提交到服务器
    if (mMediaPackList != null && mMediaPackList.size() > 0) {
      // This progress is dismissed on the failure and error paths; on success the activity
      // finishes instead.
      showProgress("正在处理数据...");
      EventUploadBean uploadBean = new EventUploadBean();
      for (MediaPack mediaPack : mMediaPackList) {
        if (mediaPack == null) {
          continue;
        }
        // Every non-null pack is retagged DYNAMIC before upload, replacing the MEDICAL type set
        // when it was picked.
        mediaPack.setmPicType(EnumData.PicType.DYNAMIC);
      }
      uploadBean.setmMediaPackList(mMediaPackList);
      EventBus.getDefault().post(uploadBean);
    } else {
      submit(null);
    }
  }

  @Override protected void setListener() {

    // The label switches to the keyboard text while the keyboard is showing and back to the submit
    // text when it hides.
    onKeyBoardListener = new OnKeyBoardListener() {
      @Override public void onKeyBoardHidden() {
        mSubmit.setText("提交");
      }

      @Override public void onKeyBoardShow() {
        mSubmit.setText(getResources().getString(R.string.text_input_text));
      }
    };

    mSubmit.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
          case MotionEvent.ACTION_DOWN:
            String sendTxt = mSubmit.getText().toString();
            // While the label shows the keyboard text, the down event is consumed and nothing is
            // submitted.
            if (sendTxt.equals(getResources().getString(R.string.text_input_text))) {
              return true;
            }
            break;
          case MotionEvent.ACTION_MOVE:
            break;
          // Submission happens only on ACTION_UP with the submit label and a passing checkData;
          // the event is consumed in either case.
          case MotionEvent.ACTION_UP:
            CharSequence sendTxt1 = mSubmit.getText();
            if (sendTxt1.equals("提交")) {
              if (checkData()) {
                submitData();
              } else {
                return true;
              }
            }
            return true;
          default:
            return false;
        }
        return true;
      }
    });

    mAddImageView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (mMediaPackList == null) {
          mMediaPackList = new ArrayList<>();
        }
        int hadNumLocal = 0;
        for (MediaPack mediaPack : mMediaPackList) {
          if (TextUtils.isEmpty(mediaPack.getOrigin())) {
            hadNumLocal += 1;
          }
        }
        // Packs with an empty origin are added back to the limit. For example, 2 picked packs with
        // no origin give 6 - 2 + 2 = 6, because the picker's new result replaces them.
        int maxSelectPicNum = 6 - mMediaPackList.size() + hadNumLocal;

        Intent intent = new Intent(AdvicesFeedBackActivity.this, MultiImageSelectorActivity.class);
        // 是否显示调用相机拍照
        intent.putExtra("show_camera", false);
        // 最大可选择图片数量
        intent.putExtra("max_select_count", maxSelectPicNum);
        // 选择模式
        intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_MULTI);
        // 默认选择
        if (mSelectPath != null && mSelectPath.size() > 0) {
          intent.putExtra("default_list", mSelectPath);
        }
        startActivityForResult(intent, REQUEST_IMAGE);
      }
    });
  }

  @Override public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    switch (requestCode) {
      case 0x42:
        if (grantResults.length > 0) {
          int grantResult = grantResults[0];
        }
        break;
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The result is forwarded to UMShareAPI before this screen's own handling.
    UMShareAPI.get(AdvicesFeedBackActivity.this).onActivityResult(requestCode, resultCode, data);
    if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
      mSelectPath = data.getStringArrayListExtra("select_result");
      // The new selection replaces the old one entirely: the packs are cleared and rebuilt from
      // the returned paths.
      mMediaPackList.clear();
      for (String pathStr : mSelectPath) {
        MediaPack mediaPack = new MediaPack();
        mediaPack.setLocalPath(pathStr);
        mediaPack.setmPicType(EnumData.PicType.MEDICAL);
        mMediaPackList.add(mediaPack);
      }
      displayPictures(mMediaPackList, mGridlayout);
    }
  }

  private void displayPictures(ArrayList<MediaPack> images, GridLayout mGridlayout) {
    // A null or empty list returns early and leaves the grid as it was.
    if (images == null || images.size() <= 0) {
      return;
    }

    mGridlayout.setVisibility(View.VISIBLE);

    int imgNum = images.size();

    // The grid is indexed as at least six children. With 2 images, cells 0–2 become INVISIBLE so
    // the first row keeps its space, cells 3–5 become GONE, and then cells 0 and 1 are shown.
    if (imgNum > 0 && imgNum <= 3) {
      for (int i = 0; i < 3; i++) {
        mGridlayout.getChildAt(i).setVisibility(View.INVISIBLE);
      }
      mGridlayout.getChildAt(3).setVisibility(View.GONE);
      mGridlayout.getChildAt(4).setVisibility(View.GONE);
      mGridlayout.getChildAt(5).setVisibility(View.GONE);
    }

    // With more than three images, all six cells are hidden first. For example, with 4 images,
    // cells 0–3 are then shown and cells 4–5 stay GONE.
    if (imgNum > 3) {
      for (int i = 0; i < 6; i++) {
        mGridlayout.getChildAt(i).setVisibility(View.GONE);
      }
    }

    for (int i = 0; i < imgNum; i++) {
      // At most six cells are filled; images beyond the sixth are not displayed.
      if (i < 6) {
        mGridlayout.getChildAt(i).setVisibility(View.VISIBLE);
        ImageView imageView = (ImageView) mGridlayout.getChildAt(i);
        GlideUtils.setImageDefault(this, images.get(i).getLocalPath(), R.mipmap.item_img_default,
            imageView);
      }
    }
  }

  private boolean checkData() {
    mSubmitStr = mAdviceContent.getText().toString();
    if (TextUtils.isEmpty(mSubmitStr)) {
      showToastShort("建议内容不能为空");
      return false;
    }
    // Only identical text to the last successful post is rejected; any change in the text passes.
    if (!TextUtils.isEmpty(mSubmitStr) && !TextUtils.isEmpty(mLastSubmitStr)) {
      if (mSubmitStr.equals(mLastSubmitStr)) {
        showToastShort("请不要重复提交相同的内容");
        return false;
      }
    }
    return true;
  }

  private void submit(EventUploadStateBean resultBean) {
    mSubmitStr = mAdviceContent.getText().toString();
    // An empty contact is sent as "".
    mContactStr = TextUtils.isEmpty(mContact.getText().toString()) ? "" : mContact.getText().toString();

    // 提交意见反馈
    postSuggestion(mSubmitStr, mContactStr, resultBean);
  }

  @Override protected void loadData() {
    setTitle(getResources().getString(R.string.title_activity_advices_feed_back));
    setActionbarLeftImgVisible();
    // The contact field is prefilled with the stored phone number when there is one; otherwise
    // phoneNum stays null and the field shows empty.
    if (AppContext.getPreferences() != null && AppContext.getPreferences().getPhoneNum() != null) {
      phoneNum = AppContext.getPreferences().getPhoneNum();
    }
    mContact.setText(phoneNum);
  }

  public void postSuggestion(String content, String contact, EventUploadStateBean resultBean) {

    // When offline, the progress started by submitData is dismissed here because no callback will
    // arrive.
    if (!NetUtils.isConnected(AdvicesFeedBackActivity.this)) {
      showNetErrorToast();
      dissmissProgress();
      return;
    }

    String url = "https://app.backend.example:443/post_suggestion";
    Map<String, String> params = new HashMap<>();
    params.put("content", content);
    params.put("contact", contact);

    //先进行判空
    List<String> mUploadSuccessList;
    // The upload list is used only when it is non-empty.
    if (resultBean != null && resultBean.getmHasUploadList() != null
        && resultBean.getmHasUploadList().size() > 0) {
      mUploadSuccessList = resultBean.getmHasUploadList();
    } else {
      mUploadSuccessList = null;
    }

    //设置上传成功的的文件路径
    if (mUploadSuccessList != null && mUploadSuccessList.size() > 0) {
      for (int i = 0; i < mUploadSuccessList.size(); i++) {
        String remotePath = mUploadSuccessList.get(i);
        // Each remote path becomes two indexed form fields. For example, index 0 gives
        // media_pack-0-media_type set to the lowercased IMAGE type and media_pack-0-origin set to
        // the path.
        params.put("media_pack" + "-" + i + "-" + "media_type",
            EnumData.MediaType.IMAGE.toString().toLowerCase());
        params.put("media_pack" + "-" + i + "-" + "origin", remotePath);
      }
    }

    OkHttpUtils.post().url(url).params(params).tag(this).build()
        .execute(new GenericsCallback<RootResultBeanForPost>() {

          @Override public void onError(Call call, Exception e) {
            // Cancelled calls, such as those cancelled by tag in onDestroy, return without
            // touching the UI.
            if (call.isCanceled()) {
              return;
            }
            if (AdvicesFeedBackActivity.this.isFinishing()) {
              return;
            }
            dissmissProgress();
            showNetErrorToast();
          }

          @Override public void onResponse(RootResultBeanForPost response) {
            if (response != null) {
              if (response.getErrorCode().equals("OK")) {
                // The sent text is remembered for the duplicate check before the field is cleared
                // and the screen finishes.
                mLastSubmitStr = mSubmitStr;
                mSubmitStr = null;
                mAdviceContent.setText("");
                if (!AdvicesFeedBackActivity.this.isFinishing()) {
                  showToastShort("提交建议成功！");
                }
                AdvicesFeedBackActivity.this.finish();
              } else {
                dissmissProgress();
                // Other codes pass getResult, not a message, to showError.
                showError(response.getErrorCode(), response.getResult());
              }
            }
          }
        });
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    if (mServiceIntent != null) {
      stopService(mServiceIntent);
    }
    // Cancels requests tagged with this activity so their callbacks skip their UI work.
    OkHttpUtils.getInstance().cancelTag(this);
  }
}

/*
 * Shows the about screen: the installed version name, two text pages and an upgrade check. Tapping
 * the check-version row asks the server for the current Android version. When the reported version
 * code is higher than the installed one, a dialog offers to open this app's store page. findView
 * must fill the view fields before setListener and loadData run, because both use those fields
 * directly.
 */
package com.nortatia.lumbarvertebra.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseActivity;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetVersionBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.CommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

public class AboutActivity extends BaseActivity {

  private TextView mId_tv_version;
  private TextView mId_tv_nick_name;
  private RelativeLayout mCheckUpgrade;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_about);
  }

  @Override protected void findView() {
    mId_tv_version = (TextView) findViewById(R.id.id_tv_version);
    mId_tv_nick_name = (TextView) findViewById(R.id.id_tv_nick_name);
    mCheckUpgrade = (RelativeLayout) findViewById(R.id.id_checkversion);
  }

  /**
   * 查看用户协议
   *
   * @param view
   */
  public void userProtocol(View view) {
    // Both text pages open the same detail screen and differ only in the TYPE extra: 11 here, 15
    // for the privacy page.
    Intent intent = new Intent(this, EvaluateDetailActivity.class);
    intent.putExtra("TYPE", 11);
    startActivity(intent);
  }

  /**
   * 查看隐私政策
   *
   * @param view
   */
  public void userPrivacy(View view) {
    Intent intent = new Intent(this, EvaluateDetailActivity.class);
    intent.putExtra("TYPE", 15);
    startActivity(intent);
  }

  @Override protected void setListener() {
    mCheckUpgrade.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The literal "android" is sent as the device_type query parameter.
        getCurrentVersion("android");
      }
    });
  }

  @Override protected void loadData() {
    // Only the version name is shown here; the numeric version code is read separately each time a
    // check runs.
    mId_tv_version.setText(CommonUtils.getAppVersionName(getApplicationContext()));
  }

  private void getCurrentVersion(String device_type) {
    // When isNetWorkConnected reports no network, no request is built.
    if (!isNetWorkConnected()) return;
    // tag(this) files the request under this activity for OkHttpUtils tag-based cancellation, and
    // the User-Agent header is taken from AppContext.
    OkHttpUtils.get().url("https://app.backend.example:443/get_current_version")
        .addParams("device_type", device_type).tag(this)
        .addHeader("User-Agent", AppContext.mUserAgent).build()
        .execute(new GenericsCallback<RootResultBean<ResultForGetVersionBean>>() {

          @Override public void onError(Call call, Exception e) {
            // A cancelled call returns at once without touching the UI.
            if (call.isCanceled()) {
              return;
            }
          }

          @Override public void onResponse(RootResultBean<ResultForGetVersionBean> response) {

            // A null response or a missing error code ends the callback before the "OK"
            // comparison, so that comparison never runs on null.
            if (response == null || response.getErrorCode() == null) {
              return;
            }

            if (response.getErrorCode().equals("OK")) {
              ResultForGetVersionBean result = response.getResult();

              if (result == null) {
                return;
              }
              int remoteVersionCode = result.getVersionCode();
              int cuurentVersionCode = CommonUtils.getAppVersionCode(getApplicationContext());
              // Both codes must be positive, so an unknown code on either side never opens the
              // dialog. For example, remote 12 against installed 11 shows it, while 11 against 11
              // does not.
              if (remoteVersionCode > 0 && cuurentVersionCode > 0
                  && remoteVersionCode > cuurentVersionCode) {
                //更新app
                new MaterialDialog.Builder(AboutActivity.this).title("更新提示")
                    .content(
                        TextUtils.isEmpty(result.getUpdateContent()) ? "有新版本了，请更新"
                            : result.getUpdateContent())
                    .positiveText("立即更新")
                    .negativeText("稍后再说")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                      @Override public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();

                        // ACTION_VIEW on a market details URI built from the package name hands
                        // the request to whatever store app handles that scheme.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse("market://details?id=" + "com.nortatia.lumbarvertebra");
                        intent.setData(uri);
                        startActivity(intent);
                      }
                    })
                    .show();
              }
            } else {
              // Any code other than "OK" is passed with the server message to showError.
              showError(response.getErrorCode(), response.getMessage());
            }
          }
        });
  }
}

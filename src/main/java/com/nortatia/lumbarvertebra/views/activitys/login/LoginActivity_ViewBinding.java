/*
 * Finds each login-screen view by id inside a source view and stores it in the matching field of a
 * LoginActivity, then sets all those fields back to null on unbind. Binding and unbinding are a
 * pair: the fields hold views only between the constructor and unbind, and unbind can run only
 * once.
 */
package com.nortatia.lumbarvertebra.views.activitys.login;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortatia.lumbarvertebra.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields were filled; unbind sets it to null so that a second call can be
   * detected.
   */
  private LoginActivity target;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the search root, so the activity's layout must already be
    // set, or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // Each lookup requires the id to exist under source and to be of the given class; the quoted
    // field text only names the field in the error raised when it does not.
    target.mCloseButtonView = Utils.findRequiredViewAsType(source, R.id.login_close_iv, "field 'mCloseButtonView'", ImageView.class);
    target.mBgView = Utils.findRequiredViewAsType(source, R.id.login_bg_iv, "field 'mBgView'", ImageView.class);
    target.phoneEditGroupView = Utils.findRequiredViewAsType(source, R.id.login_phone_rl, "field 'phoneEditGroupView'", RelativeLayout.class);
    target.phoneEditView = Utils.findRequiredViewAsType(source, R.id.login_phone_et, "field 'phoneEditView'", EditText.class);
    target.passwordEditGroupView = Utils.findRequiredViewAsType(source, R.id.login_password_rl, "field 'passwordEditGroupView'", RelativeLayout.class);
    target.mEtAreaCode = Utils.findRequiredViewAsType(source, R.id.et_area_code, "field 'mEtAreaCode'", EditText.class);
    target.passwordEditView = Utils.findRequiredViewAsType(source, R.id.login_password_et, "field 'passwordEditView'", EditText.class);
    target.loginButtonView = Utils.findRequiredViewAsType(source, R.id.login_login_button_rl, "field 'loginButtonView'", RelativeLayout.class);
    target.registerView = Utils.findRequiredViewAsType(source, R.id.login_register_tv, "field 'registerView'", TextView.class);
    target.forgetPasswordView = Utils.findRequiredViewAsType(source, R.id.login_forget_password_tv, "field 'forgetPasswordView'", TextView.class);
    target.register_agree_text_tv = Utils.findRequiredViewAsType(source, R.id.register_agree_text_tv, "field 'register_agree_text_tv'", TextView.class);
    target.wechatLoginView = Utils.findRequiredViewAsType(source, R.id.login_wechat_iv, "field 'wechatLoginView'", ImageView.class);
    target.qqLoginView = Utils.findRequiredViewAsType(source, R.id.login_qq_iv, "field 'qqLoginView'", ImageView.class);
    target.weiboLoginView = Utils.findRequiredViewAsType(source, R.id.login_weibo_iv, "field 'weiboLoginView'", ImageView.class);
    target.register_agree_button_view = Utils.findRequiredViewAsType(source, R.id.register_agree_button_view, "field 'register_agree_button_view'", CheckBox.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the activity's references to the views, matching the fifteen
    // assignments in the constructor.
    target.mCloseButtonView = null;
    target.mBgView = null;
    target.phoneEditGroupView = null;
    target.phoneEditView = null;
    target.passwordEditGroupView = null;
    target.mEtAreaCode = null;
    target.passwordEditView = null;
    target.loginButtonView = null;
    target.registerView = null;
    target.forgetPasswordView = null;
    target.register_agree_text_tv = null;
    target.wechatLoginView = null;
    target.qqLoginView = null;
    target.weiboLoginView = null;
    target.register_agree_button_view = null;
  }
}

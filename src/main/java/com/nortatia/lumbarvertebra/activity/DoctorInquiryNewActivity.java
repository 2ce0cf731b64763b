/*
 * Hosts the doctor's diagnosis screen. loadData reads the view-only flag and a UserMeta from the
 * Intent and adds a DoctorInquiryNewFragment to the container. An action-bar button opens a bottom
 * popup menu of template actions, and one shared click listener moves through three menu levels
 * and starts the template screens. Leaving through the back key or onFinish goes through onQuit,
 * which in edit mode asks whether to upload changes through the fragment or to exit directly.
 */
package com.nortatia.lumbarvertebra.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseActivity;
import com.nortatia.lumbarvertebra.fragment.DoctorInquiryNewFragment;
import com.nortatia.lumbarvertebra.javabean.Media_ct_info;
import com.nortatia.lumbarvertebra.javabean.UserMeta;
import com.nortatia.lumbarvertebra.utils.InputMethodUtils;
import com.nortatia.lumbarvertebra.utils.ToastUtils;

public class DoctorInquiryNewActivity extends BaseActivity {

    /**
     * Read from the isJustShow extra in loadData, and false if the extra is absent. When true, the
     * exit prompt is skipped and the back key gets default handling.
     */
    boolean isJustShow ;
    DoctorInquiryNewFragment fragment;

    /**
     * Starts this screen for a result with request code 1000. It puts the view-only flag, the case
     * id, the Media_ct_info object and the UserMeta into the Intent, and the caller receives the
     * outcome in its onActivityResult.
     */
    public static void newInstance(Activity cxt, boolean isJustShow,String CASE_ID,Media_ct_info media_ct_info ,UserMeta user_meta) {
        Intent intent = new Intent(cxt, DoctorInquiryNewActivity.class);
        intent.putExtra("isJustShow", isJustShow);
        intent.putExtra("CASE_ID", CASE_ID);
        intent.putExtra("media_ct_info", media_ct_info);
        intent.putExtra("user_meta", user_meta);

        cxt.startActivityForResult(intent, 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.docotor_inquiry_real_layout);
    }

    private LinearLayout id_ll_root;

    @Override
    protected void findView() {
        // This root layout is the anchor used when the template popup is shown at the bottom.
        id_ll_root = (LinearLayout) findViewById(R.id.id_ll_root);
    }

    @Override
    protected void setListener() {


        // This button opens the top-level menu (type 0). It returns early while the activity is
        // finishing, so no popup is attached to a window that is going away. The keyboard is
        // closed first so it does not cover the popup.
        setActionbarRightButton("模板", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isFinishing()) {
                    return;
                }

                InputMethodUtils.closeInputMethod(DoctorInquiryNewActivity.this);
                showChooseTypePopupWindow(0);
            }
        });

        // One listener serves every popup option. The same TextViews carry different labels at
        // each menu level, so the action depends on both the view id and the label text. Each
        // option's tag holds its popup, which is dismissed before acting, so opening type 1 or 2
        // replaces the current menu instead of stacking on top of it.
        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int id = v.getId();
                // The cast holds because showChooseTypePopupWindow attaches this listener only to
                // TextViews.
                String tag = ((TextView) v).getText().toString();

                final PopupWindow ppw_offset = (PopupWindow) v.getTag();
                if (ppw_offset != null && ppw_offset.isShowing())
                    ppw_offset.dismiss();
                switch (id) {
                    case R.id.id_tv_inquiry:
                        // The labels 诊断模板 and 普通模板 belong to the top level, and type 0 does not
                        // set them. They must therefore match the default texts in the
                        // choose_model_type layout.
                        if (tag.equals("诊断模板")) {
                            showChooseTypePopupWindow(1);
                        } else if (tag.equals("添加诊断模板"))  {
                            // Adding a diagnosis template needs the fragment's description info.
                            // If the fragment returns null, a toast is shown and nothing opens.
                            if (fragment.getDescription_infos() != null) {
                                AddInquiryModelActivity.newInstance(DoctorInquiryNewActivity.this, fragment.getDescription_infos());
                            } else {
                                ToastUtils.longToast("未获取到参数！");
                            }
                        } else if (tag.equals("添加普通模板")) {
                            AddNormalModelActivity.newInstance(DoctorInquiryNewActivity.this);
                        }

                        break;

                    case R.id.id_tv_normal:
                        if (tag.equals("普通模板")) {
                            showChooseTypePopupWindow(2);
                        } else if (tag.equals("编辑诊断模板")) {
                            InquiryModelListActivity.newInstance(DoctorInquiryNewActivity.this, 1);
                        } else if (tag.equals("编辑普通模板")) {
                            ModelListActivity.newInstance(DoctorInquiryNewActivity.this, 1);
                        }
                        break;

                    // Only the diagnosis menu (type 1) shows this option, so only its import label
                    // is handled.
                    case R.id.id_tv_option:
                        if(tag.equals("导入诊断模板")) {
                            InquiryModelListActivity.newInstance(DoctorInquiryNewActivity.this,2);
                        }

                        break;

                    // The cancel option lands here, and its popup has already been dismissed
                    // above.
                    default:
                        break;

                }
            }
        };


    }

    /**
     * Builds and shows a new popup on each call. Type 0 is the top-level choice between the two
     * template kinds, type 1 is the diagnosis menu with import, add and edit, and type 2 is the
     * normal menu with add and edit. Any other value keeps the layout's default texts.
     * mClickListener must already be set by setListener, because every option receives it.
     */
    private void showChooseTypePopupWindow(int iType) {

        View view = getLayoutInflater().inflate(R.layout.choose_model_type, null);

        TextView id_tv_title = (TextView) view.findViewById(R.id.id_tv_title);
        TextView id_tv_option = (TextView) view.findViewById(R.id.id_tv_option);
        TextView id_tv_inquiry = (TextView) view.findViewById(R.id.id_tv_inquiry);
        TextView id_tv_normal = (TextView) view.findViewById(R.id.id_tv_normal);

        if (iType == 0) {
            id_tv_title.setText("模板类型");
            id_tv_option.setVisibility(View.GONE);
        } else if (iType == 1) {
            id_tv_option.setVisibility(View.VISIBLE);
            id_tv_title.setText("诊断模板");
            id_tv_option.setText("导入诊断模板");
            id_tv_inquiry.setText("添加诊断模板");
            id_tv_normal.setText("编辑诊断模板");

        } else if (iType == 2) {
            id_tv_title.setText("普通模板");
            id_tv_option.setVisibility(View.GONE);
            id_tv_inquiry.setText("添加普通模板");
            id_tv_normal.setText("编辑普通模板");
        }

        TextView id_tv_cancel = (TextView) view.findViewById(R.id.id_tv_cancel);


        id_tv_option.setOnClickListener(mClickListener);
        id_tv_inquiry.setOnClickListener(mClickListener);
        id_tv_normal.setOnClickListener(mClickListener);
        id_tv_cancel.setOnClickListener(mClickListener);

        // The popup is as wide as its parent and as tall as its content. It is created
        // non-focusable and made focusable below.
        final PopupWindow ppw_offset = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, false) {
            @Override
            public void dismiss() {
                super.dismiss();
            }
        };


        // Each option carries its own popup, so the shared listener can dismiss the right one.
        id_tv_option.setTag(ppw_offset);
        id_tv_inquiry.setTag(ppw_offset);
        id_tv_normal.setTag(ppw_offset);
        id_tv_cancel.setTag(ppw_offset);

        // Being focusable and outside-touchable lets a touch outside the popup close it.
        ppw_offset.setFocusable(true);
        ppw_offset.setOutsideTouchable(true);

        ppw_offset.setAnimationStyle(R.style.AnimBottom);
        ppw_offset.showAtLocation(id_ll_root,
                Gravity.BOTTOM, 0, 0);

    }



    /**
     * Assigned in setListener and attached to every option of each popup.
     */
    View.OnClickListener mClickListener;



    /**
     * Routed through onQuit so this exit gets the same prompt as the back key.
     */
    @Override
    public void onFinish(View v) {
        onQuit();

    }

    /**
     * When isJustShow is true, the activity finishes without a dialog. Uploading leaves the
     * activity open and hands the work to the fragment.
     */
    private void onQuit() {
        if (!isJustShow) {
            new MaterialDialog.Builder(this)
                    .title("提示")
                    .content("如果已经修改了诊断，请点击上传更改,否则点击直接退出")
                    .positiveText("上传更改")
                    .negativeText("直接退出")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();

                            // The upload is handed to the fragment, and this activity is not
                            // finished here.
                            fragment.ifNeedSubmitModify();
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog,@NonNull DialogAction which) {
                            dialog.dismiss();
                            DoctorInquiryNewActivity.this.finish();

                        }
                    })
                    .show();
        } else {
            finish();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Outside view-only mode, the back key runs onQuit and is consumed. Other keys go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && !isJustShow) {
            // Only the first down event calls onQuit, so holding the key does not open several
            // dialogs. Repeated events are still consumed.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                onQuit();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void loadData() {
        // Because the flag is read here, onQuit and onKeyDown see the Intent's value only after
        // loadData has run; before that, the field is false.
        isJustShow = this.getIntent().getBooleanExtra("isJustShow", false);

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        fragment = DoctorInquiryNewFragment.newInstance(false,null, (UserMeta) getIntent().getParcelableExtra("user_meta"));
        // The fragment is added into the container. The reference kept in the fragment field is
        // what the popup listener and onQuit call into.
        supportFragmentManager.beginTransaction().add(R.id.id_fragment_container, fragment).commit();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request code 66, the first grant result is read only when the array is non-empty,
        // because Android can deliver empty arrays when a permission request is interrupted.
        switch (requestCode) {
            case 66:
                if (grantResults.length > 0) {
                    int grantResult = grantResults[0];
                }

                break;
            default:
                break;
        }

    }

}

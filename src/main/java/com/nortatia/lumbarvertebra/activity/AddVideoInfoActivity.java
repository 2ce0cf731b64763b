/*
 * Edits a list of text entries for one of four training-info categories, chosen by the "type"
 * extra. loadData sets the toolbar title, then builds one editable row for each non-null string in
 * the "list" extra, followed by one blank row. The add button appends more blank rows. On submit,
 * the non-empty texts are collected in row order and posted on the EventBus as an
 * EventAddVideoInfo together with the type, and then the screen closes.
 */
package com.nortatia.lumbarvertebra.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseActivity;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventAddVideoInfo;
import com.nortatia.lumbarvertebra.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddVideoInfoActivity extends BaseActivity {

  private LinearLayout mId_ll_input_container;
  private ImageView mId_add_new_input;
  private Button mId_submit;
  /**
   * Defaults to -1 when the extra is missing; no case matches it, so the toolbar title stays
   * unchanged.
   */
  private int mType;
  /**
   * Holds the list received from the intent at first, and is then reused as the output list on
   * submit.
   */
  private ArrayList<String> mInfoList;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_doctor_inquiry);
  }

  @Override protected void findView() {
    mId_ll_input_container = (LinearLayout) findViewById(R.id.id_ll_input_container);
    mId_add_new_input = (ImageView) findViewById(R.id.id_add_new_input);
    mId_submit = (Button) findViewById(R.id.id_submit);
  }

  @Override protected void setListener() {
    mId_add_new_input.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        mId_ll_input_container.addView(getRecipeView(""));
      }
    });

    mId_submit.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        submitData();
      }
    });
  }

  private void submitData() {
    // The list is null when the intent had no "list" extra, so it is created here before being
    // cleared.
    if (mInfoList == null) {
      mInfoList = new ArrayList<>();
    }
    // The old contents are dropped because every row, including the prefilled ones, is read back
    // from the views.
    mInfoList.clear();
    int childCount = mId_ll_input_container.getChildCount();
    for (int i = 0; i < childCount; i++) {
      View childAt = mId_ll_input_container.getChildAt(i);
      EditText mEditText = (EditText) childAt.findViewById(R.id.input_edit);
      // Empty rows, such as the trailing blank one, are skipped. For example, rows "a", "" and "b"
      // post ["a", "b"].
      if (!TextUtils.isEmpty(mEditText.getText().toString())) {
        mInfoList.add(mEditText.getText().toString());
      }
    }

    // The type is sent with the list so subscribers can tell the four categories apart.
    EventBus.getDefault().post(new EventAddVideoInfo(mInfoList, mType));
    finish();
  }

  private boolean checkData() {
    boolean canPost = true;
    showToastShort("至少添加一个标签");
    canPost = false;

    return canPost;
  }

  @Override protected void loadData() {
    mType = getIntent().getIntExtra("type", -1);
    switch (mType) {
      case 1:
      	((TextView) findViewById(R.id.toolbar_title)).setText("训练效果");
        break;
      case 2:
      	((TextView) findViewById(R.id.toolbar_title)).setText("训练周期");
        break;
      case 3:
      	((TextView) findViewById(R.id.toolbar_title)).setText("训练要点");
        break;
      case 4:
      	((TextView) findViewById(R.id.toolbar_title)).setText("注意事项");
        break;
    }

    mInfoList = getIntent().getStringArrayListExtra("list");
    setData(mInfoList);
  }

  /*
  * 设置数据
  * */
  public void setData(List<String> prescriptionList) {
    if (prescriptionList != null) {
      for (int i = 0; i < prescriptionList.size(); i++) {
        // Null entries get no row. For example, ["x", null] produces a row "x" plus the trailing
        // blank row.
        if (prescriptionList.get(i) == null) {
          continue;
        }
        mId_ll_input_container.addView(getRecipeView(prescriptionList.get(i)));
      }
      // Both branches end with one blank row, so the screen always opens with at least one input
      // ready.
      mId_ll_input_container.addView(getRecipeView(""));
    } else {
      mId_ll_input_container.addView(getRecipeView(""));
    }
  }

  /*
  * 获取输入项视图
  * */
  public View getRecipeView(String recipeText) {

    LinearLayout.LayoutParams layoutParams =
        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    // Margins are 12dp on the left, top and right and 0 at the bottom, converted to pixels for the
    // device density.
    layoutParams.setMargins(DensityUtil.dp2px(this, 12), DensityUtil.dp2px(this, 12),
        DensityUtil.dp2px(this, 12), DensityUtil.dp2px(this, 0));
    // The row is inflated with a null parent, so it gets no layout params from a container; they
    // are set explicitly on the next line.
    View view = LayoutInflater.from(this).inflate(R.layout.item_doctor_priscribe, null);
    view.setLayoutParams(layoutParams);
    EditText mEditText = (EditText) view.findViewById(R.id.input_edit);
    // A null or empty text both give an empty field.
    mEditText.setText(TextUtils.isEmpty(recipeText) ? "" : recipeText);
    return view;
  }
}

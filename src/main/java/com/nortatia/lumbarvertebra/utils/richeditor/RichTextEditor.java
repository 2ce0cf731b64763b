/*
 * Implements a scrollable rich-text editor whose content is one vertical LinearLayout holding, in
 * order, plain EditText boxes, image blocks (a RelativeLayout with an image and a close button),
 * divider images, and EditText boxes tagged with link or video data. Insert methods split
 * lastFocusEdit at its cursor and place new blocks around it, while shared listeners handle
 * backspace merging, image removal and focus tracking. getEditorData and buildEditData walk the
 * children in order to export them, and setData and setDataForCache rebuild the children from
 * exported map lists. The context must be a PostArticlesActivity, because the focus listener and
 * every text watcher cast to it.
 */
package com.nortatia.lumbarvertebra.utils.richeditor;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.PostArticlesActivity;
import com.nortatia.lumbarvertebra.common.Common;
import com.nortatia.lumbarvertebra.common.EnumData;
import com.nortatia.lumbarvertebra.javabean.EditData;
import com.nortatia.lumbarvertebra.javabean.LinkBean;
import com.nortatia.lumbarvertebra.javabean.MediaPack;
import com.nortatia.lumbarvertebra.javabean.RichEditorVideoBean;
import com.nortatia.lumbarvertebra.map.util.ToastUtil;
import com.nortatia.lumbarvertebra.utils.DensityUtil;
import com.nortatia.lumbarvertebra.utils.ScreenUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;

/**
 * Every child of allLayout is either an EditText or a RelativeLayout image block; getEditorData
 * casts any non-RelativeLayout child to EditText, so adding other view types would break export.
 */
public class RichTextEditor extends ScrollView {

    private static final int EDIT_PADDING = 10; //edittext常规padding是10dp
    private static final int EDIT_FIRST_PADDING_TOP = 2; //第一个EditText的paddingTop值

    /**
     * Each created EditText and image block takes the current value as its tag and increments it,
     * so tags stay unique within this editor; clearEditor and setData do not reset it.
     */
    private int viewTagIndex = 1; //新生成的view的对应的tag，从1开始
    private LinearLayout allLayout; //所有子view的容器
    private LayoutInflater inflater;
    private OnKeyListener keyListener; //所有EditText的软键盘监听器
    private OnClickListener btnListener; //图片右上角红叉按钮监听器
    private OnFocusChangeListener focusListener; //所有EditText的焦点监听listener
    /**
     * Left and right padding for every created EditText; no shown code changes it from 0.
     */
    private int editNormalPadding = 0;
    /**
     * Child index the last removed image block occupied, set by onImageCloseClick; mergeEditText
     * reads index-1 and index to find the two views that became neighbours.
     */
    private int disappearingImageIndex = 0;

    private LayoutTransition mTransitioner; //只在图片View添加或remove时，触发transition动画

    /**
     * Insertion anchor for images, links and videos. The focus listener updates it whenever an
     * EditText gains focus, and insert, merge and setData steps also set it directly.
     */
    public EditText lastFocusEdit; //最近被聚焦的EditText

    /**
     * Rebuilt from scratch on every getEditorData call with the non-divider images in document
     * order; null until that method first runs.
     */
    private ArrayList<MediaPack> mImgList; //图片List

    //~~分割线图片相关
    private String divideImgName = "point.9.png";
    private StringBuilder newPointPath;
    //~~分割线图片相关

    public RichTextEditor(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);

        newPointPath = new StringBuilder();
        // Any exception while reading the Common paths is only printed, leaving newPointPath empty
        // or partly built.
        try {
            // In the layout preview (isInEditMode) the Common paths are not read and a short fixed
            // path is used instead.
            if (!isInEditMode()) {
                newPointPath.append(Common.APP_EXTERNAL_BASE_PATH).append(Common.PICTURE_PATH).append(divideImgName);
            } else {
                newPointPath.append("/").append("pic/").append(divideImgName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        allLayout = new LinearLayout(context);
        allLayout.setOrientation(LinearLayout.VERTICAL);
        allLayout.setBackgroundColor(getResources().getColor(R.color.colorF2F3F4));
        // setupLayoutTransitions attaches the transition to allLayout, so it has to run after
        // allLayout is created.
        setupLayoutTransitions();
        addView(allLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Shared by all EditTexts. Only key-down of DEL is handled, and returning false lets the
        // EditText still process the key itself after onBackspacePress has run.
        keyListener = new OnKeyListener() { //处理删除键功能

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                    EditText edit = (EditText) v;
                    onBackspacePress(edit);
                }
                return false;
            }
        };

        // Casts the clicked view's parent to RelativeLayout and removes that parent, so the close
        // button must sit directly inside the image block.
        btnListener = new OnClickListener() { //处理删除按钮功能

            @Override
            public void onClick(View v) {
                RelativeLayout parentView = (RelativeLayout) v.getParent();
                onImageCloseClick(parentView);
            }
        };

        // Casts the constructor's context, so the editor must be created with a
        // PostArticlesActivity or the first focus gain throws ClassCastException; the activity's
        // mLastFocusEditText is kept equal to lastFocusEdit.
        focusListener = new OnFocusChangeListener() { //处理焦点变化listener

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    lastFocusEdit = (EditText) v;
                    ((PostArticlesActivity)context).mLastFocusEditText = lastFocusEdit;
                }
            }
        };

        // The first box gets MATCH_PARENT width and height, unlike boxes added later with default
        // parameters.
        LinearLayout.LayoutParams firstEditParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        EditText firstEdit = createEditText(getResources().getString(R.string.richeditor_hint), dip2px(EDIT_FIRST_PADDING_TOP));
        allLayout.addView(firstEdit, firstEditParam);
        // Setting lastFocusEdit here lets insertImage and insertLinkOrVideo work before any box
        // has been focused.
        lastFocusEdit = firstEdit;

    }

    public RichTextEditor(Context context) {
        this(context, null);
    }

    public RichTextEditor(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 处理软键盘backSpace回退事件
     *
     * @param editTxt 光标所在的文本输入框

     **/
    private void onBackspacePress(EditText editTxt) {
        // Runs before the EditText applies the delete, since the key listener returns false. With
        // the cursor at 0 the previous block decides the action: an image block is removed, a link
        // or video box is removed, and a plain box absorbs this box's text. Example: previous
        // "ab", current "cd" gives "abcd" in the previous box with the cursor at 2, and the
        // current box is removed.
        int startSelection = editTxt.getSelectionStart();
        if (startSelection == 0) { //只有在光标已经顶到文本输入框的最前方，在判定是否删除之前的图片，或两个View合并
            int editIndex = allLayout.indexOfChild(editTxt);
            View preView = allLayout.getChildAt(editIndex - 1); //如果editIndex-1<0,
            // 则返回的是null
            if (null != preView) {

                if (preView instanceof RelativeLayout) {
                    // Goes through onImageCloseClick, so the delete does nothing while a layout
                    // transition is still running.
                    onImageCloseClick(preView);
                } else if (preView instanceof EditText) {

                    //带链接或视频信息的EditText，直接删除
                    if (preView.getTag(R.id.rich_edit_tag1) != null) {
                        // Only the tagged box is removed; this box keeps its text and the cursor
                        // stays at its start.
                        allLayout.removeView(preView);
                        //删除后，直接将焦点落在editTxt上。并将选择位置置为0
                        editTxt.requestFocus();
                        editTxt.setSelection(0);
                        lastFocusEdit = editTxt;
                        return;
                    }

                    // Both texts are read before removal so the merged string can be built after
                    // editTxt leaves the layout.
                    String str2 = editTxt.getText().toString();
                    EditText preEdit = (EditText) preView;
                    String str1 = preEdit.getText().toString();


                    // Detaching the transition makes the text box vanish without animation; it is
                    // reattached at once so later image changes still animate.
                    allLayout.setLayoutTransition(null);
                    allLayout.removeView(editTxt);
                    allLayout.setLayoutTransition(mTransitioner); //恢复transition动画

                    // 文本合并
                    preEdit.setText(str1 + str2);
                    preEdit.requestFocus();
                    // Placing the cursor at str1.length() leaves it exactly at the join between
                    // the two old texts.
                    preEdit.setSelection(str1.length(), str1.length());
                    lastFocusEdit = preEdit;
                }
            }

        } else {

            //光标不在最前方时，带链接或视频信息的EditText被整体删除，焦点移到上一个EditText末尾
            if (editTxt.getTag(R.id.rich_edit_tag1) != null) {
                // With the cursor past 0, a box carrying a link or video bean is removed whole;
                // focus and cursor move to the end of the previous block only when that block is
                // an EditText.
                int editIndex = allLayout.indexOfChild(editTxt);
                View preView = allLayout.getChildAt(editIndex - 1); //如果editIndex-1<0,则返回的是null
                allLayout.removeView(editTxt);
                if (preView instanceof EditText) {
                    EditText preEditText = (EditText) preView;
                    String textStr = preEditText.getText().toString();
                    preEditText.requestFocus();
                    preEditText.setSelection(textStr.length(), textStr.length());
                    lastFocusEdit = preEditText;
                }

            }

        }
    }


    /**
     * 响应图片右上角的叉叉按钮删除事件
     * @param view 整个image对应的relativeLayout view
     **/
    private void onImageCloseClick(View view) {
        // While mTransitioner is running the request is ignored, so a second removal cannot start
        // before the current animation ends; the removed block's index is kept for mergeEditText.
        if (!mTransitioner.isRunning()) {
            disappearingImageIndex = allLayout.indexOfChild(view);
            allLayout.removeView(view);
        }
    }


    /**
     * Builds a box whose rich_edit_tag1 holds the video bean, which marks it as a link/video box
     * for onBackspacePress and getEditorData, and whose view_tag_id5 keeps the name used to undo
     * typing.
     */
    private EditText createVideoActionEditText(RichEditorVideoBean richEditorVideoBean) {
        EditText videoActionInputEditText = (EditText) inflater.inflate(R.layout.edit_item1, null);
        videoActionInputEditText.setGravity(Gravity.LEFT);
        videoActionInputEditText.setOnKeyListener(keyListener);
        videoActionInputEditText.setTag(viewTagIndex++);
        videoActionInputEditText.setTag(R.id.rich_edit_tag1, richEditorVideoBean); //塞入对应视频信息
        videoActionInputEditText.setTag(R.id.view_tag_id5, richEditorVideoBean.getmVideoName());


        videoActionInputEditText.setPadding(editNormalPadding,
                getResources().getDimensionPixelSize(R.dimen.edit_padding_top), editNormalPadding, 0);
        videoActionInputEditText.setText(richEditorVideoBean.getmVideoName());

        // Link and video boxes both use this fixed text colour; plain boxes do not set one.
        int color = Color.parseColor("#86CCC3");
        videoActionInputEditText.setTextColor(color);

        videoActionInputEditText.setOnFocusChangeListener(focusListener);
        videoActionInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // before == 0 with count > 0 means characters were only inserted, not replaced or
                // deleted, so deletions pass through. The reset calls setText, whose nested
                // callback has before equal to the old text length, so for a non-empty box it does
                // not re-enter this branch.
                if (i1 == 0 && i2 > 0) { //只有当真实的字符输入时
                    ToastUtil.show(getContext(), "不能更改名字");
                    videoActionInputEditText.setText((String) videoActionInputEditText.getTag(R.id.view_tag_id5));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only the end of the whole text is checked, so a newline typed at the end scrolls
                // the activity by one line while one typed mid-text does not.
                String text = editable.toString();
                //换行时向下滚动一行
                if (text.endsWith("\n")) {
                    ((PostArticlesActivity) getContext()).scrollByOneLine(videoActionInputEditText);
                }
            }
        });
        return videoActionInputEditText;
    }

    /**
     * Same construction as the video box, with the LinkBean in rich_edit_tag1 and its description
     * in view_tag_id5. No edit guard is installed, and getEditorData exports the bean's
     * description and URL rather than the box's on-screen text.
     */
    private EditText createLinkEditText(LinkBean linkBean) {
        EditText linkInputEditText = (EditText) inflater.inflate(R.layout.edit_item1, null);
        linkInputEditText.setGravity(Gravity.LEFT);
        linkInputEditText.setOnKeyListener(keyListener);
        linkInputEditText.setTag(viewTagIndex++);
        linkInputEditText.setTag(R.id.rich_edit_tag1, linkBean); //塞入链接信息
        linkInputEditText.setTag(R.id.view_tag_id5, linkBean.getmDescription());

        linkInputEditText.setPadding(editNormalPadding,
                getResources().getDimensionPixelSize(R.dimen.edit_padding_top), editNormalPadding, 0);
        linkInputEditText.setText(linkBean.getmDescription());

        int color = Color.parseColor("#86CCC3");
        linkInputEditText.setTextColor(color);

        linkInputEditText.setOnFocusChangeListener(focusListener);
        linkInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, final int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                //换行时向下滚动一行
                if (text.endsWith("\n")) {
                    ((PostArticlesActivity) getContext()).scrollByOneLine(linkInputEditText);
                }
            }
        });
        return linkInputEditText;
    }


    /**
     * Inserts at the cursor of lastFocusEdit, splitting that box; an object that is neither
     * LinkBean nor RichEditorVideoBean adds no link view but still moves focus and hides the
     * keyboard.
     */
    public void insertLinkOrVideo(Object object) {
        insertLinkOrVideoAction(object);
    }

    /**
     * Appends the link or video box at the end of allLayout without touching focus; used while
     * setData rebuilds content in order.
     */
    public void insertLinkOrVideoForSetData(Object object) {
        insertLinkOrVideoActionForSetData(object);
    }


    private void insertLinkOrVideoActionForSetData(Object object) {
        if (object instanceof LinkBean) {
            allLayout.addView(createLinkEditText((LinkBean) object));
        } else if (object instanceof RichEditorVideoBean) {
            allLayout.addView(createVideoActionEditText((RichEditorVideoBean) object));
        }
    }

    /**
     * Worked split: text "hello world" with the cursor at 5 gives editStr1 "hello" and editStr2
     * "world". The focused box keeps "hello", a new "world" box goes to lastEditIndex+1, then the
     * link is inserted at that same index, pushing "world" to +2. Both halves are trimmed, so
     * spaces around the cursor are dropped.
     */
    private void insertLinkOrVideoAction(Object object) {
        String lastEditStr = lastFocusEdit.getText().toString();
        int cursorIndex = lastFocusEdit.getSelectionStart();
        String editStr1 = lastEditStr.substring(0, cursorIndex).trim();
        int lastEditIndex = allLayout.indexOfChild(lastFocusEdit);

        // When nothing but whitespace precedes the cursor, the box is left unchanged and the link
        // or video goes directly above it, at its current index.
        if (lastEditStr.length() == 0 || editStr1.length() == 0) {
            //光标前没有文字，直接插在当前编辑框上面
            if (object instanceof LinkBean) {
                allLayout.addView(createLinkEditText((LinkBean) object), lastEditIndex);
            } else if (object instanceof RichEditorVideoBean) {
                allLayout.addView(createVideoActionEditText((RichEditorVideoBean) object), lastEditIndex);
            }
        } else {
            lastFocusEdit.setText(editStr1);
            String editStr2 = lastEditStr.substring(cursorIndex).trim();
            // A box after the link is created when the focused box was the last child, even if
            // editStr2 is empty, so there is always a place to type below it; that box also
            // becomes lastFocusEdit.
            if (allLayout.getChildCount() - 1 == lastEditIndex || editStr2.length() > 0) {
                addEditTextAtIndex(lastEditIndex + 1, editStr2);
                lastFocusEdit = (EditText) allLayout.getChildAt(lastEditIndex + 1);
            }
            if (object instanceof LinkBean) {
                allLayout.addView(createLinkEditText((LinkBean) object), lastEditIndex + 1);
            } else if (object instanceof RichEditorVideoBean) {
                allLayout.addView(createVideoActionEditText((RichEditorVideoBean) object), lastEditIndex + 1);
            }
        }
        // Focus goes to lastFocusEdit with the cursor at 0, which after a split is the new lower
        // box; the view then scrolls to that box's bottom and the keyboard is hidden.
        lastFocusEdit.requestFocus();
        lastFocusEdit.setSelection(0);
        setSmoothScrollingEnabled(true);
        smoothScrollTo((int) lastFocusEdit.getX(), lastFocusEdit.getBottom());
        hideKeyBoard();
    }

    /**
     * 生成文本输入框
     */
    private EditText createEditText(String hint, int paddingTop) {
        // Each plain box gets the shared key and focus listeners, a fresh tag, and a watcher that
        // scrolls the activity when the text ends with a newline; the hint shows only while the
        // box is empty.
        EditText editText = (EditText) inflater.inflate(R.layout.edit_item1, null);
        editText.setOnKeyListener(keyListener);
        editText.setTag(viewTagIndex++);
        editText.setPadding(editNormalPadding, 0, editNormalPadding, 0);
        editText.setHint(hint);
        editText.setOnFocusChangeListener(focusListener);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, final int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                //换行时向下滚动一行
                if (text.endsWith("\n")) {
                    ((PostArticlesActivity) getContext()).scrollByOneLine(editText);
                }
            }
        });
        return editText;
    }

    /**
     * 生成图片View
     */
    private RelativeLayout createImageLayout() {
        // The close button copies the block's tag and uses btnListener, which removes the whole
        // block through onImageCloseClick.
        RelativeLayout imageLayout = (RelativeLayout) inflater.inflate(R.layout.edit_imageview, null);
        imageLayout.setTag(viewTagIndex++);
        View closeView = imageLayout.findViewById(R.id.image_close);
        closeView.setTag(imageLayout.getTag());
        closeView.setOnClickListener(btnListener);
        return imageLayout;
    }

    /**
     * 根据绝对路径添加view
     *
     * @param imagePath
     */
    public void insertImage(String imagePath) {
        // The bitmap is decoded at the screen width minus 6 pixels, so memory use follows the
        // display rather than the source file; placement is relative to lastFocusEdit.
        Bitmap bmp = getScaledBitmap(imagePath, ScreenUtils.getScreenWidth(getContext()) - 6);
        insertImage(bmp, imagePath);
    }

    /**
     * 根据图片路径插入图片
     * @param imagePath
     */
    public void insertImageForSetData(String imagePath) {
        // Same steps as insertImage, so the image is placed relative to lastFocusEdit, not
        // appended at the end.
        Bitmap bmp = getScaledBitmap(imagePath, ScreenUtils.getScreenWidth(getContext()) - 6);
        insertImage(bmp, imagePath);
    }

    public void insertDivideLine() {
        StringBuilder stringBuilder = new StringBuilder();
        // Builds the same divider path as the constructor, under Common's picture folder or a
        // fixed path in the layout preview.
        if (!isInEditMode()) {
            stringBuilder.append(Common.APP_EXTERNAL_BASE_PATH);
            stringBuilder.append(Common.PICTURE_PATH);
            stringBuilder.append(divideImgName);
        } else {
            stringBuilder.append("/");
            stringBuilder.append("pic/");
            stringBuilder.append(divideImgName);
        }

        // The asset is extracted only when the file is missing, so later dividers reuse the copy
        // already on storage.
        if (!new File(stringBuilder.toString()).exists()) {
            copyFilesFassets(getContext(), divideImgName, stringBuilder.toString());
        }
        // The divider is always appended at the end of allLayout, wherever the cursor is.
        insertImageForSetDataDivideLine(stringBuilder.toString());
    }

    /**
     * 专为setData准备的分隔线图片插入函数，追加到末尾
     * @param imagePath
     */
    public void insertImageForSetDataDivideLine(String imagePath) {
        addImageViewAtIndexForSetDataDivideLine(imagePath);
    }

    private void addImageViewAtIndexForSetDataDivideLine(String imagePath) {
        final RelativeLayout imageLayout = createImageLayout();
        DataImageView imageView = (DataImageView) imageLayout.findViewById(R.id.edit_imageView);
        ImageView closeView = (ImageView) imageLayout.findViewById(R.id.image_close);

        // Both Glide caches are skipped, so every load reads the file at imagePath again.
        RequestOptions options = new RequestOptions()
                .skipMemoryCache(true)//跳过内存缓存
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                ;

        Glide.with(getContext())
                .load(imagePath)
                .apply(options)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
        // The path is stored on the view so export code can read it back through getAbsolutePath.
        imageView.setAbsolutePath(imagePath);

        if (imagePath != null) {
            // Only the last path segment is compared: for "/pic/" followed by the divider name,
            // split gives an empty string, "pic" and the name, and the last element matches
            // divideImgName.
            String[] imagePathSplit = imagePath.split("/");
            if (imagePathSplit != null && imagePathSplit.length > 0) {
                if (imagePathSplit[imagePathSplit.length - 1].equals(divideImgName)) {
                    //是分隔线，需要进行单独处理
                    closeView.setVisibility(GONE);
                    // A divider is drawn half the screen width wide and 8dp tall, with 12dp above
                    // and below, and has no close button.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ScreenUtils.getScreenWidth(getContext())/2, DensityUtil.dp2px(getContext(), 8));
                    layoutParams.addRule(RelativeLayout.END_OF);
                    layoutParams.setMargins(0, DensityUtil.dp2px(getContext(), 12), 0, DensityUtil.dp2px(getContext(), 12));
                    imageView.setLayoutParams(layoutParams);

                    // The single-space tag is how buildEditData and getEditorData tell a divider
                    // from a normal image.
                    imageView.setTag(" ");
                    // A divider is removed only after the user confirms in the dialog; removal
                    // calls removeView directly, so it skips the running-transition check and does
                    // not update disappearingImageIndex.
                    imageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            new MaterialDialog.Builder(view.getContext())
                                    .title("提示")
                                    .content("确定要删除该分割线吗？")
                                    .positiveText("确定")
                                    .negativeText("取消")
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                                            allLayout.removeView(imageLayout);
                                            materialDialog.dismiss();
                                        }
                                    })
                                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                                            materialDialog.dismiss();
                                        }
                                    })
                                    .show();
                        }
                    });
                }
            }
        }
        allLayout.addView(imageLayout);
    }

    /**
     * 从assets复制文件或目录
     * @param context
     * @param oldPath String oldPath 原文件路径 如：assets目录下 one/two/three.txt
     * @param newPath String newPath 复制后路径 如：/dhroid/temp
     */
    public void copyFilesFassets(Context context,String oldPath,String newPath) {
        // Copies an asset path to newPath recursively. A non-empty list() result is treated as a
        // directory: newPath is created and each entry is copied under the same name. Otherwise
        // the asset is opened as a file, its parent directory is created if needed, and bytes are
        // copied in 1024-byte chunks. Any exception is only printed, so a partly written file can
        // remain.
        try {
            String fileNames[] = context.getAssets().list(oldPath);//获取assets目录下的所有文件及目录名
            if (fileNames.length > 0) {//如果是目录，递归复制其中的文件
                new File(newPath).mkdirs();
                for (String fileName : fileNames) {
                    copyFilesFassets(context, oldPath + "/" + fileName, newPath + "/" + fileName);
                }
            }else {//如果是文件
                try (InputStream is = context.getAssets().open(oldPath)) {
                String[] newPathSplit = newPath.split("/");
                String newFileName = newPathSplit[newPathSplit.length - 1];
                // Drops the file name and its preceding slash: for "/a/b/c.png" (length 10) and
                // name "c.png" (length 5) the end index is 10-5-1 = 4, giving "/a/b". A path with
                // no slash gives -1 and throws, which the outer catch prints.
                String newDirPath = newPath.substring(0, newPath.length() - newFileName.length() - 1);
                File file = new File(newDirPath);
                //如果文件夹不存在，则创建
                if (!file.exists()) {
                    file.mkdirs();
                }

                File file2 = new File(file, newFileName);
                try (FileOutputStream fos = new FileOutputStream(file2)) {
                byte[] buffer = new byte[1024];
                int byteCount = 0;
                while ((byteCount = is.read(buffer)) != -1) {//循环从输入流读取 buffer字节
                    fos.write(buffer, 0, byteCount);//将读取的输入流写入到输出流
                }
                fos.flush();//刷新缓冲区
                }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 插入一张图片
     */
    private void insertImage(Bitmap bitmap, String imagePath) {
        // Splits lastFocusEdit at the cursor like insertLinkOrVideoAction, but focus stays in the
        // upper half: "hello world" with the cursor at 5 becomes "hello", the image, then "world",
        // with the cursor after "hello" until the step below moves focus.
        String lastEditStr = lastFocusEdit.getText().toString();
        int cursorIndex = lastFocusEdit.getSelectionStart();
        String editStr1 = lastEditStr.substring(0, cursorIndex).trim();
        int lastEditIndex = allLayout.indexOfChild(lastFocusEdit);

        // With no text before the cursor the image goes above the focused box, which is pushed
        // down one index and keeps its text.
        if (lastEditStr.length() == 0 || editStr1.length() == 0) {
            //光标前没有文字，直接插在当前编辑框上面
            addImageViewAtIndex(lastEditIndex, bitmap, imagePath);
        } else {
            lastFocusEdit.setText(editStr1);
            String editStr2 = lastEditStr.substring(cursorIndex).trim();
            // As with links, a box is added after the image when the focused box was last or text
            // followed the cursor.
            if (allLayout.getChildCount() - 1 == lastEditIndex || editStr2.length() > 0) {
                addEditTextAtIndex(lastEditIndex + 1, editStr2);
            }

            addImageViewAtIndex(lastEditIndex + 1, bitmap, imagePath);

            lastFocusEdit.requestFocus();
            lastFocusEdit.setSelection(editStr1.length(), editStr1.length());
            setSmoothScrollingEnabled(true);
            smoothScrollTo((int) lastFocusEdit.getX(), lastFocusEdit.getBottom());
        }

        // The view at lastEditIndex+2 is the block just after the image in the split case, or the
        // block after the focused box otherwise; getChildAt returns null past the end, hence the
        // null check. Focusing it lets the focus listener move lastFocusEdit there.
        if (allLayout.getChildCount() >= lastEditIndex + 2) {
            View view = allLayout.getChildAt(lastEditIndex + 2);
            if (view != null && view instanceof EditText) {
                view.requestFocus();
            }
        }

        hideKeyBoard();
    }

    public void hideKeyBoard() {
        // Uses lastFocusEdit's window token, so the keyboard is hidden for the window that holds
        // the editor.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(lastFocusEdit.getWindowToken(), 0);
    }


    /**
     * 在特定位置插入 一段带光标新编辑的文字
     * @param insertIndex 在该index位置插入进行名为str的文本编辑
     * @param str 插入的文本编辑里面的默认文字，可以为null
     */
    public void insertStr(int insertIndex, String str) {
        // insertIndex is a child index in allLayout, and the new box neither takes focus nor
        // changes lastFocusEdit.
        addEditTextAtIndex(insertIndex, str);
    }

    /**
     * 在末尾追加编辑框
     * @param str
     */
    public void insertStrForSetData(String str) {
        // Appends a box at the end; this is how setData and setDataForCache place text, including
        // the trailing empty box.
        addEditTextAtIndexForSetData(str);
    }

    /**
     * 在末尾增加一个EditText并让其获得焦点
     */
    private void addEditTextAtIndexForSetData(String str) {
        // Appends a plain box with the hint, outside any animation, makes it lastFocusEdit and
        // puts the cursor at the end of str, or at 0 when str is null or empty.
        EditText editTextAtIndex = createEditText(getResources().getString(R.string.richeditor_hint), getResources().getDimensionPixelSize(R.dimen.edit_padding_top));
        editTextAtIndex.setText(str);

        allLayout.setLayoutTransition(null);
        allLayout.addView(editTextAtIndex);
        allLayout.setLayoutTransition(mTransitioner); //恢复transition动画

        lastFocusEdit = editTextAtIndex;
        lastFocusEdit.requestFocus();
        if (!TextUtils.isEmpty(str)) {
            lastFocusEdit.setSelection(str.length(), str.length());
        } else {
            lastFocusEdit.setSelection(0);
        }
    }

    /**
     * 在特定的位置增加一个EditText
     */
    private void addEditTextAtIndex(final int index, String editStr) {
        // Inserts a hint-less box at the given child index without animation; focus and
        // lastFocusEdit are left as they were, so callers set them if needed.
        EditText editText2 = createEditText("", getResources().getDimensionPixelSize(R.dimen.edit_padding_top));
        editText2.setText(editStr);

        allLayout.setLayoutTransition(null);
        allLayout.addView(editText2, index);
        allLayout.setLayoutTransition(mTransitioner); //恢复transition动画

    }

    /**
     * 在特定位置添加ImageView
     */
    private void addImageViewAtIndex(final int index, Bitmap bitmap, String imagePath) {
        // Fills an image block from the decoded bitmap, stores the bitmap and path on the
        // DataImageView for export, then inserts the block at index.
        final RelativeLayout imageLayout = createImageLayout();
        DataImageView imageView = (DataImageView) imageLayout.findViewById(R.id.edit_imageView);
        ImageView closeView = (ImageView) imageLayout.findViewById(R.id.image_close);

        imageView.setImageBitmap(bitmap);

        // setBitmap keeps the bitmap on the DataImageView so buildEditData can return it with the
        // path.
        imageView.setBitmap(bitmap);

        imageView.setAbsolutePath(imagePath);

        //宽度随RichEdit的宽度，高度 = 图片的比例 * 宽度
        int width = getWidth();
        // Height keeps the bitmap's aspect ratio at the editor's current width, multiplying before
        // dividing to avoid integer truncation: width 1080 and a 1074x716 bitmap give
        // 1080*716/1074 = 720. Before layout getWidth() is 0, which gives height 0.
        int height = width * bitmap.getHeight() / bitmap.getWidth();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
        imageView.setLayoutParams(layoutParams);
        RequestOptions options = new RequestOptions()
                .skipMemoryCache(true)//跳过内存缓存
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                ;

        // Glide then loads the same file into the view with both caches skipped, replacing the
        // bitmap shown above once it finishes.
        Glide.with(getContext())
                .load(imagePath)
                .apply(options)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);

        // Divider detection and styling match addImageViewAtIndexForSetDataDivideLine, so a
        // divider path inserted here also loses its close button and gains the confirm-to-delete
        // tap.
        if (imagePath != null) {
            String[] pathSplit = imagePath.split("/");
            if (pathSplit != null && pathSplit.length > 0) {
                if (pathSplit[pathSplit.length - 1].equals(divideImgName)) {
                    //是分隔线，需要进行单独处理
                    closeView.setVisibility(GONE);
                    RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ScreenUtils.getScreenWidth(getContext())/2, DensityUtil.dp2px(getContext(), 8));
                    layoutParams1.addRule(RelativeLayout.END_OF);
                    layoutParams1.setMargins(0, DensityUtil.dp2px(getContext(), 12), 0, DensityUtil.dp2px(getContext(), 12));
                    imageView.setLayoutParams(layoutParams1);

                    imageView.setTag(" ");
                    imageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            new MaterialDialog.Builder(view.getContext())
                                    .title("提示")
                                    .content("确定要删除该分割线吗？")
                                    .positiveText("确定")
                                    .negativeText("取消")
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                                            allLayout.removeView(imageLayout);
                                            materialDialog.dismiss();
                                        }
                                    })
                                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                                            materialDialog.dismiss();
                                        }
                                    })
                                    .show();
                        }
                    });
                }
            }
        }
        allLayout.addView(imageLayout, index);
    }

    /**
     * Appends an empty image block of the given pixel height with zero margins and returns its
     * DataImageView, so the caller can load the picture and set its path later without changing
     * order.
     */
    private DataImageView addImageViewAtIndexForSetData(int viewHeight) {
        final RelativeLayout imageLayout = createImageLayout();
        DataImageView imageView = (DataImageView) imageLayout.findViewById(R.id.edit_imageView);
        ImageView closeView = (ImageView) imageLayout.findViewById(R.id.image_close);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, viewHeight);
        layoutParams.setMargins(0, 0, 0, 0);
        imageView.setLayoutParams(layoutParams);
        allLayout.addView(imageLayout);
        return imageView;
    }


    /**
     * 根据view的宽度，动态缩放bitmap尺寸
     *
     * @param width view的宽度
     */
    private Bitmap getScaledBitmap(String filePath, int width) {
        // 得到图片的宽，高
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode reads outWidth and outHeight from the header without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        int scaledHeight;
        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;
        // scaledHeight holds the target height that keeps the original aspect ratio at the
        // requested width. For example, 3000x2000 at width 1074 gives a ratio of
        // about 2.793 and a height of 716.
        float scaleRatio = imageWidth / (float) width;
        scaledHeight = Math.round(imageHeight / scaleRatio);
        // The decode first shrinks by a power of two, and createScaledBitmap below then brings the
        // result to exactly width x scaledHeight. The first bitmap is recycled once a scaled copy
        // replaces it.
        options.inSampleSize = calculateInSampleSize(options, width);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        // decodeFile returns null when the file cannot be decoded; that null is passed on to the
        // caller.
        if (null == bitmap) {
            return null;
        }
        if (bitmap.getWidth() != width || bitmap.getHeight() != scaledHeight) {
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, scaledHeight,
                    true);
            bitmap.recycle();
            return scaledBitmap;
        } else {
            return bitmap;
        }
    }

    /**
     * Doubles the sample size while half the source width divided by it is still at least
     * reqWidth, so the decode stays at or above the requested width. Example: width 3000, reqWidth
     * 1074 gives halfWidth 1500; 1500/1 >= 1074 makes it 2, 1500/2 = 750 stops, so the result is 2
     * and the decode is 1500 wide. Widths at or below reqWidth keep 1.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth) {
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (width > reqWidth) {
            final int halfWidth = width / 2;
            while ((halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Returns options.outHeight, the unscaled pixel height read from the file header.
     */
    private int getBitmapHeight(String filePath, int width) {
        // 得到图片的宽，高
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        if (options.outWidth > width) {
            final int widthRatio = options.outWidth / width;
        }
        return options.outHeight;
    }


    /**
     * 初始化transition动画
     */
    private void setupLayoutTransitions() {
        // One LayoutTransition of 300 ms serves allLayout; onImageCloseClick checks isRunning on
        // it, and text-box changes detach it temporarily so only image changes animate.
        mTransitioner = new LayoutTransition();
        allLayout.setLayoutTransition(mTransitioner);
        mTransitioner.addTransitionListener(new LayoutTransition.TransitionListener() {
            @Override
            public void startTransition(LayoutTransition transition, ViewGroup container,
                                        View view, int transitionType) {

            }
            @Override
            public void endTransition(LayoutTransition transition, ViewGroup container,
                                      View view, int transitionType) {

            }
        });
        mTransitioner.setDuration(300);
    }

    /**
     * 图片删除的时候，如果上下方都是EditText，则合并处理
     */
    private void mergeEditText() {
        // After an image block is removed, the view before it sits at disappearingImageIndex-1 and
        // the view that moved up sits at disappearingImageIndex. Example: "a", image, "b" with the
        // image removed at 1 becomes "a", newline, "b" in the upper box, the "b" box is removed
        // and the cursor goes to 1. An empty lower box is removed without adding the newline.
        View preView = allLayout.getChildAt(disappearingImageIndex - 1);
        View nextView = allLayout.getChildAt(disappearingImageIndex);
        if (null != preView && preView instanceof EditText && null != nextView && nextView instanceof EditText) {
            Log.d("EditorTest", "合并EditText");
            EditText preEdit = (EditText) preView;
            EditText nextEdit = (EditText) nextView;
            String str1 = preEdit.getText().toString();
            String str2 = nextEdit.getText().toString();

            // 合并EditText
            if(str2.length() > 0) {
                preEdit.setText(str1 + "\n" + str2);
            }else {
                preEdit.setText(str1);
            }
            allLayout.setLayoutTransition(null);
            allLayout.removeView(nextEdit);
            allLayout.setLayoutTransition(mTransitioner); //恢复transition动画
            preEdit.requestFocus();
            preEdit.setSelection(str1.length(), str1.length());
        }
    }

    /**
     * Converts dp to pixels with the screen density, adding 0.5 before truncation to round to
     * nearest: 10dp at density 2.625 gives 26.25 + 0.5 = 26.75, so 26.
     */
    public int dip2px(float dpValue) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Removes every block including the first box, leaving no EditText; setData and
     * setDataForCache add one only when their list is empty.
     */
    public void clearEditor() {
        if (allLayout != null) {
            allLayout.removeAllViews();
        }
    }

    /**
     * Produces one EditData per child in document order. Every EditText, including link and video
     * boxes, yields its on-screen text; image blocks yield their path and bitmap; a divider,
     * recognised by its single-space tag, yields a fixed remote image address instead.
     */
    public List<EditData> buildEditData() {
        List<EditData> dataList = new ArrayList<EditData>();
        int num = allLayout.getChildCount();
        for (int index = 0; index < num; index++) {
            View itemView = allLayout.getChildAt(index);
            EditData itemData = new EditData();
            if (itemView instanceof EditText) {
                EditText item = (EditText) itemView;
                itemData.inputStr = item.getText().toString();
            } else if (itemView instanceof RelativeLayout) {
                DataImageView item = (DataImageView) itemView.findViewById(R.id.edit_imageView);
                //分隔线的tag为" "
                if (item.getTag() != null && String.valueOf(item.getTag()).equals(" ")) {
                    itemData.setCutLine("http://img.cdn.example/static/img/fengexian@3x.png");
                } else {
                    itemData.imagePath = item.getAbsolutePath();
                    itemData.bitmap = item.getBitmap();
                }
            }
            dataList.add(itemData);
        }

        return dataList;
    }

    /**
     * Returns the list filled by the most recent getEditorData call, or null if it has not run.
     */
    public ArrayList<MediaPack> getImgList() {
        return mImgList;
    }

    /**
     * Flattens the blocks into maps keyed text, crlf, img_url with imageHeight and imageWidth,
     * cut_line, href_name with href_url, or course_name, and collects non-divider images into
     * mImgList. Empty plain boxes produce no entry, and each link or video entry is wrapped
     * between two single-space text entries. Returns null only when allLayout is null.
     */
    public ArrayList<HashMap<String, String>> getEditorData() {
        if (allLayout == null) {
            return null;
        }
        mImgList = new ArrayList<>();
        ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
        int num = allLayout.getChildCount();
        for (int index = 0; index < num; index++) {
            View itemView = allLayout.getChildAt(index);
            HashMap<String, String> item = new HashMap<String, String>();
            if (itemView instanceof RelativeLayout) {
                DataImageView imageView = (DataImageView) itemView.findViewById(R.id.edit_imageView);
                if (imageView.getTag() != null && String.valueOf(imageView.getTag()).equals(" ")) {
                    item.put("cut_line","http://img.cdn.example/static/img/fengexian@3x.png");
                } else {
                    MediaPack singleImg = new MediaPack();
                    singleImg.setLocalPath(imageView.getAbsolutePath());
                    singleImg.setmPicType(EnumData.PicType.DOCUMENT);
                    mImgList.add(singleImg);
                    item.put("img_url", imageView.getAbsolutePath());
                    // The stored size is the view's laid-out pixel size, which setData later turns
                    // back into a height-to-width ratio.
                    item.put("imageHeight", String.valueOf(imageView.getHeight()));
                    item.put("imageWidth", String.valueOf(imageView.getWidth()));
                }
            } else {
                // Any child that is not a RelativeLayout is treated as an EditText.
                EditText editText = (EditText) itemView;
                Object object = editText.getTag(R.id.rich_edit_tag1);
                if (object == null) {
                    if (!TextUtils.isEmpty(editText.getText().toString())) {
                        String str = editText.getText().toString();
                        if(str.contains("\n")) {
                            // The -1 limit keeps trailing empty strings. Example: "a", newline,
                            // "b" splits into "a" and "b"; a text entry and a crlf entry are added
                            // for every part but the last, and the last part stays in item, added
                            // after the loop as text "b". Text ending in a newline gives a final
                            // text entry with an empty value.
                            String[] splitStrs = str.split("\n", -1);
                            int strsLength = splitStrs.length;

                            int j = 0;
                            Log.v("TAG", "0000000000000str.contains(\"\\n\")");
                            for (String splitStrsItem: splitStrs
                                 ) {
                                j++;
                                // item is overwritten on each pass, so after the loop it holds
                                // only the last part.
                                item.put("text", splitStrsItem);
                                if (j < strsLength) {
                                    HashMap<String, String> textItem = new HashMap<>();
                                    textItem.put("text", splitStrsItem);
                                    dataList.add(textItem);

                                    HashMap<String, String> crlfItem = new HashMap<>();
                                    crlfItem.put("crlf", "\n");
                                    dataList.add(crlfItem);
                                }
                            }

                        }else {
                            item.put("text", str);
                        }
                        Log.v("TAG", "444444444str.contains(\"\\n\")");
                    }
                } else {
                    if (object instanceof LinkBean) {
                        LinkBean linkObj = (LinkBean) object;
                        if (linkObj != null) {
                            HashMap<String, String> textItem = new HashMap<>();
                            // The padding entries go before and after the link entry itself, and
                            // continue skips the size check below because item is already in the
                            // list.
                            textItem.put("text", " ");
                            dataList.add(textItem);

                            item.put("href_name", linkObj.getmDescription());
                            item.put("href_url", linkObj.getmUrl());
                            dataList.add(item);

                            HashMap<String, String> textItem2 = new HashMap<>();
                            textItem2.put("text", " ");
                            dataList.add(textItem2);
                            continue;
                        }
                    } else if (object instanceof RichEditorVideoBean) {
                        RichEditorVideoBean richEditorVideoBean = (RichEditorVideoBean) object;
                        if (richEditorVideoBean != null) {

                            HashMap<String, String> textItem = new HashMap<>();
                            textItem.put("text", " ");
                            dataList.add(textItem);

                            // Only the video name is written to the map.
                            item.put("course_name", richEditorVideoBean.getmVideoName());
                            dataList.add(item);

                            HashMap<String, String> textItem2 = new HashMap<>();
                            textItem2.put("text", " ");
                            dataList.add(textItem2);
                            continue;
                        }
                    }
                }
            }
            // Maps left empty, such as from an empty plain box, are not added.
            if (item.size() > 0) {
                dataList.add(item);
            }
        }

        return dataList;
    }

    /**
     * 根据绑定的数据结构重新初始化数据内容
     * @param datalist
     */
    public void setData(List<HashMap<String, String>> datalist) {
        // Rebuilds the editor from an exported map list. i walks the list and k is the index after
        // the current item, so k == size means the current item is the last one. A run of text and
        // crlf items becomes one box; img_url, href_name, course_name and cut_line items each add
        // one block, and an image or divider that ends the list gets an empty box after it.
        // Companion keys such as imageHeight or href_url are read with their main key.
        if (allLayout != null) {
            allLayout.removeAllViews();
        }
        if (datalist != null) {
            int size = datalist.size();
            int i = 0;
            while (i < size) {
                final HashMap<String, String> item = datalist.get(i);
                int k = i + 1;
                if (item == null) {
                    i = k;
                    continue;
                }
                // startIndex lets the end of the loop detect an item whose keys did not move i, so
                // the walk still advances.
                int startIndex = i;
                Set<String> keys = item.keySet();
                if (keys == null || keys.size() <= 0) {
                    Log.d("编辑文章", String.format("set=null或者set.size=%d", keys.size()));
                } else {
                    // Keys come in HashMap order, so for maps with several keys the handling order
                    // is not fixed; only the main keys add views.
                    for (String key1 : keys) {
                        if (key1 == null) {
                            Log.d("编辑文章", "key为null值");
                            continue;
                        }
                        if (key1.equals("text") || key1.equals("crlf")) {
                            String insertStr = item.get(key1);
                            // 合并后面连续的text/crlf项
                            while (++i < size) {
                                HashMap<String, String> nextItem = datalist.get(i);
                                if (nextItem == null) {
                                    break;
                                }
                                boolean needBreak = false;
                                for (String key2 : nextItem.keySet()) {
                                    if (key2 == null) {
                                        continue;
                                    }
                                    if (!key2.equals("text") && !key2.equals("crlf")) {
                                        needBreak = true;
                                        break;
                                    }
                                    insertStr += nextItem.get(key2);
                                }
                                if (needBreak) {
                                    break;
                                }
                            }
                            // When the run reaches the end of the list its text is kept even if
                            // empty. Otherwise an empty or single-space run, such as the padding
                            // getEditorData puts around links, adds nothing, and break leaves this
                            // item's key loop with i already past the run.
                            if (i == size) {
                                insertStrForSetData(insertStr);
                            } else {
                                if (TextUtils.isEmpty(insertStr) || insertStr.equals(" ")) {
                                    break;
                                }
                                insertStrForSetData(insertStr);
                            }
                            // Setting k to i keeps k pointing at the item after the run, and
                            // continue skips the i++ used by single-item keys.
                            k = i;
                            continue;
                        }
                        if (key1.equals("course_name")) {
                            String courseName = item.get(key1);
                            RichEditorVideoBean richEditorVideoBean = new RichEditorVideoBean(courseName);
                            insertLinkOrVideoForSetData(richEditorVideoBean);
                        } else if (key1.equals("cut_line")) {
                            insertDivideLine();

                            // When the divider is the last item, an empty box is appended so there
                            // is a place to type after it.
                            if (k == size) {
                                insertStrForSetData("");
                            }
                        } else if (key1.equals("img_url")) {
                            // Height-to-width ratio from the stored size, each value rounded
                            // first; a missing value falls back to the editor's own height or
                            // width. Example: imageHeight 716 and imageWidth 1074 give about
                            // 0.667, so at width 1080 the block is 720 pixels tall.
                            float imageRatio = (float) Math.round(Float.valueOf(TextUtils.isEmpty(item.get("imageHeight")) ? String.format("%d", getHeight()) : item.get("imageHeight"))) / Math.round(Float.valueOf(TextUtils.isEmpty(item.get("imageWidth")) ? String.format("%d", getWidth()) : item.get("imageWidth")));
                            final int width = getWidth();
                            final int height = (int) (width * imageRatio);
                            // The block is appended now, before the download, so its place in the
                            // document matches the list order.
                            final DataImageView tmpImageView = addImageViewAtIndexForSetData(height);

                            // 后台下载图片，完成后在主线程加载到ImageView并记录缓存路径
                            final Runnable runnable = new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        // downloadOnly(...).get() blocks, so it runs on a new
                                        // thread; on success the load into the view and the
                                        // recorded path happen back on the UI thread through post.
                                        // A failed download is only printed, leaving the block
                                        // empty with no path set.
                                        final File cacheFile = Glide.with(AppContext.getContext())
                                                .load(item.get("img_url"))
                                                .downloadOnly(width, height)
                                                .get();
                                        if (cacheFile != null) {

                                            post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Glide.with(AppContext.getContext())
                                                            .load(item.get("img_url"))
                                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                            .into(tmpImageView);
                                                    // The view's path becomes the cached file on disk
                                                    // rather than the URL, so a later getEditorData
                                                    // exports that local path.
                                                    tmpImageView.setAbsolutePath(cacheFile.getAbsolutePath());
                                                }
                                            });
                                        }
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    } catch (ExecutionException e) {
                                        e.printStackTrace();
                                    }

                                }
                            };

                            new Thread(runnable).start();

                            // An image that ends the list is followed by an empty box.
                            if (k == size) {
                                insertStrForSetData("");
                            }
                        } else if (key1.equals("href_name")) {
                            // href_url is read here together with href_name, which is why the
                            // href_url key does nothing on its own.
                            String linkName = item.get("href_name");
                            String linkUrl = item.get("href_url");
                            LinkBean linkBean = new LinkBean(linkName, linkUrl);
                            insertLinkOrVideoForSetData(linkBean);
                        } else if (!key1.equals("start_p") && !key1.equals("end_p")) {
                            continue;
                        }
                        // Advances past this item once one of its main keys has been handled.
                        i++;
                    }
                }
                if (i == startIndex) {
                    // 该项没有可处理的key，跳过
                    i = k;
                }
            }
        } else {
            Log.d("编辑文章", "datalist=null");
        }

        // An empty or null list still leaves one empty box to type in.
        if (datalist == null || datalist.size() == 0) {
            insertStrForSetData("");
        }
    }

    /**
     * 根据缓存的数据重新初始化内容，图片直接按地址加载
     * @param datalist
     */
    public void setDataForCache(List<HashMap<String, String>> datalist) {
        // Rebuilds from a cached map list with the same key meanings as setData, but walks it with
        // a for-each loop where j is the 1-based position of the current item. Images load
        // straight from img_url at their stored height with centre cropping, without a background
        // download.
        if (allLayout != null) {
            allLayout.removeAllViews();
        }
        if (datalist != null) {
            int size = datalist.size();
            int j = 0;
            // run collects text across items until a non-text item follows, and is cleared after
            // its box is added.
            StringBuilder run = new StringBuilder();
            for (HashMap<String, String> item : datalist) {
                j++;
                if (item == null) {
                    continue;
                }
                Set<String> keys = item.keySet();
                if (keys == null || keys.size() <= 0) {
                    continue;
                }
                for (String key1: keys) {
                    if (key1 == null) {
                        continue;
                    }
                    if (key1.equals("text") || key1.equals("crlf")) {
                        // As in setData, a run of text and crlf items is joined into one box; the
                        // run ends before a null item or an item of any other key.
                        run.append(item.get(key1));
                        // Because j counts from 1, datalist.get(j) is already the item after the
                        // current one.
                        HashMap<String, String> next = j < size ? datalist.get(j) : null;
                        if (next != null && (next.containsKey("text") || next.containsKey("crlf"))) {
                            continue;
                        }
                        String str = run.toString();
                        run.setLength(0);
                        // j counts items from 1, so j == size marks the last item. Only a run
                        // that ends the list keeps empty or single-space text, and only the last
                        // item gets a trailing empty box after an image or divider.
                        if (j == size) {
                            insertStrForSetData(str);
                        } else {
                            if (TextUtils.isEmpty(str) || str.equals(" ")) {
                                continue;
                            }
                            insertStrForSetData(str);
                        }
                    } else if (key1.equals("course_name")) {
                        RichEditorVideoBean richEditorVideoBean = new RichEditorVideoBean(item.get(key1));
                        insertLinkOrVideoForSetData(richEditorVideoBean);
                    } else if (key1.equals("cut_line")) {
                        insertDivideLine();

                        if (j == size) {
                            insertStrForSetData("");
                        }
                    } else if (key1.equals("img_url")) {
                        // imageHeight is required here and is rounded to whole pixels for the
                        // block height; the stored width is not read.
                        DataImageView dataImageView = addImageViewAtIndexForSetData(Math.round(Float.valueOf(item.get("imageHeight"))));
                        Glide.with(getContext())
                                .load(item.get("img_url"))
                                .centerCrop()
                                .into(dataImageView);
                        // The path recorded is the original img_url, so a later export writes the
                        // same address back.
                        dataImageView.setAbsolutePath(item.get("img_url"));

                        if (j == size) {
                            insertStrForSetData("");
                        }
                    } else if (key1.equals("href_name")) {
                        LinkBean linkBean = new LinkBean(item.get("href_name"), item.get("href_url"));
                        insertLinkOrVideoForSetData(linkBean);
                    }
                }
            }
        }

        if (datalist == null || datalist.size() == 0) {
            insertStrForSetData("");
        }
    }

}

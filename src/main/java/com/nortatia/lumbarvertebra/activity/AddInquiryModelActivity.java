/*
 * Shows an editable question template as a list of numbered rows and lets the user type article
 * references into the rows' fields, then saves the template to a server or hands the loaded list
 * back through EventBus. Rows are built from Description_info lists read from the launching
 * intent, and read back from the view tree into a new list when saving. Each input field keeps its
 * article marks (location, length, id) as its view tag. The text watcher, key listener and focus
 * listener created in setListener attach to every field, and a main-looper Handler drops marks the
 * cursor is inside after a delete key. Typing '#' opens SearchActivity, and the chosen article
 * comes back as an EventBus event that is inserted at the focused field's cursor.
 */
package com.nortatia.lumbarvertebra.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseActivity;
import com.nortatia.lumbarvertebra.javabean.ArticleMarkBean;
import com.nortatia.lumbarvertebra.javabean.Description_info;
import com.nortatia.lumbarvertebra.javabean.EventSendArticleToAddInquiryModel;
import com.nortatia.lumbarvertebra.javabean.SearchList;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventNeedRefreshDynamicBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ContentListWrapper;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBeanForPost;
import com.nortatia.lumbarvertebra.javabean.resultbean.TempletInfoWithList;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.MyLogUtils;
import com.nortatia.lumbarvertebra.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddInquiryModelActivity extends BaseActivity {

    private Toolbar mToolbar;
    private ImageView mLeftImg;
    private TextView mTitleTv;
    private TextView mDynamicTv;
    private TextView mPostTv;
    private ImageView mRightImg;
    private RelativeLayout mToolbarRelativelayout;
    private LinearLayout id_ll_item;
    private TextView mBottomTv;
    private Button mId_submit;
    private EditText id_et_title;
    /**
     * Template being edited, read from the "templetInfoWithList" extra; null when launched without
     * one. Its title fills the title field, and its id is sent as temp_id on save.
     */
    private TempletInfoWithList mTempletInfoWithList;

    /**
     * Plain launch with no extras and no result requested, so loadData finds no rows and leaves
     * the container as inflated.
     */
    public static void newInstance(Activity activity) {
        activity.startActivity(new Intent(activity, AddInquiryModelActivity.class));
    }

    /**
     * Launches with a prefilled row list under request code 1000; loadData reads it back as
     * description_infos1.
     */
    public static void newInstance(Activity activity, ArrayList<Description_info>
            description_infos) {
        Intent intent = new Intent(activity, AddInquiryModelActivity.class);
        intent.putExtra("description_infos", description_infos);
        activity.startActivityForResult(intent, 1000);
    }

    /**
     * Launches with a template and a mode under request code 1001; passing TYPE_REFERENCE switches
     * the screen to the submit-button mode in loadData.
     */
    public static void newInstance(Activity activity, TempletInfoWithList templetContent, int type) {
        Intent intent = new Intent(activity, AddInquiryModelActivity.class);
        intent.putExtra("templetInfoWithList", templetContent);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, 1001);
    }

    /**
     * Launches with reply extras under request code 333.
     */
    public static void newInstance(Activity activity, int replyType, String replyUrl, String replyChildId,
                                   String replyContent, String replyParentId) {
        Intent intent = new Intent(activity, AddInquiryModelActivity.class);
        intent.putExtra("mReplyType", replyType);
        intent.putExtra("replyUrl", replyUrl);
        intent.putExtra("mReplyChildId", replyChildId);
        intent.putExtra("mReplyContent", replyContent);
        intent.putExtra("mReplyParentId", replyParentId);
        activity.startActivityForResult(intent, 333);
    }

    /**
     * List rebuilt by saveData from the current views and sent by submitData; reused and cleared
     * on each save rather than reallocated.
     */
    ArrayList<Description_info> description_infos;
    /**
     * Row list as first loaded. saveData copies the branch the user did not pick from this list,
     * matching entries by position.
     */
    private ArrayList<Description_info> description_infos1;
    Handler handler = null;
    HandlerThread handlerThread = null;
    public static final int TYPE_CASE_LIST = 1;
    public static final int TYPE_REFERENCE = 2;
    /**
     * Static, so it is shared by every instance and overwritten by each loadData. It defaults to
     * TYPE_CASE_LIST when the extra is absent.
     */
    public static int TYPE = TYPE_CASE_LIST;
    private View.OnKeyListener onKeyListener;
    /**
     * Time base for the text watcher's quiet window: '#' typed within 3 s after this value does
     * not open search.
     */
    private long mStartTime;


    /**
     * Toolbar setup is handed to the base class before setContentView, and initMyToolbar looks up
     * views inside the inflated layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setmDefaultToolBar(false);/// 设置为false,才能使用自己定义的toolbar
        setInitMyToolBar(new BaseActivity.InitOwnToolBar() {
            @Override
            public void initMyToolBar() {
                initMyToolbar();
            }
        });/// 设置自己的toolBar
        setContentView(R.layout.activity_inquiry_model);

    }

    @Override
    protected void findView() {
        id_ll_item = (LinearLayout) findViewById(R.id.id_ll_item);//父容器
        mBottomTv = (TextView) findViewById(R.id.id_bottom_tv);//底部的bar
        id_et_title = (EditText) findViewById(R.id.id_et_title);//标题
        mEditText = (EditText) findViewById(R.id.id_edit_message);
        mId_submit = (Button) findViewById(R.id.id_submit);


    }

    /**
     * Builds the shared listeners. generateBigInput and generateSmallInput attach them, so this
     * must have run before loadData builds any rows, or null listeners would be attached.
     */
    @Override
    protected void setListener() {
        onKeyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returns false below so the field still performs the deletion itself. Mark
                // cleanup runs on the main looper after this key and looks at the cursor position
                // when the message is handled.
                if (keyCode == KeyEvent.KEYCODE_DEL) {//表示删除键被按下
                    // handler is only created at the end of loadData, so a delete key before that
                    // point does not touch the marks.
                    if (handler != null) {
                        MyLogUtils.v("setOnKeyListener" + keyCode);
                        Message message = handler.obtainMessage();
                        message.obj = v;
                        message.what = 2;
                        handler.sendMessage(message);
                    }
                }
                return false;
            }
        };

        // Remembers the last field that gained focus. onEventSend inserts the chosen article title
        // into that field.
        onFocusChangeListener = new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mFocusEditText = (EditText) v;
                    MyLogUtils.v("setListener mFocusEditText:" + mFocusEditText.getId());
                }

            }
        };
        // Used in TYPE_REFERENCE mode, where the save text is hidden. It posts the list loaded
        // from the intent, not values read back from the views, because saveData is not called
        // here, and it always finishes with RESULT_OK.
        mId_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mTempletInfoWithList != null && mTempletInfoWithList.getTempletContent()
                        != null && mTempletInfoWithList.getTempletContent().getDescription_info_list() != null)

                    EventBus.getDefault().post(new ContentListWrapper(mTempletInfoWithList.getTempletContent().getDescription_info_list()));
                setResult(RESULT_OK);

                finish();

            }
        });
        // One watcher instance is shared by every field, so insertedText is overwritten by
        // whichever field changed last.
        inputTextWatcher = new TextWatcher() {
            CharSequence insertedText;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Deletions and replacements with no new characters have count 0 and never trigger
                // search.
                if (count <= 0) {
                    return;
                }
                // Suppresses search while rows are being filled in loadData, since setText counts
                // as insertion. After onEventSend moves mStartTime 3 s ahead, this check holds for
                // about 6 s from the event: now minus (event + 3000) stays under 3000 until event
                // + 6000.
                if ((System.currentTimeMillis() - mStartTime) < 3 * 1000) {
                    return;
                }
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                if (s.toString().length() > 0) {

                    // Takes only the newly inserted characters. For example, typing '#' at index 5
                    // gives start 5, count 1, and the substring "#".
                    insertedText = s.toString().substring(start, start + count);
                    if (TextUtils.isEmpty(insertedText))
                        return;
                    // Any insertion ending in '#' opens search, including a pasted string. The
                    // title + "#" that onEventSend inserts would also match, which the quiet
                    // window above prevents.
                    if (insertedText.toString().endsWith("#")) {
                        Intent intent = new Intent(AddInquiryModelActivity.this, SearchActivity.class);
                        intent.putExtra("isFromDoctorInquiryFragment", true);
                        intent.putExtra("isAddInquiryModel",true);
                        startActivity(intent);
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                if (s.toString().length() > 0) {
                }


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        };
    }

    /**
     * mStartTime is set first so every setText made while building rows falls inside the watcher's
     * 3 s quiet window.
     */
    @Override
    protected void loadData() {
        mStartTime = System.currentTimeMillis();
        TYPE = getIntent().getIntExtra("type", TYPE_CASE_LIST);
        // mPostTv is set by initMyToolbar, so the toolbar must already be built when this runs.
        if (TYPE == TYPE_REFERENCE) {
            mPostTv.setVisibility(View.INVISIBLE);
            mId_submit.setVisibility(View.VISIBLE);
        }
        description_infos1 = getIntent().getParcelableArrayListExtra("description_infos");

        TempletInfoWithList templetContent = getIntent().getParcelableExtra("templetInfoWithList");
        mTempletInfoWithList = templetContent;
        // When a template is given, its title fills the title field and its own row list replaces
        // the "description_infos" extra.
        if (mTempletInfoWithList != null) {

            id_et_title.setText(TextUtils.isEmpty(mTempletInfoWithList.getTempletTitle()) ? "" : mTempletInfoWithList.getTempletTitle());
            if (mTempletInfoWithList.getTempletContent() != null) {
                description_infos1 = mTempletInfoWithList.getTempletContent().getDescription_info_list();
            }

        }
        if (description_infos1 != null) {
            // Clears any rows from the layout before adding rows. index is pre-incremented, so the
            // first row is numbered 1; generateInputItem relies on numbers 1 and 6 for its single
            // big-field rows.
            id_ll_item.removeAllViews();
            int index = 0;
            for (Description_info description_info : description_infos1
                    ) {
                id_ll_item.addView(generateInputItem(description_info, ++index));
            }
        }

        // The thread is started here and quit in onDestroy. The handler below is bound to the main
        // looper instead.
        handlerThread = new HandlerThread("HandlerThread");
        handlerThread.start();

        // Messages are handled one at a time on the main looper. The callback only edits
        // the tag list, not the view's text.
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            boolean isHanding = false;

            @Override
            public boolean handleMessage(Message msg) {
                if (isHanding) {
                    return true;
                }
                isHanding = true;
                // Only messages with what 2, sent by the delete-key listener with the field as
                // obj, are acted on.
                if (msg != null && msg.what == 2) {
                    MyLogUtils.v("TAGhandleMessage msg.what == 2");
                    EditText mEditText = (EditText) msg.obj;
                    if (mEditText != null) {
                        ArrayList<ArticleMarkBean> articleMarkList = (ArrayList<ArticleMarkBean>) mEditText.getTag();
                        // By the time this runs the key's deletion has been applied, so the cursor
                        // position is the post-delete one.
                        int mCurrentSelection = mEditText.getSelectionStart();//当前光标的位置
                        if (articleMarkList != null) {
                            Iterator<ArticleMarkBean> iterator = articleMarkList.iterator();
                            while (iterator.hasNext()) {
                                ArticleMarkBean next = iterator.next();
                                // The bounds are inclusive at both ends. A mark at location 4 with
                                // length 6 is removed for cursor positions 4 through 10, so a
                                // backspace just after its end removes it, and position 11 keeps
                                // it.
                                if (next.getLocation() <= mCurrentSelection &&
                                        mCurrentSelection <= (next.getLocation() + next.getLength
                                                ())) {
                                    MyLogUtils.v("TAGmCurrentSelection");
                                    MyLogUtils.v("TAGa.getLocation()" + next.getLocation());
                                    MyLogUtils.v("TAG(a.getLocation() + a.getLength())" +
                                            (next.getLocation() + next.getLength()));
                                    // Removing through the iterator keeps the loop valid. Marks
                                    // after the cursor keep their old locations.
                                    iterator.remove();
                                }
                            }
                            mEditText.setTag(articleMarkList);
                        }
                    }
                }
                isHanding = false;
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Reads each row back from the views by position i, counting from 0. Rows 0 and 5 hold their
     * text directly on the item. Every other row becomes an item whose child entries are its
     * fields, placed under the branch the yes box selects.
     */
    private void saveData() {
        if (description_infos == null) {
            description_infos = new ArrayList<>();
        } else {
            description_infos.clear();
        }
        int item_count = id_ll_item.getChildCount();
        for (int i = 0; i < item_count; i++) {
            Description_info item = new Description_info();
            LinearLayout ll_item = (LinearLayout) id_ll_item.getChildAt(i);
            TextView id_tv_question = (TextView) ll_item.findViewById(R.id.id_tv_question);
            CheckBox cb_yes = (CheckBox) ll_item.findViewById(R.id.id_cb_yes);
            CheckBox cb_no = (CheckBox) ll_item.findViewById(R.id.id_cb_no);
            LinearLayout ll_tag_container = (LinearLayout) ll_item.findViewById(R.id.id_ll_tag_container);
            LinearLayout ll_choose_container = (LinearLayout) ll_item.findViewById(R.id.id_ll_choose_container);
            // A row's yes/no pair counts only if its choose container is visible, mirroring
            // hasChoose in generateInputItem.
            if (ll_choose_container.getVisibility() != View.VISIBLE) {
                item.hasChoose = false;
                item.isChoosed = false;
            } else {
                item.hasChoose = true;
                CheckBox cb_yes_1 = (CheckBox) ll_choose_container.findViewById(R.id.id_cb_yes);
                if (cb_yes_1.isChecked()) {
                    item.isChoosed = true;
                } else {
                    item.isChoosed = false;
                }
            }
            int tag_count = ll_tag_container.getChildCount();
            ArrayList<Description_info> descriptionInfos = new ArrayList<>();
            for (int j = 0; j < tag_count; j++) {
                // Row 0 is built with one big field, so only its first field is read.
                if (i == 0 && j > 0) {
                    continue;
                }
                LinearLayout ll_tag = (LinearLayout) ll_tag_container.getChildAt(j);
                EditText et_sm = (EditText) ll_tag.findViewById(R.id.id_et_sm);
                // An empty field in a child row gets the field's hint as its title and no marks. A
                // filled field gets the row's question text as its title plus the marks from its
                // tag.
                if (TextUtils.isEmpty(et_sm.getText().toString())) {
                    item.title = ((TextView) ll_item.findViewById(R.id.id_tv_question)).getText().toString();
                    // Rows 0 and 5 match numbers 1 and 6 in generateInputItem, which build them as
                    // a single big field from the item itself.
                    if (i == 0 || i == 5) {
                        item.content = et_sm.getText().toString();
                        description_infos.add(item);
                    } else {
                        Description_info description_info = new Description_info();
                        description_info.title = et_sm.getHint().toString();
                        description_info.content = et_sm.getText().toString();
                        descriptionInfos.add(description_info);

                    }
                } else {
                    item.title = ((TextView) ll_item.findViewById(R.id.id_tv_question)).getText().toString();
                    // The tag holds the marks kept by setArticleBlueColor, setArticleTitleStrBlue
                    // and the delete handler, so they are saved with their field's text.
                    if (i == 0 || i == 5) {
                        item.content = et_sm.getText().toString();
                        item.setArticle_mark_listX((List<ArticleMarkBean>) et_sm.getTag());// 与EditText绑定在一起
                        description_infos.add(item);
                    } else {
                        Description_info description_info = new Description_info();
                        description_info.title = ((TextView) ll_item.findViewById(R.id.id_tv_question)).getText().toString();
                        description_info.content = et_sm.getText().toString();
                        description_info.setArticle_mark_listX((List<ArticleMarkBean>) et_sm.getTag());//与EditText绑定在一起
                        descriptionInfos.add(description_info);

                    }
                }
            }

            // For rows other than 0 and 5, the fields on screen fill only the branch the yes box
            // selects.
            if (i != 0 && i != 5) {

                //不变项的不填直接再取之前的数据
                if (item.hasChoose && item.isChoosed) {
                    // With yes checked, the visible fields become the yes list, and the no list is
                    // taken from the loaded row at the same position when one exists.
                    item.description_info_list = descriptionInfos;
                    if(description_infos1!=null&&description_infos1.size()>i){
                        item.no_choose_info_list = description_infos1.get(i).getNo_choose_info_list();//因为不变而保持不变
                    }
                } else {
                    // Otherwise, including rows without a choice, the visible fields become the no
                    // list, and the yes list is carried over from the loaded row.
                    item.no_choose_info_list = descriptionInfos;
                    if(description_infos1!=null&&description_infos1.size()>i){
                        item.description_info_list = description_infos1.get(i).getDescription_info_list
                            ();
                    }
                }
                description_infos.add(item);
            }

        }
    }

    /**
     * Inflates one numbered row. index is the 1-based row number and also the type passed on, so
     * rows 1 and 6 get one big field built from the item itself.
     */
    public View generateInputItem(Description_info item, int index) {
        if (item == null) {
            return null;
        }
        LinearLayout inquery_type = (LinearLayout) getLayoutInflater().inflate(R.layout.item_inquiry_type, null);
        LinearLayout ll_choose_container = (LinearLayout) inquery_type.findViewById(R.id.id_ll_choose_container);
        LinearLayout ll_tag_container = (LinearLayout) inquery_type.findViewById(R.id.id_ll_tag_container);
        TextView tv_index = (TextView) inquery_type.findViewById(R.id.id_tv_index);
        TextView tv_title = (TextView) inquery_type.findViewById(R.id.id_tv_question);
        CheckBox cb_yes = (CheckBox) inquery_type.findViewById(R.id.id_cb_yes);
        CheckBox cb_no = (CheckBox) inquery_type.findViewById(R.id.id_cb_no);
        // Listeners are attached before the boxes are set below, so those setChecked calls fire
        // them and fill the container with empty fields.
        setCheckListener(ll_tag_container, cb_yes, cb_no, item.description_info_list, item.no_choose_info_list);
        tv_index.setText(String.valueOf(index));
        if (null != item.title) {
            tv_title.setText(item.title);
        }
        // A row with a choice shows the list of the checked box; a row without one shows its no
        // list.
        ArrayList<Description_info> item_list = null;
        if (item.hasChoose) {
            ll_choose_container.setVisibility(View.VISIBLE);
            if (item.isChoosed) {
                item_list = item.description_info_list;
                cb_yes.setChecked(true);
                cb_no.setChecked(false);
            } else {
                item_list = item.no_choose_info_list;
                cb_no.setChecked(true);
                cb_yes.setChecked(false);
            }
        } else {
            ll_choose_container.setVisibility(View.GONE);
            item_list = item.no_choose_info_list;
        }
        // Must come after the setChecked calls: it clears the fields those listeners added and
        // rebuilds them with their saved content and marks.
        addViewToConatainer(index, item, ll_tag_container, item_list);
        return inquery_type;
    }

    /**
     * Makes the two boxes act as one toggle, and each change rebuilds the container from the
     * matching list. Unchecking one box checks the other, and a setChecked call to the state a box
     * already has fires no callback, so the calls end after one round.
     */
    public void setCheckListener(final LinearLayout viewContainer, final CheckBox cb_yes, final
    CheckBox cb_no, final ArrayList<Description_info> hasList, final
                                         ArrayList<Description_info> noList) {


        cb_yes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_no.setChecked(false);
                    viewContainer.setTag("1");
                    // Type 2 builds small fields with no content, so switching branches shows each
                    // field's hint and no earlier text.
                    addViewToConatainer(2, viewContainer, hasList);
                } else {
                    cb_no.setChecked(true);
                    viewContainer.setTag("0");
                    addViewToConatainer(2, viewContainer, noList);
                }
            }
        });
        cb_no.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_yes.setChecked(false);

                    viewContainer.setTag("0");
                    addViewToConatainer(2, viewContainer, noList);
                } else {
                    cb_yes.setChecked(true);
                    viewContainer.setTag("1");
                    addViewToConatainer(2, viewContainer, hasList);
                }
            }
        });
    }

    /**
     * Rebuilds a container from a list, skipping entries that are null or have a null placeholer.
     * Type 1 builds big fields filled with content, and any other type builds empty small fields.
     */
    private void addViewToConatainer(int type, LinearLayout lineLayout, ArrayList<Description_info> item_list) {
        lineLayout.removeAllViews();
        if (item_list != null) {
            for (Description_info item : item_list) {
                if (item == null || item.placeholer == null) {
                    continue;
                }
                // Only type 1 keeps content; the check listeners pass 2 and so always get empty
                // small fields.
                if (type == 1) {
                    lineLayout.addView(generateBigInput(item.placeholer, item.getContent(), item));
                } else {
                    lineLayout.addView(generateSmallInput(item.placeholer, null, item));
                }
            }
        }
    }

    /**
     * For types 1 and 6 with a non-null item_one, a single big field is built from item_one and
     * item_list is ignored. Otherwise each non-null list entry becomes a small field with its
     * content, even when its placeholer is null.
     */
    private void addViewToConatainer(int type, Description_info item_one, LinearLayout lineLayout, ArrayList<Description_info> item_list) {
        lineLayout.removeAllViews();
        if ((type == 1 || type == 6) && item_one != null) {
            lineLayout.addView(generateBigInput(item_one.placeholer, item_one.getContent(), item_one));
        } else {
            if (item_list != null) {
                for (Description_info item : item_list) {
                    if (item == null) {
                        continue;
                    }
                    lineLayout.addView(generateSmallInput(item.placeholer, item.content, item));
                }
            }
        }

    }

    /**
     * Big field variant: same listeners and mark coloring as generateSmallInput, on a larger
     * layout.
     */
    public View generateBigInput(String hit, String content, Description_info item) {
        LinearLayout bigInquiry = (LinearLayout) getLayoutInflater().inflate(R.layout
                .inquiry_big_input, null);
        EditText id_et_sm = (EditText) bigInquiry.findViewById(R.id.id_et_sm);
        id_et_sm.setOnFocusChangeListener(onFocusChangeListener);//与基本内容关联
        id_et_sm.addTextChangedListener(inputTextWatcher);
        id_et_sm.setOnKeyListener(onKeyListener);
        // setHint is called even with a null or empty hint, so such a field ends up with no hint.
        id_et_sm.setHint(hit);
        if (!TextUtils.isEmpty(hit)) {
            id_et_sm.setHint(hit);
        }
        if (!TextUtils.isEmpty(content)) {
            id_et_sm.setText(content);
        }
        // Runs after the text is set, because the bounds check in setArticleBlueColor measures the
        // field's current text.
        setArticleBlueColor(item, id_et_sm, false);
        return bigInquiry;
    }

    /**
     * Colors and links the item's saved marks over its content, then binds the mark list to the
     * view as its tag. That tag is what saveData, the delete handler and setArticleTitleStrBlue
     * later read and change. With isJustShow, the detail screen is opened with an extra flag.
     */
    public void setArticleBlueColor(final Description_info item, TextView id_content,final  boolean isJustShow) {

        if (item != null && id_content != null) {

            // Items without marks leave the view's text and tag as they are.
            if (item.getArticle_mark_listX() != null) {
                List<ArticleMarkBean> article_mark_list = item.getArticle_mark_listX();
                String context = item.content;
                SpannableString spannableString = new SpannableString(context);
                for (final ArticleMarkBean a : article_mark_list) {
                    // A mark that would run past the view's text is skipped. For example, with
                    // text "ab#Knee#" of length 8, a mark at 2 with length 6 ends at 8 and is
                    // kept, while one ending at 9 is skipped.
                    if (id_content.getText().toString().length() < (a.getLocation() + a
                            .getLength())) {
                        continue;
                    }

                    // The span covers location up to but not including location + length, so a
                    // 6-long mark at 2 colors indices 2 through 7.
                    spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), a.getLocation(), a
                            .getLocation() + a.getLength(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // A tap opens EvaluateDetailActivity with TYPE 12 and the mark's article id as
                    // main_id.
                    spannableString.setSpan(new ClickableSpan() {

                        @Override
                        public void onClick(View widget) {
                            Intent intent = new Intent(AddInquiryModelActivity.this,
                                    EvaluateDetailActivity.class);
                            intent.putExtra("TYPE", 12);
                            intent.putExtra("main_id", a.getArtcle_id());

                            if (isJustShow) {
                                intent.putExtra("isFromTab2", true);
                            }

                            startActivity(intent);

                        }

                    }, a.getLocation(), a.getLocation() + a.getLength(), Spanned
                            .SPAN_EXCLUSIVE_INCLUSIVE);

                }
                // The list is stored as is, skipped marks included, so they stay in the tag and
                // are saved again.
                id_content.setTag(article_mark_list);
                id_content.setText(spannableString);
                // Without LinkMovementMethod, the ClickableSpans would not receive taps.
                id_content.setMovementMethod(LinkMovementMethod.getInstance());
            }


        }


    }


    /**
     * Handles the article chosen in search after a '#' was typed. The event carries a SearchList
     * with a title and an id.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onEventSend(EventSendArticleToAddInquiryModel eventSendArticleToAddInquiryModel) {
        // Moves the time base 3 s ahead so the title + "#" inserted below does not reopen search.
        // The quiet window then lasts about 6 s from this event.
        mStartTime = System.currentTimeMillis() + 3 * 1000;//阻止一段时间的文本监听器之功能
        // Clears any sticky copy of this event so it is not delivered again later.
        EventBus.getDefault().removeStickyEvent(EventSendArticleToAddInquiryModel.class);

        ToastUtils.shortToast("收到发送来的文章");
        if (eventSendArticleToAddInquiryModel != null) {
            if (eventSendArticleToAddInquiryModel.getSearchList() != null) {
                SearchList searchList = eventSendArticleToAddInquiryModel.getSearchList();
                if (mFocusEditText != null) {

                    // The cursor sits just after the '#' that opened search, so subtracting 1
                    // gives the '#' position. For example, in "ab#" with the cursor at 3, start is
                    // 2.
                    int start = mFocusEditText.getSelectionStart() - 1; //当前光标的位置-1代表#号的位置
                    // The span covers the opening '#', the title and the closing '#'. With start 2
                    // and title "Knee" of length 4, end is 2 + 4 + 2 = 8, covering "#Knee#".
                    int end = start + searchList.getTitle().length() + 2;
                    setArticleTitleStrBlue(searchList.getTitle(), searchList
                            .getId(), mFocusEditText, start, end);
                }

            }
        }


    }

    private EditText mEditText;
    private EditText mFocusEditText;
    private View.OnFocusChangeListener onFocusChangeListener;
    private TextWatcher inputTextWatcher;

    /**
     * Inserts the title and a closing '#' at the cursor, colors start to end, puts the cursor at
     * the end, and appends a mark of length end - start to the field's tag list.
     */
    private void setArticleTitleStrBlue(String title, final String id, EditText id_content, int
            start, int
                                                end) {

        // Inserting into the Editable triggers the shared text watcher; onEventSend has already
        // set the quiet window.
        id_content.getText().insert(id_content.getSelectionStart(), title + "#");
        String articleTitle = id_content.getText().toString();
        // The new text is built from the plain string, so only this span is applied to it. Marks
        // added earlier stay in the tag list.
        SpannableString spannableString = new SpannableString(articleTitle);
        spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), start,
                end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        id_content.setText(spannableString);
        id_content.setSelection(articleTitle.length());

        // Starts a new list when the field has no tag yet, as happens for fields whose item had no
        // marks.
        List<ArticleMarkBean> article_mark_list = (List<ArticleMarkBean>) id_content.getTag();
        if (article_mark_list == null) {
            article_mark_list = new ArrayList<ArticleMarkBean>();
        }
        // Continuing the example: start 2 and end 8 give a mark at location 2 with length 6.
        article_mark_list.add(new ArticleMarkBean(start, end - start, id));// 记录文章位置、长度、ID
        id_content.setTag(article_mark_list);
    }


    /**
     * Small field variant. A null hint leaves the layout's own hint in place, and empty content
     * leaves the field blank.
     */
    public View generateSmallInput(String hit, String content, Description_info item) {
        LinearLayout smallInquiry = (LinearLayout) getLayoutInflater().inflate(R.layout
                .inquiry_small_input, null);
        EditText id_et_sm = (EditText) smallInquiry.findViewById(R.id.id_et_sm);
        id_et_sm.setOnFocusChangeListener(onFocusChangeListener);//与基本内容关联

        id_et_sm.addTextChangedListener(inputTextWatcher);
        id_et_sm.setOnKeyListener(onKeyListener);
        if (hit != null) {
            id_et_sm.setHint(hit);
        }
        if (!TextUtils.isEmpty(content)) {
            id_et_sm.setText(content);
        }
        setArticleBlueColor(item, id_et_sm, false);
        return smallInquiry;
    }

    /**
     * Builds the custom toolbar: back arrow, a button that asks for a dynamic refresh, and the
     * save text that validates the form and posts it.
     */
    private void initMyToolbar() {
        mToolbarRelativelayout = ((RelativeLayout) findViewById(R.id.toolbar_layout));
        mToolbar = ((Toolbar) mToolbarRelativelayout.findViewById(R.id.toolbar));
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            mTitleTv = ((TextView) mToolbar.findViewById(R.id.toolbar_title));
            if (mTitleTv != null) {
                mTitleTv.setText(getTitle());
            }
            // Overwrites the activity title set just above with the fixed screen title.
            mTitleTv.setText("诊断模板");

            mLeftImg = ((ImageView) mToolbar.findViewById(R.id.toolbar_left_img));
            mLeftImg.setImageResource(R.mipmap.left_go);

            mDynamicTv = ((TextView) mToolbar.findViewById(R.id.toolbar_tv_dynamic));
            mDynamicTv.setVisibility(View.VISIBLE);

            mPostTv = ((TextView) mToolbar.findViewById(R.id.toolbar_tv_post));
            mPostTv.setVisibility(View.VISIBLE);
            mPostTv.setText("保存");
            mRightImg = ((ImageView) mToolbar.findViewById(R.id.toolbar_right_img));
            mRightImg.setVisibility(View.GONE);


            // Posts EventNeedRefreshDynamicBean and closes without saving.
            mDynamicTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new EventNeedRefreshDynamicBean());
                    finish();
                }
            });
            mLeftImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // The save path is checkData, which requires a title and then runs saveData, followed
            // by submitData. Fast repeat taps are dropped by AppContext.isClickTooFast.
            mPostTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppContext.isClickTooFast()) {
                        return;
                    }
                    if (checkData()) {
                        submitData();
                    }

                }
            });
        }
    }


    /**
     * Builds the form body. The rows go as JSON of a ContentListWrapper, temp_type is always
     * "case", and temp_id is sent only when editing a template that has an id.
     */
    private void submitData() {
        Map<String, String> params = new HashMap<>();

        params.put("title", id_et_title.getText().toString());


        if (description_infos != null) {
            ContentListWrapper wrapper = new ContentListWrapper();
            wrapper.setDescription_info_list(description_infos);
            // description_infos is filled by saveData inside checkData, so on the save path this
            // branch always runs.
            params.put("content", new Gson().toJson(wrapper));
            MyLogUtils.v("content:" + new Gson().toJson(wrapper));
        }
        params.put("temp_type", "case");
        if (mTempletInfoWithList != null && !TextUtils.isEmpty(mTempletInfoWithList.getTempletId
                ())) {
            params.put("temp_id", mTempletInfoWithList.getTempletId());
        }
        postMyDynamic(params);

    }

    /**
     * Returns false with a toast when the title is empty. Otherwise it snapshots the rows into
     * description_infos as a side effect and returns true.
     */
    private boolean checkData() {
        if (TextUtils.isEmpty(id_et_title.getText().toString())) {
            showToastShort("输入标题不能为空");
            return false;
        }
        saveData();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Sends the form as a POST tagged with this activity, so onDestroy can cancel it by tag.
     */
    private void postMyDynamic(Map<String, String> content) {
        OkHttpUtils
                .post()
                .params(content)
                .url("https://api.spine-app.example:443/insert_case_templet_info")
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBeanForPost>() {
                    @Override
                    public void onError(Call call, Exception e) {

                        // Calls cancelled from onDestroy end here and show nothing.
                        if (call.isCanceled()) {
                            return;
                        }
                        if (!isFinishing()) {
                            dissmissProgress();
                            showToastShort("保存失败");
                        }

                    }

                    @Override
                    public void onResponse(RootResultBeanForPost response) {
                        if (response != null) {
                            // Only error code "OK" counts as saved. It then returns RESULT_OK and
                            // finishes; any other code is passed to showError with the result.
                            if (response.getErrorCode().equals("OK")) {
                                showToastShort("保存成功");
                                if (!isFinishing()) {
                                    dissmissProgress();
                                }
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                showError(response.getErrorCode(),response
                                        .getResult());
                            }
                        }
                    }
                });
    }


    /**
     * Cancels this activity's pending requests so their callbacks do not touch a destroyed screen,
     * then stops the handler thread.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyLogUtils.v("AddInquiryModelActivity  onDestroy");
        OkHttpUtils.getInstance().cancelTag(this);
        if (handlerThread != null) {
            handlerThread.quit();
        }
    }
}

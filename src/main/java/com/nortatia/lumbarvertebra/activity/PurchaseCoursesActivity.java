/*
 * Shows one course book's cover, title, price and level, and turns a bottom button into buy,
 * enter, continue-reading or upgrade according to the purchase state the server reports. A
 * launcher passes a BookInfo or an inquiry bean as an Intent extra. loadData fills the card from
 * that extra, and onResume or onNewIntent fetch the buy info, whose state string sets the button
 * label, a tag and some visibility. The click listeners then branch on the button's current text
 * and tag, on the stored buy-info result and on isHasBought. They open the pay screen, the reader
 * or the course catalogue, or post a begin-read call first.
 */
package com.nortatia.lumbarvertebra.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.controller.BaseControllerListener;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseActivity;
import com.nortatia.lumbarvertebra.activity.webview.BrowserActivity;
import com.nortatia.lumbarvertebra.adapter.viewholder.MainCourseViewHolder;
import com.nortatia.lumbarvertebra.javabean.BookInfo;
import com.nortatia.lumbarvertebra.javabean.PriceBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetBookBuyInfo;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetInquiryPermissionBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBeanForPost;
import com.nortatia.lumbarvertebra.request.XHttpCallback;
import com.nortatia.lumbarvertebra.utils.DensityUtil;
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.nortatia.lumbarvertebra.utils.MyListView;
import com.nortatia.lumbarvertebra.utils.MyLogUtils;
import com.nortatia.lumbarvertebra.utils.TextUtil;
import com.nortatia.lumbarvertebra.utils.fresco.configs.imagepipeline.AppPhotoConfig;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 查询购买信息activity
 */
public class PurchaseCoursesActivity extends BaseActivity {

    /**
     * Matches an integer or a decimal number such as "19.9". A trailing dot with no digits after
     * it is not taken, so "19." yields "19".
     */
    private static final Pattern GET_PRICE_NUMBER = Pattern.compile("\\d+(?:\\.\\d+)?");
    /**
     * Matches each run of non-digit characters, so the decimal point splits runs too: in "19.9元/年"
     * the runs are "." and "元/年", and the loop below keeps the last one as the unit.
     */
    private static final Pattern GET_PRICE_STR = Pattern.compile("\\D+");

    private View.OnClickListener onPurchaseClickListener;

    /**
     * Bottom action button. Its displayed text is also the state the click handler branches on, so
     * labels set in getBookBuyInfo and loadData must match the strings compared in setListener
     * exactly.
     */
    private TextView              mBottomTv;
    private TextView              mDescription;
    private TextView              mId_tv_reject_reason;
    private LinearLayout          mId_ll_bottom_container;
    private View                  mId_paycase_line_iv;
    /**
     * Last successful buy-info result from getBookBuyInfo. It is null until the first OK response
     * with a result, and the catalogue click is ignored while it is null.
     */
    private ResultForGetBookBuyInfo resultForGetBookBuyInfo;


    /**
     * Becomes true once the server reports any state other than "not_pay"; it is forwarded to the
     * catalogue and reader screens.
     */
    private boolean  isHasBought = false;
    /**
     * Book passed under the "guidedata" extra; set in loadData and replaced in onNewIntent.
     */
    private BookInfo bookInfo;
    private View     lookCatalogueView;
    private MyListView mid_remind_tv;
    /**
     * When true, onResume skips the buy-info fetch.
     */
    private boolean    isUpgrade;
    /**
     * Holds the course card views. It is created in findView, so it must exist before loadData or
     * getBookBuyInfo write into it.
     */
    MainCourseViewHolder myViewHolder;

    /** @param packageContext  跳转源
     * */
    public static void newInstance(Activity packageContext, ResultForGetInquiryPermissionBean guide_data) {
        Intent intent = new Intent(packageContext, PurchaseCoursesActivity.class);
        intent.putExtra("guide_data", guide_data);
        packageContext.startActivity(intent);
    }

    /**
     * @param packageContext 跳转源
     * @param isUpgrade 是否是升级
     */
     public static void newInstance(Activity packageContext, BookInfo book_data, boolean isUpgrade) {
        Intent intent = new Intent(packageContext, PurchaseCoursesActivity.class);
        // Stores isUpgrade alongside the book so onResume can skip the buy-info request for
        // upgrades.
        intent.putExtra("isUpgrade", isUpgrade);
        intent.putExtra("guidedata", book_data);
        packageContext.startActivity(intent);
    }

    /**
     * @param packageContext 跳转源
     */
    public static void newInstance(Activity packageContext, BookInfo book_data) {
        Intent intent = new Intent(packageContext, PurchaseCoursesActivity.class);
        // Without the isUpgrade extra, getBooleanExtra falls back to false and onResume fetches
        // buy info.
        intent.putExtra("guidedata", book_data);
        packageContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_course);
    }

    @Override
    protected void findView() {
        myViewHolder =new MainCourseViewHolder(findViewById(R.id.id_course_layout));
        mDescription = (TextView) findViewById(R.id.id_tv_description);
        mBottomTv = ((TextView) findViewById(R.id.id_bottom_tv));
        mId_ll_bottom_container = ((LinearLayout) findViewById(R.id.id_ll_bottom_container));
        mId_paycase_line_iv = findViewById(R.id.id_paycase_line_iv);
        mId_tv_reject_reason = ((TextView) findViewById(R.id.id_tv_reject_reason));
        lookCatalogueView = findViewById(R.id.course_left_button_tv);

    }

    /**
     * Builds a full-width, left-aligned TextView with 12dp side margins and a 4dp top margin. The
     * dp values are converted to pixels for the current screen density.
     */
    public TextView getItem(String text) {
        TextView t = new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(DensityUtil.dp2px(this, 12), DensityUtil.dp2px(this, 4), DensityUtil.dp2px(this, 12), DensityUtil.dp2px(this, 0));
        t.setTextColor(ContextCompat.getColor(this, R.color.text_color));
        t.setTextSize(DensityUtil.sp2px(this, 5));
        t.setGravity(Gravity.LEFT);
        t.setLayoutParams(params);
        t.setText(text);
        return t;
    }

    public void userProtocol(View v) {
        Intent intent = new Intent(this, EvaluateDetailActivity.class);
        intent.putExtra("TYPE", 11);
        startActivity(intent);
    }

    @Override
    protected void setListener() {
        lookCatalogueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the book and a buy-info response are required, so taps before the first OK
                // reply do nothing.
                if (!TextUtil.isValidate(bookInfo) || !TextUtil.isValidate(resultForGetBookBuyInfo)) {
                    return;
                }
                IntentUtil.toMainCoursesActivity(getActivity(), bookInfo.getBook_id(), isHasBought);
            }
        });
        onPurchaseClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPurchaseCourse("book");
            }
        };
        mId_tv_reject_reason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the reader at the newest read position from the buy info. The
                // continue-reading branch below uses the last read position instead.
                Intent intent = new Intent(PurchaseCoursesActivity.this, BrowserActivity.class);
                intent.putExtra("TYPE", 14);
                intent.putExtra("page_index", resultForGetBookBuyInfo.getNewest_read_progress().getPage_index());
                intent.putExtra("page_progress", resultForGetBookBuyInfo.getNewest_read_progress().getRead_progress());
                intent.putExtra("book_id", bookInfo.getBook_id());
                intent.putExtra("isHasBought", isHasBought);
                startActivity(intent);
            }
        });
        mBottomTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // The handler branches on the label text rather than on a separate state field.
                // For example, after a "progress" response the label is "继续阅读" and the reader
                // branch runs.
                String string = mBottomTv.getText().toString();
                if (string.equals("购买")) {
                    onPurchaseCourse("book");
                } else if (string.equals("进入课程")) {

                    // The tag is set only together with the enter label in the "access" and
                    // "unaccess" states; with no tag this branch does nothing.
                    String type = (String) mBottomTv.getTag();
                    if (!TextUtils.isEmpty(type)) {

                        if (type.equals("unaccess")) {
                            // For "unaccess" the user already holds a higher course, so only an
                            // informational dialog is shown and no screen is opened.
                            new MaterialDialog.Builder(PurchaseCoursesActivity.this)
                                    .title("提示")
                                    .content("您已经拥有了更高级的课程，请直接切换至更高级课程学习")
                                    .positiveText("知道了")
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .canceledOnTouchOutside(true)
                                    .show();

                        } else if (type.equals("access")) {

                            // The course is entered only after the server accepts begin_read; see
                            // beginRead.
                            beginRead(bookInfo.getBook_id());

                        }
                    }

                } else if (string.equals("继续阅读")) {

                    //继续阅读
                    Intent intent = new Intent(v.getContext(), BrowserActivity.class);
                    intent.putExtra("TYPE", 14);
                    // Resumes from the last read position reported by the buy info.
                    intent.putExtra("page_index", resultForGetBookBuyInfo.getLast_read_progress().getPage_index());
                    intent.putExtra("page_progress", resultForGetBookBuyInfo.getLast_read_progress().getRead_progress());
                    intent.putExtra("book_id", bookInfo.getBook_id());
                    intent.putExtra("isHasBought", isHasBought);
                    v.getContext().startActivity(intent);

                } else if (string.equals("升级")) {//升级

                    // Upgrade goes through the same pay screen as a first purchase.
                    onPurchaseCourse("book");
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyLogUtils.v("onResume");
        // Buy info is fetched again on every resume, for example after returning from the pay
        // screen, so the button can change. Upgrade launches skip it.
        if (null != bookInfo && !TextUtils.isEmpty(bookInfo.getBook_id())) {
            if (!isUpgrade) {
                getBookBuyInfo(bookInfo.getBook_id());
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MyLogUtils.v("onNewIntent");
        // The new intent's book replaces the current one and is fetched without checking
        // isUpgrade.
        bookInfo = intent.getParcelableExtra("guidedata");
        isUpgrade = getIntent().getBooleanExtra("isUpgrade", false);
        if (null != bookInfo && !TextUtils.isEmpty(bookInfo.getBook_id())) {
            getBookBuyInfo(bookInfo.getBook_id());
        }
    }

    /**
     * Fetches the purchase state for one book and maps it onto the bottom button. "not_pay" shows
     * buy, "access" and "unaccess" show enter with a matching tag (greyed for "unaccess"),
     * "progress" shows continue reading, and "upgrade" shows upgrade and refills the card from the
     * package price. Any other state text leaves the button as it was.
     */
    public void getBookBuyInfo(String book_id) {

        OkHttpUtils.get().url("https://api.service.example:443/get_book_buyinfo")
                .addParams("book_id", book_id)
                .tag(this)
                .build()
                .execute(new XHttpCallback<RootResultBean<ResultForGetBookBuyInfo>>() {

                    @Override
                    public void onSuccess(RootResultBean<ResultForGetBookBuyInfo> response) {
                        // A null response or a null error code is ignored without feedback.
                        if (null != response && null != response.getErrorCode()) {
                            if (response.getErrorCode().equals("OK")) {

                                resultForGetBookBuyInfo = response.getResult();
                                if (null != resultForGetBookBuyInfo && !TextUtils.isEmpty(resultForGetBookBuyInfo.getState())) {

                                    // Computed before the branch, so it is also true for unknown
                                    // states; only "not_pay" counts as not bought.
                                    isHasBought = !"not_pay".equals(resultForGetBookBuyInfo.getState());
                                    if (resultForGetBookBuyInfo.getState().equals("not_pay")) {

                                        mBottomTv.setText("购买");

                                    } else if (resultForGetBookBuyInfo.getState().equals("access")) {//进入课程

                                        mBottomTv.setText("进入课程");
                                        mBottomTv.setTag("access");

                                    } else if (resultForGetBookBuyInfo.getState().equals("progress")) {//继续阅读

                                        mBottomTv.setText("继续阅读");
                                        // The divider is shown for the continue-reading state and
                                        // hidden for upgrade.
                                        mId_paycase_line_iv.setVisibility(View.VISIBLE);

                                    } else if (resultForGetBookBuyInfo.getState().equals("unaccess")) {//你已拥有更高级课程的访问权限,请点击此处跳转至更高级课程学习

                                        mBottomTv.setBackgroundColor(ContextCompat.getColor(PurchaseCoursesActivity.this, R.color.gray1));
                                        mBottomTv.setText("进入课程");
                                        mBottomTv.setTag("unaccess");

                                    } else if (resultForGetBookBuyInfo.getState().equals("upgrade")) {//升级

                                        mBottomTv.setText("升级");
                                        mId_tv_reject_reason.setVisibility(View.GONE);
                                        mId_paycase_line_iv.setVisibility(View.GONE);
                                        //套餐价格 显示

                                        if (null != resultForGetBookBuyInfo.getPrice()) {
                                            //title
                                            if (!TextUtils.isEmpty(resultForGetBookBuyInfo.getPrice().getTitle())) {
                                                // For upgrades the card's subtitle and title are
                                                // replaced with the package's title and description.
                                                myViewHolder.mId_join_person_num.setText(resultForGetBookBuyInfo.getPrice().getTitle());
                                            }
                                            //desc
                                            if (!TextUtils.isEmpty(resultForGetBookBuyInfo.getPrice().getDescription())) {
                                                myViewHolder.mId_video_title.setText(resultForGetBookBuyInfo.getPrice().getDescription());
                                            }
                                            //price
                                            if (null != resultForGetBookBuyInfo.getPrice()) {
                                                // With %f the price gets six decimals, so a price of
                                                // 198.0 becomes "198.000000". The default locale can
                                                // also change the decimal separator.
                                                String price = String.format(Locale.getDefault(), "%f", resultForGetBookBuyInfo.getPrice().getPrice());
                                                myViewHolder.id_tv_money.setText(price);
                                            }
                                            //level
                                            int book_lvp = bookInfo.getBook_lvp();
                                            // Same level mapping as in loadData, but here any
                                            // level other than 0 or 1 is shown as advanced.
                                            switch (book_lvp) {
                                                case 0:
                                                    myViewHolder.id_iv_trash.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.mipmap.low));
                                                    myViewHolder.id_tv_level.setText("初级");
                                                    break;
                                                case 1:
                                                    myViewHolder.id_iv_trash.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.mipmap.middle));
                                                    myViewHolder.id_tv_level.setText("中级");
                                                    break;
                                                case 2:
                                                    myViewHolder.id_iv_trash.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.mipmap.high));
                                                    myViewHolder.id_tv_level.setText("高级");
                                                    break;
                                                default:
                                                    myViewHolder.id_iv_trash.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.mipmap.high));
                                                    myViewHolder.id_tv_level.setText("高级");
                                                    break;
                                            }

                                            // The package description also replaces the book
                                            // detail text below the card.
                                            mDescription.setText(TextUtils.isEmpty(resultForGetBookBuyInfo.getPrice().getDescription()) ?
                                                    "" : resultForGetBookBuyInfo.getPrice().getDescription());
                                        }
                                    }


                                }

                            } else if (response.getErrorCode().equals("E_NEED_VIP")) {
                                // E_NEED_VIP is treated as not purchased: only the label changes,
                                // no error is shown and the tag is left as it was.
                                mBottomTv.setText("购买");
                            } else {
                                // Skips the error display once the activity is closing, since the
                                // reply can arrive after the user has left.
                                if (!isFinishing()) {
                                    showError(response.getErrorCode(), response.getMessage());
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Posts begin_read for the book and, only on an OK reply, opens the course catalogue. Failures
     * and other codes are ignored without feedback.
     */
    public void beginRead(String book_id) {

        OkHttpUtils.post().url("https://api.service.example:443/begin_read")
                .addParams("book_id", book_id)
                .tag(this)
                .build()
                .execute(new XHttpCallback<RootResultBeanForPost>() {
                    @Override
                    public void onSuccess(RootResultBeanForPost response) {
                        if (null != response && null != response.getErrorCode()) {
                            if (response.getErrorCode().equals("OK")) {

                                // Uses the bookInfo field rather than the book_id argument; in the
                                // caller shown, both come from the same book.
                                IntentUtil.toMainCoursesActivity(PurchaseCoursesActivity.this, bookInfo.getBook_id(), isHasBought);
                            }
                        }
                    }
                });
    }

    private void onPurchaseCourse(String id) {

        // Every purchase or upgrade opens the membership pay screen, whatever id is passed.
        IntentUtil.toPayMemberActivity(getActivity());
    }

    @Override
    protected void loadData() {
        setTitle("权威课程");
        bookInfo = getIntent().getParcelableExtra("guidedata");
        if (bookInfo != null) {
            // This label stays until a buy-info response sets another one.
            if (bookInfo.isIs_buy()) {
                mBottomTv.setText("前往阅读");
            }
            //封面
            myViewHolder.mId_iv_video_img.setController(
                    AppPhotoConfig.getMainPhotoConfig(
                            bookInfo.getImage(),
                            myViewHolder.mId_iv_video_img,
                            new BaseControllerListener<>()));

            //副标题
            myViewHolder.mId_join_person_num.setText(bookInfo.getDesc());
            //标题
            if (!TextUtils.isEmpty(bookInfo.getName())) {
                myViewHolder.mId_video_title.setText(bookInfo.getName());
            }
            // The amount and unit are parsed from the priceTitle text, so the card shows whatever
            // amount and unit the title contains.
            PriceBean priceBean = bookInfo.getPriceBean();
            if (null != priceBean) {
                //价格: 最后一段数字为金额, 最后一段非数字为单位
                String payMoney = bookInfo.getPriceBean().getPriceTitle();
                String price = "";
                String perYearTime = "";
                if (TextUtil.isValidate(payMoney)) {

                    // Only the last number (decimals too) is kept, as is the last non-digit run
                    // below. For example, "198元/年" gives price "198" and unit "元/年". A title with
                    // no digits leaves price empty.
                    Matcher digit = GET_PRICE_NUMBER.matcher(payMoney);
                    while (digit.find()) {
                        price = digit.group();
                    }

                    Matcher letter = GET_PRICE_STR.matcher(payMoney);
                    while (letter.find()) {
                        perYearTime = letter.group();
                    }
                }

                // Empty strings are written when nothing was found, which clears any text from the
                // layout.
                myViewHolder.id_tv_money.setText(!TextUtil.isValidate(price)? "" : price);
                myViewHolder.course_price_right_tv.setText(!TextUtil.isValidate(perYearTime) ? "" : perYearTime);
            }

            // Unlike the upgrade path, this switch has no default, so levels outside 0 to 2 leave
            // the level views as laid out.
            int book_lvp = bookInfo.getBook_lvp();
            switch (book_lvp) {
                case 0:
                    myViewHolder.id_iv_trash.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.low));
                    myViewHolder.id_tv_level.setText("初级");
                    break;
                case 1:
                    myViewHolder.id_iv_trash.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.middle));
                    myViewHolder.id_tv_level.setText("中级");
                    break;
                case 2:
                    myViewHolder.id_iv_trash.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.high));
                    myViewHolder.id_tv_level.setText("高级");
                    break;
            }


            //详情
            mDescription.setText(TextUtils.isEmpty(bookInfo.getDetail()) ? "" : bookInfo.getDetail());
        }
    }

    /**
     * Returns this activity; anonymous listeners and callbacks call it to get the activity instead
     * of the listener as context.
     */
    private Activity getActivity() {
        return this;
    }

}

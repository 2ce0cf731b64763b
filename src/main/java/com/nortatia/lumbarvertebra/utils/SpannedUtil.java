/*
 * Builds styled Android text for balances, health notes and comment lists by attaching color,
 * bold, size, image and click spans to SpannableString or SpannableStringBuilder instances. The
 * get methods assemble a whole string from names, fixed reply and colon words and comment text.
 * They work out the character offsets of each part from string lengths, then hand those ranges to
 * the set helpers. The set helpers only decorate a range of a spannable the caller already owns.
 * Helpers that take a Context use FLAG_WITHOUT_PRE_NEXT and the rest use flags, both public static
 * fields, so reassigning either changes every later span. Because offsets are plain length
 * arithmetic, any change to the fixed strings must be matched in the index calculations.
 */
package com.nortatia.lumbarvertebra.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.view.View;

import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.presenter.ICommentInterface;
import com.nortatia.lumbarvertebra.views.view.textview.CenterImageSpan;

import java.util.ArrayList;

public class SpannedUtil {

    /**
     * Five characters, a leading space and four more; getCommonContentWithIcon relies on that
     * length when it places the yellow image link over this text.
     */
    private static final String LOOK_AT_STRING = " 查看图片";
    /**
     * Two characters long; the reply-name offsets in getCommonContent and getCommonContentWithIcon
     * add 2 to skip over it.
     */
    private static final String REPLY_STRING = "回复";
    /**
     * A single full-width colon; the +1 in the name-end offsets counts this one character.
     */
    private static final String COLON_STRING = "：";
    public static String empty = " ";
    public static String colon = ":";
    public static String leftQuotes = " ";
    public static String comma = ",";
    public static String semicolon = ";";
    public static String at = "@";
    public static String Plus = "+";
    public static String Hashtag = "#";
    /**
     * Read at call time by every helper that takes no Context. It starts as
     * SPAN_EXCLUSIVE_EXCLUSIVE, so text later inserted at either edge of a range is not covered by
     * the span.
     */
    public static int flags = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;
    /**
     * Read by the Context-taking name helpers and by the icon spans in getCommonContentWithIcon;
     * it holds the same value as flags but is a separate field, so the two diverge if either is
     * reassigned.
     */
    public static int FLAG_WITHOUT_PRE_NEXT = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;
    /**
     * Read once during class initialization; if AppContext.getContext returns null at that moment,
     * getResources throws and the class fails to initialize. Its only use is to fill mResource.
     */
    private static final Context mContext = AppContext.getContext();
    /**
     * Cached at class load and read only by setBlueBoldLinkSpan; the other helpers fetch resources
     * on each call.
     */
    public static Resources mResource = mContext.getResources();
    /**
     * 设置个人中心的余额个数显示
     */
    public static Spanned getMeTabMoneyCount(Context context, String moneyCount, String yuan) {
        // The amount and unit are joined by one space; for example "12.5" and a one-character unit
        // give a six-character string whose indices 0 to 4 hold the amount.
        String txtAll = moneyCount + empty + yuan;
        SpannableStringBuilder ssb = new SpannableStringBuilder(txtAll);
        int firstLength = moneyCount.length();
        // secondLength works out to the full string length, so the small size covers both the
        // separating space and the unit.
        int secondLength = yuan.length() + empty.length() + firstLength;
        // The amount gets a bold default typeface and 20dip size, and the rest gets 10dip; the
        // true argument makes the size density-independent. In the example above that is 0 to 4
        // large and 4 to 6 small.
        ssb.setSpan(new TypefaceSpan("default-bold"), 0, firstLength, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new AbsoluteSizeSpan(20, true), 0, firstLength, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new AbsoluteSizeSpan(10, true), firstLength, secondLength, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    /**
     * 健康说明，第27到31个字符标成蓝色
     */
    public static Spanned getHealthDescription(Context context, String content) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
        // Colors the four characters at indices 27 to 30, since the end index 31 is exclusive;
        // content must be at least 31 characters long or setSpan throws IndexOutOfBoundsException.
        ssb.setSpan(new ForegroundColorSpan(AppContext.getResource().getColor(R.color.color00D2)), 27, 31, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new BackgroundColorSpan(AppContext.getResource().getColor(android.R.color.transparent)), 27, 31, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    //名字蓝色加粗
    public static void setBoldNameBlueSpan(Context context, SpannableString spannableString, View.OnClickListener listener, int start, int end) {
        // A reversed range is collapsed to an empty span at end rather than passed to setSpan,
        // which would reject it; most helpers below start with this same check.
        if (start > end) {
            start = end;
        }
        // Blue comes from both a ForegroundColorSpan and the color argument of the LinkSpan. The
        // LinkSpan also carries the click listener, and bold is added last.
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color00D2)), start, end,
                FLAG_WITHOUT_PRE_NEXT);
        spannableString.setSpan(new LinkSpan(listener, context.getResources().getColor(R.color.color00D2)), start, end,
                FLAG_WITHOUT_PRE_NEXT);
        spannableString.setSpan(new BackgroundColorSpan(AppContext.getResource().getColor(android.R.color.transparent)), start, end,
                FLAG_WITHOUT_PRE_NEXT);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end,
                FLAG_WITHOUT_PRE_NEXT);
    }

    //名字灰色
    public static void setNormalGrayNameSpan(Context context, SpannableString spannableString, View.OnClickListener listener, int start, int end) {
        if (start > end) {
            start = end;
        }
        // Unlike the blue variant there is no ForegroundColorSpan here; the gray colorAAA reaches
        // the text only through the LinkSpan color argument.
        spannableString.setSpan(new LinkSpan(listener, context.getResources().getColor(R.color.colorAAA)), start, end,
                FLAG_WITHOUT_PRE_NEXT);
        spannableString.setSpan(new BackgroundColorSpan(AppContext.getResource().getColor(android.R.color.transparent)), start, end,
                FLAG_WITHOUT_PRE_NEXT);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end,
                FLAG_WITHOUT_PRE_NEXT);
    }

    //设置黄色加粗
    public static void setBoldYellowSpan(Context context, SpannableString spannableString, View.OnClickListener listener, int start, int end) {
        if (start > end) {
            start = end;
        }
        // Yellow colorFFB636 likewise reaches the text only through the LinkSpan;
        // getCommonContentWithIcon uses this style for its image link.
        spannableString.setSpan(new LinkSpan(listener, context.getResources().getColor(R.color.colorFFB636)), start, end,
                FLAG_WITHOUT_PRE_NEXT);
        spannableString.setSpan(new BackgroundColorSpan(AppContext.getResource().getColor(android.R.color.transparent)), start, end,
                FLAG_WITHOUT_PRE_NEXT);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end,
                FLAG_WITHOUT_PRE_NEXT);
    }


    /**
     * Wraps the whole name in the gray bold link style, and a click reports the name through
     * listener.onNameClick. A null listener makes the click do nothing, but userName must be
     * non-null because its length is read first.
     */
    public static Spannable getBlackCommentName(Context context, final String userName,
                                                final ICommentInterface listener) {
        int userNameEnd = userName.length();
        String txtAll = String.format("%s", userName);
        SpannableString ssb = new SpannableString(txtAll);
        setNormalGrayNameSpan(context, ssb, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (listener != null) {
                    listener.onNameClick(userName);
                }
            }
        }, 0, userNameEnd);
        return ssb;
    }

    //评论内容 显示 名字
    public static Spannable getCommonContent(Context context, String commentContent, final String userName, final String refUserName,
                                             final ICommentInterface listener) {
        // userNameEnd includes the colon that follows the name in the no-reply layout; the reply
        // layout subtracts 1 again so its link stops at the name.
        int userNameEnd = userName.length() + 1;
        SpannableString ssb;
        // The layout is chosen only by whether TextUtil.isValidate accepts refUserName; otherwise
        // refUserName is never read.
        if (TextUtil.isValidate(refUserName)) {
            // Layout is name, two-character reply word, referenced name, full-width colon, then
            // comment. For example, name "Ann" and ref "Bo" put Ann at 0 to 3, the reply word at 3
            // to 5, Bo at 5 to 7 and the colon at 7.
            String txtAll = String.format("%s%s%s%s%s", userName, REPLY_STRING, refUserName, COLON_STRING, commentContent);
            ssb = new SpannableString(txtAll);
            setBoldNameBlueSpan(context, ssb, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onNameClick(userName);
                    }
                }
            }, 0, userNameEnd - 1);
            // refStart skips the name and the reply word, and refEnd adds one more character. With
            // the example above the second link spans 5 to 8, covering Bo and the colon.
            int refStart = userName.length() + 2;
            int refEnd = refUserName.length() + refStart + 1;
            setBoldNameBlueSpan(context, ssb, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onNameClick(refUserName);
                    }
                }
            }, refStart, refEnd);
        } else {
            // Without a reply target the text is name, colon, comment, and the link runs from 0 to
            // userNameEnd, covering the colon too; "Ann：hi" gets the link on 0 to 4.
            String txtAll = String.format("%s%s%s", userName, COLON_STRING, commentContent);
            ssb = new SpannableString(txtAll);
            setBoldNameBlueSpan(context, ssb, new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (listener != null) {
                        listener.onNameClick(userName);
                    }
                }
            }, 0, userNameEnd);
        }
        return ssb;
    }

    //评论内容 显示 名字、回复两个查看图片三个字
    public static Spannable getCommonContentWithIcon(Context context, String commentContent, final String userName, final String refUserName,
                                                     final ICommentInterface listener, final ArrayList<String> imageUrlsList) {
        // Both layouts append three spaces and LOOK_AT_STRING after the comment. The middle space
        // receives the icon, and LOOK_AT_STRING becomes a yellow link that opens the image viewer.
        int userNameEnd = userName.length() + 1;
        SpannableString ssb;
        if (TextUtil.isValidate(refUserName)) {
            // Let U, R and C be the lengths of the name, referenced name and comment. The name
            // sits at 0 to U, the reply name at U+2 to U+2+R and the colon at U+2+R. The comment
            // runs from U+3+R to U+3+R+C, the spaces fill the next three positions, and
            // LOOK_AT_STRING takes the last five.
            String txtAll = String.format("%s%s%s%s%s%s%s", userName, REPLY_STRING, refUserName, COLON_STRING,
                    commentContent, "   ", LOOK_AT_STRING);
            ssb = new SpannableString(txtAll);
            setBoldNameBlueSpan(context, ssb, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onNameClick(userName);
                    }
                }
            }, 0, userNameEnd - 1);
            int refStart = userName.length() + 2;
            int refEnd = refUserName.length() + refStart + 1;
            setBoldNameBlueSpan(context, ssb, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onNameClick(refUserName);
                    }
                }
            }, refStart, refEnd);
            // Start is U+R+C+6, the first character of LOOK_AT_STRING including its leading space,
            // and +5 reaches the string end. For example, U=3, R=2, C=2 gives 13 to 18 in an
            // 18-character string.
            int _lookAtImageStart_ = userName.length() + 2 + refUserName.length() + 1 + commentContent.length() + 3;
            int _lookAtImageEnd_ = _lookAtImageStart_ + 5;
            setBoldYellowSpan(context, ssb, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Passes the captured context, 0 and imageUrlsList to
                    // IntentUtil.toViewPagerActivity; the list reference is captured, so the click
                    // sees its contents at click time.
                    IntentUtil.toViewPagerActivity(context, 0, imageUrlsList);
                }
            }, _lookAtImageStart_, _lookAtImageEnd_);
            // U+R+C+4 is the middle of the three spaces, 11 to 12 in the example above, so one
            // plain space separates the icon from the comment and one from the link.
            int _lookAtIconStart_ = userName.length() + 2 + refUserName.length() + 1 + commentContent.length() +
                    1;
            int _lookAtIconEnd_ = _lookAtIconStart_ + 1;
            ssb.setSpan(new CenterImageSpan(context, R.drawable.comment_icon), _lookAtIconStart_, _lookAtIconEnd_,
                    FLAG_WITHOUT_PRE_NEXT);
        } else {
            // Here the name is at 0 to U, the colon at U and the comment at U+1 to U+1+C, followed
            // by three spaces and then LOOK_AT_STRING. For example, U=3, C=2 gives a 14-character
            // string.
            String txtAll = String.format("%s%s%s%s%s", userName, COLON_STRING, commentContent, "   ", LOOK_AT_STRING);
            // U+C+2 is again the middle space, 7 to 8 in the example.
            int _lookAtIconStart_ = userName.length() + 1 + commentContent.length() + 1;
            int _lookAtIconEnd_ = _lookAtIconStart_ + 1;
            // _lookAtTVStart_ is U+C+5, one past the leading space of LOOK_AT_STRING, and +4
            // reaches the end. In this layout the yellow link therefore covers 10 to 14 and leaves
            // that space out, unlike the reply layout.
            int _lookAtTVStart_ = _lookAtIconEnd_ + 2;
            ssb = new SpannableString(txtAll);
            // As in getCommonContent, this name link also covers the colon after the name.
            setBoldNameBlueSpan(context, ssb, new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (listener != null) {
                        listener.onNameClick(userName);
                    }
                }
            }, 0, userNameEnd);
            setBoldYellowSpan(context, ssb, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    IntentUtil.toViewPagerActivity(context, 0, imageUrlsList);
                }
            }, _lookAtTVStart_, _lookAtTVStart_ + 4);
            ssb.setSpan(new CenterImageSpan(context, R.drawable.comment_icon), _lookAtIconStart_, _lookAtIconEnd_,
                    FLAG_WITHOUT_PRE_NEXT);
        }
        return ssb;
    }

    //加粗
    public static void setBoldLinkSpan(Spannable spannable, int start, int end) {
        // Adds only bold, using the shared flags, and accepts any Spannable.
        if (start > end) {
            start = end;
        }
        spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, flags);
    }

    //加粗黑色
    public static void setBoldBlackSpan(Spannable spannable, int start, int end) {
        if (start > end) {
            start = end;
        }
        spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, flags);
        spannable.setSpan(new ForegroundColorSpan(AppContext.getResource().getColor(R.color.colorBlack)), start,
                end, flags);
    }

    //Darkgray 00D2
    public static void setDefaultDarkgraySpan(SpannableString spannableString, int start, int end) {
        if (start > end) {
            start = end;
        }
        // Applies color00D2, the same color the name helpers use, with a transparent background.
        spannableString.setSpan(new ForegroundColorSpan(AppContext.getResource().getColor(R.color.color00D2)), start, end, flags);
        spannableString.setSpan(new BackgroundColorSpan(AppContext.getResource().getColor(android.R.color.transparent)), start, end,
                flags);
    }

    //Darkgray 00D2
    public static void setDefaultDarkgraySpan(SpannableStringBuilder spannableStringBuilder, int start, int end) {
        if (start > end) {
            start = end;
        }
        // Same spans as the SpannableString overload; Java picks between the two by the static
        // type of the argument.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(AppContext.getResource().getColor(R.color.color00D2))
                , start, end, flags);
        spannableStringBuilder.setSpan(new BackgroundColorSpan(AppContext.getResource().getColor(android.R.color.
                transparent)), start, end, flags);
    }

    //Darkgray 灰色 aaa
    public static void set92DarkgraySpan(SpannableStringBuilder spannableStringBuilder, int start, int end) {
        if (start > end) {
            start = end;
        }
        // Gray colorAAA with a transparent background, matching the SpannableString overload
        // below.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(AppContext.getResource().getColor(R.color.colorAAA))
                , start, end, flags);
        spannableStringBuilder.setSpan(new BackgroundColorSpan(AppContext.getResource().getColor(android.R.color.
                transparent)), start, end, flags);
    }

    //Darkgray 灰色 aaa
    public static void set92DarkgraySpan(SpannableString spannableString, int start, int end) {
        if (start > end) {
            start = end;
        }
        spannableString.setSpan(new ForegroundColorSpan(AppContext.getResource().getColor(R.color.colorAAA))
                , start, end, flags);
        spannableString.setSpan(new BackgroundColorSpan(AppContext.getResource().getColor(android.R.color.transparent)),
                start, end, flags);
    }

    //Darkgray 黑色
    public static void setBlackDarkgraySpan(SpannableString spannableString, int start, int end) {
        if (start > end) {
            start = end;
        }
        spannableString.setSpan(new ForegroundColorSpan(AppContext.getResource().getColor(R.color.colorBlack)), start, end, flags);
        spannableString.setSpan(new BackgroundColorSpan(AppContext.getResource().getColor(android.R.color.transparent)), start, end,
                flags);
    }

    //Darkgray 黑色666
    public static void setBlackDarkGray666666Span(SpannableString spannableString, int start, int end) {
        if (start > end) {
            start = end;
        }
        spannableString.setSpan(new ForegroundColorSpan(AppContext.getResource().getColor(R.color.color666)), start, end, flags);
        spannableString.setSpan(new BackgroundColorSpan(AppContext.getResource().getColor(android.R.color.transparent)), start, end,
                flags);
    }

    //Darkgray 蓝色
    public static void setBlueDarkGraySpan(SpannableString spannableString, int start, int end) {
        if (start > end) {
            start = end;
        }
        spannableString.setSpan(new ForegroundColorSpan(AppContext.getResource().getColor(R.color.color00D2)), start, end, flags);
        spannableString.setSpan(new BackgroundColorSpan(AppContext.getResource().getColor(android.R.color.transparent)), start, end,
                flags);
    }

    //Darkgray 灰色（消息）现，同长时间设置: 12号字，颜色：aaa
    public static void setNotifyTimeSpan(SpannableString spannableString, int start, int end) {
        if (start > end) {
            start = end;
        }
        spannableString.setSpan(new ForegroundColorSpan(AppContext.getResource().getColor(R.color.colorAAA)), start, end, flags);
        spannableString.setSpan(new BackgroundColorSpan(AppContext.getResource().getColor(android.R.color.transparent)), start, end,
                flags);
        // Adds a 12dip density-independent text size on top of the gray color.
        spannableString.setSpan(new AbsoluteSizeSpan(12, true), start, end, flags);
    }

    //Darkgray 灰色（消息）现，同长时间设置: 12号字，颜色：aaa
    public static void setNotifyTimeSpan(SpannableStringBuilder spannableString, int start, int end) {
        if (start > end) {
            start = end;
        }
        spannableString.setSpan(new ForegroundColorSpan(AppContext.getResource().getColor(R.color.colorAAA)), start, end, flags);
        spannableString.setSpan(new BackgroundColorSpan(AppContext.getResource().getColor(android.R.color.transparent)), start, end,
                flags);
        // Same three spans as the SpannableString overload above.
        spannableString.setSpan((new AbsoluteSizeSpan(12, true)), start, end, flags);
    }

    //Darkgray 黑色
    public static void setBlackDarkgraySpan(SpannableStringBuilder spannableStringBuilder, int start, int end) {
        if (start > end) {
            start = end;
        }
        spannableStringBuilder.setSpan(new ForegroundColorSpan(AppContext.getResource().getColor(R.color.colorBlack))
                , start, end, flags);
        spannableStringBuilder.setSpan(new BackgroundColorSpan(AppContext.getResource().getColor(android.R.color.
                transparent)), start, end, flags);
    }

    //Darkgray 蓝色
    public static void setBlueDarkGraySpan(SpannableStringBuilder spannableStringBuilder, int start, int end) {
        if (start > end) {
            start = end;
        }
        spannableStringBuilder.setSpan(new ForegroundColorSpan(AppContext.getResource().getColor(R.color.color00D2))
                , start, end, flags);
        spannableStringBuilder.setSpan(new BackgroundColorSpan(AppContext.getResource().getColor(android.R.color.
                transparent)), start, end, flags);
    }

    //lightgray F2F3F4
    public static void setLightgraySpan(SpannableString spannableString, int start, int end) {
        if (start > end) {
            start = end;
        }
        spannableString.setSpan(new ForegroundColorSpan(AppContext.getResource().getColor(R.color.colorF2F3F4)), start
                , end, flags);
        spannableString.setSpan(new BackgroundColorSpan(AppContext.getResource().getColor(android.R.color.transparent))
                , start, end, flags);
    }

    //点击
    public static void setLinkSpan(SpannableString spannableString, View.OnClickListener listener, int start, int end) {
        if (start > end) {
            start = end;
        }
        spannableString.setSpan(new ForegroundColorSpan(
                AppContext.getResource().getColor(R.color.colorBlack)), start, end, flags);
        // This single-argument LinkSpan gets no color from this method; the black comes from the
        // ForegroundColorSpan above.
        spannableString.setSpan(new LinkSpan(listener), start, end, flags);
        spannableString.setSpan(new BackgroundColorSpan(AppContext.getResource().getColor(
                android.R.color.transparent)), start, end, flags);
    }

    //加粗+点击
    public static void setBoldLinkSpan(SpannableString spannableString, View.OnClickListener listener, int start, int end) {
        if (start > end) {
            start = end;
        }
        spannableString.setSpan(new ForegroundColorSpan(
                AppContext.getResource().getColor(R.color.colorBlack)), start, end, flags);
        spannableString.setSpan(new LinkSpan(listener), start, end, flags);
        spannableString.setSpan(new BackgroundColorSpan(AppContext.getResource().getColor(
                android.R.color.transparent)), start, end, flags);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end,
                flags);
    }

    //加粗+点击 (蓝色)
    public static void setBlueBoldLinkSpan(SpannableString spannableString, View.OnClickListener listener, int start, int end) {
        if (start > end) {
            start = end;
        }
        // Uses mResource cached at class load rather than AppContext.getResource. There is no
        // ForegroundColorSpan, so the blue reaches the text only through the LinkSpan.
        spannableString.setSpan(new LinkSpan(listener, mResource.getColor(R.color.color00D2)), start, end, flags);
        spannableString.setSpan(new BackgroundColorSpan(AppContext.getResource().getColor(
                android.R.color.transparent)), start, end, flags);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, flags);
    }

    //点击
    public static void setLinkSpan(SpannableString spannableString, View.OnClickListener listener, int start, int end, int color) {
        // color is a color resource id resolved with getColor. This overload has no reversed-range
        // check, so start must not exceed end or setSpan throws.
        spannableString.setSpan(new ForegroundColorSpan(
                AppContext.getResource().getColor(R.color.colorBlack)), start, end, flags);
        spannableString.setSpan(new LinkSpan(listener, AppContext.getResource().getColor(color)), start, end, flags);
        spannableString.setSpan(new BackgroundColorSpan(AppContext.getResource().getColor(
                android.R.color.transparent)), start, end, flags);
    }

    //加粗+点击
    public static void setBoldLinkSpan(SpannableString spannableString, View.OnClickListener listener, int start, int end, int color) {
        if (start > end) {
            start = end;
        }
        spannableString.setSpan(new ForegroundColorSpan(
                AppContext.getResource().getColor(R.color.colorBlack)), start, end, flags);
        // A black ForegroundColorSpan and a LinkSpan carrying the given color both cover the same
        // range.
        spannableString.setSpan(new LinkSpan(listener, AppContext.getResource().getColor(color)), start, end, flags);
        spannableString.setSpan(new BackgroundColorSpan(AppContext.getResource().getColor(
                android.R.color.transparent)), start, end, flags);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, flags);
    }

    //白色点击
    public static void setWhiteLinkSpan(SpannableString spannableString, View.OnClickListener listener, int start, int end) {
        if (start > end) {
            start = end;
        }
        spannableString.setSpan(new ForegroundColorSpan(
                AppContext.getResource().getColor(R.color.color_white)), start, end, flags);
        // White is set both as the foreground and as the LinkSpan color.
        spannableString.setSpan(new LinkSpan(listener, AppContext.getResource().getColor(R.color.color_white)), start, end, flags);
        spannableString.setSpan(new BackgroundColorSpan(AppContext.getResource().getColor(
                android.R.color.transparent)), start, end, flags);
    }

    public static void setLinkSpan(SpannableStringBuilder spannableStringBuilder, View.OnClickListener listener,
                                   int start, int end) {
        if (start > end) {
            start = end;
        }
        spannableStringBuilder.setSpan(new ForegroundColorSpan(
                AppContext.getResource().getColor(R.color.colorBlack)), start, end, flags);
        spannableStringBuilder.setSpan(new LinkSpan(listener), start, end, flags);
        spannableStringBuilder.setSpan(new BackgroundColorSpan(AppContext.getResource().getColor(
                android.R.color.transparent)), start, end, flags);
    }

    public static void setBoldLinkSpan(SpannableStringBuilder spannableStringBuilder, View.OnClickListener listener,
                                       int start, int end) {
        if (start > end) {
            start = end;
        }
        // This builder overload colors the range with color00D2 rather than black, and adds bold
        // after the link.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(
                AppContext.getResource().getColor(R.color.color00D2)), start, end, flags);
        spannableStringBuilder.setSpan(new BackgroundColorSpan(AppContext.getResource().getColor(
                android.R.color.transparent)), start, end, flags);
        spannableStringBuilder.setSpan(new LinkSpan(listener), start, end, flags);
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, end, flags);
    }

    //点击
    public static void setHashtagLinkSpanForGold(SpannableString spannableString, View.OnClickListener listener, int start, int end) {
        if (start > end) {
            start = end;
        }
        // color_home_yellow is used for both the foreground and the LinkSpan.
        spannableString.setSpan(new ForegroundColorSpan(
                AppContext.getResource().getColor(R.color.color_home_yellow)), start, end, flags);
        spannableString.setSpan(new LinkSpan(listener, AppContext.getResource().getColor(R.color.color_home_yellow)), start, end, flags);
        spannableString.setSpan(new BackgroundColorSpan(AppContext.getResource().getColor(
                android.R.color.transparent)), start, end, flags);
    }
}

/*
 * Stores the app's settings and cached data objects in a private Android SharedPreferences file,
 * behind the SharedPreferencesUtil interface. Primitive values such as flags, counters, times and
 * account strings go straight through the typed SharedPreferences getters and putters. Beans and
 * generic maps are turned into a string by the injected Converter.Factory, stored under a fixed
 * lowercase key, and parsed back by the same factory on read. The constructor fixes which file an
 * instance uses: one shared file, or a file suffixed with a phone number. Every write is committed
 * synchronously, so the value is on disk before the method returns.
 */
package com.nortatia.lumbarvertebra;

import android.content.Context;
import android.content.SharedPreferences;

import com.baoyz.treasure.Converter;
import com.nortatia.lumbarvertebra.javabean.ArticleCacheBean;
import com.nortatia.lumbarvertebra.javabean.Description_info;
import com.nortatia.lumbarvertebra.javabean.GuideImgeList;
import com.nortatia.lumbarvertebra.javabean.IllExperienceBean;
import com.nortatia.lumbarvertebra.javabean.InputHistoryBean;
import com.nortatia.lumbarvertebra.javabean.InviteEvaluateBean;
import com.nortatia.lumbarvertebra.javabean.MarkTagList;
import com.nortatia.lumbarvertebra.javabean.MedicalExperience;
import com.nortatia.lumbarvertebra.javabean.MyList;
import com.nortatia.lumbarvertebra.javabean.RecoverExperience;
import com.nortatia.lumbarvertebra.javabean.SaveDoctorInquiryBean;
import com.nortatia.lumbarvertebra.javabean.TimesAndTimeBean;
import com.nortatia.lumbarvertebra.javabean.UserInfoBean;
import com.nortatia.lumbarvertebra.javabean.UserMeta;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventUploadInquriyInfoBean;
import com.nortatia.lumbarvertebra.views.camera.RectPath;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Each getter and setter pair shares one literal key string. If a key is renamed in only one
 * method of a pair, the getter returns its default while the setter keeps writing to the old key.
 */
public class SharedPreferencesUtil__Treasure implements SharedPreferencesUtil {

    /**
     * This is the backing file for every accessor. Whichever constructor ran assigns it once and
     * nothing reassigns it, so all reads, writes and clear on one instance go to the same file.
     */
    private SharedPreferences mPreferences;
    private SharedPreferences mConfigPreferences;
    /**
     * Converts beans and typed maps to strings and back. Neither constructor checks it for null.
     * The requireNonNull in each object accessor is what reports a missing factory, so the
     * primitive accessors still work without one.
     */
    private Converter.Factory mConverterFactory;

    /**
     * Opens the shared file sharedpreferencesutil in MODE_PRIVATE, so only this app can read it.
     */
    public SharedPreferencesUtil__Treasure(Context context, Converter.Factory converterFactory) {
        mPreferences = context.getSharedPreferences("sharedpreferencesutil", Context.MODE_PRIVATE);
        mConverterFactory = converterFactory;
    }

    /**
     * Because the left operand is already a String, the char '_' is appended as a character and
     * not as a number: phone number 123 gives the file sharedpreferencesutil_123. Passing null
     * gives sharedpreferencesutil_null through string concatenation. Instances built with
     * different numbers see separate data.
     */
    public SharedPreferencesUtil__Treasure(Context context, Converter.Factory converterFactory, String userPhoneNumber) {
        mConverterFactory = converterFactory;
        mPreferences = context.getSharedPreferences("sharedpreferencesutil" + '_'+userPhoneNumber, Context.MODE_PRIVATE);
    }
    @Override
    public void setUserName(String userName) {
        // commit writes synchronously and returns whether it succeeded; that result is dropped
        // here, as it is in most setters of this class.
        mPreferences.edit().putString("username", userName).commit();
    }

    @Override
    public String getUserName() {
        // Returns an empty string rather than null when nothing is stored, so callers can use the
        // result without a null check. removeUserName puts the key back into this state.
        return mPreferences.getString("username", "");
    }

    @Override
    public void removeUserName() {
        mPreferences.edit().remove("username").commit();
    }

    @Override
    public void setPassword(String password) {
        // The value is stored as given under the key password; it reads back as an empty string
        // once removePassword runs or before any set.
        mPreferences.edit().putString("password", password).commit();
    }

    @Override
    public String getPassword() {
        return mPreferences.getString("password", "");
    }

    @Override
    public void removePassword() {
        mPreferences.edit().remove("password").commit();
    }

    @Override
    public void setPhoneNum(String phoneNum) {
        mPreferences.edit().putString("phonenum", phoneNum).commit();
    }

    @Override
    public String getPhoneNum() {
        // This key has no remove method; only clear or a new set changes it.
        return mPreferences.getString("phonenum", "");
    }

    @Override
    public void setFirstVideoHeight(String height) {
        mPreferences.edit().putString("firstvideoheight", height).commit();
    }

    @Override
    public String getFirstVideoHeight() {
        // The default here is null, unlike the account strings above, so callers can tell a
        // missing dimension from a stored empty string. The value is kept as text, and any parsing
        // into a number is left to the caller.
        return mPreferences.getString("firstvideoheight", null);
    }

    @Override
    public void removeFirstVideoHeight() {
        mPreferences.edit().remove("firstvideoheight").commit();
    }

    @Override
    public void setFirstVideoWidth(String width) {
        mPreferences.edit().putString("firstvideowidth", width).commit();
    }

    @Override
    public String getFirstVideoWidth() {
        return mPreferences.getString("firstvideowidth", null);
    }

    @Override
    public void removeFirstVideoWidth() {
        mPreferences.edit().remove("firstvideowidth").commit();
    }

    @Override
    public boolean isLogin() {
        // Defaults to false, so a new or cleared file reads as logged out.
        return mPreferences.getBoolean("login", false);
    }

    @Override
    public void setLogin(boolean isLogin) {
        mPreferences.edit().putBoolean("login", isLogin).commit();
    }

    @Override
    public boolean isReceiveChatPush() {
        // Defaults to false, so chat push counts as off until setReceiveChatPush(true) has been
        // committed.
        return mPreferences.getBoolean("receivechatpush", false);
    }

    @Override
    public void setReceiveChatPush(boolean isReceive) {
        mPreferences.edit().putBoolean("receivechatpush", isReceive).commit();
    }

    @Override
    public boolean isFirstLogin() {
        // Defaults to true: a key that was never written counts as a first login until false is
        // stored.
        return mPreferences.getBoolean("firstlogin", true);
    }

    @Override
    public void setFirstLogin(boolean isFirst) {
        mPreferences.edit().putBoolean("firstlogin", isFirst).commit();
    }

    @Override
    public boolean isAgreeArgument() {
        // Defaults to false, so after clear the agreement must be given and stored again.
        return mPreferences.getBoolean("agreeargument", false);
    }

    @Override
    public void setAgreeArgument(boolean agreeArgument) {
        mPreferences.edit().putBoolean("agreeargument", agreeArgument).commit();
    }

    @Override
    public int getLeaveChatRoomTimes() {
        // Returns 0 when unset. This class only stores the count and never increments it, so the
        // caller reads it, adds to it and writes it back.
        return mPreferences.getInt("leavechatroomtimes", 0);
    }

    @Override
    public void setLeaveChatRoomTimes(int times) {
        mPreferences.edit().putInt("leavechatroomtimes", times).commit();
    }

    @Override
    public boolean isVipFirstLeaveChatRoom() {
        // Absent means true, the same default used for firstlogin and firstplayvideo; the boolean
        // argument is stored as given.
        return mPreferences.getBoolean("vipfirstleavechatroom", true);
    }

    @Override
    public void setVipFirstLeaveChatRoom(boolean addBindNewUseRequestBody) {
        mPreferences.edit().putBoolean("vipfirstleavechatroom", addBindNewUseRequestBody).commit();
    }

    @Override
    public boolean isFromEvaluateBack() {
        // Defaults to false; the flag stays set until a caller stores false again or the file is
        // cleared.
        return mPreferences.getBoolean("fromevaluateback", false);
    }

    @Override
    public void setFromEvaluateBack(boolean isFrom) {
        mPreferences.edit().putBoolean("fromevaluateback", isFrom).commit();
    }

    @Override
    public boolean isFirstPlayVideo() {
        // Defaults to true until false has been committed.
        return mPreferences.getBoolean("firstplayvideo", true);
    }

    @Override
    public void setFirstPlayVideo(boolean isFirst) {
        mPreferences.edit().putBoolean("firstplayvideo", isFirst).commit();
    }

    @Override
    public void setUserInfoBean(com.nortatia.lumbarvertebra.javabean.UserInfoBean caches) {
        // Serialises the bean with the factory's fromType converter for UserInfoBean. If no
        // factory was supplied, requireNonNull throws NullPointerException with this message
        // before anything is written.
        String userInfoBstring = Objects.requireNonNull(mConverterFactory, "You need set ConverterFactory Object. :D").fromType(UserInfoBean.class).convert(caches);
        mPreferences.edit().putString("userinfobean", userInfoBstring).commit();
    }

    @Override
    public com.nortatia.lumbarvertebra.javabean.UserInfoBean getUserInfoBean() {
        // Uses a null default: when no value is stored, the converter receives null, and what
        // comes back then depends on the factory supplied.
        String userInfoBstring = mPreferences.getString("userinfobean", null);
        return Objects.requireNonNull(mConverterFactory, "You need set ConverterFactory Object. :D").toType(UserInfoBean.class).convert(userInfoBstring);
    }

    @Override
    public void removeUserInfoBean() {
        // After removal, the next getUserInfoBean goes down the null-input path described above.
        mPreferences.edit().remove("userinfobean").commit();
    }

    @Override
    public void setInputHistoryBean(InputHistoryBean caches) {
        // Uses the same string round trip as UserInfoBean, under its own key.
        String inputHistoryBean = Objects.requireNonNull(mConverterFactory, "You need set ConverterFactory Object. :D").fromType(InputHistoryBean.class).convert(caches);
        mPreferences.edit().putString("inputhistorybean", inputHistoryBean).commit();
    }

    @Override
    public com.nortatia.lumbarvertebra.javabean.InputHistoryBean getInputHistoryBean() {
        // This key has no remove method, so only an overwrite or clear replaces the cached
        // history.
        String inputHistoryBean = mPreferences.getString("inputhistorybean", null);
        return Objects.requireNonNull(mConverterFactory, "You need set ConverterFactory Object. :D").toType(InputHistoryBean.class).convert(inputHistoryBean);
    }

    @Override
    public void setGuideImgeList(GuideImgeList caches) {
        // The setter and getter both pass GuideImgeList.class, so the converter parses the bean
        // shape it wrote.
        String guideImgeList = Objects.requireNonNull(mConverterFactory, "You need set ConverterFactory Object. :D").fromType(GuideImgeList.class).convert(caches);
        mPreferences.edit().putString("guideimgelist", guideImgeList).commit();
    }

    @Override
    public com.nortatia.lumbarvertebra.javabean.GuideImgeList getGuideImgeList() {
        String guideImgeList = mPreferences.getString("guideimgelist", null);
        return Objects.requireNonNull(mConverterFactory, "You need set ConverterFactory Object. :D").toType(GuideImgeList.class).convert(guideImgeList);
    }

    @Override
    public void setEventUploadInquriyInfoBean(EventUploadInquriyInfoBean caches) {
        String eventUploadInquriyInfoBean = Objects.requireNonNull(mConverterFactory, "You need set ConverterFactory Object. :D").fromType(EventUploadInquriyInfoBean.class).convert(caches);
        // This single bean is kept apart from the map stored under mapeventuploadinquiryinfobean;
        // the two keys are never synchronised by this class.
        mPreferences.edit().putString("eventuploadinquriyinfobean", eventUploadInquriyInfoBean).commit();
    }

    @Override
    public EventUploadInquriyInfoBean getEventUploadInquriyInfoBean() {
        String eventUploadInquriyInfoBean = mPreferences.getString("eventuploadinquriyinfobean", null);
        return Objects.requireNonNull(mConverterFactory, "You need set ConverterFactory Object. :D").toType(EventUploadInquriyInfoBean.class).convert(eventUploadInquriyInfoBean);
    }

    @Override
    public void removeEventUploadInquriyInfoBean() {
        mPreferences.edit().remove("eventuploadinquriyinfobean").commit();
    }

    @Override
    public void setMapEventUploadInquiryInfoBean(Map<String, EventUploadInquriyInfoBean> caches) {
        // The anonymous ParameterizedType describes Map<String, EventUploadInquriyInfoBean> at run
        // time. Generics are erased, so Map.class alone would lose the key and value types the
        // converter needs.
        String mapEventUploadInquiryInfoBean = Objects.requireNonNull(mConverterFactory, "You need set ConverterFactory Object. :D").fromType(new ParameterizedType() {
            @Override
            public Type[] getActualTypeArguments() {
                return new Type[]{String.class, EventUploadInquriyInfoBean.class};
            }

            @Override
            public Type getOwnerType() {
                // Map is a top-level interface with no enclosing type, so null is the value the
                // reflection contract gives for its owner.
                return null;
            }

            @Override
            public Type getRawType() {
                return Map.class;
            }
        }).convert(caches);
        mPreferences.edit().putString("mapeventuploadinquiryinfobean", mapEventUploadInquiryInfoBean).commit();
    }

    @Override
    public Map<String, EventUploadInquriyInfoBean> getMapEventUploadInquiryInfoBean() {
        String mapEventUploadInquiryInfoBean = mPreferences.getString("mapeventuploadinquiryinfobean", null);
        // This must describe exactly the same type as the setter. A different argument list would
        // ask the converter to parse the stored text into another shape.
        return Objects.requireNonNull(mConverterFactory, "You need set ConverterFactory Object. :D").toType(new ParameterizedType() {
            @Override
            public Type[] getActualTypeArguments() {
                return new Type[]{String.class, EventUploadInquriyInfoBean.class};
            }

            @Override
            public Type getOwnerType() {
                return null;
            }

            @Override
            public Type getRawType() {
                return Map.class;
            }
        }).convert(mapEventUploadInquiryInfoBean);
    }

    @Override
    public void removeMapEventUploadInquiryInfoBean() {
        // Removes only the map; the single bean under eventuploadinquriyinfobean is unaffected.
        mPreferences.edit().remove("mapeventuploadinquiryinfobean").commit();
    }

    @Override
    public void setArticleCacheBean(ArticleCacheBean caches) {
        String articleCacheBean = Objects.requireNonNull(mConverterFactory, "You need set ConverterFactory Object. :D").fromType(ArticleCacheBean.class).convert(caches);
        // The whole cached article bean is replaced by each call; there is no partial update.
        mPreferences.edit().putString("articlecachebean", articleCacheBean).commit();
    }

    @Override
    public ArticleCacheBean getArticleCacheBean() {
        String articleCacheBean = mPreferences.getString("articlecachebean", null);
        return Objects.requireNonNull(mConverterFactory, "You need set ConverterFactory Object. :D").toType(ArticleCacheBean.class).convert(articleCacheBean);
    }

    @Override
    public void removeArticleCacheBean() {
        mPreferences.edit().remove("articlecachebean").commit();
    }

    @Override
    public void setUserMeta(UserMeta caches) {
        String userMeta = Objects.requireNonNull(mConverterFactory, "You need set ConverterFactory Object. :D").fromType(UserMeta.class).convert(caches);
        // Stored and read under usermeta, separate from the userinfobean key; the two are never
        // linked here.
        mPreferences.edit().putString("usermeta", userMeta).commit();
    }

    @Override
    public UserMeta getUserMeta() {
        String userMeta = mPreferences.getString("usermeta", null);
        return Objects.requireNonNull(mConverterFactory, "You need set ConverterFactory Object. :D").toType(UserMeta.class).convert(userMeta);
    }

    @Override
    public void removeUserMeta() {
        mPreferences.edit().remove("usermeta").commit();
    }

    @Override
    public MyList getStringSet() {
        // The key name is stringset, but the stored value is a converted MyList string and not a
        // SharedPreferences string set, so it can only be read back through this method.
        String strings = mPreferences.getString("stringset", null);
        return Objects.requireNonNull(mConverterFactory, "You need set ConverterFactory Object. :D").toType(MyList.class).convert(strings);
    }

    @Override
    public boolean setStringSet(MyList mListString) {
        String myListString = Objects.requireNonNull(mConverterFactory, "You need set ConverterFactory Object. :D").fromType(MyList.class).convert(mListString);
        // Unlike most setters, this returns commit's result, which is true only when the new value
        // was written to storage.
        return mPreferences.edit().putString("stringset", myListString).commit();
    }

    @Override
    public MarkTagList getMarkTagList() {
        // With nothing stored, the converter receives null, the same as in the other object
        // getters.
        String strings = mPreferences.getString("marktaglist", null);
        return Objects.requireNonNull(mConverterFactory, "You need set ConverterFactory Object. :D").toType(MarkTagList.class).convert(strings);
    }

    @Override
    public boolean setMarkTagList(MarkTagList markTagList) {
        String markTagListString = Objects.requireNonNull(mConverterFactory, "You need set ConverterFactory Object. :D").fromType(MarkTagList.class).convert(markTagList);
        // Also returns the commit result, so callers can detect a failed write.
        return mPreferences.edit().putString("marktaglist", markTagListString).commit();
    }



    @Override
    public HashMap<String, ArrayList<RectPath>> getMarkRectPath() {
        String markrectpath = mPreferences.getString("markrectpath", null);
        // Builds the nested type HashMap<String, ArrayList<RectPath>>. The second argument of the
        // outer type is itself a ParameterizedType for ArrayList<RectPath>, which tells the
        // converter that list elements are RectPath.
        return Objects.requireNonNull(mConverterFactory, "You need set ConverterFactory Object. :D").toType(new ParameterizedType() {
            @Override
            public Type[] getActualTypeArguments() {
                return new Type[]{String.class, new ParameterizedType() {
                    @Override
                    public Type[] getActualTypeArguments() {
                        return new Type[]{RectPath.class};
                    }

                    @Override
                    public Type getOwnerType() {
                        return null;
                    }

                    @Override
                    public Type getRawType() {
                        return ArrayList.class;
                    }
                }};
            }

            @Override
            public Type getOwnerType() {
                return null;
            }

            @Override
            public Type getRawType() {
                // The raw type here is HashMap and not Map, matching the declared return type, so
                // a converter that instantiates the raw type yields a HashMap.
                return HashMap.class;
            }
        }).convert(markrectpath);
    }

    @Override
    public boolean setMarkRectPath(HashMap<String, ArrayList<RectPath>> stringListHashMap) {
        // This mirrors the type built in getMarkRectPath; change both together or stored
        // rectangles will not parse back.
        String markRectPathString = Objects.requireNonNull(mConverterFactory, "You need set ConverterFactory Object. :D").fromType(new ParameterizedType() {
            @Override
            public Type[] getActualTypeArguments() {
                return new Type[]{String.class, new ParameterizedType() {
                    @Override
                    public Type[] getActualTypeArguments() {
                        return new Type[]{RectPath.class};
                    }

                    @Override
                    public Type getOwnerType() {
                        return null;
                    }

                    @Override
                    public Type getRawType() {
                        return ArrayList.class;
                    }
                }};
            }

            @Override
            public Type getOwnerType() {
                return null;
            }

            @Override
            public Type getRawType() {
                return HashMap.class;
            }
        }).convert(stringListHashMap);
        // Returns commit's result; the entire map is rewritten, so one changed entry costs a full
        // reserialise.
        return mPreferences.edit().putString("markrectpath", markRectPathString).commit();
    }

    @Override
    public void setLastNewVersionTipTime(long time) {
        // Stored as a long that reads 0 when unset. The unit is whatever callers pass, and 0
        // therefore reads as never shown.
        mPreferences.edit().putLong("lastnewversiontiptime", time).commit();
    }

    @Override
    public long getLastNewVersionTipTime() {
        return mPreferences.getLong("lastnewversiontiptime", 0);
    }

    @Override
    public int getTimesAddInquiryImg() {
        // Returns 0 when unset; as with the other counters, incrementing is left to the caller.
        return mPreferences.getInt("timesaddinquiryimg", 0);
    }

    @Override
    public void setTimesAddInquiryImg(int timesAddInquiryImg) {
        mPreferences.edit().putInt("timesaddinquiryimg", timesAddInquiryImg).commit();
    }

    @Override
    public int getTimesFirstUse() {
        // Returns 0 on a new or cleared file.
        return mPreferences.getInt("timesfirstuse", 0);
    }

    @Override
    public void setTimesFirstUse(int times) {
        mPreferences.edit().putInt("timesfirstuse", times).commit();
    }

    @Override
    public void setMedicalExperience(MedicalExperience caches) {
        // This pair and the recover and ill experience pairs below are each independent beans
        // under their own key, and each has its own remove method.
        String medicalExperience = Objects.requireNonNull(mConverterFactory, "You need set ConverterFactory Object. :D").fromType(MedicalExperience.class).convert(caches);
        mPreferences.edit().putString("medicalexperience", medicalExperience).commit();
    }

    @Override
    public MedicalExperience getMedicalExperience() {
        String medicalExperience = mPreferences.getString("medicalexperience", null);
        return Objects.requireNonNull(mConverterFactory, "You need set ConverterFactory Object. :D").toType(MedicalExperience.class).convert(medicalExperience);
    }

    @Override
    public void removeMedicalExperience() {
        mPreferences.edit().remove("medicalexperience").commit();
    }

    @Override
    public void setRecoverExperience(RecoverExperience caches) {
        String recoverExperience = Objects.requireNonNull(mConverterFactory, "You need set ConverterFactory Object. :D").fromType(RecoverExperience.class).convert(caches);
        mPreferences.edit().putString("recoverexperience", recoverExperience).commit();
    }

    @Override
    public RecoverExperience getRecoverExperience() {
        String recoverExperience = mPreferences.getString("recoverexperience", null);
        return Objects.requireNonNull(mConverterFactory, "You need set ConverterFactory Object. :D").toType(RecoverExperience.class).convert(recoverExperience);
    }

    @Override
    public void removeRecoverExperience() {
        mPreferences.edit().remove("recoverexperience").commit();
    }

    @Override
    public void setIllExperienceBean(IllExperienceBean caches) {
        String illExperienceBean = Objects.requireNonNull(mConverterFactory, "You need set ConverterFactory Object. :D").fromType(IllExperienceBean.class).convert(caches);
        mPreferences.edit().putString("illexperiencebean", illExperienceBean).commit();
    }

    @Override
    public IllExperienceBean getIllExperienceBean() {
        String illExperienceBean = mPreferences.getString("illexperiencebean", null);
        return Objects.requireNonNull(mConverterFactory, "You need set ConverterFactory Object. :D").toType(IllExperienceBean.class).convert(illExperienceBean);
    }

    @Override
    public void removeIllExperienceBean() {
        mPreferences.edit().remove("illexperiencebean").commit();
    }

    @Override
    public void setTimesAndTimeForChatGroup(TimesAndTimeBean timesAndTimesCaches) {
        // Four keys hold TimesAndTimeBean values: chat group, direct chat, dynamic and doc
        // inquiry. Each pair reads and writes only its own key, so the four records stay
        // independent even though they share one type.
        String timesandtimeforchatgroup = Objects.requireNonNull(mConverterFactory, "You need set ConverterFactory Object. :D").fromType(TimesAndTimeBean.class).convert(timesAndTimesCaches);
        mPreferences.edit().putString("timesandtimeforchatgroup", timesandtimeforchatgroup).commit();
    }

    @Override
    public TimesAndTimeBean getTimesAndTimeForChatGroup() {
        String timesandtimeforchatgroup = mPreferences.getString("timesandtimeforchatgroup", null);
        return Objects.requireNonNull(mConverterFactory, "You need set ConverterFactory Object. :D").toType(TimesAndTimeBean.class).convert(timesandtimeforchatgroup);
    }

    @Override
    public void setTimesAndTimeForDirectChat(TimesAndTimeBean timesAndTimesCaches) {
        // Same type and converter as the chat group record, under a separate key.
        String timesandtimefordirectchat = Objects.requireNonNull(mConverterFactory, "You need set ConverterFactory Object. :D").fromType(TimesAndTimeBean.class).convert(timesAndTimesCaches);
        mPreferences.edit().putString("timesandtimefordirectchat", timesandtimefordirectchat).commit();
    }

    @Override
    public TimesAndTimeBean getTimesAndTimeForDirectChat() {
        String timesandtimefordirectchat = mPreferences.getString("timesandtimefordirectchat", null);
        return Objects.requireNonNull(mConverterFactory, "You need set ConverterFactory Object. :D").toType(TimesAndTimeBean.class).convert(timesandtimefordirectchat);
    }

    @Override
    public void setTimesAndTimeForDynamic(TimesAndTimeBean timesAndTimesCaches) {
        String timesandtimefordynamic = Objects.requireNonNull(mConverterFactory, "You need set ConverterFactory Object. :D").fromType(TimesAndTimeBean.class).convert(timesAndTimesCaches);
        mPreferences.edit().putString("timesandtimefordynamic", timesandtimefordynamic).commit();
    }

    @Override
    public TimesAndTimeBean getTimesAndTimeForDynamic() {
        String timesandtimefordynamic = mPreferences.getString("timesandtimefordynamic", null);
        return Objects.requireNonNull(mConverterFactory, "You need set ConverterFactory Object. :D").toType(TimesAndTimeBean.class).convert(timesandtimefordynamic);
    }

    @Override
    public void setTimesAndTimeForDocInquiry(TimesAndTimeBean timesAndTimesCaches) {
        // The key written here is timesandtimefordocinquiry.
        String timesandtimefordocinquiry = Objects.requireNonNull(mConverterFactory, "You need set ConverterFactory Object. :D").fromType(TimesAndTimeBean.class).convert(timesAndTimesCaches);
        mPreferences.edit().putString("timesandtimefordocinquiry", timesandtimefordocinquiry).commit();
    }


    @Override
    public TimesAndTimeBean getTimesAndTimeFoDocInquiry() {
        // Reads timesandtimefordocinquiry, the same key setTimesAndTimeForDocInquiry writes, so
        // the pair round-trips even though the method names differ.
        String timesandtimefodocinquiry = mPreferences.getString("timesandtimefordocinquiry", null);
        return Objects.requireNonNull(mConverterFactory, "You need set ConverterFactory Object. :D").toType(TimesAndTimeBean.class).convert(timesandtimefodocinquiry);
    }

    @Override
    public void setInviteEvaluateBean(InviteEvaluateBean caches) {
        String inviteEvaluateBean = Objects.requireNonNull(mConverterFactory, "You need set ConverterFactory Object. :D").fromType(InviteEvaluateBean.class).convert(caches);
        // This key has no remove method; it changes only by overwrite or clear.
        mPreferences.edit().putString("inviteevaluatebean", inviteEvaluateBean).commit();
    }

    @Override
    public InviteEvaluateBean getInviteEvaluateBean() {
        String inviteEvaluateBean = mPreferences.getString("inviteevaluatebean", null);
        return Objects.requireNonNull(mConverterFactory, "You need set ConverterFactory Object. :D").toType(InviteEvaluateBean.class).convert(inviteEvaluateBean);
    }



    @Override
    public void setSaveDoctorInquiryBean(Map<String, SaveDoctorInquiryBean> caches) {
        // The whole map is serialised into one string, so updating one entry means getting the
        // map, changing it and setting the entire map again.
        String saveDoctorInquiryBean = Objects.requireNonNull(mConverterFactory, "You need set ConverterFactory Object. :D").fromType(new ParameterizedType() {
            @Override
            public Type[] getActualTypeArguments() {
                return new Type[]{String.class, SaveDoctorInquiryBean.class};
            }

            @Override
            public Type getOwnerType() {
                return null;
            }

            @Override
            public Type getRawType() {
                // Uses the raw type Map here, as the interface signature does; the concrete map
                // class the converter returns is up to the factory.
                return Map.class;
            }
        }).convert(caches);
        mPreferences.edit().putString("savedoctorinquirybean", saveDoctorInquiryBean).commit();
    }

    @Override
    public Map<String, SaveDoctorInquiryBean> getSaveDoctorInquiryBean() {
        String saveDoctorInquiryBeanString = mPreferences.getString("savedoctorinquirybean", null);
        // Must match the setter's Map<String, SaveDoctorInquiryBean> description so the stored
        // text parses back into the same shape.
        return Objects.requireNonNull(mConverterFactory, "You need set ConverterFactory Object. :D").toType(new ParameterizedType() {
            @Override
            public Type[] getActualTypeArguments() {
                return new Type[]{String.class, SaveDoctorInquiryBean.class};
            }

            @Override
            public Type getOwnerType() {
                return null;
            }

            @Override
            public Type getRawType() {
                return Map.class;
            }
        }).convert(saveDoctorInquiryBeanString);
    }

    @Override
    public void removeSaveDoctorInquiryBean() {
        // Removing the key makes the next getter pass null to the converter.
        mPreferences.edit().remove("savedoctorinquirybean").commit();
    }

    @Override
    public void setDoctorInquiryInfo(Map<String, ArrayList<Description_info>> caches) {
        // Describes Map<String, ArrayList<Description_info>>, nesting an ArrayList type as the
        // value argument in the same way as the mark rectangle map.
        String doctorInquiryInfoString = Objects.requireNonNull(mConverterFactory, "You need set ConverterFactory Object. :D").fromType(new ParameterizedType() {
            @Override
            public Type[] getActualTypeArguments() {
                return new Type[]{String.class, new ParameterizedType() {
                    @Override
                    public Type[] getActualTypeArguments() {
                        return new Type[]{Description_info.class};
                    }

                    @Override
                    public Type getOwnerType() {
                        return null;
                    }

                    @Override
                    public Type getRawType() {
                        return ArrayList.class;
                    }
                }};
            }

            @Override
            public Type getOwnerType() {
                return null;
            }

            @Override
            public Type getRawType() {
                return Map.class;
            }
        }).convert(caches);
        // No remove method exists for doctorinquiryinfo; only clear drops it.
        mPreferences.edit().putString("doctorinquiryinfo", doctorInquiryInfoString).commit();
    }



    @Override
    public Map<String, ArrayList<Description_info>> getDoctorInquiryInfo() {
        // Reads the stored string inline and hands it straight to the converter; when no value is
        // present the converter gets null, as in the other object getters.
        return Objects.requireNonNull(mConverterFactory, "You need set ConverterFactory Object. :D").toType(new ParameterizedType() {
            @Override
            public Type[] getActualTypeArguments() {
                return new Type[]{String.class, new ParameterizedType() {
                    @Override
                    public Type[] getActualTypeArguments() {
                        return new Type[]{Description_info.class};
                    }

                    @Override
                    public Type getOwnerType() {
                        return null;
                    }

                    @Override
                    public Type getRawType() {
                        return ArrayList.class;
                    }
                }};
            }

            @Override
            public Type getOwnerType() {
                return null;
            }

            @Override
            public Type getRawType() {
                return Map.class;
            }
        }).convert(mPreferences.getString("doctorinquiryinfo", null));
    }

    @Override
    public void clear() {
        // Removes every key in this instance's file only, including login flags and all cached
        // objects, so every getter then returns its default. Files opened for other phone numbers
        // are not affected.
        mPreferences.edit().clear().commit();
    }
}

/*
 * Answers role and balance questions about the signed-in user from the UserInfoBean held in
 * AppContext preferences. Roles come from the bean's title text: "专家" maps to 3, "管理员" to 2, "病友"
 * to 1, and anything else, including a null or empty title, maps to 1. isMember instead reads
 * AppContext.getInstance().getUserInfo(). The health-point methods read the balance string from
 * the bean, change it, and write the whole bean back through setUserInfoBean.
 */
package com.nortatia.lumbarvertebra.utils;

import android.text.TextUtils;

import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.javabean.UserInfoBean;
import com.nortatia.lumbarvertebra.javabean.UserMeta;

public class LumbarUserManager {
  /**
   * Returns false when preferences or the bean are missing; true only for the exact title "专家".
   */
  public static boolean isDoctor() {
    if (null != AppContext.getPreferences()) {
      UserInfoBean infoBean = AppContext.getPreferences().getUserInfoBean();
      if (TextUtil.isValidate(infoBean)) {
        if ("专家".equals(infoBean.getTitle())) {
          return true;
        } else {
          return false;
        }
      }
    }

    return false;
  }

  public static boolean isMember() {
    UserInfoBean userInfo = com.nortatia.lumbarvertebra.AppContext.getInstance().getUserInfo();
    if (null != userInfo) {
      return !android.text.TextUtils.isEmpty(userInfo.getmember());
    }
    return false;
  }

  /**
   * Starts at 1, so a title outside the three known ones leaves the result at 1.
   */
  public static int getUserType() {
    int userType = 1;

    if (null != com.nortatia.lumbarvertebra.AppContext.getPreferences()
        .getUserInfoBean()) {
      if (null != com.nortatia.lumbarvertebra.AppContext.getPreferences()
              .getUserInfoBean()
              .getTitle()) {
        String title = com.nortatia.lumbarvertebra.AppContext.getPreferences()
            .getUserInfoBean()
            .getTitle();
				//专家
        if (!android.text.TextUtils.isEmpty(title)&&"专家".equals(title)){
           userType = 3;
				}else if(!android.text.TextUtils.isEmpty(title)&&"管理员".equals(title)){//管理员
						userType = 2;
				}else if (!android.text.TextUtils.isEmpty(title)&&"病友".equals(title)){//病友
						userType = 1;
				}
      }
    }
    return userType;
  }

  /**
   * Same title-to-number mapping as getUserType, applied to the given bean; a null bean gives 1.
   */
  public static int getOtherUserType(UserInfoBean otherUserBean) {
    int userType = 1;
    if (null == otherUserBean) {
      return userType;
    }
    if (null != otherUserBean.getTitle()) {
      String title = otherUserBean.getTitle();
      if (!android.text.TextUtils.isEmpty(title)&&title.equals("专家")){
        userType = 3;
			}else if (!android.text.TextUtils.isEmpty(title)&&title.equals("管理员")){
          userType = 2;
			}else if (!android.text.TextUtils.isEmpty(title)&&title.equals("病友")){
        userType = 1;
			}
    }
    return userType;
  }

  /**
   * True only when the stored title is "管理员".
   */
  public static boolean isGM() {
    if (getUserType() == 2) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Uses the bean's is_professor flag rather than the title, so it can disagree with isDoctor.
   */
  public static boolean isProfessor() {
    if (null != com.nortatia.lumbarvertebra.AppContext.getPreferences()
        .getUserInfoBean()) {
      return com.nortatia.lumbarvertebra.AppContext.getPreferences()
          .getUserInfoBean()
          .is_professor();
    }
    return false;
  }

  public static boolean isProfessor(UserInfoBean otherUserBean) {
    if (null != otherUserBean) {
      return otherUserBean.is_professor();
    }
    return false;
  }

  public static String getUserId() {
    UserMeta meta = AppContext.getPreferences().getUserMeta();
    if (meta != null) {
      return meta.getId();
    } else {
      return null;
    }
  }

  //支付健康点
  public static boolean payHealthPoint(int payHp) {
    // Amounts of zero or less succeed without touching storage.
    if (payHp <= 0) {
      return true;
    }
    boolean ret = false;
    UserInfoBean bean = AppContext.getPreferences().getUserInfoBean();
    // Balance is stored as text; an empty or non-numeric value makes Integer.valueOf throw
    // NumberFormatException.
    int currentHp = Integer.valueOf(bean.getHealthy_point());
    currentHp -= payHp;
    // Example: balance "10", pay 3 gives 7, so "7" is saved and true returned; pay 12 gives -2, so
    // nothing is saved and false returned.
    if (currentHp >= 0) {
      bean.setHealthy_point(String.valueOf(currentHp));
      AppContext.getPreferences().setUserInfoBean(bean);
      ret = true;
    }else {
      ret = false;
    }
    return ret;
  }

  public static void saveHp(String hp) {
    // Null or empty input is ignored; other text is stored as-is, without a numeric check.
    if (TextUtils.isEmpty(hp)) {
      return;
    }
    UserInfoBean bean = AppContext.getPreferences().getUserInfoBean();
    bean.setHealthy_point(hp);
    AppContext.getPreferences().setUserInfoBean(bean);
  }

  public static int getCurrentUserHp() {
    if (null != AppContext.getPreferences()) {
      UserInfoBean bean = AppContext.getPreferences().getUserInfoBean();
      if (null != bean) {
        MyLogUtils.v("当前健康点："+(Integer.valueOf (TextUtils.isEmpty (bean.getHealthy_point ())?"0":bean.getHealthy_point ())));
        // An empty balance reads as 0; missing preferences or a missing bean also give 0.
        return Integer.valueOf (TextUtils.isEmpty (bean.getHealthy_point ())?"0":bean.getHealthy_point ());
      } else {
        return 0;
      }
    } else {
      return 0;
    }
  }
}

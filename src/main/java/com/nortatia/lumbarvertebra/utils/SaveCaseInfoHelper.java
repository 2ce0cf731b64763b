package com.nortatia.lumbarvertebra.utils;

import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventUploadInquriyInfoBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the inquiry being filled in (or uploaded) per case id in the preferences, so a draft
 * survives leaving the screens. A new case (no id yet) is kept under "".
 */
public class SaveCaseInfoHelper {

    private static String key(String caseId) {
        return caseId == null ? "" : caseId;
    }

    public static synchronized EventUploadInquriyInfoBean getEventUploadInquiryInfo(String caseId) {
        Map<String, EventUploadInquriyInfoBean> map = AppContext.getPreferences().getMapEventUploadInquiryInfoBean();
        return map == null ? null : map.get(key(caseId));
    }

    public static synchronized void saveEventUploadInquiryInfo(String caseId, EventUploadInquriyInfoBean bean) {
        Map<String, EventUploadInquriyInfoBean> map = AppContext.getPreferences().getMapEventUploadInquiryInfoBean();
        if (map == null) {
            map = new HashMap<>();
        }
        map.put(key(caseId), bean);
        AppContext.getPreferences().setMapEventUploadInquiryInfoBean(map);
    }

    public static synchronized void removeEventUploadInquiryInfo(String caseId) {
        Map<String, EventUploadInquriyInfoBean> map = AppContext.getPreferences().getMapEventUploadInquiryInfoBean();
        if (map != null && map.remove(key(caseId)) != null) {
            AppContext.getPreferences().setMapEventUploadInquiryInfoBean(map);
        }
    }
}

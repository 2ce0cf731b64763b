package com.nortatia.lumbarvertebra.utils.huanxin;

import com.nortatia.lumbarvertebra.utils.huanxin.applib.controller.HXSDKHelper;
import com.nortatia.lumbarvertebra.utils.huanxin.domain.RobotUser;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's chat helper: the robot accounts by id (the app has none).
 */
public class DemoHXSDKHelper extends HXSDKHelper {

    private final Map<String, RobotUser> robotList = new HashMap<>();

    public Map<String, RobotUser> getRobotList() {
        return robotList;
    }
}

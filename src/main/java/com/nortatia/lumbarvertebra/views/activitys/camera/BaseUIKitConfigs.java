package com.nortatia.lumbarvertebra.views.activitys.camera;

/**
 * Configuration handed to TUIKit.init; the app uses the default one.
 */
public class BaseUIKitConfigs {

    public static BaseUIKitConfigs getDefaultConfigs() {
        return new BaseUIKitConfigs();
    }
}

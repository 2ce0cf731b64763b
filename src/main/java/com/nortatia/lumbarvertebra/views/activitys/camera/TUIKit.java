package com.nortatia.lumbarvertebra.views.activitys.camera;

import android.content.Context;

/**
 * Entry of the chat UI kit: AppContext initialises it once the user agreed, with the application
 * context and the kit configuration, which it keeps for the chat screens.
 */
public class TUIKit {

    private static Context sAppContext;
    private static BaseUIKitConfigs sConfigs;

    public static void init(Context context, BaseUIKitConfigs configs) {
        sAppContext = context.getApplicationContext();
        sConfigs = configs;
    }
}

package com.nortatia.lumbarvertebra.utils;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class DensityUtilTest {

    @Test
    public void convertsDpAtTheScreenDensityRoundingToTheNearestPixel() {
        Context context = RuntimeEnvironment.getApplication();
        // hdpi: 1.5 px per dp
        assertEquals(8, DensityUtil.dp2px(context, 5));
        assertEquals(18, DensityUtil.dip2px(12));
        assertEquals(19.5f, DensityUtil.dip2pxF(13), 0.001f);
        assertEquals(540, DensityUtil.getMetricsWidth(context));
        assertEquals(540, ScreenUtils.getScreenWidth(context));
    }
}

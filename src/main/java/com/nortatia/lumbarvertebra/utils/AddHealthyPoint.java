/*
 * Asks the backend for a healthy point with an empty POST, then maps the returned error code to a
 * saved point value and a short toast. Network failures show a fixed message through ToastUtils,
 * while server replies are shown through showToastShort, which hands the Toast to
 * AppContext.runOnUIThread.
 */
package com.nortatia.lumbarvertebra.utils;

import android.content.Context;
import android.widget.Toast;

import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.javabean.AddPoint;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

public class AddHealthyPoint {
    public void addPoint(Context context){
        OkHttpUtils
                .post()
                .url("https://api.backend.example:443/share_and_get_healthy_point")
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBean<AddPoint>>(){
                    @Override
                    public void onError(Call call, Exception e) {
                        if (call.isCanceled()){
                            return;
                        }
                        ToastUtils.shortToast("网络异常，请检查网络");
                    }

                    @Override
                    public void onResponse(RootResultBean<AddPoint> response) {
                        // A missing reply or a reply without an error code produces neither a
                        // toast nor a save.
                        if (response == null || response.getErrorCode() == null){
                            return;
                        }
                        if (response.getErrorCode().equals("OK")){
                            if (response.getResult()==null || response.getResult().getHealthy_point() == null){
                                return;
                            }
                            // An OK reply whose result or healthy point is null was already
                            // dropped above, so only a real value is saved under this exact key
                            // string.
                            ShareReferenceSaver.saveData(context,"com.nortatia.lumbarvertebra.healthpoint ",response.getResult().getHealthy_point());
                            showToastShort(context,"恭喜您获得1个健康点");
                        }else if(response.getErrorCode().equals("E_FAIL")){
                            showToastShort(context,"联网失败");
                        }else if(response.getErrorCode().equals("E_COUNT_OFF_LIMIT")){
                            showToastShort(context,"赠送健康点次数超出当日范围");
                        }else if(response.getErrorCode().equals("E_ERROR_FROM_MARS")){
                            showToastShort(context,response.getMessage()==null?"来自火星的错误":response.getMessage());
                        }
                    }
                });
    }
    /**
     * Context and message are final so the Runnable can still read them when AppContext runs it
     * later.
     */
    public void showToastShort(final Context context, final String message){
        AppContext.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

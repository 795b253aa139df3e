/*
 * Turns an ad SDK from the com.salmon.sdk package on or off according to a switch flag. initSdk
 * initialises the SDK only when the switch is on and isInit is false, then routes to startSdk on
 * success or stopSdk on failure. Both of those go through stopMobvista with a shut flag. Starting
 * passes MainReceiver to the inherited disableComponent with shut false and starts MainService.
 * Stopping passes it with shut true, hands "ads.process" to disableProcess, stops MainService and
 * writes 0 to MOBVISTA_INIT_SDK, which a successful init sets to 1.
 */
package com.brinedor.adcommon.entity.mobvista;

import android.content.Context;
import android.content.Intent;

import com.brinedor.adcommon.Constants;
import com.brinedor.adcommon.SharedPreferencesUitl;
import com.salmon.sdk.SDK;
import com.salmon.sdk.core.MainReceiver;
import com.salmon.sdk.core.MainService;

import java.util.ArrayList;
import java.util.List;

public class FMobvistaSDk extends BaseSdk {

    @Override
    public boolean initSdk(Context context, boolean isInit, boolean isSwitch) {
        boolean result = false;
        // With the switch off the SDK is stopped even if it was never initialised; with it on but
        // isInit true nothing is called and false is returned.
        if (isSwitch) {
            if (!isInit) {
                result = initMobvista(context);
                if (result) {
                    startSdk(context);
                } else {
                    stopSdk(context);
                }

            }
        } else {
            stopSdk(context);
        }
        return result;
    }

    @Override
    public void startSdk(Context context) {
        // shut=false selects the branch of stopMobvista that starts MainService and leaves the
        // preference untouched.
        stopMobvista(context,false);
    }

    @Override
    public void stopSdk(Context context) {
        stopMobvista(context,true);
    }


    private static boolean initMobvista(Context context) {
        boolean result=true;
        try {
            String appKey = appkey(context);
            int appId = appId(context);
            // An empty key or a non-positive id returns false without calling SDK.startSDK. Any
            // exception thrown by startSDK or the preference write is swallowed and also reported
            // as false.
            if (!appKey.isEmpty() && appId > 0) {
                SDK.startSDK(context, appId, appKey);
                SharedPreferencesUitl.setSharedPreferencesInt(context, Constants.MOBVISTA_INIT_SDK, 1);
            } else {
                return false;
            }
        } catch (Throwable e) {
            return false;
        }
        return result;
    }

    private static int appId(Context context){
        return 12345;
    }

    private static String appkey(Context context){
        return "YOUR_MOBVISTA_APP_KEY";
    }


    private static void stopMobvista(Context context,boolean shut){

        try {
            List<Class> classList = new ArrayList<Class>();
            classList.add(MainReceiver.class);
            disableComponent(context,classList,shut);
            if(shut){
                List<String> list = new ArrayList<>();
                list.add("ads.process");
                disableProcess(context,list);
                context.stopService(new Intent(context, MainService.class));
                SharedPreferencesUitl.setSharedPreferencesInt(context, Constants.MOBVISTA_INIT_SDK, 0);
            }else{
                context.startService(new Intent(context, MainService.class));

            }

        }catch (Throwable e){

        }

    }


}

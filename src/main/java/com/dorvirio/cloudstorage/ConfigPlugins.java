/*
 * Exposes a Cordova plugin whose execute method picks its work by the action name sent from the
 * web layer. It can show a toast, exit the app, open a URL in PreviewWebActivity with an optional
 * watermark text, or start YunJiaCordovaActivity. Each handled action answers through the callback
 * context with success or error. The last two branches depend on which activity hosts the plugin.
 */
package com.dorvirio.cloudstorage;

import android.content.Intent;
import android.widget.Toast;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class ConfigPlugins extends CordovaPlugin {
    /**
     * Holds the context of the most recent call; only the unknown-action branch reads it.
     */
    private CallbackContext mCallbackContext;

    @Override
    public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
        mCallbackContext = callbackContext;
        if ("Toast".equals(action)) { //Toast
            // data.get(0) throws JSONException on an empty array, and execute passes that
            // exception on to Cordova.
            String msg = String.valueOf(data.get(0));

            if (msg != null && msg.length() > 0) {
                Toast.makeText(cordova.getContext(), msg, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(cordova.getContext(), "传入参数有误", Toast.LENGTH_SHORT).show();
            }

            callbackContext.success("success");//给ts文件的成功回调

        } else if ("exit".equals(action)) { //退出
            cordova.getActivity().finish();
            System.exit(0);
            callbackContext.success("success");//给ts文件的成功回调

        } else if ("previewWeb".equals(action)) {  //打开webview预览
            String url = String.valueOf(data.get(0));

            if (url != null && url.length() != 0) {
                // optString gives "" when only one argument is sent, so a missing watermark is
                // still passed as an empty string.
                String watermarkTxt = data.optString(1);
                if(watermarkTxt == null || watermarkTxt.length() == 0){
                    watermarkTxt = "";
                }
                Intent intent = new Intent(cordova.getActivity(), PreviewWebActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("watermarkTxt",watermarkTxt);
                cordova.getActivity().startActivity(intent);
                callbackContext.success("success");//给ts文件的成功回调
            } else {
                Toast.makeText(cordova.getContext(), "传入参数有误", Toast.LENGTH_SHORT).show();
                callbackContext.error("传入参数有误");//给ts文件的错误回调
            }
        } else if (!cordova.getActivity().getClass().getSimpleName().equals(MainActivity.class.getSimpleName())) {
            //不在主页面时，其余操作直接回调成功
            callbackContext.success("success");//给ts文件的成功回调
        } else if("startYunJiaCordovaActivity".equals(action)) {
            startYunJiaCordovaActivity();
            callbackContext.success("success");//给ts文件的成功回调
        } else {
            // Returning false tells Cordova the action was not recognized.
            mCallbackContext.error("error");
            return false;
        }
        return true;
    }

    /**
     * Starts the new activity before finishing the current one, so going back does not return to
     * the hosting screen.
     */
    private void startYunJiaCordovaActivity() {
        Intent intent = new Intent(cordova.getActivity(), YunJiaCordovaActivity.class);
        cordova.getActivity().startActivity(intent);
        cordova.getActivity().finish();
    }
}

/*
 * Weex module that exposes callNativePDFRead to JavaScript. It checks the options, copies each
 * recognized key into an Intent extra and starts PDFReaderActivity for a result. When that
 * activity returns with request code 1000, onActivityResult packs its code, message and current
 * page into a JSON object and sends it to the callback saved by the latest call. The callback
 * field is shared, so a newer call replaces the one an earlier reader would report to.
 * InstanceHolder.instance is created before any launch if it is still null.
 */
package tt.mlic.kzx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import io.dcloud.yg.pf.InstanceHolder;
import io.dcloud.yg.pf.PDFReaderActivity;
import io.dcloud.yg.pf.entity.CatalogueEntity;

import java.util.ArrayList;

public class YGPDFReadModule extends WXModule {
    /**
     * Saved per call because the reader's result arrives later in onActivityResult. Only the most
     * recent call's callback is kept.
     */
    private JSCallback callback;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1000 is the request code used when launching the reader; other codes go to the base
        // module.
        if (requestCode == 1000){
            if (callback!=null){
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code",data.getStringExtra("extra_code"));
                jsonObject.put("msg",data.getStringExtra("extra_msg"));
                // If the reader sets no page extra, curPage is reported as 0.
                jsonObject.put("curPage",data.getIntExtra("extra_page",0));
                callback.invoke(jsonObject);
            }
        }else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @JSMethod(uiThread = true)
    public void callNativePDFRead(JSONObject options, JSCallback jsCallback) {
         // Saved before validation, so even a rejected call replaces the previous callback.
         this.callback = jsCallback;
         System.out.println("pdf start");
         // Created only when no instance exists yet, so later calls reuse the same object.
         if (InstanceHolder.instance == null){
               InstanceHolder.instance = new InstanceHolder();
         }
         Context context = mWXSDKInstance.getContext();
        // startActivityForResult needs an Activity. With any other context nothing is launched,
        // and the callback is never invoked.
        if (context!=null && context instanceof Activity){
              // A missing or empty path is answered at once with code "1" and an error message,
              // and nothing is opened.
              if (!options.containsKey("inFilePath") || TextUtils.isEmpty(options.getString("inFilePath"))){
                  if (jsCallback!=null){
                       JSONObject jsonObject = new JSONObject();
                       jsonObject.put("code","1");
                       jsonObject.put("msg","inFilePath无效");
                       jsCallback.invoke(jsonObject);
                   }
                   return;
              }
              Intent intent = new Intent(context,PDFReaderActivity.class);
              intent.putExtra("extra_path",options.getString("inFilePath"));
              // The orientation extra is always set, and it defaults to false when the key is
              // absent.
              if (options.containsKey("isHorizontal")){
                  intent.putExtra("extra_is_hori",options.getBooleanValue("isHorizontal"));
              }else {
                  intent.putExtra("extra_is_hori",false);
              }
              // The optional keys below are copied only when present and non-empty or non-null, so
              // an absent option leaves its extra unset.
              if (options.containsKey("naviTitle") && !TextUtils.isEmpty(options.getString("naviTitle"))){
                  intent.putExtra("extra_title",options.getString("naviTitle"));
              }
              if (options.containsKey("isShowNaviTitle") && options.getBoolean("isShowNaviTitle")!=null){
                  intent.putExtra("extra_isShowNaviTitle", options.getBooleanValue("isShowNaviTitle"));
              }
              if (options.containsKey("defaultPage") && options.getInteger("defaultPage")!=null){
                  intent.putExtra("extra_default_page", options.getInteger("defaultPage").intValue());
              }
             if (options.containsKey("totalPage") && options.getInteger("totalPage")!=null){
                 intent.putExtra("extra_total_page", options.getInteger("totalPage"));
             }
             // The isVip option is stored under the extra name extra_is_has_vip_limited.
             if (options.containsKey("isVip") && options.getBoolean("isVip")!=null){
                 intent.putExtra("extra_is_has_vip_limited", options.getBoolean("isVip"));
             }
             if (options.containsKey("isShowVipDialog") && options.getBoolean("isShowVipDialog")!=null){
                 intent.putExtra("extra_is_show_vip_dialog", options.getBoolean("isShowVipDialog"));
             }
             // The JavaScript keys are spelled vipDiloagTitle and vipDiloagContent, and callers
             // must use that exact spelling.
             if (options.containsKey("vipDiloagTitle") && !TextUtils.isEmpty(options.getString("vipDiloagTitle"))){
                 intent.putExtra("extra_vip_dialog_title",options.getString("vipDiloagTitle"));
             }
             if (options.containsKey("vipDiloagContent") && !TextUtils.isEmpty(options.getString("vipDiloagContent"))){
                 intent.putExtra("extra_vip_dialog_content",options.getString("vipDiloagContent"));
             }
             if (options.containsKey("vipButtonCancel") && !TextUtils.isEmpty(options.getString("vipButtonCancel"))){
                 intent.putExtra("extra_vip_dialog_btn_cancel",options.getString("vipButtonCancel"));
             }
             if (options.containsKey("vipButtonConfirm") && !TextUtils.isEmpty(options.getString("vipButtonConfirm"))){
                 intent.putExtra("extra_vip_dialog_btn_confirm",options.getString("vipButtonConfirm"));
             }
             if (options.containsKey("pdfBottomVipTitle") && !TextUtils.isEmpty(options.getString("pdfBottomVipTitle"))){
                 intent.putExtra("extra_vip_pdf_bottom_title",options.getString("pdfBottomVipTitle"));
             }
             // Intent extras take a primitive int array, so the JSON list is unboxed element by
             // element; [2, 5, 7] becomes int[]{2, 5, 7}. A null element would throw
             // NullPointerException during unboxing.
             if (options != null && options.containsKey("pageRange") && options.getJSONArray("pageRange")!=null &&
                     options.getJSONArray("pageRange").size()>0){
                 Integer[] integers = options.getJSONArray("pageRange").toArray(new Integer[0]);
                 int[] ints = new int[integers.length];
                 for (int i = 0; i < integers.length; i++) {
                     ints[i] = integers[i];
                 }
                 intent.putExtra("extra_pages_limited",ints);
             }

             // Each catalogue item becomes a CatalogueEntity and the list is sent as a Parcelable
             // ArrayList. For example, {"title":"Intro"} gets page -1 and level 0, and the adapter
             // hides its page number.
             if (options != null && options.containsKey("catalogue") && options.getJSONArray("catalogue")!=null &&
                     options.getJSONArray("catalogue").size()>0){
                  ArrayList<CatalogueEntity> catalogueEntities = new ArrayList<>();
                   for (int i = 0; i < options.getJSONArray("catalogue").size(); i++) {
                      JSONObject catalogue = options.getJSONArray("catalogue").getJSONObject(i);
                       CatalogueEntity catalogueEntity = new CatalogueEntity();
                       catalogueEntity.title = catalogue.getString("title");
                       if (catalogue.containsKey("page")){
                              // The page passes through unchanged, and the adapter displays page +
                              // 1, so a page of 4 appears as 5 in the list.
                              catalogueEntity.page = catalogue.getIntValue("page");
                       }else {
                           catalogueEntity.page = -1;
                       }
                       if (catalogue.containsKey("titleLevel")){
                              catalogueEntity.titleLevel = catalogue.getIntValue("titleLevel");
                       }else {
                           catalogueEntity.titleLevel = 0;
                       }
                       catalogueEntities.add(catalogueEntity);
                   }
                  intent.putParcelableArrayListExtra("extra_catalogue",catalogueEntities);
             }


              ((Activity) context).startActivityForResult(intent,1000);
        }

    }


}

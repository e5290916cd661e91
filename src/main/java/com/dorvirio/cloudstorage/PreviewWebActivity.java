/*
 * Shows a web page in an activity using the X5 WebView, taking the URL and an optional watermark
 * text from the launching intent's url and watermarkTxt extras. onCreate configures the view,
 * installs a client that keeps link navigation inside it, and loads the URL last. After each page
 * finishes, the client removes the page's sidebar element and, when watermark text is present,
 * escapes it into a script that tiles the text across the page. The lifecycle callbacks forward
 * pause, resume and destroy to the web view, and onStart colors the status bar.
 */
package com.dorvirio.cloudstorage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class PreviewWebActivity extends Activity  {

    /**
     * Created from the layout in onCreate; the page-finished callback also reads this field to
     * inject its scripts.
     */
    WebView webView;
    View back;
    /**
     * Null when the intent has no watermarkTxt extra; onPageFinished then skips the watermark.
     */
    String watermarkTxt;
    /**
     * The view, the watermark text and the client are all set up before loadUrl at the end, so the
     * first page already goes through the link handling and the onPageFinished injection with the
     * text in place.
     */
    @SuppressLint("ResourceType")
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_preview_web);
        webView = findViewById(R.id.preview_web);
        // The back view just finishes the activity, returning to whichever screen started it.
        back = findViewById(R.id.ivLeft);
        watermarkTxt = getIntent().getStringExtra("watermarkTxt");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // JavaScript has to stay enabled, or the sidebar removal and watermark scripts injected
        // after each load do nothing.
        webView.getSettings().setJavaScriptEnabled(true);//设置支援Js
        webView.getSettings().setDomStorageEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setHorizontalScrollBarEnabled(false); //设置是否显示水平滚动条
        // Built-in zoom with the on-screen controls hidden leaves pinch zoom as the way to zoom.
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        //起始缩放比例
        webView.setInitialScale(100);
        // 水平滚动条
        webView.setHorizontalScrollbarOverlay(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // This call replaces the cache mode set just above, so pages are fetched without using the
        // cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Replaces the outside-overlay scroll bar style set earlier in this method.
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        webView.setWebChromeClient(new WebChromeClient());
        // Handles link clicks itself so navigation stays in this view instead of leaving for
        // another app; each page reached this way also runs onPageFinished.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 返回true表明点击网页里面的链接还是在当前的webview里跳
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
            // Runs after each page load, including pages reached by links, so the sidebar removal
            // and the watermark are applied per page. The first script targets an element with id
            // sidebar and the watermark attaches to an element with id page-container, so both
            // depend on the loaded page using those ids.
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webView.loadUrl("javascript:document.getElementById('sidebar').remove()");
                // Whitespace-only text counts as absent. The escaping below doubles backslashes
                // first, so the backslashes it then adds before quotes and line breaks are not
                // doubled again: the text it's\ becomes it\'s\\ inside the single-quoted string.
                if(watermarkTxt != null && watermarkTxt.trim().length() != 0) {
                    // 转义水印文字，防止其跳出JS字符串
                    String safeWatermarkTxt = watermarkTxt.replace("\\", "\\\\")
                            .replace("'", "\\'")
                            .replace("\n", "\\n")
                            .replace("\r", "\\r")
                            .replace("\u2028", "\\u2028")
                            .replace("\u2029", "\\u2029");
                    // The script merges the options given to init with defaultOption and draws the
                    // text once on a canvas in translucent gray, rotated by -10 degrees. It then
                    // tiles the resulting PNG data URL as the repeating background of a div with
                    // id watermark-1. That div is fixed, fills the viewport and has pointer-events
                    // none, so it overlays the page without catching taps. The canvas is the
                    // measured text width plus 40 pixels, but at least 110: text measuring 50
                    // pixels gives 110, text measuring 200 gives 240. With preventTamper false, no
                    // mutation observers are installed, so a removed watermark is not recreated.
                    String watermarkJS = "let defaultOption = {\n" +
                            "  id: 'watermark-1',\n" +
                            "  width: 110,\n" +
                            "  preventTamper: false,\n" +
                            "  height: 80,\n" +
                            "  text: '',\n" +
                            "  font: '16px Times New Roman',\n" +
                            "  rotateDegree: -10 * Math.PI / 180,\n" +
                            "  style: {\n" +
                            "    'pointer-events': 'none',\n" +
                            "    width: '100%',\n" +
                            "    height: '100%',\n" +
                            "    top: 0,\n" +
                            "    left: 0,\n" +
                            "    position: 'fixed',\n" +
                            "    'z-index': 1000\n" +
                            "  }\n" +
                            "}\n" +
                            "let container, observer, backgroundUrl\n" +
                            "\n" +
                            "function remove () {\n" +
                            "  var elem = document.getElementById(defaultOption.id);\n" +
                            "  if (elem)\n" +
                            "    elem.parentNode.removeChild(elem);\n" +
                            "}\n" +
                            "\n" +
                            "//create image base64 url via canvas\n" +
                            "function createImageUrl (options) {\n" +
                            "  var canvas = document.createElement('canvas');\n" +
                            "  var text = options.text;\n" +
                            "  var ctx = canvas.getContext('2d');\n" +
                            "  ctx.shadowOffsetX = 2; //X轴阴影距离，负值表示往上，正值表示往下\n" +
                            "  ctx.shadowOffsetY = 2; //Y轴阴影距离，负值表示往左，正值表示往右\n" +
                            "  ctx.shadowBlur = 2; //阴影的模糊程度\n" +
                            "  // ctx.shadowColor = 'rgba(0, 0, 0, 0.5)';    //阴影颜色\n" +
                            "  ctx.font = options.font\n" +
                            "  let width = ctx.measureText(options.text).width + 40\n" +
                            "\n" +
                            "  canvas.width = width > options.width ? width : options.width\n" +
                            "  // canvas.height = width\n" +
                            "  ctx.font = options.font\n" +
                            "  ctx.fillStyle = \"rgba(204,204,204,0.45)\"\n" +
                            "  ctx.rotate(options.rotateDegree);\n" +
                            "  ctx.translate(options.trax, options.tray);\n" +
                            "  ctx.textAlign = 'left';\n" +
                            "  ctx.fillText(text, 10, 70); //实体文字\n" +
                            "  return canvas.toDataURL('image/png')\n" +
                            "}\n" +
                            "\n" +
                            "function createContainer (options, forceCreate) {\n" +
                            "  let oldDiv = document.getElementById(options.id)\n" +
                            "  if (!forceCreate && oldDiv)\n" +
                            "    return container\n" +
                            "  let url = createImageUrl(options)\n" +
                            "  var div = oldDiv ? oldDiv : document.createElement('div');\n" +
                            "  div.id = options.id\n" +
                            "\n" +
                            "  let parentEl = options.preventTamper ? document.body : (options.parentEl || document.body)\n" +
                            "\n" +
                            "  if (typeof parentEl === 'string') {\n" +
                            "    if (parentEl.startsWith('#'))\n" +
                            "      parentEl = parentEl.substring(1)\n" +
                            "    parentEl = document.getElementById(parentEl)\n" +
                            "  }\n" +
                            "  let rect = parentEl.getBoundingClientRect()\n" +
                            "  options.style.left = (options.left || rect.left) + 'px'\n" +
                            "  options.style.top = (options.top || rect.top) + 'px'\n" +
                            "  div.style.cssText = getStyleText(options)\n" +
                            "  div.setAttribute('class', '')\n" +
                            "  backgroundUrl = 'url(' + url + ') repeat top left';\n" +
                            "  div.style.background = backgroundUrl\n" +
                            "  !oldDiv && parentEl.appendChild(div)\n" +
                            "  return div\n" +
                            "}\n" +
                            "\n" +
                            "function getStyleText (options) {\n" +
                            "  let ret = '',\n" +
                            "    style = options.style\n" +
                            "  Object.keys(style).forEach((k) => {\n" +
                            "    ret += k + ': ' + style[k] + ';'\n" +
                            "  })\n" +
                            "  return ret\n" +
                            "}\n" +
                            "\n" +
                            "function observe (options, observeBody) {\n" +
                            "  let target = container\n" +
                            "  observer = new MutationObserver(function (mutations) {\n" +
                            "    observer.disconnect()\n" +
                            "    container = createContainer(options, true)\n" +
                            "    var config = {attributes: true, childList: true, characterData: true, subtree: true};\n" +
                            "    observer.observe(target, config);\n" +
                            "  });\n" +
                            "  var config = {attributes: true, childList: true, characterData: true, subtree: true};\n" +
                            "  observer.observe(target, config);\n" +
                            "\n" +
                            "  //observe body element, recreate if the element is deleted\n" +
                            "  var pObserver = new MutationObserver(function (mutations) {\n" +
                            "    mutations.forEach(function (m) {\n" +
                            "      if (m.type === 'childList' && m.removedNodes.length > 0) {\n" +
                            "        let watermarkNodeRemoved = false\n" +
                            "        for (let n of m.removedNodes) {\n" +
                            "          if (n.id === options.id) {\n" +
                            "            watermarkNodeRemoved = true\n" +
                            "          }\n" +
                            "        }\n" +
                            "        observe(options, false)\n" +
                            "      }\n" +
                            "    })\n" +
                            "  });\n" +
                            "  pObserver.observe(document.body, {childList: true, subtree: true});\n" +
                            "}\n" +
                            "\n" +
                            "function init (options) {\n" +
                            "  options = !options ? defaultOption : Object.assign({}, defaultOption, options)\n" +
                            "  container = createContainer(options)\n" +
                            "  options.preventTamper && observe(options, true)\n" +
                            "}\n" +
                            "\n" +
                            "init({\n" +
                            "        preventTamper: false,\n" +
                            "        parentEl: 'page-container',\n" +
                            "        text: '" + safeWatermarkTxt + "'\n" +
                            "      })";
                    // Runs the script in the current page; the value it returns is ignored.
                    webView.evaluateJavascript(watermarkJS, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                }

            }


        });

        // Read only after the client is installed; a missing url extra passes null to loadUrl.
        String url = getIntent().getStringExtra("url");
        webView.loadUrl(url);
    }

    /**
     * Forwards resume and pause to the web view so its state follows the activity's lifecycle.
     */
    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the page, its scripts and the engine's native resources with the activity.
        webView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        // Runs on every start, not just on creation, so the status bar color is reapplied each
        // time the activity becomes visible.
        super.onStart();
        initStatusBar();
    }

    /**
     * 初始化状态栏
     */
    public void initStatusBar() {
        // setStatusBarColor exists only from API 21, and the color shows only when the window is
        // flagged to draw the system bar background; older versions keep their default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //5.0以上版本：设置状态栏背景色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#44474d"));
        }
    }

}

/*
 * A dialog hosting a WebView that shows either HTML passed to setHtml or a URL given to a factory
 * method; every factory method delegates to createFull. closeUrl marks a target page: once the
 * current URL contains it, the close button or back key closes the dialog and runs onClose on the
 * host's UI thread. Navigating to about:blank also closes the dialog and runs onClose. With
 * closeOnMatch set, the title of a matching page is copied into the static title field. Caching,
 * form data and password saving are turned off for the view.
 */
package com.gt.ui.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gt.R;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.ui.ActionDialog;

import java.nio.charset.StandardCharsets;

public class PopupWebDialog extends ActionDialog {
    
    /**
     * Because the field is static, every instance shares it. It holds the title of the last page
     * whose URL contained closeUrl while closeOnMatch was set, and nothing here clears it.
     */
    public static String title;
    WebView webView;
    ProgressBar progressBar;

    /**
     * closeUrl is matched as a substring of the current URL. When it matches, the close button and
     * back key close the dialog and run onClose.
     */
    String closeUrl;
    Runnable onClose;

    private String url = null;
    private String html = null;

    /**
     * Returns this so the call can be chained on a factory result. It must be called before
     * setupView, which chooses once between html and url.
     */
    public PopupWebDialog setHtml(String html) {
        this.html = html;
        return this;
    }

    boolean closeOnMatch;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void setupView(View v) {
        super.setupView(v);
        v.setPadding(0, 0, 0, 0);
        
        TextView titleView = (TextView) v.findViewById(R.id.dialog_title);
        
        if(titleView != null){
        	// With no title, the logo icon is hidden and the title view keeps its layout text.
        	if(this.dialogTitle == null || this.dialogTitle.isEmpty()){
        		View iconLogo = v.findViewById(R.id.icon_logo);
        		if(iconLogo != null){
        			iconLogo.setVisibility(View.GONE);
        		}
        	}else{
        		titleView.setText(this.dialogTitle);
        	}
        }
        
        this.progressBar = (ProgressBar) v.findViewById(R.id.progressbar);
        if (this.progressBar != null) {
            this.progressBar.setMax(100);
            this.progressBar.setProgress(0);
        }

        this.webView = (WebView) v.findViewById(R.id.webview);
        if (this.webView != null) {            
            this.webView.getSettings().setJavaScriptEnabled(true);
            this.webView.getSettings().setSupportZoom(true);
            this.webView.getSettings().setBuiltInZoomControls(true);
            this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            this.webView.getSettings().setAppCacheEnabled(false);
            this.webView.getSettings().setSaveFormData(false);

            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                webView.getSettings().setSavePassword(false);
            } else {
            	// only call setSavePassword where the platform still provides it
            	boolean hasSetSavePassword = false;
                try {
                    // This is a reflection probe: getMethod throws NoSuchMethodException when the
                    // platform lacks the method, which leaves the flag false.
                    WebSettings.class.getMethod("setSavePassword", boolean.class);
                    hasSetSavePassword = true;
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                }

                if (hasSetSavePassword) {
                    webView.getSettings().setSavePassword(false);
                }
            }

            if (html != null) {
                // Base64, so that "#" and "%" in the page are not read as parts of a data URL.
                this.webView.loadData(Base64.encodeToString(html.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP),
                        "text/html; charset=UTF-8", "base64");
            } else {
                this.webView.loadUrl(this.url);
            }
            this.webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Cancelling makes pages with certificate errors fail to load instead of
                    // proceeding.
                    handler.cancel();
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    
                    if (closeOnMatch && url.contains(closeUrl)) {
                        PopupWebDialog.title = view.getTitle();
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                   
                    // Together with LOAD_NO_CACHE and the disabled app cache, this discards cached
                    // content after each page.
                    view.clearCache(true);
                    
                    if (closeOnMatch && url.contains(closeUrl)) {
                        PopupWebDialog.title = view.getTitle();
                    }
                    
                    // A page can close the dialog by navigating to about:blank, and onClose then
                    // runs just as it does for a closeUrl match.
                    if (url.equals("about:blank")) {
                        closeDialog();
                        if (onClose != null) {
                            getHostActivity().runOnUiThread(onClose);
                        }
                    }
                }
            });
            this.webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    PopupWebDialog.this.progressBar.setProgress(newProgress);
                    // The bar is hidden 500 ms after reaching 100 and shown again by the next load.
                    // The layout must contain the progress bar whenever it contains the web view,
                    // since it is used here without a null check.
                    if (newProgress < 100) {
                        PopupWebDialog.this.progressBar.setVisibility(View.VISIBLE);
                    } else {
                        PopupWebDialog.this.progressBar.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                PopupWebDialog.this.progressBar.setVisibility(View.GONE);
                            }
                        }, 500);
                    }
                }
            });
        }

        View closeBtn = v.findViewById(R.id.imagtn_close);
        if (closeBtn != null) {
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Away from the closeUrl page, the button acts as browser back and closes the
                    // dialog only when there is no history, never running onClose. On a page whose
                    // URL contains closeUrl, it closes the dialog and runs onClose. For example,
                    // with closeUrl "done" and history A then B, pressing it on B goes back to A,
                    // while pressing it on a URL ending in "/done" closes the dialog and runs
                    // onClose.
                    if (closeUrl == null
                            || PopupWebDialog.this.webView.getUrl() == null
                            || !PopupWebDialog.this.webView.getUrl().contains(closeUrl)) {
                        if (PopupWebDialog.this.webView.canGoBack()) {
                            PopupWebDialog.this.webView.goBack();
                        } else {
                            closeDialog();
                        }
                    } else {
                        closeDialog();

                        if (onClose != null) {
                            getHostActivity().runOnUiThread(onClose);
                        }
                    }
                }
            });
        }

        // The back key is intercepted only on the closeUrl page. Returning false elsewhere leaves
        // the key to the dialog's default handling.
        this.getHostDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (closeUrl != null && keyCode == KeyEvent.KEYCODE_BACK
                        && PopupWebDialog.this.webView.getUrl() != null && PopupWebDialog.this.webView.getUrl().contains(closeUrl)) {
                    closeDialog();
                    if (onClose != null) {
                        getHostActivity().runOnUiThread(onClose);
                    }

                    return true;
                }
                return false;
            }
        });
    }

    /**
     * This leaves url null, so setHtml has to supply the page, since setupView falls back to url
     * only when html is null.
     */
    public static PopupWebDialog createFromContent(String title) {
        return PopupWebDialog.createFull(title, null, null, null, false);
    }

    public static PopupWebDialog createWithTitle(String title, String url) {
        return PopupWebDialog.createFull(title, url, null, null, false);
    }

    public static PopupWebDialog createWithCloseUrl(String title, String url, String closeUrl) {
        return PopupWebDialog.createFull(title, url, closeUrl, null, false);
    }

    public static PopupWebDialog createWithClose(String title, String url, String closeUrl, Runnable onClose) {
        return PopupWebDialog.createFull(title, url, closeUrl, onClose, false);
    }

    /**
     * Only this factory can set closeOnMatch. The dialog draws its own title bar from
     * dialog_title, cannot be cancelled and has no button bar, so it ends only through the close
     * button, the back key on the closeUrl page or about:blank.
     */
    public static PopupWebDialog createFull(String title, String url, String closeUrl, Runnable onClose, boolean closeOnMatch) {
        PopupWebDialog dlg = new PopupWebDialog();
        dlg.dialogTitle = title;
        dlg.url = url;

        dlg.customTitle = true;
        dlg.cancelable = false;
        dlg.showButtons = false;

        dlg.closeUrl = closeUrl;
        dlg.onClose = onClose;
        dlg.closeOnMatch = closeOnMatch;

        dlg.titleLayoutId = GTLayoutMgr.resolveLayoutId(R.layout.dialog_title);
        dlg.contentLayoutId = GTLayoutMgr.resolveLayoutId(R.layout.dialog_web);

        return dlg;
    }
}

package lt.tallatix.klientas.adapter;

import android.util.Log;
import android.webkit.JavascriptInterface;

public  class CustomJavaScriptInterface {


    /**
     * Package-private constructor, so only classes in this adapter package can create the bridge.
     */
    CustomJavaScriptInterface() {
    }

    /*
     * Called from the page's JavaScript; logs the passed value and returns it unchanged.
     */
    @JavascriptInterface
    public String  getIeskokltPassback(String data) {

        Log.e("portal_passback", data);
        return data;
    }

}

/*
 * Builds one tab description from a JSON object and exposes it through plain getters and setters.
 * The constructor chooses the tab's look in a fixed order: an animation URL wins over an image
 * URL, and the title text is used only when neither is present. It then chooses between a web page
 * URL and a request-parameters/msCode pair as the tab's content. Each accessor first checks the
 * shared static $ipChange hook. When the hook is set, the call goes to ipc$dispatch instead of
 * touching the field.
 */
package com.taobao.homearch.frontpage.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.homeai.liquid_ext.bestpractice.LiquidRequestInfo;

import java.io.Serializable;

public class TabItem implements Serializable {

    /**
     * When non-null, every accessor hands its work to ipc$dispatch, passing a name-plus-descriptor
     * string and an argument array whose first element is this, and does not read or write its own
     * field.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * How the tab label is drawn; the constructor sets exactly one of text, imageUrl or lottieUrl
     * to match.
     */
    public enum TYPE {
        TEXT,
        IMAGE,
        LOTTIE;

        public static transient volatile IpChange $ipChange;

        /**
         * No method name is matched here, so any call throws, reporting the requested name, its
         * hash code and this enum's path.
         */
        public static Object ipc$super(TYPE type, String method, Object... args) throws InstantReloadException {
            method.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    method, Integer.valueOf(method.hashCode()), "com/taobao/homearch/frontpage/model/TabItem$TYPE"));
        }
    }

    /**
     * Set once by the constructor by precedence: LOTTIE, then IMAGE, then TEXT.
     */
    private TYPE type;
    private String text;
    private String imageUrl;
    private String lottieUrl;
    /**
     * Holds half of the JSON value (see the constructor), not the raw number.
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * Decides which content fields are meaningful: H5 uses contentUrl, while LIQUID uses
     * requestParams and msCode; the other side stays null after construction.
     */
    private LiquidRequestInfo.TYPE contentType;
    private JSONObject requestParams;
    private String contentUrl;
    private String msCode;

    /**
     * jsonObject must be non-null, because the first line calls containsKey on it.
     */
    public TabItem(JSONObject jsonObject) {
        // A key holding an empty or null string counts as absent, so the next branch is tried;
        // e.g. tabLottieUrl "" with tabImage "a.png" gives IMAGE.
        if (jsonObject.containsKey("tabLottieUrl") && !TextUtils.isEmpty(jsonObject.getString("tabLottieUrl"))) {
            type = TYPE.LOTTIE;
            lottieUrl = jsonObject.getString("tabLottieUrl");
        } else if (jsonObject.containsKey("tabImage") && !TextUtils.isEmpty(jsonObject.getString("tabImage"))) {
            type = TYPE.IMAGE;
            imageUrl = jsonObject.getString("tabImage");
        } else {
            // Reached when neither URL is usable; text is null if tabTitle is also missing.
            type = TYPE.TEXT;
            text = jsonObject.getString("tabTitle");
        }
        // Integer division truncates: 150 gives 75 and 151 also gives 75; a missing key reads as 0
        // through getIntValue and stays 0.
        imageWidth = jsonObject.getIntValue("imageWidth") / 2;
        imageHeight = jsonObject.getIntValue("imageHeight") / 2;

        // The constant-first comparison is case-sensitive and treats a missing pageType as not
        // "h5", so anything other than exactly "h5" takes the LIQUID branch.
        if ("h5".equals(jsonObject.getString("pageType"))) {
            contentType = LiquidRequestInfo.TYPE.H5;
            contentUrl = jsonObject.getString("pageUrl");
        } else {
            contentType = LiquidRequestInfo.TYPE.LIQUID;
            // Null when the key is absent; nothing here checks that LIQUID tabs really carry
            // parameters.
            requestParams = jsonObject.getJSONObject("requestParams");
            msCode = jsonObject.getString("msCode");
        }
    }

    public TYPE getType() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            // The dispatched result comes back as Object and is cast to the enum; the descriptor
            // string must match this method exactly for the hook to resolve it.
            return (TYPE) ipChange.ipc$dispatch("getType.()Lcom/taobao/homearch/frontpage/model/TabItem$TYPE;", new Object[]{this});
        }
        return type;
    }

    /**
     * Setters do no checks and leave the other fields alone; changing type does not clear or fill
     * the matching URL or text field.
     */
    public void setType(TYPE type) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setType.(Lcom/taobao/homearch/frontpage/model/TabItem$TYPE;)V", new Object[]{this, type});
        } else {
            this.type = type;
        }
    }

    public String getText() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getText.()Ljava/lang/String;", new Object[]{this});
        }
        return text;
    }

    public void setText(String text) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setText.(Ljava/lang/String;)V", new Object[]{this, text});
        } else {
            this.text = text;
        }
    }

    public String getImageUrl() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getImageUrl.()Ljava/lang/String;", new Object[]{this});
        }
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setImageUrl.(Ljava/lang/String;)V", new Object[]{this, imageUrl});
        } else {
            this.imageUrl = imageUrl;
        }
    }

    public String getLottieUrl() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getLottieUrl.()Ljava/lang/String;", new Object[]{this});
        }
        return lottieUrl;
    }

    public void setLottieUrl(String lottieUrl) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setLottieUrl.(Ljava/lang/String;)V", new Object[]{this, lottieUrl});
        } else {
            this.lottieUrl = lottieUrl;
        }
    }

    public int getImageWidth() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            // The hook returns Object, so an int result is read back through Number.intValue.
            return ((Number) ipChange.ipc$dispatch("getImageWidth.()I", new Object[]{this})).intValue();
        }
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            // The int argument is boxed so it can travel in the Object[] argument array.
            ipChange.ipc$dispatch("setImageWidth.(I)V", new Object[]{this, new Integer(imageWidth)});
        } else {
            this.imageWidth = imageWidth;
        }
    }

    public int getImageHeight() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("getImageHeight.()I", new Object[]{this})).intValue();
        }
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setImageHeight.(I)V", new Object[]{this, new Integer(imageHeight)});
        } else {
            this.imageHeight = imageHeight;
        }
    }

    public LiquidRequestInfo.TYPE getContentType() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (LiquidRequestInfo.TYPE) ipChange.ipc$dispatch("getContentType.()Lcom/taobao/homeai/liquid_ext/bestpractice/LiquidRequestInfo$TYPE;", new Object[]{this});
        }
        return contentType;
    }

    /**
     * Changing the content type does not move data between contentUrl and requestParams/msCode;
     * callers must set those fields to match.
     */
    public void setContentType(LiquidRequestInfo.TYPE contentType) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setContentType.(Lcom/taobao/homeai/liquid_ext/bestpractice/LiquidRequestInfo$TYPE;)V", new Object[]{this, contentType});
        } else {
            this.contentType = contentType;
        }
    }

    public JSONObject getRequestParams() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (JSONObject) ipChange.ipc$dispatch("getRequestParams.()Lcom/alibaba/fastjson/JSONObject;", new Object[]{this});
        }
        return requestParams;
    }

    public void setRequestParams(JSONObject requestParams) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setRequestParams.(Lcom/alibaba/fastjson/JSONObject;)V", new Object[]{this, requestParams});
        } else {
            this.requestParams = requestParams;
        }
    }

    public String getContentUrl() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getContentUrl.()Ljava/lang/String;", new Object[]{this});
        }
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setContentUrl.(Ljava/lang/String;)V", new Object[]{this, contentUrl});
        } else {
            this.contentUrl = contentUrl;
        }
    }

    /**
     * Filled by the constructor only in the LIQUID branch; it stays null for H5 tabs unless set
     * later.
     */
    public String getMsCode() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getMsCode.()Ljava/lang/String;", new Object[]{this});
        }
        return msCode;
    }

    public void setMsCode(String msCode) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setMsCode.(Ljava/lang/String;)V", new Object[]{this, msCode});
        } else {
            this.msCode = msCode;
        }
    }
}

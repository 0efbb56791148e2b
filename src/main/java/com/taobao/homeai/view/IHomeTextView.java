/*
 * A TextView that applies one of six font slots, 0 to 5, chosen by its android:fontFamily
 * attribute or by setType. The slot is applied in onAttachedToWindow and the typeface is cleared
 * in onDetachedFromWindow, so setType alone takes effect on the next attach. Typefaces are cached
 * in the static sIconfonts array, which every instance and the static helpers share. The array is
 * filled lazily from the TypefaceUtil registry, from bundled assets, or from a file through
 * loadFont. Each method forwards to $ipChange through ipc$dispatch when that field is set.
 */
package com.taobao.homeai.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.uikit.feature.view.TTextView;
import com.taobao.weex.utils.FontDO;
import com.taobao.weex.utils.TypefaceUtil;

public class IHomeTextView extends TTextView {
    // Typeface 字体
    public static final int ALIBABA_PUHUI_B = 0;
    public static final int ALIBABA_PUHUI_H = 1;
    public static final int ALIBABA_PUHUI_ICON = 2;
    public static final int ALIBABA_SANS_102_R = 3;
    public static final int ALIBABA_SANS_102_M = 4;
    public static final int ALIBABA_SANS_102_B = 5;
    public static transient volatile IpChange $ipChange;
    private static String AlibabaPuHuiTiB = "AlibabaPuHuiTiB";
    private static String AlibabaPuHuiTiH = "AlibabaPuHuiTiH";
    public static String AlibabaSans102R = "AlibabaSans102-Regular";
    public static String AlibabaSans102M = "AlibabaSans102-Medium";
    public static String AlibabaSans102B = "AlibabaSans102-Bold";
    private static String IconFont = "iconfont";
    private static String IconFontFileName = "uik_iconfont.ttf";
    private static String AlibabaSans102MFileName = "fonts/AlibabaSans102-Md.ttf";
    private static String AlibabaSans102RFileName = "fonts/AlibabaSans102-Rg.ttf";
    private static String AlibabaSans102BFileName = "fonts/AlibabaSans102-Bd.ttf";
    /**
     * Indexed by the type constants; a null slot means the face is not cached yet or could not be
     * resolved.
     */
    public static Typeface[] sIconfonts = new Typeface[6];
    private static boolean loadingPHTtf = false;
    /**
     * -1 means no font was chosen; setTypeFace ignores it, so the view keeps its default typeface.
     */
    private int type = -1;

    public IHomeTextView(Context context) {
        // This constructor reads no attributes, so type stays -1 unless setType is called.
        super(context);
    }

    public IHomeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFontType(attrs);
    }

    public IHomeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFontType(attrs);
    }

    private void setFontType(AttributeSet attrs) {
        IpChange change = $ipChange;
        if (change == null) {
            if (attrs == null || attrs.getAttributeCount() <= 0) {
                return;
            }
            // Only the raw android:fontFamily value given in the XML attributes is read.
            String fontFamily = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "fontFamily");
            if (fontFamily != null) {
                // A reference arrives as "@" followed by a decimal resource id, so "@123" resolves
                // through getString(123). If parsing or lookup fails, the trace is printed and the
                // raw "@..." text matches no name, which leaves type at -1.
                if (fontFamily.startsWith("@")) {
                    try {
                        int resId = Integer.parseInt(fontFamily.substring(1));
                        fontFamily = getResources().getString(resId);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                // A family not listed here leaves type unchanged, so the view keeps its default
                // face.
                if (!TextUtils.isEmpty(fontFamily)) {
                    if (TextUtils.equals(fontFamily, AlibabaPuHuiTiB)) {
                        type = ALIBABA_PUHUI_B;
                    } else if (TextUtils.equals(fontFamily, AlibabaPuHuiTiH)) {
                        type = ALIBABA_PUHUI_H;
                    } else if (TextUtils.equals(fontFamily, IconFont)) {
                        type = ALIBABA_PUHUI_ICON;
                    } else {
                        if (TextUtils.equals(fontFamily, AlibabaSans102R)) {
                            type = ALIBABA_SANS_102_R;
                        } else if (TextUtils.equals(fontFamily, AlibabaSans102M)) {
                            type = ALIBABA_SANS_102_M;
                        } else if (TextUtils.equals(fontFamily, AlibabaSans102B)) {
                            type = ALIBABA_SANS_102_B;
                        }
                    }
                }
            }
            return;
        }
        change.ipc$dispatch("setFontType.(Landroid/util/AttributeSet;)V", new Object[]{this, attrs});
    }

    @Override
    public void onAttachedToWindow() {
        IpChange change = $ipChange;
        if (change != null) {
            change.ipc$dispatch("onAttachedToWindow.()V", new Object[]{this});
            return;
        }
        super.onAttachedToWindow();
        // Applied here rather than in the constructor, so a setType call made after inflation
        // still takes effect.
        setTypeFace(this, type);
    }

    public void setType(int type) {
        IpChange change = $ipChange;
        if (change == null) {
            this.type = type;
            return;
        }
        change.ipc$dispatch("setType.(I)V", new Object[]{this, type});
    }

    @Override
    public void onDetachedFromWindow() {
        IpChange change = $ipChange;
        if (change != null) {
            change.ipc$dispatch("onDetachedFromWindow.()V", new Object[]{this});
            return;
        }
        // Dropping the typeface on detach means it is fetched again from the cache on the next
        // attach.
        setTypeface((Typeface) null);
        super.onDetachedFromWindow();
    }

    public static void setTypeFace(TextView tv, int type) {
        IpChange change = $ipChange;
        if (change == null) {
            if (tv == null) {
                return;
            }
            // Guards the array index: -1 and anything above 5 return without touching the view.
            if (type < 0 || type >= sIconfonts.length) {
                return;
            }
            Typeface typeface = sIconfonts[type];
            if (typeface == null) {
                try {
                    if (type == ALIBABA_PUHUI_B) {
                        // Slot 0 is never loaded from a file. It is approximated with fake bold
                        // and its slot stays null, so this branch runs on every call.
                        tv.getPaint().setFakeBoldText(true);
                    } else if (type == ALIBABA_PUHUI_H) {
                        FontDO fontDO = TypefaceUtil.getFontDO(AlibabaPuHuiTiH);
                        if (fontDO == null || fontDO.getTypeface() == null) {
                            // When the registry has no face yet, loadPuhuiTiHFont falls back to
                            // fake bold. typeface stays null here, so a face registered later is
                            // picked up on a later call.
                            loadPuhuiTiHFont(tv);
                        } else {
                            typeface = fontDO.getTypeface();
                        }
                    } else if (type == ALIBABA_SANS_102_R) {
                        FontDO fontDO = TypefaceUtil.getFontDO(AlibabaSans102R);
                        if (fontDO == null || fontDO.getTypeface() == null) {
                            // Falls back to the bundled asset file when no face was registered
                            // under this name.
                            typeface = Typeface.createFromAsset(tv.getContext().getAssets(), AlibabaSans102RFileName);
                        } else {
                            typeface = fontDO.getTypeface();
                        }
                    } else if (type == ALIBABA_SANS_102_M) {
                        FontDO fontDO = TypefaceUtil.getFontDO(AlibabaSans102M);
                        if (fontDO == null || fontDO.getTypeface() == null) {
                            typeface = Typeface.createFromAsset(tv.getContext().getAssets(), AlibabaSans102MFileName);
                        } else {
                            typeface = fontDO.getTypeface();
                        }
                    } else if (type == ALIBABA_SANS_102_B) {
                        FontDO fontDO = TypefaceUtil.getFontDO(AlibabaSans102B);
                        if (fontDO == null || fontDO.getTypeface() == null) {
                            typeface = Typeface.createFromAsset(tv.getContext().getAssets(), AlibabaSans102BFileName);
                        } else {
                            typeface = fontDO.getTypeface();
                        }
                    } else {
                        // Reached only for slot 2, since every other in-range slot has its own
                        // branch; the icon font is loaded from the asset root.
                        typeface = Typeface.createFromAsset(tv.getContext().getAssets(), IconFontFileName);
                    }
                    // May store null for slots 0 and 1, which keeps them unresolved for the next
                    // lookup.
                    sIconfonts[type] = typeface;
                } catch (Exception e) {
                    // A failed load is logged and typeface is still null, so the view gets no
                    // custom face.
                    e.printStackTrace();
                }
            }
            // Null here clears any custom face, while fake bold set above stays on the paint.
            tv.setTypeface(typeface);
            return;
        }
        change.ipc$dispatch("setTypeFace.(Landroid/widget/TextView;I)V", new Object[]{tv, type});
    }

    public static void loadFont(String fontName, int icon, String path) {
        IpChange change = $ipChange;
        if (change == null) {
            // Loads the file only while the slot is empty, so a filled slot makes the call a
            // no-op. The face is also registered with TypefaceUtil under fontName.
            if (sIconfonts[icon] == null) {
                Typeface sIconfont = Typeface.createFromFile(path);
                sIconfonts[icon] = sIconfont;
                FontDO fontDO = new FontDO(fontName, sIconfont);
                TypefaceUtil.putFontDO(fontDO);
            }
            return;
        }
        change.ipc$dispatch("loadFont.(Ljava/lang/String;ILjava/lang/String;)V", new Object[]{fontName, icon, path});
    }

    public static void loadPuhuiTiHFont(TextView tv) {
        IpChange change = $ipChange;
        if (change == null) {
            // Consults the registry only while slot 1 is empty; once that slot is cached, later
            // calls leave tv untouched.
            if (sIconfonts[ALIBABA_PUHUI_H] == null) {
                FontDO fontDO = TypefaceUtil.getFontDO(AlibabaPuHuiTiH);
                if (fontDO == null || fontDO.getTypeface() == null) {
                    tv.getPaint().setFakeBoldText(true);
                } else {
                    Typeface typeface = fontDO.getTypeface();
                    sIconfonts[ALIBABA_PUHUI_H] = typeface;
                }
            }
            return;
        }
        change.ipc$dispatch("loadPuhuiTiHFont.(Landroid/widget/TextView;)V", new Object[]{tv});
    }

    // Routes patched code to the super implementations by the hash of the method name.
    public static Object ipc$super(IHomeTextView view, String methodName, Object... args) throws InstantReloadException {
        int hashCode = methodName.hashCode();
        // Hash 949399698 leads to the detached super call and 1626033557 to the attached one; any
        // other hash throws with the method name and class.
        if (hashCode != 949399698) {
            if (hashCode != 1626033557) {
                throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                        methodName, Integer.valueOf(methodName.hashCode()), "com/taobao/homeai/view/IHomeTextView"));
            }
            view.super$onAttachedToWindow();
            return null;
        }
        view.super$onDetachedFromWindow();
        return null;
    }

    /**
     * Gives ipc$super, a static method, a way to reach the superclass method, which it cannot call
     * as super.x itself.
     */
    private void super$onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    private void super$onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

}

/*
 * Gives the attribute set of a labelled input view as an int array, with one index constant for
 * each attribute that equals that attribute's position in labelInput.
 */
package com.alipay.android.safepaysdk;

public final class styleable {

    public static final int[] labelInput = {
            R.attr.isPassword, R.attr.labelName, R.attr.maxInputLength, R.attr.miniInputHint, R.attr.rightIcon
    };
    public static final int labelInput_isPassword = 0x0;
    public static final int labelInput_labelName = 0x1;
    public static final int labelInput_maxInputLength = 0x2;
    public static final int labelInput_miniInputHint = 0x3;
    public static final int labelInput_rightIcon = 0x4;

    private styleable() {
    }
}

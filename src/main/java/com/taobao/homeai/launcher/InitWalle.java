/*
 * Serializable class that holds only a tag constant and has no methods.
 */
package com.taobao.homeai.launcher;

import java.io.Serializable;

public class InitWalle implements Serializable{
    private final String TAG = "InitWalle";
}

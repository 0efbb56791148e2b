/*
 * Wraps the system clipboard and a small preferences cache that tells this app's own share tokens
 * from ones copied elsewhere. ShareController copies a new token and records it with
 * saveSelfShareCache. BackflowController reads the clipboard and calls extractPassLink, which
 * rejects text equal to that record before matching the token pattern.
 */
package com.sylavia.share.core;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.bravevel.SharedPreferencesHelper;

public class ClipboardHelper  {



    /**
     * Returns the text of the first clip item, or null when there is no clipboard service, no
     * clip, no items or empty text, or when reading throws.
     */
    public String getClipboardText(Context context) {
        String text =null;
        try {
            ClipboardManager cmanager = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            if(cmanager == null ) {
                return null;
            }

            ClipData cData = cmanager.getPrimaryClip();
            if(cData == null || cData.getItemCount()<=0){
                return null;
            }
            ClipData.Item item = cData.getItemAt(0);
            if (item == null) {
                return null;
            }

            CharSequence sb = item.getText();
            if (TextUtils.isEmpty(sb)) {
                return null;
            }
            text = sb.toString();
        } catch (Exception e) {
            Log.e("ihome_share","get clickboard text failed: "+e);
            return null;
        }

        return text;
    }

    @SuppressLint("NewApi")
    public boolean copyToClipboard(Context context, String text) {
        boolean sucess = false;
        // API 11 and later use the content ClipboardManager and report false if setting the clip
        // throws; older releases use the text ClipboardManager and always report true.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){

            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            try {
                ClipData clip = ClipData.newPlainText("com.ut.share.copy.data", text);
                clipboard.setPrimaryClip(clip);
                sucess = true;
            } catch (Exception e) {
                sucess =false;
                e.printStackTrace();
            }

        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
            sucess = true;
        }
        return sucess;
    }

    public boolean clearClipboard(Context context) {
        // Clearing writes an empty plain-text clip, so it succeeds or fails exactly as
        // copyToClipboard does.
        boolean ok = copyToClipboard(context,"");
        if(ok){
            return true;
        }else{
            Log.e("ihome_share","setPrimaryClip clear clip failed");
            return false;
        }
    }


    public boolean saveSelfShareCache(Context context, String value) {
        SharedPreferencesHelper.putString( context, "ihome_share", "self_share_cache", value );
        return true;
    }

    public boolean isSelfLastShare(Context context, String value) {
        String lastAppKey = SharedPreferencesHelper.getString(context, "ihome_share", "self_share_cache","");
        // Compares the whole string, so the clipboard matches only while it still holds exactly
        // the token saved after the last share.
        if (lastAppKey.equals(value)) {
            return true;
        }
        return false;
    }

        /**
         * 如果粘贴版上有我们的分享口令，并且不是我们刚刚分享出去的，就能启动一键回流
         *
         * 口令格式：¥hn_...¥
         */
    public String extractPassLink(Context context, String text) {

        if(isSelfLastShare(context,text)){
            Log.e("ihome_share"," checkValidate fase cause by isSelfLastShare");
            return "";
        }

        // Non-greedy match: for "see ¥hn_AB12¥ now" group 1 is "AB12", and when the text holds two
        // tokens only the first is returned.
        Pattern p = Pattern.compile("\u00A5hn_(.*?)\u00A5");
        Matcher m = p.matcher(text);
        if (m.find()) {
            String passlink =  m.group(1);
            Log.e("ihome_share"," checkValidate passlink " +passlink);
            return passlink;
        }else{
            Log.e("ihome_share"," checkValidate fase not valid pattern");
            return "";
        }
    }
}

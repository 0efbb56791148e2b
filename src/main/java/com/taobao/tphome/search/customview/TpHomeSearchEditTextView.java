/*
 * Configures an EditText as a one-line search field and turns its events into SearchEditAction
 * calls. A TextWatcher reports each finished change unless setCurrentKey is running, and the
 * editor action listener reports the trimmed keyword on the search action or a hardware Enter
 * press. showKeyBoard and hideKeyBoard pair focus changes with the system input method.
 */
package com.taobao.tphome.search.customview;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * The search box: one line with the keyboard's search action. Typing reports each change
 * (onTextChanged), the search action reports the trimmed text when it is not empty (onSearch).
 * setCurrentKey puts a keyword in the box without reporting it as typed.
 */
public class TpHomeSearchEditTextView extends EditText {

    public interface SearchEditAction {
        void onSearch(String keyword);

        void onTextChanged(String changedText);
    }

    private SearchEditAction searchEditAction;
    /**
     * True only inside setCurrentKey, while its setText fires the watcher.
     */
    private boolean settingKey;

    public TpHomeSearchEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        setInputType(InputType.TYPE_CLASS_TEXT);
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged runs synchronously during setText, so settingKey is still true
                // when setCurrentKey causes it.
                if (!settingKey && searchEditAction != null) {
                    searchEditAction.onTextChanged(s.toString());
                }
            }
        });
        setOnEditorActionListener((view, actionId, event) -> {
            // A hardware Enter counts only on its key-down event.
            boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN;
            if (actionId != EditorInfo.IME_ACTION_SEARCH && !enter) {
                return false;
            }
            String keyword = getText().toString().trim();
            if (!TextUtils.isEmpty(keyword) && searchEditAction != null) {
                searchEditAction.onSearch(keyword);
            }
            // Search actions are consumed even when the keyword is empty and nothing is reported;
            // any other action returned false above for the default handling.
            return true;
        });
    }

    public void setSearchEditAction(SearchEditAction searchEditAction) {
        this.searchEditAction = searchEditAction;
    }

    public void setCurrentKey(String keyword) {
        settingKey = true;
        setText(keyword);
        // Puts the cursor after the new keyword.
        setSelection(length());
        settingKey = false;
    }

    public void showKeyBoard() {
        requestFocus();
        // Posted so the keyboard is asked for after the focus request has been handled.
        post(() -> inputMethodManager().showSoftInput(this, InputMethodManager.SHOW_IMPLICIT));
    }

    public void hideKeyBoard() {
        // Hiding needs the window token, which the view has only while attached.
        inputMethodManager().hideSoftInputFromWindow(getWindowToken(), 0);
        clearFocus();
    }

    private InputMethodManager inputMethodManager() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}

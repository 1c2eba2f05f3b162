/*
 * Formats an EditText's content as a won amount with thousands separators while the user types,
 * rewriting the text and moving the cursor to its end on each change.
 */
package com.ixlano.drivercashbook;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

import java.text.DecimalFormat;

public class EditTextMoney implements TextWatcher {
    private EditText mEditText;     // 이웃 핸들러
    String strAmount = "";  // 최근에 문자열 저장

    public EditTextMoney(EditText editText)
    {
        // 이웃 핸들러 추가
        mEditText = editText;
    }

    // text가 변경되기 전
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    // text가 변경되는 중
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // setText below fires this callback again with the formatted string, which then equals
        // strAmount, so the second pass does nothing.
        if(!s.toString().equals(strAmount))     // 두번 반복을 방지
        {
            String _strAmount = makeStringComma(s.toString().replace(",", "").replace("￦", ""));
            strAmount = _strAmount;
            mEditText.setText(_strAmount);
            Selection.setSelection(mEditText.getText(), _strAmount.length());    // 커서 이동
        }
    }

    protected String makeStringComma(String str) {
        // Expects only digits once the sign and commas are stripped; for example "￦12,3456" is
        // stripped to "123456" and becomes "￦123,456".
        if (str.length() == 0)
            return "";
        long value = Long.parseLong(str);
        DecimalFormat format = new DecimalFormat("￦###,###");
        return format.format(value);
    }

    public void afterTextChanged(Editable s) {
    }
}

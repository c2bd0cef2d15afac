package com.branovex.utils.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 限制输入框最多max个字，超出时截断并提示
 */
public class MyTextWatcher implements TextWatcher {
	private Context mContext;
	private int mMax;
	private EditText mEditText;

	public MyTextWatcher(Context context, int max, EditText editText) {
		mContext = context;
		mMax = max;
		mEditText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > mMax) {
			mEditText.setText(s.subSequence(0, mMax));
			mEditText.setSelection(mMax);
			DialogUtil.toast(mContext, "最多输入" + mMax + "个字");
		}
	}
}

package com.branovex.sdk.uis.school;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the school the user is bound to.
 */
public class EgameSchoolInfoActivity extends Activity {

	private String schoolName;
	private int schoolId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResources().getIdentifier("egame_school_info", "layout", getPackageName()));
		schoolName=getIntent().getStringExtra("schoolName");
		schoolId=getIntent().getIntExtra("schoolId", 0);
		((TextView)findViewById(getResources().getIdentifier("egame_school_tv_name", "id", getPackageName()))).setText(schoolName);
	}
}

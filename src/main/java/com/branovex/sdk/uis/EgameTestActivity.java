/*
 * Test screen that loads its layout by resource name, initialises EGame, and wires five buttons so
 * that each click makes one EGame call.
 */
package com.branovex.sdk.uis;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.branovex.sdk.control.EGame;
import com.branovex.utils.common.L;
import com.branovex.utils.common.PackageUtil;

public class EgameTestActivity extends Activity implements View.OnClickListener{
	private Button mBtn1, mBtn2, mBtn3, mBtn4, mBtn5;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		L.d(""+PackageUtil.checkApkExist(this, "com.branovex"));
		// The layout and button ids are looked up by name at runtime; getIdentifier returns 0 for
		// a missing name, so each named resource must exist or the lookups fail.
		setContentView(getResources().getIdentifier("egame_test", "layout", getPackageName()));
		// Runs before any listener is attached, so EGame is initialised before any click can reach
		// it.
		EGame.init(this);
		mBtn1 = (Button) findViewById(getResources().getIdentifier("btn1", "id", getPackageName()));
		mBtn1.setOnClickListener(this);
		mBtn2 = (Button) findViewById(getResources().getIdentifier("btn2", "id", getPackageName()));
		mBtn2.setOnClickListener(this);
		mBtn3 = (Button) findViewById(getResources().getIdentifier("btn3", "id", getPackageName()));
		mBtn3.setOnClickListener(this);
		mBtn4 = (Button) findViewById(getResources().getIdentifier("btn4", "id", getPackageName()));
		mBtn4.setOnClickListener(this);
		mBtn5 = (Button) findViewById(getResources().getIdentifier("btn5", "id", getPackageName()));
		mBtn5.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Views are matched by reference against the stored buttons; any other view does nothing.
		if(v == mBtn1){
			EGame.startEGame();
		} else if(v == mBtn2){
			EGame.submitScore(100);
		} else if(v == mBtn3){
			EGame.viewRankList();
		} else if(v == mBtn4){
			EGame.schoolPk();
		} else if(v == mBtn5){
			EGame.schoolPkDaren();
		}
	}

}

/*
 * Welcome screen that shows the host app's label as its title and offers join or cancel. Both
 * buttons call PreferenceUtil.setFirstSchool; join also calls EGame.joinSchoolPk with this
 * activity and leaves this screen open, while cancel finishes it.
 */
package com.branovex.sdk.uis.school;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.branovex.sdk.control.EGame;
import com.branovex.utils.common.PreferenceUtil;

public class EgameSchoolWelcomeActivity extends Activity implements View.OnClickListener{
	
	private TextView egame_tv_school_title;
	private Button bt_join_school;
	private Button egame_school_cancel;
	/**
	 * Fallback title, kept when the package lookup in initData fails.
	 */
	private String appName="校园争霸赛";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResources().getIdentifier("egame_school_welcome", "layout", getPackageName()));
		initView();
		initEvent();
		initData();
	}
	
	public void initView(){
		this.bt_join_school=(Button)findViewById(getResources().getIdentifier("egame_join_school", "id", getPackageName()));
		egame_school_cancel=(Button)findViewById(getResources().getIdentifier("egame_school_cancel", "id", getPackageName()));
		egame_tv_school_title=(TextView)findViewById(getResources().getIdentifier("egame_tv_school_title", "id", getPackageName()));
	}
	
	public void initEvent(){
		this.bt_join_school.setOnClickListener(this);
		egame_school_cancel.setOnClickListener(this);
	}
	
	public void initData(){
		//获取游戏的包名
		PackageManager mPackageManager = this.getPackageManager();
		// Uses the application's own package, so the title is the label of the app this screen
		// runs in.
		String packageName = this.getApplication().getPackageName();
		PackageInfo mPackageInfo = null;
		try {
			mPackageInfo = mPackageManager.getPackageInfo(packageName, 0);
			appName =mPackageInfo.applicationInfo.loadLabel(mPackageManager).toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		egame_tv_school_title.setText(appName);
	}

	@Override
	public void onClick(View view) {
		if(view==bt_join_school){
			EGame.joinSchoolPk(this);
			PreferenceUtil.setFirstSchool(this);
		}else if(view==egame_school_cancel){
			PreferenceUtil.setFirstSchool(this);
			finish();
		}
	}
}

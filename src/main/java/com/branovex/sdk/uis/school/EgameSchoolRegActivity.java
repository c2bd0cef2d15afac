/*
 * Registration screen where the user picks a province or city and then a school, each in a picker
 * activity started for a result, and then submits them through SubmitSchoolTask. cityId and
 * schoolId stay 0 until chosen and gate the actions: the school picker needs a city, and submit
 * needs both. onActivityResult fills these fields and the labels, and the back key asks for
 * confirmation before closing.
 */
package com.branovex.sdk.uis.school;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branovex.tasks.SubmitSchoolTask;
import com.branovex.utils.common.L;

public class EgameSchoolRegActivity extends Activity implements View.OnClickListener{
	
	private TextView egame_school_tv_city;
	private TextView egame_school_tv_school;
	RelativeLayout egame_school_rl_city;
	RelativeLayout egame_school_rl_school;
	private int cityId;
	private int schoolId;
	private String cityName;
	private String schoolName;
	private Button egame_school_reg;	
	/**
	 * Holds this activity so the anonymous dialog listener in onKeyDown can finish it.
	 */
	private Activity activity;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResources().getIdentifier("egame_school_reg", "layout", getPackageName()));
		activity=this;
		// initView must run before initEvent, because initEvent sets listeners on the views that
		// initView looks up.
		initView();
		initEvent();
		initData();
	}
	
	public void initView(){
		egame_school_tv_city=(TextView) findViewById(getResources().getIdentifier("egame_school_tv_city", "id", getPackageName()));
		egame_school_tv_school=(TextView) findViewById(getResources().getIdentifier("egame_school_tv_school", "id", getPackageName()));
		egame_school_reg=(Button) findViewById(getResources().getIdentifier("egame_school_reg", "id", getPackageName()));
		egame_school_rl_city=(RelativeLayout) findViewById(getResources().getIdentifier("egame_school_rl_city", "id", getPackageName()));
		egame_school_rl_school=(RelativeLayout) findViewById(getResources().getIdentifier("egame_school_rl_school", "id", getPackageName()));
	}
	
	public void initEvent(){
		egame_school_reg.setOnClickListener(this);
		egame_school_rl_city.setOnClickListener(this);
		egame_school_rl_school.setOnClickListener(this);
	}
	public void initData(){
		
	}
	
	@Override
	public void onClick(View view) {
		if(view==egame_school_reg){
			// 0 is the int default and means nothing has been chosen yet, so the province check
			// comes first and the school check second.
			if(cityId!=0){
				if(schoolId!=0){
					// Only the school id and the two names are passed; cityId serves just as the
					// gate above.
					SubmitSchoolTask task=new SubmitSchoolTask(this,schoolId,cityName, schoolName);
					task.execute();
				}else{
					Toast.makeText(this, "请选择学校", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(this, "请先选择您学校所在省", Toast.LENGTH_SHORT).show();
			}
		}else if(view==egame_school_rl_city){
			L.d("省市");
			Intent intent=new Intent(this, EgameSchoolSelectCityActivity.class);
			startActivityForResult(intent, 1);
		}else if(view==egame_school_rl_school){
			if(cityId!=0){
				Intent intent=new Intent(this, EgameSchoolSelectSchoolActivity.class);
				// The picker receives the chosen city as an int extra named cityId; request code 2
				// is passed, but results are told apart by resultCode below.
				intent.putExtra("cityId", cityId);
				startActivityForResult(intent, 2);
			}else{
				Toast.makeText(this, "请先选择您学校所在省", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on resultCode, not requestCode: the city picker in this document returns 1 with
		// string extras name and id, and code 2 is read with schoolId and schoolName. Both id
		// extras go through Integer.parseInt, so they must be decimal strings.
		if(data!=null&&resultCode==1){
			L.d(data.getStringExtra("name"));
			L.d(data.getStringExtra("id"));
			cityId=Integer.parseInt(data.getStringExtra("id"));
			cityName=data.getStringExtra("name");
			egame_school_tv_city.setText(cityName);
			// Choosing a new city clears any earlier school, so submit is blocked again until a
			// school from this city is picked.
			egame_school_tv_school.setText("所在学校");
			schoolId=0;
			schoolName="";
		}else if(data!=null&&resultCode==2){
			L.d(data.getStringExtra("schoolName"));
			L.d(data.getStringExtra("schoolId"));
			schoolId=Integer.parseInt(data.getStringExtra("schoolId"));
			schoolName=data.getStringExtra("schoolName");
			egame_school_tv_school.setText(data.getStringExtra("schoolName"));
		}
	}
	
	/** 
     * 重写activity返回键
     */  
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event){  
        // Back asks for confirmation; other keys keep their normal handling.
        if (keyCode == KeyEvent.KEYCODE_BACK){
        	new AlertDialog.Builder(this)
			.setTitle("退出")
			.setMessage("亲，选择完学校即可参加校际争霸赛了哦，确定退出么？")
			.setPositiveButton("退出", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					activity.finish();
				}
			}
			).setNegativeButton("取消", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create().show();
		}else {
			return super.onKeyDown(keyCode, event);
		}
		// Returning true consumes the back key, so the activity stays open unless the dialog's
		// exit button finishes it.
		return true;
    }
}

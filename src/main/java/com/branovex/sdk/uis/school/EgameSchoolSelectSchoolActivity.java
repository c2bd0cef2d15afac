package com.branovex.sdk.uis.school;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;

import com.branovex.tasks.GetSchoolTask;

import java.util.ArrayList;
import java.util.Map;

/**
 * Shows the schools of the province given as "cityId", as the province picker shows provinces.
 * Tapping one returns its schoolName and schoolId with result code 2.
 */
public class EgameSchoolSelectSchoolActivity extends Activity {

	private GridView egame_gv_school;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The grid and its rows share the province picker's layouts.
		setContentView(getResources().getIdentifier("egame_school_select_city", "layout", getPackageName()));
		egame_gv_school=(GridView)findViewById(getResources().getIdentifier("egame_gv_city", "id", getPackageName()));
		new GetSchoolTask(this, getIntent().getIntExtra("cityId", 0)).execute();
	}

	public void initData(final ArrayList<Map<String,String>> schoolList){
		egame_gv_school.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return schoolList.size();
			}

			@Override
			public Object getItem(int position) {
				return schoolList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				final Map<String,String> schoolMap=schoolList.get(position);
				View view=getLayoutInflater().inflate(getResources().getIdentifier("egame_school_select_city_item", "layout", getPackageName()),null);
				Button schoolButton=(Button)view.findViewById(getResources().getIdentifier("egame_school_bt_city", "id", getPackageName()));
				schoolButton.setText(schoolMap.get("name"));
				schoolButton.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View view) {
						Intent intent=new Intent();
						intent.putExtra("schoolName", schoolMap.get("name"));
						intent.putExtra("schoolId", schoolMap.get("id"));
						setResult(2,intent);
						finish();
					}
				});
				return view;
			}
		});
	}
}

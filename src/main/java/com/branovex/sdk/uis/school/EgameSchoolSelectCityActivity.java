/*
 * Lists cities in a grid and returns the one tapped to the caller. onCreate sizes the container,
 * wires the grid and starts GetProvinceTask with this activity; the list arrives through initData,
 * which installs a CitysAdapter. Each cell is a button whose click sets result code 1 with the
 * city's name and id strings and closes the screen, which is the result EgameSchoolRegActivity
 * reads.
 */
package com.branovex.sdk.uis.school;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.branovex.tasks.GetProvinceTask;
import com.branovex.utils.common.L;

import java.util.ArrayList;
import java.util.Map;

public class EgameSchoolSelectCityActivity extends Activity implements View.OnClickListener{

	private LinearLayout egame_ll_city;
	private GridView egame_gv_city;
	private ArrayList<Map<String,String>> cityList;
	private CitysAdapter citysAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResources().getIdentifier("egame_school_select_city", "layout", getPackageName()));
		initView();
		Display d = getWindowManager().getDefaultDisplay();  //为获取屏幕宽、高
		// The container takes the full display width and the display height minus 30 pixels.
		ViewGroup.LayoutParams p = new FrameLayout.LayoutParams(d.getWidth(),d.getHeight()-30 );
		egame_ll_city.setLayoutParams(p);
		initEvent();
		GetProvinceTask getProvinceTask=new GetProvinceTask(this);
		getProvinceTask.execute();
	}
	
	public void initView(){
		egame_ll_city=(LinearLayout)findViewById(getResources().getIdentifier("egame_ll_city", "id", getPackageName()));
		egame_gv_city=(GridView)findViewById(getResources().getIdentifier("egame_gv_city", "id", getPackageName()));
	}
	
	public void initEvent(){
		egame_gv_city.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				Map<String,String> cityMap=cityList .get(position);
				L.i(cityMap.get("name"));
            }  
		});
	}
	
	public void initData(final ArrayList<Map<String,String>> cityList){
		// A null or empty list is ignored, so the grid keeps its previous adapter, or none before
		// the first non-empty call.
		if(cityList!=null&&cityList.size()>0){
			this.cityList=cityList;
			citysAdapter=new CitysAdapter(cityList,this);
			egame_gv_city.setAdapter(citysAdapter);
		}
	}

	@Override
	public void onClick(View view) {

	}
	
	/**
	 * Inner and non-static so getView can call the activity's getResources, getPackageName,
	 * setResult and finish; each row map is read for its name and id keys.
	 */
	public class CitysAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private ArrayList<Map<String,String>> data;
		private Context context;

		public CitysAdapter(ArrayList<Map<String,String>> data, Context context) {
			this.data = data;
			this.context = context;
			mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public final int getCount() {
			return data.size();
		}

		@Override
		public final Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Map<String,String> cityMap=data.get(position);
			// The row layout and the button id are looked up by name at run time, as in the other
			// screens here.
			View view=mInflater.inflate(getResources().getIdentifier("egame_school_select_city_item", "layout", getPackageName()),null);
			Button cityButton=(Button)view.findViewById(getResources().getIdentifier("egame_school_bt_city", "id", getPackageName()));
			cityButton.setText(cityMap.get("name"));
			// cityMap is final, so each listener captures its own row's map; tapping the third
			// cell, for example, returns the name and id of data.get(2).
			cityButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					L.d(cityMap.get("name"));	
					Intent intent=new Intent();
					intent.putExtra("name", cityMap.get("name"));
					intent.putExtra("id",cityMap.get("id"));
					// Result code 1, not RESULT_OK, is the value the registration screen checks
					// for a city choice.
					setResult(1,intent);
					finish();	
				}				
			});
			return view;
		}
	}
}

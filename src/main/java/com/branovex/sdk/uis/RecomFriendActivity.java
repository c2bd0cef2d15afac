/*
 * Shows an editable share message built from EGame.getGameName() and EGame.getGameId() and hands
 * it to the system share chooser as plain text. onCreate inflates the layout, and initControlView
 * wires both clickable views to onClick, which either closes the screen or sends the text.
 */
package com.branovex.sdk.uis;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.branovex.sdk.control.EGame;
import com.branovex.utils.ui.MyTextWatcher;

/**
 * App推荐给好友页面
 * 
 */
public class RecomFriendActivity extends Activity implements View.OnClickListener {

	private TextView mBack, mRecom;
	private EditText mRecomContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recom_to_friends_layout);
		initControlView();
	}

	private void initControlView() {
		mBack = (TextView) findViewById(R.id.recom_back);
		mBack.setOnClickListener(this);
		mRecomContent = (EditText) findViewById(R.id.recom_content_et);
		mRecomContent.addTextChangedListener(new MyTextWatcher(this, 120,
				mRecomContent));
		mRecomContent
				.setText("Hi，我发现一款超好玩的游戏《" + EGame.getGameName() + "》，一起来玩吧！http://game.189.cn/game/"+ EGame.getGameId() + "/38.html");
		mRecomContent.requestFocus();
		mRecom = (TextView) findViewById(R.id.recom);
		mRecom.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mBack) {
			this.finish();
		} else if (v == mRecom) {
			// Only an exactly empty field is rejected, so text made only of spaces still goes to
			// the chooser.
			if ("".equals(mRecomContent.getText().toString())) {
				Toast.makeText(this, "请输入您推荐的内容!", Toast.LENGTH_SHORT)
						.show();
			} else {
				// Wrapping ACTION_SEND in createChooser makes the user pick the receiving app each
				// time; the subject extra is meant for mail apps, and the text extra carries the
				// edited message.
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, "分享爱游戏");// 用在邮件中
				intent.putExtra(Intent.EXTRA_TEXT, mRecomContent.getText()
						.toString());// 在这里设置数据
				startActivity(Intent.createChooser(
						intent, "请选择分享方式"));
			}
		}
	}
}

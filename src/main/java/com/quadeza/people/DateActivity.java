/*
 * Sets up a date picker from the caller's extras, which must be present, and returns the picked
 * date through setResult.
 */
package com.quadeza.people;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quadeza.people.db.SysApplication;

import java.util.Locale;

/**
 * Picks a date for a profile row. Reads "Mine_Tel" (the current date, yyyy-MM-dd) and "Mine_Title"; WCFOk
 * returns the chosen date as "Mine_Tel" with result 10, the title bar's back button returns 2.
 */
public class DateActivity extends Activity implements View.OnClickListener {
	private ImageButton btnGoBack = null;
	private TextView title_name;
	private DatePicker datePicker;
	Button WCFOk;
	private String Mine_Tel, Mine_Title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_date);
		setStatusBar();
		Bundle bundle = getIntent().getExtras();
		Mine_Tel = bundle.getString("Mine_Tel");
		Mine_Title = bundle.getString("Mine_Title");
		btnGoBack = (ImageButton) findViewById(R.id.imageButtonGoBack);
		btnGoBack.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		// The title reads 选择 followed by the row's title.
		title_name.setText("选择" + Mine_Title);
		datePicker = (DatePicker) findViewById(R.id.datePicker);
		WCFOk = (Button) findViewById(R.id.WCFOk);
		WCFOk.setOnClickListener(this);
		// a row that already holds a date starts the picker there
		if (Mine_Tel != null && Mine_Tel.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
			String[] ymd = Mine_Tel.split("-");
			// DatePicker months are zero-based, so "2019-5-1" becomes updateDate(2019, 4, 1); a
			// value that does not match the pattern leaves the picker on its default date.
			datePicker.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
		}
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btnGoBack) {
			setResult(2);
			finish();
		} else if (v == WCFOk) {
			Intent it = new Intent();
			Bundle bundle = new Bundle();
			// Month goes back to one-based, and Locale.US keeps the digits ASCII: year 2019, month
			// 4, day 1 gives "2019-05-01".
			bundle.putString("Mine_Tel", String.format(Locale.US, "%04d-%02d-%02d",
					datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
			it.putExtras(bundle);
			setResult(10, it);
			finish();
		}
	}

	protected void setStatusBar() {
		// On API 21 and later, content is laid out under the status bar and the bar takes
		// colorPrimary; older versions keep their default bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
		}
	}
}

/*
 * Lets a coach pick one or two specialties from a fixed list, attach a study history and a list of
 * qualifications, and return them all as a Specialty through the ModelSingle singleton. The
 * specialty dialog writes the chosen labels, joined with commas, into the specialty field.
 * StudyHistoryActivity returns its pick through ModelSingle into majorss. The add button appends
 * blank Major rows to major_list, which the adapter shows and which qualification results fill in.
 * Submitting requires a non-empty specialty and finishes with RESULT_OK.
 */
package com.talriren.aircoach_coach.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talriren.aircoach_coach.R;
import com.talriren.aircoach_coach.adapter.MajorAdapter;
import com.talriren.aircoach_coach.entity.Major;
import com.talriren.aircoach_coach.entity.Specialty;
import com.talriren.aircoach_coach.model.ModelSingle;

import java.util.ArrayList;
import java.util.List;

public class MajorActivity extends Activity implements View.OnClickListener {
	private MajorAdapter majoradapter;
	private TextView style, style1;
	private List<Major> major_list = new ArrayList<Major>();
	/**
	 * Counts the ticked items during one confirm of the dialog and is set back to zero once a
	 * message has been shown for one or more picks.
	 */
	private int checkedCount;
	/* 一级ListView标识选择状态 */
	private boolean areaState[];

	/* 一级CheckBox列表 */
	private ListView areaCheckListView;

	/* 一级ListView主标题 */
	private String areas[] = { "减脂", "耐力", "塑形", "增加力量" };
	private String specialty;
	Major majorss = new Major();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_major);
		areaState = new boolean[] { false, false, false, false };
		initView();

	}

	private void initView() {
		findViewById(R.id.login).setOnClickListener(this);
		style = (TextView) findViewById(R.id.style);
		style1 = (TextView) findViewById(R.id.style1);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.zy).setOnClickListener(new CheckBoxClickListener());
		findViewById(R.id.study).setOnClickListener(this);
		findViewById(R.id.style2).setOnClickListener(this);
		list = (ListView) findViewById(R.id.list);
		majoradapter = new MajorAdapter(MajorActivity.this, major_list);
		list.setAdapter(majoradapter);
	}

	ListView list;

	public final static int REQUEST_STUDYH_CODE = 0;
	public final static int REQUEST_COMMON_CODE = 1;
	/**
	 * Index of the row that a REQUEST_COMMON_CODE result fills in; it starts at -1 and must point
	 * at an existing row before that result arrives.
	 */
	public int majorPosition = -1;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.login:
			if (specialty == null || specialty.length() == 0) {
				Toast.makeText(MajorActivity.this, "您还未选择专长", Toast.LENGTH_LONG)
						.show();
			} else {
				// The Specialty gets the joined specialty string as its title, the qualification
				// rows as its alias, and a one-item list holding the study history as its
				// education.
				List<Major> classes_list = new ArrayList<>();
				classes_list.add(majorss);
				Specialty sp = new Specialty();
				sp.setTitle("" + specialty);
				sp.setAlias(major_list);
				sp.setEducation(classes_list);
				if (!sp.equals(null)) {
					ModelSingle.getInstance().setModel(sp);

					setResult(RESULT_OK);
					finish();
				}
			}
			break;
		case R.id.study:
			startActivityForResult(new Intent(MajorActivity.this,
					StudyHistoryActivity.class), REQUEST_STUDYH_CODE);
			break;
		case R.id.style2:
			for (int i = 0; i < major_list.size(); i++) {
				Major major = major_list.get(i);
			}
			// Appends an empty Major so the adapter shows a new blank row to be filled in later.
			Major major = new Major();
			major_list.add(major);
			majoradapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_STUDYH_CODE) {
				// StudyHistoryActivity leaves a List of Major in the singleton; only its first
				// element is copied into majorss.
				List<Major> std = (List<Major>) ModelSingle.getInstance()
						.getModel();
				if (std != null) {
					majorss.setName(std.get(0).getName());
					majorss.setMaterials(std.get(0).getMaterials());
					style1.setText("" + std.get(0).getName());
				}
			}
			if (requestCode == REQUEST_COMMON_CODE) {
				// The result for this request is a single Major, which is copied into the row at
				// majorPosition.
				Major qualification = (Major) ModelSingle.getInstance().getModel();
				if (qualification != null) {
					Major major = major_list.get(majorPosition);
					major.setName(qualification.getName());
					major.setMaterials(qualification.getMaterials());
					majoradapter.notifyDataSetChanged();
				}
			}
		}
	}

	class CheckBoxClickListener implements View.OnClickListener {
		public void onClick(View v) {
			AlertDialog ad = new AlertDialog.Builder(MajorActivity.this)
					.setTitle("选择区域")
					.setMultiChoiceItems(areas, areaState,
							new DialogInterface.OnMultiChoiceClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton, boolean isChecked) {
								}
							})
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									/* 用户点击确定后的操作 */
									specialty = "";
									for (int i = 0; i < areas.length; i++) {
										if (areaCheckListView
												.getCheckedItemPositions()
												.get(i)) {
											checkedCount++;
											specialty += areaCheckListView
													.getAdapter().getItem(i)
													+ ",";
										} else
											areaCheckListView
													.getCheckedItemPositions()
													.get(i, false);
									}
									if (checkedCount < 3) {
										if (checkedCount == 0) {
											Toast.makeText(MajorActivity.this,
													"您还未选择专长",
													Toast.LENGTH_LONG).show();
										} else {
											Toast.makeText(
													MajorActivity.this,
													"您选择了:" + specialty,
													Toast.LENGTH_LONG).show();
											style.setText("" + specialty);
											checkedCount = 0;
										}
									} else {
										Toast.makeText(MajorActivity.this,
												"请选取一个或者两个专长",
												Toast.LENGTH_LONG).show();
										specialty = "";
										checkedCount = 0;
									}

									dialog.dismiss();
								}
							}).setNegativeButton("取消", null).create();
			// The list view is taken from the dialog before it is shown, so the confirm handler
			// can read its checked positions.
			areaCheckListView = ad.getListView();
			ad.show();
		}
	}
}

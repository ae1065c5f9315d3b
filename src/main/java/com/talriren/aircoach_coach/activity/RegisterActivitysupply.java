/*
 * Collects three parts of a coach registration (basic info, specialty info and ID-card materials)
 * from child screens that are started for a result and hand back their object through
 * ModelSingle's model. onActivityResult copies each returned object into base, spec or majors and
 * updates that section's status label. The submit button checks that spec and base are filled,
 * builds a Majorlist JSON from spec's alias and education plus majors, and then posts it with the
 * basic fields. It posts either by guid (GGID) or by coach id (COACHID), depending on stored
 * preferences. Both requests show a progress bar that is closed on success, parse error or
 * failure, and an "ok" status opens StateActivity in the inAudit state.
 */
package com.talriren.aircoach_coach.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvinor.util.SharedPreferencesUtil;
import com.ixvinor.widgets.AppProgressBar;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talriren.aircoach_coach.R;
import com.talriren.aircoach_coach.entity.Base;
import com.talriren.aircoach_coach.entity.MD5Util;
import com.talriren.aircoach_coach.entity.Major;
import com.talriren.aircoach_coach.entity.Majorlist;
import com.talriren.aircoach_coach.entity.Specialty;
import com.talriren.aircoach_coach.model.ModelSingle;

import java.util.ArrayList;
import java.util.List;

public class RegisterActivitysupply extends Activity implements View.OnClickListener {
    /**
     * Request codes tell onActivityResult which child screen returned: FIRST fills base, SECOND
     * fills spec, THIRD fills majors.
     */
    public static final int REQUEST_FIRST_CODE = 0;
    public static final int REQUEST_SECOND_CODE = 1;
    public static final int REQUEST_THIRD_CODE = 2;
    /**
     * Null until the basic-info screen returns RESULT_OK with a non-null model; submit refuses to
     * send while it is null.
     */
    private Base base;
    /**
     * One status label per section, each changed only when its own section returns.
     */
    private TextView style1, style2, style3;
    /**
     * Copy of the returned specialty; required before submit, and the first entry of its alias
     * list supplies the posted title.
     */
    private Specialty spec;
    /**
     * ID-card entry placed alone into the content's id_card list at submit time.
     */
    private Major majors;
    private List<Specialty> specialty = new ArrayList<Specialty>();
    /**
     * Read from preferences at every submit, then sent as coachId by COACHID.
     */
    private String coachid;
    /**
     * Re-read at every submit; the value "uuid" forces the guid path whatever coachid holds.
     */
    private String coach_land_style;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_supply);
        initView();
    }

    /**
     * Only wires clicks and keeps the three labels; section data arrives later through
     * onActivityResult.
     */
    private void initView() {
        findViewById(R.id.login).setOnClickListener(this);

        findViewById(R.id.back).setOnClickListener(this);
        style1 = (TextView) findViewById(R.id.style1);
        style2 = (TextView) findViewById(R.id.style2);
        style3 = (TextView) findViewById(R.id.style3);
        findViewById(R.id.infor_base).setOnClickListener(this);
        findViewById(R.id.infor_only).setOnClickListener(this);
        findViewById(R.id.infor_card).setOnClickListener(this);
        findViewById(R.id.protocol).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.login:
                // Read before validation on every click, so the branch below uses the login style
                // stored at that moment.
                coach_land_style = SharedPreferencesUtil.get(RegisterActivitysupply.this, Constant.COACH_LAND);
                // Checks run in a fixed order (spec, then base, then education), and the first
                // failing check shows a toast and breaks, so nothing is sent.
                if (spec == null) {
                    Toast.makeText(this, "请填写身份和专业信息", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (base == null) {
                    Toast.makeText(this, "请填写基本信息", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (spec.getEducation() == null) {
                    Toast.makeText(this, "请填写专业信息", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Needs at least one alias, whose name is sent as title; education was already required above.
                if (spec.getAlias() == null || spec.getAlias().isEmpty()) {
                    Toast.makeText(this, "请填写专业信息", Toast.LENGTH_SHORT).show();
                    break;
                }

                // Wraps the single majors value in a one-element list, so the content JSON carries
                // alias, education and an id_card array.
                List<Major> idCards = new ArrayList<Major>();
                idCards.add(majors);
                Majorlist majorList = new Majorlist();
                majorList.setAlias(spec.getAlias());
                majorList.setEducation(spec.getEducation());
                majorList.setId_card(idCards);
                Gson gson = new Gson();
                String json = gson.toJson(majorList);
                // Example: with any style other than "uuid", an empty or "0" id still posts by
                // guid, while an id such as "57" posts by coach id.
                coachid = SharedPreferencesUtil.get(RegisterActivitysupply.this, Constant.COACH_LAND_COACHID);
                // Submit by guid unless a real coach id is stored
                if (coach_land_style.equals("uuid") || coachid.length() == 0 || coachid.equals("0")) {
                    GGID(json);
                } else {
                    COACHID(json);
                }
                break;
            case R.id.back:
                // Back only finishes; no partial data is kept, because the fields live in this
                // instance.
                finish();
                break;
            case R.id.infor_base:
                // Each section screen is started for a result, and its request code decides which
                // field onActivityResult fills.
                intent = new Intent(this, RegisterActivitybase.class);
                startActivityForResult(intent, REQUEST_FIRST_CODE);
                break;
            case R.id.infor_only:
                intent = new Intent(this, MajorActivity.class);
                startActivityForResult(intent, REQUEST_SECOND_CODE);
                break;

            case R.id.infor_card:
                intent = new Intent(this, IDCardActivity.class);
                startActivityForResult(intent, REQUEST_THIRD_CODE);
                break;
            case R.id.protocol:
                // The agreement is shown without a result, since it returns nothing this screen
                // uses.
                intent = new Intent(this, AgreementActivity.class);
                startActivity(intent);
                break;
        }

    }

    /**
     * Posts to SUBMIT_BY_COACHID with the same fields as GGID, except that the coach is identified
     * by the coachId key. Every value is prefixed with "" so it becomes a string, and a null
     * getter result is sent as the text "null".
     */
    private void COACHID(String json) {
        // The token is MD5Util.md5 of the int stored under COACHTIME, recomputed for each request.
        int exact = SharedPreferencesUtil.getInt(RegisterActivitysupply.this, Constant.COACHTIME);
        RequestParams params = new RequestParams();
        // Shown before the request is sent; closed in onSuccess (normal or catch path) and in
        // onFailure.
        AppProgressBar.checkAndCreateProgressBar(RegisterActivitysupply.this);
        params.addBodyParameter("coachId", "" + coachid);
        params.addBodyParameter("name", "" + base.getName());
        params.addBodyParameter("gender", "" + base.getGender());
        params.addBodyParameter("token", "" + MD5Util.md5(exact));
        params.addBodyParameter("figure", "" + base.getFigure());
        params.addBodyParameter("specialty", "" + spec.getTitle());
        params.addBodyParameter("birthday", "" + base.getBirthday());
        params.addBodyParameter("position", "" + base.getPosition());
        // Takes the first alias's name; onClick has already rejected a null or empty alias list.
        params.addBodyParameter("title", "" + spec.getAlias().get(0).getName());
        params.addBodyParameter("discription", "" + base.getDiscription());
        // Raw JSON built in onClick, sent as a single form field.
        params.addBodyParameter("content", json);

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Constant.SUBMIT_BY_COACHID, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            String str = responseInfo.result;
                            Gson gs = new Gson();
                            JsonObject json = gs.fromJson(str, JsonObject.class);
                            JsonElement je = json.get("status");
                            String status1 = je.getAsString();

                            if ("ok".equals(status1)) {
                                Intent intent = new Intent(RegisterActivitysupply.this, StateActivity.class);
                                intent.putExtra("state", "inAudit");
                                startActivity(intent);
                            } else if (status1.equals("guid not exists")) {
                                Toast.makeText(RegisterActivitysupply.this, "guid not exists", Toast.LENGTH_SHORT).show();
                            } else if (status1.equals("touch faild")) {
                                Toast.makeText(RegisterActivitysupply.this, "touch faild", Toast.LENGTH_SHORT).show();
                            } else if (status1.equals("save faild")) {
                                Toast.makeText(RegisterActivitysupply.this, "save faild", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(RegisterActivitysupply.this, " faild", Toast.LENGTH_SHORT).show();
                            }
                            // Closed inside both the try and the catch, so a parse failure does
                            // not leave the bar on screen.
                            AppProgressBar.closeProgressBar();

                        } catch (Exception e) {
                            Toast.makeText(RegisterActivitysupply.this, "网络异常", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                            AppProgressBar.closeProgressBar();
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        AppProgressBar.closeProgressBar();

                    }
                });
    }

    /**
     * Same request and response handling as COACHID, but the identifier is the guid read from the
     * USER_NAME preference, and it posts to SUBNIT_MYINDORMATION.
     */
    private void GGID(String json) {
        int exact = SharedPreferencesUtil.getInt(
                RegisterActivitysupply.this, Constant.COACHTIME);
        String guid = SharedPreferencesUtil.get(
                RegisterActivitysupply.this, Constant.USER_NAME);
        RequestParams params = new RequestParams();
        AppProgressBar.checkAndCreateProgressBar(RegisterActivitysupply.this);
        params.addBodyParameter("guid", "" + guid);
        params.addBodyParameter("name", "" + base.getName());
        params.addBodyParameter("gender", "" + base.getGender());
        params.addBodyParameter("token", "" + MD5Util.md5(exact));
        params.addBodyParameter("figure", "" + base.getFigure());
        params.addBodyParameter("specialty", "" + spec.getTitle());
        params.addBodyParameter("birthday", "" + base.getBirthday());
        params.addBodyParameter("position", "" + base.getPosition());
        params.addBodyParameter("title", "" + spec.getAlias().get(0).getName());
        params.addBodyParameter("discription", "" + base.getDiscription());
        params.addBodyParameter("content", json);

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Constant.SUBNIT_MYINDORMATION, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            String str = responseInfo.result;
                            Gson gs = new Gson();
                            JsonObject json = gs.fromJson(str, JsonObject.class);
                            JsonElement je = json.get("status");
                            String status = je.getAsString();

                            if ("ok".equals(status)) {
                                Intent intent = new Intent(RegisterActivitysupply.this, StateActivity.class);
                                intent.putExtra("state", "inAudit");
                                startActivity(intent);
                            } else if (status.equals("guid not exists")) {
                                Toast.makeText(RegisterActivitysupply.this, "guid not exists", Toast.LENGTH_SHORT).show();
                            } else if (status.equals("touch faild")) {
                                Toast.makeText(RegisterActivitysupply.this, "touch faild", Toast.LENGTH_SHORT).show();
                            } else if (status.equals("save faild")) {
                                Toast.makeText(RegisterActivitysupply.this, "save faild", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(RegisterActivitysupply.this, " faild", Toast.LENGTH_SHORT).show();
                            }
                            AppProgressBar.closeProgressBar();

                        } catch (Exception e) {
                            Toast.makeText(RegisterActivitysupply.this, "网络异常", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                            AppProgressBar.closeProgressBar();
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        AppProgressBar.closeProgressBar();

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_FIRST_CODE) {
                // A null model leaves base and its label unchanged, so an earlier filled value
                // survives.
                Base ba = (Base) ModelSingle.getInstance().getModel();
                if (ba != null) {
                    // Fields are copied into a new Base instead of keeping the instance returned
                    // by ModelSingle.
                    base = new Base();
                    base.setDiscription(ba.getDiscription());
                    base.setName(ba.getName());
                    base.setFigure(ba.getFigure());
                    base.setBirthday(ba.getBirthday());
                    base.setGender(ba.getGender());
                    base.setPosition(ba.getPosition());
                    style1.setText("已完成");
                }
            }
            if (requestCode == REQUEST_SECOND_CODE) {
                Specialty special = (Specialty) ModelSingle.getInstance().getModel();
                if (special != null) {
                    // Title, alias and education are copied; submit later requires both education
                    // and a non-empty alias list.
                    spec = new Specialty();
                    spec.setTitle(special.getTitle());
                    spec.setAlias(special.getAlias());
                    spec.setEducation(special.getEducation());
                    style2.setText("已完成");
                }


            }
            if (requestCode == REQUEST_THIRD_CODE) {
                // Only name and materials are copied into the new Major.
                Major idCard = (Major) ModelSingle.getInstance().getModel();
                if (idCard != null) {
                    // Set only here; without it the content's id_card entry is null.
                    majors = new Major();
                    majors.setName(idCard.getName());
                    majors.setMaterials(idCard.getMaterials());
                    style3.setText("已完成");
                }

            }

        }

    }
}

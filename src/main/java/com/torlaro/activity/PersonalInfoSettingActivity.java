/*
 * Lets the user view and change profile fields: avatar, gender, nickname and bound payout
 * accounts. The profile is reloaded from the user-center endpoint in onResume and after each
 * successful change, so coming back from the nickname or account screens also refreshes it. An
 * avatar change runs in three steps: the gallery result under request code 188 gives a local path,
 * updatePersonalInfo(String) uploads that file, and updatePersonalInfoImage sends the returned
 * storage URL. A gender change goes straight to updatePersonalInfo(int).
 */
package com.torlaro.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaro.R;
import com.torlaro.base.QReaderBaseActivity;
import com.torlaro.bean.UserInFoDataBean;
import com.torlaro.bean.updataImagefile;
import com.torlaro.httputils.Constant;
import com.torlaro.httputils.HttpCallBack;
import com.torlaro.httputils.HttpClient;
import com.torlaro.httputils.JSONUtils;
import com.torlaro.utils.GlideEngine;
import com.torlaro.utils.GlideUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalInfoSettingActivity extends QReaderBaseActivity {
    private ImageView iv_back;
    private TextView tv_title;
    private ImageView iv_avatar;
    private TextView tv_gender;
    private TextView tv_nick_name;
    private TextView tv_user_id;
    private TextView tv_wechat,tv_ali_pay;
    /**
     * Holder for upload files, cleared before each upload so only the newly picked image is sent.
     */
    List<File>fileList = new ArrayList<>();
    /**
     * The last parsed profile reply; only getUserInFoData sets it.
     */
    UserInFoDataBean userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info_setting);
        // ImmersionBar makes the status bar white with dark text and fits the content below it.
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
        .init();
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);

        iv_avatar = findViewById(R.id.iv_avatar);
        tv_gender = findViewById(R.id.tv_gender);
        tv_nick_name = findViewById(R.id.tv_nick_name);
        tv_user_id = findViewById(R.id.tv_user_id);
        tv_wechat = findViewById(R.id.tv_wechat);
        tv_ali_pay = findViewById(R.id.tv_ali_pay);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_title.setText("设置");

        findViewById(R.id.rl_edit_avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the gallery for at most one image; the result comes back through
                // onActivityResult under the same request code 188.
                PictureSelector.create(PersonalInfoSettingActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(1)
                        .imageEngine(GlideEngine.createGlideEngine())
                        .forResult(188);
            }
        });

        findViewById(R.id.rl_edit_nick_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the displayed nickname, trimmed, to the editor; the new value appears
                // here once onResume reloads the profile.
                startActivity(new Intent(PersonalInfoSettingActivity.this,EditNickNameActivity.class).putExtra("member_nick_name",tv_nick_name.getText().toString().trim()));
            }
        });

        findViewById(R.id.rl_edit_gender).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dialog index 0 or 1 is sent as gender 1 or 2, matching getUserInFoData, which
                // shows the first item only for "1"; e.g. picking the second item sends 2.
                final String[] items = new String[]{"男", "女"};
                new AlertDialog.Builder(PersonalInfoSettingActivity.this)
                        .setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //选中某一项后执行的操作
                                updatePersonalInfo(i+1);
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                            }
                        })
                        .show();

            }
        });

        findViewById(R.id.rl_bind_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both bind rows open the same screen and differ only in the "type" extra, "01" or
                // "02".
                startActivity(new Intent(PersonalInfoSettingActivity.this,BindCashOutAccountActivity.class).putExtra("type","01"));
            }
        });
        findViewById(R.id.rl_bind_ali_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PersonalInfoSettingActivity.this,BindCashOutAccountActivity.class).putExtra("type","02"));
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a cancelled pick, does nothing; only the first selected
        // item is used, in line with maxSelectNum(1).
        if (resultCode == RESULT_OK && requestCode == 188) {
            List<LocalMedia> localMedias = PictureSelector.obtainMultipleResult(data);
            LocalMedia localMedia = localMedias.get(0);
            updatePersonalInfo(localMedia.getPath());
        }
    }
    /**
     * Uploads the picked file with uploadType "img" and, on a parsed reply, passes its ossUrl to
     * updatePersonalInfoImage. It overloads updatePersonalInfo(int), so the argument type decides
     * whether the avatar or the gender is changed.
     */
    public void updatePersonalInfo(String imageUrl){
        fileList.clear();
        fileList.add(new File(imageUrl));
        Map<String, Object> map = new HashMap<>();
        map.put("uploadType","img");
        HttpClient.postNullData(this, Constant.app_common_upload, map, fileList, new HttpCallBack() {
            @Override
            public void onSuccess(String response) {
                // A reply that cannot be parsed skips the avatar update with a failure message.
                try {
                    updataImagefile upload = JSONUtils.parserObject(response, updataImagefile.class);
                    updatePersonalInfoImage(upload.getData().getOssUrl());
                } catch (Exception e) {
                    Toast.makeText(PersonalInfoSettingActivity.this,"修改失败",Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onError(String response) {
                // A transport failure shows the same failure toast as a reply that cannot be
                // parsed.
                Toast.makeText(PersonalInfoSettingActivity.this,"修改失败",Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        getUserInFoData();
    }

    //用户基础信息数据获取
    public void getUserInFoData() {
        // Sends no parameters; on success it fills avatar, gender, nickname and user name, and the
        // first exception while parsing or binding stops the binding without any message.
        HashMap<String, Object> params = new HashMap<>();
        HttpClient.getNoLoadingData(this, Constant.userCenter, params, new HttpCallBack() {
            @Override
            public void onSuccess(String response) {
                try {
                    userInfo = JSONUtils.parserObject(response, UserInFoDataBean.class);
                    GlideUtils.loadAvatarRoundImageView(PersonalInfoSettingActivity.this,userInfo.getData().getAvatar(),iv_avatar);
                    tv_gender.setText("1".equals(userInfo.getData().getGender()) ? "男" : "女");
                    tv_nick_name.setText(userInfo.getData().getNickName());
                    tv_user_id.setText(userInfo.getData().getUserName());
                } catch (Exception e) {
                }

            }

            @Override
            public void onError(String response) {

            }
        });
    }
    /**
     * Sends updateType "4" with the uploaded URL; on success it toasts and reloads the profile so
     * the new avatar appears, while an error reply is silent.
     */
    public void updatePersonalInfoImage(String pathImage){
        Map<String, Object> paramsTemp = new HashMap<>();
        paramsTemp.put("updateType","4");
        paramsTemp.put("avatar",pathImage);
        HttpClient.postNoLoadingData(this, Constant.app_user_alter, paramsTemp, new HttpCallBack() {
            @Override
            public void onSuccess(String response) {
                try {
                    Toast.makeText(PersonalInfoSettingActivity.this,"修改成功",Toast.LENGTH_SHORT).show();
                    getUserInFoData();
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(String response) {

            }
        });
    }

    /**
     * Uses the same endpoint as the avatar change, told apart by updateType "2"; gender is 1 or 2
     * from the dialog, and an error reply is silent.
     */
    public void updatePersonalInfo(int gender){
        Map<String, Object> paramsTemp = new HashMap<>();
        paramsTemp.put("updateType","2");
        paramsTemp.put("gender",gender);

        HttpClient.postNoLoadingData(this, Constant.app_user_alter, paramsTemp, new HttpCallBack() {
            @Override
            public void onSuccess(String response) {
                try {
                    Toast.makeText(PersonalInfoSettingActivity.this,"修改成功",Toast.LENGTH_SHORT).show();
                    getUserInFoData();
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(String response) {

            }
        });
    }

}

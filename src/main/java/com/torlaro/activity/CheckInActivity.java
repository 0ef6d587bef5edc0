/*
 * Runs the daily check-in screen: it loads a strip of day rewards, the user's gold balance and the
 * current sign-in result, then decides by itself whether to offer a make-up sign-in, check in for
 * today or show the task list. Each step is started from the success callback of the previous
 * request: the strip load triggers the sign-result request, and a check-in reloads the strip,
 * which runs the decision again. Results are kept in fields shared across callbacks: the user data
 * read by the reward dialog, the sign result read by the make-up dialog, and the task adapter
 * updated when a task reward is claimed. Failed requests are ignored, so the chain simply stops at
 * that step.
 */
package com.torlaro.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlaro.R;
import com.torlaro.base.CommonAdapter;
import com.torlaro.base.MultiItemTypeAdapter;
import com.torlaro.base.QReaderBaseActivity;
import com.torlaro.base.base.ViewHolder;
import com.torlaro.bean.CheckInFoListBean;
import com.torlaro.bean.CheckInTaskBean;
import com.torlaro.bean.SingResultBean;
import com.torlaro.bean.UserInFoDataBean;
import com.torlaro.httputils.Constant;
import com.torlaro.httputils.HttpCallBack;
import com.torlaro.httputils.HttpClient;
import com.torlaro.httputils.JSONUtils;
import com.torlaro.utils.RouerSkipUtils;
import com.torlaro.utils.ScreenSizeUtils;
import com.torlaro.view.MyFlexboxLayoutManager;
import com.google.android.flexbox.FlexboxLayout;
import com.gyf.barlibrary.ImmersionBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckInActivity extends QReaderBaseActivity {
    /**
     * Filled by getUserInfo; its VIP flag decides the wording and action of the reward dialog's
     * double-reward button.
     */
    UserInFoDataBean userInFoDataBean;
    private RecyclerView header_recycler_view;
    private CommonAdapter<CheckInFoListBean.ListBean> adapter1;
    CheckInFoListBean checkInFoListBean;
    CommonAdapter<CheckInTaskBean.ListBean> commonAdapter;
    private RelativeLayout rl_title;
    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_enter_1;
    private TextView tv_sign_in_continue_days;
    private TextView tv_gold_count;
    private RecyclerView rv_task;
    /**
     * Holds the latest sign-in result from getSignResultInData; showSupplementCheckInDialog reads
     * its make-up cost from here.
     */
    private SingResultBean singResultBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_in);

        // Dark status-bar icons, so they stay readable with the title bar made transparent below.
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();

        rl_title=findViewById(R.id.rl_title);
        rl_title.setBackgroundColor(Color.TRANSPARENT);
        iv_back=findViewById(R.id.iv_back);
        tv_enter_1=findViewById(R.id.tv_enter_1);
        tv_title=findViewById(R.id.tv_title);

        header_recycler_view = findViewById(R.id.header_recycler_view);
        MyFlexboxLayoutManager layoutManager = new MyFlexboxLayoutManager(this, 0, 1);

        header_recycler_view.setLayoutManager(layoutManager);

        rv_task=findViewById(R.id.rv_task);
        rv_task.setLayoutManager(new LinearLayoutManager(this));
        tv_title.setText("签到");
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_enter_1.setText("金币记录");
        tv_enter_1.setVisibility(View.VISIBLE);

        tv_enter_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(CheckInActivity.this,MoneyRecordActivity.class);
                intent.putExtra("title","金币记录");
                // Passed as a string extra named type, alongside the page title, for
                // MoneyRecordActivity to read.
                intent.putExtra("type","03");
                startActivity(intent);
            }
        });

        tv_sign_in_continue_days=findViewById(R.id.tv_sign_in_continue_days);
        tv_gold_count=findViewById(R.id.tv_gold_count);
        //获取首页签到详情
        getUserInfo();
        // Both requests are started together and their callbacks may arrive in either order; only
        // getClockInData goes on to drive the check-in flow.
        getClockInData();
    }


    /**
     * 获取用户信息（金币数）
     */
    public void getUserInfo() {
        HashMap<String, Object> map = new HashMap<>();
        HttpClient.getNoLoadingData(this, Constant.userCenter, map, new HttpCallBack() {
            @Override
            public void onSuccess(String string) {
                userInFoDataBean= JSONUtils.parserObject(string,UserInFoDataBean.class);
                // Prefixing with an empty string makes the number a CharSequence, so TextView does
                // not treat an int as a string resource id.
                tv_gold_count.setText(""+userInFoDataBean.getData().getGoldNum());
            }

            @Override
            public void onError(String error) {

            }
        });

    }

    public void getClockInData() {
        HashMap<String, Object> map = new HashMap<>();
        HttpClient.getNoLoadingData(this, Constant.getclockinfo, map, new HttpCallBack() {
            @Override
            public void onSuccess(String string) {
                checkInFoListBean = JSONUtils.parserObject(string, CheckInFoListBean.class);
                List<CheckInFoListBean.ListBean> list = checkInFoListBean.getList();
                // A new adapter is built on every load, so reloading after a check-in redraws
                // every day cell with the fresh signed flags.
                adapter1 = new CommonAdapter<CheckInFoListBean.ListBean>(CheckInActivity.this, R.layout.item_gift_data, list) {
                    @Override
                    protected void convert(ViewHolder holder, final CheckInFoListBean.ListBean listBean, int position) {

                        RelativeLayout rlyt_data = holder.getView(R.id.llyt_rlyt_data);
                        // Index 6, the seventh cell, is twice as wide as the others; with a
                        // 1080-pixel screen width a normal cell is 1080 / 4 - 35 = 235 pixels and
                        // the seventh is 1080 / 2 - 70 = 470 pixels.
                        if (position != 6) {
                            FlexboxLayout.LayoutParams params1 = new FlexboxLayout.LayoutParams(ScreenSizeUtils.getWidth(CheckInActivity.this) / 4 - 35, ViewGroup.LayoutParams.WRAP_CONTENT);
                            rlyt_data.setLayoutParams(params1);
                        } else {
                            FlexboxLayout.LayoutParams params1 = new FlexboxLayout.LayoutParams(ScreenSizeUtils.getWidth(CheckInActivity.this) / 2 - 70, ViewGroup.LayoutParams.WRAP_CONTENT);
                            rlyt_data.setLayoutParams(params1);

                        }

                        // Both text pairs are filled because only one of the two containers is
                        // shown, chosen by reward type below.
                        holder.setText(R.id.tv_date, "第" + listBean.getActivityDay() + "天");
                        holder.setText(R.id.tv_reward_content, "" + listBean.getRewardGoldName());
                        holder.setText(R.id.tv_date1, "第" + listBean.getActivityDay() + "天");
                        holder.setText(R.id.tv_reward_content1, "" + listBean.getRewardGoldName());
                        // A signed flag of "1" gives the finished background, highlight text
                        // colour and the signed gold icon; any other value, including null, gives
                        // the undone style.
                        if ("1".equals(listBean.getSignedFlag())) {
                            holder.setBackgroundRes(R.id.ll_sign_in_bag, R.drawable.bg_check_in_finish);
                            holder.setBackgroundRes(R.id.ll_sign_in_nogift, R.drawable.bg_check_in_finish);
                            holder.setTextColor(R.id.tv_date, Color.parseColor("#FF2742"));
                            holder.setTextColor(R.id.tv_reward_content, Color.parseColor("#FF2742"));
                            holder.setTextColor(R.id.tv_date1, Color.parseColor("#FF2742"));
                            holder.setTextColor(R.id.tv_reward_content1, Color.parseColor("#FF2742"));
                            holder.setBackgroundRes(R.id.iv_ic_gold_2, R.mipmap.ic_gold_singin_2);
                            // Reward type "2" shows the bag container and hides the plain one; the
                            // same choice is made in both the signed and unsigned branches.
                            if ("2".equals(listBean.getRewardType())) {
                                holder.setVisible(R.id.ll_sign_in_bag, true);
                                holder.setVisible(R.id.ll_sign_in_nogift, false);

                            } else {
                                holder.setVisible(R.id.ll_sign_in_bag, false);
                                holder.setVisible(R.id.ll_sign_in_nogift, true);
                            }
                        } else {
                            holder.setBackgroundRes(R.id.ll_sign_in_bag, R.drawable.bg_check_in_undo);
                            holder.setBackgroundRes(R.id.ll_sign_in_nogift, R.drawable.bg_check_in_undo);
                            holder.setTextColor(R.id.tv_date, Color.parseColor("#2E2E30"));
                            holder.setTextColor(R.id.tv_reward_content, Color.parseColor("#999999"));
                            holder.setTextColor(R.id.tv_date1, Color.parseColor("#2E2E30"));
                            holder.setTextColor(R.id.tv_reward_content1, Color.parseColor("#999999"));
                            holder.setBackgroundRes(R.id.iv_ic_gold_2, R.mipmap.ic_gold_2);
                            if ("2".equals(listBean.getRewardType())) {
                                holder.setVisible(R.id.ll_sign_in_bag, true);
                                holder.setVisible(R.id.ll_sign_in_nogift, false);

                            } else {
                                holder.setVisible(R.id.ll_sign_in_bag, false);
                                holder.setVisible(R.id.ll_sign_in_nogift, true);
                            }
                        }
                    }
                };
                header_recycler_view.setAdapter(adapter1);
                // The sign result is fetched only after the strip is in place, so the dialogs or
                // task list appear over an already drawn strip.
                getSignResultInData();

            }

            @Override
            public void onError(String error) {

            }
        });
    }


    /**
     * 签到
     */
    public void checkIn() {
        HashMap<String, Object> map = new HashMap<>();
        HttpClient.getNoLoadingData(this, Constant.clockcheckIn, map, new HttpCallBack() {
            @Override
            public void onSuccess(String string) {
                // The strip reload starts before the dialog opens; that reload calls
                // getSignResultInData again, which shows the task list once the server reports
                // today as signed.
                getClockInData();
                // A local variable, so the singResultBean field from the sign-result request is
                // left as it was.
                SingResultBean singResultBean = JSONUtils.parserObject(string, SingResultBean.class);
                showContinuousCheckInRewardDialog(singResultBean);
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * 奖励信息
     */
    private void showContinuousCheckInRewardDialog(SingResultBean signResultBean) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_task_reward_dialog, null);
        ((TextView) view.findViewById(R.id.tv_reward_amount)).setText(signResultBean.getData().getRewardGold() + "金币");
        // Concatenating with an empty string lets the comparison work whatever type getRewardType
        // returns.
        if ("2".equals("" + signResultBean.getData().getRewardType())) {
            view.findViewById(R.id.ll_lucky_reward).setVisibility(View.VISIBLE);
            // Book beans take priority over VIP days: an empty value or "0" counts as no reward,
            // and if both are absent the lucky section is hidden even for reward type "2".
            if (!TextUtils.isEmpty(signResultBean.getData().getRewardBean()) && !"0".equals(signResultBean.getData().getRewardBean())) {
                ((TextView) view.findViewById(R.id.tv_reward_amount12)).setText(signResultBean.getData().getRewardBean() + "个书豆");
            } else {
                if (!TextUtils.isEmpty(signResultBean.getData().getRewardVip())&&!"0".equals(signResultBean.getData().getRewardVip())) {
                    ((TextView) view.findViewById(R.id.tv_reward_amount12)).setText(signResultBean.getData().getRewardVip() + "天VIp");
                } else {
                    view.findViewById(R.id.ll_lucky_reward).setVisibility(View.GONE);
                }
            }
        } else {
            view.findViewById(R.id.ll_lucky_reward).setVisibility(View.GONE);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialogdialog);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        TextView tv_double_reward = view.findViewById(R.id.tv_double_reward);
        // Expects userInFoDataBean to be loaded already by getUserInfo. A VIP flag of 0 offers
        // doubling and leads to OpenVipActivity; any other value only reloads the gold count.
        if (userInFoDataBean.getData().getVipFlag() == 0) {
            tv_double_reward.setText("金币翻倍x2");
        } else {
            tv_double_reward.setText("金币已翻倍");
        }
        tv_double_reward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before either action, so it never stays open behind
                // OpenVipActivity.
                alertDialog.cancel();
                if (userInFoDataBean.getData().getVipFlag() == 0) {
                    startActivity(new Intent(CheckInActivity.this, OpenVipActivity.class));
                } else {
                    getUserInfo();

                }
            }
        });


    }


    /**
     * Decides what happens after the strip loads: a make-up sign-in dialog if one is allowed,
     * otherwise an automatic check-in if today is not yet signed, or the task list once it is.
     * The gold balance is reloaded either way.
     */
    public void getSignResultInData() {
        HashMap<String, Object> map = new HashMap<>();
        HttpClient.getNoLoadingData(this, Constant.getsignresult, map, new HttpCallBack() {
            @Override
            public void onSuccess(String string) {
                singResultBean = JSONUtils.parserObject(string, SingResultBean.class);
                // The streak count is shown before branching, so it updates on every path,
                // including the make-up dialog.
                tv_sign_in_continue_days.setText("" + singResultBean.getData().getSerialDays());
                // The balance is reloaded on every sign result; after a check-in this picks up the
                // newly added gold.
                getUserInfo();
                // A possible make-up sign-in takes precedence over today's check-in; the dialog's
                // buttons then lead to checkIn.
                if (singResultBean.getData().isCanBackSign()) {
                    showSupplementCheckInDialog();//补签
                } else {
                    if ("0".equals(singResultBean.getData().getTodaySignedFlag())) {
                        checkIn();//签到
                    } else {
                        getCheckInTasks();//今天已签到，再取任务列表
                    }
                }

            }

            @Override
            public void onError(String error) {
            }
        });
    }

    //补签弹窗
    private void showSupplementCheckInDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_supplement_check_in_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialogdialog);
        TextView tv_supplement_sign_in = view.findViewById(R.id.tv_supplement_sign_in);
        // The button label shows the gold cost the server gives for a make-up sign-in.
        tv_supplement_sign_in.setText(singResultBean.getData().getBackSignGold() + "金币补签");
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        //设置点击外面不会让它消失
        alertDialog.setCanceledOnTouchOutside(false);
        //屏蔽返回键
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Back key events with a repeat count of zero are consumed so the dialog cannot be
                // dismissed that way; repeated key events fall through to the default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false; // 默认返回 false
                }
            }
        });
        alertDialog.show();
        WindowManager.LayoutParams layoutParams = alertDialog
                .getWindow().getAttributes();
        // With a 1080-pixel screen width the dialog is 1080 * 0.70 = 756 pixels wide.
        layoutParams.width = (int) (ScreenSizeUtils.getWidth(this) * 0.70);
        alertDialog.getWindow().setAttributes(layoutParams);
        view.findViewById(R.id.tv_supplement_sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //补签
                alertDialog.cancel();
                clockdorevive();
            }
        });
        // This button does not close the dialog, so after returning from OpenVipActivity the user
        // still has to choose make-up or give up.
        view.findViewById(R.id.tv_supplement_sign_in_cost).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转至vip
                startActivity(new Intent(CheckInActivity.this, OpenVipActivity.class));
            }
        });
        // Giving up skips the make-up and goes straight to today's check-in.
        view.findViewById(R.id.tv_give_up_supplement_sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                checkIn();
            }
        });
    }

    //补签
    public void clockdorevive() {
        HashMap<String, Object> map = new HashMap<>();
        HttpClient.getNoLoadingData(this, Constant.clockdorevive, map, new HttpCallBack() {
            @Override
            public void onSuccess(String string) {
                // A successful make-up is followed by a normal check-in; if the make-up request
                // fails nothing follows, and the dialog has already been closed.
                checkIn();
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    //领取金币任务
    public void clockcheckTaskreceive(String task_id, int position) {
        // Requires commonAdapter to be set by getCheckInTasks. The position is the one captured at
        // bind time and must still point to the same task. On success only that item is marked as
        // received locally, without reloading the list.
        Map<String, Object> map = new HashMap<>();
        map.put("task_id", task_id);
        HttpClient.postData(CheckInActivity.this, Constant.clockcheckTaskreceive, map, new HttpCallBack() {

            @Override
            public void onSuccess(String string) {
                List<CheckInTaskBean.ListBean> listBeanList = commonAdapter.getDatas();
                listBeanList.get(position).setIs_receive(1);
                // The changed list is handed back to the adapter; the next time convert binds that
                // row it renders the received style and the click does nothing.
                commonAdapter.setDatas(listBeanList);

            }

            @Override
            public void onError(String error) {

            }
        });
    }


    /**
     * Reached only from getSignResultInData once today is signed; it posts rather than using
     * getNoLoadingData like the other requests.
     */
    public void getCheckInTasks() {
        HashMap<String, Object> map = new HashMap<>();
        HttpClient.postData(CheckInActivity.this, Constant.clockcheckTaskList, map, new HttpCallBack() {
            @Override
            public void onSuccess(String string) {
                final CheckInTaskBean checkInTaskBean = JSONUtils.parserObject(string, CheckInTaskBean.class);
                List<CheckInTaskBean.ListBean> listBeanList = checkInTaskBean.getList();
                // Stored in a field because clockcheckTaskreceive reaches the task list through
                // this adapter.
                commonAdapter = new CommonAdapter<CheckInTaskBean.ListBean>(CheckInActivity.this, R.layout.item_task_reward, listBeanList) {
                    @Override
                    protected void convert(ViewHolder holder, final CheckInTaskBean.ListBean listBean, final int position) {
                        TextView btn_do_task = holder.getView(R.id.btn_do_task);
                        holder.setText(R.id.tv_task_category_name, listBean.getName());
                        holder.setText(R.id.tv_task_category_content, listBean.getTip());
                        // Three button states: an is_seniority other than 1 means the task is not
                        // yet done, shown as go-complete; 1 with is_receive 1 means already
                        // claimed; 1 otherwise means the reward can be claimed.
                        if (listBean.getIs_seniority() == 1) {
                            if (listBean.getIs_receive() == 1) {
                                btn_do_task.setBackgroundResource(R.drawable.bg_task_finish);
                                btn_do_task.setTextColor(Color.parseColor("#999999"));
                                btn_do_task.setText("已领取");
                            } else {
                                btn_do_task.setBackgroundResource(R.drawable.bg_task_done);
                                btn_do_task.setTextColor(Color.WHITE);
                                btn_do_task.setText("领取");
                            }
                        } else {
                            btn_do_task.setBackgroundResource(R.drawable.bg_task_undo);
                            btn_do_task.setTextColor(ContextCompat.getColor(CheckInActivity.this, R.color.white));
                            btn_do_task.setText("去完成");

                        }
                        btn_do_task.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listBean.getIs_seniority() != 1) {
                                    // Unfinished tasks open their target through RouerSkipUtils
                                    // with the task's type, as a string, and its content.
                                    RouerSkipUtils.goADSkipUtils(CheckInActivity.this, "" + listBean.getType(), listBean.getContent());
                                } else {
                                    // Already-claimed tasks ignore the click, so the receive
                                    // request is not sent twice from this row.
                                    if (listBean.getIs_receive() != 1) {
                                        clockcheckTaskreceive("" + listBean.getId(), position);
                                    }
                                }

                            }
                        });
                    }
                };
                commonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

                    }

                    @Override
                    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                        return false;
                    }
                });
                // Replacing the adapter on each load drops any rows left from an earlier task
                // list.
                rv_task.setAdapter(commonAdapter);
            }

            @Override
            public void onError(String error) {

            }
        });
    }


}

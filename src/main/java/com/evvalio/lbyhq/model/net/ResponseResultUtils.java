/*
 * Turns a numeric result code from the server into a side effect, most often a toast. Session
 * codes instead clear the stored user data or broadcast a logout or relogin intent. Two static
 * timestamps throttle those broadcasts so repeated failed replies do not flood receivers.
 * BossNetOperator passes the code as the string it read from the response.
 */
package com.evvalio.lbyhq.model.net;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evvalio.lbyhq.BossApplication;
import com.evvalio.lbyhq.logic.UserLogic;

/**
 * 结果处理
 */
public class ResponseResultUtils {
    private static final String TAG = ResponseResultUtils.class.getSimpleName();

    /**
     * Shared by codes 107 and 110. A broadcast for either one suppresses the relogin broadcast of
     * both for the next 10 seconds.
     */
    private static long time = 0;
    /**
     * Throttles code 108 to one data wipe and broadcast every 30 seconds.
     */
    private static long offlineTime = 0;

    public static void HandleResult(Context context, String result){
        // A string that is not an integer leaves this at 0 and takes the default branch, which
        // does nothing. Both "" from a reply without a result field and "000" end up there.
        int response = 0;
        try {
            response = Integer.parseInt(result);
        }catch (Exception e){
        }
        switch (response){
            case 100:
                BossApplication.showToast("该手机号码已经被注册");
                break;
            case 101:
                BossApplication.showToast("登录账号或密码不正确");
                break;
            case 102:
                BossApplication.showToast("验证码不正确");
                break;
            case 103:
                BossApplication.showToast("第三方账号系统不兼容");
                break;
            case 104:
                BossApplication.showToast("登陆账号不存在");
                break;
            case 105:
                BossApplication.showToast("老板，您还没有绑定手机号哦~");
                break;
            // Acts only while a phone number is stored, so a user who is already logged out is not
            // cleared again. It is not throttled, and it is the only logout broadcast that carries
            // a "type" extra.
            case 106: {
                // 已登录的用户被下线
                String mobile = UserLogic.getInstance(context).getPhoneNums();
                if (mobile != null && !mobile.equals("")){
                    UserLogic.getInstance(context).clearAllUserData();
                    Intent intent = new Intent("com.evvalio.unlock.boss.USERUNLINE");
                    intent.putExtra("type", "login");
                    context.sendBroadcast(intent);
                }
                break;
            }
            case 107: {
                Log.e(TAG, "result code is : 107 RESULT_TOKEN_NOT_COMMIT_BY_CLIENT");
                // time starts at 0, so the first 107 always broadcasts. If a 107 arrives at t and
                // another at t+4000 ms, the second is ignored. A third at t+10001 ms broadcasts
                // again.
                if ((System.currentTimeMillis() - time) > (10 * 1000)){
                    time = System.currentTimeMillis();
                    Intent intent = new Intent("com.evvalio.unlock.boss.action.relogin");
                    context.sendBroadcast(intent);
                }
                break;
            }
            // Unlike 106, this clears data without checking for a stored phone number, and its
            // broadcast has no extra.
            case 108:
                if ((System.currentTimeMillis() - offlineTime) > (30 * 1000)){
                    offlineTime = System.currentTimeMillis();
                    UserLogic.getInstance(context).clearAllUserData();
                    Intent intent = new Intent("com.evvalio.unlock.boss.USERUNLINE");
                    context.sendBroadcast(intent);
                }
                break;
            // The toast is shown on every 110, but the relogin broadcast is throttled by the same
            // timestamp as 107.
            case 110: {
                BossApplication.showToast("token失效");
                Log.e(TAG, "result code 110 RESULT_TOKEN_FAILURE_BIND_MOBILE");
                if ((System.currentTimeMillis() - time) > (10 * 1000)){
                    time = System.currentTimeMillis();
                    Intent intent = new Intent("com.evvalio.unlock.boss.action.relogin");
                    context.sendBroadcast(intent);
                }
                break;
            }
            case 111:
                BossApplication.showToast("旧密码输入错误，请重新输入");
                break;
            case 112:
                BossApplication.showToast("这个人已经是你的徒子徒孙了呢，不能填写哦~");
                break;
            case 200:
                BossApplication.showToast("服务器小弟挂了，请稍等~");
                break;
            case 201:
                BossApplication.showToast("服务器小弟挂了，请稍等~");
                break;
            case 301:
                BossApplication.showToast("这个邀请码不存在哦，看看是不是填错了呢~");
                break;
            case 302:
                BossApplication.showToast("参数解析错误");
                break;
            case 303:
                BossApplication.showToast("找不到该内容");
                break;
            case 304:
                BossApplication.showToast("上传的内容出错，请重新发布哦");
                break;
            case 400:
                BossApplication.showToast("账号出现异常");
                break;
            case 401:
                BossApplication.showToast("余额不够哦，先赶快赚钱再来抢红包吧~");
                break;
            case 402:
                BossApplication.showToast("下手太慢了，明天再来吧~");
                break;
            //----------------------------锁屏---------------------------------------------------
            case 500:
                BossApplication.showToast("老板，介个任务已经过期啦~");
                break;
            case 505:
                BossApplication.showToast("今天的任务已经完成啦~");
                break;
            case 508:
                BossApplication.showToast("该设备已经提交过该任务，同一台是被不能重复提交同一个任务哦~");
                break;
            case 509:
                BossApplication.showToast("操作太过频繁，稍后再来试试吧！");
                break;
            // Codes routed here by BossNetOperator without a case of their own, such as 114, 501
            // and 502, end here and produce no effect.
            default:
                break;
        }
    }
}

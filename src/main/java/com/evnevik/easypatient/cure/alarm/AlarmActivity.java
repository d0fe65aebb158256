/*
 * Shows a reminder screen that plays a looping sound, vibrates, or does both, according to the
 * "flag" extra, and then waits in a dialog that cannot be cancelled. initView reads the "msg" and
 * "flag" extras and passes them to startAlarm. startAlarm creates the player and/or the vibrator
 * and keeps them in fields. The dialog buttons and onDestroy read those same fields to stop the
 * alarm, so each null check covers the mode that never created that object.
 */
package com.evnevik.easypatient.cure.alarm;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.View;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.activity.BaseActivity;
import com.evnevik.easypatient.common.view.MyAlertDialog;
import com.evnevik.easypatient.main.activity.MainActivity;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_alarm)
public class AlarmActivity extends BaseActivity {

    /**
     * Created only when flag is 1 or 2, so it stays null for a vibration-only alarm.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Obtained only when flag is 0 or 2, so it stays null for a sound-only alarm.
     */
    private Vibrator vibrator;

    @Override
    protected void initView() {
        String msg = getIntent().getStringExtra("msg");
        // A missing flag defaults to 0, which means vibration only.
        int flag = getIntent().getIntExtra("flag",0);
        startAlarm(msg,flag);
    }

    /**
     * The flag picks the mode: 0 vibrates, 1 plays sound and 2 does both. Any other value starts
     * neither, and the screen only shows the dialog.
     */
    private void startAlarm(String msg,int flag) {
        if(flag == 1 || flag==2){
            mediaPlayer = MediaPlayer.create(this, R.raw.in_call_alarm);
            // Looping keeps the sound going until a dialog button or the screen's close stops it.
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        }
        // The repeat index 0 passed below makes the pattern run again from its start until
        // cancel() is called.
        if(flag == 0 || flag==2){
            // 获取系统震动服务
            vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // 震动 一个震动数组，每两个一组，单位为毫秒，指定震动多久，停止震动多久 ；-1则不重复
            // 从下标为0开始计，奇数下标是震动多久；偶数下标是停止震动多久
            vibrator.vibrate(new long[]{100, 10, 100, 600}, 0); // 震动数组，-1表示不重复，0表示一直震动
        }

        // Both buttons stop and release the player and cancel vibration before finishing; onDestroy
        // does the same when the screen closes otherwise.
        new MyAlertDialog(this).builder().setTitle(getResources().getString(R.string.appoint)).setMsg(msg).setCancelable(false)
                .setLeftButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancel stops the alarm and closes this screen without opening another
                        // one.
                        if (mediaPlayer != null) {
                            mediaPlayer.stop();
                            mediaPlayer.release();
                        }
                        if (vibrator != null) {
                            vibrator.cancel();
                        }
                        finish();
                    }
                })
                .setRightButton(getResources().getString(R.string.make_sure), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                    }
                    if (vibrator != null) {
                        vibrator.cancel();
                    }
                    // Confirming also opens the main screen before this one finishes.
                    startActivity(new Intent(AlarmActivity.this, MainActivity.class));
                    finish();
                }
            }).show();
    }

    /**
     * Closed without a button (back, or a recreation), the screen stops the alarm too.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released here without a stop call. Cancelling the vibrator matters because
        // its repeating pattern would otherwise keep running after the screen is gone.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    /**
     * No action bar or listener setup is done here; the dialog built in startAlarm carries all the
     * interaction.
     */
    @Override
    protected void initActionbar() {

    }

    @Override
    protected void initListener() {

    }
}

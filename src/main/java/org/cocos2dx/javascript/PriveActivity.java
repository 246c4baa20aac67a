/*
 * Gates app entry on a stored privacy consent flag. onCreate reads the boolean "isOK" from the
 * "spUtils" preferences. If it is true, onCreate forwards straight to AppActivity; otherwise it
 * shows a consent dialog that cannot be cancelled. Accepting stores the flag and forwards.
 * Refusing kills the process without storing anything, so the dialog appears again on the next
 * launch.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

public class PriveActivity extends Activity {

    /**
     * These static handles are shared across instances and are set in onCreate before the dialog's
     * accept handler uses editor.
     */
    public static SharedPreferences sp;
    public static SharedPreferences.Editor editor;

    private void ShowPrivacyDialog() {
        TextView tv = new TextView(this);
        //隐私协议弹窗的内容
        tv.setText(Html.fromHtml("\n" +
                "请务必仔细阅读<a href='https://privacy.example/policy'>《隐私政策》</a>\n" +
                "                如果您同意该协议，请点击“同意”按钮，开始接受我们的服务"));
        tv.setMovementMethod(ScrollingMovementMethod.getInstance());
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // This blocks dismissal by the back key or a tap outside the dialog, so the user must pick
        // a button.
        builder.setCancelable(false);
        tv.setPadding(50, 50, 50, 50);
        builder.setView(tv);
        builder.setTitle("隐私协议");
        builder.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                //点击拒绝，程序退出
                int pid = android.os.Process.myPid();
                android.os.Process.killProcess(pid);
            }
        });
        builder.setPositiveButton("同意", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                editor.putBoolean("isOK", true);
                // commit writes synchronously, so the flag is saved before AppActivity starts.
                editor.commit();
                goToActivity();
            }
        });
        builder.create().show();
    }


    private void goToActivity(){
        startActivity(new Intent(PriveActivity.this, AppActivity.class));//已经同意协议的，直接进入应用
        // Removing this activity keeps back navigation from returning to the consent screen.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //sp本地缓存类
        editor = getSharedPreferences("spUtils", Context.MODE_PRIVATE).edit();
        sp = getSharedPreferences("spUtils", Context.MODE_PRIVATE);
        // A missing key yields false, so a first launch shows the dialog.
        boolean isOK = sp.getBoolean("isOK", false);
        if (isOK){
            goToActivity();
        }else{
            ShowPrivacyDialog();//第一次启动或未同意协议，弹隐私协议
        }
    }
}

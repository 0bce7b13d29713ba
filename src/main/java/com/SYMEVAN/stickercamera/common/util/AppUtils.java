/*
 * Static helpers that query the ActivityManager: one checks whether the calling process has a
 * given name, the other whether another package's activity is on top of the running tasks.
 */
package com.SYMEVAN.stickercamera.common.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public class AppUtils {
    private AppUtils() {
        // Throws so the class cannot be instantiated, even through reflection.
        throw new AssertionError();
    }
    
    /**
     * 判断当前进程名
     * @param context 上下文对象  为null时返回false
     * @param processName 进程名  可以为null
     * @return 名字相同 返回true 名字不相同 返回false
     */
    public static boolean isNamedProcess(Context context, String processName) {
        boolean processExist = false;
        if (context != null) {
            // 获取当前进程号
            final int pid = android.os.Process.myPid();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
            if (!ListUtils.isEmpty(processInfoList)) {
                for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
                    // Only the entry whose pid matches this process counts; its name is compared
                    // with processName, and the loop stops at the first match.
                    if (processInfo != null && processInfo.pid == pid && ObjectUtils.isEquals(processName, processInfo.processName)) {
                        processExist = true;
                        break;
                    }
                }
            }
        }

        return processExist;
    }

    /**
     * 判断app是否处于后台
     * @param context 上下文对象  不能为null
     * @return 是后台 返回true 
     */
    public static boolean isApplicationInBackground(Context context){
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for just one task, the most recent, and treats its top activity as the foreground.
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
        if(taskList != null && !taskList.isEmpty()){
            ComponentName topActivity = taskList.get(0).topActivity;
            // Returns true only when that top activity belongs to another package; a null or empty
            // list, or a null top activity, gives false.
            if(topActivity != null && !topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
            return false;
    }
}

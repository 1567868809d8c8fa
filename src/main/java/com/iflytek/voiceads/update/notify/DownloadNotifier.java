/*
 * Turns download task state changes into one status-bar notification. Callers report changes
 * through onTaskChanged and onTaskCompleted. These sort each task into a downloading map or a
 * waiting map by its status and notification flag. Then refreshDownloading and refreshWaiting
 * build a NotificationInfo, which showNotification posts through SystemNotifier. Every
 * notification posted here uses id 1003 with the class tag, so a new post replaces the previous
 * one and cancelTask(1003) clears it. The two public change handlers are synchronized because they
 * change the shared maps.
 */
package com.iflytek.voiceads.update.notify;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.iflytek.voiceads.update.data.util.PackageUtil;
import com.iflytek.voiceads.update.data.store.TaskRepository;
import com.iflytek.voiceads.update.data.store.TaskStore;
import com.iflytek.voiceads.update.model.DownloadTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadNotifier {
    /**
     * Action string for the waiting-summary intent, fixed once per class load from the package
     * name plus ".settings.main".
     */
    private static String settingsAction;
    private static final String TAG = DownloadNotifier.class.getSimpleName();
    /**
     * Rebuilt on each showTaskList call; it holds at most one entry, under key 1003.
     */
    private HashMap<Long, NotificationInfo> activeNotifications;
    private Context context;
    private SystemNotifier notifier;
    /**
     * Tasks currently counted as downloading, keyed by task id; entries leave when a task becomes
     * waiting, paused, completed or cancelled.
     */
    private HashMap<Long, DownloadTask> downloadingTasks;
    /**
     * Tasks with status 5 that have notifications enabled and are not ignored, refilled from
     * TaskStore by loadWaitingTasks.
     */
    private HashMap<Long, DownloadTask> waitingTasks;

    static
    {
        settingsAction = PackageUtil.getPackageName() + ".settings.main";
    }

    public DownloadNotifier(Context context) {
        this.context = context;
        this.notifier = SystemNotifier.getInstance(context);
        this.activeNotifications = new HashMap<Long, NotificationInfo>();
        this.downloadingTasks = new HashMap<Long, DownloadTask>();
        this.waitingTasks = new HashMap<Long, DownloadTask>();
    }

    /**
     * Returns null when notifications are off for the task or its status is neither a downloading
     * status (0, 1, 2) nor 4, so callers pass the result to showNotification, which ignores null.
     */
    private NotificationInfo buildTaskNotification(String sessionId, DownloadTask task) {
        if (!task.isNotificationEnabled()) {
            return null;
        }

        int status = task.getStatus();
        String text = null;
        Intent view = null;
        boolean ongoing = false;

        if (isDownloading(task)) {
            ongoing = true;
            // Status 2 and status 1 each get their own text; status 0, the remaining downloading
            // status, gets the waiting-for-connection text.
            if (status == 2)
                text = "正在下载...";
            else if (status == 1)
                text = "正在开始下载...";
            else {
                text = "正在等待数据连接...";
            }

            view = new Intent();
        } else if (status == 4) {
            view = new Intent();
        } else {
            return null;
        }

        NotificationInfo info = new NotificationInfo();
        info.id = Integer.valueOf(1003).intValue();
        info.icon = android.R.drawable.stat_sys_download;
        info.text = text;
        info.contentIntent = view;
        info.deleteIntent = null;
        info.ongoing = ongoing;
        // Example: 40 of 100 bytes gives progress 40 and max 100; a total of 0 or less leaves both
        // at 0.
        info.addProgress(sessionId, task.getDownloadedBytes(), task.getTotalBytes());
        return info;
    }

    /**
     * Filters again by isDownloading, because a stored task may have changed status since it was
     * put in the map.
     */
    private void refreshDownloading() {
        if (this.downloadingTasks.isEmpty()) {
            return;
        }

        ArrayList<DownloadTask> list = new ArrayList<DownloadTask>();
        for (DownloadTask task : this.downloadingTasks.values()) {
            if (isDownloading(task)) {
                list.add(task);
            }
        }

        showTaskList(list);
    }

    private void showNotification(NotificationInfo info) {
        // Below API level 14 nothing is posted at all.
        if ((info == null) || (Build.VERSION.SDK_INT < 14)) {
            return;
        }

        Notification notification;
        if (info.ongoing)
        {
            // A max of 0 means no known total, since addProgress skips totals of 0 or less, so the
            // status text is replaced by the waiting-for-connection text.
            if (info.max <= 0L) {
                info.text = "正在等待数据连接...";
            }

            notification = NotificationFactory
                    .createProgressNotification(this.context, info.icon, info.contentIntent,
                            info.deleteIntent, info.text,
                            info.progress, info.max);
        } else {
            notification = NotificationFactory
                    .createNotification(this.context, info.icon,
                            info.contentIntent, info.deleteIntent,
                            info.text);
        }

        // The same tag and id 1003 mean each post replaces the earlier notification instead of
        // adding another.
        this.notifier.notify(TAG, info.id, notification);
    }

    private void showTaskList(List<DownloadTask> list)
    {
        if (list.isEmpty()) return;

        // Clearing first keeps the map down to the single entry put below.
        this.activeNotifications.clear();
        NotificationInfo buildNotificationInfo = null;

        // With several downloading tasks, only the one with the highest id is shown.
        if (list.size() > 1)
        {
            buildNotificationInfo = buildForLatestTask(list);
        } else {
            DownloadTask task = (DownloadTask)list.iterator().next();
            buildNotificationInfo = buildTaskNotification(null, task);
        }

        this.activeNotifications.put(Long.valueOf(1003), buildNotificationInfo);
        for (NotificationInfo info : activeNotifications.values()) {
            showNotification(info);
        }
    }

    /**
     * When nothing is downloading, the shared notification is cleared first; a waiting summary is
     * then shown only if waiting tasks exist and the downloading map is still empty.
     */
    private void refreshWaiting() {
        if (this.downloadingTasks.size() == 0) {
            cancelTask(1003);
        }

        if (this.waitingTasks.isEmpty() || !this.downloadingTasks.isEmpty()) {
            return;
        }

        ArrayList<DownloadTask> waitingList = new ArrayList<DownloadTask>();
        for (DownloadTask entry : waitingTasks.values())
            if (isWaitingTask(entry)) {
                waitingList.add(entry);
            }

        showWaitingList(waitingList);
    }

    private void showWaitingList(List<DownloadTask> tasks) {
        if (tasks.isEmpty()) {
            return;
        }

        showNotification(buildSummaryNotification(tasks));
    }

    private NotificationInfo buildSummaryNotification(List<DownloadTask> tasks)
    {
        if ((tasks == null) || (tasks.size() < 1)) {
            return null;
        }

        long[] ids = new long[tasks.size()];
        int successCounter = 0;
        for (int i = 0; i < tasks.size(); i++)
        {
            ids[i] = tasks.get(i).getId();
            if (tasks.get(i).getStatus() == 5) {
                successCounter++;
            }
        }

        // The summary opens whatever handles settingsAction, not a specific task.
        Intent intent = new Intent(settingsAction);
        intent.setFlags(872415232);

        NotificationInfo info = new NotificationInfo();
        info.id = Integer.valueOf(1003).intValue();
        info.icon = android.R.drawable.stat_sys_download;
        info.text = "请检查网络连接后重试";
        info.contentIntent = intent;
        info.deleteIntent = null;
        info.ongoing = false;
        // A zero total leaves max at 0, and because ongoing is false the plain, non-progress
        // notification is built.
        info.addProgress("", 0, 0);
        return info;
    }

    /**
     * Replaces the waiting map with the waiting tasks read from TaskStore; a null or empty store
     * list leaves the map empty.
     */
    private void loadWaitingTasks() {
        if (this.waitingTasks != null) {
            this.waitingTasks.clear();
        }

        ArrayList<DownloadTask> taskList = TaskStore.getInstance(this.context)
                .getTasks();
        if ((taskList == null) || (taskList.size() <= 0)) {
            return;
        }

        for (DownloadTask entry : taskList)
        {
            if (isWaitingTask(entry)) {
                this.waitingTasks.put(Long.valueOf(entry.getId()), entry);
            }
        }
    }

    private NotificationInfo buildForLatestTask(List<DownloadTask> list) {
        if ((list == null) || (list.size() < 1)) {
            return null;
        }

        DownloadTask latestTask = pickLatestTask(list);
        NotificationInfo localNotificationInfo = null;

        if (latestTask != null) {
            localNotificationInfo = buildTaskNotification("", latestTask);
        }
        return localNotificationInfo;
    }

    private boolean isDownloading(DownloadTask task) {
        if (task.isNotificationEnabled()) {
            int status = task.getStatus();
            if ((status == 0) || (status == 1) || (status == 2)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Picks the task with the largest id as the latest; ids of 0 or less are never picked, so a
     * list holding only such ids yields null. Example: ids 3, 7, 5 pick 7.
     */
    private DownloadTask pickLatestTask(List<DownloadTask> tasks) {
        if ((tasks == null) || (tasks.size() == 0)) {
            return null;
        }

        DownloadTask latestTask = null;
        long latestTaskId = 0L;

        for (DownloadTask task : tasks) {
            if (task.getId() > latestTaskId) {
                latestTaskId = task.getId();
                latestTask = task;
            }
        }
        return latestTask;
    }

    private boolean isWaitingTask(DownloadTask task) {
        if (task.isNotificationEnabled()) {
            int status = task.getStatus();
            if ((!task.isIgnored()) && (status == 5)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The values 1001, 1002 and 1003 are treated as notification ids and cancelled directly. Any
     * other value is a task id: the task is dropped from the maps and the notification is rebuilt.
     */
    public void cancelTask(long id) {
        if ((id == 1003) || (id == 1001) || (id == 1002)) {
            this.notifier.cancel(TAG, id);
            return;
        }

        DownloadTask task = TaskRepository.getInstance().getTask(id);
        this.downloadingTasks.remove(Long.valueOf(id));

        // A task that the repository no longer returns stays in the waiting map.
        if ((task != null) && (isWaitingTask(task))) {
            this.waitingTasks.remove(Long.valueOf(id));
        }

        refreshDownloading();
        refreshWaiting();
    }

    static class NotificationInfo {
        long id;
        int icon;
        String text;
        Intent contentIntent;
        Intent deleteIntent;
        boolean ongoing;
        long progress = 0L;
        long max = 0L;
        String ticker = null;

        /**
         * Adds to any earlier totals, so repeated calls accumulate; sessionId is not used.
         */
        void addProgress(String sessionId, long count, long total) {
            if (total > 0L) {
                this.max += total;
                this.progress += count;
            }
        }
    }

    public boolean isPaused(DownloadTask task) {
        return (task.isNotificationEnabled()) && (task.getStatus() == 4);
    }

    public synchronized void onTaskChanged(DownloadTask task) {
        // Branch order decides the outcome: a task matching several tests is handled by the first
        // one, and an enabled task with any other status, such as 3, falls to the last branch.
        if (task != null)
            if (isDownloading(task)) {
                this.downloadingTasks.put(Long.valueOf(task.getId()), task);
                refreshDownloading();
            } else if (isWaitingTask(task)) {
                // The whole waiting map is reloaded from storage rather than only this task being
                // added.
                loadWaitingTasks();
                this.downloadingTasks.remove(Long.valueOf(task.getId()));
                refreshDownloading();
                refreshWaiting();
            } else if (isPaused(task)) {
                this.downloadingTasks.remove(Long.valueOf(task.getId()));

                // When the last downloading task pauses, the notification is removed outright
                // instead of rebuilt.
                if (this.downloadingTasks.size() == 0)
                    cancelTask(1003);
                else {
                    refreshDownloading();
                    refreshWaiting();
                }
            } else if (!task.isNotificationEnabled())
                cancelTask(task.getId());
            else {
                refreshDownloading();
                showNotification(buildTaskNotification(null, task));
            }
    }

    public synchronized void onTaskCompleted(DownloadTask task) {
        // Progress is set to 100 before the task leaves the downloading map. The final
        // notification is posted only if the task's status still counts as downloading or is 4,
        // because otherwise buildTaskNotification returns null.
        task.setProgress(100);
        this.downloadingTasks.remove(Long.valueOf(task.getId()));
        refreshDownloading();
        refreshWaiting();
        showNotification(buildTaskNotification(null, task));
    }
}

/*
 * Screen listing the task lists of the current category, plus a row for the most recently started
 * list. refreshLists rebuilds both sections from TaskDatabase. Drag handles reorder lists by
 * rewriting their position column in one transaction. The timer service is started and bound on
 * each resume and unbound on each pause. When the connection arrives, the screen registers for
 * ticks only if the timer is running, and onTick then shows the elapsed time on the latest-started
 * row. The options menu exports the database file to a user-chosen document under request code 4
 * and confirms restores. onActivityResult finishes the export and runs imports under request code
 * 6.
 */
package com.valvirel.watasiha.simplesequentialtimer;

import android.Manifest;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.permission.PermissionHelper;
import app.permission.PermissionRequest;
import app.timer.TimerController;
import app.timer.service.TimerListener;
import app.timer.ui.BackupRestorer;
import app.timer.ui.ChangeCategoryPresenter;
import app.timer.ui.DragReorderListener;
import app.timer.ui.DragState;
import app.timer.ui.ItemDragStarter;
import app.timer.ui.ListActivityCallbackAdapter;
import app.timer.ui.ListAddClickListener;
import app.timer.ui.ListDismissListener;
import app.timer.ui.ListItemClickListener;
import app.timer.ui.ListEditClickListener;
import app.timer.ui.ListItemLongClickListener;
import app.timer.ui.ListRefreshCallback;
import app.timer.ui.ListSelectionManager;
import app.timer.ui.ListToReserveClickListener;
import app.timer.ui.OpenSettingsClickListener;
import app.timer.ui.RestoreConfirmListener;
import app.timer.ui.SettingsStore;
import app.timer.ui.TaskDatabase;
import app.timer.ui.TaskMenuClickListener;
import app.util.StorageHelper;
import app.widget.util.AppUtils;

import com.valvirel.watasiha.simplesequentialtimer.Timer.TimerService;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * タスクリストの一覧画面
 */
public class ListActivity extends ListLoader implements TimerListener, PermissionRequest {
    /**
     * On connect, the service reference is stored first, because the category navigator, widget
     * handling and isStartedList all depend on it.
     */
    public ServiceConnection timerServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            TimerService.TimerBinder binder = (TimerService.TimerBinder) service;
            timerService = binder.getService();
            categoryNavigator.attach(ListActivity.this, timerService);

            handleWidgetClick();

            // Tick listeners are added only for a running timer; onPause and refreshHint remove
            // this activity again.
            if (!timerService.isIdling()) {
                TimerController.getInstance().addListener(ListActivity.this);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Selection state of the rows; onPause clears it.
     */
    public ListSelectionManager selectionManager;
    /** リスト順のentryを直接並び替えるオブジェクト */
    public DragState listReorderer;
    /**
     * Receives every touch through dispatchTouchEvent and is attached to the service once it
     * connects.
     */
    public ChangeCategoryPresenter categoryNavigator;

    @Override
    public void onWidgetClicked(int widgetId, int listId) {
        // マスタデータがなくなっていた場合
        if (!TaskDatabase.getInstance().listExists(listId)) {
            // A toast is shown only when the widget's list no longer exists in the database.
            Toast.makeText(this, R.string.not_exist, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds one row inside a new LinearLayout. inflate with a parent attaches the layout to that
     * parent and returns the parent, so list and layout are the same view here. Rows with even
     * index, such as 0, 2 and 4, get the secondary text and background colors, which alternates
     * the look. Non-editable rows hide the drag handle and get no drag listener.
     */
    public final View createListRow(final int listId, String name, boolean editable, boolean isStarted, int index) {
        LinearLayout layout = new LinearLayout(this);

        View list = LayoutInflater.from(this)
                .inflate(R.layout.tasklist_for_list, layout);
        TextView label = list.findViewById(R.id.list_label);
        ImageView edit = list.findViewById(R.id.edit);

        label.setText(name);

        if (index % 2 == 0) {
            ((TextView) layout.findViewById(R.id.list_label)).setTextColor(getResources().getColor(R.color.listItemSecondTextColor));
            layout.setBackgroundColor(getResources().getColor(R.color.listItemSecondBgColor));
            edit.setColorFilter(getResources().getColor(R.color.listItemSecondTextColor));
        }

        // Click, long click, edit and menu listeners each receive the list id. Click and long
        // click also get the row so they can act on it.
        label.setOnClickListener(new ListItemClickListener(this, listId, isStarted, layout));
        label.setOnLongClickListener(new ListItemLongClickListener(this, isStarted, listId, layout));
        edit.setOnClickListener(new ListEditClickListener(this, listId));
        list.findViewById(R.id.menu).setOnClickListener(new TaskMenuClickListener(this, listId, label, name));

        if (!editable) {
            list.findViewById(R.id.drag_handle).setVisibility(View.GONE);
        } else {
            // All rows share one DragState. Touching the handle starts a drag for this listId, and
            // each row acts as a drop target for reordering.
            final DragState dragState = this.listReorderer;
            final View dragHandle = list.findViewById(R.id.drag_handle);
            dragHandle.setOnTouchListener(new ItemDragStarter(dragState, layout, listId));
            layout.setOnDragListener(new DragReorderListener(dragState, layout));
        }

        return layout;
    }

    /**
     * Rebuilds the category lists and the latest-started section from the database each time. Both
     * containers are emptied first, so repeated calls never duplicate rows.
     */
    public void refreshLists() {
        int currentCategoryId = TaskDatabase.getInstance().getCurrentCategoryId();
        ArrayList<Pair<Integer, String>> entries = TaskDatabase.getInstance().getListsOfCategory(currentCategoryId);

        LinearLayout layout = findViewById(R.id.lists);
        layout.removeAllViews();
        for (int i = 0; i < entries.size(); i += 1) {
            Pair<Integer, String> entry = entries.get(i);
            int listId = entry.first;
            String name = entry.second;

            // Position i in the query result decides the alternating colors.
            layout.addView(createListRow(listId, name, true, true, i));
        }

        // 最後に始めたリストの表示
        layout = this.findViewById(R.id.startedLatest);
        layout.removeAllViews();
        // 最後に始めたリストを取得
        int latestStartedListId = TaskDatabase.getInstance().getCurrentListId();
        Pair<String, Integer> info = TaskDatabase.getInstance().getListInfo(latestStartedListId);
        // A null info means no stored list for the current id, and the latest-started section then
        // stays empty.
        if (info != null) {
            // 新しいビューを最後に追加する
            this.startedLatestView = createListRow(latestStartedListId, getString(R.string.startedLatest, info.first), false, false, 0);
            layout.addView(startedLatestView);
        }
    }

    /**
     * Points at the latest-started row so onTick can overwrite its label with the elapsed time.
     */
    public View startedLatestView;

    @Override
    public void refreshHint() {
        // Unregisters this activity, so no more ticks reach onTick.
        TimerController.getInstance().listeners.remove(this);
    }

    /**
     * Wraps this activity so the backup code and ListActivityCallbackAdapter receive it as one
     * object.
     */
    public class ActivityHolder {
        public final ListActivity activity;

        public ActivityHolder(ListActivity activity) {
            this.activity = activity;
        }
    }

    public ActivityHolder activityHolder;

    /**
     * Created on first use; later calls return the same holder.
     */
    public final ActivityHolder getActivityHolder() {
        if (this.activityHolder == null) {
            this.activityHolder = new ActivityHolder(this);
        }
        return this.activityHolder;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content view must exist before the findViewById calls below.
        setContentView(R.layout.activity_list);

        // Data保存先の設定
        TaskDatabase.setStoragePath(this);

        // The category navigator gets a refresh callback tied to this activity, for use when the
        // category changes.
        categoryNavigator = new ChangeCategoryPresenter(this, new ListRefreshCallback(this));

        selectionManager = new ListSelectionManager(this);

        LinearLayout linearLayoutTasks = this.findViewById(R.id.lists);
        listReorderer = new DragState(linearLayoutTasks, new DragState.DragSortCallback() {
            @Override
            public boolean onDrop(int dragId, int fromPosition, int toPosition) {
                TaskDatabase taskDatabase = TaskDatabase.getInstance();
                boolean success = true;
                // Dropping a row back where it started writes nothing and still reports success.
                if (fromPosition != toPosition) {
                    // The shift is limited to the current category, so lists in other categories
                    // keep their positions.
                    String categoryCondition = " and categoryId=" + taskDatabase.getCurrentCategoryId();
                    taskDatabase.ensureOpen();
                    TaskDatabase.database.beginTransaction();
                    try {
                        // 移動元と移動先の間にあるリストの位置をずらす
                        StringBuilder builder = new StringBuilder();
                        // Moving up from 5 to 2 adds 1 to positions 2, 3 and 4. Moving down from 2
                        // to 5 subtracts 1 from positions 3, 4 and 5. Either way, the dragged list
                        // then takes the target slot without collisions.
                        if (fromPosition > toPosition) {
                            builder.append("update taskLists set position=position+1 where position>=");
                            builder.append(toPosition);
                            builder.append(" and position<");
                            builder.append(fromPosition);
                        } else {
                            builder.append("update taskLists set position=position-1 where position<=");
                            builder.append(toPosition);
                            builder.append(" and position>");
                            builder.append(fromPosition);
                        }
                        String shiftSql = builder.append(categoryCondition).append(";").toString();
                        TaskDatabase.database.execSQL(shiftSql);
                        // The dragged list is updated by its id only, after the shift, so the
                        // shift above cannot move it again.
                        String moveSql = "update taskLists set position=" + toPosition + " where listId=" + dragId + ";";
                        TaskDatabase.database.execSQL(moveSql);
                        TaskDatabase.database.setTransactionSuccessful();
                    } catch (Exception e) {
                        // Any error leaves the transaction unmarked, so endTransaction rolls back
                        // both updates and the drop reports failure.
                        success = false;
                    } finally {
                        TaskDatabase.database.endTransaction();
                    }
                }
                return success;
            }

            @Override
            public void onDragEnd() {
                ListActivity.this.finish();
            }
        });

        // Lists are drawn only after listReorderer exists, because editable rows read it for their
        // drag handles.
        refreshLists();
        this.findViewById(R.id.create_new_list).setOnClickListener(new ListAddClickListener(this));
        this.findViewById(R.id.reservation).setOnClickListener(new ListToReserveClickListener(this));
        this.findViewById(R.id.settings).setOnClickListener(new OpenSettingsClickListener(this));

        // バックアップ読み込み後に権限が付与されていなければ要求する
        // The flag defaults to 1, so permission is requested only when another value was stored.
        // onGranted writes 1 to stop further requests.
        boolean requested = getSharedPreferences("settings", MODE_PRIVATE).getInt("permission_granted_after_backup_loaded", 1) == 1;
        if (!requested) {
            PermissionHelper permissionHelper = PermissionHelper.getInstance();
            permissionHelper.requestPermission(this, this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key leads to the main screen when the stored running state is anything but
        // "idling". The event is still passed to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ContentValues runningState = TaskDatabase.getInstance().getRunningState();
            boolean running = !"idling".equals(runningState.getAsString("state"));
            if (running) {
                returnToMain();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        // The manual item opens ManualActivity. The three timer items open store pages by URL. The
        // backup items act only while the timer is idle and otherwise show a message telling the
        // user to stop it first.
        switch (item.getItemId()) {
            case R.id.manual:
                intent = new Intent(this, ManualActivity.class);
                startActivity(intent);
                break;
            case R.id.timestamp:
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.example.apps.timerecorderex"));
                startActivity(intent);
                break;
            case R.id.sequentialTimer:
                // 連続作業タイマー
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.example.apps.programabletimer"));
                startActivity(intent);
                break;
            case R.id.sequentialTimer2:
                // 連続作業タイマー（第二版）
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.example.apps.programabletimer2"));
                startActivity(intent);
                break;
            case R.id.create_backup_saf:
                if (timerService.isIdling()) {
                    ActivityHolder holder = this.getActivityHolder();
                    // The suggested file name is the app name with ".db" appended. Request code 4
                    // matches REQUEST_FOR_EXPORT in onActivityResult.
                    String targetFileName = holder.activity.getString(R.string.app_name) + ".db";

                    Intent createIntent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                    createIntent.setType("*/*");
                    createIntent.putExtra(Intent.EXTRA_TITLE, targetFileName);
                    createIntent.addCategory(Intent.CATEGORY_OPENABLE);
                    holder.activity.startActivityForResult(Intent.createChooser(createIntent, "Create a file"), 4);
                } else {
                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    alert.setMessage(R.string.execute_after_stop);
                    alert.create().show();
                }
                break;
            case R.id.load_backup_saf:
                AlertDialog.Builder builder;
                if (timerService.isIdling()) {
                    builder = new AlertDialog.Builder(this);
                    builder.setMessage(R.string.alert_loading_backup);
                    // Yes hands over to RestoreConfirmListener; No uses the shared dismiss
                    // listener.
                    RestoreConfirmListener confirmListener = new RestoreConfirmListener(this);
                    builder.setPositiveButton("Yes", confirmListener);
                    builder.setNegativeButton("No", ListDismissListener.INSTANCE);
                } else {
                    builder = new AlertDialog.Builder(this);
                    builder.setMessage(R.string.execute_after_stop);
                }
                builder.create().show();
                break;
        }
        // The super result is returned for every item, handled or not.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Every pause ends by unbinding, clearing the selection and removing this activity from
        // tick listeners. The next resume rebinds, and the connection registers the activity again
        // if the timer runs.
        super.onPause();

        // The bind of onResume is undone even when its connection has not arrived yet; the
        // reference is cleared first so it is not used afterwards.
        if (timerService != null) {
            this.timerService = null;
        }
        unbindService(timerServiceConnection);
        this.selectionManager.clearSelection();
        TimerController.getInstance().listeners.remove(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        Intent intent = new Intent(this, TimerService.class);
        // Because onPause clears timerService, it is null on a resume after a pause. The service
        // is then started, as a foreground service from API 26 on, before binding.
        if (this.timerService == null) {
            intent = new Intent(this, TimerService.class);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                startService(intent);
            } else {
                startForegroundService(intent);
            }
        }
        // Binds on every resume; onPause undoes this.
        bindService(intent, timerServiceConnection, BIND_AUTO_CREATE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The navigator sees each touch before normal dispatch, including touches a child view
        // later consumes.
        this.categoryNavigator.handleTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    /** メイン画面に戻る際の動作（"start" または "open"） */
    public static String pendingAction;

    @Override
    public void refreshUi(boolean isStartAction) {
        // A true flag gives "start" and false gives "open". The value is stored in a static field
        // before leaving this screen.
        pendingAction = isStartAction ? "start" : "open";
        returnToMain();
    }

    public final boolean isStartedList(int listId) {
        // Returns false while no service is bound. Otherwise the list must be the current list and
        // the timer must not be idle.
        return timerService != null && listId == TaskDatabase.getInstance().getCurrentListId() && !timerService.isIdling();
    }

    public final void returnToMain() {
        // Opens MainActivity with clear-top and finishes this screen, so the list screen does not
        // stay behind it.
        AppUtils.startActivityClearTop(this, MainActivity.class);
        finish();
    }

    @Override
    public String getPermission() {
        // The permission that PermissionHelper requests when onCreate finds the post-backup flag
        // unset.
        return Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    @Override
    public void onTick(long time) {
        View view = startedLatestView;
        // Does nothing when refreshLists built no latest-started row.
        if (view != null) {
            ((TextView) view.findViewById(R.id.list_label)).setText(AppUtils.formatDuration(time));
        }
    }

    @Override
    public void onGranted() {
        SettingsStore appSettings = SettingsStore.getInstance();
        // Writes 1, the same value onCreate treats as done, so the request is not repeated.
        appSettings.saveSetting(this, "permission_granted_after_backup_loaded", 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are forwarded so PermissionHelper can handle the request it started.
        PermissionHelper.getInstance().onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);

        int REQUEST_FOR_EXPORT = 4;
        int REQUEST_FOR_IMPORT = 6;

        if (requestCode == REQUEST_FOR_EXPORT) {
            if (resultCode == RESULT_OK && resultData != null) {
                ActivityHolder holder = this.getActivityHolder();

                Uri uri = resultData.getData();
                if (uri != null) {
                    StorageHelper storageHelper = StorageHelper.getInstance();
                    Context context = holder.activity;
                    TaskDatabase.getInstance();
                    String path = TaskDatabase.database.getPath();
                    // DBファイルを選択された出力先にコピーする
                    boolean success = true;
                    try {
                        // Only content URIs are written. A null scheme throws here, and the catch
                        // turns that into the failure toast.
                        if (uri.getScheme().equals("content")) {
                            // The streams and the descriptor are closed on success and on error.
                            try (ParcelFileDescriptor descriptor = context.getContentResolver().openFileDescriptor(uri, "w");
                                 InputStream in = new BufferedInputStream(new FileInputStream(new File(path)));
                                 OutputStream out = new BufferedOutputStream(new FileOutputStream(descriptor.getFileDescriptor()))) {
                                // The copy runs in 4096-byte chunks until read returns -1. A
                                // 10000-byte file is read as 4096, 4096 and 1808 bytes.
                                byte[] buffer = new byte[4096];
                                while (true) {
                                    int read = in.read(buffer);
                                    if (read == -1) {
                                        break;
                                    }
                                    out.write(buffer, 0, read);
                                }
                                out.flush();
                            }
                        } else {
                            Toast.makeText(context, "Unknown scheme", Toast.LENGTH_LONG).show();
                            success = false;
                        }
                    } catch (Exception e) {
                        Toast.makeText(context, "Cannot write the file:" + e.toString(), Toast.LENGTH_LONG).show();
                        success = false;
                    }

                    // Shown after any error toast, so a failed export shows two messages.
                    Toast.makeText(holder.activity, success ? "success" : "failed", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == REQUEST_FOR_IMPORT) {
            if (resultCode == RESULT_OK && resultData != null) {
                ActivityHolder holder = this.getActivityHolder();

                Uri uri = resultData.getData();
                if (uri != null) {
                    // The cursor only checks that the document has a first row; a null or empty
                    // result restores nothing.
                    Cursor cursor = holder.activity.getContentResolver().query(uri, null, null, null, null, null);
                    try {
                        if (cursor != null && cursor.moveToFirst()) {
                            BackupRestorer importer = new BackupRestorer();
                            TaskDatabase taskDatabase = TaskDatabase.getInstance();
                            // The restorer receives this activity, the database and a callback
                            // adapter built from the holder.
                            importer.restoreBackup(holder.activity, uri, taskDatabase, new ListActivityCallbackAdapter(holder));
                        }
                    } catch (Exception e) {
                        // 読み込みに失敗した場合は何もしない
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            }
        }
    }
}

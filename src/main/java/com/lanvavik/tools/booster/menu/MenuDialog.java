/*
 * Shows a drop-down list dialog of menu rows and routes each click. Action id 6 starts a
 * root-based move of a package to the system area on a worker thread, then offers a reboot dialog
 * on the main thread. Other ids go to the MenuCallback when one is set. The dialog dismisses
 * itself after each click, and the adapter reads the same items list the click handler indexes.
 */
package com.lanvavik.tools.booster.menu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pribetix.rootshell.SystemAppMover;
import com.lanvavik.digest.NonUiThread;
import com.lanvavik.tools.booster.d.CardActions;
import com.pelvabex.cleaner.dialog.ScreenOnNotifier;
import com.evlavio.global.utils.SharedPrefsUtils;
import com.ultron.rv3.core.RootHelper;
import com.ultron.rv3.shell.Shell;

import java.util.ArrayList;
import java.util.List;

import org.galvalor.notification.box.g.ReportHub;
import org.galvalor.ship.R;

public final class MenuDialog extends Dialog implements AdapterView.OnItemClickListener {
    /**
     * Order here is display order; click positions index straight into it.
     */
    private List<MenuItem> items = new ArrayList<>();
    private ListView listView;
    private MenuAdapter adapter;
    private Context context;
    private SystemAppMover rootShell = null;
    /**
     * Built with the no-argument Handler, so it posts to the looper of the thread running the
     * constructor, expected to be the main thread.
     */
    private Handler mainHandler = null;
    /**
     * Runs the slow root shell work on NonUiThread's looper, off the UI thread.
     */
    private Handler workerHandler = null;
    /**
     * Created at most once, on the first successful move; later successes reuse it.
     */
    private ScreenOnNotifier transferDialog = null;
    private MenuCallback listener;

    public MenuDialog(Context context, MenuCallback l) {
        super(context, R.style.dialog);
        this.context = context;
        rootShell = new SystemAppMover(this.context);
        mainHandler = new Handler();
        workerHandler = new Handler(NonUiThread.getLooper());

        // Must come before findViewById below, which would otherwise find no list view.
        setContentView(R.layout.menu_dialog);
        getWindow().setWindowAnimations(com.pelvabex.cleaner.R.style.Menu_dropDownDown);
        // WRAP_CONTENT in both directions sizes the window to the list rather than the screen.
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.listener = l;

        items.add(new MenuItem(R.string.v_setting, R.drawable.layout_menu_setting, 2));
        items.add(new MenuItem(com.pelvabex.cleaner.R.string.feedback_title, R.drawable.layout_menu_feedback, 1));

        items.add(new MenuItem(R.string.applock_transfer, R.drawable.layout_menu_applock, 7));
        items.add(new MenuItem(com.pelvabex.cleaner.R.string.app_lock, com.pelvabex.cleaner.R.drawable.icon_applock, 8));

        // The message box row, action id 9, is listed only when ReportHub is enabled, and it is
        // the one row that can show the new-function badge.
        if (ReportHub.isEnabled()) {
            items.add(new MenuItem(com.pelvabex.cleaner.R.string.notification_box_title,
                    com.pelvabex.cleaner.R.drawable.icon_message_box, 9));
        }

        adapter = new MenuAdapter(context);
        listView = (ListView) findViewById(com.pelvabex.cleaner.R.id.listview);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, final long id) {
        MenuItem menuItem = items.get(position);
        if (menuItem.actionId == 6) {
            // The toast appears before the move is queued, so the user is told to wait while the
            // worker runs.
            CardActions.showToast(context, "Start transfering ..., it may take 30 seconds ,  please wait .", Toast.LENGTH_LONG);
            workerHandler.post(new Runnable() {
                @Override
                public final void run() {
                    // The result picks the outcome: -1 means root was refused, 0 means success,
                    // and any other value means a failed move.
                    switch (rootShell.moveToSystem("com.lanvavik.launcher")) {
                        case -1:
                            CardActions.showToast(context, "Failed to apply Root permission , please make sure you have granted Root permission .", Toast.LENGTH_LONG);
                            break;
                        case 0:
                            mainHandler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    // The context is cast to Activity, so this branch needs the
                                    // dialog to have been built from an Activity; a finishing
                                    // activity gets no new dialog.
                                    if (!((Activity) context).isFinishing() && transferDialog == null) {
                                        transferDialog = new ScreenOnNotifier(context);
                                        transferDialog.setMessage("Orbit Home has been transfrred to removable area , you can uninstall it after rebooting if you don't like Orbit Home");
                                        transferDialog.setNegativeButton(R.string.reboot_later, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                workerHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        CardActions.dismissDialog(transferDialog);
                                                    }
                                                });
                                            }
                                        });
                                        transferDialog.setPositiveButton(R.string.reboot_now, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                workerHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        SystemAppMover mover = rootShell;
                                                        // Opens a root shell with the mover's context and
                                                        // runs reboot only if root is granted; the dialog is
                                                        // dismissed either way.
                                                        Shell shell = RootHelper.openShell(mover.context);
                                                        if (RootHelper.requestRoot(mover.context, shell)) {
                                                            RootHelper.runCommand(shell, "reboot", null);
                                                        }
                                                        CardActions.dismissDialog(transferDialog);
                                                    }
                                                });
                                            }
                                        });
                                    }
                                    // Runs whether or not the block above built a dialog this
                                    // time, so a later success shows again the dialog kept in
                                    // transferDialog.
                                    CardActions.showDialog(transferDialog);
                                }
                            });
                            break;
                        default:
                            CardActions.showToast(context, "Fail to transfer Orbit Home to removable area, please send feedback to us .", Toast.LENGTH_LONG);
                            break;
                    }
                }
            });
        } else if (listener != null) {
            // With a null listener, non-transfer clicks only close the dialog.
            listener.onItemSelected((int) menuItem.actionId);
        }

        // Runs for every click, including the transfer, whose work continues on the worker thread
        // after the dialog closes; any error from dismissing is swallowed.
        try {
            CardActions.dismissDialog(this);
        } catch (Throwable ex) {

        }
    }

    /**
     * Serves rows from the items list; getItemId returns the position, not the action id.
     */
    private final class MenuAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public MenuAdapter(Context context) {
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Only new rows inflate and cache their three child views in a ViewHolder tag;
            // recycled rows reuse them.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = this.inflater.inflate(R.layout.layout_listitem_menu, parent, false);
                holder.iconView = (ImageView) convertView.findViewById(com.pelvabex.cleaner.R.id.resIcon);
                holder.labelView = (TextView) convertView.findViewById(com.pelvabex.cleaner.R.id.resLabel);
                holder.badgeView = (TextView) convertView.findViewById(com.pelvabex.cleaner.R.id.alert_new_function);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            MenuItem menuItem = items.get(position);
            holder.labelView.setText(menuItem.labelRes);
            holder.iconView.setImageResource(menuItem.iconRes);

            // The preference counts as true when unset, so the badge shows on the action 9 row
            // until something stores false.
            if (SharedPrefsUtils.getBoolean(context, "sp_key_message_box.guide_new_function_alert", true) && menuItem.actionId == 9) {
                Context anotherContext = MenuDialog.this.context;

                Drawable badgeDrawable = null;
                // getDrawable with a theme argument exists from Lollipop on; older releases use
                // the one-argument form.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    badgeDrawable = anotherContext.getResources().getDrawable(com.pelvabex.cleaner.R.drawable.guide_new_applock_alert);
                } else {
                    badgeDrawable = anotherContext.getResources().getDrawable(com.pelvabex.cleaner.R.drawable.guide_new_applock_alert, null);
                }
                // MULTIPLY with red tints the badge drawable's colors toward red.
                badgeDrawable.setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);

                // setBackground exists from Jelly Bean on; setBackgroundDrawable covers older
                // releases.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    holder.badgeView.setBackgroundDrawable(badgeDrawable);
                } else {
                    holder.badgeView.setBackground(badgeDrawable);
                }

                holder.badgeView.setVisibility(View.VISIBLE);
            } else {
                // Hiding it explicitly matters because a recycled row may still carry a visible
                // badge from the action 9 row.
                holder.badgeView.setVisibility(View.GONE);
            }

            return convertView;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    private static final class ViewHolder {
        ImageView iconView;
        TextView labelView;
        TextView badgeView;
    }
}

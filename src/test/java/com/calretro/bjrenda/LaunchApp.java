/*
 * Runs the app from its launcher screen inside a single Robolectric test and then walks a scripted
 * list of steps, keeping its own stack of activity controllers in place of the system's. launch
 * builds the launcher activity and, for each step of the launch.steps property, acts on the top
 * activity and then calls settle. settle builds every activity the app starts within its own
 * package, pops finished ones, and prints the top screen's view tree plus any showing dialog and
 * pending toast. top and settle both read the stack's last element, so the stack is never emptied.
 */
package com.calretro.bjrenda;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The start, not a test: does the host's part. Starts the backend stand-in, starts the launcher
 * activity as the manifest names it, follows it into the hub and prints what each screen shows.
 * -Dlaunch.steps="click:main_login;type:login_acc=zhangsan;type:login_pass=123456;click:login_ok;back"
 * walks on through the screens (click or type by view id, item:list=position taps a list row, dialog:id
 * clicks a view in the open dialog, back
 * finishes the top screen).
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    /**
     * Controllers in start order; the last one is the foreground screen. settle pushes a
     * controller when the app starts one of its own activities and pops finished ones, but never
     * the first, so top() always has an element.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();

    @Test
    public void launch() {
        Ui.backend();
        // The launch intent comes from the package manager for this package, so whichever activity
        // the manifest marks as launcher is built.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        stack.add(Ui.build(launcher));
        Ui.idle(2100);
        settle();
        // With the empty default, split gives a single empty step, which the blank check skips, so
        // only the launcher screen is printed.
        String steps = System.getProperty("launch.steps", "");
        for (String step : steps.split(";")) {
            if (step.trim().isEmpty()) {
                continue;
            }
            Activity top = top();
            // The limit of 2 keeps any further colons inside the argument. Every step kind except
            // back needs an argument after the colon.
            String[] kv = step.trim().split(":", 2);
            System.out.println(">>> " + step.trim());
            if (kv[0].equals("back")) {
                top.onBackPressed();
            } else if (kv[0].equals("click")) {
                Ui.click(top, id(top, kv[1]));
            } else if (kv[0].equals("dialog")) {
                // The id name is resolved through the top activity's resources, but the view is
                // looked up in the latest dialog's window.
                org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow()
                        .findViewById(id(top, kv[1])).performClick();
            } else if (kv[0].equals("item")) {
                String[] f = kv[1].split("=", 2);
                android.view.View v = top.findViewById(id(top, f[0]));
                // A pull-to-refresh list is unwrapped to its inner ListView; any other view must
                // itself be a ListView.
                android.widget.ListView list = v instanceof com.calretro.bjrenda.widget.PullToRefreshListView
                        ? ((com.calretro.bjrenda.widget.PullToRefreshListView) v).getRefreshableView()
                        : (android.widget.ListView) v;
                int pos = Integer.parseInt(f[1]);
                // A fresh row view comes from the adapter, and the position is passed as both
                // position and id; for example, "item:list=3" clicks adapter position 3.
                list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
            } else if (kv[0].equals("type")) {
                String[] f = kv[1].split("=", 2);
                ((EditText) top.findViewById(id(top, f[0]))).setText(f[1]);
                // Typing starts no activity, so settle is skipped and nothing is printed until the
                // next non-type step.
                continue;
            }
            settle();
        }
    }

    private int id(Activity a, String name) {
        // A name with no matching id resolves to 0.
        return a.getResources().getIdentifier(name, "id", a.getPackageName());
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** Idles, follows the activities the app starts and drops finished ones, then prints the top screen. */
    private void settle() {
        // The wait comes from the launch.waitMs property, 2500 by default, and is used again after
        // every hop.
        Ui.idle(Long.getLong("launch.waitMs", 2500));
        // At most 8 hops per settle, which bounds chains of activities that start or finish one
        // another.
        for (int hop = 0; hop < 8; hop++) {
            Intent next = Ui.started();
            // Only intents with an explicit component in this app's package are built; others are
            // printed and not followed.
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                // The screen being covered is paused and stopped but keeps its controller on the
                // stack, so it can be restarted when the new top finishes.
                if (!top().isFinishing()) {
                    stack.get(stack.size() - 1).pause().stop();
                }
                stack.add(Ui.build(next));
            } else if (next != null) {
                System.out.println("(hands on: " + next + ")");
            } else if (stack.size() > 1 && top().isFinishing()) {
                stack.remove(stack.size() - 1).pause().stop().destroy();
                // If the revealed screen is finishing too, it is not resumed; the next hop pops
                // it, skipping the idle below.
                if (top().isFinishing()) {
                    continue;
                }
                // Restart then resume brings the revealed activity back to the foreground, as when
                // returning from the screen above.
                stack.get(stack.size() - 1).restart().resume();
            } else {
                break;
            }
            Ui.idle(Long.getLong("launch.waitMs", 2500));
        }
        Activity top = top();
        System.out.println("=== " + top.getClass().getName() + " ===");
        System.out.print(Ui.tree(top.getWindow().getDecorView()));
        // The latest dialog may belong to an earlier screen, so it is printed only while it is
        // still showing.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("--- dialog ---");
            System.out.print(Ui.tree(dialog.getWindow().getDecorView()));
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            // Clearing the toast keeps it from being printed again by the next settle.
            ShadowToast.reset();
        }
    }
}

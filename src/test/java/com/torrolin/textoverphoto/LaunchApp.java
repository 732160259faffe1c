/*
 * Drives the app from the command line inside one Robolectric test. launch resolves the start
 * intent, open builds and sets up each Activity, and play runs the script steps against the top of
 * the stack. At the end, shot and dump record the screen. stack and startedBy hold, in the same
 * order, a controller for each opened Activity and the intent that opened it. back pops both
 * together and hands the finished Activity's result to the one below. A showing dialog comes first
 * for find, shot and back.
 */
package com.torrolin.textoverphoto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start (not part of the suite): mvn -q -Prun test [-Dapp.activity=CLASS] [-Dapp.script=...].
 * Starts the stand-in servers, opens the launcher Activity (or app.activity) under Robolectric,
 * plays the script, writes target/run/screen.png and prints the visible view tree.
 *
 * <p>Script steps, separated by ';': click:ID, longclick:ID, item:ID=N (click item N of a list),
 * longitem:ID=N, text:ID=VALUE, wait:MILLIS, shot:NAME, follow (into the Activity that the last
 * action started, or print the intent it handed outside the app), back. ID is a view id name;
 * views of a showing dialog are looked up first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(shadows = {ShadowGPUImageView.class, ShadowGPUImage.class})
public class LaunchApp {
  // The top is the Activity the script acts on; each entry pairs with the entry at the same depth
  // in startedBy.
  private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
  private final Deque<Intent> startedBy = new ArrayDeque<>();
  // Can be set with -Drun.dir; screenshots and view-tree.txt are written here.
  private final File runDir = new File(System.getProperty("run.dir", "target/run"));

  @Test
  public void launch() throws Exception {
    runDir.mkdirs();
    StandIns.start();
    // Called before any Activity is built, so GPUImage finds OpenGL ES 2.0 reported (see Gl).
    Gl.reportGles2(RuntimeEnvironment.getApplication());
    String name = System.getProperty("app.activity", "");
    Intent intent;
    // With no app.activity, the package's launch intent is used; a named class also gets the
    // packageName extra.
    if (name.isEmpty()) {
      intent = RuntimeEnvironment.getApplication().getPackageManager()
          .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    } else {
      intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name)
          .putExtra("packageName", RuntimeEnvironment.getApplication().getPackageName());
    }
    open(intent);
    String script = System.getProperty("app.script", "");
    // Blank steps, such as after a trailing ';', are skipped. Each played step gets 50 ms of
    // looper time so posted work runs.
    for (String step : script.split(";")) {
      if (!step.trim().isEmpty()) {
        play(step.trim());
        idle(50);
      }
    }
    idle(200);
    shot("screen");
    StringWriter tree = new StringWriter();
    PrintWriter out = new PrintWriter(tree);
    // The tree is of the Activity on top after the script, with any showing dialog printed before
    // it.
    Activity current = stack.peek().get();
    out.println("Activity: " + current.getClass().getName());
    Dialog dialog = topDialog();
    if (dialog != null) {
      out.println("Dialog on top:");
      dump(dialog.getWindow().getDecorView(), 1, out);
    }
    dump(current.getWindow().getDecorView(), 1, out);
    out.flush();
    System.out.print(tree);
    try (FileOutputStream f = new FileOutputStream(new File(runDir, "view-tree.txt"))) {
      f.write(tree.toString().getBytes("UTF-8"));
    }
  }

  private void open(Intent intent) throws Exception {
    Class<? extends Activity> cls =
        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    // Repeated for every Activity opened, including those reached by follow.
    Gl.reportGles2(RuntimeEnvironment.getApplication());
    stack.push(Robolectric.buildActivity(cls, intent).setup());
    startedBy.push(intent);
  }

  private void play(String step) throws Exception {
    // Splits at the first ':' and then at the first '='. "item:list=3" gives cmd item, id list and
    // value 3. "text:name=a=b" gives value "a=b". "back" has no argument.
    String cmd = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
    String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
    String id = arg.contains("=") ? arg.substring(0, arg.indexOf('=')) : arg;
    String value = arg.contains("=") ? arg.substring(arg.indexOf('=') + 1) : "";
    switch (cmd) {
      case "click": find(id).performClick(); break;
      case "longclick": find(id).performLongClick(); break;
      case "item": item(find(id), Integer.parseInt(value), false); break;
      case "longitem": item(find(id), Integer.parseInt(value), true); break;
      case "text": ((TextView) find(id)).setText(value); break;
      // wait reads the whole argument, so "wait:500" idles 500 ms.
      case "wait": idle(Long.parseLong(arg)); break;
      case "shot": shot(arg); break;
      case "follow": {
        // getNextStartedActivity consumes the recorded intent, so each follow takes the next
        // started Activity in order.
        Intent next = shadowOf(stack.peek().get()).getNextStartedActivity();
        if (next == null) throw new IllegalStateException("no Activity was started");
        // An intent with an explicit component opens as the next Activity on the stack.
        if (next.getComponent() != null) {
          open(next);
          break;
        }
        // no screen of the app (a chooser, a mail, the store page, the gallery, the camera)
        Intent shown = next.hasExtra(Intent.EXTRA_INTENT) ? next.getParcelableExtra(Intent.EXTRA_INTENT) : next;
        System.out.println("handed on: " + next.getAction() + (shown == next ? "" : " of " + shown.getAction())
            + " type=" + shown.getType() + " data=" + shown.getData()
            + " stream=" + shown.getParcelableExtra(Intent.EXTRA_STREAM));
        break;
      }
      case "back": back(); break;
      default: throw new IllegalArgumentException("unknown step " + step);
    }
  }

  private void back() {
    Dialog dialog = topDialog();
    if (dialog != null) {
      // A showing dialog takes the back press, and the Activity stays on top.
      dialog.onBackPressed();
      return;
    }
    Activity current = stack.peek().get();
    current.onBackPressed();
    // Gives finish() time to take effect before isFinishing is read.
    idle(50);
    // The bottom Activity is never popped, so find and shot always have an Activity to use.
    if (current.isFinishing() && stack.size() > 1) {
      stack.pop();
      Intent intent = startedBy.pop();
      Activity previous = stack.peek().get();
      // Delivers the finished Activity's result code and intent to the one below, together with
      // the intent that started it.
      shadowOf(previous).receiveResult(intent, shadowOf(current).getResultCode(),
          shadowOf(current).getResultIntent());
    }
  }

  private void item(View list, int position, boolean longClick) {
    if (list instanceof RecyclerView) {
      RecyclerView recycler = (RecyclerView) list;
      // Scrolls, then forces a measure and layout at the current size so the holder for position
      // is bound before the lookup.
      recycler.scrollToPosition(position);
      recycler.measure(View.MeasureSpec.makeMeasureSpec(recycler.getWidth(), View.MeasureSpec.EXACTLY),
          View.MeasureSpec.makeMeasureSpec(recycler.getHeight(), View.MeasureSpec.EXACTLY));
      recycler.layout(recycler.getLeft(), recycler.getTop(), recycler.getRight(), recycler.getBottom());
      RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(position);
      if (holder == null) throw new IllegalStateException("no item " + position);
      // a view of the item that takes the click gets it; else a tap goes to the list's
      // item-touch listeners
      View target = clickable(holder.itemView, longClick);
      if (target != null) {
        if (longClick) target.performLongClick(); else target.performClick();
      } else {
        long t = android.os.SystemClock.uptimeMillis();
        float x = holder.itemView.getX() + holder.itemView.getWidth() / 2f;
        float y = holder.itemView.getY() + holder.itemView.getHeight() / 2f;
        // Action codes 0 and 1 are ACTION_DOWN and ACTION_UP, sent at the item's centre.
        recycler.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, 0, x, y, 0));
        // Holding past the long-press timeout before UP makes the gesture a long press.
        if (longClick) idle(android.view.ViewConfiguration.getLongPressTimeout() + 100);
        recycler.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, 1, x, y, 0));
      }
    } else {
      AdapterView<?> adapterView = (AdapterView<?>) list;
      // AdapterView children cover only visible rows, so the position is offset by the first
      // visible one; an off-screen position gives a null child.
      View child = adapterView.getChildAt(position - adapterView.getFirstVisiblePosition());
      long itemId = adapterView.getAdapter().getItemId(position);
      if (longClick) {
        // Calls the long-click listener directly, so one must be set.
        adapterView.getOnItemLongClickListener().onItemLongClick(adapterView, child, position, itemId);
      } else {
        adapterView.performItemClick(child, position, itemId);
      }
    }
  }

  // Searches depth-first and returns the first view, starting with the item itself, that has a
  // click listener, or is long-clickable for a long click. Returns null when no view qualifies.
  private static View clickable(View view, boolean longClick) {
    if (longClick ? view.isLongClickable() : view.hasOnClickListeners()) return view;
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        View found = clickable(group.getChildAt(i), longClick);
        if (found != null) return found;
      }
    }
    return null;
  }

  private View find(String name) {
    Activity activity = stack.peek().get();
    // Names starting with "android:" are looked up in the framework package and others in the
    // app's; getIdentifier returns 0 for an unknown name.
    int id = name.startsWith("android:")
        ? activity.getResources().getIdentifier(name.substring(8), "id", "android")
        : activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    if (id == 0) throw new IllegalArgumentException("no id named " + name);
    Dialog dialog = topDialog();
    View view = dialog != null ? dialog.findViewById(id) : null;
    if (view == null) view = activity.findViewById(id);
    if (view == null) throw new IllegalStateException("no view " + name + " on screen");
    return view;
  }

  private static Dialog topDialog() {
    // Only the most recently created dialog is checked, and only while it is showing.
    Dialog dialog = ShadowDialog.getLatestDialog();
    return dialog != null && dialog.isShowing() ? dialog : null;
  }

  private static void idle(long millis) {
    // Runs at least one round even for 0 ms. Each round advances the looper clock 10 ms but sleeps
    // only 5 ms, so the looper clock gets ahead of the wall clock.
    long end = System.currentTimeMillis() + millis;
    do {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
      try {
        Thread.sleep(5);
      } catch (InterruptedException e) {
        // Restores the interrupt flag instead of throwing, so the caller can still see it.
        Thread.currentThread().interrupt();
      }
    } while (System.currentTimeMillis() < end);
  }

  private void shot(String name) throws Exception {
    Dialog dialog = topDialog();
    View root = dialog != null ? dialog.getWindow().getDecorView()
        : stack.peek().get().getWindow().getDecorView();
    // A root not yet laid out has zero size, which createBitmap rejects, so no file is written.
    if (root.getWidth() == 0 || root.getHeight() == 0) return;
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    try (FileOutputStream out = new FileOutputStream(new File(runDir, name + ".png"))) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }

  private static void dump(View view, int depth, PrintWriter out) {
    // Hidden and gone views are left out together with their whole subtrees.
    if (view.getVisibility() != View.VISIBLE) return;
    int[] at = new int[2];
    view.getLocationOnScreen(at);
    StringBuilder line = new StringBuilder();
    for (int i = 0; i < depth; i++) line.append("  ");
    line.append(view.getClass().getSimpleName());
    if (view.getId() != View.NO_ID) {
      try {
        // getResourceEntryName throws for ids with no resource entry, such as generated ones, so
        // the number is printed instead.
        line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
      } catch (RuntimeException e) {
        line.append(" #").append(view.getId());
      }
    }
    line.append(" [").append(at[0]).append(',').append(at[1]).append(' ')
        .append(view.getWidth()).append('x').append(view.getHeight()).append(']');
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      line.append(" \"").append(((TextView) view).getText()).append('"');
    }
    out.println(line);
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) dump(group.getChildAt(i), depth + 1, out);
    }
  }
}

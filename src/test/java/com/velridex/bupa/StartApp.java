package com.velridex.bupa;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velridex.bupa.views.sliding_tab.SlidingTabLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README), not a test of the suite: starts the backend stand-in, launches
 * SplashScreenActivity as a phone's launcher does, follows the activities it opens, walks the
 * steps given in -Dsteps (click:ID, type:ID=TEXT, tab:N, menu:ID, back, wait:MS; separated by ';'), then prints
 * the activity reached with its visible texts and writes a screenshot to -Dshot (target/start.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Mirrors the back stack; the last entry is the activity on top.
     */
    private final List<Activity> stack = new ArrayList<>();
    /**
     * Activities started with a request code of 0 or more, whose result goes to the activity below
     * when they finish.
     */
    private final Set<Activity> startedForResult = new HashSet<>();

    /** Runs before the application is created, so that its rest clients point at the stand-in. */
    @BeforeClass
    public static void startBackend() throws java.io.IOException {
        AppTestSupport.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        server.BackendServer.stop();
    }

    @Test
    public void start() throws Exception {
        {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            stack.add(Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup().get());
            // 1500 ms covers the splash screen's one-second delay.
            settle(1500);
            // An empty -Dsteps splits into one empty step, which is skipped.
            for (String step : System.getProperty("steps", "").split(";")) {
                if (!step.trim().isEmpty()) {
                    perform(step.trim());
                    settle(500);
                }
            }
            report();
        }
    }

    private Activity top() {
        return stack.get(stack.size() - 1);
    }

    private void perform(String step) throws InterruptedException {
        // Splits at the first ':' only, so the text of a type step may itself contain ':'. A step
        // with no ':' fails on parts[1].
        String[] parts = step.split(":", 2);
        switch (parts[0]) {
            case "click":
                view(parts[1]).performClick();
                break;
            case "type":
                // Splits at the first '=' only, so the typed text may contain '='.
                String[] idAndText = parts[1].split("=", 2);
                ((TextView) view(idAndText[0])).setText(idAndText[1]);
                break;
            case "tab": // the main screen's tabs have no ids: tab N of its SlidingTabLayout
                ((SlidingTabLayout) view("slidingLayout")).getCustomViews().get(Integer.parseInt(parts[1])).performClick();
                break;
            case "menu": // an item of the screen's toolbar menu, as picked from its overflow
                // Assumes the screen has a Toolbar. performIdentifierAction runs the item even
                // when it sits in the overflow.
                toolbar(top().getWindow().getDecorView()).getMenu().performIdentifierAction(id(parts[1]), 0);
                break;
            case "back":
                // The finish is picked up by the next settle.
                top().onBackPressed();
                break;
            case "wait":
                settle(Long.parseLong(parts[1]));
                break;
            default:
                throw new IllegalArgumentException("Unknown step: " + step);
        }
        System.out.println("step: " + step);
    }

    private View view(String idName) {
        Activity activity = top();
        int id = id(idName);
        // getIdentifier returns 0 for an unknown name; then nothing is looked up.
        View view = id == 0 ? null : activity.findViewById(id);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog is only searched when the activity has no such view.
        if (view == null && id != 0 && dialog != null && dialog.isShowing()) { // a dialog over it, such as a confirmation
            view = dialog.findViewById(id);
        }
        if (view == null) {
            throw new IllegalArgumentException("No view with id " + idName + " on " + activity.getClass().getName());
        }
        return view;
    }

    private int id(String idName) {
        // Ids are looked up in the app's own package.
        return top().getResources().getIdentifier(idName, "id", top().getPackageName());
    }

    private static Toolbar toolbar(View view) {
        if (view instanceof Toolbar) return (Toolbar) view;
        // Depth first; the first Toolbar found wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Toolbar found = toolbar(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Lets the main looper and background work run, and follows every activity that is started or finished. */
    private void settle(long millis) throws InterruptedException {
        // Runs millis / 100 + 1 rounds; for example 500 gives 6 rounds. Each round moves the clock
        // 100 ms and sleeps 20 ms of real time for background threads.
        for (long waited = 0; waited <= millis; waited += 100) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult started;
            // A plain startActivity is recorded with request code -1, so only calls made for a
            // result pass the check below.
            while ((started = shadowOf(top()).getNextStartedActivityForResult()) != null) {
                Intent next = started.intent;
                Class<? extends Activity> cls = activityClass(next);
                // As on a phone, an activity that finishes in onCreate is not started.
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, next).create();
                if (!controller.get().isFinishing()) {
                    controller.start().postCreate(null).resume().visible();
                }
                // Added even if it finished in onCreate, so the loop below pops it and passes on
                // its result.
                stack.add(controller.get());
                if (started.requestCode >= 0) {
                    startedForResult.add(controller.get());
                }
            }
            // Never pops the launch activity.
            while (stack.size() > 1 && top().isFinishing()) {
                Activity finished = stack.remove(stack.size() - 1);
                // As on a phone, one started for a result hands its result to the activity below.
                if (startedForResult.remove(finished)) {
                    // The finished activity's own intent identifies the request its result
                    // answers.
                    shadowOf(top()).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
                }
            }
            // Finished activities below the top are dropped with no result, such as a screen that
            // finished after starting the next.
            for (int i = stack.size() - 2; i >= 0; i--) {
                if (stack.get(i).isFinishing()) stack.remove(i);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The intent must name a component; an implicit intent has none.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void report() throws Exception {
        Activity activity = top();
        System.out.println("activity: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        // drawn first: a pager's smooth scroll to a new tab moves on as it is drawn
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        for (String text : texts) {
            System.out.println("text: " + text);
        }
        String shot = System.getProperty("shot", "target/start.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + shot);
    }

    private static void collectTexts(View view, List<String> texts) {
        // A hidden or off-screen view is skipped together with all its children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}

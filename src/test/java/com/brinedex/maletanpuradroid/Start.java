/*
 * Finds and starts the app's launcher activity from its manifest, as PlayActivityTest.setUp does,
 * and can print the started screen's visible view tree as indented lines.
 */
package com.brinedex.maletanpuradroid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app with Robolectric as its host, the way a launcher does, and prints what the screen
 * shows: each visible view, its id and its text. Run it with: mvn -B -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** The host's part: the manifest's launcher intent names the activity, which is then started. */
    static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage gives null when the manifest declares no launcher activity,
        // and the next line then throws.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException when the named class isn't an Activity.
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and making it visible, so its
        // views are laid out and usable.
        return Robolectric.buildActivity(activity, intent).setup();
    }

    @Test
    public void printScreen() throws ClassNotFoundException {
        // Printing starts at the window's decor view, so framework wrappers are listed around the
        // app's layout.
        print(launch().get().getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // Both INVISIBLE and GONE views are skipped, together with all of their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A view with an id prints like "ImageButton #play", and one without gets no label.
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        // Buttons and other TextView subclasses also print their text.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level down adds two spaces of indent.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}

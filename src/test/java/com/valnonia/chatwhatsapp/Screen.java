/*
 * Shared Robolectric helpers for the tests. They launch MainActivity from the manifest's launch
 * intent, run queued main-looper work, and find list rows by their container and position. They
 * also register a fake activity that answers whatsapp: VIEW intents and read the last intent the
 * activity started.
 */
package com.valnonia.chatwhatsapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helper: starts the app as the launcher does, and stands in for the WhatsApp app. */
class Screen {

    static MainActivity start() {
        // With the grant given before launch, CallLogFragment queries the log at once instead of
        // asking for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALL_LOG);
        return launch();
    }

    /** Starts the manifest's launcher activity; only start() grants READ_CALL_LOG first. */
    static MainActivity launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails the test if the manifest's launcher entry does not point at MainActivity.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible, so both fragments
        // have views before idle runs.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        // Runs every task queued on the main looper, such as list refreshes, dialogs and toasts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static RecyclerView list(MainActivity activity, int container) {
        // Both fragments use the id list, so the search is kept inside the given container.
        return (RecyclerView) activity.findViewById(container).findViewById(R.id.list);
    }

    static View row(RecyclerView list, int position, int id) {
        // Only rows that have been laid out have a view holder; any other position gives a null
        // holder and a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position, id)).getText().toString();
    }

    static void installWhatsApp() throws Exception {
        ComponentName app = new ComponentName("com.whatsapp", "com.whatsapp.Conversation");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("whatsapp");
        // An activity with a VIEW filter, the default category and the whatsapp scheme makes such
        // an intent resolve to this component.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    static String startedUri(MainActivity activity) {
        // Each call takes the next started intent off the queue, so a second call returns the
        // following intent, or null if there is none.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getDataString();
    }
}

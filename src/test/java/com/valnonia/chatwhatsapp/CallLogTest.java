/*
 * Checks the call log list against a fake call log provider, registered under CallLog.AUTHORITY.
 * The provider answers from an in-memory SQLite table whose column names match the CallLog.Calls
 * constants, so the fragment's projection and sort order run as real SQL. Before each test the
 * table is rebuilt with three calls and the query counter is reset to zero. The tests cover row
 * content and order, the chat button's URI, and the path where the permission is granted later.
 */
package com.valnonia.chatwhatsapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The call log list, read from the phone's call log provider. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp") // room for every row
public class CallLogTest {

    /** The phone's call log: a table that answers queries as the platform's provider does. */
    public static class CallLogProvider extends ContentProvider {
        /**
         * These are static because Robolectric creates the provider itself; the test reaches the
         * table and the counter only through these fields.
         */
        static SQLiteDatabase calls;
        /**
         * Counts reads, so a test can tell whether the fragment touched the call log before the
         * permission was granted.
         */
        static int queries;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            queries++;
            // The URI is ignored, and the projection, selection and sort go straight into SQL. The
            // fragment's default sort therefore becomes an ORDER BY on the date column.
            return calls.query("calls", projection, selection, args, null, null, sort);
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void callLog() {
        CallLogProvider.queries = 0;
        // A null path makes a database that lives only in memory, so no rows carry over between
        // tests.
        CallLogProvider.calls = SQLiteDatabase.create(null);
        // The columns have no declared types, so each value is stored exactly as call passes it:
        // strings, plus numbers for date and duration.
        CallLogProvider.calls.execSQL("CREATE TABLE calls (name, number, type, date, duration)");
        call("Maria", "+15551234", "1", 2000);   // incoming
        call(null, "+4915550", "3", 3000);        // missed, newest
        // Its date of 1000 is the oldest, so this row lands at position 2, the last of the three.
        call("Bob", "5550100", "voip", 1000);     // not a number
        // The provider is registered after the rows exist, so the fragment's first query sees all
        // three.
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
    }

    @Test
    public void rowsShowNameOrNumberBadgeAndTypeNewestFirst() {
        // start grants READ_CALL_LOG first, so the fragment reads the log as soon as its view is
        // created.
        RecyclerView list = Screen.list(Screen.start(), R.id.calllog);
        assertEquals(3, list.getAdapter().getItemCount());

        // The newest row has no name, so the title holds the number and the picture view shows in
        // place of the letter badge.
        assertEquals("+4915550", Screen.text(list, 0, R.id.title));
        assertEquals(View.VISIBLE, Screen.row(list, 0, R.id.displayImage).getVisibility());
        assertEquals(View.GONE, Screen.row(list, 0, R.id.iconImage).getVisibility());

        assertEquals("Maria", Screen.text(list, 1, R.id.title));
        assertEquals("+15551234", Screen.text(list, 1, R.id.subTitle));
        // A named row shows the first letter of the name as its badge, here M for Maria.
        assertEquals("M", Screen.text(list, 1, R.id.iconImage));
        assertEquals(View.VISIBLE, Screen.row(list, 1, R.id.iconImage).getVisibility());
        assertEquals(View.GONE, Screen.row(list, 1, R.id.displayImage).getVisibility());

        assertEquals(R.drawable.ic_call_missed_black_24dp, typeIcon(list, 0));
        assertEquals(R.drawable.ic_call_received_black_24dp, typeIcon(list, 1));
        // Bob's type "voip" is neither incoming nor missed, and the test expects it to fall back
        // to the outgoing icon.
        assertEquals(R.drawable.ic_call_made_black_24dp, typeIcon(list, 2));
    }

    @Test
    public void chatButtonOpensWhatsAppWithoutPlus() throws Exception {
        Screen.installWhatsApp();
        MainActivity activity = Screen.start();
        Screen.row(Screen.list(activity, R.id.calllog), 0, R.id.whatsappIcon).performClick();
        // Row 0 holds "+4915550", and the URI drops the plus sign to give phone=4915550.
        assertEquals("whatsapp://send?phone=4915550", Screen.startedUri(activity));
    }

    @Test
    public void withoutPermissionAsksAndReadsOnlyOnceGranted() {
        // launch skips the permission grant, so the fragment has to ask for it.
        MainActivity activity = Screen.launch();
        RecyclerView list = Screen.list(activity, R.id.calllog);
        assertEquals(0, CallLogProvider.queries);
        assertFalse(list.isShown());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_CALL_LOG}, request.requestedPermissions);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALL_LOG);
        // The answer is delivered to the activity, as the platform would do it, and the activity
        // passes it on to the fragment.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Runs the posted layout work, so the list's visibility and rows are up to date before
        // they are checked.
        Screen.idle();
        assertEquals(1, CallLogProvider.queries);
        assertTrue(list.isShown());
        assertEquals(3, list.getAdapter().getItemCount());
    }

    private static void call(String name, String number, String type, long date) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("number", number);
        values.put("type", type);
        values.put("date", date);
        // Every call gets the same duration, and no test checks it.
        values.put("duration", 60);
        CallLogProvider.calls.insert("calls", null, values);
    }

    private static int typeIcon(RecyclerView list, int position) {
        // getCreatedFromResId gives the drawable resource the image was built from, which the test
        // compares with the expected icon.
        return shadowOf(((ImageView) Screen.row(list, position, R.id.callType)).getDrawable()).getCreatedFromResId();
    }
}

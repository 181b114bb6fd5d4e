/*
 * Checks the start screen and the history list against the same database the activity uses. Rows
 * are written with a DataHelper before launch, and the tests then check the order, the delete
 * dialog's two buttons and the chat icon, with and without WhatsApp installed.
 */
package com.valnonia.chatwhatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valnonia.chatwhatsapp.db.DataHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start screen and the saved history list. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * This helper works on the same database as the activity's own, so rows inserted before
     * Screen.start show up on launch.
     */
    private final DataHelper helper = new DataHelper(RuntimeEnvironment.getApplication());

    @Test
    public void startShowsFormAndEmptyLists() {
        MainActivity activity = Screen.start();
        assertTrue(activity.findViewById(R.id.number).isShown());
        assertTrue(activity.findViewById(R.id.chat).isShown());
        // Both containers use the same ids for their list and empty text, so each is looked up
        // inside its own container.
        for (int container : new int[]{R.id.history, R.id.calllog}) {
            assertTrue(activity.findViewById(container).findViewById(R.id.noitems).isShown());
            assertEquals(View.GONE, Screen.list(activity, container).getVisibility());
        }
    }

    @Test
    public void historyShowsSavedNumbersNewestFirst() throws InterruptedException {
        helper.insert_history("91", "98765");
        Thread.sleep(1100); // the date column holds whole seconds
        helper.insert_history("1", "5550100");
        RecyclerView list = Screen.list(Screen.start(), R.id.history);
        assertEquals(2, list.getAdapter().getItemCount());
        // The pair inserted later comes first, shown as code and number joined, "15550100".
        assertEquals("15550100", Screen.text(list, 0, R.id.itemName));
        assertEquals("9198765", Screen.text(list, 1, R.id.itemName));
    }

    @Test
    public void deleteAsksThenRemovesFromListAndDatabase() {
        helper.insert_history("91", "98765");
        MainActivity activity = Screen.start();
        RecyclerView list = Screen.list(activity, R.id.history);

        Screen.row(list, 0, R.id.ac_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // exit_later closes the dialog and keeps the row, both in the list and in the database,
        // where checkRegId still finds the number.
        dialog.findViewById(R.id.exit_later).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, helper.getHistory().size());
        assertTrue(helper.checkRegId("98765"));

        Screen.row(list, 0, R.id.ac_delete).performClick();
        // exit_button confirms the delete, and after idling the row is gone from the list and the
        // database, and the empty text shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_button).performClick();
        Screen.idle();
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(helper.getHistory().isEmpty());
        assertFalse(helper.checkRegId("98765"));
        assertTrue(activity.findViewById(R.id.history).findViewById(R.id.noitems).isShown());
    }

    @Test
    public void chatIconOpensWhatsAppOrSaysToInstallIt() throws Exception {
        helper.insert_history("91", "98765 43210");
        MainActivity activity = Screen.start();
        View chat = Screen.row(Screen.list(activity, R.id.history), 0, R.id.go_whatsapp);

        // With nothing to handle a whatsapp: URI, no activity starts and the install toast shows.
        chat.performClick();
        assertNull(Screen.startedUri(activity));
        assertEquals("Please install whatsapp to use this feature", ShadowToast.getTextOfLatestToast());

        Screen.installWhatsApp();
        // The same row view, once WhatsApp is present, opens the chat with the same URI the form
        // produces for this pair.
        chat.performClick();
        assertEquals("whatsapp://send?phone=919876543210", Screen.startedUri(activity));
    }
}

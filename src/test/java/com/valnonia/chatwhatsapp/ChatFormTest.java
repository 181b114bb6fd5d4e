package com.valnonia.chatwhatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.valnonia.chatwhatsapp.db.DataHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

/** The number form saves the number to the history and opens the chat. */
@RunWith(RobolectricTestRunner.class)
public class ChatFormTest {

    @Test
    public void chatSavesEachNumberOnceAndOpensWhatsApp() throws Exception {
        Screen.installWhatsApp();
        MainActivity activity = Screen.start();
        chat(activity, "91", "98765 43210");
        // Country code "91" and number "98765 43210" give phone=919876543210, with the code put in
        // front and the space removed.
        assertEquals("whatsapp://send?phone=919876543210", Screen.startedUri(activity));
        chat(activity, "1", "5550100");
        // Repeating the first pair must not add a row. The saved row keeps the space, "9198765
        // 43210", and the rows are compared as a set because their order is not checked here.
        chat(activity, "91", "98765 43210");

        RecyclerView list = Screen.list(activity, R.id.history);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(Set.of("9198765 43210", "15550100"),
                Set.of(Screen.text(list, 0, R.id.itemName), Screen.text(list, 1, R.id.itemName)));
    }

    @Test
    public void emptyNumberSavesAndOpensNothing() throws Exception {
        Screen.installWhatsApp();
        MainActivity activity = Screen.start();
        chat(activity, "91", "");
        assertEquals("Please enter a number", ShadowToast.getTextOfLatestToast());
        // No chat was started, and a second DataHelper on the same database finds no history rows.
        assertNull(Screen.startedUri(activity));
        assertTrue(new DataHelper(RuntimeEnvironment.getApplication()).getHistory().isEmpty());
    }

    private static void chat(MainActivity activity, String code, String number) {
        ((EditText) activity.findViewById(R.id.code)).setText(code);
        ((EditText) activity.findViewById(R.id.number)).setText(number);
        activity.findViewById(R.id.chat).performClick();
        // Idles after the click so the history refresh and any toast are done before the caller's
        // checks.
        Screen.idle();
    }
}

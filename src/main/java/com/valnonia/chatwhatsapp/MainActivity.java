/*
 * Runs the app's single screen: a country-code and number form above two fragments, the saved
 * history list and the phone's call log. A tap on the chat button reads both fields and, if the
 * number is not empty, saves the pair through DataHelper. It then has MainFragment re-read its
 * list and opens the chat through a CalLogAdapter. The DataHelper opened in onCreate stays open
 * until onDestroy, and chat depends on mainFragment having been set in onCreate.
 */
package com.valnonia.chatwhatsapp;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.valnonia.chatwhatsapp.adapter.CalLogAdapter;
import com.valnonia.chatwhatsapp.db.DataHelper;
import com.valnonia.chatwhatsapp.fragment.CallLogFragment;
import com.valnonia.chatwhatsapp.fragment.MainFragment;

/**
 * The one screen: the number form, the saved history (MainFragment) and the call log
 * (CallLogFragment).
 */
public class MainActivity extends FragmentActivity {

    DataHelper helper;
    MainFragment mainFragment;
    CalLogAdapter chatOpener;
    EditText code, number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        helper = new DataHelper(this);
        // Used only for redirectTOWhatsApp, the one code path that opens a chat.
        chatOpener = new CalLogAdapter(this, 1, null, null);
        code = findViewById(R.id.code);
        number = findViewById(R.id.number);

        // Only a first creation adds the fragments. After recreation the fragment manager has
        // already restored them, and adding them again would stack a second copy of each list in
        // its container.
        if (savedInstanceState == null) {
            mainFragment = MainFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.history, mainFragment)
                    .add(R.id.calllog, new CallLogFragment())
                    .commit();
        } else {
            // Only the history fragment is looked up again, because chat needs it to refresh the
            // list; the restored call log fragment is never referenced here.
            mainFragment = (MainFragment) getSupportFragmentManager().findFragmentById(R.id.history);
        }

        findViewById(R.id.chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chat(code.getText().toString(), number.getText().toString());
            }
        });
    }

    // Saves the number to the history, re-reads the history list and opens the chat.
    void chat(String countrycode, String phone) {
        // A field that was left empty gives an empty string, which stops here with a toast, and
        // nothing is saved or opened. The country code is never checked, and a number made only of
        // spaces is not empty, so it passes.
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, R.string.enter_number, Toast.LENGTH_SHORT).show();
            return;
        }
        // The insert must come before showData so the re-read list holds the new row. ChatFormTest
        // expects a pair that is entered twice to appear only once in the list.
        helper.insert_history(countrycode, phone);
        mainFragment.showData();
        chatOpener.redirectTOWhatsApp(countrycode, phone);
    }

    @Override
    protected void onDestroy() {
        // The helper is released before the activity is torn down, because it is never reopened
        // after onCreate.
        helper.close();
        super.onDestroy();
    }
}

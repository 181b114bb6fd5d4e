/*
 * Loads the device call log through the ContentResolver into CallLogsModel rows and shows them
 * with a CalLogAdapter. When there are no rows, it shows the "no items" text in place of the list.
 * showData runs on every view creation. If READ_CALL_LOG is missing, it asks for the permission,
 * and onRequestPermissionsResult runs showData again once the permission is granted.
 */
package com.valnonia.chatwhatsapp.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnonia.chatwhatsapp.R;
import com.valnonia.chatwhatsapp.adapter.CalLogAdapter;
import com.valnonia.chatwhatsapp.model.CallLogsModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment showing the phone's call log, newest first, once READ_CALL_LOG is granted.
 */
public class CallLogFragment extends Fragment {

    /**
     * onRequestPermissionsResult matches on this code, and any other request code is ignored
     * there.
     */
    private static final int REQUEST_CALL_LOG = 1;
    /**
     * The order here fixes the cursor indexes 0 to 4 read in showData: name, number, type, date,
     * duration. If a column is reordered, the CallLogsModel arguments must be reordered too.
     */
    private static final String[] COLUMNS = {CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER,
            CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.DURATION};

    private RecyclerView recyclerView;
    TextView noitems;

    public CallLogFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_calllog_list, container, false);
        noitems = view.findViewById(R.id.noitems);
        recyclerView = view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));

        // This must run after both views are found, because showData writes to noitems and
        // recyclerView.
        showData();

        return view;
    }

    public void showData(){

        // Without the permission the list stays empty until the answer to the request comes.
        List<CallLogsModel> calls = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CALL_LOG)
                == PackageManager.PERMISSION_GRANTED) {
            // The platform's default sort is by date, newest first. CallLogTest expects the call
            // dated 3000 at the top, ahead of those dated 2000 and 1000.
            Cursor cursor = getActivity().getContentResolver().query(CallLog.Calls.CONTENT_URI,
                    COLUMNS, null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Every column, including type, date and duration, is read as a string. The
                    // cached name can be null, and CallLogTest feeds it a null name.
                    calls.add(new CallLogsModel(cursor.getString(0), cursor.getString(1),
                            cursor.getString(2), cursor.getString(3), cursor.getString(4)));
                }
                cursor.close();
            }
        } else {
            // The result returns through the host activity to onRequestPermissionsResult below.
            // Each showData call made without the permission asks again.
            requestPermissions(new String[]{Manifest.permission.READ_CALL_LOG}, REQUEST_CALL_LOG);
        }

        // A denied permission, a null cursor and an empty call log all end here with the "no
        // items" text.
        if( calls.size() == 0 ){
            noitems.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }else{
            noitems.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // A fresh adapter replaces any earlier one, so a second call to showData shows the
            // re-read rows.
            recyclerView.setAdapter(new CalLogAdapter(getActivity(), calls));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults, as a cancelled request gives, or a denial leaves the empty state
        // in place. The permission is not asked for again until showData runs again.
        if (requestCode == REQUEST_CALL_LOG && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showData();
        }
    }
}

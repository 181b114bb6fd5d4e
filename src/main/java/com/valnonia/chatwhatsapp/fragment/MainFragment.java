/*
 * Loads the saved search history from DataHelper when its view is created and hands it to
 * CalLogAdapter in history mode. showData toggles between the list and the "noitems" view based on
 * whether any rows exist. The adapter then keeps both in step while the user deletes entries. The
 * helper opened here is closed when the view is destroyed.
 */
package com.valnonia.chatwhatsapp.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnonia.chatwhatsapp.R;
import com.valnonia.chatwhatsapp.adapter.CalLogAdapter;
import com.valnonia.chatwhatsapp.db.DataHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment showing the saved search history as a list.
 */
public class MainFragment extends Fragment {

    private RecyclerView recyclerView;
    CalLogAdapter adapter;
    TextView noitems;

    DataHelper helper;
    private List<HashMap<String, String>> searchData = new ArrayList<>();


    public MainFragment() {
    }

    public static MainFragment newInstance() {
        return new MainFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_calllog_list, container, false);
        // The constructor already opens a writable database; open() gets it again from the same
        // helper.
        helper = new DataHelper(getActivity());
        helper.open();
        noitems = view.findViewById(R.id.noitems);
        recyclerView = view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));

        // Runs after noitems and recyclerView are looked up, because showData touches both.
        showData();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes this fragment's helper only; the adapter builds and keeps its own DataHelper.
        helper.close();
    }

    public void showData(){

        // Replaces the list with a new one, so a later call shows the current table.
        searchData = helper.getHistory();

        // With no rows, no adapter is set and only the empty-state text is shown.
        if( searchData.size() == 0 ){
            noitems.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }else{
            noitems.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // 1 selects search-history mode. The adapter gets this same list, so its deletions
            // change searchData, and it shows noitems after the last one.
            adapter = new CalLogAdapter(getActivity(),1,searchData,noitems);
            recyclerView.setAdapter(adapter);
        }
    }
}

/*
 * Binds phone entries to a RecyclerView in one of two modes that the from field picks: call-log
 * rows built from CallLogsModel objects, or search-history rows built from maps with "code" and
 * "number" keys. Each mode reads its own list, layout and views, and both can open a WhatsApp chat
 * for the row's number through redirectTOWhatsApp. In history mode a delete button asks for
 * confirmation, then removes the number from the database through DataHelper and from the shared
 * list, and shows the empty-state TextView once nothing is left.
 */
package com.valnonia.chatwhatsapp.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonia.chatwhatsapp.R;
import com.valnonia.chatwhatsapp.db.DataHelper;
import com.valnonia.chatwhatsapp.model.CallLogsModel;

import java.util.HashMap;
import java.util.List;

public class CalLogAdapter extends RecyclerView.Adapter<CalLogAdapter.MyViewHolder> {

    Context context;
    DataHelper dataHelper;
    /**
     * Read only when from is 0; the history constructor leaves it null.
     */
    private List<CallLogsModel> calLogList;
    /**
     * Read only when from is not 0; the call-log constructor leaves it null. The caller's own list
     * is kept, so deletions here also change it.
     */
    private List<HashMap<String, String>> searchList;
    /**
     * Empty-state view, set only by the history constructor and made visible after the last entry
     * is deleted.
     */
    TextView textView;
    /**
     * 0 selects call-log mode and any other value selects history mode; the call-log constructor
     * leaves it at its default of 0.
     */
    private int from;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView subTitle, title,itemName;
        public ImageView callType,go_whatsapp,ac_delete;
        public TextView iconImage;
        public ImageButton whatsappIcon,displayImage;

        public MyViewHolder(View view) {
            super(view);
            subTitle = view.findViewById(R.id.subTitle);
            title = view.findViewById(R.id.title);
            itemName = view.findViewById(R.id.itemName);
            callType = view.findViewById(R.id.callType);
            go_whatsapp = view.findViewById(R.id.go_whatsapp);
            ac_delete = view.findViewById(R.id.ac_delete);
            iconImage = view.findViewById(R.id.iconImage);
            whatsappIcon = view.findViewById(R.id.whatsappIcon);
            displayImage = view.findViewById(R.id.displayImage);
        }
    }


    public CalLogAdapter(Context context, List<CallLogsModel> calLogList) {
        this.calLogList = calLogList;
        this.context = context;
        dataHelper = new DataHelper(context);
    }

    public CalLogAdapter(Context context, int from, List<HashMap<String, String>> searchList, TextView textView) {
        this.searchList = searchList;
        this.context = context;
        this.from = from;
        dataHelper = new DataHelper(context);
        this.textView = textView;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView;
        // The layout must match the mode, because the holder looks up views from both layouts and
        // each mode uses only its own ones.
        if( from == 0){
            itemView  = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_calllog, parent, false);
        }else{
            itemView  = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_layout, parent, false);
        }
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder,final int position) {

        if( from == 0){
            CallLogsModel callLogsModel = calLogList.get(position);
            // With no contact name, the number becomes the title and a generic image replaces the
            // letter icon.
            if(TextUtils.isEmpty(callLogsModel.getName())){
                holder.title.setText(callLogsModel.getNumber());
                holder.subTitle.setText("");
                holder.iconImage.setText("");
                holder.iconImage.setVisibility(View.GONE);
                holder.displayImage.setVisibility(View.VISIBLE);
            }else{
                holder.title.setText(callLogsModel.getName());
                holder.subTitle.setText(callLogsModel.getNumber());
                // The name is not empty on this branch, so substring(0,1) gives its first letter,
                // e.g. "Maria" gives "M".
                holder.iconImage.setText(callLogsModel.getName().substring(0,1));
                holder.iconImage.setVisibility(View.VISIBLE);
                holder.displayImage.setVisibility(View.GONE);
            }


            int icon = callLogsModel.getTypeIcon();
            // getTypeIcon returns a drawable id; 0 or less would hide the icon.
            if(icon > 0){
                holder.callType.setImageResource(icon);
                holder.callType.setVisibility(View.VISIBLE);
            }else{
                holder.callType.setVisibility(View.GONE);
            }
            // Called on each bind, so the circle colour depends on the clock at bind time and can
            // change when the row is rebound.
            holder.iconImage.setBackgroundResource(callLogsModel.getRandomRes());

            holder.whatsappIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The "+" is removed and no code is passed, e.g. "+15551234567" becomes
                    // "15551234567".
                    redirectTOWhatsApp("",calLogList.get(position).getNumber().replace("+",""));
                }
            });
        }else{
            final HashMap<String, String> map = searchList.get(position);
            // The code and number are joined with no separator, e.g. "91" and "9876543210" show as
            // "919876543210".
            holder.itemName.setText(map.get("code") + map.get("number"));

            holder.ac_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteDialog(position, searchList.get(position).get("number"));
                }
            });

            holder.go_whatsapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    redirectTOWhatsApp(map.get("code"), map.get("number"));
                }
            });

        }
    }

    public void redirectTOWhatsApp(String code,String number){
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setAction(Intent.ACTION_VIEW);
        // Joins code and number with a space, then drops the separators, e.g. "91" and "98765
        // 43210" give "919876543210"; an empty code just leaves a leading space that is stripped.
        String phone = PhoneNumberUtils.stripSeparators(code + " " + number);
        String url = "whatsapp://send?phone="+phone;
        intent.setData(Uri.parse(url));
        // Asking the package manager first means startActivity is only called when some activity
        // resolves the URI.
        List<ResolveInfo> resInfos = context.getPackageManager().queryIntentActivities(intent, 0);
        if(resInfos.size()>0){
            context.startActivity(intent);
        }else{
            Toast.makeText(context,"Please install whatsapp to use this feature",Toast.LENGTH_SHORT).show();
        }
    }

    // Confirmation Menu for deletion
    public void deleteDialog(final int position, final String number){

        // Custom dialog without a title; the exit_dialog layout is reused, with its two buttons
        // acting as cancel and delete.
        final Dialog myDialog = new Dialog(context);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.exit_dialog);

        Button cancelButton = myDialog.findViewById(R.id.exit_later);
        Button deleteButton = myDialog.findViewById(R.id.exit_button);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // open() fetches the writable database again before deleting every row holding
                // this number.
                dataHelper.open();
                dataHelper.deletenumber(number);
                // The list is the same object the fragment holds, so removing the item here
                // changes the fragment's data too; notifyDataSetChanged then rebinds all rows.
                searchList.remove(position);
                notifyDataSetChanged();
                if( searchList.size() == 0 )
                    textView.setVisibility(View.VISIBLE);
                myDialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });

        myDialog.show();
    }



    @Override
    public int getItemCount() {
        // Counts the list of the active mode, since only that one is set.
        if( from == 0 ){
            return calLogList.size();
        }else{
            return searchList.size();
        }
    }
}

/*
 * Holds one call-log entry as strings: name, number, type, date and duration. Besides plain
 * getters and setters it gives the adapter two drawable ids. getTypeIcon turns the type string
 * into an arrow icon using the CallLog.Calls type constants. getRandomRes picks one of four circle
 * backgrounds from the current time rather than from the entry, so the same entry can get a
 * different colour on each call.
 */
package com.valnonia.chatwhatsapp.model;

import android.provider.CallLog;

import com.valnonia.chatwhatsapp.R;

public class CallLogsModel {

    private String name;
    private String number;
    private String type ;
    private String date;
    private String duration;

    public CallLogsModel(String name, String number, String type, String date, String duration) {
        this.name = name;
        this.number = number;
        this.type = type;
        this.date = date;
        this.duration = duration;
    }

    public String getDate() {
        return date;
    }

    public String getDuration() {
        return duration;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getType() {
        return type;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Uses the last value of the millisecond clock modulo 4, e.g. a time ending in 7 gives 7 % 4 =
     * 3 and the red circle; 0 falls to the default blue.
     */
    public int getRandomRes() {
        long time = System.currentTimeMillis();
        int i = (int) (time % 4);
        switch (i){
            case 1:
                return R.drawable.circle_bg_blue_dark;
            case 2:
                return R.drawable.circle_bg_green;
            case 3:
                return R.drawable.circle_bg_red;
            default:
                return R.drawable.circle_bg_blue;

        }
    }
    public int getTypeIcon(){
        // Outgoing calls, unknown type codes and types that cannot be parsed all keep this default
        // icon.
        int icon = R.drawable.ic_call_made_black_24dp;
        try {
            // type must be the numeric call type as text, e.g. "3" matches MISSED_TYPE; a null or
            // non-numeric type throws, the catch below swallows it, and the default icon is
            // returned.
            int i = Integer.parseInt(type);
            switch (i){
                case CallLog.Calls.INCOMING_TYPE:
                    icon = R.drawable.ic_call_received_black_24dp;
                    break;
                case CallLog.Calls.MISSED_TYPE:
                    icon = R.drawable.ic_call_missed_black_24dp;
                    break;
                case CallLog.Calls.OUTGOING_TYPE:
                    break;
                default:
                    break;
            }
        }catch (Exception ex){

        }
        return icon;
    }
}

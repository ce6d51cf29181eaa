/*
 * Binds each RewardItems entry in a list to one row view, showing its name, its points, and a
 * status label whose text and color are picked from the item's status code.
 */
package com.nornefen;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class RewardAdapter extends ArrayAdapter<RewardItems> {
    LayoutInflater vi;
    int Resource;
    ArrayList<RewardItems> rewardList;

    public RewardAdapter(Context context, int resource, ArrayList<RewardItems> objects) {
        super(context, resource, objects);
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resource = resource;
        // getView indexes this list directly by position, so it must be the same list the adapter
        // was built with.
        rewardList = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // reuse the recycled row when there is one
        View v = convertView;
        if (v == null) {
            v = vi.inflate(Resource, parent, false);
        }
        RewardItems item = rewardList.get(position);

        TextView name = v.findViewById(R.id.name);
        name.setText(item.getName());

        TextView status = v.findViewById(R.id.status);
        String s = item.getStatus();

        // Status codes are matched ignoring case. "y" or "Y" shows COMPLETED, "n" or "N" shows
        // PROCESSING, and every other value, including an empty string, shows DECLINED.
        if(s.equalsIgnoreCase("y")){
            status.setTextColor(Color.parseColor("#228B22"));
            status.setText("COMPLETED");

        } else if(s.equalsIgnoreCase("n")){
            status.setTextColor(Color.parseColor("#FF7F50"));
            status.setText("PROCESSING");

        }else{
            status.setTextColor(Color.parseColor("#FF0000"));
            status.setText("DECLINED");
        }

        TextView points = v.findViewById(R.id.points);
        points.setText(item.getPoints());



        return v;
    }

}

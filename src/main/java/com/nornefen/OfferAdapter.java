/*
 * Binds each OfferItems entry to a row view that shows its name, date and points. The constructor
 * keeps the inflater, the layout id and the list, and getView reads from that list by position to
 * fill each row.
 */
package com.nornefen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class OfferAdapter extends ArrayAdapter<OfferItems>{

    LayoutInflater vi;
    int Resource;
    ArrayList<OfferItems> offerList;

    public OfferAdapter(Context context, int resource, ArrayList<OfferItems> objects) {
        super(context, resource, objects);
        vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resource = resource;
        offerList = objects;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // A recycled row is reused when one is passed in. A new one is inflated only otherwise,
        // and is not attached to parent because the list view adds it itself.
        if (v == null) {
            v = vi.inflate(Resource, parent, false);
        }

        // position must be a valid index into offerList, or get throws.
        OfferItems offer_items = offerList.get(position);

        TextView name = v.findViewById(R.id.name);
        name.setText(offer_items.getName());

        TextView date = v.findViewById(R.id.date);
        date.setText(offer_items.getDate());

        TextView points = v.findViewById(R.id.points);
        points.setText(offer_items.getPoints());

        return v;
    }

}

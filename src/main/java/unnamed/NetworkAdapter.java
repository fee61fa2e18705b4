package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Spinner adapter over the "NetworksPayload" objects of the servers document. It works on the
 * caller's list itself, so OpenVPNClient fills that list and calls notifyDataSetChanged().
 */
public class NetworkAdapter extends ArrayAdapter<JSONObject> {

    public NetworkAdapter(Context context, ArrayList<JSONObject> networks) {
        super(context, android.R.layout.simple_spinner_item, networks);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).optString("Name"));
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setText(getItem(position).optString("Name"));
        return view;
    }
}

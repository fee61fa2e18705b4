package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows LogActivity's entries (Spanned lines) one per row. It reads the caller's list itself, so
 * the caller changes that list and then calls refresh().
 */
public class LogListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final ArrayList<Spanned> items;

    public LogListAdapter(Context context, Activity activity, ArrayList<Spanned> items) {
        // LogActivity passes itself as both; the activity's inflater makes the rows.
        this.inflater = activity.getLayoutInflater();
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        if (view == null) {
            view = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        view.setText(items.get(position));
        return view;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /** Scrolls list to the last entry. */
    public void updateList(ListView list) {
        if (getCount() > 0) {
            list.setSelection(getCount() - 1);
        }
    }
}

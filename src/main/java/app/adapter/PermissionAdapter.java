/*
 * Lists permission strings as one text row each in an AdapterView.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.microapp.fivegconverter.R;

import java.util.List;

public class PermissionAdapter extends BaseAdapter {

    private List<String> permissions;
    private LayoutInflater inflater;

    public PermissionAdapter(Context context, List<String> permissions) {
        this.permissions = permissions;
        inflater = (LayoutInflater.from(context));
    }

    @Override
    public int getCount() {
        return permissions.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the permission string.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row on every call, without reusing convertView and without a parent, then
        // shows the string at this position.
        convertView = inflater.inflate(R.layout.adapter_permission, null);
        TextView permission = convertView.findViewById(R.id.ExpandableListView);
        permission.setText(permissions.get(position));
        return convertView;
    }

}

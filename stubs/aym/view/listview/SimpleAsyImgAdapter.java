// Stand-in for the aym view library, which no registry serves: only the members this app calls.
package aym.view.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import aym.view.asyimgview.AsyImgView;

/**
 * Binds each row map to a row layout: the value under from[i] goes into the view with id to[i].
 * A Checkable gets a boolean, a TextView the text, an ImageView a resource id or an image loaded
 * from the URL (imgDefault is shown meanwhile).
 */
public class SimpleAsyImgAdapter extends BaseAdapter {

    private final List<? extends Map<String, ?>> data;
    private final int resource;
    private final String[] from;
    private final int[] to;
    private final int imgDefault;
    private final LayoutInflater inflater;

    public SimpleAsyImgAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
            String[] from, int[] to, int imgDefault) {
        this.data = data;
        this.resource = resource;
        this.from = from;
        this.to = to;
        this.imgDefault = imgDefault;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView : inflater.inflate(resource, parent, false);
        bind(data.get(position), v);
        return v;
    }

    private void bind(Map<String, ?> row, View v) {
        if (from == null || to == null) {
            return;
        }
        for (int i = 0; i < from.length && i < to.length; i++) {
            View view = v.findViewById(to[i]);
            if (view == null) {
                continue;
            }
            Object value = row.get(from[i]);
            String text = value == null ? "" : value.toString();
            if (view instanceof Checkable && value instanceof Boolean) {
                ((Checkable) view).setChecked((Boolean) value);
            } else if (view instanceof TextView) {
                ((TextView) view).setText(text);
            } else if (view instanceof Checkable) {
                ((Checkable) view).setChecked(text.equalsIgnoreCase("true") || text.equals("1"));
            } else if (view instanceof ImageView) {
                if (value instanceof Integer) {
                    ((ImageView) view).setImageResource((Integer) value);
                } else {
                    AsyImgView.load((ImageView) view, text, imgDefault);
                }
            }
        }
    }
}

/*
 * Builds and shows a cancelable dialog that lists live streams from an ordered map. On a tap it
 * starts the player in "STREAM" mode for the chosen entry and dismisses the dialog. The adapter
 * puts each row's NavigationItem into the row view's tag, and the click listener reads it back
 * from there, because getItem always returns null.
 */
package de.meltera.video.navigation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import de.meltera.video.R;
import de.meltera.video.api.model.NavigationItem;
import de.meltera.video.common.NavUtils;

import java.util.LinkedHashMap;

/**
 * Eine Klasse zum Erstellen des Livestream-Dialogs.
 */
public class LivestreamDialog
{
    /**
     * Erstelle den Livestream-Dialog und zeige ihn an
     *
     * @param activity  Die Activity, in der das Dialog angezeigt werden soll.
     * @param streamMap Die Map aller Livestreams.
     * @return Das AlertDialog
     */
    public static AlertDialog show(final Activity activity, final LinkedHashMap<Integer, NavigationItem> streamMap)
    {
        AlertDialog dialog = null;
        View layout = activity.getLayoutInflater().inflate(R.layout.dialog_livestream, null);
        ListView senderList = (ListView) layout.findViewById(R.id.lwSender);
        senderList.setAdapter(new SenderAdapter(activity, streamMap));
        dialog = new AlertDialog.Builder(activity).setView(layout).setCancelable(true).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        final AlertDialog finalDialog = dialog;
        senderList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // A row whose lookup failed in getView has no tag, so item is null and the tap
                // only closes the dialog.
                NavigationItem item = (NavigationItem) view.getTag();

                if (item != null)
                {
                    NavUtils.startPlayer((Context) activity, "STREAM", item.getStreamId());
                }
                if (finalDialog != null)
                {
                    finalDialog.dismiss();
                }
            }
        });

        return dialog;
    }

    /**
     * Der Adapter zur Verwendung mit der ListView innerhalb eines Dialogs
     */
    public static class SenderAdapter extends BaseAdapter
    {
        Activity activity = null;
        LinkedHashMap<Integer, NavigationItem> items = null;

        public SenderAdapter(Activity activity, LinkedHashMap<Integer, NavigationItem> items)
        {
            this.activity = activity;
            this.items = items;
        }

        @Override
        public int getCount()
        {
            // A null map gives an empty list instead of an exception.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int i)
        {
            return null;
        }

        @Override
        public long getItemId(int i)
        {
            return i;
        }

        @Override
        public View getView(int pos, View view, ViewGroup viewGroup)
        {
            // Inflates a new row on every call and ignores the recycled view, so each row is built
            // from scratch.
            View v = activity.getLayoutInflater().inflate(R.layout.dialog_livestream_item, viewGroup, false);

            TextView txtSender = (TextView) v.findViewById(R.id.txtSender);
            try
            {
                // Looks the item up by key, not by order, so the map must use the keys 0 to size-1
                // for every row to get its text and tag. For example, keys 3 and 7 give two rows
                // whose lookups for 0 and 1 return null. The resulting NullPointerException is
                // printed and both rows stay blank and untagged.
                NavigationItem item = items.get(pos);
                txtSender.setText(item.getName());
                v.setTag(item);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return v;
        }
    }
}

/*
 * Feeds an expandable navigation list from a FavoritesResponse: groups come from getItem and
 * children from getSubItem. The row views show each entry's name, a favourite star, and an expand
 * or collapse arrow. Tapping the star, or calling toggleFavorite from outside, adds or removes the
 * favourite through the response object. It then calls notifyDataSetChanged so the list redraws. A
 * null response makes the group count zero, so the list asks for no rows.
 */
package de.meltera.video.navigation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.meltera.video.R;
import de.meltera.video.api.model.FavoritesResponse;
import de.meltera.video.api.model.NavigationItem;
import de.meltera.video.common.NavUtils;

import java.util.ArrayList;

/**
 * Der Adapter fuer die Daten in der Navigation Drawer Liste. Liest seine Daten aus einem FavoritesResponse-Objekt.
 */
public class NavigationDrawerAdapter extends BaseExpandableListAdapter
{
    private final Context context;
    private FavoritesResponse data;

    public ArrayList<Object> items = new ArrayList<Object>();

    public NavigationDrawerAdapter(Context context, FavoritesResponse navigationData)
    {
        this.context = context;
        this.data = navigationData;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        return this.data.getSubItem(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        // Packs both positions into one id; for example, group 2 and child 5 give 2005. Ids stay
        // distinct only while a group has fewer than 1000 children, which matters because
        // hasStableIds returns true.
        return groupPosition * 1000L + childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup viewGroup)
    {
        NavigationItem entry = this.data.getSubItem(groupPosition, childPosition);

        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is ignored and a fresh row is inflated on every call, so the live and normal
        // child layouts are never mixed up.
        View view = null;

        // Live-Eintraege bekommen auf TV-Geraeten ein eigenes Layout
        if (NavUtils.isTvDevice(context) && entry.getTypeCode() == 10005)
            view = inflater.inflate(R.layout.navigation_drawer_child_item_live, null);
        else
            view = inflater.inflate(R.layout.navigation_drawer_child_item, null);

        TextView textView = (TextView) view.findViewById(R.id.title);
        textView.setText(entry.getName());
        view.setTag(entry.getName());

        ImageView imageView = (ImageView) view.findViewById(R.id.icon);
        if (!entry.isFavoritable())
        {
            imageView.setVisibility(View.GONE);
        }
        else
        {
            imageView.setVisibility(View.VISIBLE);
        }

        // The drawable reflects the current favourite state. The star flips because
        // notifyDataSetChanged in toggleFavorite makes the list rebuild this row.
        if (entry.isFavorite())
        {
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_action_important));
        }
        else
        {
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_action_not_important));
        }

        imageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Uses the positions captured when this row was built.
                toggleFavorite(groupPosition, childPosition);
            }
        });

        return view;
    }

    /**
     * Flips the favourite flag of one child through addFavorite or removeFavorite on the response,
     * passing the context. Any exception, such as one from an out-of-range position, is printed
     * and no redraw is requested.
     */
    public void toggleFavorite(int groupPosition, int childPosition)
    {
        try
        {
            NavigationItem entry = this.data.getSubItem(groupPosition, childPosition);
            if (!entry.isFavorite())
            {
                this.data.addFavorite(context, entry);
            }
            else
            {
                this.data.removeFavorite(context, entry);
            }
            this.notifyDataSetChanged();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        // Groups with type code 10037 report no children whatever their element count, and
        // getGroupView shows no arrow for them, so they do not expand.
        if (this.data.getItem(groupPosition).getTypeCode() == 10037)
            return 0;
        return this.data.getItem(groupPosition).getElementCount();
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        // Returns null. The view and click code fetch group entries from the response by position
        // instead.
        return null;
    }

    @Override
    public int getGroupCount()
    {
        return (this.data == null ? 0 : this.data.getCount());
    }

    @Override
    public void onGroupCollapsed(int groupPosition)
    {
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition)
    {
        super.onGroupExpanded(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        // Group rows, unlike child rows, reuse convertView because they all share one layout.
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.navigation_drawer_group_item, null);
        }

        NavigationItem entry = this.data.getItem(groupPosition);

        TextView textView = (TextView) convertView.findViewById(R.id.title);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.icon);

        textView.setText(entry.getName());
        convertView.setTag(entry.getName());

        if (entry.getElementCount() > 0 && entry.getTypeCode() != 10037)
        {
            imageView.setVisibility(View.VISIBLE);

            if (isExpanded)
            {
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_action_collapse));
            }
            else
            {
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_action_expand));
            }
        }
        else
        {
            // INVISIBLE rather than GONE keeps the icon's space, so titles line up with rows that
            // show an arrow.
            imageView.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds()
    {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        // Selectability comes from each item, so some children may not be selectable.
        return this.data.getSubItem(groupPosition, childPosition).isSelectable();
    }
}

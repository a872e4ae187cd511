/*
 * Adapts a list of CatalogList entries for an AdapterView. Each row reuses a recycled view or
 * inflates part_catalog, shows the entry's title and loads its image through Glide with full disk
 * caching. getItemId and getView both reach entries through getByPosition, which casts getItem's
 * result. The adapter keeps the list it was given rather than its own copy.
 */
package ru.calnetro.giftcards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

class CatalogAdapter extends BaseAdapter {
    private Context ctx;
    private LayoutInflater lInflater;
    private ArrayList<CatalogList> objects;

    CatalogAdapter(Context context, ArrayList<CatalogList> items) {
        ctx = context;
        objects = items;
        lInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // кол-во элементов
    @Override
    public int getCount() {
        return objects.size();
    }

    // элемент по позиции
    @Override
    public Object getItem(int position) {
        return objects.get(position);
    }

    // id по позиции
    @Override
    public long getItemId(int position) {
        // Returns the entry's own id field rather than its position, so an id follows its entry if
        // the list order changes.
        return getByPosition(position).id;
    }

    // пункт списка
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is passed; otherwise it inflates a new one with
        // attachToRoot false, so the parent's layout params apply without adding the view twice.
        View view = convertView;
        if (view == null) {
            view = lInflater.inflate(R.layout.part_catalog, parent, false);
        }

        CatalogList p = getByPosition(position);

        ((TextView) view.findViewById(R.id.catalog_list_title)).setText(p.title);
        final ImageView img = view.findViewById(R.id.catalog_list_image);

        // Glide binds the request to ctx's lifecycle and cancels any earlier load aimed at img, so
        // a recycled row does not end up with the previous entry's picture.
        Glide.with(ctx)
                .load(p.image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(img);
        return view;
    }

    private CatalogList getByPosition(int position) {
        return ((CatalogList) getItem(position));
    }
}

/*
 * Adapts a list of SubcategoriesList entries into rows built from the same part_catalog layout
 * that CatalogAdapter uses. Each row shows the entry's title and its image loaded through Glide
 * with full disk caching. Rows are recycled via convertView, and entries are read through
 * getByPosition, which casts getItem's result.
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

class SubcategoriesAdapter extends BaseAdapter {
    private Context ctx;
    private LayoutInflater lInflater;
    private ArrayList<SubcategoriesList> objects;

    SubcategoriesAdapter(Context context, ArrayList<SubcategoriesList> items) {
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
        // Returns the entry's id field, so an id stays with its subcategory when positions shift.
        return getByPosition(position).id;
    }

    // пункт списка
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // A recycled row gets its title and image overwritten below, so nothing from the
            // previous entry remains.
            view = lInflater.inflate(R.layout.part_catalog, parent, false);
        }

        SubcategoriesList p = getByPosition(position);

        ((TextView) view.findViewById(R.id.catalog_list_title)).setText(p.title);
        final ImageView img = view.findViewById(R.id.catalog_list_image);

        // Glide cancels any pending load on img first, so fast scrolling cannot place an old image
        // into a reused row.
        Glide.with(ctx)
                .load(p.image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(img);
        return view;
    }

    private SubcategoriesList getByPosition(int position) {
        return ((SubcategoriesList) getItem(position));
    }
}

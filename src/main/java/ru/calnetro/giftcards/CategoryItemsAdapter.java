/*
 * Adapts a list of ModelCategoryItemsList entries into rows that show the entry's picture loaded
 * from its link. For entries whose type is not "image", a text badge showing that type is added.
 * Rows are recycled through convertView. Ids and bound data come from each entry through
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

import ru.calnetro.giftcards.models.ModelCategoryItemsList;

class CategoryItemsAdapter extends BaseAdapter {
    private final LayoutInflater lInflater;
    private final ArrayList<ModelCategoryItemsList> objects;
    private final Context ctx;

    CategoryItemsAdapter(Context context, ArrayList<ModelCategoryItemsList> items) {
        ctx = context;
        objects = items;
        lInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // Uses the entry's id field, not the position, so ids survive reordering.
        return getByPosition(position).id;
    }

    // пункт списка
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null convertView is a row that already showed another entry, so every field below
        // must be set again.
        View view = convertView;
        if (view == null) {
            view = lInflater.inflate(R.layout.part_item, parent, false);
        }

        ModelCategoryItemsList p = getByPosition(position);

        final ImageView img = view.findViewById(R.id.cardsImage);
        final TextView ic_type = view.findViewById(R.id.imageType);
        // Both branches set visibility, because a recycled row may still carry a visible badge
        // from an earlier entry. A null type throws here.
        if(!p.type.equals("image")){
            ic_type.setText(p.type);
            ic_type.setVisibility(View.VISIBLE);
        } else
            ic_type.setVisibility(View.GONE);

        // Decodes the picture to 200x200 pixels with a centre crop to keep thumbnail memory small.
        // DiskCacheStrategy.ALL stores both the downloaded source and this resized result.
        Glide.with(ctx)
                .load(p.link)
                .centerCrop()
                .override(200, 200)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(img);
        return view;
    }

    private ModelCategoryItemsList getByPosition(int position) {
        return ((ModelCategoryItemsList) getItem(position));
    }
}

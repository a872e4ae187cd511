/*
 * Fragment page showing one card picture at full size. It reads a ModelCategoryItemsList passed as
 * the serializable argument "item" and loads its link into cardImage through Glide with disk
 * caching.
 */
package ru.calnetro.giftcards;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ru.calnetro.giftcards.models.ModelCategoryItemsList;

public class ItemFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item, container, false);

        // getArguments is null when the fragment was created without a bundle, and the next line
        // then throws. Creators must set arguments with the "item" key.
        Bundle args = getArguments();

        ModelCategoryItemsList item = (ModelCategoryItemsList) args.getSerializable("item");

        // A bundle without "item" leaves the image view empty instead of failing.
        if(item!=null){
            final ImageView img = view.findViewById(R.id.cardImage);

            Glide.with(requireContext())
                    .load(item.link)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(img);
        }

        return view;
    }
}

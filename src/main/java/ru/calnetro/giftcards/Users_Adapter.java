/*
 * Shows a checkable list of User_selected friends and collects the ones ticked. getView binds the
 * name, a round avatar and a checkbox whose tag is the row position. One shared listener uses that
 * tag to find the user and writes the checked state into its box field, so the state lives in the
 * user objects, not in recycled views. Users whose can_post is not 1 are shown in red and cannot
 * be ticked. getBox returns the ticked users in list order.
 */
package ru.calnetro.giftcards;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

class Users_Adapter extends BaseAdapter {
    private ArrayList<User_selected> objects;
    private Context ctx;
    private LayoutInflater lInflater;

    Users_Adapter(Context context, ArrayList<User_selected> users) {
        ctx         = context;
        objects     = users;
        lInflater   = (LayoutInflater) ctx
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
        // The id is just the position, so it changes if the list is reordered.
        return position;
    }

    // пункт списка
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        if (view == null) {
            view = lInflater.inflate(R.layout.part_friends_select, parent, false);
        }

        User_selected p = getUser(position);

        TextView tvDescr    = view.findViewById(R.id.tvDescr);
        tvDescr.setText(p.name);
        // Black text for users who allow posting, red (#F66A60) for everyone else.
        if(p.can_post == 1)
            tvDescr.setTextColor(Color.parseColor("#000000"));
        else
            tvDescr.setTextColor(Color.parseColor("#F66A60"));

        final ImageView img = view.findViewById(R.id.ivImage);

        // Avatar decoded to 100x100 px, centre-cropped, then cut to a circle.
        Glide.with(ctx)
                .load(p.image)
                .centerCrop()
                .override(100, 100)
                .apply(RequestOptions.circleCropTransform())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(img);

        CheckBox cbBox      = view.findViewById(R.id.cbBox);

        cbBox.setOnCheckedChangeListener(myCheckChangList);

        // The tag must be set before setChecked, because setChecked can fire the listener, which
        // finds the user by tag, and a recycled view still carries its old position. The listener
        // then writes the same box value back, so binding changes nothing.
        cbBox.setTag(position);
        cbBox.setChecked(p.box);

        return view;
    }

    private User_selected getUser(int position) {
        return ((User_selected) getItem(position));
    }

    /**
     * Builds a new list on each call; it is empty if nothing is ticked.
     */
    ArrayList<User_selected> getBox() {
        ArrayList<User_selected> box = new ArrayList<>();
        for (User_selected p : objects) {
            if (p.box)
                box.add(p);
        }
        return box;
    }

    /**
     * One listener shared by every row, which identifies its user only through the position tag
     * set in getView.
     */
    private CompoundButton.OnCheckedChangeListener myCheckChangList = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // A user with can_post other than 1 never gets box set: the checkbox is unchecked
            // again and a toast is shown.
            if(getUser((int) buttonView.getTag()).can_post == 1)
                getUser((int) buttonView.getTag()).box = isChecked;
            else
            if(isChecked) {
                buttonView.setChecked(false);
                Toast.makeText(ctx, "Пользователь запретил публикацию у себя на стене", Toast.LENGTH_SHORT).show();
            }
        }
    };
}

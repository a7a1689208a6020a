/*
 * Shows one cell per Menu with its name, description and price. The currency symbol is placed
 * before or after the price according to AppData.isSymbolOnLeft. The picture is the decoded image
 * bytes, or an initials badge when there are none. Child views are cached in a Holder stored as
 * the row's tag. The cell whose menu id equals selected gets the selection border, and each cell
 * gets a LoginRemoteUserLambda15 click listener built from this adapter and its menu.
 */
package com.fenmeria.activity.menumanagement;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmeria.R;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.cloud.LoginRemoteUserLambda15;
import com.fenmeria.cloud.dagger.MainApplication;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Menu;
import com.fenmeria.util.Util;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MenuFragmentAdapter extends BaseAdapter {
    public static final Logger log = LoggerFactory
            .getLogger(MenuFragmentAdapter.class);

    // id of the selected menu, -1 when none is selected
    public long selected;
    public Context mContext;
    public ArrayList menuList;

    public MenuFragmentAdapter() {
    }

    public MenuFragmentAdapter(Context context, ArrayList list) {
        // Starts with no selection, so every cell draws the plain border until selected is
        // changed.
        this.selected = -1L;
        this.mContext = context;
        this.menuList = list;
    }

    /**
     * Index is 1-based over words split on runs of whitespace, e.g. index 2 of "Green Salad"
     * returns "Salad". A null, empty or out-of-range request returns "". Leading whitespace makes
     * the first word an empty string.
     */
    public static String getWordatIndex(int index, String str) {
        String ret = "";
        if (str != null && !str.isEmpty()) {
            String[] words = str.split("\\s+");
            int alpha = 0;
            for (String word : words) {
                alpha++;
                if (alpha == index) {
                    ret = word;
                }
            }
        }
        return ret;
    }

    @Override
    public int getCount() {
        return menuList.size();
    }

    @Override
    public Object getItem(int position) {
        return menuList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int pos, View view, ViewGroup viewGroup) {
        Holder holder;
        final Menu menu = (Menu) menuList.get(pos);

        // A new row inflates its layout and caches its child views in a Holder; a recycled row
        // reads the Holder back from its tag.
        if (view == null) {
            LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = mInflater.inflate(R.layout.fragment_menu_management_item, null);
            holder = new Holder();
            holder.txtName = view.findViewById(R.id.txtName);
            holder.txtDesc = view.findViewById(R.id.txtDesc);
            holder.imgText = view.findViewById(R.id.imgText);
            CheckBox cbx = view.findViewById(R.id.cbx);
            holder.llmenulistcell = view.findViewById(R.id.llmenulistcell);
            holder.imgMenu = view.findViewById(R.id.imgMenu);
            holder.txtPrice = view.findViewById(R.id.txtPrice);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        holder.txtName.setText(menu.getMenuName());
        holder.txtDesc.setText(menu.getDescription());
        String price = Util.FormatDecimal(menu.getMenuPrice());
        // E.g. a price formatted as 12.50 shows as symbol, space, 12.50 when the symbol goes on
        // the left, and as 12.50, space, symbol otherwise.
        String menuPrices = AppData.isSymbolOnLeft ? (AppData.symbollocale + " " + price) : price + " " + AppData.symbollocale;
        holder.txtPrice.setText(menuPrices);

        holder.imgMenu.setVisibility(View.VISIBLE);
        holder.imgText.setVisibility(View.GONE);

        if (menu.getImgData() == null) {
            String name = menu.getMenuName() == null ? "" : menu.getMenuName();
            // With exactly two words the badge is the first letter of each, e.g. "Green Salad"
            // gives GS. Any other word count takes the first two characters, e.g. "Fish and Chips"
            // gives FI. A one-character or empty name is shown uppercased as it is.
            int numWords = name == null || name.isEmpty() ? 0 : name.split("\\s+").length;
            if (numWords == 2) {
                String firstWord = getWordatIndex(1, name);
                String secondWord = getWordatIndex(2, name);
                String char1 = firstWord.length() > 1 ? firstWord.substring(0, 1) : firstWord;
                String char2 = secondWord.length() > 1 ? secondWord.substring(0, 1) : secondWord;
                holder.imgText.setText((char1 + char2).toUpperCase());
            } else if (name.length() > 1) {
                holder.imgText.setText(name.substring(0, 2).toUpperCase());
            } else {
                holder.imgText.setText(name.toUpperCase());
            }
            holder.imgText.setVisibility(View.VISIBLE);
            holder.imgMenu.setVisibility(View.GONE);
        } else {
            holder.imgMenu.setVisibility(View.VISIBLE);
            holder.imgText.setVisibility(View.GONE);
            // Decodes the full byte array on every bind; nothing caches the bitmap between binds.
            Bitmap bitmap = BitmapFactory.decodeByteArray(menu.getImgData(), 0,
                    menu.getImgData().length);
            holder.imgMenu.setImageBitmap(bitmap);
        }

        // The cell's tag holds its row position.
        holder.llmenulistcell.setTag(pos);
        // Built anew on every bind, so a recycled cell's listener refers to the menu it now shows.
        holder.llmenulistcell.setOnClickListener(new LoginRemoteUserLambda15(14, this, menu));

        // Both branches set a background, so a recycled cell never keeps an earlier highlight.
        if (selected == menu.getMenuId()) {
            holder.llmenulistcell.setBackground(LoginActivity
                    .getStringResources().getDrawable(R.drawable
                            .border_blue_checkbox_big_selection, MainApplication
                            .appContext.getTheme()));
        } else {
            holder.llmenulistcell.setBackground(LoginActivity
                    .getStringResources()
                    .getDrawable(R.drawable.border_blue_checkbox_big,
                            MainApplication.appContext.getTheme()));
        }
        return view;
    }

    /**
     * Per-row cache of child views, stored in the row's tag so recycled rows skip findViewById.
     */
    public static final class Holder {

        public TextView txtName;
        public TextView txtDesc;
        public TextView imgText;
        public ImageView imgMenu;
        public TextView txtPrice;
        public LinearLayout llmenulistcell;
    }
}

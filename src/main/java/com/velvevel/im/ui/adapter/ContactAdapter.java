/*
 * Shows a list of local contacts with a check mark on each selected one, and keeps the selection
 * in a map keyed by contact id. addAll replaces the rows as a whole. The selection changes through
 * checkSelected, which toggles one contact, or updateSelectMap, which rebuilds it from a list of
 * ids. Both write the map as JSON to SharedPrefs under "selected_contact" and redraw every row.
 * setSelectedContactFromCache reads that JSON back, so a new adapter can start with the earlier
 * selection. Row taps go to the listener, which decides whether to call checkSelected.
 */
package com.velvevel.im.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvevel.im.R;
import com.velvevel.im.bean.LocalContacts;
import com.velvevel.im.until.SharedPrefs;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactViewHolder> {
    private List<LocalContacts> localContactsList;
    /**
     * Selected contacts keyed by id. A row shows as checked when its contact's id is a key here.
     * An entry whose contact is not in the current list still counts toward getSelectedCount.
     */
    private HashMap<Integer, LocalContacts> hashMap = new HashMap<>();
    private OnContactItemClickListener listener;
    private Context mContext;

    public ContactAdapter(Context context) {
        this.mContext = context;
        localContactsList = new ArrayList<>();
    }

    /**
     * Replaces the current rows rather than appending to them. The selection map is left as it is,
     * so selected ids survive a reload of the list.
     */
    public void addAll(List<LocalContacts> items) {
        if (localContactsList.size() > 0) {
            localContactsList.clear();
        }
        localContactsList.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact, parent, false);
        return new ContactViewHolder(view);
    }

    public void setListener(OnContactItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return localContactsList.size();
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, final int position) {
        LocalContacts item = localContactsList.get(position);
        holder.tv_name.setText(item.getName());
        holder.tv_phone.setText(item.getPhone());
        holder.rl_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position passed back is the one this row was bound with.
                    listener.onContactItemClick(localContactsList.get(position), position);
                }
            }
        });
        // The key is the contact id, not the row position, so the check mark follows the contact
        // when the list order changes.
        if (hashMap.get(localContactsList.get(position).getId()) == null) {
            holder.iv_check.setImageResource(R.mipmap.ic_contact_no_selected);
        } else {
            holder.iv_check.setImageResource(R.mipmap.ic_contact_selected);
        }
    }

    public static class ContactViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_name;
        public TextView tv_phone;
        public ImageView iv_check;
        public RelativeLayout rl_contact;

        public ContactViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_phone = itemView.findViewById(R.id.tv_phone);
            iv_check = itemView.findViewById(R.id.iv_check);
            rl_contact = itemView.findViewById(R.id.rl_contact);
        }
    }

    public interface OnContactItemClickListener {
        void onContactItemClick(LocalContacts item, int position);
    }

    /**
     * Toggles one contact. An id already in the map is removed. An absent id is added, mapped to
     * the item at position, unless the cap is reached; then a toast is shown and the map is
     * unchanged. In every case the cache is rewritten and all rows are redrawn.
     */
    public void checkSelected(int id, int position) {
        LocalContacts item = (LocalContacts) hashMap.get(id);
        if (item == null) {
            // The cap is an equality test. At 199 selected an add succeeds and makes 200; at 200
            // the next add is refused.
            if (getSelectedCount() == 200) {
                Toast.makeText(mContext, "可选数量已达上限", Toast.LENGTH_SHORT).show();
            } else {
                hashMap.put(id, localContactsList.get(position));
            }
        } else {
            hashMap.remove(id);
        }
        cacheSelectedContact();
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return hashMap.size();
    }

    /**
     * Copies the map's values into a new list. Their order follows HashMap iteration, not the
     * order of the rows.
     */
    public List<LocalContacts> getSelectedList() {
        List<LocalContacts> selectedList = new ArrayList<>();
        for (LocalContacts item : hashMap.values()) {
            selectedList.add(item);
        }
        return selectedList;
    }

    /**
     * Returns the live map. Changes a caller makes to it affect the check marks and the count, but
     * are not cached until the next checkSelected or updateSelectMap.
     */
    public HashMap<Integer, LocalContacts> getHashMap() {
        return hashMap;
    }

    private void cacheSelectedContact() {
        // Gson writes the Integer keys as JSON object names, which are strings. The TypeToken in
        // setSelectedContactFromCache turns them back into Integer keys.
        String data = new Gson().toJson(hashMap);
        SharedPrefs.put("selected_contact", data);
    }

    public void setSelectedContactFromCache() {
        // An empty or missing value leaves the current map as it is. Otherwise the map object is
        // replaced, so a reference taken earlier from getHashMap no longer tracks the selection.
        // No redraw happens here.
        String data = SharedPrefs.getString("selected_contact", "");
        if (!TextUtils.isEmpty(data)) {
            Type type = new TypeToken<HashMap<Integer, LocalContacts>>() {
            }.getType();
            hashMap = new Gson().fromJson(data, type);
        }
    }

    public void updateSelectMap(List<Integer> selectedId) {
        // Rebuilds the selection only from contacts in the current list, and ids with no matching
        // row are dropped. Example: rows with ids 1, 2 and 3 and selectedId [2, 5] leave a map
        // holding only 2.
        hashMap.clear();
        for (LocalContacts item : localContactsList) {
            if (selectedId.contains(item.getId())) {
                hashMap.put(item.getId(), item);
            }
        }
        cacheSelectedContact();
        notifyDataSetChanged();
    }

}

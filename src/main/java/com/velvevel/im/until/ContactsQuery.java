/*
 * Reads phone rows from the system contacts provider and keeps each row that looks like a mainland
 * Chinese mobile number as a LocalContacts entry. Both methods share the projection and per-row
 * cleanup and differ only in the filter: a number prefix match, or a substring match on number or
 * name. Each phone row becomes one entry, so a contact with two mobile numbers appears twice.
 */
package com.velvevel.im.until;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.velvevel.im.bean.LocalContacts;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class ContactsQuery {

    /**
     * 获取所有联系人
     *
     * @param context mContext
     */
    public static ArrayList<LocalContacts> getAllContacts(Context context, String keyword) {
        ArrayList<LocalContacts> allContacts = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        // An empty or null keyword leaves selection and args null, so every phone row is returned.
        String selection = null;
        String[] args = null;
        if (!TextUtils.isEmpty(keyword)) {
            // The prefix match runs on NUMBER as stored, before spaces and hyphens are removed
            // below.
            selection = ContactsContract.CommonDataKinds.Phone.NUMBER + " like ?";
            args = new String[]{keyword + "%"};
        }
        // Projection order matters, because columns 0 and 1 are read by position as number and
        // name.
        Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone._ID}, selection, args, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                LocalContacts contacts = new LocalContacts();
                //获取contact id
                int contact_id = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                //获取电话
                String phoneNumber = cursor.getString(0).replace(" ", "").replace("-", "");
                //获取联系人
                String contact_name = cursor.getString(1);
                contacts.setName(contact_name);
                contacts.setPhone(phoneNumber);
                contacts.setId(contact_id);
                if (contacts.getPhone() != null && !TextUtils.isEmpty(contacts.getPhone())) {
                    //匹配出手机号码
                    if (Pattern.matches("^(?:\\+?86)?1(?:3\\d{3}|5[^4\\D]\\d{2}|8\\d{3}|7(?:[35678]\\d{2}|4(?:0\\d|1[0-2]|9\\d))|9[189]\\d{2}|66\\d{2})\\d{6}$", contacts.getPhone())) {
                        // The match guarantees at least 11 characters, so substring(0,3) stays in
                        // range. Only the +86 form is stripped; a bare 86 prefix stays. Example:
                        // "+86 138-0000-0000" cleans to "+8613800000000", matches, and is stored
                        // as "13800000000".
                        if (contacts.getPhone().substring(0,3).equals("+86")){
                            contacts.setPhone(contacts.getPhone().replace("+86",""));
                            allContacts.add(contacts);
                        }
                        else {
                            allContacts.add(contacts);
                        }
                    }
                }
            }
            cursor.close();
        }
        return allContacts;
    }
    /**
     * 按关键字获取联系人
     *
     * @param context mContext
     */
    public static ArrayList<LocalContacts> getAllContactsByKeyword(Context context, String keyword) {
        ArrayList<LocalContacts> allContacts = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        // Wrapping the keyword in % makes this a substring match. An empty keyword matches every
        // row with a number or name, and a null one becomes the text null.
        String likeArg = "%" + keyword + "%";
        // The same pattern is bound to both placeholders, so a row qualifies when either its
        // number or its display name contains the keyword.
        Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone._ID}, ContactsContract.CommonDataKinds.Phone.NUMBER + " LIKE ?" + " OR " + ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " LIKE ?", new String[]{likeArg, likeArg}, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                LocalContacts contacts = new LocalContacts();
                //获取contact id
                int contact_id = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                //获取电话
                String phoneNumber = cursor.getString(0).replace(" ", "").replace("-", "");
                //获取联系人
                String contact_name = cursor.getString(1);
                contacts.setName(contact_name);
                contacts.setPhone(phoneNumber);
                contacts.setId(contact_id);
                if (contacts.getPhone() != null && !TextUtils.isEmpty(contacts.getPhone())) {
                    //匹配出手机号码
                    if (Pattern.matches("^(?:\\+?86)?1(?:3\\d{3}|5[^4\\D]\\d{2}|8\\d{3}|7(?:[35678]\\d{2}|4(?:0\\d|1[0-2]|9\\d))|9[189]\\d{2}|66\\d{2})\\d{6}$", contacts.getPhone())) {
                        if (contacts.getPhone().substring(0,3).equals("+86")){
                            contacts.setPhone(contacts.getPhone().replace("+86",""));
                            allContacts.add(contacts);
                        }
                        else {
                            allContacts.add(contacts);
                        }
                    }
                }
            }
            cursor.close();
        }
        return allContacts;
    }
}

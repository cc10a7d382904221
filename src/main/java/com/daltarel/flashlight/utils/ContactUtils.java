/*
 * Looks up a phone number in the contacts provider and returns the first match's display name and
 * a photo URI. It returns null when the query yields no cursor or no row. The finally block closes
 * the cursor on every path.
 */
package com.daltarel.flashlight.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

public class ContactUtils {

    /**
     * 获取联系人姓名和头像地址
     */
    public static ContactUser lookupContact(Context context, String phoneNumber) {
        // PhoneLookup's filter URI takes the encoded number as its last path segment, so
        // characters such as '+' survive in the URI.
        Uri contactUri = Uri.withAppendedPath(
                ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(phoneNumber));

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(contactUri,
                    new String[]{ContactsContract.PhoneLookup._ID,
                            ContactsContract.PhoneLookup.DISPLAY_NAME,
                            ContactsContract.PhoneLookup.PHOTO_URI},
                    null, null, null);

            if (cursor == null) {
                return null;
            }

            // An empty result means the number matches no contact.
            if (!cursor.moveToFirst()) {
                return null;
            }

            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup._ID));
            String userName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
            String photoUri = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.PHOTO_URI));

            if (!TextUtils.isEmpty(photoUri)) {
                photoUri = "content://com.android.contacts/contacts/" + contactId;
            }

            return new ContactUser(userName, photoUri);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

    }

    /**
     * 联系人实体类
     */
    public static class ContactUser {

        String userName;
        String photoUri;

        public ContactUser(String userName, String photoUri) {
            this.userName = userName;
            this.photoUri = photoUri;
        }

        public String getUserName() {
            return userName;
        }

        public String getPhotoUri() {
            return photoUri;
        }

        @Override
        public String toString() {
            return "ContactUser{" +
                    "mUserName='" + userName + '\'' +
                    ", mPhotoUri='" + photoUri + '\'' +
                    '}';
        }
    }
}

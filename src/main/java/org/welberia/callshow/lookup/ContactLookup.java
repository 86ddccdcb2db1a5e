/*
 * Reads the Android contacts and call-log providers for one phone number. findContactByNumber
 * normalizes the number with PhoneNumberNormalizer and queries Phone rows with SQL that strips
 * formatting characters, then confirms each candidate in Java before building a ContactInfo.
 * findCallLogByNumber builds a CallLogEntry from the newest matching call and the row count.
 * findContactPhoto follows a contact's PHOTO_ID to the photo blob. Each method closes its cursors
 * in finally, and failures yield null or a partly filled result.
 */
package org.welberia.callshow.lookup;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.provider.CallLog;
import android.provider.ContactsContract;

import org.welberia.callshow.calllog.CallLogEntry;
import org.welberia.callshow.calllog.ContactInfo;

/**
 * To fetch contact and call log information.
 */
public final class ContactLookup {

    /**
     * Query a contact by its number.
     */
    public static ContactInfo findContactByNumber(String phoneNum, Context context) {
        ContentResolver resolver = null;
        Cursor cursor = null;
        ContactInfo person = null;
        try {
            if (phoneNum != null) {
                // The normalized form is also the value stored in ContactInfo.phoneNum.
                phoneNum = PhoneNumberNormalizer.normalize(phoneNum);
                resolver = context.getContentResolver();
                // Column order matters: the loops read the name at 0, the normalized number at 1,
                // the contact id at 2 and the photo id at 3.
                String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER, ContactsContract.CommonDataKinds.Phone
                        .CONTACT_ID
                        , ContactsContract.Contacts.PHOTO_ID
                };
                // Numbers that start with 0 and are 11 or 12 characters long take the suffix path;
                // every other number takes the exact-match path.
                if (phoneNum.startsWith("0") && (phoneNum.length() == 11 || phoneNum.length() == 12)) {
                    // Match the stored numbers by the tail of the given number.
                    String numberTail = phoneNum.subSequence(4, phoneNum.length()).toString();
                    cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,
                            "LTRIM(RTRIM(REPLACE(REPLACE(REPLACE(REPLACE(data1, ')', ''), '(', ''), ' ', ''), '-', ''))) LIKE ?"
                            , new String[]{"%" + numberTail}, null);
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            // The SQL match is loose, so each row is rechecked: the normalized
                            // stored number, or its reverse, must appear inside the given number.
                            String phoneInput = PhoneNumberNormalizer.normalize(cursor.getString(1));
                            StringBuilder phoneInputBuilder = new StringBuilder(phoneInput);
                            if (phoneNum.contains(phoneInput) || phoneNum.contains(phoneInputBuilder.reverse().toString())) {
                                String name = cursor.getString(0);
                                String contactId = cursor.getString(2);
                                long photoId = cursor.getLong(3);
                                // The contact id string is parsed as a long to build the contact
                                // URI for the photo stream.
                                if (photoId > 0) {
                                    // The decoded photo is not kept.
                                    BitmapFactory.decodeStream(ContactsContract.Contacts.openContactPhotoInputStream(
                                            resolver, ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
                                                    Long.valueOf(contactId))));
                                }

                                // The first confirmed row ends the search; later matches are
                                // ignored.
                                person = new ContactInfo();
                                person.contactId = contactId;
                                person.displayName = name;
                                person.phoneNum = phoneNum;
                                break;
                            }
                        }
                    }
                } else {
                    // Compares the stored number, with spaces and dashes removed, against the
                    // number itself and against it prefixed with +86, 086 and 0086.
                    cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,
                            "LTRIM(RTRIM(REPLACE(REPLACE(data1, ' ', ''), '-', ''))) = ? or LTRIM(RTRIM(REPLACE(REPLACE(data1, ' ', ''), '-', ''))) = ? " +
                                    "or LTRIM(RTRIM(REPLACE(REPLACE(data1, ' ', ''), '-', ''))) = ? or LTRIM(RTRIM(REPLACE(REPLACE(data1, ' ', ''), '-', ''))) = ?"
                            , new String[]{phoneNum, "+86" + phoneNum, "086" + phoneNum, "0086" + phoneNum}, null);
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            boolean exist = false;
                            String phoneInput = PhoneNumberNormalizer.normalize(cursor.getString(1));
                            StringBuilder phoneInputBuilder = new StringBuilder(phoneInput);
                            // Each candidate must have a normalized stored number, or its reverse,
                            // exactly equal to the given number; other rows are skipped.
                            if (phoneNum.equals(phoneInput) || phoneNum.equals(phoneInputBuilder.reverse().toString())) {
                                exist = true;
                            }
                            if (!exist) {
                                continue;
                            }
                            String name = cursor.getString(0);
                            String contactId = cursor.getString(2);

                            person = new ContactInfo();
                            person.contactId = contactId;
                            person.displayName = name;
                            person.phoneNum = phoneNum;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any provider exception yields null, and finally still closes the cursor. A null
            // number or no confirmed row also ends with person still null.
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return person;
    }

    /**
     * Query the latest call log entry and the call count of a number.
     */
    public static CallLogEntry findCallLogByNumber(String phoneNum, Context context) {
        Cursor cursor = null;
        // -1 is what latelyTime keeps when the query returns no rows.
        long callDate = -1;
        CallLogEntry entry = new CallLogEntry();
        if (phoneNum != null) {
            try {
                // Matches this exact number string without normalization and excludes rows whose
                // type is 3. The default sort order puts the newest call first, so moveToFirst
                // reads the latest one.
                cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[]{CallLog.Calls
                        .DATE, CallLog.Calls.DURATION, CallLog.Calls.TYPE}, "number = ? and type <> ? ", new
                        String[]{phoneNum, "3",}, CallLog.Calls.DEFAULT_SORT_ORDER);
                if (cursor != null && cursor.moveToFirst()) {
                    String date = cursor.getString(0);
                    String duration = cursor.getString(1);
                    try {
                        // An unparsable date falls back to the current time.
                        callDate = Long.parseLong(date);
                    } catch (Exception e) {
                        callDate = System.currentTimeMillis();
                    }
                    entry.duration = duration;
                }
                // The count is the row count plus one: three matching calls give "4", and no rows
                // give "1".
                int count = cursor.getCount() + 1;
                entry.latelyTime = callDate;
                entry.latelyCount = String.valueOf(count);
                entry.phoneNum = phoneNum;
            } catch (Exception e) {
                // After an exception the entry is returned with only the fields set before the
                // failure.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            // A null number returns a placeholder entry: count "0", time -1 and duration "0".
            entry.latelyCount = "0";
            entry.latelyTime = -1;
            entry.phoneNum = phoneNum;
            entry.duration = "0";
        }
        return entry;
    }

    /**
     * Query a photo data by a given contact id.
     */
    public static byte[] findContactPhoto(String id, Context context) {
        Cursor aCursor = null;
        Cursor realCursor = null;
        try {
            String actualId = null;
            byte[] photo = null;
            String select = ContactsContract.Contacts._ID + " = ?";
            // First step: find the contact row by its _ID to read its PHOTO_ID.
            aCursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, select,
                    new String[]{id}, null);
            if (aCursor != null && aCursor.getCount() > 0) {
                if (aCursor.moveToFirst()) {
                    // PHOTO_ID is null for a contact without a photo, and that leaves actualId
                    // null, so the method returns null.
                    actualId = aCursor.getString(aCursor.getColumnIndex(ContactsContract.Contacts.PHOTO_ID));
                }
            }
            if (actualId != null) {
                // Second step: PHOTO_ID is the _ID of a Data row whose Photo.PHOTO column holds
                // the image bytes.
                select = ContactsContract.Data._ID + " = " + actualId;
                String[] projection = {ContactsContract.CommonDataKinds.Photo.PHOTO};
                realCursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, projection, select,
                         null,null);
                if (realCursor != null && realCursor.getCount() > 0) {
                    if (realCursor.moveToFirst()) {
                        photo = realCursor.getBlob(0);
                    }
                }
            }
            // Null when the contact, its photo id or the photo row is missing; any exception also
            // returns null.
            return photo;
        } catch (Exception e) {
            return null;
        } finally {
            if (aCursor != null) {
                aCursor.close();
            }
            if (realCursor != null) {
                realCursor.close();
            }
        }
    }
}

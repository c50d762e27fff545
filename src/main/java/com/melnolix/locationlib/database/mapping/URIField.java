/*
 * Holds the provider authority and the URIs derived from it; AUTHORITY and the two SQL URIs are
 * non-final so that the provider can rewrite them at runtime, while AUTHORITY_URI keeps its
 * class-load value.
 */
package com.melnolix.locationlib.database.mapping;

import android.net.Uri;

public class URIField {

    public static String AUTHORITY = "com.melnolix.lbs.common.database.provider.authority";
    public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);

    public static Uri QUERY_SQL_URI = Uri.parse("content://" + AUTHORITY + "/" + QueryCondition.QUERY);
    public static Uri EXECUTE_SQL_URI = Uri.parse("content://" + AUTHORITY + "/" + QueryCondition.EXECUTE);
}

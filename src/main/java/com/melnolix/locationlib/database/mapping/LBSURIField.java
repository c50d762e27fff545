/*
 * Builds the location table URI from the authority and table name as they stand when this class
 * first loads.
 */
package com.melnolix.locationlib.database.mapping;

import android.net.Uri;

import com.melnolix.locationlib.database.mapping.DBTableSchemes.Tables;

public class LBSURIField {

    public static final Uri LBS_LOCATION_INFO_URI = Uri.parse("content://" + URIField.AUTHORITY + "/" + Tables.LBS_LOCATION_INFO);

}

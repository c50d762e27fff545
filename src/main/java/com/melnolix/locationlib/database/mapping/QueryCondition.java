/*
 * Path segments that the provider matches to route a call either to a raw SQL query or to SQL
 * execution.
 */
package com.melnolix.locationlib.database.mapping;

public interface QueryCondition {

    public static final String QUERY = "querySql";
    public static final String EXECUTE = "executeSql";

}

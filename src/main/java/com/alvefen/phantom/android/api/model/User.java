/*
 * Maps the signed-in user onto the users table through annotations: @Table names the table, each
 * @Column ties a field to a column alias, and @ColumnDef gives that column's SQL type. @JsonField
 * gives the server's key where it differs from the field name. Boxed types let a column or key be
 * missing without a default value being stored.
 */
package com.alvefen.phantom.android.api.model;

import com.alvefen.phantom.android.api.annotation.Column;
import com.alvefen.phantom.android.api.annotation.ColumnDef;
import com.alvefen.phantom.android.api.annotation.JsonField;
import com.alvefen.phantom.android.api.annotation.Table;
import com.alvefen.phantom.android.api.annotation.Unique;
import com.alvefen.phantom.android.api.provider.Users;

/**
 * The signed-in user, kept in the users table (column names in {@link Users.Columns}) and read
 * from the server's user JSON.
 */
@Table("users")
public class User {

    /**
     * The user's id as the server gives it; numeric text.
     */
    @Column(Users.Columns.ID)
    @ColumnDef("INTEGER NOT NULL")
    @Unique("REPLACE")
    public String user_uniq_id;

    @Column(Users.Columns.NAME)
    @ColumnDef("TEXT")
    public String name;

    @Column(Users.Columns.EMAIL)
    @ColumnDef("TEXT")
    public String email;

    /**
     * Integer rather than int, so a reply without a device count stays null instead of becoming 0.
     */
    @Column(Users.Columns.DEVICE_COUNT)
    @ColumnDef("INTEGER")
    public Integer device_count;

    @Column(Users.Columns.TOKEN_TYPE)
    @ColumnDef("TEXT")
    public String token_type;

    @Column(Users.Columns.EXPIRES_IN)
    @ColumnDef("INTEGER")
    public Long expires_in;

    @JsonField("access_token")
    @Column(Users.Columns.ACCESS_TOKEN)
    @ColumnDef("TEXT")
    public String accessToken;

    @JsonField("refresh_token")
    @Column(Users.Columns.REFRESH_TOKEN)
    @ColumnDef("TEXT")
    public String refreshToken;

    @JsonField("deprecated_token")
    @Column(Users.Columns.DEPRECATED_TOKEN)
    @ColumnDef("TEXT")
    public String deprecatedToken;

    @Column(Users.Columns.TOKEN_TIMESTAMP)
    @ColumnDef("INTEGER")
    public Long token_timestamp;

    @Column(Users.Columns.HOME_COMING_SCENARIO_ID)
    @ColumnDef("INTEGER")
    public Long home_coming_scenario_id;

    @Column(Users.Columns.HOME_LEAVING_SCENARIO_ID)
    @ColumnDef("INTEGER")
    public Long home_leaving_scenario_id;

    /**
     * Home longitude and latitude are each kept twice, as home_long/home_lat and
     * home_gaode_long/home_gaode_lat, each pair in its own REAL columns.
     */
    @Column(Users.Columns.HOME_LONG)
    @ColumnDef("REAL")
    public Double home_long;

    @Column(Users.Columns.HOME_LAT)
    @ColumnDef("REAL")
    public Double home_lat;

    @Column(Users.Columns.HOME_GAODE_LONG)
    @ColumnDef("REAL")
    public Double home_gaode_long;

    @Column(Users.Columns.HOME_GAODE_LAT)
    @ColumnDef("REAL")
    public Double home_gaode_lat;

    /**
     * Every field starts null and is set one by one by the code that reads the row or the JSON.
     */
    public User() {
    }
}

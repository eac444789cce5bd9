/*
 * Maps an infrared sensor to the infrared_sensors table through column annotations, one field per
 * column, with a user_id column named as in the other model tables. All fields are boxed types or
 * arrays, so any of them can be null when a column has no value. c0 to c7 are eight separate
 * Boolean fields declared against INTEGER columns.
 */
package com.alvefen.phantom.android.api.model;

import com.alvefen.phantom.android.api.annotation.Column;
import com.alvefen.phantom.android.api.annotation.ColumnDef;
import com.alvefen.phantom.android.api.annotation.Table;
import com.alvefen.phantom.android.api.annotation.Unique;

@Table("infrared_sensors")
public class InfraredSensor {
    @Unique("REPLACE")
    @Column("infrared_sensor_identifier")
    @ColumnDef("TEXT NOT NULL")
    public String device_identifier;
    @Column("infrared_sensor_name")
    @ColumnDef("TEXT")
    public String name;
    @Column("infrared_sensor_id")
    @ColumnDef("INTEGER NOT NULL")
    public Long id;
    @Column("infrared_sensor_position")
    @ColumnDef("INTEGER")
    public Integer position;
    /**
     * A long array declared against a TEXT column; nothing in this class converts it to text or
     * back.
     */
    @Column("infrared_sensor_scenario_ids")
    @ColumnDef("TEXT")
    public long[] scenario_ids;
    @Column("infrared_sensor_connectivity")
    @ColumnDef("TEXT")
    public String connectivity;
    @Column("user_id")
    @ColumnDef("INTEGER NOT NULL")
    public Long userId;

    @Column("infrared_sensor_c0")
    @ColumnDef("INTEGER")
    public Boolean c0;
    @Column("infrared_sensor_c1")
    @ColumnDef("INTEGER")
    public Boolean c1;
    @Column("infrared_sensor_c2")
    @ColumnDef("INTEGER")
    public Boolean c2;
    @Column("infrared_sensor_c3")
    @ColumnDef("INTEGER")
    public Boolean c3;
    @Column("infrared_sensor_c4")
    @ColumnDef("INTEGER")
    public Boolean c4;
    @Column("infrared_sensor_c5")
    @ColumnDef("INTEGER")
    public Boolean c5;
    @Column("infrared_sensor_c6")
    @ColumnDef("INTEGER")
    public Boolean c6;
    @Column("infrared_sensor_c7")
    @ColumnDef("INTEGER")
    public Boolean c7;
}

/*
 * Holds one entry of a module's data map as a table row: the module id, an index within that
 * module's data and the value at that index. The value defaults to 0 in the column definition when
 * none is written.
 */
package com.alvefen.phantom.android.api.model;

import com.alvefen.phantom.android.api.annotation.Column;
import com.alvefen.phantom.android.api.annotation.ColumnDef;
import com.alvefen.phantom.android.api.annotation.Table;
import com.alvefen.phantom.android.api.annotation.Unique;

@Table("generic_module_data")
public class GenericModuleData {

    @Column("generic_module_id")
    @ColumnDef("INTEGER NOT NULL")
    @Unique("REPLACE")
    public Long genericModuleId;

    @Column("data_index")
    @ColumnDef("INTEGER")
    @Unique("REPLACE")
    public Integer dataIndex;

    @Column("data_value")
    @ColumnDef("INTEGER DEFAULT 0")
    public Integer dataValue;

    public GenericModuleData(Long genericModuleId, Integer dataIndex, Integer dataValue) {
        this.genericModuleId = genericModuleId;
        this.dataIndex = dataIndex;
        this.dataValue = dataValue;
    }

    public GenericModuleData() {
    }
}

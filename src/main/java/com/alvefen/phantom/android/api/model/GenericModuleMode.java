/*
 * Holds one entry of a module's mode map as a table row: the module id, an index within that
 * module's modes and the value at that index. The value defaults to 0 in the column definition
 * when none is written.
 */
package com.alvefen.phantom.android.api.model;

import com.alvefen.phantom.android.api.annotation.Column;
import com.alvefen.phantom.android.api.annotation.ColumnDef;
import com.alvefen.phantom.android.api.annotation.Table;
import com.alvefen.phantom.android.api.annotation.Unique;

@Table("generic_module_mode")
public class GenericModuleMode {

    @Column("generic_module_id")
    @ColumnDef("INTEGER NOT NULL")
    @Unique("REPLACE")
    public Long genericModuleId;

    @Column("mode_index")
    @ColumnDef("INTEGER")
    @Unique("REPLACE")
    public Integer modeIndex;

    @Column("mode_value")
    @ColumnDef("INTEGER DEFAULT 0")
    public Integer modeValue;

    public GenericModuleMode(Long genericModuleId, Integer modeIndex, Integer modeValue) {
        this.genericModuleId = genericModuleId;
        this.modeIndex = modeIndex;
        this.modeValue = modeValue;
    }

    public GenericModuleMode() {
    }
}

/*
 * Maps a router to the routers table through column annotations, holding its id, text identifier,
 * name, connectivity and owning user id. GenericModule has a router_id field of its own.
 */
package com.alvefen.phantom.android.api.model;

import com.alvefen.phantom.android.api.annotation.Column;
import com.alvefen.phantom.android.api.annotation.ColumnDef;
import com.alvefen.phantom.android.api.annotation.Table;
import com.alvefen.phantom.android.api.annotation.Unique;

@Table("routers")
public class Router {
	@Unique("REPLACE")
	@Column("router_id")
	@ColumnDef("INTEGER NOT NULL")
	public Long id;
	@Column("router_identifier")
	@ColumnDef("TEXT NOT NULL")
	public String device_identifier;
	@Column("router_name")
	@ColumnDef("TEXT")
	public String name;
	@Column("router_connectivity")
	@ColumnDef("TEXT")
	public String connectivity;
	@Column("user_id")
	@ColumnDef("INTEGER NOT NULL")
	public Long userId;
}

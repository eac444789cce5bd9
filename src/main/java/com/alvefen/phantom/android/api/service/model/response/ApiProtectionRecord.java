/*
 * Parsed reply that adds a list of ProtectionRecord entries, named logs, to Response's fields.
 */
package com.alvefen.phantom.android.api.service.model.response;

import com.alvefen.phantom.android.api.model.ProtectionRecord;

import java.util.List;

public class ApiProtectionRecord extends Response {

    public List<ProtectionRecord> logs;
}

/*
 * Parsed reply that adds a list of ProtectionDevice entries, named gears, to Response's fields.
 */
package com.alvefen.phantom.android.api.service.model.response;

import com.alvefen.phantom.android.api.model.ProtectionDevice;

import java.util.List;

public class ApiGears extends Response {
  public List<ProtectionDevice> gears;
}

/*
 * Parsed reply carrying one SecurityPattern and a list of operation strings, with helpers that
 * test for operations and join them into one string.
 */
package com.alvefen.phantom.android.api.service.model.response;

import com.alvefen.phantom.android.api.model.SecurityPattern;

import java.util.List;

public class ApiSecurityPattern extends Response {

    public SecurityPattern pattern;
    public List<String> operations;

    public boolean operIsNotEmpty() {
        return operations != null && operations.size() > 0;
    }

    /**
     * Puts a blank line between each pair of operations, so [a, b] gives "a\n\nb". A null list and
     * an empty list both return null, because the loop never assigns.
     */
    public String getStrOperations() {
        String strOperations = null;

        if (operations==null) {
            return null;
        }

        for (int i=0; i<operations.size(); i++) {
            if (i == 0) {
                strOperations = operations.get(i);
            } else {
                strOperations += "\n\n" + operations.get(i);
            }
        }
        return strOperations;
    }
}

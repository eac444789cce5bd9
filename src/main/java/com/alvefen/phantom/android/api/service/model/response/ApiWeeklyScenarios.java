package com.alvefen.phantom.android.api.service.model.response;

import com.alvefen.phantom.android.api.model.WeeklyScenario;

import java.util.ArrayList;
import java.util.List;

public class ApiWeeklyScenarios {

    public String success;
    public String error_message;
    public List<WeeklyScenario> info_list;


    /**
     * This is also called for its side effect: once it has run, info_list is never null.
     */
    public boolean isSuccess(){

        if (info_list == null) {
            info_list = new ArrayList<>();
        }

        // Always reported as successful; a missing list is replaced by an empty one.
        return true;
    };

}

/*
 * Request body that copies selected fields of a Switch into a nested SwitchInner object.
 */
package com.alvefen.phantom.android.api.service.model;

import com.alvefen.phantom.android.api.annotation.JsonField;
import com.alvefen.phantom.android.api.model.Switch;

import java.util.List;

public class ApiUpdateSwitch {
    /**
     * The annotation supplies the key switch, which is a Java keyword and so cannot serve as the
     * field's own name.
     */
    @JsonField("switch")
    public SwitchInner s;

    public ApiUpdateSwitch(final Switch source) {
        s = new SwitchInner();
        s.name = source.name;
        s.mode = source.mode;
        // Scenario mode sends the four scenario ids with bulbs_id set to null. Simple mode sends
        // only the bulb ids, assigning the list directly rather than copying it. Any other mode
        // leaves everything except name and mode null.
        if (source.mode == Switch.MODE_SCENARIO) {
            s.bulbs_id = null;
            s.scenario1_id = source.scenario1_id;
            s.scenario2_id = source.scenario2_id;
            s.scenario3_id = source.scenario3_id;
            s.scenario4_id = source.scenario4_id;
        } else if (source.mode == Switch.MODE_SIMPLE) {
            s.bulbs_id = source.bulb_ids;
        }
    }

    public static class SwitchInner {
        public String name;
        public Integer mode;
        public List<Long> bulbs_id;
        public Long scenario1_id;
        public Long scenario2_id;
        public Long scenario3_id;
        public Long scenario4_id;
    }
}

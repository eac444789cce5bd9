/*
 * Request body that carries scene ids as one string built by PhantomUtil.join with ",". The ids
 * come either from an Snp's scenarios or from a plain id list.
 */
package com.alvefen.mvp.data.remote.request;

import com.alvefen.mvp.data.db.model.Snp;
import com.alvefen.phantom.utils.PhantomUtil;

import java.util.List;

public class PutSwitchScene {

    public String scenarios_id;

    /**
     * A null snp.scenarios leaves scenarios_id null; otherwise the ids follow the list order.
     */
    public PutSwitchScene(Snp snp) {
        if (snp.scenarios != null) {
            Long[] scenarios = new Long[snp.scenarios.size()];
            for (int i = 0; i < snp.scenarios.size(); i++) {
                scenarios[i] = snp.scenarios.get(i).getId();
            }

            scenarios_id = PhantomUtil.join(scenarios, ",");
        }
    }

    /**
     * toArray yields an Object[] holding the Long ids; a null list leaves scenarios_id null.
     */
    public PutSwitchScene(List<Long> scenarios) {
        if (scenarios != null) {
            scenarios_id = PhantomUtil.join(scenarios.toArray(), ",");
        }
    }
}

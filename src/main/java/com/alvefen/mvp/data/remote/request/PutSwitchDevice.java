/*
 * Request body that turns the bulbs and curtains bound to an Snp into id strings.
 */
package com.alvefen.mvp.data.remote.request;

import com.alvefen.mvp.data.db.model.Snp;
import com.alvefen.phantom.utils.PhantomUtil;

public class PutSwitchDevice {
    // bulbs_id 灯 ID,多个用逗号分隔
    public String bulbs_id;
    // curtains_id 窗帘 ID,多个用逗号分隔
    public String curtains_id;

    /**
     * Each list is handled on its own. A null list leaves its field null; otherwise each item's
     * getId() is collected in list order and passed to PhantomUtil.join with "," as separator.
     */
    public PutSwitchDevice(Snp snp) {
        if (snp.bulbs != null) {
            Long[] bulbs = new Long[snp.bulbs.size()];
            for (int i = 0; i < snp.bulbs.size(); i++) {
                bulbs[i] = snp.bulbs.get(i).getId();
            }

            bulbs_id = PhantomUtil.join(bulbs, ",");
        }

        if (snp.curtains != null) {
            Long[] curtains = new Long[snp.curtains.size()];
            for (int i = 0; i < snp.curtains.size(); i++) {
                curtains[i] = snp.curtains.get(i).getId();
            }

            curtains_id = PhantomUtil.join(curtains, ",");
        }
    }
}

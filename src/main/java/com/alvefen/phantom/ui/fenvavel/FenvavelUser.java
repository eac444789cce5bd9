package com.alvefen.phantom.ui.fenvavel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FenvavelUser {
    public String uid;
    public String username;
    public List<FenvavelConnectType> connect;

    /**
     * 只有一种连接方式时直接返回;有两种时返回类型匹配的第一项,否则返回第二项
     */
    public FenvavelConnectType getConnect(int connectType) {
        // Only one or two entries are handled. None, or more than two, gives null.
        if (connect != null && connect.size() == 1) {
            return connect.get(0);
        } else if (connect != null && connect.size() == 2) {
            if (connect.get(0).connect_type == connectType) {
                return connect.get(0);
            } else {
                return connect.get(1);
            }
        } else {
            return null;
        }
    }

    public String getConnectJson() {
        // The text is stored by FenvavelUtil.saveUerInfo and read back through setConnectJson.
        return new Gson().toJson(connect, List.class);
    }

    public void setConnectJson(String connectJson) {
        try {
            // The TypeToken keeps the element type, so items come back as FenvavelConnectType. On a
            // parse error the exception is only printed and connect is unchanged.
            Type listType = new TypeToken<ArrayList<FenvavelConnectType>>() {}.getType();
            connect = new Gson().fromJson(connectJson, listType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

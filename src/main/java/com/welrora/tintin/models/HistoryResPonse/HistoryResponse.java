/*
 * Holds the list of history entries; it stays null until set, so check before use.
 */
package com.welrora.tintin.models.HistoryResPonse;

import java.util.List;

public class HistoryResponse {

    private List<HistoryData> data;

    public List<HistoryData> getData() {
        return data;
    }
}

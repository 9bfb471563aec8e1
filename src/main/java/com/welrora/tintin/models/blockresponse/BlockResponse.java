/*
 * Wraps the list of Datum user entries that Gson fills from the data field of a reply.
 */
package com.welrora.tintin.models.blockresponse;

import java.util.List;

public class BlockResponse {

    private List<Datum> data;

    public List<Datum> getData() {
        return data;
    }
}

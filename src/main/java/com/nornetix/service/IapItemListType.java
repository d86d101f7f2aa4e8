/*
 * A TypeToken subclass whose getType() yields List<IAPItem>, so Gson can build a typed list; it
 * keeps a reference to the callback that created it.
 */
package com.nornetix.service;

import com.google.gson.reflect.TypeToken;
import com.nornetix.model.IAPItem;

import java.util.List;

// Captures the generic list type for Gson deserialization
class IapItemListType extends TypeToken<List<IAPItem>> {
    final IapListCallback outer;

    IapItemListType(IapListCallback outer) {
        this.outer = outer;
    }
}

/*
 * Receives the purchase-detail reply started by CoinFlagSender. When res reads true and content
 * exists, content is deserialized as a list of IAPItem and saved together with the sender's
 * coinFlag.
 */
package com.nornetix.service;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.nornetix.model.IAPItem;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class IapListCallback implements Callback<JsonElement> {
    final CoinFlagSender sender;

    IapListCallback(CoinFlagSender sender) {
        this.sender = sender;
    }

    @Override
    public void onFailure(Call<JsonElement> call, Throwable t) {
        t.printStackTrace();
    }

    @Override
    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
        try {
            if(response.body() != null) {
                if (response.body().getAsJsonObject().get("res").getAsString().equalsIgnoreCase("true") && response.body().getAsJsonObject().has("content")) {
                    //get the content
                    JsonElement resp = response.body().getAsJsonObject().get("content");

                    // The TypeToken subclass keeps the generic element type, which a plain
                    // List.class would lose, so each element becomes an IAPItem.
                    List<IAPItem> iapItems = new Gson().fromJson(resp, new IapItemListType(this).getType());

                    sender.database.saveIapItems(iapItems, sender.coinFlag);
                }
            }
        } catch (Exception e) {
            // Any parse or storage failure is printed, and the reply is otherwise dropped.
            e.printStackTrace();
        }
    }
}

/*
 * Posts a fixed set of request fields plus a device description to the purchase-detail endpoint as
 * soon as it is constructed. The asynchronous reply goes to IapListCallback, which reads this
 * object's database and coinFlag fields to store the returned items.
 */
package com.nornetix.service;

import android.content.Context;
import android.os.Build;

import app.database.DatabaseHelper;
import app.prefs.AppUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Request for the in-app purchase items
 */
public class CoinFlagSender {
    Context context;
    DatabaseHelper database;
    int coinFlag;

    public CoinFlagSender(Context context, int coinFlag) {
        this.context = context;
        database = new DatabaseHelper(context);
        this.coinFlag = coinFlag;

        // The request starts inside the constructor, so database and coinFlag must be assigned
        // first, because the callback reads both when the reply arrives.
        sendCoinFlag();
    }

    private void sendCoinFlag() {
        Map data = new HashMap<String, String>();
        data.put("key", "YOUR_API_KEY");
        data.put("deviceType", "Android");
        data.put("version_name","3.4");
        data.put("version_code",String.valueOf(41));
        data.put("device_info", "Manufacture: " + Build.MANUFACTURER + ", Model: " + Build.MODEL + ", Product: " + Build.PRODUCT + ", OS Version: " + Build.VERSION.SDK_INT);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://www.quizapp.example/webservice/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(AppUtils.createHttpClient())
                .build();

        ApiService service = retrofit.create(ApiService.class);

        service.getCoinPurchaseDetail(data).enqueue(new IapListCallback(this));
    }


}

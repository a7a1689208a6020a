/*
 * Retrofit endpoint that fetches one in-app product purchase. The three path values fill the
 * relative URL, and the response stays an untyped Object.
 */
package com.fenmeria.playDeveloperApi;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface PlayStoreService {

    @GET("applications/{packageName}/purchases/products/{productId}/tokens/{purchaseToken}")
    Call<Object> getProductPurchase(
            @Path("packageName") String packageName,
            @Path("productId") String productId,
            @Path("purchaseToken") String purchaseToken
    );
}

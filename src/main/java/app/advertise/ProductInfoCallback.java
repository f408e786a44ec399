/*
 * Wraps a product info fragment in a marker type that the picture adapter accepts, exposing it as
 * a final field.
 */
package app.advertise;

import com.belnono.features.advertise.advertise_product.steps.AdvertiseProductInfoFragment;

import app.advertise.step2.PictureAdapter;

public final class ProductInfoCallback implements PictureAdapter.PictureAdapterMarker {

    public final AdvertiseProductInfoFragment productInfoFragment;

    public ProductInfoCallback(AdvertiseProductInfoFragment productInfoFragment) {
        this.productInfoFragment = productInfoFragment;
    }

}

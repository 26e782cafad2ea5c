package app.norvator.tv.norvator.model.entitlements;

import app.norvator.tv.norvator.model.tvapi.AssetDeal;
import app.norvator.tv.norvator.model.tvapi.ShortAsset;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What the user may watch (GET entitlements): the products and offers of the account and the
 * assets rented one by one. A Java class, so that isDemo() reads as a property and as a call.
 */
public class UserEntitlements implements Serializable {

    /** A product or offer of the account. */
    public static class Entitlement implements Serializable {
        @SerializedName("id")
        private String id;

        public Entitlement(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    @SerializedName("type")
    private String type;

    @SerializedName("products")
    private List<Entitlement> products;

    @SerializedName("offers")
    private List<Entitlement> offers;

    @SerializedName("assets")
    private List<AssetEntitlement> assets;

    public String getType() {
        return type;
    }

    public List<Entitlement> getProducts() {
        return products;
    }

    public List<Entitlement> getOffers() {
        return offers;
    }

    public List<AssetEntitlement> getAssets() {
        return assets;
    }

    public boolean isDemo() {
        return "demo".equalsIgnoreCase(type);
    }

    public boolean isPaying() {
        return "paying".equalsIgnoreCase(type) || (!isDemo() && products != null && !products.isEmpty());
    }

    /** The offer ids of the account. */
    public List<String> getOfferIds() {
        List<String> ids = new ArrayList<>();
        if (offers != null) {
            for (Entitlement offer : offers) {
                if (offer != null && offer.getId() != null) ids.add(offer.getId());
            }
        }
        return ids;
    }

    /** The rental of the asset, null when it is not rented. */
    public AssetEntitlement getAssetAvailability(String assetId) {
        if (assets == null || assetId == null) return null;
        for (AssetEntitlement asset : assets) {
            if (asset != null && assetId.equals(asset.getId())) return asset;
        }
        return null;
    }

    /** True when the asset is rented or one of its deals is an offer of the account. */
    public boolean isEntitledToPlay(ShortAsset asset) {
        if (getAssetAvailability(asset.getId()) != null) return true;
        List<AssetDeal> deals = asset.getDeals();
        if (deals == null) return false;
        List<String> offerIds = getOfferIds();
        for (AssetDeal deal : deals) {
            if (deal.getId() != null && offerIds.contains(deal.getId())) return true;
            List<String> pickAndMix = deal.getPickAndMixOffers();
            if (pickAndMix != null) {
                for (String offer : pickAndMix) {
                    if (offerIds.contains(offer)) return true;
                }
            }
        }
        return false;
    }
}

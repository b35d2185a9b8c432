/*
 * A ClearableCache that can also drop one cached asset, chosen by asset type and URL.
 */
package app.selrotro;

import com.quanevan.tyty.common.provider.table.eCacheAssetType;

public interface AssetCacheCleaner extends ClearableCache {
    void clearAsset(eCacheAssetType assetType, String assetUrl);
}

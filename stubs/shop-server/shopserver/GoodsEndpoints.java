/* Stand-in shop server (see ShopServer): goods details, reviews, materials, collections. */
package shopserver;

import java.util.Map;

class GoodsEndpoints {
    private final ShopServer shop;

    GoodsEndpoints(ShopServer shop) {
        this.shop = shop;
    }

    void register() {
    }
}

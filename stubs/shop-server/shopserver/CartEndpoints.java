/* Stand-in shop server (see ShopServer): the cart. */
package shopserver;

import java.util.Map;

class CartEndpoints {
    private final ShopServer shop;

    CartEndpoints(ShopServer shop) {
        this.shop = shop;
    }

    void register() {
    }
}

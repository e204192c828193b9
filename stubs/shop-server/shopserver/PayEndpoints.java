/* Stand-in shop server (see ShopServer): payment and membership fee (it never confirms a payment). */
package shopserver;

import java.util.Map;

class PayEndpoints {
    private final ShopServer shop;

    PayEndpoints(ShopServer shop) {
        this.shop = shop;
    }

    void register() {
    }
}

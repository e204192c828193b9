/* Stand-in shop server (see ShopServer): orders: list, details, cancel, receipt, tracking, reviews. */
package shopserver;

import java.util.Map;

class OrderEndpoints {
    private final ShopServer shop;

    OrderEndpoints(ShopServer shop) {
        this.shop = shop;
    }

    void register() {
    }
}
